/*
 * Stand-in for VerticalTabLayout (q.rorbin.verticaltablayout.VerticalTabLayout), which is not
 * served. A scrolling vertical list of TabViews: tapping a tab selects it and tells the listeners
 * (onTabSelected, or onTabReselected for the tab already selected). In TAB_MODE_FIXED the tabs
 * share the height; in TAB_MODE_SCROLLABLE each tab keeps its own height and the list scrolls.
 */
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import q.rorbin.verticaltablayout.widget.TabView;

import java.util.ArrayList;
import java.util.List;

public class VerticalTabLayout extends ScrollView {

    public static final int TAB_MODE_FIXED = 10;
    public static final int TAB_MODE_SCROLLABLE = 11;

    private final LinearLayout tabStrip;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int tabMode = TAB_MODE_FIXED;
    private int selectedPosition = -1;

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addTab(TabView tab) {
        tabStrip.addView(tab, tabLayoutParams());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelected(tabStrip.indexOfChild(v), true);
            }
        });
        // The first tab starts out selected, without telling the listeners.
        if (selectedPosition < 0) {
            selectedPosition = 0;
        }
    }

    public void removeAllTabs() {
        tabStrip.removeAllViews();
        selectedPosition = -1;
    }

    public int getTabCount() {
        return tabStrip.getChildCount();
    }

    public TabView getTabAt(int position) {
        return (TabView) tabStrip.getChildAt(position);
    }

    /**
     * Selects the tab at position and scrolls it into view; the listeners hear of it only when
     * notifyListeners is true.
     */
    public void setTabSelected(int position, boolean notifyListeners) {
        if (position < 0 || position >= getTabCount()) {
            return;
        }
        boolean reselected = position == selectedPosition;
        selectedPosition = position;
        TabView tab = getTabAt(position);
        if (tab.getTop() < getScrollY()) {
            smoothScrollTo(0, tab.getTop());
        } else if (tab.getBottom() > getScrollY() + getHeight()) {
            smoothScrollTo(0, tab.getBottom() - getHeight());
        }
        if (notifyListeners) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                if (reselected) {
                    listener.onTabReselected(tab, position);
                } else {
                    listener.onTabSelected(tab, position);
                }
            }
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setTabMode(int mode) {
        tabMode = mode;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setLayoutParams(tabLayoutParams());
        }
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        if (tabMode == TAB_MODE_SCROLLABLE) {
            return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }
}
