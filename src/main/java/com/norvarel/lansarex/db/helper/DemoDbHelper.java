/*
 * Creates the SQLite file demo.db at schema version 6 with two tables, invite_message and
 * user_topic, and hands out one shared helper per process through getInstance.
 */
package com.norvarel.lansarex.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DemoDbHelper extends SQLiteOpenHelper {
    private static DemoDbHelper instance;
    public DemoDbHelper(Context context) {
        super(context, getDbName(), null, 6);
    }

    /**
     * Builds the single instance lazily from the application context, so the static field does not
     * keep an Activity alive. Any later call ignores the context it is given.
     */
    public static DemoDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DemoDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private static String getDbName() {
        return "demo.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE invite_message (acc_id TEXT, mine_acc_id TEXT, user_id INTEGER, avatar TEXT, reason TEXT, " +
                "nickname TEXT, create_time TEXT, isAccept INTEGER, id INTEGER PRIMARY KEY);");
        db.execSQL("CREATE TABLE user_topic (created_date TEXT, topic TEXT, user_id INTEGER, friend_id INTEGER, topic_type TEXT, " +
                "topic_id INTEGER, facc_id TEXT, update_date TEXT, extend TEXT, id INTEGER PRIMARY KEY);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
