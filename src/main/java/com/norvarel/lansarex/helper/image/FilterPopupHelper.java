package com.norvarel.lansarex.helper.image;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.extend.ExtendTagsDetailData;
import com.norvarel.lansarex.net.bean.recommend.DistrictFilterLevel1Data;
import com.norvarel.lansarex.net.bean.recommend.DistrictFilterLevel2Data;
import com.norvarel.lansarex.ui.custom.GrowingDistrictFilterView;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.FlexBoxTagLayout;
import com.norvarel.lansarex.ui.custom.flexBoxTag.recommendFilter.CategoryFilterTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.recommendFilter.CategoryFilterTagView;
import com.norvarel.lansarex.ui.custom.flexBoxTag.recommendFilter.TagFilterTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.recommendFilter.TagFilterTagView;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.List;

/**
 * Desc: 显示过滤菜单
 */
public class FilterPopupHelper {

    /**
     * District filter popup. maxNum is handed to setMaxAddOptionsNum. The listener may be null,
     * because every callback checks it.
     */
    public static DropDownPopup showDistrictFilterPopup(Context context, int maxNum, List<DistrictFilterLevel1Data> districtList, final OnDistrictFilterListener listener) {

        // 将布局文件填充成 View.
        View view = View.inflate(context, R.layout.popup_growing_district_filter, null);

        LinearLayout llContent = (LinearLayout) view.findViewById(R.id.pull_down_ll_content);
        final GrowingDistrictFilterView districtView = (GrowingDistrictFilterView) view.findViewById(R.id.popup_filter_content_view);

        // The content is stretched to the full display width before the popup is created.
        llContent.getLayoutParams().width = ScreenUtils.getScreenWidth();
        // The filter view is 0.70212 of the screen height, truncated. For example, a 1920 px
        // screen gives 1348.
        districtView.setCustomViewHeight((int) (ScreenUtils.getScreenHeight(context) * 0.70212d));

        districtView.setOnAddOptionsClickedListener(new GrowingDistrictFilterView.AddOptionsClickedListener() {
            @Override
            public void onAddOptionsClicked() {
                if (listener != null) {
                    listener.onAddOptionsClicked();
                }
            }
        });

        districtView.setOnChildItemClickedListener(new GrowingDistrictFilterView.ChildItemClickedListener() {
            @Override
            public void onChildItemClicked(int position, DistrictFilterLevel2Data data) {
                // A child click is forwarded, and logged, only when both data and listener are
                // non-null. Otherwise it is dropped.
                if (data != null && listener != null) {
                    listener.onChildItemClicked(data, districtView);
                    LogUtils.printLong("RecommendFilterPopupHelper", "当前点击的位置: " + position + " ---- 所点击的内容是: " + data.level2_text);
                }
            }
        });

        districtView.setOnOptionsOperatedListener(new GrowingDistrictFilterView.OptionsOperatedListener() {
            @Override
            public void onOptionsOperated(int position, DistrictFilterLevel2Data data) {
                if (data != null && listener != null) {
                    listener.onOptionOperated(data, districtView);
                }
            }
        });

        districtView.setParentData(districtList);
        districtView.setMaxAddOptionsNum(maxNum);

        final DropDownPopup popup = new DropDownPopup(context)
                .setContentView(view)
                .setAnimationStyle(R.style.FilterPopwindowAnimStyle)
                .setOutsideTouchable(true)
                .setFocusable(true)
                .setDimBackground(false)
                .build();

        // This view sits inside the content layout, so taps on it dismiss the popup in addition to
        // setOutsideTouchable.
        View viewOutside = view.findViewById(R.id.popup_filter_outside_view);
        viewOutside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        return popup;
    }

    /**
     * A null popup is ignored. Otherwise the popup must come from showDistrictFilterPopup, or the
     * cast fails.
     */
    public static void updateDistrictFilter(DropDownPopup popup, List<DistrictFilterLevel1Data> districtList) {
        if (popup != null) {
            View view = popup.findViewById(R.id.popup_filter_content_view);
            ((GrowingDistrictFilterView) view).setParentData(districtList);
        }
    }

    /**
     * Category filter popup. Each item is 0.3 of the screen width, with right margin 0.013 of the
     * width and bottom margin 0.008 of the height. On 1080×1920 that gives an item of 324, a right
     * margin of 14.04 and a bottom margin of 15.36.
     */
    public static DropDownPopup showCategoryFilterPopup(Context context, List<CategoryLevelOneData> categoryList, List<CategoryLevelOneData> selectedList, final OnCategoryFilterListener listener) {

        // 将布局文件填充成 View.
        View view = View.inflate(context, R.layout.popup_tag_filter, null);

        LinearLayout llContent = (LinearLayout) view.findViewById(R.id.pull_down_ll_content);
        final FlexBoxTagLayout tagLayout = (FlexBoxTagLayout) view.findViewById(R.id.popup_filter_content_view);

        llContent.getLayoutParams().width = ScreenUtils.getScreenWidth();
        tagLayout.setItemWidth((int) (ScreenUtils.getScreenWidth(context) * 0.3));
        tagLayout.setItemMarginRight((float) (ScreenUtils.getScreenWidth(context) * 0.013));
        tagLayout.setItemMarginBottom((float) (ScreenUtils.getScreenHeight(context) * 0.008));

        CategoryFilterTagAdapter filterTagAdapter = new CategoryFilterTagAdapter(context, categoryList, selectedList);
        tagLayout.setAdapter(filterTagAdapter);
        filterTagAdapter.setOnTagClickListener(new BaseTagAdapter.OnTagClickListener<CategoryFilterTagView, CategoryLevelOneData>() {
            @Override
            public void onTagClick(CategoryLevelOneData tagBean, CategoryFilterTagView tagView) {
                if (listener != null) {
                    listener.onCategorySelected(tagBean, tagView);
                }
            }
        });


        final DropDownPopup popup = new DropDownPopup(context)
                .setContentView(view)
                .setAnimationStyle(R.style.FilterPopwindowAnimStyle)
                .setOutsideTouchable(true)
                .setFocusable(true)
                .setDimBackground(false)
                .build();

        View viewOutside = view.findViewById(R.id.popup_filter_outside_view);
        viewOutside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        return popup;
    }

    /**
     * Category and tag popups share popup_tag_filter. The instanceof check makes this a no-op on a
     * tag popup, and a null popup is ignored.
     */
    public static void updateCategoryFilter(DropDownPopup popup, List<CategoryLevelOneData> selectedList) {
        if (popup != null) {
            FlexBoxTagLayout tagLayout = (FlexBoxTagLayout) popup.findViewById(R.id.popup_filter_content_view);

            if (tagLayout.getAdapter() instanceof CategoryFilterTagAdapter) {
                ((CategoryFilterTagAdapter) tagLayout.getAdapter()).setSelectedItems(selectedList);
            }
        }
    }

    public static DropDownPopup showTagFilterPopup(Context context, List<ExtendTagsDetailData> tagsList, List<ExtendTagsDetailData> selectedList, final OnTagFilterListener listener) {

        // 将布局文件填充成 View.
        View view = View.inflate(context, R.layout.popup_tag_filter, null);

        LinearLayout llContent = (LinearLayout) view.findViewById(R.id.pull_down_ll_content);
        final FlexBoxTagLayout tagLayout = (FlexBoxTagLayout) view.findViewById(R.id.popup_filter_content_view);

        llContent.getLayoutParams().width = ScreenUtils.getScreenWidth();
        tagLayout.setItemWidth((int) (ScreenUtils.getScreenWidth(context) * 0.3));
        tagLayout.setItemMarginRight((float) (ScreenUtils.getScreenWidth(context) * 0.013));
        tagLayout.setItemMarginBottom((float) (ScreenUtils.getScreenHeight(context) * 0.008));

        TagFilterTagAdapter filterTagAdapter = new TagFilterTagAdapter(context, tagsList, selectedList);
        tagLayout.setAdapter(filterTagAdapter);
        filterTagAdapter.setOnTagClickListener(new BaseTagAdapter.OnTagClickListener<TagFilterTagView, ExtendTagsDetailData>() {
            @Override
            public void onTagClick(ExtendTagsDetailData tagBean, TagFilterTagView tagView) {
                if (listener != null) {
                    listener.onTagSelected(tagBean, tagView);
                }
            }
        });

        final DropDownPopup popup = new DropDownPopup(context)
                .setContentView(view)
                .setAnimationStyle(R.style.FilterPopwindowAnimStyle)
                .setOutsideTouchable(true)
                .setFocusable(true)
                .setDimBackground(false)
                .build();

        View viewOutside = view.findViewById(R.id.popup_filter_outside_view);
        viewOutside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        return popup;
    }

    /**
     * This is a no-op unless the adapter is a TagFilterTagAdapter, so calling it on a category
     * popup changes nothing.
     */
    public static void updateTagFilter(DropDownPopup popup, List<ExtendTagsDetailData> selectedList) {
        if (popup != null) {
            FlexBoxTagLayout tagLayout = (FlexBoxTagLayout) popup.findViewById(R.id.popup_filter_content_view);

            if (tagLayout.getAdapter() instanceof TagFilterTagAdapter) {
                ((TagFilterTagAdapter) tagLayout.getAdapter()).setSelectedItems(selectedList);
            }
        }
    }

    /**
     * viewId must name a LinearLayout in the popup, and height is in pixels. A null popup or
     * missing layout params leaves everything unchanged.
     */
    public static void setContentHeight(DropDownPopup popup, int viewId, int height) {
        if (popup != null) {
            LinearLayout linearLayout = (LinearLayout) popup.findViewById(viewId);
            if (linearLayout.getLayoutParams() != null) {
                linearLayout.getLayoutParams().height = height;
            }
        }
    }

    /**
     * 判断PopupWindow是否正在显示
     */
    public static boolean isPopupShowing(DropDownPopup popup) {
        // Returns false when the popup is null or has no PopupWindow yet.
        if (popup != null) {
            PopupWindow popupWindow = popup.getPopupWindow();
            if (popupWindow != null) {
                return popupWindow.isShowing();
            }
        }

        return false;
    }

    /**
     * Each callback also passes the district view, so the listener can update it directly.
     */
    public interface OnDistrictFilterListener {
        void onAddOptionsClicked();

        void onOptionOperated(DistrictFilterLevel2Data operatedData, GrowingDistrictFilterView view);

        void onChildItemClicked(DistrictFilterLevel2Data clickedData, GrowingDistrictFilterView view);
    }

    public interface OnCategoryFilterListener {
        void onCategorySelected(CategoryLevelOneData recommendFilterData, CategoryFilterTagView tagView);
    }

    public interface OnTagFilterListener {
        void onTagSelected(ExtendTagsDetailData tagsDetailData, TagFilterTagView tagView);
    }
}
