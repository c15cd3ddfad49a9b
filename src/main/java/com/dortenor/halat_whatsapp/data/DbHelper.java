/*
 * Keeps one process-wide SQLiteOpenHelper for images.db, whose single table CatImagesTable has id,
 * title and image columns. Reads map a row into a Category, with title going to name and image to
 * img. Writes take ready ContentValues and a table name from the caller.
 */
package com.dortenor.halat_whatsapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortenor.halat_whatsapp.model.Category;

/**
 * Stores the image categories that HttpGetRequest fetches, in CatImagesTable.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static DbHelper instance;

    private DbHelper(Context context) {
        super(context, "images.db", null, 1);
    }

    /**
     * Synchronized so that two threads asking at once share one helper.
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the static instance holds no Activity.
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE CatImagesTable (id TEXT PRIMARY KEY, title TEXT, image TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The row with this id, or null when there is none.
     */
    public Category getImageCategory(String id) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, title, image FROM CatImagesTable WHERE id = ?", new String[]{id});
        Category category = null;
        if (cursor.moveToFirst()) {
            category = new Category();
            // Indexes 0 to 2 follow the SELECT list, not the table's column order.
            category.setId(cursor.getString(0));
            category.setName(cursor.getString(1));
            category.setImg(cursor.getString(2));
        }
        cursor.close();
        return category;
    }

    public void insertRow(ContentValues values, String table) {
        // On a duplicate id, SQLiteDatabase.insert returns -1 and leaves the existing row
        // untouched. Changing an existing id therefore needs updateRow.
        getWritableDatabase().insert(table, null, values);
    }

    public void updateRow(ContentValues values, String table, String id) {
        getWritableDatabase().update(table, values, "id = ?", new String[]{id});
    }
}
