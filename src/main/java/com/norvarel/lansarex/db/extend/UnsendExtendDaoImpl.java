/*
 * Keeps a local SQLite table, unsending_extend, of recommend posts that a user has not finished
 * sending, and converts each UserRecommendBean to and from one row. insert flattens the bean's
 * scalar fields into columns and stores its nested objects, lists and maps as Gson JSON text;
 * queryByUserId parses that text back. The other methods update or read the sending flag, delete a
 * row, or compute per-user counts and reward totals. Every method first checks that the database
 * handle from the shared helper is open and otherwise returns its default value (-1, 0, 0.0 or an
 * empty list).
 */
package com.norvarel.lansarex.db.extend;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.db.helper.UnsendingExtendDbHelper;
import com.norvarel.lansarex.net.bean.FactoryProductBean;
import com.norvarel.lansarex.net.bean.extend.ExtendCommentInfoData;
import com.norvarel.lansarex.net.bean.recommend.UserRecommendBean;
import com.norvarel.lansarex.net.bean.user.IMAccountInfo;
import com.norvarel.lansarex.net.bean.user.UserInfoData;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnsendExtendDaoImpl {

    /**
     * Comes from UnsendingExtendDbHelper.getInstance, so every instance of this DAO works through
     * the same helper and database.
     */
    private UnsendingExtendDbHelper dbHelper;

    /**
     * One Gson instance is reused to write the JSON columns in insert and to read some of them in
     * queryByUserId.
     */
    private Gson gson;

    public UnsendExtendDaoImpl(Context context) {
        dbHelper = UnsendingExtendDbHelper.getInstance(context);
        gson = new Gson();
    }

    /**
     * Returns the rowid reported by SQLite after the write, or -1 when the database is not open or
     * the final query returns no row.
     */
    public int insert(UserRecommendBean userRecommendBean) {
        int insertId = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            // amount and factory_url are always written as fixed values rather than taken from the
            // bean, and queryByUserId never reads them back.
            values.put("amount", "0");
            values.put("created_date", userRecommendBean.created_date);
            // Nested values go through gson.toJson, so these columns hold JSON text, which
            // queryByUserId later parses with matching types.
            values.put("duration_date", gson.toJson(userRecommendBean.duration_date));
            values.put("factory_mark_date", userRecommendBean.factory_mark_date);
            values.put("factory_url", "");
            values.put("henghazhi", userRecommendBean.henghazhi);
            values.put("extend_id", userRecommendBean.id);
            values.put("image_height", userRecommendBean.image_height);
            values.put("image_width", userRecommendBean.image_width);
            // Booleans are stored as 1 or 0 and read back with the test != 0.
            values.put("isDelete", userRecommendBean.isDelete ? 1 : 0);
            values.put("is_friend", userRecommendBean.is_friend);
            values.put("is_verify_factory", userRecommendBean.is_verify_factory ? 1 : 0);
            values.put("post_category_id", userRecommendBean.post_category_id);
            values.put("post_contents", userRecommendBean.post_contents);
            values.put("post_pos_x", userRecommendBean.post_pos_x);
            values.put("post_pos_y", userRecommendBean.post_pos_y);
            values.put("post_position", userRecommendBean.post_position);
            values.put("post_price", userRecommendBean.post_price);
            values.put("post_tag", userRecommendBean.post_tag);
            values.put("post_tag_name", userRecommendBean.post_tag_name);
            values.put("post_tag_nickname", userRecommendBean.post_tag_nickname);
            values.put("post_thumb_url", userRecommendBean.post_thumb_url);
            values.put("post_title", userRecommendBean.post_title);
            values.put("product_id", userRecommendBean.product_id);
            values.put("tag_color", userRecommendBean.tag_color);
            values.put("update_date", userRecommendBean.update_date);
            values.put("user_acc_info", gson.toJson(userRecommendBean.user_acc_info));
            values.put("user_id", userRecommendBean.user_id);
            values.put("user_info", gson.toJson(userRecommendBean.user_info));
            values.put("verify_factory_list", gson.toJson(userRecommendBean.verify_factory_list));
            values.put("vote_info", gson.toJson(userRecommendBean.vote_info));
            values.put("image_list", gson.toJson(userRecommendBean.image_list));
            values.put("factory_image", gson.toJson(userRecommendBean.factory_image));
            values.put("sending", userRecommendBean.sending);
            values.put("reward", userRecommendBean.reward);
            // style_id and is_watermark are kept in the generically named PromoteFile1 and
            // PromoteFile2 columns, and queryByUserId reads them from the same columns.
            values.put("PromoteFile1", userRecommendBean.style_id);
            values.put("PromoteFile2", userRecommendBean.is_watermark);
            // replace performs an INSERT OR REPLACE, so a row that conflicts with a unique
            // constraint of the table is replaced instead of being rejected.
            db.replace("unsending_extend", null, values);

            // last_insert_rowid() is tracked per connection, and selecting it from the table
            // returns the same value once for each stored row, so only the first row is read. On
            // an empty table no row comes back and insertId stays -1.
            Cursor cursor = db.rawQuery("select last_insert_rowid() from unsending_extend", null);
            if (cursor.moveToFirst()) {
                insertId = cursor.getInt(0);
            }
            cursor.close();
        }

        LogUtils.printLong("UnsendExtendDaoImpl", "当前插入的数据的数据库id为: " + insertId);
        return insertId;
    }

    /**
     * 修改指定id的推广的发送状态
     *
     * @param id      数据库中的对应的id值
     * @param sending 发送状态
     * @return 返回更改成功与否
     */
    public int updateSendingById(int id, int sending) {
        // Returns 1 whenever the database was open, even when no row had the given id, because the
        // row count returned by update is not checked.
        int result = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("sending", sending);
            // Matches on the table's own id column, not on extend_id, which holds the bean's id.
            db.update("unsending_extend", values, "id=?", new String[]{String.valueOf(id)});
            result = 1;

            LogUtils.printLong("UnsendExtendDaoImpl",
                    "成功更新(数据库ID为: id = " + id + ")的推广的发送状态为: " + sending);
        }
        return result;
    }

    /**
     * 更改指定用户ID下的所有推广的发送状态
     *
     * @param userId  用户ID
     * @param sending 需要设置的发送状态
     * @return 返回更改成功与否
     */
    public int updateSendingByUserId(int userId, int sending) {
        // Applies the new value to every row of the user. As in updateSendingById, it returns 1
        // when the database is open, whatever the number of rows updated.
        int result = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("sending", sending);
            db.update("unsending_extend", values, "user_id=?", new String[]{String.valueOf(userId)});
            result = 1;

            LogUtils.printLong("UnsendExtendDaoImpl",
                    "成功更新(用户ID为: id = " + userId + ")的所有推广的发送状态为: " + sending);
        }
        return result;
    }

    /**
     * 删除指定id的推广
     *
     * @param id 数据库中的对应的id值
     * @return 返回删除成功与否
     */
    public int deleteById(int id) {
        int result = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db.isOpen()) {
            // The id is bound as a string argument, and if no row matches, nothing is deleted and
            // the method still returns 1.
            db.delete("unsending_extend", "id=?", new String[]{id + ""});
            result = 1;

            LogUtils.printLong("UnsendExtendDaoImpl"
                    , "成功删除(数据库ID为: id = " + id + ")的推广");
        }
        return result;
    }

    /**
     * 根据用户id查询该用户的所有数据
     *
     * @param userId 用户id
     * @return 该用户的所有推广数据
     */
    public List<UserRecommendBean> queryByUserId(int userId) {
        // Builds one bean per matching row. The list is empty when the database is closed or the
        // user has no rows.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<UserRecommendBean> list = new ArrayList<>();

        if (db.isOpen()) {
            // 查询该用户的所有推广数据
            Cursor cursor = db.rawQuery(
                    "select * from unsending_extend where user_id=?",
                    new String[]{userId + ""});

            while (cursor.moveToNext()) {
                UserRecommendBean item = new UserRecommendBean();

                // The table's own id is placed in extend_db_id, which is the value the id-based
                // methods expect. The stored extend_id goes back into the bean's id.
                item.extend_db_id = cursor.getInt(cursor.getColumnIndex("id"));
                item.id = cursor.getInt(cursor.getColumnIndex("extend_id"));
                item.created_date = cursor.getString(cursor.getColumnIndex("created_date"));
                String imageList = cursor.getString(cursor.getColumnIndex("image_list"));
                // The JSON columns need a TypeToken so that Gson can rebuild the generic element
                // types of lists and maps. Plain class literals are enough for the single-object
                // columns further down.
                item.image_list = new Gson()
                        .fromJson(imageList, new TypeToken<ArrayList<String>>() {
                        }.getType());

                String durationDate = cursor.getString(cursor.getColumnIndex("duration_date"));
                item.duration_date = new Gson().fromJson(durationDate, new TypeToken<HashMap<String, String>>() {
                }.getType());

                item.isDelete = cursor.getInt(cursor.getColumnIndex("isDelete")) != 0;
                item.post_category_id = cursor.getInt(cursor.getColumnIndex("post_category_id"));
                item.post_contents = cursor.getString(cursor.getColumnIndex("post_contents"));
                item.post_position = cursor.getString(cursor.getColumnIndex("post_position"));
                item.post_pos_x = cursor.getDouble(cursor.getColumnIndex("post_pos_x"));
                item.post_pos_y = cursor.getDouble(cursor.getColumnIndex("post_pos_y"));
                item.post_price = cursor.getDouble(cursor.getColumnIndex("post_price"));
                item.post_tag = cursor.getInt(cursor.getColumnIndex("post_tag"));
                // Both tag_name and post_tag_name come from the same post_tag_name column, because
                // insert stores no separate tag_name.
                item.tag_name = cursor.getString(cursor.getColumnIndex("post_tag_name"));
                item.post_tag_name = cursor.getString(cursor.getColumnIndex("post_tag_name"));
                item.post_tag_nickname = cursor.getString(cursor.getColumnIndex("post_tag_nickname"));
                item.post_thumb_url = cursor.getString(cursor.getColumnIndex("post_thumb_url"));
                item.post_title = cursor.getString(cursor.getColumnIndex("post_title"));
                // The stored update_date is not returned as written. It is passed through
                // CommonUtils.formatRelativeDateUtc8, so a bean read here and then inserted again
                // would store the formatted text.
                item.update_date = CommonUtils.formatRelativeDateUtc8(cursor.getString(cursor.getColumnIndex("update_date")));

                String userAccInfo = cursor.getString(cursor.getColumnIndex("user_acc_info"));
                item.user_acc_info = gson.fromJson(userAccInfo, IMAccountInfo.class);
                item.user_id = cursor.getInt(cursor.getColumnIndex("user_id"));

                String userInfo = cursor.getString(cursor.getColumnIndex("user_info"));
                item.user_info = gson.fromJson(userInfo, UserInfoData.class);

                String voteInfo = cursor.getString(cursor.getColumnIndex("vote_info"));
                item.vote_info = gson.fromJson(voteInfo, ExtendCommentInfoData.class);

                item.image_width = cursor.getInt(cursor.getColumnIndex("image_width"));
                item.image_height = cursor.getInt(cursor.getColumnIndex("image_height"));
                item.is_friend = cursor.getInt(cursor.getColumnIndex("is_friend"));
                item.tag_color = cursor.getString(cursor.getColumnIndex("tag_color"));
                item.henghazhi = cursor.getInt(cursor.getColumnIndex("henghazhi"));
                item.is_verify_factory = cursor.getInt(cursor.getColumnIndex("is_verify_factory")) != 0;

                String verifyFactoryList = cursor.getString(cursor.getColumnIndex("verify_factory_list"));
                item.verify_factory_list = new Gson()
                        .fromJson(verifyFactoryList, new TypeToken<ArrayList<String>>() {
                        }.getType());

                String factoryImage = cursor.getString(cursor.getColumnIndex("factory_image"));
                item.factory_image = new Gson()
                        .fromJson(factoryImage, new TypeToken<ArrayList<FactoryProductBean>>() {
                        }.getType());

                item.factory_mark_date = cursor.getInt(cursor.getColumnIndex("factory_mark_date"));
                item.product_id = cursor.getInt(cursor.getColumnIndex("product_id"));

                item.sending = cursor.getInt(cursor.getColumnIndex("sending"));
                item.reward = cursor.getDouble(cursor.getColumnIndex("reward"));
                item.style_id = cursor.getString(cursor.getColumnIndex("PromoteFile1"));
                item.is_watermark = cursor.getString(cursor.getColumnIndex("PromoteFile2"));

                // Logs every loaded bean in full as JSON, so the log cost grows with the number of
                // rows and their size.
                LogUtils.printLong("UnsendExtendDaoImpl"
                        , "当前(数据库ID为: id = " + item.extend_db_id + ")数据为: " + gson.toJson(item));
                list.add(item);
            }
            cursor.close();
        }

        LogUtils.printLong("UnsendExtendDaoImpl", "当前数据库中的数据条数为: " + list.size());
        return list;
    }

    /**
     * 获取指定id的推广的发送状态
     *
     * @param userId 用户id
     * @param id     数据库中的对应的id值
     * @return 返回发送状态
     */
    public int getSendingState(int userId, int id) {
        // Filters on both the user and the table id. If no row matches, the method returns 0,
        // which looks the same as a row whose sending value is 0.
        int result = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(
                    "select sending from unsending_extend where user_id=? and id=?",
                    new String[]{userId + "", id + ""});

            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
                // The state is logged once here when a row is found and again after the block, so
                // a found row produces two identical log lines.
                LogUtils.printLong("UnsendExtendDaoImpl",
                        "当前数据库中的指定推广的发送状态为: " + (result == 0 ? "没有在上传" : "正在上传"));
            }
            cursor.close();
        }
        LogUtils.printLong("UnsendExtendDaoImpl",
                "当前数据库中的指定推广的发送状态为: " + (result == 0 ? "没有在上传" : "正在上传"));
        return result;
    }

    /**
     * 根据用户id查询当前数据库中该用户的总花费
     *
     * @param userId 用户id
     * @return 该用户的reward总和
     */
    public double sumRewardByUserId(int userId) {
        // The returned total is the raw sum of the reward column, while both log lines print it
        // divided by 100. For example, rewards of 150 and 250 return 400 and log 4.0.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        double result = 0;

        if (db.isOpen()) {
            // SQL sum returns NULL when the user has no rows, and that NULL is then read through
            // getDouble.
            Cursor cursor = db.rawQuery(
                    "select sum(reward) from unsending_extend where user_id=?",
                    new String[]{userId + ""});
            if (cursor.moveToFirst()) {
                // The sum is read with getDouble, so any fractional part of the total is kept.
                result = cursor.getDouble(0);

                LogUtils.printLong("UnsendExtendDaoImpl",
                        "当前数据库中的指定用户的总需费用为: " + result / 100);
            }
            cursor.close();
        }
        LogUtils.printLong("UnsendExtendDaoImpl",
                "当前数据库中的指定用户的总需费用为: " + result / 100);
        return result;
    }

    /**
     * 根据用户id和创建日期查询当前数据库中该用户的推广数量
     *
     * @param userId 用户id
     * @param date   创建日期的like匹配条件
     * @return 推广数量
     */
    public int countByUserIdAndDate(int userId, String date) {
        // date is bound directly as the LIKE pattern, so the caller must supply any wildcards. For
        // example, a date prefix followed by % matches every created_date that begins with that
        // prefix.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int result = 0;

        if (db.isOpen()) {
            // count(id) counts only rows whose id is not NULL, and an aggregate without GROUP BY
            // always returns exactly one row, so moveToFirst succeeds whenever the query runs.
            Cursor cursor = db.rawQuery(
                    "select count(id) from unsending_extend where user_id=? and created_date like ?",
                    new String[]{userId + "", date});
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);

                LogUtils.printLong("UnsendExtendDaoImpl",
                        "当前数据库中的指定用户的当天发送数量为: " + result);
            }
            cursor.close();
        }
        LogUtils.printLong("UnsendExtendDaoImpl",
                "当前数据库中的指定用户的当天发送数量为: " + result);
        return result;
    }

    /**
     * 根据用户id查询当前数据库中该用户未发送的推广数量
     *
     * @param userId 用户id
     * @return 未发送的推广数量
     */
    public int countByUserId(int userId) {
        // Counts every row of the user, whatever its sending value.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int result = 0;

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(
                    "select count(id) from unsending_extend where user_id=?",
                    new String[]{userId + ""});
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);

                LogUtils.printLong("UnsendExtendDaoImpl",
                        "当前用户在数据库中未发送的推广条数为: " + result);
            }
            cursor.close();
        }
        LogUtils.printLong("UnsendExtendDaoImpl",
                "当前用户在数据库中未发送的推广条数为: " + result);
        return result;
    }

}
