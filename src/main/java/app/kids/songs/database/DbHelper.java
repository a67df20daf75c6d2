package app.kids.songs.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.kids.songs.dialog.SongItem;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The songs database: a copy of the SQLite file bundled in assets.
 */
public class DbHelper {
    public static final String DB_NAME = "songs.db";
    public SQLiteOpenHelper openHelper;
    public SQLiteDatabase database;

    public DbHelper(Context context) {
        // The bundled file holds the schema, so the helper creates and upgrades nothing.
        openHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Closes the open database, copies the bundled file over it and opens it again.
     */
    public void copyDatabase(Context context) throws IOException {
        openHelper.close();
        try {
            InputStream input = context.getAssets().open(DB_NAME);
            OutputStream output = new FileOutputStream(context.getDatabasePath(DB_NAME));
            byte[] buffer = new byte[8192];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.close();
            input.close();
        } finally {
            // Main loads the songs next, also after a failed copy.
            database = openHelper.getWritableDatabase();
        }
    }

    public ArrayList<SongItem> loadSongs() {
        ArrayList<SongItem> songs = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT title, content FROM songs ORDER BY id", null);
        while (cursor.moveToNext()) {
            SongItem song = new SongItem();
            song.title = cursor.getString(0);
            song.content = cursor.getString(1);
            songs.add(song);
        }
        cursor.close();
        return songs;
    }
}
