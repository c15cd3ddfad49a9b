/*
 * Plain holder for an image entry's id, name and img, filled by DbHelper and read by the image
 * screens. id has a setter but no getter.
 */
package com.dortenor.halat_whatsapp.model;

/**
 * An image entry. In ActivityImagesItems, name holds the thumbnail URL.
 */
public class Category {

    String id;
    String name;
    String img;

    public Category() {
    }
    public String getName(){
        return name;
    }
    public String getImg(){
        return img;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setImg(String img) {
        this.img = img;
    }
}
