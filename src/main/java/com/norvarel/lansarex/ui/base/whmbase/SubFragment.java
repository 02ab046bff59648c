/*
 * List fragment whose behaviour is set by a SubTab passed in its arguments: newInstance stores the
 * tab under "tab", and initArguments reads it back. The tab id picks the adapter, the empty-state
 * view and the footer. The tab's URL names the analytics page and is the base of each paged
 * request. loadData keeps the page counter, builds the URL and hands it to HttpRequester;
 * MyResultCallback turns each outcome into data through tab.parseData and forwards it to the
 * inherited requestCallback. Because onDestroy clears requestCallback, results that arrive later
 * are dropped.
 */
package com.norvarel.lansarex.ui.base.whmbase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.lansarex.delete.MineQuoteAcceptAdapter;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.recommend.UnreadMessageBean;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.adapter.FactoryListAdapter;
import com.norvarel.lansarex.ui.adapter.MineDemandFindingAdapter;
import com.norvarel.lansarex.ui.adapter.MineDemandOuttimeAdapter;
import com.norvarel.lansarex.ui.adapter.MineQuoteNotAcceptAdapter;
import com.norvarel.lansarex.ui.adapter.UnreadMsgAdapter;
import com.norvarel.lansarex.ui.base.BaseFooter;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 可复用的列表Fragment,传入一个SubTab对象,由SubTab提供数据类型、加载更多的URL以及数据解析.
 */
public class SubFragment<V, T> extends BaseRecyclerViewFragment<T> {
    /**
     * Set from the arguments in initArguments; loadData returns early while it is null.
     */
    private SubTab tab;
    /**
     * 1-based page of the last request: a refresh resets it to 1 and each pull-up adds one.
     */
    private int page;

    public List<T> getItems() {
        // Returns the inherited items list itself, not a copy.
        return items;
    }

    /**
     * The tab travels in the Bundle so it is restored when the fragment is re-created, which
     * requires SubTab to be Serializable.
     */
    public static SubFragment newInstance(SubTab tab) {
        SubFragment subFragment = new SubFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tab", tab);
        subFragment.setArguments(bundle);
        return subFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab URL serves as the analytics page name; onPause ends the same page.
        MobclickAgent.onPageStart(tab.getUrl());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tab.getUrl());
    }

    @Override
    protected void initArguments(Bundle args) {
        super.initArguments(args);
        tab = (SubTab) args.getSerializable("tab");
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter(ContainerHost home) {
        BaseRecyclerViewAdapter adapter = null;
        // Ids outside 1 to 7 leave adapter null.
        switch (tab.getTabId()) {
            case 1:
                adapter = new MineDemandFindingAdapter(recyclerView, home);
                break;
            case 2:
                adapter = new MineDemandOuttimeAdapter(recyclerView, home);
                break;
            case 3:
                adapter = new MineQuoteAcceptAdapter(recyclerView, home);
                break;
            case 4:
                adapter = new MineQuoteNotAcceptAdapter(recyclerView, home);
                break;
            case 5:
                adapter = new FactoryListAdapter(recyclerView, home);
                break;
            case 6:
            case 7:
                // Tabs 6 and 7 share one adapter type, which starts with an empty list.
                ArrayList<UnreadMessageBean> list=new ArrayList<>();
                adapter=new UnreadMsgAdapter(recyclerView,list);
                break;
        }
        return adapter;
    }


    @Override
    public void loadData(boolean pullup, boolean dbClick) {
        if (tab == null) {
            return;
        }
        //判断是否需要登录后执行
        if (!(tab.getTabId() == 6 || tab.getTabId() == 7) || !dbClick || UserInfoManager.isLoggedIn()) {
            // Reached unless the tab is 6 or 7, dbClick is true and no user is logged in; e.g. tab
            // 6 double-clicked while logged out sends nothing, while tab 6 with dbClick false
            // always loads.
            if (pullup) {
                page++;
            } else {
                page = 1;
            }

            HttpRequester requester = new HttpRequester(getActivity());
            //通过是否含有 '?' 来判断是否含有其他参数
            String url = tab.getUrl();
            // Example: base .../list?type=2 on page 3 becomes .../list?type=2&page=3&page_size=10;
            // a URL without '?' gets '?' before page instead. The page size is fixed at 10.
            if (url.contains("?")) {
                url = url + "&" + "page=" + page + "&page_size=" + "10";
            } else {
                url = url + "?" + "page=" + page + "&page_size=" + "10";
            }
            requester.getForType(url, tab.getDataType(), "");

            // Each request gets its own callback, which reads the current tab and page when the
            // result arrives.
            requester.setListener(new MyResultCallback());
        }
    }


    /**
     * Maps each HttpRequester outcome onto the inherited requestCallback; every handler checks
     * requestCallback for null because onDestroy clears it.
     */
    class MyResultCallback implements HttpRequester.ResultCallback<BaseResponseBean> {

        @Override
        public void success(BaseResponseBean result) {
            handleSuccess(result);
        }

        protected void handleSuccess(BaseResponseBean result) {
            // On a refresh with an empty result, the existing rows are cleared first so stale
            // items do not remain; parseData runs again below for the callback.
            if (refreshing && tab.parseData(result.data).size() == 0) {
                clearItems();
            }
            if (requestCallback != null) {
                requestCallback.onSuccess(tab.parseData(result.data));
            }

            //当前为未读消息tab且为第一页时, 将数据回传给宿主Activity
            if (tab.getTabId() == 6 && page == 1 && getActivity() instanceof SubFragmentCallback) {
                Bundle bundle = new Bundle();
                // The raw data, not the parsed list, goes under "msgs" with result code 1; the
                // cast throws ClassCastException if that data is not Serializable.
                bundle.putSerializable("msgs", (Serializable) result.data);
                ((SubFragmentCallback) getActivity()).onTabResult(SubFragment.this, 1, bundle);
            }
        }

        @Override
        public void errorDueToVerify(BaseResponseBean responseResult) {
            handleVerifyError(responseResult);
        }

        protected void handleVerifyError(BaseResponseBean responseResult) {
            // A verification failure is reported as no data, still passing whatever the tab parses
            // from the response.
            if (requestCallback != null) {
                requestCallback.onNoData(tab.parseData(responseResult.data));
            }
        }

        @Override
        public void errorDueToOthers(BaseResponseBean responseResult) {
            handleOtherError(responseResult);
        }

        protected void handleOtherError(BaseResponseBean responseResult) {
            // Other server errors are reported as a failed load, with the parsed data.
            if (requestCallback != null) {
                requestCallback.onLoadFailed(tab.parseData(responseResult.data));
            }
        }

        @Override
        public void errorDueToNull(String err) {
            // Passes the requester's error text on unchanged.
            if (requestCallback != null) {
                requestCallback.onMessageFailure(err);
            }
        }

        @Override
        public void failure(Call call, Response response, Exception e) {
            // Transport failures forward the call, response and exception untouched.
            if (requestCallback != null) {
                requestCallback.onNetworkError(call, response, e);
            }
        }
    }


    @Override
    protected EmptyStateView createStatusHandler(ContainerHost home) {
        EmptyStateView statusView;
        // Only tab 5 gets the factory empty view with its button; every other id uses the base
        // class's default.
        switch (tab.getTabId()) {
            case 5:
                statusView = new FactoryEmptyView(home);
                break;
            default:
                statusView = super.createStatusHandler(home);
                break;
        }
        return statusView;
    }

    @Override
    protected BaseFooter createFooter(ViewGroup parent) {
        LoadMoreFooter loadMoreFooter = null;
        // Only tab 5 gets a load-more footer; other ids return null.
        switch (tab.getTabId()) {
            case 5:
                loadMoreFooter = new LoadMoreFooter(context, parent);
                break;
        }
        return loadMoreFooter;
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so that a response arriving after destruction finds no
        // callback and is dropped.
        requestCallback = null;
        super.onDestroy();
    }

    /**
     * 用于与父容器进行结果传递
     */
    public interface SubFragmentCallback {

        /**
         * SubFragment回调结果给父容器
         *
         * @param fragment SubFragment本身
         * @param code     结果码
         * @param bundle   结果
         */
        void onTabResult(Fragment fragment, int code, Bundle bundle);
    }
}
