/*
 * Builds a horizontal scroll strip whose content frame stacks an indicator layer under a row of
 * title views, so both share the same content coordinates. The adapter supplies the views:
 * setAdapter attaches it and calls rebuild, and notifyDataSetChanged calls rebuild again. Page
 * events arriving through onPageScrolled and onPageSelected update the titles and the indicator
 * and record the position. Each layout then hands the indicator every title's box and text box,
 * replays the recorded scroll state, and scrolls the selected title toward the pivot.
 */
package com.norvarel.lansarex.ui.custom.magicalIndicator;

import android.content.Context;
import android.graphics.RectF;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling row of tab titles with an indicator behind them. Titles and indicator
 * come from a {@link CommonNavigatorAdapter}; page events come through {@link MagicIndicator}.
 */
public class CommonNavigator extends FrameLayout {

    private final HorizontalScrollView scrollView;
    private final FrameLayout indicatorContainer;
    private final LinearLayout titleContainer;
    /**
     * Holds only the title objects that are Views, in the same order as titleContainer's children,
     * so a list index matches a child index.
     */
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    /**
     * 0.5 places the selected title's centre at the middle of the navigator.
     */
    private float scrollPivotX = 0.5f;
    /**
     * These three fields keep the last page state so that onLayout and rebuild can restore it.
     */
    private int selectedIndex;
    private float selectedOffset;
    private int scrolledPosition;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        FrameLayout content = new FrameLayout(context);
        indicatorContainer = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The indicator layer is added first, so it is drawn beneath the titles and fills the
        // width that the title row gives the content frame.
        content.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Stretches the content to at least the viewport width when the titles together are
        // narrower than the navigator.
        scrollView.setFillViewport(true);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        // The adapter is attached before rebuild so that its notifyDataSetChanged can later call
        // rebuild on this navigator.
        adapter.attach(this);
        rebuild();
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    /** Where the selected title is scrolled to, as a fraction of the navigator's width. */
    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    void rebuild() {
        titleContainer.removeAllViews();
        indicatorContainer.removeAllViews();
        titles.clear();
        indicator = null;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            // Titles that are not Views are skipped, so titles.size() can be smaller than
            // getCount().
            if (title instanceof View) {
                titles.add(title);
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Clamps the old selection into the new range; e.g. selectedIndex 5 with count 3 gives
        // min(5, 2) = 2, and count 0 gives 0.
        onPageSelected(Math.min(selectedIndex, Math.max(count - 1, 0)));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Title boxes exist only after layout, so the indicator receives them here, and replaying
        // scrolledPosition and selectedOffset puts it back at the current page.
        if (indicator != null) {
            List<RectF> titleBoxes = new ArrayList<>();
            for (int i = 0; i < titleContainer.getChildCount(); i++) {
                View v = titleContainer.getChildAt(i);
                titleBoxes.add(new RectF(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
            }
            indicator.onPositionDataProvide(titleBoxes, collectPositions());
            indicator.onPageScrolled(scrolledPosition, selectedOffset, 0);
        }
        scrollToSelected();
    }

    /** The text box of each title (the whole title if it is not a TextView). */
    private List<RectF> collectPositions() {
        List<RectF> positions = new ArrayList<>();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            RectF r = new RectF(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                Layout layout = tv.getLayout();
                // Uses the width of the first text line once the TextView has a layout; before
                // that, it measures the whole text with the paint.
                float textWidth = layout != null && layout.getLineCount() > 0 ? layout.getLineWidth(0) : tv.getPaint().measureText(String.valueOf(tv.getText()));
                // The text box height runs from the font's ascent to its descent, not the full
                // height of the view.
                float textHeight = tv.getPaint().getFontMetrics().descent - tv.getPaint().getFontMetrics().ascent;
                float cx = v.getLeft() + v.getWidth() / 2f;
                float cy = v.getTop() + v.getHeight() / 2f;
                // Centres the text box on the view; e.g. left 100, width 80, text width 40 gives a
                // box from 120 to 160.
                r.set(cx - textWidth / 2, cy - textHeight / 2, cx + textWidth / 2, cy + textHeight / 2);
            }
            positions.add(r);
        }
        return positions;
    }

    private void scrollToSelected() {
        if (selectedIndex < 0 || selectedIndex >= titleContainer.getChildCount()) {
            return;
        }
        View v = titleContainer.getChildAt(selectedIndex);
        // Puts the title's centre at scrollPivotX of the navigator's width; e.g. left 300, width
        // 100, navigator 400, pivot 0.5 gives 350 - 200 = 150, and negative targets become 0.
        int target = (int) (v.getLeft() + v.getWidth() / 2f - getWidth() * scrollPivotX);
        scrollView.smoothScrollTo(Math.max(target, 0), 0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        selectedOffset = positionOffset;
        scrolledPosition = position;
        int count = titles.size();
        if (position >= 0 && position < count) {
            // The title at position is leaving and position + 1 is entering by the same offset;
            // leftToRight is always passed as true.
            titles.get(position).onLeave(position, count, positionOffset, true);
        }
        if (position + 1 < count) {
            titles.get(position + 1).onEnter(position + 1, count, positionOffset, true);
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        selectedIndex = position;
        // A selection ends any partial scroll, so the offset is reset to 0.
        selectedOffset = 0;
        scrolledPosition = position;
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                titles.get(i).onSelected(i, count);
            } else {
                titles.get(i).onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
            // Scrolling the indicator with offset 0 snaps it straight onto the selected title.
            indicator.onPageScrolled(position, 0, 0);
        }
        scrollToSelected();
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
