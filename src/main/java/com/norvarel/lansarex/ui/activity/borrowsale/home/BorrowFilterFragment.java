/*
 * Shows one category tab's products in a two-column grid and pushes filter, region and
 * sub-category panels to the hosting activity through FilterDataView. Two request paths post JSON
 * to the same product-list URL and both end in bindResponse. loadFilterData builds a small upload
 * from the category, region and sort index. requestProducts sends an upload from buildUpload,
 * built from the last response's filters and the stored price range. The offset field is the
 * paging cursor all paths share: callers reset it to 0 to replace the list, bindResponse stores
 * the server's next offset, and -1 means no more pages. Loading starts only once the tab is
 * visible and its views exist.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowFilter;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductDetailActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.home.contract.FilterResultCallback;
import com.norvarel.lansarex.ui.activity.borrowsale.home.contract.FilterDataView;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.recyclerview.GridSpacingDecoration;
import com.norvarel.lansarex.ui.fragment.NormalBaseFragment;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.JsonFormatter;
import com.norvarel.lansarex.utils.StringTypeAdapterFactory;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BorrowFilterFragment extends NormalBaseFragment implements View.OnClickListener, FilterResultCallback {


	/**
	 * The host activity, cast in initViews; an activity that does not implement FilterDataView
	 * makes that cast throw.
	 */
	private FilterDataView callback;
	private BorrowFilterResultAdapter resultAdapter;
	/**
	 * Either the response passed in through arguments or the last one bound. buildUpload, onClick
	 * and hideLoading read it without a null check.
	 */
	private BorrowFilter.BorrowFilterResponse filterResponse;
	/**
	 * The same list object is handed to the adapter, so clearing or appending here and then
	 * calling notifyDataSetChanged updates the grid.
	 */
	private List<BorrowFilter.BorrowFilterResponse.ProductListBean.ResultBean> products;
	private BorrowFilter.BorrowFilterResponse.CategoryListBean.Level1Bean category;
	private boolean visible = false;
	private boolean viewReady = false;
	/**
	 * bindResponse drops a response while this is true. Every assignment in this class sets it
	 * false.
	 */
	private boolean pendingRefresh = false;
	/**
	 * Holds [min, max] for the price filter. It is overwritten by bindResponse from the
	 * price_range filter, and by updateSortState and onTabChanged.
	 */
	private int[] priceRange = new int[]{0, 1};
	private String selectedCategoryId;
	private TextView footerView;
	/**
	 * The tab index; only tab 0 binds a response supplied through arguments without fetching.
	 */
	private int position;
	private boolean priceFilterEnabled;
	private int offset = 0;
	/**
	 * Blocks repeated page requests from the scroll listener. It is cleared by bindResponse, or by
	 * the error path of requestProducts.
	 */
	private boolean loadingMore = false;

	/**
	 * Leaves filterResponse null, so initData fetches from the network once the tab becomes
	 * visible.
	 */
	public static BorrowFilterFragment newInstance(int position, BorrowFilter.BorrowFilterResponse.CategoryListBean.Level1Bean category) {
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putSerializable("catagory", category);
		BorrowFilterFragment fragment = new BorrowFilterFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Supplies a preloaded response, which initData reuses only while the host's current region
	 * matches it.
	 */
	public static BorrowFilterFragment newInstance(int position, BorrowFilter.BorrowFilterResponse filterResponse, BorrowFilter.BorrowFilterResponse.CategoryListBean.Level1Bean category) {
		Bundle args = new Bundle();
		args.putSerializable("data", filterResponse);
		args.putSerializable("catagory", category);
		args.putInt("position", position);
		BorrowFilterFragment fragment = new BorrowFilterFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The keys "data", "catagory" and "position" must match the ones written by newInstance.
	 */
	@Override protected void initArguments(Bundle bundle) {
		super.initArguments(bundle);
		if (bundle != null) {
			this.filterResponse = (BorrowFilter.BorrowFilterResponse) bundle.getSerializable("data");
			this.category = (BorrowFilter.BorrowFilterResponse.CategoryListBean.Level1Bean) bundle.getSerializable("catagory");
			this.position = bundle.getInt("position");
		}
	}

	@Override protected void initViews(View view) {
		super.initViews(view);

		setContentLayout(R.id.ll_content, "正在加载");
		initStateWidget(R.id.widget_state);

		// The callback is set here, so setUserVisibleHint calls made before the view exists skip
		// the host.
		callback = (FilterDataView) getActivity();

		TextView filter = (TextView) view.findViewById(R.id.tv_filter);
		filter.setOnClickListener(this);
		TextView sort = (TextView) view.findViewById(R.id.tv_sort);
		sort.setOnClickListener(this);
		TextView first = (TextView) view.findViewById(R.id.tv_first);
		first.setOnClickListener(this);

		RecyclerView mMainListView = (RecyclerView) view.findViewById(R.id.mainListView);

		//最后设置上布局管理器
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
		layoutManager.setSmoothScrollbarEnabled(true);
		layoutManager.setAutoMeasureEnabled(true);
		mMainListView.setLayoutManager(layoutManager);
		//1.设置 Item 增加、移除动画
		mMainListView.setItemAnimator(new DefaultItemAnimator());
		//2.如果可以确定每个item的高度是固定的，设置这个选项可以提高性能。
		mMainListView.setHasFixedSize(true);
		// With nested scrolling off, the outer NestedScrollView does all the scrolling, which is
		// what lets its listener detect the bottom.
		mMainListView.setNestedScrollingEnabled(false);
		// Spacing is a fraction of screen width, cast down. For example, a 1080 px wide screen
		// gives (int)(0.010666 × 1080) = (int)11.52 = 11 px both ways.
		mMainListView.addItemDecoration(new GridSpacingDecoration((int) (0.010666 * ScreenUtils.getScreenWidth(getActivity())), (int) (0.010666 * ScreenUtils.getScreenWidth(getActivity())), 2, false, 0, false, 0));

		//详情
		products = new ArrayList<>();

		resultAdapter = new BorrowFilterResultAdapter(getContext(), products);
		mMainListView.setAdapter(resultAdapter);

		stateWidget.setMinimumHeight(ScreenUtils.getScreenHeight(getActivity()) / 2);
		// This is set only after the adapter exists, so initData cannot bind into a missing list.
		viewReady = true;

		footerView = (TextView) view.findViewById(R.id.tv_footer);
		NestedScrollView nestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedSctollView);
		// 滑到底部
		nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// Fires only on exact equality with the maximum scroll. For example, with content
				// 3000 px tall and a viewport 1800 px tall, it fires at scrollY 1200.
				if (scrollY == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) {
					// 还有数据的话才刷新
					if (offset != -1 && !loadingMore) {
						loadingMore = true;
						pendingRefresh = false;
						// Passing -1, -1 toggles no filter term, so the page request keeps the
						// current selections and the current offset.
						BorrowFilter.BorrowFilterUpload filterUpload = buildUpload(-1, -1);
						requestProducts(filterUpload);
					}
				}
			}
		});
	}

	@Override protected void initData() {
		// initData runs both from the base lifecycle and from setUserVisibleHint; the flags make
		// the later of the two do the load.
		if (visible && viewReady && !pendingRefresh) {
			if (filterResponse == null) {
				loadFilterData(true);
			} else {
				// If the regions differ, or the host has no region, the list restarts at offset 0
				// with a fresh fetch. A matching region on a tab other than 0 does nothing.
				if (callback.getCurrentWarehouseRegion() != null && callback.getCurrentWarehouseRegion().region_id.equals(filterResponse.current_warehouse_region.region_id)) {
					if (0 == position) {
						bindResponse(filterResponse);
					}
				} else {
					offset = 0;
					loadFilterData(true);
				}
			}
		}
	}

	@Override public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		visible = isVisibleToUser;
		if (isVisibleToUser) {
			updateFilterPanel();
		} else {
			// Hiding a tab clears the host's filter panel with an empty list (null, 0).
			if (callback != null && viewReady) {
				callback.showFilterItem(null, 0);
			}
		}
		initData();
	}

	/**
	 * The filter list and region list come only from a bound response; sub-categories come from
	 * this tab's category.
	 */
	private void updateFilterPanel() {
		if (filterResponse != null) {
			callback.showFilterItem(filterResponse.filter_list, filterResponse.filter_selected_count);
			callback.showWarehouseRegionList(filterResponse.warehouse_region_list, filterResponse.current_warehouse_region);
		}
		if (category != null) {
			if (category.level2List != null) {
				callback.showCategoryList(category.level2List);
			}
		}
	}

	@Override protected int getLayoutId() {
		return R.layout.fragment_borrow_home_filter;
	}

	@Override public void onSortTypeSelected(int position) {
		// 刷新频道
		offset = 0;
		// The position indexes category.level2List, the same list bindSubCategories refills and
		// shows to the host.
		BorrowFilter.BorrowFilterResponse.CategoryListBean.Level2Bean sub = category.level2List.get(position);
		// Tapping an already selected sub-category clears the choice, so requests fall back to the
		// top-level category id.
		if (sub.is_selected == 1) {  // 再次点击，取消刷新当前首级频道
			selectedCategoryId = "";
		} else {
			selectedCategoryId = sub.id;  // 请求二级频道
		}
		loadFilterData(false);
	}

	private void loadFilterData(boolean showLoading) {
		// Skipped while a dialog is showing or when offset is -1; callers that want a reload set
		// offset to 0 first.
		if (!isDialogShowing() && offset != -1) {
			if (showLoading) {
				showLoading(true, true);
			} else {
				showTips("请稍等");
			}
			String url = UrlConstants.dsProductListAlt;
			Type type = new TypeToken<BaseResponseBean<BorrowFilter.BorrowFilterResponse>>() {}.getType();
			// A new Gson is built with StringTypeAdapterFactory on every call, whereas
			// requestProducts uses a plain Gson.
			Gson gson = new GsonBuilder().registerTypeAdapterFactory(new StringTypeAdapterFactory<>()).create();
			BorrowFilter.BorrowFilterUpload post = new BorrowFilter.BorrowFilterUpload();
			post.offset = offset;
			if (TextUtils.isEmpty(selectedCategoryId)) {
				post.category_id = category.id;
			} else {
				post.category_id = selectedCategoryId;
			}
			if (callback.getCurrentWarehouseRegion() != null) {
				post.region_id = callback.getCurrentWarehouseRegion().region_id;
			}

			// Only sort indexes 2 and 3 add the host's search keyword, to the style list and the
			// scene list respectively. Indexes 0, 1 and any other add nothing.
			if (callback.getSortIndex() == 0) {

			} else {
				switch (callback.getSortIndex()) {
					case 1:
						break;
					case 2:
						post.style_id_list.add(callback.getSearchKeyword());
						break;
					case 3:
						post.scene_id_list.add(callback.getSearchKeyword());
						break;
					default:
						break;
				}
			}

			String json = gson.toJson(new ActionRequest(post));
			// ExceptionCallback is given the BaseResponseBean type so that onSuccess receives the
			// parsed bean.
			HttpRequests.postUrl(getActivity(), url, json, new ExceptionCallback(type) {
				@Override public void onSuccess(Object o, Call call, Response response) {
					handleResponse((BaseResponseBean) o, call, response);
				}

				public void handleResponse(BaseResponseBean<BorrowFilter.BorrowFilterResponse> response, Call call, Response response2) {
					bindResponse(response.data);
				}

				@Override public void onDataOrNetError(ApiException error) {
					setNetError(true);
					ToastUtils.show(error.getError().getErrorMessage());
				}
			});
		}
	}

	private void showLoading(boolean loading, boolean showLoading) {
		setLoadingState(loading);
	}

	private void setEmptyState(boolean isEmpty, boolean isLoading) {
		setNoDataState(isEmpty);
	}

	private void bindResponse(BorrowFilter.BorrowFilterResponse response) {
		if (!pendingRefresh) {
			/**
			 * 隐藏掉 加载圈
			 */
			dismissDialog();
			showLoading(false, false);
			pendingRefresh = false;
			loadingMore = false;
			filterResponse = response;
			// Offset 0 means a first page: the list is replaced, and only then is the empty state
			// checked.
			if (offset == 0) {  // 列表首页数据，需要清空之前的列表数据
				products.clear();
				// 商品数据
				for (BorrowFilter.BorrowFilterResponse.ProductListBean.ResultBean info : response.product_list.result) {
					products.add(info);
				}
				setEmptyState(products.size() == 0, false);
				resultAdapter.notifyDataSetChanged();
			} else {    // 列表加载更多，需要把新数据累加
				products.addAll(response.product_list.result);
				resultAdapter.notifyDataSetChanged();
			}
			// The server's offset becomes the cursor for the next scroll request; -1 stops paging
			// and switches the footer text.
			offset = response.product_list.offset;
			if (offset == -1) {
				footerView.setText("没有更多数据");
			} else {
				footerView.setText("正在加载更多数据");
			}
			updateFilterPanel();
			// Only the first filter keyed "price_range" supplies the stored range; if there is
			// none, priceRange keeps its previous values.
			for (int i = 0; i < response.filter_list.filters.size(); i++) {
				BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean filters = response.filter_list.filters.get(i);
				if ("price_range".equals(filters.filter_key)) {
					priceRange[0] = filters.selected_min_value;
					priceRange[1] = filters.selected_max_value;
					break;
				}
			}
			bindCategories(response.category_list);
		}
	}

	/**
	 * Keeps only the level-2 entries whose parent_id equals this tab's category id. For example,
	 * parents A, B, A with category A leave two entries.
	 */
	private void bindCategories(BorrowFilter.BorrowFilterResponse.CategoryListBean categoryList) {
		List<BorrowFilter.BorrowFilterResponse.CategoryListBean.Level2Bean> items = new ArrayList<>();
		for (BorrowFilter.BorrowFilterResponse.CategoryListBean.Level2Bean item : categoryList.level_2) {
			if (category.id.equals(item.parent_id)) items.add(item);
		}
		bindSubCategories(items);
	}

	private void bindSubCategories(List<BorrowFilter.BorrowFilterResponse.CategoryListBean.Level2Bean> subs) {
		// The category's own list is replaced in place, so indexes in onSortTypeSelected match
		// what the host displays.
		category.level2List.clear();
		category.level2List.addAll(subs);
		callback.showCategoryList(category.level2List);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_first:
				offset = 0;
				// Toggles the sales-volume switch on the stored response; buildUpload then reads
				// it to choose the ordering rule.
				if (filterResponse.sales_volume_switch.is_selected == 1) {
					filterResponse.sales_volume_switch.is_selected = 0;
				} else {
					filterResponse.sales_volume_switch.is_selected = 1;
				}
				pendingRefresh = false;
				requestProducts(buildUpload(-1, -1));
				break;
			case R.id.tv_sort:
				break;
			case R.id.tv_filter:
				callback.hideProgress();
				break;
			default:
				break;
		}
	}

	@Override public void showOrderingRule(BorrowFilter.BorrowFilterResponse.OrderingRuleListBean ruleListBean) {
		offset = 0;
		BorrowFilter.BorrowFilterUpload filterUpload = buildUpload(-1, -1);
		// The chosen rule replaces whatever ordering rule buildUpload picked from the last
		// response.
		filterUpload.ordering_rule.clear();
		filterUpload.ordering_rule.add(ruleListBean.id);
		pendingRefresh = false;
		requestProducts(filterUpload);
		// The rule is marked selected only after the request has been sent.
		ruleListBean.is_selected = 1;
	}

	@Override public void hideLoading() {
		offset = 0;  // 刷新条件，刷新列表
		// Same toggle and request as tapping tv_first.
		if (filterResponse.sales_volume_switch.is_selected == 1) {
			filterResponse.sales_volume_switch.is_selected = 0;
		} else {
			filterResponse.sales_volume_switch.is_selected = 1;
		}
		pendingRefresh = false;
		requestProducts(buildUpload(-1, -1));
	}

	@Override public void onFilterRangeSelected(int start, int end) {
		offset = 0;
		pendingRefresh = false;
		// start and end are used as the filter group and term indexes whose selection buildUpload
		// flips.
		requestProducts(buildUpload(start, end));
	}

	@Override public void updateSortState(boolean enable, int start, int end) {
		offset = 0;
		// When disabled, buildUpload omits the price_range filter entirely.
		priceFilterEnabled = enable;
		priceRange[0] = start;
		priceRange[1] = end;
		pendingRefresh = false;
		requestProducts(buildUpload(-1, -1));
	}

	@Override public void onTabChanged(int start, int end) {
		offset = 0;
		// Unlike updateSortState, this always turns the price filter on.
		priceFilterEnabled = true;
		priceRange[0] = start;
		priceRange[1] = end;
		pendingRefresh = false;
		requestProducts(buildUpload(-1, -1));
	}

	@Override public void resetFilter() {
		// Reloads through loadFilterData, which rebuilds the upload without any filter terms.
		callback.showEmptyView();
		pendingRefresh = false;
		offset = 0;
		loadFilterData(false);
	}

	@Override public void showWarehouseRegion(BorrowFilter.BorrowFilterResponse.CurrentWarehouseRegionBean regionBean) {
		offset = 0;
		loadFilterData(false);
	}

	public void requestProducts(BorrowFilter.BorrowFilterUpload filterUpload) {
		// The category is set here regardless of what the caller put in the upload.
		if (TextUtils.isEmpty(selectedCategoryId)) {
			filterUpload.category_id = category.id;
		} else {
			filterUpload.category_id = selectedCategoryId;
		}
		showTips("正在加载");
		String url = UrlConstants.dsProductListAlt;
		Type type = new TypeToken<BaseResponseBean<BorrowFilter.BorrowFilterResponse>>() {}.getType();
		Gson gson = new Gson();
		String json = gson.toJson(new ActionRequest(filterUpload));
		HttpRequests.postUrl(getActivity(), url, json, new ExceptionCallback(type) {
			@Override public void onSuccess(Object o, Call call, Response response) {
				handleResponse((BaseResponseBean) o, call, response);
			}

			public void handleResponse(BaseResponseBean<BorrowFilter.BorrowFilterResponse> response, Call call, Response response2) {
				bindResponse(response.data);
			}

			@Override public void onDataOrNetError(ApiException error) {
				loadingMore = false;
				setNetError(true);
				ToastUtils.show(error.getError().getErrorMessage());
			}
		});
	}

	public BorrowFilter.BorrowFilterUpload buildUpload(int selectedGroup, int selectedChild) {
		BorrowFilter.BorrowFilterUpload upload = new BorrowFilter.BorrowFilterUpload();

		// 区域id
		upload.region_id = callback.getCurrentWarehouseRegion().region_id;

		if (filterResponse != null) {   // 获取排序规则
			// An active sales-volume switch takes precedence over the response's current ordering
			// rule.
			if (filterResponse.sales_volume_switch.is_selected == 1) {
				upload.ordering_rule.clear();
				upload.ordering_rule.add(filterResponse.sales_volume_switch.id);
			} else {
				if (filterResponse.current_ordering_rule != null) {
					if (!TextUtils.isEmpty(filterResponse.current_ordering_rule.id)) {
						upload.ordering_rule.clear();
						upload.ordering_rule.add(filterResponse.current_ordering_rule.id);
					}
				}
			}
		}
		// 获取多规则选项值
		assert filterResponse != null;
		for (int i = 0; i < filterResponse.filter_list.filters.size(); i++) {
			BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean filters = filterResponse.filter_list.filters.get(i);
			// Every filter with no terms shifts selectedGroup up by one. For example, with
			// selectedGroup 2 and filter 0 empty, the target becomes filter 3.
			if (filters.filter_constraint_term.size() == 0) {
				selectedGroup++;
			}
			// 处理价格区间
			if ("price_range".equals(filters.filter_key)) {
				if (priceFilterEnabled) {
					// The price filter's first term is edited in place with the stored range and
					// sent as the only term. The filter must have at least one term.
					BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean orgInfo = filters.filter_constraint_term.get(0);
					List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean> children = new ArrayList<>();
					orgInfo.start_at = priceRange[0];
					orgInfo.end_at = priceRange[1];
					children.add(orgInfo);
					upload.filter_list.put(filters.filter_key, children);
				}
			} else {
				for (int j = 0; j < filters.filter_constraint_term.size(); j++) {
					List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean> children = new ArrayList<>();
					BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean childItem = filters.filter_constraint_term.get(j);
					// This rule flips one term and keeps the rest. A selected term at
					// (selectedGroup, selectedChild) is left out, while an unselected term there
					// is added. All other selected terms are kept.
					if (childItem.is_selected == 1 && (i != selectedGroup || j != selectedChild)) {  // 默认选中
						children.add(childItem);
					} else if (i == selectedGroup && j == selectedChild && childItem.is_selected != 1) {
						JsonFormatter.printJson("dev", "childItem.term_id.size():" + childItem.term_id.size());
						children.add(childItem);
					}
					if (children.size() != 0) {
						// Each term is added separately, so later terms for the same key are
						// appended to the list already stored.
						if (upload.filter_list.containsKey(filters.filter_key)) {
							((List) upload.filter_list.get(filters.filter_key)).addAll(children);
						} else {
							upload.filter_list.put(filters.filter_key, children);
						}
					}
				}
			}
			upload.offset = offset;
		}
		return upload;
	}

	/**
	 * The adapter holds the caller's list without copying it, and renders one product card per
	 * entry.
	 */
	public static class BorrowFilterResultAdapter extends RecyclerView.Adapter<BorrowFilterResultAdapter.ViewHolder> {

		private List<BorrowFilter.BorrowFilterResponse.ProductListBean.ResultBean> items;
		private Context context;


		@Override public void onBindViewHolder(ViewHolder holder, int position) {
			bindItemView(holder, position);
		}

		@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemView(parent, viewType);
		}

		public BorrowFilterResultAdapter(Context context, List<BorrowFilter.BorrowFilterResponse.ProductListBean.ResultBean> items) {
			this.items = items;
			this.context = context;
		}

		public ViewHolder createItemView(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_filter_main, parent, false);
			return new ViewHolder(view);
		}

		public void bindItemView(final ViewHolder holder, int position) {
			final BorrowFilter.BorrowFilterResponse.ProductListBean.ResultBean item = items.get(position);
			holder.tv_title.setText(item.product_title);
			holder.tv_unit.setText(item.product_price_unit);
			holder.tv_price.setText(item.product_price);
			holder.tv_sale.setText("已售" + String.valueOf(item.sold_amount) + "件");
			holder.tv_locat.setText(item.warehouse_region_name + "有货");
			// The first image URL is loaded at 333 by 333, so every product needs at least one
			// image URL.
			ImageHelper.loadSlimImage(context, holder.iv, items.get(position).product_image_url.get(0), 333, 333, true, 0);
			holder.ll_content.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					// Tapping a card opens the detail page for that product's id and region.
					BorrowProductDetailActivity.launch(context, item.product_id,item.region_id);
				}
			});
		}

		@Override public int getItemCount() {
			return items.size();
		}

		/**
		 * The fields are filled by the generated ViewHolder_ViewBinding when ButterKnife.bind runs
		 * in the constructor.
		 */
		public static class ViewHolder extends RecyclerView.ViewHolder {

			@BindView(R.id.tv_title) public TextView tv_title;
			@BindView(R.id.tv_unit) public TextView tv_unit;
			@BindView(R.id.tv_price) public TextView tv_price;
			@BindView(R.id.tv_sale) public TextView tv_sale;
			@BindView(R.id.tv_locat) public TextView tv_locat;
			@BindView(R.id.iv) public ImageView iv;
			@BindView(R.id.ll_content) public LinearLayout ll_content;

			public ViewHolder(View view) {
				super(view);
				ButterKnife.bind(this, view);
			}
		}
	}

}
