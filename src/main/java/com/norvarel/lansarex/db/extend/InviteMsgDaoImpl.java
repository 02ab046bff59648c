package com.norvarel.lansarex.db.extend;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvarel.lansarex.db.bean.InviteMsgBean;
import com.norvarel.lansarex.db.helper.DemoDbHelper;

import java.util.ArrayList;
import java.util.List;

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

    /** 当前账号收到的邀请消息，新的在前 */
    public List<InviteMsgBean> getInviteMessages(String mineAccId) {
        List<InviteMsgBean> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("invite_message", null, "mine_acc_id = ?", new String[]{mineAccId},
                null, null, "id DESC");
        try {
            while (cursor.moveToNext()) {
                InviteMsgBean bean = new InviteMsgBean();
                bean.msgId = cursor.getInt(cursor.getColumnIndex("id"));
                bean.fromAccount = cursor.getString(cursor.getColumnIndex("acc_id"));
                bean.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                bean.nick = cursor.getString(cursor.getColumnIndex("nickname"));
                bean.reason = cursor.getString(cursor.getColumnIndex("reason"));
                bean.date = cursor.getString(cursor.getColumnIndex("create_time"));
                bean.status = cursor.getInt(cursor.getColumnIndex("isAccept"));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** 标记该条邀请已同意 */
    public void markAccepted(int msgId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isAccept", 1);
        db.update("invite_message", values, "id = ?", new String[]{String.valueOf(msgId)});
    }
}
