/*
 * Builds the drop-down filter for the clue list: a screen-width panel holding a RecyclerView of
 * ClueFilterDetailData, plus a callback that passes on the chosen item and closes the popup.
 * Callers keep the returned DropDownPopup and hand it back to isFilterShowing and
 * updateFilterList. updateFilterList finds the list again by the popup_filter_list view id, so the
 * layout must keep that id.
 */
package com.norvarel.lansarex.helper.image;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.clue.ClueListData;
import com.norvarel.lansarex.ui.adapter.clue.ClueFilterRvAdapter;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 线索 筛选框
 */
public class ClueFilterPopupHelper {

    /**
     * The adapter starts empty and is filled after being attached, using setData(filterList, 1);
     * filterType is handed to the adapter as is.
     */
    public static DropDownPopup createFilterPopup(Context context, final ArrayList<ClueListData.ClueFilterDetailData> filterList,
                                                  final int filterType, final OnFilterSelectedListener listener) {
        View contentView = View.inflate(context, R.layout.popup_clue_filter, null);
        LinearLayout llContent = (LinearLayout) contentView.findViewById(R.id.pull_down_ll_content);
        RecyclerView rvFilter = (RecyclerView) contentView.findViewById(R.id.popup_filter_list);
        // 筛选对话框内容宽度根据屏幕设置
        llContent.getLayoutParams().width = ScreenUtils.getScreenWidth();
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(context);
        rvFilter.setLayoutManager(layoutManager);
        rvFilter.setItemAnimator(new DefaultItemAnimator());
        rvFilter.setHasFixedSize(true);

        ClueFilterRvAdapter filterAdapter = new ClueFilterRvAdapter(rvFilter, new ArrayList<ClueListData.ClueFilterDetailData>(),
                filterType);
        // onAttachedToRecyclerView is called by hand before setAdapter; load-more is then turned
        // off for this fixed list and the helper's footer view gets zero height.
        filterAdapter.onAttachedToRecyclerView(rvFilter);
        filterAdapter.setLoadMoreEnabled(false);
        filterAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        rvFilter.setAdapter(filterAdapter);
        // 初始化筛选数据
        filterAdapter.setData(filterList, 1);

        // The popup does not take focus and does not dim the screen; touches outside its window
        // may dismiss it, and the in-layout outside view handles taps on the blank area.
        final DropDownPopup filterPopup = new DropDownPopup(context)
                .setContentView(contentView)
                .setAnimationStyle(R.style.FilterPopwindowAnimStyle)
                .setFocusable(false)
                .setOutsideTouchable(true)
                .setDimBackground(false)
                .build();

        // 筛选选择回调
        filterAdapter.setFilterListener(new ClueFilterRvAdapter.FilterListener() {
            @Override
            public void onFilterSelected(int positionParent, ClueListData.ClueFilterDetailData data, int positionSon) {
                if (listener != null) {
                    listener.onFilterSelected(data, positionSon);
                }
                filterPopup.dismiss();
            }
        });

        // 处理空白处点击收起筛选框
        contentView.findViewById(R.id.popup_filter_outside_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPopup.dismiss();
            }
        });

        return filterPopup;
    }

    /**
     * Returns false when the popup or its PopupWindow is null, so it can be called before any
     * popup exists.
     */
    public static boolean isFilterShowing(DropDownPopup filterPopup) {
        boolean showing = false;
        if (filterPopup != null) {
            PopupWindow popupWindow = filterPopup.getPopupWindow();
            if (popupWindow != null) {
                showing = popupWindow.isShowing();
            }
        }
        return showing;
    }

    /**
     * A null popup is ignored, and the list is replaced only when the found adapter is a
     * ClueFilterRvAdapter, using the same setData(list, 1) form as at creation.
     */
    public static void updateFilterList(DropDownPopup filterPopup, ArrayList<ClueListData.ClueFilterDetailData> dataList) {
        if (filterPopup != null) {
            RecyclerView rvFilter = (RecyclerView) filterPopup.findViewById(R.id.popup_filter_list);
            if (rvFilter.getAdapter() instanceof ClueFilterRvAdapter) {
                ClueFilterRvAdapter filterAdapter = ((ClueFilterRvAdapter) rvFilter.getAdapter());
                filterAdapter.setData(dataList, 1);
            }
        }
    }

    /**
     * Receives the chosen filter item and its position within its group.
     */
    public interface OnFilterSelectedListener {
        void onFilterSelected(ClueListData.ClueFilterDetailData data, int position);
    }
}
