package com.lansarex.common.util.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Small display helpers of the filter bars and product lists.
 */
public class FilterBadgeHelper {

    /** Shows selectedIcon right of the filter label while any filter is chosen, else normalIcon. */
    public static void setFilterIcon(Context context, TextView filterText, int selectedIcon, int normalIcon, int selectedCount) {
        Drawable icon = ContextCompat.getDrawable(context, selectedCount > 0 ? selectedIcon : normalIcon);
        if (icon != null) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        filterText.setCompoundDrawables(null, null, icon, null);
    }

    /** The currency sign put before a price; "¥" when the server sends none. */
    public static String formatPriceUnit(String unit) {
        return TextUtils.isEmpty(unit) ? "¥" : unit;
    }

    /** The text, or "" for null. */
    public static String format(String text) {
        return text == null ? "" : text;
    }
}
