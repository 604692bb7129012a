/*
 * Stores video cache records in the table that DatabaseHelper defines, keyed by name. Each method
 * opens the writable database itself and closes it in a finally block, so no connection is held
 * between calls. saveCache checks for the name first, then either inserts with type 1 or hands
 * over to updateCache, which writes the entity's own type. getDownType reads the stored type back
 * and returns 0 when no row matches or the query fails.
 */
package co.drasafen.media.cache.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import co.drasafen.media.cache.DatabaseHelper;
import co.drasafen.media.cache.dao.CacheDao;
import co.drasafen.media.cache.model.VideoCache;

public class CacheDaoImpl extends DatabaseHelper implements CacheDao {
    public CacheDaoImpl(Context context) {
        super(context);
    }

    @Override
    public boolean deleteCache(String name) {
        boolean b = false;
        SQLiteDatabase db = getWritableDatabase();
        try {
            long num = db.delete(VideoCache.TABLE_NAME, VideoCache.COLUMN_NAME + "=?", new String[]{name});
            // delete returns the number of rows removed, which is zero or more, so any call that
            // does not throw returns true, even one that matched nothing.
            if (num > -1) {
                b = true;
            }
        } catch (Exception e) {
            b = false;
            e.printStackTrace();
        } finally {
            db.close();
        }
        return b;
    }

    @Override
    public int getDownType(String name) {
        // 0 covers three cases alike: no matching row, a failed query, and a stored type of 0.
        int num = 0;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {
            String sql = "select * from " + VideoCache.TABLE_NAME + " where " + VideoCache.COLUMN_NAME + " = ?";
            cursor = db.rawQuery(sql, new String[]{name});
            if (cursor.getCount() > 0) {
                // If several rows share the name, only the first one returned is read.
                cursor.moveToFirst();
                num = cursor.getInt(cursor.getColumnIndex(VideoCache.COLUMN_TYPE));
                Log.e("","====== num"+num);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("","========  isCacheSuccess  exception  "+e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return num;
    }

    /**
     * True when at least one row has this name. Any error yields false, which makes saveCache take
     * the insert path.
     */
    private boolean hasCache(String name) {
        boolean found = false;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {
            String sql = "select * from " + VideoCache.TABLE_NAME + " where " + VideoCache.COLUMN_NAME + " = ?";
            cursor = db.rawQuery(sql, new String[]{name});
            found = cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return found;
    }

    @Override
    public boolean saveCache(VideoCache entity) {
        boolean b = true;
        ContentValues values = new ContentValues();
        // Here the id is never set, so it goes in as null and SQLite assigns the key.
        values.put(VideoCache.COLUMN_ID, entity.getId());
        values.put(VideoCache.COLUMN_BELONG_ID, entity.getBelongId());
        values.put(VideoCache.COLUMN_HTTP_URL, entity.getHttpUrl());
        values.put(VideoCache.COLUMN_LOCAL_URL, entity.getLocalUrl());
        // Inserts always store type 1 whatever the entity holds; only the update path writes
        // entity.getType().
        values.put(VideoCache.COLUMN_TYPE, 1);
        values.put(VideoCache.COLUMN_NAME, entity.getName());
        // Runs before this method opens its own connection, because hasCache opens and closes
        // one itself.
        boolean exists = hasCache(entity.getName());
        if (!exists) { // 库里没有 插入
            SQLiteDatabase db = getWritableDatabase();
            try {
                long num1 = db.insert(VideoCache.TABLE_NAME, null, values);
                // insert returns -1 on failure and the new row id otherwise.
                if (num1 > -1) {
                    b = true;
                } else {
                    b = false;
                }
            } catch (Exception e) {
                b = false;
                e.printStackTrace();
            } finally {
                db.close();
            }
        } else { // 更新
            b = updateCache(entity);
        }
        return b;
    }

    @Override
    public boolean updateCache(VideoCache entity) {
        boolean b = true;
        ContentValues values = new ContentValues();
        // The id is left out, so updated rows keep their keys. Every row with the name gets the
        // same values.
        values.put(VideoCache.COLUMN_BELONG_ID, entity.getBelongId());
        values.put(VideoCache.COLUMN_HTTP_URL, entity.getHttpUrl());
        values.put(VideoCache.COLUMN_LOCAL_URL, entity.getLocalUrl());
        values.put(VideoCache.COLUMN_TYPE, entity.getType());
        values.put(VideoCache.COLUMN_NAME, entity.getName());
        SQLiteDatabase db = getWritableDatabase();
        try {
            long num = db.update(VideoCache.TABLE_NAME, values, VideoCache.COLUMN_NAME + "=?", new String[]{entity.getName()});
            // update returns the count of changed rows, never -1, so true is returned even when no
            // row matched.
            if (num > -1) {
                b = true;
            } else {
                b = false;
            }
        } catch (Exception e) {
            b = false;
            e.printStackTrace();
        } finally {
            db.close();
        }
        return b;
    }
}
