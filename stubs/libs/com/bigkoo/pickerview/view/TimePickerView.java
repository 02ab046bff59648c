/*
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view.TimePickerView),
 * which is not served. A working date/time picker: the custom layout (setLayoutRes) is shown at the
 * bottom of a dialog (or over the activity), its WheelViews with the ids year, month, day, hour,
 * min and second (built here when the layout has none) show the values allowed between the range
 * dates, and the months and days follow the chosen year and month. Turning a wheel reports the date
 * to the OnTimeSelectChangeListener; returnData() hands it to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimePickerView {

    private static final String[] WHEEL_IDS = {"year", "month", "day", "hour", "min", "second"};

    private final PickerOptions options;
    private final Context context;
    private final FrameLayout rootView;
    private final LinearLayout contentContainer;
    private final WheelView[] wheels = new WheelView[6];
    /** year, month (1-12), day, hour, minute, second */
    private final int[] values = new int[6];
    private final int[] firstValues = new int[6];
    private final Calendar startDate;
    private final Calendar endDate;
    private Dialog dialog;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        this.context = options.context;
        rootView = new FrameLayout(context);
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        View customView = null;
        if (options.layoutRes != 0) {
            customView = LayoutInflater.from(context).inflate(options.layoutRes, contentContainer, false);
            contentContainer.addView(customView);
        }
        boolean allFound = customView != null;
        for (int i = 0; i < 6; i++) {
            int id = context.getResources().getIdentifier(WHEEL_IDS[i], "id", context.getPackageName());
            View found = customView != null && id != 0 ? customView.findViewById(id) : null;
            if (found instanceof WheelView) {
                wheels[i] = (WheelView) found;
            } else {
                allFound = false;
            }
        }
        // If the custom layout lacks any of the six wheels, this stub adds its own row of six
        // wheels and ignores those the layout has. The library's picker does not build wheels of
        // its own: it expects the layout to hold them.
        if (!allFound) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < 6; i++) {
                wheels[i] = new WheelView(context);
                row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            contentContainer.addView(row);
        }

        for (int i = 0; i < 6; i++) {
            WheelView wheel = wheels[i];
            wheel.setTextSize(options.textSizeContent);
            wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
            wheel.setCyclic(options.cyclic);
            wheel.setLabel(options.labels[i]);
            wheel.setTextXOffset(options.xOffsets[i]);
            wheel.setDividerColor(options.dividerColor);
            wheel.setDividerType(options.dividerType);
            wheel.setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            wheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    readWheels();
                    fillWheels();
                    if (TimePickerView.this.options.timeSelectChangeListener != null) {
                        TimePickerView.this.options.timeSelectChangeListener.onTimeSelectChanged(selectedDate());
                    }
                }
            });
        }

        startDate = options.startDate != null ? (Calendar) options.startDate.clone() : yearStart(1900);
        endDate = options.endDate != null ? (Calendar) options.endDate.clone() : yearEnd(2100);
        setDate(options.date != null ? options.date : Calendar.getInstance());

        if (options.customListener != null && customView != null) {
            options.customListener.customLayout(customView);
        }
        if (options.isDialog) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(rootView);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            rootView.setBackgroundColor(0x60000000);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Moves the wheels to the given date, kept within the range.
     */
    public void setDate(Calendar date) {
        Calendar c = (Calendar) date.clone();
        if (c.before(startDate)) {
            c = (Calendar) startDate.clone();
        } else if (c.after(endDate)) {
            c = (Calendar) endDate.clone();
        }
        values[0] = c.get(Calendar.YEAR);
        values[1] = c.get(Calendar.MONTH) + 1;
        values[2] = c.get(Calendar.DAY_OF_MONTH);
        values[3] = c.get(Calendar.HOUR_OF_DAY);
        values[4] = c.get(Calendar.MINUTE);
        values[5] = c.get(Calendar.SECOND);
        fillWheels();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        } else if (rootView.getParent() == null && context instanceof Activity) {
            ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            decor.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * Hands the selected date to the OnTimeSelectListener.
     */
    public void returnData() {
        if (options.timeSelectListener != null) {
            // The View argument is always null in this stub, while the library passes the view
            // that was clicked.
            options.timeSelectListener.onTimeSelect(selectedDate(), null);
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }

    private void readWheels() {
        for (int i = 0; i < 6; i++) {
            if (wheels[i].getItemsCount() > 0) {
                values[i] = firstValues[i] + wheels[i].getCurrentItem();
            }
        }
    }

    /**
     * Fills each wheel with the values allowed for the values chosen before it and keeps each
     * chosen value within them.
     */
    private void fillWheels() {
        int startYear = startDate.get(Calendar.YEAR);
        int endYear = endDate.get(Calendar.YEAR);
        values[0] = clamp(values[0], startYear, endYear);
        fill(0, startYear, endYear, "%d");

        boolean atStartYear = values[0] == startYear;
        boolean atEndYear = values[0] == endYear;
        int minMonth = atStartYear ? startDate.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = atEndYear ? endDate.get(Calendar.MONTH) + 1 : 12;
        values[1] = clamp(values[1], minMonth, maxMonth);
        fill(1, minMonth, maxMonth, "%d");

        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(values[0], values[1] - 1, 1);
        boolean atStartMonth = atStartYear && values[1] == minMonth;
        boolean atEndMonth = atEndYear && values[1] == maxMonth;
        int minDay = atStartMonth ? startDate.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = atEndMonth ? endDate.get(Calendar.DAY_OF_MONTH) : month.getActualMaximum(Calendar.DAY_OF_MONTH);
        values[2] = clamp(values[2], minDay, maxDay);
        fill(2, minDay, maxDay, "%d");

        values[3] = clamp(values[3], 0, 23);
        fill(3, 0, 23, "%02d");
        values[4] = clamp(values[4], 0, 59);
        fill(4, 0, 59, "%02d");
        values[5] = clamp(values[5], 0, 59);
        fill(5, 0, 59, "%02d");
    }

    private void fill(int wheel, int first, int last, String format) {
        List<String> items = new ArrayList<>();
        for (int v = first; v <= last; v++) {
            items.add(String.format(Locale.getDefault(), format, v));
        }
        firstValues[wheel] = first;
        wheels[wheel].setItems(items, values[wheel] - first);
    }

    private Date selectedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(values[0], values[1] - 1, values[2], values[3], values[4], values[5]);
        return c.getTime();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static Calendar yearStart(int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Calendar.JANUARY, 1);
        return c;
    }

    private static Calendar yearEnd(int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Calendar.DECEMBER, 31, 23, 59, 59);
        return c;
    }
}
