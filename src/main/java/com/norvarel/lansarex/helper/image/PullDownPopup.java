/*
 * Builds drop-down popups that show a list of PullDownListDataBean items in a RecyclerView.
 * createLocationPopup and createPullDownPopup inflate the same layout, set the size and background
 * of its content container, and fill the list with an adapter. Each wraps the view in a dimmed,
 * focusable DropDownPopup. The two differ only in the adapter class, LocationChooseAdapter or
 * PullDownListRvAdapter. Item clicks are forwarded to the caller's PullDownClickListener, and the
 * popup is returned unshown, so displaying it is up to the caller.
 */
package com.norvarel.lansarex.helper.image;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.widget.LocationChooseAdapter;
import com.norvarel.lansarex.ui.adapter.PullDownListRvAdapter;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.ArrayList;

public class PullDownPopup {

    /**
     * 创建通用popup
     *
     * @param context           上下文
     * @param bgResId           背景色
     * @param width             宽度 全屏 ：ViewGroup.LayoutParams.MATCH_PARENT
     * @param height            高度 包裹内容：  ViewGroup.LayoutParams.WRAP_CONTENT
     * @param dataList          数据源
     * @param pullDownClickListener     点击事件回调
     */
    public static DropDownPopup createLocationPopup(Context context, int bgResId, int width, int height,
                                                                  ArrayList<PullDownListDataBean> dataList,
                                                                  PullDownClickListener pullDownClickListener) {

        View contentView = View.inflate(context, R.layout.popup_pull_down, null);
        LinearLayout pullLinearLayout = (LinearLayout) contentView.findViewById(R.id.pull_down_ll_content);
        // The requested size is applied to the inner LinearLayout, so constants such as
        // MATCH_PARENT or WRAP_CONTENT can be passed as well as pixel values.
        pullLinearLayout.getLayoutParams().height = height;
        pullLinearLayout.getLayoutParams().width = width;
        pullLinearLayout.setBackgroundResource(bgResId);
        // Only a WRAP_CONTENT height is capped: with 10 items it becomes 320dp and the list
        // scrolls, while with 7 items it keeps wrapping. An explicit height or a null list is
        // never changed.
        if (height == ViewGroup.LayoutParams.WRAP_CONTENT && dataList != null && dataList.size() >= 8) {
            pullLinearLayout.getLayoutParams().height = ScreenUtils.dp2px(context, 320.0F);
        }
        RecyclerView recyclerList = (RecyclerView) contentView.findViewById(R.id.pull_down_rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerList.setLayoutManager(layoutManager);
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        // setHasFixedSize(true) lets RecyclerView skip measuring itself again when items change.
        recyclerList.setHasFixedSize(true);

        // The adapter starts empty and receives dataList through setData only after it is attached
        // to the RecyclerView.
        LocationChooseAdapter  adapter = new LocationChooseAdapter(recyclerList, new ArrayList<>());
        // Load-more is turned off, and its footer view is given zero height and reset, so no
        // footer space is left under the last item.
        adapter.setLoadMoreEnabled(false);
        adapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        adapter.getLoadMoreHelper().reset();
        recyclerList.setAdapter(adapter);
        adapter.setData(dataList, 1);
        // Clicks pass the whole bean to the caller; with a null pullDownClickListener they are
        // ignored here.
        adapter.setPullDownItemClickListener(new PullDownListRvAdapter.OnPullDownItemClickListener(){
            @Override
            public void onItemClick(PullDownListDataBean bean) {
                String id = bean.content_id;
                String locationName = bean.content;
                if (pullDownClickListener != null) {
                    pullDownClickListener.onClick(bean);
                }
            }
        });

        // Outside touches are enabled and the popup takes focus, with a dim amount of 0.4; the
        // built popup is returned without being shown.
        return new DropDownPopup(context)
                .setContentView(contentView)
                .setAnimationStyle(R.style.OperationPopAnim)
                .setOutsideTouchable(true)
                .setFocusable(true)
                .setDimAmount(0.4f)
                .build();
    }

    /**
     * 创建通用popup
     *
     * @param context           上下文
     * @param bgResId           背景色
     * @param width             宽度 全屏 ：ViewGroup.LayoutParams.MATCH_PARENT
     * @param height            高度 包裹内容：  ViewGroup.LayoutParams.WRAP_CONTENT
     * @param dataList          数据源
     * @param pullDownClickListener     点击事件回调
     */
    public static DropDownPopup createPullDownPopup(Context context, int bgResId, int width, int height,
                                                                  ArrayList<PullDownListDataBean> dataList,
                                                                  PullDownClickListener pullDownClickListener) {

        View contentView = View.inflate(context, R.layout.popup_pull_down, null);
        LinearLayout pullLinearLayout = (LinearLayout) contentView.findViewById(R.id.pull_down_ll_content);
        pullLinearLayout.getLayoutParams().height = height;
        pullLinearLayout.getLayoutParams().width = width;
        pullLinearLayout.setBackgroundResource(bgResId);
        // Same rule as in createLocationPopup: a WRAP_CONTENT height with 8 or more items becomes
        // a fixed 320dp.
        if (height == ViewGroup.LayoutParams.WRAP_CONTENT && dataList != null && dataList.size() >= 8) {
            pullLinearLayout.getLayoutParams().height = ScreenUtils.dp2px(context, 320.0F);
        }
        RecyclerView recyclerList = (RecyclerView) contentView.findViewById(R.id.pull_down_rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerList.setLayoutManager(layoutManager);
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        recyclerList.setHasFixedSize(true);


        // Same construction as createLocationPopup except for this adapter, which takes its click
        // listener through setOnPullDownItemClickListener.
        PullDownListRvAdapter adapter = new PullDownListRvAdapter(recyclerList, new ArrayList<PullDownListDataBean>());
        adapter.setLoadMoreEnabled(false);
        adapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        adapter.getLoadMoreHelper().reset();
        recyclerList.setAdapter(adapter);
        adapter.setData(dataList, 1);
        adapter.setOnPullDownItemClickListener(new PullDownListRvAdapter.OnPullDownItemClickListener() {
            @Override
            public void onItemClick(PullDownListDataBean bean) {
                String id = bean.content_id;
                String locationName = bean.content;
                if (pullDownClickListener != null) {
                    pullDownClickListener.onClick(bean);
                }
            }
        });

        return new DropDownPopup(context)
                .setContentView(contentView)
                .setAnimationStyle(R.style.OperationPopAnim)
                .setOutsideTouchable(true)
                .setFocusable(true)
                .setDimAmount(0.4f)
                .build();
    }


    /**
     * 点击事件
     */
    public interface PullDownClickListener {
        /**
         * Receives the clicked PullDownListDataBean from the popups built by either factory
         * method.
         */
        void onClick(PullDownListDataBean data);
    }
}
