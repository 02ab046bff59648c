/*
 * Wraps one list level of the address picker: a RecyclerView inflated from a layout, driven by
 * AddressOptionsRvAdapter. Clicking an entry highlights it in the adapter by its name and then
 * forwards it to the optional OnItemSelectedListener. Although the class is generic, the click
 * handler recognizes only province, city and district data; entries of any other type are ignored.
 * The owner fetches the finished view with getView and places it elsewhere, and can refill the
 * list later with setItems.
 */
package com.norvarel.lansarex.ui.custom.bottomDialog;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.province.ProvinceAreaData;
import com.norvarel.lansarex.net.bean.province.ProvinceCityData;
import com.norvarel.lansarex.net.bean.province.ProvinceProvData;
import com.norvarel.lansarex.ui.adapter.AddressOptionsRvAdapter;

import java.util.ArrayList;

/**
 * 选择地址的页面.
 * 使用方法：
 * 1.实例化：构造器方法
 * 2.设置item监听器：setOnItemSelectedListener
 * 3.初始化显示：setItems
 * 3.设置选中enabled：selectByName
 * 4.取回该view，显示到其它地方：getView
 */
@SuppressWarnings("unchecked,rawtypes")
public class AddressOptionPage<T> {
	private Context context;
	private ArrayList<T> items;
	private OnItemSelectedListener<T> listener;

	private View rootView;
	private RecyclerView recyclerView;
	private AddressOptionsRvAdapter adapter;

	/**
	 * The view is inflated and fully set up here, so setItems, selectByName and getView can be
	 * called right after construction.
	 */
	public AddressOptionPage(Context context, ArrayList<T> items) {
		this.context = context;
		this.items = items;
		rootView = View.inflate(context, R.layout.fragment_address_option, null);
		bindRecyclerView();
		setupRecycler();
		setupItemClicks();
	}

	/**
	 * Step 1 绑定RecyclerView控件的id值.
	 */
	public void bindRecyclerView() {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.address_recyclerView);
	}

	/**
	 * Step 2 配置RecyclerView的显示样式并显示默认数据.
	 */
	private void setupRecycler() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);
		// The adapter starts on an empty list; the constructor's items are applied afterwards
		// through setData.
		adapter = new AddressOptionsRvAdapter(recyclerView, new ArrayList());
		recyclerView.setAdapter(adapter);
		// The load-more footer is shrunk to zero height and switched off, so only address rows
		// take up space.
		adapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
		adapter.setLoadMoreEnabled(false);
		adapter.setData(items, 1);
	}

	/**
	 * Replaces the adapter's list contents in place rather than keeping the given list; items must
	 * not be null, since ArrayList.addAll rejects null.
	 */
	public void setItems(ArrayList<T> items) {
		adapter.getData().clear();
		adapter.getData().addAll(items);
		adapter.notifyDataSetChanged();
	}

	public void selectByName(String name) {
		adapter.setSelectedName(name);
	}

	/**
	 * Step 3 设置item的点击响应事件.
	 */
	private void setupItemClicks() {
		adapter.setOnOptionClickListener(new AddressOptionsRvAdapter.OnOptionClickListener<T>() {
			@Override
			public void onOptionClick(int position, T data) {
				// Each branch highlights by the type's own name field, so the highlight and later
				// selectByName calls both match by name, not position.
				if (data instanceof ProvinceProvData) {
					String selectName = ((ProvinceProvData) data).prov_name;
					adapter.setSelectedName(selectName);
					if (listener != null) {
						listener.onItemSelected(position, data);
					}
				} else if (data instanceof ProvinceCityData) {
					String selectName = ((ProvinceCityData) data).city_name;
					adapter.setSelectedName(selectName);
					if (listener != null) {
						listener.onItemSelected(position, data);
					}
				} else if (data instanceof ProvinceAreaData) {
					String selectName = ((ProvinceAreaData) data).area_name;
					adapter.setSelectedName(selectName);
					if (listener != null) {
						listener.onItemSelected(position, data);
					}
				}
			}

		});
	}

	public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
		this.listener = listener;
	}

	public interface OnItemSelectedListener<T> {
		void onItemSelected(int position, T data);
	}

	public View getView() {
		return rootView;
	}
}
