/*
 * Shows one inflated view per data item in a horizontal row, sharing the width by each item's
 * weight and giving all of them one height derived from the screen width. setData first grows the
 * cached views list by inflating layoutId until it has at least as many views as items. It then
 * calls layoutItems, which clears the children and re-adds the first list.size() cached views with
 * their weights, heights, item tags and click listeners. bindView runs only after every view is in
 * place.
 */
package com.norvarel.lansarex.ui.custom.equalLinear;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.norvarel.lansarex.R;

import java.util.ArrayList;
import java.util.List;

public class AutoWeightLinearLayoutView extends LinearLayout {

    /**
     * Cached item views, reused across setData calls; view i always serves item i, and the list
     * only grows.
     */
    public List<View> views = new ArrayList<>();

    public AutoWeightLinearLayoutView(Context context) {
        super(context);
        setHorizontalOrientation();
    }

    public AutoWeightLinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalOrientation();
    }

    public void setHorizontalOrientation() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    private <T, V> void layoutItems(List<T> list, final WeightCallback<T, V> callback) {
        removeAllViews();
        int winWidth = 0;
        for (int i = 0; i < list.size(); i++) {
            int weight = callback.getWeight(list.get(i));
            winWidth += weight;
        }
        // The base weight comes only from the first item, so an empty list throws here; setData
        // catches it after removeAllViews has already cleared the row.
        int baseWeight = callback.getBaseWeight(list.get(0));
        // Example: weights 1, 1, 2 give winWidth 4, and base weight 1 gives 4, so on a 1080 px
        // wide screen each unit is 270 px high; a base weight of 0 is treated as 1.
        float doubleScreen = (float) (1.0 * winWidth / ( baseWeight != 0 ? baseWeight : 1 ));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = (int) (dm.widthPixels / doubleScreen);
        // The height is capped at the screen height only when the width exceeds twice the screen
        // height. For example, a total weight of 0 makes doubleScreen 0, which gives an infinite
        // quotient cast to Integer.MAX_VALUE.
        int height = width > dm.heightPixels * 2 ? dm.heightPixels : width;
        for (int i = 0; i < list.size(); i++) {
            final View view = views.get(i);
            addView(view);
            int weight = callback.getWeight(list.get(i));
            // The cast is safe only because addView just attached default LinearLayout params to
            // the view, which was inflated without a parent.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.weight = weight;
            lp.width = 0;
            lp.height = height;
            view.setTag(R.id.recycler_view_item_id, list.get(i));
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onItemClick((V) view, list.get(position));
                    }
                }
            });

        }
        // Binding happens in a separate pass, so every view already has its weight, height and tag
        // when bindView sees it.
        for (int i = 0; i < list.size(); i++) {
            callback.bindView((V) views.get(i), list.get(i));
        }
    }

    /**
     * 设置数据
     *
     * @param list     数据列表
     * @param layoutId 布局id
     * @param callback 宽度回调
     * @param <T>      泛型，表示数据Item Data
     * @param <V>      泛型，表示一个Item的view
     */
    public <T, V> void setData(List<T> list, @LayoutRes int layoutId, WeightCallback<T, V> callback) {
        if (list == null || callback == null) return;
        try {
            // This is negative when there are fewer items than cached views; the extra views are
            // kept but not added.
            int size = list.size() - views.size();
            if (list.size() > views.size()) {
                for (int i = 0; i < size; i++) {
                    View view = View.inflate(getContext(), layoutId, null);
                    view.setTag(i);
                    views.add(view);
                }
            }
            layoutItems(list, callback);
        } catch (Exception e) {
            // A null list or callback returns early above, and any failure during layout is only
            // printed.
            e.printStackTrace();
        }
    }

    public interface WeightCallback<T, V> {
        int getWeight(T data);
        /**
         * 都是0的话默认是1
         * @param data
         * @return
         */
        int getBaseWeight(T data);
        void bindView(V view, T data);
        void onItemClick(V view, T data);
    }
}
