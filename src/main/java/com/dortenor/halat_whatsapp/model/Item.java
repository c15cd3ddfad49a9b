/*
 * Plain holder for one row: id, category name, text and a favourite flag, all as strings.
 * FragmentRandom reads the flag as "0" or "1".
 */
package com.dortenor.halat_whatsapp.model;

public class Item {

    String id;
    String cat_name;
    String item;
    String fav;

    public Item() {
    }
    public String getId(){
        return id;
    }
    public String getCatName(){
        return cat_name;
    }
    public String getItem(){
        return item;
    }
    public String getFav(){
        return fav;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setCatName(String cat_name) {
        this.cat_name = cat_name;
    }
    public void setItem(String item) {
        this.item = item;
    }
    public void setFav(String fav) {
        this.fav = fav;
    }
}
