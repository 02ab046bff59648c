package com.norvarel.lansarex.ui.activity.borrowsale.send.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Filter bar with drop-down panels: a row of tabs over the content; tapping a tab opens its
 * panel over the dimmed content. Tab positions count the dividers too (tabs are 0, 2, 4 …).
 * A closed tab stays highlighted while its filter is active.
 */
public class DropDownMenu extends LinearLayout {

    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#FF6C00");

    private final LinearLayout tabBar;
    private final FrameLayout container;
    private final View maskView;
    private final FrameLayout popupContainer;
    private int currentTab = -1;
    private OnTabClickListener onTabClickListener;
    private OnTabCloseListener onTabCloseListener;
    private OnTargetTagStateChangeListener onTargetTagStateChangeListener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        View underline = new View(context);
        underline.setBackgroundColor(Color.parseColor("#EEEEEE"));
        addView(underline, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView = new View(context);
        maskView.setBackgroundColor(0x88888888);
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                if (onTargetTagStateChangeListener != null) {
                    onTargetTagStateChangeListener.onStateChanged();
                }
            }
        });
        popupContainer = new FrameLayout(context);
        popupContainer.setVisibility(GONE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** One tab per title, one panel per tab (same order), and the content shown below. */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        tabBar.removeAllViews();
        for (int i = 0; i < tabTexts.size(); i++) {
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
                LayoutParams lp = new LayoutParams(1, dp(14));
                lp.gravity = Gravity.CENTER_VERTICAL;
                tabBar.addView(divider, lp);
            }
            final TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTag(tabTexts.get(i));
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = tabBar.indexOfChild(v);
                    if (onTabClickListener == null || onTabClickListener.onTabClick(position, v)) {
                        switchMenu(v, v.isActivated());
                    }
                }
            });
            drawTab(tab, false, false);
        }
        container.removeAllViews();
        if (contentView != null) {
            container.addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        container.addView(maskView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        popupContainer.removeAllViews();
        for (View popup : popupViews) {
            popup.setVisibility(GONE);
            popupContainer.addView(popup, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        container.addView(popupContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        currentTab = -1;
    }

    /**
     * Opens the panel of the tab target, or closes it if it is the open one. The boolean is the
     * tab's active-filter state kept while its panel is closed again.
     */
    public void switchMenu(View target, boolean active) {
        int position = tabBar.indexOfChild(target);
        if (position < 0) {
            return;
        }
        if (position == currentTab) {
            closeMenu();
            return;
        }
        if (currentTab >= 0) {
            redrawClosed(currentTab);
        }
        for (int i = 0; i < popupContainer.getChildCount(); i++) {
            popupContainer.getChildAt(i).setVisibility(i == position / 2 ? VISIBLE : GONE);
        }
        target.setActivated(active);
        currentTab = position;
        drawTab((TextView) target, true, true);
        popupContainer.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
    }

    /** Closes the open panel; the tab keeps its active-filter state. */
    public void closeMenu() {
        if (currentTab >= 0) {
            redrawClosed(currentTab);
        }
        hidePanels();
    }

    /** Closes the open panel; the tab stays highlighted unless the close listener allows it. */
    public void closeMenuWithTabState() {
        if (currentTab >= 0) {
            View tab = tabBar.getChildAt(currentTab);
            boolean canClose = onTabCloseListener == null || onTabCloseListener.canClose(currentTab);
            tab.setActivated(!canClose);
            redrawClosed(currentTab);
        }
        hidePanels();
    }

    private void hidePanels() {
        popupContainer.setVisibility(GONE);
        maskView.setVisibility(GONE);
        for (int i = 0; i < popupContainer.getChildCount(); i++) {
            popupContainer.getChildAt(i).setVisibility(GONE);
        }
        currentTab = -1;
    }

    /** Title of the open tab. */
    public void setTabText(String text) {
        if (currentTab >= 0) {
            TextView tab = (TextView) tabBar.getChildAt(currentTab);
            tab.setTag(text);
            drawTab(tab, true, true);
        }
    }

    /** Marks the tab at position as having (true) or not having an active filter. */
    public void setTabState(int position, boolean active) {
        View tab = tabBar.getChildAt(position);
        if (tab instanceof TextView) {
            tab.setActivated(active);
            drawTab((TextView) tab, position == currentTab, active || position == currentTab);
        }
    }

    private void redrawClosed(int position) {
        TextView tab = (TextView) tabBar.getChildAt(position);
        drawTab(tab, false, tab.isActivated());
    }

    private void drawTab(TextView tab, boolean open, boolean highlighted) {
        tab.setText(tab.getTag() + (open ? " ▴" : " ▾"));
        tab.setTextColor(highlighted ? COLOR_SELECTED : COLOR_NORMAL);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    public void setOnTabCloseListener(OnTabCloseListener listener) {
        this.onTabCloseListener = listener;
    }

    public void setOnTargetTagrStateChangeListener(OnTargetTagStateChangeListener listener) {
        this.onTargetTagStateChangeListener = listener;
    }

    /** A tab was tapped; return true to open its panel now. */
    public interface OnTabClickListener {
        boolean onTabClick(int position, View anchor);
    }

    /** Whether the tab at position may drop its highlight when its panel closes. */
    public interface OnTabCloseListener {
        boolean canClose(int position);
    }

    /** The open panel was dismissed by tapping outside it. */
    public interface OnTargetTagStateChangeListener {
        void onStateChanged();
    }
}
