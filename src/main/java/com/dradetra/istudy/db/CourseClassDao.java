/*
 * Stores favourited course classes in the SQLite table course_class and reads them back as
 * InsCourseInfo objects. saveFavorClass copies fifteen bean fields into columns, getFavorClass
 * copies the same fifteen columns back through matching setters, and deleteFavorClass removes rows
 * by class id. A column added to one of these methods has to be added to the other two for a
 * save-then-read round trip to keep it. Each method asks the helper for a database on every call
 * and does nothing, or returns an empty map, when that database is not open.
 */
package com.dradetra.istudy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradetra.istudy.bean.InsCourseInfo;
import com.dradetra.istudy.service.LexueSQLiteHelper;

import java.util.HashMap;
import java.util.Map;

public class CourseClassDao {

	/**
	 * These strings serve both as ContentValues keys when saving and as getColumnIndex lookups
	 * when reading, so each one must name a real column of course_class.
	 */
	public static final String TABLE_NAME = "course_class";

    public static final String COLUMN_ITUN_ID = "school_id";
    public static final String COLUMN_ITUN_NAME = "school_name";
    public static final String COLUMN_ITUN_ADDR_ID = "school_addr_id";
    public static final String COLUMN_CLASS_ID = "class_id";
    public static final String COLUMN_CLASS_NAME = "class_name";
    public static final String COLUMN_TEACHER_ID = "teacher_id";
    public static final String COLUMN_TEACHER_NAME = "teacher_name";
    public static final String COLUMN_TEACHER_IMG_URL = "teacher_img_url";
    public static final String COLUMN_CLASS_SCHEDULE = "class_schedule";
    public static final String COLUMN_CLASS_CHARGE = "class_charge";
    public static final String COLUMN_COURSE_CNT = "course_cnt";
    public static final String COLUMN_KIDS_CNT = "kids_cnt";
    public static final String COLUMN_CLASS_SIZE = "class_size";
    public static final String COLUMN_CLASS_OBJ = "class_obj";
    public static final  String COLUMN_CLASS_DESC = "class_desc";

    /**
     * Obtained once in the constructor from LexueSQLiteHelper.getInstance and reused by every
     * method of this object.
     */
    private LexueSQLiteHelper dbHelper;

    public CourseClassDao(Context context) {
        dbHelper = LexueSQLiteHelper.getInstance(context);
    }

    /**
     * Reads every row with select * and builds a map keyed by class_id. If two rows hold the same
     * class id, the row read later overwrites the earlier one in the map. Every value is read with
     * getString, so numeric-looking fields such as counts and charges come back as text. The
     * result is an empty map when the database is not open or the table has no rows.
     */
    public Map<String, InsCourseInfo> getFavorClass(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Map<String, InsCourseInfo> classList = new HashMap<String, InsCourseInfo>();
        if(db.isOpen()){
          String strCmd = "select * from " + TABLE_NAME;
          Cursor classCursor = db.rawQuery(strCmd,null);
          // moveToNext returns false once it passes the last row, so the loop body runs zero times
          // on an empty table.
          while (classCursor.moveToNext()){
                String classId = classCursor.getString(classCursor.getColumnIndex(COLUMN_CLASS_ID));
                String className= classCursor.getString(classCursor.getColumnIndex(COLUMN_CLASS_NAME));
                String insId = classCursor.getString(classCursor.getColumnIndex(COLUMN_ITUN_ID));
                String insAddrId = classCursor.getString(classCursor.getColumnIndex(COLUMN_ITUN_ADDR_ID));
                String insName = classCursor.getString(classCursor.getColumnIndex(COLUMN_ITUN_NAME));
                String teacherId = classCursor.getString(classCursor.getColumnIndex(COLUMN_TEACHER_ID));
                String teacherName = classCursor.getString(classCursor.getColumnIndex(COLUMN_TEACHER_NAME));
                String teacherImg = classCursor.getString(classCursor.getColumnIndex(COLUMN_TEACHER_IMG_URL));
                String classObj = classCursor.getString(classCursor.getColumnIndex(COLUMN_CLASS_OBJ));
                String classSchedule = classCursor.getString(classCursor.getColumnIndex(COLUMN_CLASS_SCHEDULE));
                String courseCnt = classCursor.getString(classCursor.getColumnIndex(COLUMN_COURSE_CNT));
                String classCharge = classCursor.getString(classCursor.getColumnIndex(COLUMN_CLASS_CHARGE));
                String kidsCnt = classCursor.getString(classCursor.getColumnIndex(COLUMN_KIDS_CNT));
                String classSize = classCursor.getString(classCursor.getColumnIndex(COLUMN_CLASS_SIZE));
                String classDesc = classCursor.getString(classCursor.getColumnIndex(COLUMN_CLASS_DESC));

                InsCourseInfo itunClass = new InsCourseInfo();
                itunClass.setClassId(classId);
                itunClass.setCourseTitle(className);
                itunClass.setSchoolId(insId);
                itunClass.setClassAddrId(insAddrId);
                itunClass.setSchoolName(insName);
                itunClass.setTeacherId(teacherId);
                itunClass.setTeacherName(teacherName);
                itunClass.setImgURL(teacherImg);
                itunClass.setObjName(classObj);
                // Columns map onto setters by meaning rather than by name: class_schedule goes to
                // setCurrTime, course_cnt to setClassPeriod, kids_cnt to setAlrRecruitStudNumb and
                // class_size to setRecruitStudNumb. saveFavorClass reads the matching getters, so
                // both methods must change together.
                itunClass.setCurrTime(classSchedule);
                itunClass.setTuition(classCharge);
                itunClass.setClassPeriod(courseCnt);
                itunClass.setAlrRecruitStudNumb(kidsCnt);
                itunClass.setRecruitStudNumb(classSize);
                itunClass.setCurrDesc(classDesc);

                classList.put(classId,itunClass);
            }
            // The cursor is closed only after the loop has copied every row.
            classCursor.close();
        }
        return classList;
    }

    /**
     * Removes every row whose class_id equals the given id. The id is passed as a bound argument
     * rather than spliced into the SQL text. An id with no matching row deletes nothing.
     */
    public void deleteFavorClass(String classId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()) {
            String[] uv = {classId};
            db.delete(TABLE_NAME, COLUMN_CLASS_ID + " = ?",uv);
        }
    }

    /**
     * Writes one row with replace, which SQLite runs as INSERT OR REPLACE. If the table declares a
     * unique key that the new row matches, the old row is dropped first; otherwise a new row is
     * added.
     */
    public void saveFavorClass(InsCourseInfo insClass){
        //写入数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CLASS_ID, insClass.getClassId());
        cv.put(COLUMN_CLASS_NAME, insClass.getCourseTitle());
        cv.put(COLUMN_ITUN_ID,insClass.getSchoolId());
        cv.put(COLUMN_ITUN_ADDR_ID,insClass.getClassAddrId());
        cv.put(COLUMN_ITUN_NAME,insClass.getSchoolName());
        cv.put(COLUMN_TEACHER_ID,insClass.getTeacherId());
        cv.put(COLUMN_TEACHER_NAME,insClass.getTeacherName());
        cv.put(COLUMN_TEACHER_IMG_URL,insClass.getImgURL());
        cv.put(COLUMN_CLASS_OBJ,insClass.getObjName());
        cv.put(COLUMN_CLASS_SCHEDULE,insClass.getCurrTime());
        cv.put(COLUMN_CLASS_CHARGE,insClass.getTuition());
        cv.put(COLUMN_COURSE_CNT,insClass.getClassPeriod());
        cv.put(COLUMN_KIDS_CNT,insClass.getAlrRecruitStudNumb());
        cv.put(COLUMN_CLASS_SIZE,insClass.getRecruitStudNumb());
        cv.put(COLUMN_CLASS_DESC,insClass.getCurrDesc());

        // The ContentValues are built before this check, so when the database is closed the work
        // is discarded and nothing is written.
        if(db.isOpen()) {
            db.replace(TABLE_NAME, null, cv);
        }
    }

}
