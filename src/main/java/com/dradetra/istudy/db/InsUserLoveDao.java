/*
 * Keeps a set of liked pairs of school address id and user id in the user_love table, each pair
 * stored as one string joined with '|'. saveInsUserLove and deleteInsUserLove must build that key
 * identically. getInsUserLoveList returns the stored keys, so callers test membership by building
 * the same string.
 */
package com.dradetra.istudy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradetra.istudy.service.LexueSQLiteHelper;

import java.util.HashMap;
import java.util.Map;

public class InsUserLoveDao {

	public static final String TABLE_NAME = "user_love";

    public static final String COLUMN_USER_LOVE_ID = "user_love_id";

    private LexueSQLiteHelper dbHelper;

    public InsUserLoveDao(Context context) {
        dbHelper = LexueSQLiteHelper.getInstance(context);
    }

    /**
     * The map serves as a set: every key maps to "Y". For example, a saved pair ("A12", "u7")
     * appears as key "A12|u7". The result is empty when the database is not open.
     */
    public Map<String, String> getInsUserLoveList(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Map<String, String> loveList = new HashMap<String, String>();
        if(db.isOpen()){
          String strCmd = "select * from " + TABLE_NAME;
          Cursor loveCursor = db.rawQuery(strCmd,null);
          while (loveCursor.moveToNext()){
                String userLoveId = loveCursor.getString(loveCursor.getColumnIndex(COLUMN_USER_LOVE_ID));
                loveList.put(userLoveId,"Y");
            }
            loveCursor.close();
        }
        return loveList;
    }

    public void deleteInsUserLove(String schoolAddrId, String userId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()) {
            // Adding a char to a String concatenates text, so "A12" + '|' + "u7" gives "A12|u7"; a
            // null id becomes the text "null" in the key.
            String[] uv = {schoolAddrId+'|'+userId};
            db.delete(TABLE_NAME, COLUMN_USER_LOVE_ID + " = ?",uv);
        }
    }

    public void saveInsUserLove(String schoolAddrId, String userId){
        //写入数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        // Same key format as in deleteInsUserLove, so a later delete with the same two ids finds
        // this row.
        cv.put(COLUMN_USER_LOVE_ID, schoolAddrId+'|'+userId);

        if(db.isOpen()) {
            db.replace(TABLE_NAME, null, cv);
        }
    }

}
