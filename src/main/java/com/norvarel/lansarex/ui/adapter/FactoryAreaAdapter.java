/*
 * Lists factory areas using the reward-list item layout. Each row shows the area's factory_city at
 * 16sp, or "未知区域" when it is empty, and always hides the selected-flag icon.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.factory.FactoryAreaDetailData;

import java.util.List;

/**
 * 区域适配器
 */
public class FactoryAreaAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; a null list gives zero rows.
     */
    private List<FactoryAreaDetailData> areas;

    public FactoryAreaAdapter(Context context, List<FactoryAreaDetailData> areas){
        this.context = context;
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return areas == null ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; area data is reached only through areas.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new AreaViewHolder();
            // Reuses the reward-list layout and caches its three views in an AreaViewHolder stored
            // as the tag.
            convertView = View.inflate(context, R.layout.item_popup_reward_list, null);
            viewHolder.rewardLayout = (RelativeLayout) convertView.findViewById(R.id.item_tv_rl_reward);
            viewHolder.selectedFlag = (ImageView) convertView.findViewById(R.id.item_iv_selected_flag);
            viewHolder.rewardText = (TextView) convertView.findViewById(R.id.item_tv_reward);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (AreaViewHolder) convertView.getTag();
        }
        // Hidden on every bind so a recycled row never shows a selection mark.
        viewHolder.selectedFlag.setVisibility(View.GONE);
        FactoryAreaDetailData areaDetailData = areas.get(position);
        if(areaDetailData != null){
            String area = areaDetailData.factory_city;
            // The size is set in sp on each bind so it overrides whatever size the shared layout
            // gives this text.
            viewHolder.rewardText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            viewHolder.rewardText.setText(TextUtils.isEmpty(area) ? "未知区域" : area);
        }
        return convertView;
    }

    /**
     * Field names follow the reused reward layout, although the rows show areas.
     */
    private class AreaViewHolder{
        public RelativeLayout rewardLayout;
        public ImageView selectedFlag;
        public TextView rewardText;
    }
}
