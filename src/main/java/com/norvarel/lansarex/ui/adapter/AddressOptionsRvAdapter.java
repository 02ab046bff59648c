/*
 * Lists address options of one level, namely provinces, cities or areas, showing each item's name
 * and a status icon on the row whose name matches the selected name. The item's type is found at
 * bind time with instanceof checks, and an item of any other type leaves the name and icon as the
 * recycled view had them. setSelectedName stores a name and rebinds all rows. A row tap shows that
 * row's icon and then passes the position and item to the listener.
 */
package com.norvarel.lansarex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.province.ProvinceAreaData;
import com.norvarel.lansarex.net.bean.province.ProvinceCityData;
import com.norvarel.lansarex.net.bean.province.ProvinceProvData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * 地址列表
 */

public class AddressOptionsRvAdapter<T> extends BaseRecyclerViewAdapter<T, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private OnOptionClickListener<T> listener;
    /**
     * Matched by exact string equality against the item's name; a null or empty value marks no
     * row.
     */
    private String selectedName;
    private RelativeLayout contentLayout;
    private TextView nameView;
    private ImageView statusView;

    public AddressOptionsRvAdapter(RecyclerView recyclerView, List<T> data) {
        super(recyclerView, data);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final T item, final int position) {
        contentLayout = (RelativeLayout) holder.findViewCached(R.id.address_content);
        nameView = (TextView) holder.findViewCached(R.id.address_name);
        statusView = (ImageView) holder.findViewCached(R.id.address_status);
        // The three branches differ only in which name field they read; for example, with
        // selectedName "A", only the ProvinceProvData row whose prov_name is "A" shows its icon,
        // and every other province row hides it.
        if (item instanceof ProvinceProvData){
            String provName = ((ProvinceProvData) item).prov_name;
            nameView.setText(provName);
            if (!TextUtils.isEmpty(selectedName) && selectedName.equals(((ProvinceProvData) item).prov_name)){
                statusView.setVisibility(View.VISIBLE);
            }else {
                statusView.setVisibility(View.GONE);
            }
        }else if (item instanceof ProvinceCityData){
            String cityName = ((ProvinceCityData) item).city_name;
            nameView.setText(cityName);
            if (!TextUtils.isEmpty(selectedName) && selectedName.equals(((ProvinceCityData) item).city_name)){
                statusView.setVisibility(View.VISIBLE);
            }else {
                statusView.setVisibility(View.GONE);
            }
        }else if (item instanceof ProvinceAreaData){
            String areaName = ((ProvinceAreaData) item).area_name;
            nameView.setText(areaName);
            if (!TextUtils.isEmpty(selectedName) && selectedName.equals(((ProvinceAreaData) item).area_name)){
                statusView.setVisibility(View.VISIBLE);
            }else {
                statusView.setVisibility(View.GONE);
            }
        }
        // A final local copy is needed for the anonymous listener, and it pins this row's icon,
        // because the statusView field is overwritten by the next bind.
        final ImageView rowStatusView = statusView;
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is shown before the listener runs, so the tapped row is marked even
                // when no listener is set.
                rowStatusView.setVisibility(View.VISIBLE);
                if (listener != null){
                    listener.onOptionClick(position,item);
                }
            }
        });
    }

    /**
     * notifyDataSetChanged rebinds every row, so each row re-runs the name comparison against the
     * new value.
     */
    public void setSelectedName(String name){
        selectedName = name;
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_address_options;
    }

    /**
     * The parameter is the raw OnOptionClickListener type, so the item type that onOptionClick
     * receives is not checked against T at compile time.
     */
    public void setOnOptionClickListener(OnOptionClickListener clickListener) {
        this.listener = clickListener;
    }

    public interface OnOptionClickListener<T> {
        void onOptionClick(int position, T data);
    }
}
