/*
 * Shows a right-side filter panel, 80% of the screen wide and full height, whose list comes from a
 * ClassifyFilterAdapter. A tag tap goes from the adapter to the FilterCallback's onItemChanged and
 * then redraws the list. The OK button compares the adapter's selected price pair with its initial
 * pair and passes the result to onApply, while reset calls onReset. The callback is set separately
 * through setFilterListener. dimWindow darkens or restores the host activity's window, and a tap
 * above the panel dismisses it and restores the window.
 */
package com.norvarel.lansarex.jiangpin.classify.custom;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.classify.ClassifyFilterAdapter;
import com.norvarel.lansarex.net.bean.factory.classify.ClassifyItemResponse;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.widget.FoucsLinearLayoutManager;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.List;

public class ClassifyFilterPopup extends PopupWindow {

    private Context context;
    private String title;
    private List<ClassifyItemResponse.Extra.Filter> filters;
    private RecyclerView recyclerView;
    private FilterCallback listener;
    /**
     * Replaced on every initList call; the OK handler reads this field at click time, so it uses
     * whichever adapter is current.
     */
    private ClassifyFilterAdapter adapter;

    /**
     * initViews must run before initList because initList needs the recyclerView that initViews
     * finds.
     */
    public ClassifyFilterPopup(Context context, String title, List<ClassifyItemResponse.Extra.Filter> filters) {
        this.context = context;
        this.title = title;
        this.filters = filters;
        initViews();
        initList();
    }

    /**
     * Rebuilds the layout manager and a new adapter from scratch rather than updating the existing
     * adapter.
     */
    public void setFilters(List<ClassifyItemResponse.Extra.Filter> filters) {
        this.filters = filters;
        initList();
    }

    private void initViews() {
        View popView = View.inflate(context, R.layout.pop_filter_right_fragment_home, null);
        TextView tv_title = (TextView) popView.findViewById(R.id.tv_filter_title);
        TextView tv_reset = (TextView) popView.findViewById(R.id.tv_filter_reset);
        TextView tv_ok = (TextView) popView.findViewById(R.id.tv_filter_ok);
        recyclerView = (RecyclerView) popView.findViewById(R.id.recyclerView_filter);
        tv_title.setText(title);
        tv_reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onReset();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Index 0 and 1 form a price pair. refresh is false only when both entries match
                // the initial ones: selected {0, 500} against initial {0, 500} gives
                // onApply(false, ...), while {100, 500} gives true.
                int[] selectedPrices = adapter.getSelectedPrices();
                int[] initialPrices = adapter.getInitialPrices();
                if (listener != null) {
                    if (selectedPrices[0] == initialPrices[0] && selectedPrices[1] == initialPrices[1]) {
                        listener.onApply(false, selectedPrices);
                    } else {
                        listener.onApply(true, selectedPrices);
                    }
                }
            }

        });
        setContentView(popView);
        setAnimationStyle(R.style.AnimationRightFade);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Width is 80% of the screen, truncated to int: a 1080-pixel-wide screen gives 864.
        setWidth((int) (ScreenUtils.getScreenWidth() * 0.8));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        // 点击外部关闭弹窗
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener sits on the root view, so y is relative to it and is compared with
                // the top edge of the inner pop_layout; only a finger lifted above that edge
                // dismisses and undims.
                int top = v.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                        dimWindow(false);
                    }
                }
                // Returning true, including for ACTION_DOWN, is what lets this listener receive
                // the later ACTION_UP.
                return true;
            }
        });
    }

    private void initList() {
        FoucsLinearLayoutManager layoutManager = new FoucsLinearLayoutManager(context);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ClassifyFilterAdapter(context, filters);
        recyclerView.setAdapter(adapter);
        adapter.setTagSelectListener(new ClassifyFilterAdapter.OnFilterSelectListener() {
            @Override
            public void onTagSelected(int filterPos, int tagPos) {
                // Without a listener the tap is not forwarded and the list is not redrawn.
                if (listener != null) {
                    listener.onItemChanged(filterPos, tagPos);
                    adapter.notifyDataSetChanged();
                }
            }

        });
    }

    public void setFilterListener(FilterCallback listener) {
        this.listener = listener;
    }

    /**
     * Animates the host window's alpha over 400 ms, from 1.0 to 0.6 when dim is true and from 0.6
     * back to 1.0 otherwise. context must be an Activity because it is cast to one, and below
     * Honeycomb nothing happens.
     */
    public void dimWindow(boolean dim) {
        // 弹出时屏幕变暗
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final Window window = ((Activity) context).getWindow();
            final WindowManager.LayoutParams params = window.getAttributes();
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ValueAnimator animator = null;
            if (dim) {
                animator = ValueAnimator.ofFloat(1.0f, 0.6f);
            } else {
                // 不透明
                animator = ValueAnimator.ofFloat(0.6f, 1.0f);
            }
            animator.setDuration(400);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated value into the shared params and reapplies
                    // them, so the window's transparency follows the animation.
                    float alpha = (Float) animation.getAnimatedValue();
                    params.alpha = alpha;
                    window.setAttributes(params);
                }
            });
            animator.start();
        }
    }

    public interface FilterCallback {

        void onReset();// 重置

        void onItemChanged(int filterPos, int tagPos);

        /**
         * refresh tells whether the selected prices differ from the initial ones; gears is the
         * adapter's selected price pair.
         */
        void onApply(boolean refresh, int[] gears);

    }

}
