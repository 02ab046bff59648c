/*
 * Fragment base that shows a RecyclerView with pull-to-refresh, paged loading and an empty or
 * failure state. initViews wires the views, the adapter, the empty-state footer and an optional
 * paging footer; initData builds requestCallback and calls refresh. Subclasses override loadData
 * to make the request and pass results to requestCallback, whose onSuccess hands them to showData.
 * The refreshing flag decides whether a batch replaces the list (adapter notify type 1) or is
 * appended (type 2), and items mirrors those batches and is created on the first non-empty one.
 */
package com.norvarel.lansarex.ui.base.whmbase;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseFooter;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * <p>简介：通用型的RecyclerView界面的基类。
 * 提供了列表：上拉分页加载更多+下拉刷新；空状态显示+点击刷新。</p>
 */
public abstract class BaseRecyclerViewFragment<T> extends MingBaseFragment implements View.OnClickListener, ContainerHost<T> {
  /**
   * Set by refresh and cleared by showData and by each failure callback; it tells showData whether
   * the batch is a first page.
   */
  protected boolean refreshing;
  /**
   * Null until the first non-empty batch; onNetworkError takes null to mean nothing has been shown
   * yet.
   */
  protected List<T> items;
  public RecyclerView recyclerView;

  private EmptyStateView statusHandler;
  private BaseRecyclerViewAdapter<T, BaseRecyclerViewAdapter.RecyclerViewHolder> mAdapter;
  private DataListener listener;

  private SwipeRefreshLayout swipeRefresh;
  private TextView failureText;
  private ImageView failureIcon;
  private LinearLayout failureLayout;
  protected RequestCallback2 requestCallback;

  @Override
  protected int getLayoutId() {
    return R.layout.base_recyclerview_fragment;
  }

  @Override
  protected void initViews(View view) {
    recyclerView = (RecyclerView) view.findViewById(R.id.fragment_home_rv_recommend);
    swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
    failureText = (TextView) view.findViewById(R.id.mine_demand_tv_failure_tip);
    failureIcon = (ImageView) view.findViewById(R.id.mine_demand_iv_failure_tip);
    failureLayout = (LinearLayout) view.findViewById(R.id.mine_demand_ll_failure_tip);
    failureLayout.setVisibility(View.GONE);
    failureLayout.setOnClickListener(this);
    // The spinner starts on because initData calls refresh right after initViews.
    swipeRefresh.setRefreshing(true);
    swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.srl_color1), getResources().getColor(R.color.srl_color2));
    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        refresh();
      }
    });

    recyclerView.setLayoutManager(createLayoutManager());
    mAdapter = createAdapter(this);
    statusHandler = createStatusHandler(this);
    if (statusHandler == null) {
      statusHandler = new EmptyTipView(this);
    }
    // The empty-state view lives in the adapter as a footer, hidden until a refresh returns no
    // items.
    mAdapter.addFooterView(statusHandler.getView());
    statusHandler.hide();
    mAdapter.onAttachedToRecyclerView(recyclerView);
    mAdapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
      @Override
      public void onLoadMore(int itemCount) {
        // Paging goes through loadData with loadMore true and refresh false, which leaves
        // refreshing unchanged so the result is appended.
        loadData(true, false);
      }
    });
    // createFooter returns null by default, so a paging footer is set on the adapter only when a
    // subclass supplies one.
    BaseFooter pagingHelper = createFooter((ViewGroup) view.getParent());
    if (pagingHelper != null) {
      mAdapter.setLoadMoreHelper(pagingHelper);
    }
    recyclerView.setAdapter(mAdapter);
    recyclerView.setNestedScrollingEnabled(true);
  }

  @Override
  protected void initData() {
    requestCallback = new RequestCallback2<List<T>>() {
      @Override
      public void onSuccess(List<T> object) {
        failureLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
        showData(object);
      }

      @Override
      public void onNoData(List<T> object) {
        refreshing = false;
        swipeRefresh.setRefreshing(false);
        failureLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        NetworkStateUtils.showLoadFailure(getActivity(), failureIcon, failureText);
        // No data is treated as an ended session: the stored token is cleared before the login
        // screen opens.
        SpUtils.put(getActivity(), ExtraKeys.userToken, "");
        LoginStatusChecker.gotoLogin(getActivity(), null);
      }

      @Override
      public void onLoadFailed(List<T> object) {
        refreshing = false;
        swipeRefresh.setRefreshing(false);
        failureLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        NetworkStateUtils.showLoadFailure(getActivity(), failureIcon, failureText);
      }

      @Override
      public void onMessageFailure(String msg) {
        refreshing = false;
        swipeRefresh.setRefreshing(false);
        failureLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        NetworkStateUtils.showLoadFailure(getActivity(), failureIcon, failureText);
        ToastUtils.showResource(R.string.request_netword_failure_tips2);
      }

      @Override
      public void onNetworkError(Call call, Response response, Exception e) {
        refreshing = false;
        swipeRefresh.setRefreshing(false);
        // The failure layout replaces the list only when nothing has loaded yet; once items exist,
        // only the toast appears and the existing rows stay visible.
        if (items == null) {
          // Separates no connectivity from a failed request, so that a different icon and text are
          // shown.
          if (!NetworkStateUtils.isNetworkAvailable(getActivity())) {
            failureLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            NetworkStateUtils.showNetworkError(getActivity(), failureIcon, failureText);
          } else {
            failureLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            NetworkStateUtils.showLoadFailure(getActivity(), failureIcon, failureText);
          }
        }
        ToastUtils.showResource(R.string.request_netword_failure_tips1);
      }
    };
    refresh();
  }


  /**
   * A refresh with an empty list clears items, shows the empty state at the full root height and
   * collapses the footer. A non-empty refresh replaces the data, and any batch while not
   * refreshing is appended. A null batch changes no data but still clears refreshing and notifies
   * the listener.
   */
  public void showData(List<T> showData) {
    if (showData != null) {
      if (refreshing) {
        if (items != null) {
          items.clear();
        }
        if (showData.size() == 0) {
          statusHandler.showWithHeight(getRootHeight());
          hideFooter();
        } else {
          statusHandler.hide();
          // the footer an empty refresh shrank to 0px (hideFooter) takes its height again
          mAdapter.getLoadMoreHelper().createView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
          if (items == null) {
            items = new ArrayList<>();
          }
          items.addAll(showData);
          // Notify type 1 marks a refresh; the append branch below uses 2.
          mAdapter.setData(showData, 1);
        }
      } else {
        if (items == null) {
          items = new ArrayList<>();
        }
        items.addAll(showData);
        mAdapter.setData(showData, 2);
      }
    }
    refreshing = false;
    // 通知外部监听者
    if (listener != null) {
      listener.onData(showData);
    }
  }

  public abstract BaseRecyclerViewAdapter<T, BaseRecyclerViewAdapter.RecyclerViewHolder> createAdapter(ContainerHost c);

  /**
   * The flag and the spinner are set before loadData, so a callback that runs at once already sees
   * refreshing as true.
   */
  public void refresh() {
    refreshing = true;
    swipeRefresh.setRefreshing(true);
    loadData(false, true);
  }

  /**
   * 子类重写该方法加载数据。
   *
   * @param loadMore true 分页加载更多。
   * @param refresh  true 刷新数据。
   */
  protected void loadData(boolean loadMore, boolean refresh) {
  }

  protected RecyclerView.LayoutManager createLayoutManager() {
    return new LinearLayoutManager(getActivity());
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.mine_demand_ll_failure_tip:
        refresh();
        break;
    }
  }

  /**
   * Drops the row at position from items; once the last one is gone, the empty state takes the
   * full root height and the footer collapses.
   */
  @Override
  public void adjustHeight(int position) {
    items.remove(position);
    if (items.size() == 0) {
      statusHandler.showWithHeight(getRootHeight());
      hideFooter();
    }
  }


  public void clearItems() {
    if (items != null) {
      items.clear();
    }
    // Resets the adapter with an empty list as a refresh and shows the empty state; unlike
    // adjustHeight, it does not collapse the footer.
    mAdapter.setData(new ArrayList(), 1);
    mAdapter.notifyDataSetChanged();
    statusHandler.showWithHeight(getRootHeight());
  }

  /**
   * 隐藏Footer
   */
  public void hideFooter() {
    // Height 0 keeps the footer view in the list but takes no space; showData restores
    // WRAP_CONTENT on the next non-empty refresh.
    if (mAdapter.getLoadMoreHelper() instanceof BaseFooter) {
      LogUtils.debug("dev", "mAdapter.getFooter() instanceof BaseFooter");
      mAdapter.getLoadMoreHelper().createView()
              .getLayoutParams().height = 0;
      mAdapter.getLoadMoreHelper().hideView();
    }
  }

  protected EmptyStateView createStatusHandler(ContainerHost c) {
    return null;
  }

  protected BaseFooter createFooter(ViewGroup container) {
    return null;
  }

  @Override
  public Context getContext() {
    return context;
  }

  /**
   * Read when the empty state is shown, so it is 0 if the root view has not been laid out yet.
   */
  public int getRootHeight() {
    return rootView.getHeight();
  }

  public void setListener(DataListener listener) {
    this.listener = listener;
  }

  public interface DataListener<T> {
    void onData(List<T> data);
  }

  public interface RequestCallback2<L extends List> {
    void onSuccess(L object);

    void onNoData(L object);

    void onLoadFailed(L object);

    void onNetworkError(Call call, Response response, Exception e);

    void onMessageFailure(String msg);
  }
}
