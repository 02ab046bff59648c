/*
 * An image banner made of a ViewPager that fills the layout and a dot row aligned to its bottom.
 * setData builds one ImageView per model or drawable into views. refresh then installs a new
 * PagerAdapter over that list, rebuilds the dots and restarts auto play. A page is filled through
 * BannerAdapter when the pager instantiates it, and a tap on a page reaches the delegate with that
 * page's model. Auto play is a Runnable posted to this view every 3000 ms while the banner is
 * attached, enabled and has more than one page; it is removed on detach.
 */
package com.norvarel.lansarex.ui.custom.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: a pager of image views with page dots and optional auto play. The views are
 * filled through the BannerAdapter; a tap on a page goes to the BannerItemClickListener.
 */
public class BGABanner extends RelativeLayout {

    private static final long AUTO_PLAY_INTERVAL = 3000;

    private final ViewPager viewPager;
    private final LinearLayout pointContainer;
    /**
     * One reused ImageView per page, where the list index is the page position. Both the pager
     * adapter and the auto-play step count read from it.
     */
    private final List<ImageView> views = new ArrayList<>();
    /**
     * Null when the pages came from resource ids. In that case the fill adapter is never called
     * and taps report a null model.
     */
    private List<?> models;
    private BannerAdapter adapter;
    private BannerItemClickListener delegate;
    private boolean autoPlayAble = true;
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // With one page or none the task does not post itself again, so auto play stops.
            if (views.size() > 1) {
                // Wraps with modulo, so with 3 pages, page 2 moves to page 0, and the next step is
                // then posted.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size(), true);
                postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointContainer = new LinearLayout(context);
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        pointContainer.setGravity(Gravity.CENTER);
        int padding = dp(6);
        pointContainer.setPadding(padding, padding, padding, padding);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(pointContainer, lp);
        // The dots follow every page change, whether it came from a swipe or from auto play.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoints(position);
            }
        });
    }

    private int dp(float value) {
        // Converts dip to pixels and truncates the fraction, e.g. 6dp at density 1.5 gives 9 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** One page per model; tips are not shown by this banner. */
    public void setData(List<?> models, List<String> tips) {
        this.models = models;
        // Old pages are dropped. A null list gives zero pages, and refresh then clears the dots
        // and stops auto play.
        views.clear();
        int count = models == null ? 0 : models.size();
        for (int i = 0; i < count; i++) {
            views.add(createItemView(i));
        }
        refresh();
    }

    /** One page per drawable resource, e.g. a placeholder when there is no data. */
    public void setData(int... resIds) {
        // With models cleared, these pages are never passed to fillBannerItem, and their taps
        // report a null model.
        this.models = null;
        views.clear();
        if (resIds != null) {
            for (int i = 0; i < resIds.length; i++) {
                ImageView view = createItemView(i);
                view.setImageResource(resIds[i]);
                views.add(view);
            }
        }
        refresh();
    }

    /**
     * The position is captured when the view is created, so each view always reports its own
     * index.
     */
    private ImageView createItemView(final int position) {
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onBannerItemClick(BGABanner.this, v, getModel(position), position);
                }
            }
        });
        return view;
    }

    private Object getModel(int position) {
        // A position past the end of models gives null instead of throwing.
        return models != null && position < models.size() ? models.get(position) : null;
    }

    public void setAdapter(BannerAdapter adapter) {
        this.adapter = adapter;
        // Refreshes only if data was already set, since the pager then has an adapter. Otherwise
        // the next setData uses this adapter.
        if (viewPager.getAdapter() != null) {
            refresh();
        }
    }

    public void setDelegate(BannerItemClickListener delegate) {
        this.delegate = delegate;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        restartAutoPlay();
    }

    public int getItemCount() {
        return views.size();
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    private void refresh() {
        // A new adapter instance on every refresh makes the pager read the count again and rebuild
        // its pages.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = views.get(position);
                // A view may still be attached from an earlier adapter. Android allows only one
                // parent, so the view is removed from the old parent before it is added here.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                // Fills the page again each time it is instantiated, so a page rebuilt after being
                // scrolled away gets its model again.
                if (adapter != null && models != null) {
                    adapter.fillBannerItem(BGABanner.this, view, getModel(position), position);
                }
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pointContainer.removeAllViews();
        // Dots are shown only for two or more pages. A single page shows none.
        if (views.size() > 1) {
            for (int i = 0; i < views.size(); i++) {
                View point = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
                lp.leftMargin = dp(3);
                lp.rightMargin = dp(3);
                pointContainer.addView(point, lp);
            }
        }
        // Marks the dot for the pager's current item, then restarts the timer for the new page
        // count.
        updatePoints(viewPager.getCurrentItem());
        restartAutoPlay();
    }

    private void updatePoints(int selected) {
        for (int i = 0; i < pointContainer.getChildCount(); i++) {
            // A new drawable for each dot: the selected index gets white and the other dots get
            // the second color.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            pointContainer.getChildAt(i).setBackground(dot);
        }
    }

    private void restartAutoPlay() {
        // Removing the task before posting means repeated calls never queue two tasks, which would
        // double the step rate.
        removeCallbacks(autoPlayTask);
        // Posts nothing while the banner is detached. onAttachedToWindow calls this again, so a
        // banner filled before attachment still starts.
        if (autoPlayAble && views.size() > 1 && isAttachedToWindow()) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending step when the view leaves the window, so the task does not keep
        // posting itself while detached.
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    /** Fills a page view with its model. */
    public interface BannerAdapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    /** Tap on a page. */
    public interface BannerItemClickListener<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }
}
