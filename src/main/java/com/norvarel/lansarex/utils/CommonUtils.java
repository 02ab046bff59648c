/*
 * Groups several unrelated static helpers: showing and hiding the soft keyboard, parsing
 * "yyyy-MM-dd HH:mm:ss" strings into relative day labels with the clock time, reading and caching
 * an app key kept in manifest meta-data, URL-encoding, and stripping HTML to plain text. The two
 * relative-date formatters share parseDateTime and differ only in the time-zone offset they add
 * before comparing calendar days. sNimAppKey is the only shared state: setNimAppKey writes it and
 * getNimAppKey reads it.
 */
package com.norvarel.lansarex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {


    /** 显示软键盘 **/
    public static void showKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED brings the keyboard up; focus then moves to the field so typed input lands
        // in it.
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /** 隐藏软键盘 **/
    public static void hideKeyboard(View view,Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the view's window token is used, so any view in that window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }




    /**
     * 格式化时间（按本地时区偏移）
     *
     * @param dateTime
     *            格式为yyyy-MM-dd HH:mm:ss的时间字符串
     * @return 今天/昨天/前天或MM-dd，加上时分
     */
    public static String formatRelativeDateLocal(String dateTime) {
        // 获取本地时区
        String tzName = TimeZone.getDefault().getDisplayName(false,
                TimeZone.SHORT);
        // Seconds since the epoch; parseDateTime reads the string in the device zone and returns 0
        // when it fails to parse.
        int difference = (int) (parseDateTime(dateTime) / 1000);

        int timestamp = 0;
        LogUtils.printLong("当前时区", "时区是:" + tzName);
        // An empty zone name falls back to a fixed +8 hour shift; otherwise the device zone's
        // offset at that instant is used.
        if (!TextUtils.isEmpty(tzName)) {

            // 按时区偏移调整时间
            // The default zone's offset at that instant, in seconds, is added.
            timestamp = difference
                    + TimeZone.getDefault().getOffset(difference * 1000L) / 1000;
        } else {
            // 默认按+8时区
            timestamp = difference + 8 * 60 * 60;
        }

        // The current time gets the same shift as the target, so both are compared on one local
        // calendar.
        int curTime = (int) (System.currentTimeMillis() / 1000) + (timestamp - difference);

        // 当前时间与目标时间相差的天数
        int serverTimeDiff = curTime / 60 / 60 / 24 - timestamp / 60 / 60
                / 24;

        String rst = "";

        // Integer division by 86400 gives local day numbers: a target at 23:00 and now at 01:00
        // the next day differ by 1, which picks the yesterday label. Past times and same-day times
        // get a label, while future times on other days fall to the else branch with only MM-dd.
        if (timestamp <= curTime || serverTimeDiff == 0) {
            if (serverTimeDiff == 0) {
                rst += "今天";
            } else if (serverTimeDiff == 1) {
                rst += "昨天";
            } else if (serverTimeDiff == 2) {
                rst += "前天";
            } else {
                // 日期格式: MM-dd
                SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
                // Beyond two days back, the date part is the original instant formatted in the
                // device zone.
                Date date = new Date();
                date.setTime(Long.valueOf(difference * 1000l));
                rst = sdf2.format(date);
            }
            // Takes the text between the last space and the last colon, so "... 14:05:30" adds
            // "14:05".
            rst += " "
                    + dateTime.substring(dateTime.lastIndexOf(" ") + 1,
                            dateTime.lastIndexOf(":"));

        } else {

            // 日期格式: MM-dd
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
            Date date = new Date();
            date.setTime(Long.valueOf(difference * 1000l));
            rst = sdf2.format(date);

        }

        return rst;
    }

    public static long parseDateTime(String dateString) {
        long time = 0;
        // The string is parsed in the device's default zone; on failure the trace is printed and 0
        // is returned.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            time = formatter.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static long parseTimeOfDay(String tz) {
        long time = 0;

        // Only the clock time is parsed, so the result is that time on the epoch day in the
        // default zone; "00:30" under +8 hours gives -27,000,000. Failure gives 0.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        try {
            time = formatter.parse(tz).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }



    public static String formatRelativeDateUtc8(String dateTime) {
        int difference = (int) (parseDateTime(dateTime) / 1000);

        // utc+8
        int local_tz = 8;
        // Both instants are shifted by a fixed 8 hours whatever the device zone is, so day
        // boundaries fall at midnight at +8, though the MM-dd text still uses the device zone.
        int timestamp = difference + local_tz * 60 * 60;

        int curTime = (int) (System.currentTimeMillis() / 1000) + local_tz * 60 * 60;

        // 当前时间与目标时间相差的天数
        int serverTimeDiff = curTime / 60 / 60 / 24 - timestamp / 60 / 60
                / 24;

        String rst = "";

        if (timestamp <= curTime || serverTimeDiff == 0) {
            if (serverTimeDiff == 0) {
                rst += "今天";
            } else if (serverTimeDiff == 1) {
                rst += "昨天";
            } else if (serverTimeDiff == 2) {
                rst += "前天";
            } else {
                // 日期格式: MM-dd
                SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
                Date date = new Date();
                date.setTime(Long.valueOf(difference * 1000l));
                rst = sdf2.format(date);
            }

            // When the string has no colon, nothing follows the space.
            rst += " "
                    + (dateTime.lastIndexOf(":") != -1 ? dateTime.substring(
                    dateTime.lastIndexOf(" ") + 1,
                    dateTime.lastIndexOf(":")) : "");

        } else {

            // 日期格式: MM-dd
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
            Date date = new Date();
            date.setTime(Long.valueOf(difference * 1000l));
            rst = sdf2.format(date);

        }

        return rst;
    }
    private static String sNimAppKey;

    public static String getNimAppKey(Context context) {
        // Returns the value from setNimAppKey once one exists; until then each call reads the
        // meta-data entry again without caching it.
        if (sNimAppKey != null) {
            return sNimAppKey;
        }
        String nim_appkey = "";
        try {
            nim_appkey = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.netease.nim.appKey");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns an empty string when the package lookup fails.
        return nim_appkey;
    }

    public static void setNimAppKey(Context context,String nimAppKey) {
        // From now on getNimAppKey returns this value; the edit below touches only the Bundle from
        // this lookup, and only when meta-data exists.
        sNimAppKey = nimAppKey;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                bundle.remove("com.netease.nim.appKey");
                bundle.putString("com.netease.nim.appKey",nimAppKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * 对字串进行URL编码
     */
    public static String urlEncode(String content) {
        String encodedStr = "";

        // Null or empty input gives an empty string, as does any failure during encoding.
        if (content == null || content.equals("")) {
            return encodedStr;
        }

        try {
            // Uses form-style encoding with UTF-8, so a space becomes '+' and each non-ASCII
            // character becomes %XX bytes.
            encodedStr = URLEncoder
                    .encode(new String(content.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return encodedStr;
    }



    /**
     * 去除html标签
     */
    public static String stripHtml(String content) {
        // 定义script的正则表达式
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>";
        // 定义style的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>";
        // 定义HTML标签的正则表达式
        String regEx_html = "<[^>]+>";

        // Script and style blocks are removed first, with their content, matching lazily up to the
        // nearest closing tag; the general tag pattern alone would leave their code text behind.
        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(content);
        content = m_script.replaceAll(""); // 过滤script标签

        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(content);
        content = m_style.replaceAll(""); // 过滤style标签

        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(content);
        content = m_html.replaceAll(""); // 过滤html标签

        // 去掉空白符
        String regex = "\\s*|\t|\r|\n";

        // \s* also matches empty runs, and replacing those with nothing changes nothing, so the
        // net effect removes every whitespace character: "<p>a b</p>" becomes "ab".
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

        Matcher m = p.matcher(content);

        content = m.replaceAll("");

        return content.trim();
    }
}
