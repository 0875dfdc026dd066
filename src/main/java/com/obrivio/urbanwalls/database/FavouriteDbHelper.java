/*
 * Opens the favourites database and creates its one table, favourite, where each row holds a
 * wallpaper's name, author, url, size and thumbnail as text under an auto-numbered id. An upgrade
 * drops the table and builds it again empty.
 */
package com.obrivio.urbanwalls.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourites: one row in table favourite for each wallpaper the user marked.
 */
public class FavouriteDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favourite.db";
    private static final int DATABASE_VERSION = 1;

    public FavouriteDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favourite (_id INTEGER PRIMARY KEY AUTOINCREMENT, wallname TEXT, "
                + "wallauthor TEXT, wallurl TEXT, wallssize TEXT, wallthumb TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored favourite; rows are not carried over to the new
        // table.
        db.execSQL("DROP TABLE IF EXISTS favourite");
        onCreate(db);
    }
}
