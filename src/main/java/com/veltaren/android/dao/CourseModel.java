/*
 * Keeps a SQLite table of courses, with flags marking which are the user's courses and their
 * order. Writes replace whole rows by id, and reads map columns by position into Course objects
 * sorted by sort_order. setMyCourses clears every flag and re-marks the given list in a single
 * transaction.
 */
package com.veltaren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltaren.android.dao.model.Course;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored courses, with whether each is one of the user's courses and its place in that list.
 */
public class CourseModel extends SQLiteOpenHelper {

    public CourseModel(Context context) {
        // The file is "courses.db" at schema version 1; onUpgrade runs only when this number
        // grows.
        super(context, "courses.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // query reads columns by index, so their order here must match indices 0 to 5 there.
        db.execSQL("CREATE TABLE course (id INTEGER PRIMARY KEY, title TEXT, is_my_course INTEGER, sort_order INTEGER, currency TEXT, micros INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Course load(long id) {
        List<Course> courses = query("id = ?", String.valueOf(id));
        // id is the primary key, so there is at most one match; null means the course was never
        // saved.
        return courses.isEmpty() ? null : courses.get(0);
    }

    public List<Course> getMyCourses() {
        // A Boolean stored in ContentValues is written as 1 or 0, which is why the match is on
        // "1".
        return query("is_my_course = ?", "1");
    }

    public void save(Course course) {
        ContentValues values = new ContentValues();
        values.put("id", course.getId());
        values.put("title", course.getTitle());
        values.put("is_my_course", course.isMyCourse());
        values.put("sort_order", course.getSortOrder());
        values.put("currency", course.getLocalPriceCurrencyCode());
        values.put("micros", course.getLocalPriceAmountMicros());
        // CONFLICT_REPLACE deletes any row with the same id and inserts this one, so fields not
        // set on the course are lost; GetCourse copies the local flags first for that reason.
        getWritableDatabase().insertWithOnConflict("course", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveMyCourse(Course course) {
        // This changes the caller's object as well as the stored row.
        course.setIsMyCourse(true);
        save(course);
    }

    /**
     * Makes the given courses the user's courses; any other course stops being one.
     */
    public void setMyCourses(List<Course> courses) {
        // SQLiteOpenHelper hands back the same database to saveMyCourse, so those inserts join
        // this transaction.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("is_my_course", false);
            // A null where clause clears the flag on every row. Courses missing from the new list
            // are kept but unmarked, and an empty list leaves no course marked.
            db.update("course", values, null, null);
            for (Course course : courses) {
                saveMyCourse(course);
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, for example when a save throws, ending the
            // transaction rolls back, and the previous set of courses stays marked.
            db.endTransaction();
        }
    }

    private List<Course> query(String selection, String arg) {
        List<Course> courses = new ArrayList<Course>();
        // Rows come sorted by ascending sort_order, which MainActivity shows as is.
        Cursor cursor = getReadableDatabase().query("course", null, selection, new String[]{arg}, null, null, "sort_order");
        try {
            while (cursor.moveToNext()) {
                Course course = new Course();
                course.setId(cursor.getLong(0));
                course.setTitle(cursor.getString(1));
                course.setIsMyCourse(cursor.getInt(2) == 1);
                course.setSortOrder(cursor.getInt(3));
                course.setLocalPriceCurrencyCode(cursor.getString(4));
                // getLong returns 0 for SQL NULL, so the isNull check keeps a missing price as
                // null instead of zero.
                course.setLocalPriceAmountMicros(cursor.isNull(5) ? null : cursor.getLong(5));
                courses.add(course);
            }
        } finally {
            cursor.close();
        }
        return courses;
    }
}
