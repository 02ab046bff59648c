/*
 * Builds the tab strip for factory categories: one color-changing title per category showing its
 * display_name, plus a line indicator under the selected title. A tap on a title only passes its
 * index to the OnTabClickListener; the adapter does not switch the page itself.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.home.FactoryClassifyDetailData;
import com.norvarel.lansarex.ui.custom.magicalIndicator.ColorTransitionPagerTitleView;
import com.norvarel.lansarex.ui.custom.magicalIndicator.LinePagerIndicator;
import com.norvarel.lansarex.ui.custom.magicalIndicator.CommonNavigatorAdapter;
import com.norvarel.lansarex.ui.custom.magicalIndicator.IPagerIndicator;
import com.norvarel.lansarex.ui.custom.magicalIndicator.IPagerTitleView;
import com.norvarel.lansarex.ui.custom.magicalIndicator.SimplePagerTitleView;

import java.util.List;

/**
 * 厂家分类，TabAdapter
 */

public class FactoryTabAdapter extends CommonNavigatorAdapter {

    private List<FactoryClassifyDetailData> titles;

    private OnTabClickListener listener;

    public FactoryTabAdapter(List<FactoryClassifyDetailData> titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null list gives zero tabs.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // The selected color resource also colors the indicator line in getIndicator, so the
        // active title and the line match.
        SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
        titleView.setNormalColor(context.getResources().getColor(R.color.factory_list_text_color1));
        titleView.setSelectedColor(context.getResources().getColor(R.color.factory_list_text_color2));
        titleView.setTextSize(14);
        titleView.setText(titles.get(index).display_name);
        // The index is captured for each title view; with no listener set, a tap does nothing
        // here.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabClick(index);
                }
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        indicator.setColors(context.getResources().getColor(R.color.factory_list_text_color2));
        return indicator;
    }

    /**
     * 设置Tab点击监听器
     */
    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public interface OnTabClickListener {

        void onTabClick(int index);

    }
}
