/*
 * Wraps an inflated layout holding a vertical RecyclerView list of one address level (province,
 * city or area items) and relays taps on it. The constructor inflates the layout, finds the list,
 * attaches a DistrictOptionsRvAdapter and then wires clicks, in that order, since each step uses
 * the views or adapter the step before it made. A tap marks the tapped item's name as selected in
 * the adapter. It then passes the position and item to the OnItemSelectedListener, if one is set.
 * setItems and setSelectedName let the owner refill the list or mark a row later.
 */
package com.norvarel.lansarex.ui.custom.areaoptions;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.province.DistrictAreaData;
import com.norvarel.lansarex.net.bean.province.DistrictCityData;
import com.norvarel.lansarex.net.bean.province.DistrictProvData;

import java.util.ArrayList;

public class AddressListView<T> {

    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    private DistrictOptionsRvAdapter<T> adapter;
    private ArrayList<T> items;
    private OnItemSelectedListener<T> listener;

    public AddressListView(Context context, ArrayList<T> list) {
        this.context = context;
        this.items = list;
        // Inflated with no parent, so the caller must attach getRootView() to a container for it
        // to appear.
        rootView = View.inflate(context, R.layout.fragment_address_option, null);
        initViews();
        setupRecyclerView();
        setupItemClick();
    }

    public void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.address_recyclerView);
    }

    private void setupRecyclerView() {

        //LinearLayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        //设置动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        //设置适配器
        adapter = new DistrictOptionsRvAdapter<T>(recyclerView, new ArrayList<T>());
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        //关闭加载更多助手
        adapter.setLoadMoreEnabled(false);

        adapter.setData(items, 1);

    }

    /**
     * Replaces the adapter's contents in place and redraws all rows; the selected name is kept, so
     * a row whose name matches it stays marked.
     */
    public void setItems(ArrayList<T> list) {
        adapter.getData().clear();
        adapter.getData().addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void setSelectedName(String name) {
        adapter.setSelectedName(name);
    }

    private void setupItemClick() {
        adapter.setOnItemClickListener(new DistrictOptionsRvAdapter.OnItemClickListener<T>() {

            @Override
            public void onItemClick(int position, T data) {
                // Only the three address types are handled; an item of any other type changes
                // nothing and is not reported. Each branch marks the item's own name as selected,
                // which rebinds every row so only matching rows show the mark.
                if(data instanceof DistrictProvData) {
                    String name = ((DistrictProvData)data).prov_name;
                    adapter.setSelectedName(name);
                    if(listener != null) {
                        listener.onItemSelected(position, data);
                    }
                } else if(data instanceof DistrictCityData) {
                    String name = ((DistrictCityData)data).city_name;
                    adapter.setSelectedName(name);
                    if(listener != null) {
                        listener.onItemSelected(position, data);
                    }
                } else if(data instanceof DistrictAreaData) {
                    String name = ((DistrictAreaData)data).area_name;
                    adapter.setSelectedName(name);
                    if(listener != null) {
                        listener.onItemSelected(position, data);
                    }
                }
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    public View getRootView() {
        return rootView;
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(int position, T data);
    }
}
