/*
 * Stores favourited institutions in the institution table, one row per school address, and reads
 * them back as InstitutionInfo objects. Rows are identified by school_addr_id: getFavorInstitution
 * keys its map by it and deleteFavorSchool deletes by it. saveFavorSchool and getFavorInstitution
 * copy the same seven columns in opposite directions, so a field added to one must be added to the
 * other. Each method asks the helper for a database per call and skips its work when that database
 * is not open.
 */
package com.dradetra.istudy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradetra.istudy.bean.InstitutionInfo;
import com.dradetra.istudy.service.LexueSQLiteHelper;

import java.util.HashMap;
import java.util.Map;

public class InstitutionDao {

	public static final String TABLE_NAME = "institution";

    public static final String COLUMN_ITUN_ID = "school_id";
    public static final String COLUMN_ITUN_ADDR_ID = "school_addr_id";
    public static final String COLUMN_ITUN_NAME = "school_name";
    public static final String COLUMN_ITUN_LOGO_URL = "school_logo_url";
    public static final String COLUMN_ITUN_DISTANCE = "school_dist";
    public static final String COLUMN_ITUN_CURR = "school_curr";
    public static final String COLUMN_ITUN_ADDR = "school_addr";

    private LexueSQLiteHelper dbHelper;

    public InstitutionDao(Context context) {
        dbHelper = LexueSQLiteHelper.getInstance(context);
    }

    /**
     * The map is keyed by address id rather than school id, so two addresses of one school stay
     * separate entries. Rows sharing an address id collapse to the one read last. The result is
     * empty when the database is not open.
     */
    public Map<String, InstitutionInfo> getFavorInstitution(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Map<String, InstitutionInfo> itunList = new HashMap<String, InstitutionInfo>();
        if(db.isOpen()){
          String strCmd = "select * from " + TABLE_NAME;
          Cursor itunCursor = db.rawQuery(strCmd,null);
          while (itunCursor.moveToNext()) {
                String insAddrId = itunCursor.getString(itunCursor.getColumnIndex(COLUMN_ITUN_ADDR_ID));
                String insId = itunCursor.getString(itunCursor.getColumnIndex(COLUMN_ITUN_ID));
                String logoImg = itunCursor.getString(itunCursor.getColumnIndex(COLUMN_ITUN_LOGO_URL));
                String insName = itunCursor.getString(itunCursor.getColumnIndex(COLUMN_ITUN_NAME));
                // Distance comes back as text, exactly as stored, with no conversion to a number.
                String insDistance = itunCursor.getString(itunCursor.getColumnIndex(COLUMN_ITUN_DISTANCE));
                String insCurr = itunCursor.getString(itunCursor.getColumnIndex(COLUMN_ITUN_CURR));
                String insAddr = itunCursor.getString(itunCursor.getColumnIndex(COLUMN_ITUN_ADDR));

                InstitutionInfo itun = new InstitutionInfo();
                itun.setOrgId(insId);
                itun.setOrgAddressId(insAddrId);
                itun.setLogoURL(logoImg);
                itun.setOrgName(insName);
                itun.setOrgDistance(insDistance);
                itun.setOrgCurr(insCurr);
                itun.setOrgAddress(insAddr);

                itunList.put(insAddrId,itun);
            }
            itunCursor.close();
        }
        return itunList;
    }

    /**
     * Removes every row whose school_addr_id matches, using a bound argument. An id with no match
     * deletes nothing.
     */
    public void deleteFavorSchool(String schoolAddrId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()) {
            String[] uv = {schoolAddrId};
            db.delete(TABLE_NAME, COLUMN_ITUN_ADDR_ID + " = ?",uv);
        }
    }

    /**
     * Writes the row with replace (INSERT OR REPLACE). If the table declares a unique key the new
     * row matches, the old row is replaced; otherwise a new row is added.
     */
    public void saveFavorSchool(InstitutionInfo ins){
        //写入数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ITUN_ADDR_ID, ins.getOrgAddressId());
        cv.put(COLUMN_ITUN_ID, ins.getOrgId());
        cv.put(COLUMN_ITUN_LOGO_URL, ins.getLogoURL());
        cv.put(COLUMN_ITUN_NAME, ins.getOrgName());
        cv.put(COLUMN_ITUN_DISTANCE, ins.getOrgDistance());
        cv.put(COLUMN_ITUN_CURR, ins.getOrgCurr());
        cv.put(COLUMN_ITUN_ADDR, ins.getOrgAddress());

        // The ContentValues are built before this check, so when the database is closed nothing is
        // written.
        if(db.isOpen()) {
            db.replace(TABLE_NAME, null, cv);
        }
    }

}
