package com.norvarel.lansarex.db.extend;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norvarel.lansarex.db.helper.DemoDbHelper;

/**
 * Data access for the invite_message table of DemoDbHelper (好友邀请消息).
 */
public class InviteMsgDaoImpl {

    private DemoDbHelper dbHelper;

    public InviteMsgDaoImpl(Context context) {
        dbHelper = DemoDbHelper.getInstance(context);
    }

    /** 删除某个账号发来的全部邀请消息 */
    public void deleteInviteMessages(String accId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("invite_message", "acc_id = ?", new String[]{accId});
        }
    }
}
