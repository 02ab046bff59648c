/*
 * Static helpers that parse and format "yyyy-MM-dd HH:mm:ss" timestamps, rewrite lists of image
 * addresses, trim two-decimal numbers and open a fixed identity-switch dialog. Each date method
 * builds a new SimpleDateFormat in the default locale and time zone, so no formatter is shared
 * between calls. Parse failures are printed and give a default result instead of an exception.
 */
package com.norvarel.lansarex.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtils2 {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
    /**
     * Returns 0 for a null or empty string and for text the pattern cannot parse; SimpleDateFormat
     * is lenient by default, so out-of-range fields such as month 13 roll over instead of failing.
     */
    public static long parseTimeMillis(String time) {
        long timeMillis = 0;
        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = format.parse(time);
                timeMillis = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return timeMillis;
    }

    /**
     * True when start is at or after end, or when end is empty; false when start is empty or
     * either string fails to parse.
     */
    public static boolean isStartNotBefore(String dateStart, String dateEnd) {
        boolean isStartNotBefore = false;
        if (!TextUtils.isEmpty(dateStart)) {
            if (TextUtils.isEmpty(dateEnd)) {
                isStartNotBefore = true;
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date1 = format.parse(dateStart);
                    Date date2 = format.parse(dateEnd);

                    String format1 = format.format(date1);
                    String format2 = format.format(date2);

                    boolean b1 = date1.getTime() >= date2.getTime();
                    if (b1) {
                        isStartNotBefore = true;
                        LogUtils.printLong("wang", "false,format:" + format1 + ",format2:" + format2);
                    } else {
                        LogUtils.printLong("wang", "true,format:" + format1 + ",format2:" + format2);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return isStartNotBefore;
    }

    public static String formatTimestamp(long timestamp) {
        String timeString = "";

        long time;
        // This counts characters, not magnitude: a 10-character value such as 1234567890 is taken
        // as seconds and becomes 1234567890000 ms, while a 13-digit value passes through as
        // milliseconds; a minus sign counts toward the length.
        String timeLength = String.valueOf(timestamp);
        if (timeLength.length() == 10) {
            time = timestamp * 1000;
        } else {
            time = timestamp;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        timeString = format.format(date);

        return timeString;
    }

    public static String formatTimestampWithDash(long timestamp) {
        String timeString = "";

        long time;
        String timeLength = String.valueOf(timestamp);
        if (timeLength.length() == 10) {
            time = timestamp * 1000;
        } else {
            time = timestamp;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        timeString = format.format(time);

        return timeString;
    }

    //去掉图片url中的域名
    public static List<String> stripUrlPrefixes(List<String> imageUrls, String stripUrl) {
        // Null or empty entries are dropped, so the result can be shorter than the input; each
        // kept entry loses every occurrence of stripUrl, then a fixed host prefix. An empty
        // stripUrl returns the input list object itself.
        if (!TextUtils.isEmpty(stripUrl)) {
            List<String> list = new ArrayList<>();
            for (String url : imageUrls) {
                if (!TextUtils.isEmpty(url)) {
                    String newUrl1 = url.replace(stripUrl, "");
                    String newUrl2 = newUrl1.replace("http://images.example/", "");
                    list.add(newUrl2);
                }
            }
            imageUrls = list;
        }
        return imageUrls;
    }

    public static void showSwitchIdentityDialog(Context context, DialogHelper.RetryListener listener) {
        String content = "当前操作需要切换身份";
        DialogHelper.showRetryDialog(context, "提示", content, "不切换", "切换身份", listener);
    }

    public static String formatDecimal(Double d) {
        // A null argument fails when unboxed. Rounding uses DecimalFormat's default half-even
        // mode, and US symbols keep '.' as the separator; trailing zeros and then a bare dot are
        // trimmed, so 3.10 gives "3.1" and 5.0 gives "5".
        String s = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new Double(d));
        if (s.indexOf(".") > 0) {
            // 正则表达
            s = s.replaceAll("0+?$", "");// 去掉后面无用的零
            s = s.replaceAll("[.]$", "");// 如小数点后面全是零则去掉小数点
        }
        return s;
    }
}
