/*
 * Builds one wide table, unsending_extend, with an autoincrementing id and forty further columns,
 * each with a default. The create statement runs only when the database file is first made. The
 * logging call after it only reports that statement and does not touch the database.
 */
package com.norvarel.lansarex.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvarel.lansarex.utils.LogUtils;

/**
 * Opens "lansarex.db" at schema version 1 and creates the unsending_extend table on first open.
 * Other code shares it through getInstance.
 */
public class UnsendingExtendDbHelper extends SQLiteOpenHelper {
    private static UnsendingExtendDbHelper instance;
    public UnsendingExtendDbHelper(Context context) {
        // Raising this version number makes Android call onUpgrade on devices that already hold
        // the file, instead of onCreate.
        super(context, getDbName(), null, 1);
    }

    /**
     * Returns the one shared helper and creates it on the first call from the application context,
     * so no Activity is held by the static field. Any context passed on a later call is not used.
     */
    public static UnsendingExtendDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UnsendingExtendDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private static String getDbName() {
        return "lansarex.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // A column left out of an INSERT takes these defaults. Number columns get 0 or 0.00. Each
        // varchar column gets the two-character text of two double quotes rather than an empty
        // string, so reading an untouched text column returns that text. AUTOINCREMENT keeps id
        // values from being reused after rows are deleted.
        db.execSQL("CREATE TABLE unsending_extend " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT,amount varchar DEFAULT('\"\"'),created_date varchar DEFAULT('\"\"'),duration_date varchar DEFAULT('\"\"'),factory_mark_date integer DEFAULT(0),factory_url varchar DEFAULT('\"\"'),henghazhi integer DEFAULT(0),extend_id integer DEFAULT(0),image_height integer DEFAULT(0),image_width integer DEFAULT(0),isDelete integer DEFAULT(0),is_friend integer DEFAULT(0),is_verify_factory integer DEFAULT(0),post_category_id integer DEFAULT(0),post_contents varchar DEFAULT('\"\"'),post_pos_x double DEFAULT(0.00),post_pos_y double DEFAULT(0.00),post_position varchar DEFAULT('\"\"'),post_price double DEFAULT(0.00),post_tag integer DEFAULT(0),post_tag_name varchar DEFAULT('\"\"'),post_tag_nickname varchar DEFAULT('\"\"'),post_thumb_url varchar DEFAULT('\"\"'),post_title varchar DEFAULT('\"\"'),product_id integer DEFAULT(0),tag_color varchar DEFAULT('\"\"'),update_date varchar DEFAULT('\"\"'),user_acc_info varchar DEFAULT('\"\"'),user_id integer DEFAULT(0),user_info varchar DEFAULT('\"\"'),verify_factory_list varchar DEFAULT('\"\"'),vote_info varchar DEFAULT('\"\"'),image_list varchar DEFAULT('\"\"'),factory_image varchar DEFAULT('\"\"'),sending integer DEFAULT(0),reward double DEFAULT(0.00),PromoteFile1 varchar DEFAULT('\"\"'),PromoteFile2 varchar DEFAULT('\"\"'),PromoteFile3 varchar DEFAULT('\"\"'),PromoteFile4 varchar DEFAULT('\"\"'),PromoteFile5 varchar DEFAULT('\"\"'));");

        // Logs a message and a copy of the create statement under the tag DatabaseOpenHelper. The
        // copy is a separate literal, so any change to the schema above must be repeated here or
        // the log will no longer match the table.
        LogUtils.printLong("DatabaseOpenHelper","创建了数据库表,表数据为: CREATE TABLE unsending_extend " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT,amount varchar DEFAULT('\"\"'),created_date varchar DEFAULT('\"\"'),duration_date varchar DEFAULT('\"\"'),factory_mark_date integer DEFAULT(0),factory_url varchar DEFAULT('\"\"'),henghazhi integer DEFAULT(0),extend_id integer DEFAULT(0),image_height integer DEFAULT(0),image_width integer DEFAULT(0),isDelete integer DEFAULT(0),is_friend integer DEFAULT(0),is_verify_factory integer DEFAULT(0),post_category_id integer DEFAULT(0),post_contents varchar DEFAULT('\"\"'),post_pos_x double DEFAULT(0.00),post_pos_y double DEFAULT(0.00),post_position varchar DEFAULT('\"\"'),post_price double DEFAULT(0.00),post_tag integer DEFAULT(0),post_tag_name varchar DEFAULT('\"\"'),post_tag_nickname varchar DEFAULT('\"\"'),post_thumb_url varchar DEFAULT('\"\"'),post_title varchar DEFAULT('\"\"'),product_id integer DEFAULT(0),tag_color varchar DEFAULT('\"\"'),update_date varchar DEFAULT('\"\"'),user_acc_info varchar DEFAULT('\"\"'),user_id integer DEFAULT(0),user_info varchar DEFAULT('\"\"'),verify_factory_list varchar DEFAULT('\"\"'),vote_info varchar DEFAULT('\"\"'),image_list varchar DEFAULT('\"\"'),factory_image varchar DEFAULT('\"\"'),sending integer DEFAULT(0),reward double DEFAULT(0.00),PromoteFile1 varchar DEFAULT('\"\"'),PromoteFile2 varchar DEFAULT('\"\"'),PromoteFile3 varchar DEFAULT('\"\"'),PromoteFile4 varchar DEFAULT('\"\"'),PromoteFile5 varchar DEFAULT('\"\"'));");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
