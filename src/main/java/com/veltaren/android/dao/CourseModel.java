/*
 * SQLite store for courses, with one table keyed by course id that holds the local price, a flag
 * for courses in the user's own list, and their sort order. load reads one row back into a Course,
 * saveMyCourse inserts or replaces a whole row, and clearMyCourses resets the flag on all rows.
 * The save blocks call clear and then save to rebuild the list. Because this class is a singleton,
 * UdemyBaseJob.runSyncDbBlock opens its transaction on the same writable database that these
 * methods write to.
 */
package com.veltaren.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.Course;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CourseModel extends SQLiteOpenHelper
{
    @Inject
    public CourseModel(UdemyApplication application)
    {
        // The file is courses.db at version 1; onCreate runs only when the file is first created.
        super(application, "courses.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Booleans are stored as INTEGER 0 or 1, and the price as micros, so 19.99 is stored as
        // 19990000.
        db.execSQL("CREATE TABLE course (id INTEGER PRIMARY KEY, local_price_currency_code TEXT, local_price_amount_micros INTEGER, is_my_course INTEGER, sort_order INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    /**
     * Returns null when the course is not stored.
     */
    public Course load(long id)
    {
        Cursor cursor = getReadableDatabase().query("course", null, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try
        {
            if (!cursor.moveToFirst())
            {
                return null;
            }
            Course course = new Course();
            // The column indexes follow the CREATE TABLE order, because a null column list selects
            // every column in declared order. A new column added anywhere but the end would shift
            // them.
            course.setId(cursor.getLong(0));
            course.setLocalPriceCurrencyCode(cursor.getString(1));
            course.setLocalPriceAmountMicros(cursor.isNull(2) ? null : cursor.getLong(2));
            course.setIsMyCourse(cursor.getInt(3) == 1);
            course.setSortOrder(cursor.getInt(4));
            return course;
        }
        finally
        {
            // Closed in finally, so the cursor is released on both the null return and the normal
            // one.
            cursor.close();
        }
    }

    public void saveMyCourse(Course course)
    {
        ContentValues values = new ContentValues();
        values.put("id", course.getId());
        values.put("local_price_currency_code", course.getLocalPriceCurrencyCode());
        values.put("local_price_amount_micros", course.getLocalPriceAmountMicros());
        values.put("is_my_course", course.getIsMyCourse());
        values.put("sort_order", course.getSortOrder());
        // CONFLICT_REPLACE removes any row with the same id and inserts this one, so every column
        // is overwritten, the flag and sort order included. Callers that want to keep those copy
        // them in first, as GetCourse does.
        getWritableDatabase().insertWithOnConflict("course", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Unmarks every stored course, so that a new list of my courses starts anew.
     */
    public void clearMyCourses()
    {
        // With a null where clause every row is updated. Rows are kept; only their flag goes to 0.
        ContentValues values = new ContentValues();
        values.put("is_my_course", false);
        getWritableDatabase().update("course", values, null, null);
    }
}
