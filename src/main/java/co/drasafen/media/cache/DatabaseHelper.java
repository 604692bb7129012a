/*
 * Opens the SQLite file akka_cache_database.db at schema version 1 and defines its one table, the
 * video cache. onCreate builds the table. onUpgrade drops it and builds it again, so raising the
 * version number discards every cached row. The create statement uses IF NOT EXISTS, so running it
 * again on an existing table does nothing.
 */
package co.drasafen.media.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import co.drasafen.media.cache.model.VideoCache;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context, "akka_cache_database.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        resetTables(db);
    }

    public void createTables(SQLiteDatabase db) {
        createTable(db);
    }

    public void resetTables(SQLiteDatabase db) {
        dropTable(db, VideoCache.TABLE_NAME);
        createTable(db);
    }

    public void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("drop table IF EXISTS " + tableName);
    }

    private void createTable(SQLiteDatabase db) {
        // SQLite accepts any type name, and a name containing CHAR gives the column text affinity.
        // The id column becomes the rowid, so inserting a null id makes SQLite assign the next
        // key.
        db.execSQL("create table IF NOT EXISTS " + VideoCache.TABLE_NAME + " ("
                + VideoCache.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" + ", "
                + VideoCache.COLUMN_NAME + " VERCHAR(250)" + ", "
                + VideoCache.COLUMN_LOCAL_URL + " VERCHAR(250)" + ", "
                + VideoCache.COLUMN_HTTP_URL + " VERCHAR(250)" + ", "
                + VideoCache.COLUMN_TYPE + " VERCHAR(250)" + ", "
                + VideoCache.COLUMN_BELONG_ID + " VERCHAR(100) )");
    }
}
