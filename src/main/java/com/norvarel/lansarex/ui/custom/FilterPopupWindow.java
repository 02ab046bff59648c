/*
 * A side popup, about 80% of the screen width, that lists filter options in a RecyclerView backed
 * by BorrowSaleFilterAdapter and reports reset, tag taps and confirm through FilterCallback. The
 * constructor inflates the layout first and then builds the list, because initRecyclerView needs
 * the RecyclerView that initView finds. setFilters rebuilds the layout manager and adapter around
 * the new list. On confirm, the popup compares the adapter's typed prices with its default prices
 * before calling back. dimBackground fades the host Activity's window, and a release above
 * pop_layout dismisses the popup and restores full brightness.
 */
package com.norvarel.lansarex.ui.custom;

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
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.widget.FoucsLinearLayoutManager;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.BorrowSaleFilterAdapter;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.List;

/**
 * 过滤器弹窗,内部有RecyclerView->BorrowSaleFilterAdapter来实现
 */

public class FilterPopupWindow extends PopupWindow {

    private Context context;
    private String title;
    /**
     * Handed to a new BorrowSaleFilterAdapter on every initRecyclerView call, so replacing it only
     * takes effect through setFilters.
     */
    private List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> filters;
    private RecyclerView recyclerView;
    private BorrowSaleFilterAdapter filterAdapter;
    /**
     * May be null: tag taps and the OK button then do nothing.
     */
    private FilterCallback callback;

    /**
     * title must be non-null, because initView calls isEmpty on it.
     */
    public FilterPopupWindow(Context context, String title,List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> filters) {
        this.context = context;
        this.title = title;
        this.filters = filters;
        initView();
        initRecyclerView();
    }


    /**
     * Builds a fresh adapter, so later getInputPrices calls read from the new instance and not the
     * old one.
     */
    public void setFilters(List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> filters) {
        this.filters = filters;
        initRecyclerView();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.pop_filter_right_fragment_home,null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_filter_title);
        TextView tv_reset = (TextView) view.findViewById(R.id.tv_filter_reset);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_filter_ok);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_filter);
        // An empty title falls back to the fixed label.
        tv_title.setText(title.isEmpty()?"热卖好货":title);
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onReset();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only indexes 0 and 1 are compared; for example defaults {0, 0} and input {100,
                // 0} differ, so onOkClick gets true.
                int[] inputPrice = filterAdapter.getInputPrices();
                int[] defaultPrice = filterAdapter.getDefaultPrices();
                if (callback != null) {
                    if (inputPrice[0]!=defaultPrice[0] || inputPrice[1]!=defaultPrice[1]) {
                        callback.onOkClick(true,inputPrice);
                    }else {
                        callback.onOkClick(false,inputPrice);
                    }
                }
            }
        });


        //设置内容视图
        setContentView(view);
        //侧滑弹出和消失的动画
        setAnimationStyle(R.style.AnimationRightFade);
        //设置软键盘不遮挡输入框
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //设置弹窗的宽
        this.setWidth((int)(ScreenUtils.getScreenWidth()*0.8));
        //设置弹窗的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹窗可点击
        this.setFocusable(true);
        //设置背景
        this.setBackgroundDrawable(new ColorDrawable(0));
        //点击窗口外面,其它地方消失
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // pop_layout's top edge, in the root view's coordinates, marks where the panel
                // starts; a finger lifted above it counts as outside and dismisses the popup.
                int height = v.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                        dimBackground(false);
                    }
                }
                // Every touch on the root is consumed, including touches that do not dismiss.
                return true;
            }
        });
    }


    private void initRecyclerView() {
        FoucsLinearLayoutManager linearLayoutManager = new FoucsLinearLayoutManager(context);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure is turned on before the manager is attached.
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        filterAdapter = new BorrowSaleFilterAdapter(context,filters);
        recyclerView.setAdapter(filterAdapter);
        filterAdapter.setFilterListener(new BorrowSaleFilterAdapter.FilterTagClickListener() {
            @Override
            public void onTagClick(int secondPosition, int type) {
                // The callback runs before notifyDataSetChanged, so the list redraws after the
                // callback has had a chance to change the selection data; with no callback,
                // nothing redraws.
                if (callback != null) {
                    //强制更新界面
                    callback.onItemSelected(secondPosition,type);
                    filterAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    /**
     * context must be an Activity, because its window is the one that gets dimmed. Alpha animates
     * from 1.0 to 0.6 when dimming and from 0.6 to 1.0 otherwise, over 400 ms. FLAG_DIM_BEHIND is
     * set in both directions, and each frame writes the alpha back through setAttributes.
     */
    public void dimBackground(boolean dim) {
        if (Build.VERSION.SDK_INT >= 11) {
            final Window window = ((Activity) context).getWindow();
            final WindowManager.LayoutParams params = window.getAttributes();
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ValueAnimator anim;
            if (dim) {
                anim = ValueAnimator.ofFloat(1.0F, 0.6F);
            } else {
                anim = ValueAnimator.ofFloat(0.6F, 1.0F);
            }


            anim.setDuration(400);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                @TargetApi(11)
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float val = (Float) animation.getAnimatedValue();
                    params.alpha = val.floatValue();
                    window.setAttributes(params);
                }
            });
            anim.start();
        }
    }




    public interface FilterCallback{
        void onReset();

        void onItemSelected(int secondPosition, int type);

        /**
         * isOrderChange is true when either the min or the max price differs from the adapter's
         * default.
         */
        void onOkClick(boolean isOrderChange,int[] inputPrice);
    }
}
