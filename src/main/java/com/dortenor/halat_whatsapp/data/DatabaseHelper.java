/*
 * Opens the bundled statuses database at version 1, and builds it on first open by running the
 * statements in assets/halat.sql. Every public read goes through query, which maps each row's id,
 * cat_name, item and fav columns into an Item. UpdateFav writes the fav column back. Lists come
 * back in id order, except for the random pick.
 */
package com.dortenor.halat_whatsapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortenor.halat_whatsapp.model.Item;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The statuses database. It is created on first use from assets/halat.sql (schema and seed),
 * one statement per ';'.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, "halat.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The delimiter also swallows the whitespace after each ';', so each token is one bare
        // statement. A ';' inside a string literal in the script would split that statement.
        try (Scanner sql = new Scanner(context.getAssets().open("halat.sql"), "UTF-8").useDelimiter(";\\s*")) {
            while (sql.hasNext()) {
                db.execSQL(sql.next());
            }
        } catch (IOException e) {
            // A missing or unreadable script aborts creation. It is wrapped as unchecked to fit
            // onCreate's signature.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDataBase() {
        // getWritableDatabase opens the file and calls onCreate the first time. Calling this early
        // moves that work ahead of the first query.
        getWritableDatabase();
    }

    public List<Item> getItemBy(String catId) {
        return query("SELECT * FROM items WHERE cat_id = ? ORDER BY id", catId);
    }

    // DetailsActivity opens at the index counted in getItemBy's list, so both keep one order.
    public List<Item> getItemDetails(String catId) {
        return getItemBy(catId);
    }

    public List<Item> getItemSearch(String catId, String text) {
        // The text is wrapped in % so it matches anywhere in the item: "ab" becomes "%ab%". A % or
        // _ inside the text also acts as a wildcard.
        return query("SELECT * FROM items WHERE cat_id = ? AND item LIKE ? ORDER BY id", catId, "%" + text + "%");
    }

    public List<Item> getRandomItems(int count) {
        return query("SELECT * FROM items ORDER BY RANDOM() LIMIT ?", String.valueOf(count));
    }

    public void UpdateFav(int fav, String id) {
        ContentValues values = new ContentValues();
        values.put("fav", String.valueOf(fav));
        // Only the row whose id matches changes. An unknown id updates nothing and raises no
        // error.
        getWritableDatabase().update("items", values, "id = ?", new String[]{id});
    }

    private List<Item> query(String sql, String... args) {
        List<Item> items = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        // No matching rows gives an empty list, never null.
        while (cursor.moveToNext()) {
            Item item = new Item();
            // getColumnIndexOrThrow throws when a column is absent, so every query here must
            // select id, cat_name, item and fav.
            item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
            item.setCatName(cursor.getString(cursor.getColumnIndexOrThrow("cat_name")));
            item.setItem(cursor.getString(cursor.getColumnIndexOrThrow("item")));
            item.setFav(cursor.getString(cursor.getColumnIndexOrThrow("fav")));
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
