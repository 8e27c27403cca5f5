/*
 * Keeps notifications in one SQLite table, tblNotification in database tweetdb, which is created
 * on first open at version 1. addNotification inserts a title, body and state and lets SQLite fill
 * in the id and the timestamp. getAllNotification reads back id, title, body and date for at most
 * five rows. Each method opens the database itself and closes it before returning.
 */
package org.linphone.tweetdatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.linphone.tweetconnectmodel.TweetNotification;

/**
 * Database helper with the read and write methods for notifications.
 */
public class DBHelper extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 1;
    /**
     * These column names must match the literal names spelled out in the select query of
     * getAllNotification.
     */
    private static final String TABLE_NOTIFICATION = "tblNotification";
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_BODY = "body";
    private static final String KEY_DATE = "date";
    private static final String KEY_STATE = "state";
    // Database Name
    private static final String DATABASE_NAME = "tweetdb";
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // An INTEGER PRIMARY KEY id aliases the rowid, so an insert without an id gets the next
        // number; date has no declared type and defaults to CURRENT_TIMESTAMP, UTC text in
        // YYYY-MM-DD HH:MM:SS form.
        String CREATE_NOTIFICATION_TABLE = "CREATE TABLE " + TABLE_NOTIFICATION + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TITLE + " TEXT," + KEY_BODY + " TEXT," + KEY_STATE + " TEXT," +
                KEY_DATE + " DEFAULT CURRENT_TIMESTAMP )";
        db.execSQL(CREATE_NOTIFICATION_TABLE);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
// Adding new notification
    public void addNotification(String title, String body,String state) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, title);
        values.put(KEY_BODY, body);
        values.put(KEY_STATE,state);
        // Inserting Row
        db.insert(TABLE_NOTIFICATION, null, values);
//2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }
    // Getting up to five notifications
    public List<TweetNotification> getAllNotification() {
        List<TweetNotification> notificationList = new ArrayList<TweetNotification>();
// Select the first five notifications ordered by date
        String selectQuery = "SELECT id,title,body,date FROM " + TABLE_NOTIFICATION+" order by date LIMIT 5";
        SQLiteDatabase db = this.getReadableDatabase();
        // Ascending order on that timestamp text sorts chronologically, so with eight rows stored
        // the five oldest are returned.
        Cursor cursor = db.rawQuery(selectQuery, null);
// looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                TweetNotification tweetNotification = new TweetNotification();
                // The id is read as text and parsed; it is always numeric because the column holds
                // rowids.
                tweetNotification.setId(Integer.parseInt(cursor.getString(0)));
                tweetNotification.setTitle(cursor.getString(1));
                tweetNotification.setBody(cursor.getString(2));
                tweetNotification.setDate(cursor.getString(3));
                notificationList.add(tweetNotification);
            } while (cursor.moveToNext());
        }
//close connection
        db.close();
        cursor.close();
// return notification list
        return notificationList;
    }
}
