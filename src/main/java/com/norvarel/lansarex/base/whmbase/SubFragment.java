/*
 * Shows one paginated list page described by a SubTab: the tab's type code selects the adapter,
 * presenter and footer controller, and its URL is both the analytics page name and the base of
 * each page request. loadPage builds the request for the current page and hands each outcome
 * (data, empty, no more data, failure, error) to the presenter, converting the response body
 * through the tab first. The tab arrives in the newInstance arguments and is read in
 * readArguments, and every other override dereferences it.
 */
package com.norvarel.lansarex.base.whmbase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.norvarel.lansarex.adapter.FactoryListAdapter;
import com.norvarel.lansarex.adapter.MineDemandFindingAdapter;
import com.norvarel.lansarex.adapter.MineDemandOuttimeAdapter;
import com.norvarel.lansarex.adapter.MineQuoteNotAcceptAdapter;
import com.norvarel.lansarex.adapter.UnreadMsgAdapter;
import com.norvarel.lansarex.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.base.FooterController;
import com.norvarel.lansarex.bean.recommend.UnreadMessageBean;
import com.norvarel.lansarex.improve.delete.MineQuoteAcceptAdapter;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.view.recyclerview.FactoryFooterController;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 子页面
 */
public class SubFragment<V, T>  extends BaseRecyclerViewFragment<T> {
    private SubTab subTab;
    /**
     * Starts at 0, so a forward load without a prior reset also asks for page 1.
     */
    private int pageIndex;

    public List<T> getData() {
        return dataList;
    }
//  静态方法初始化

    /**
     * @param tab 子页配置
     * @return 新建的 fragment
     */
    public static SubFragment newInstance(SubTab tab) {
        // The tab is stored under "tab", the key readArguments reads back.
        SubFragment fragment = new SubFragment();
        Bundle args = new Bundle();
        args.putSerializable("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired on the tab URL, so each tab is timed as its own page.
        MobclickAgent.onPageStart(subTab.getUrl());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(subTab.getUrl());
    }

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
        subTab = (SubTab) args.getSerializable("tab");
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter(AdapterCallbacks callbacks) {
        BaseRecyclerViewAdapter adapter;
        // Types 1 to 5 get adapters wired to the fragment callbacks, types 6 and 7 share an
        // unread-message adapter that starts from an empty list, and any other type yields null.
        switch (subTab.getType()) {
            case 1:// 我的需求
                adapter = new MineDemandFindingAdapter(recyclerView, callbacks);
                break;
            case 2://过期需求
                adapter = new MineDemandOuttimeAdapter(recyclerView, callbacks);
                break;
            case 3://已报价
                adapter = new MineQuoteAcceptAdapter(recyclerView, callbacks);
                break;
            case 4://未报价
                adapter = new MineQuoteNotAcceptAdapter(recyclerView, callbacks);
                break;
            case 5:
                adapter = new FactoryListAdapter(recyclerView, callbacks);
                break;
            case 6://消息的adapter
            case 7: {
                ArrayList<UnreadMessageBean> data = new ArrayList<>();
                adapter = new UnreadMsgAdapter(recyclerView, data);
                break;
            }
            default:
                adapter = null;
                break;
        }
        return adapter;
    }

    @Override
    protected DragSelectListener createPresenter(AdapterCallbacks callbacks) {
        DragSelectListener presenter;
        switch (subTab.getType()) {
            // Only type 5 gets the default list presenter; all other types inherit the base
            // choice.
            case 5:
                presenter = new DefaultListPresenter(callbacks);
                break;
            default:
                presenter = super.createPresenter(callbacks);
                break;
        }
        return presenter;
    }

    @Override
    protected FooterController createFooterHelper(ViewGroup testView) {
        FooterController footerHelper;
        switch (subTab.getType()) {
            // Only type 5 has a footer controller here; other types get null.
            case 5:
                footerHelper = new FactoryFooterController(context, testView);
                break;
            default:
                footerHelper = null;
                break;
        }
        return footerHelper;
    }

    @Override
    public void onDestroy() {
        // Cleared before super so that responses arriving after destruction are dropped by the
        // null checks in the callback.
        presenter = null;
        super.onDestroy();
    }

    @Override
    protected void loadPage(boolean goForward) {
        //获取下一页的信息,就是现在页加一，自然获取下一页数据
        if (goForward) pageIndex++;
        else pageIndex = 1;
        HttpRequest request = new HttpRequest<V>(getActivity());
        // The paging parameters are joined with & when the URL already has a query and with ?
        // otherwise; for example, on page 2 a URL without a query gains "?page=2&page_size=10".
        // Page size is fixed at 10.
        String url = subTab.getUrl().contains("?") ? subTab.getUrl() + "&page=" + pageIndex + "&page_size=10"
                : subTab.getUrl() + "?page=" + pageIndex + "&page_size=10";
        request.request(url, subTab.getResponseType(), "");
        request.setCallback(new HttpRequest.HttpCallback() {

            @Override
            public void onNoMoreData(Object baseResponse) {
                handleNoMoreData((BaseResponse) baseResponse);
            }

            @Override
            public void onEmpty(Object baseResponse) {
                handleEmpty((BaseResponse) baseResponse);
            }

            @Override
            public void onSuccess(Object baseResponse) {
                handleSuccess((BaseResponse) baseResponse);
            }

            public void handleSuccess(BaseResponse baseResponse) {
                if (presenter != null)
                    presenter.onDataLoaded(subTab.convertData(baseResponse.data));
                // Only page 1 of type 6 is reported, so later pages never reach the host; the raw
                // response data goes under "msgs" with result code 1, and only when the host
                // activity implements FragmentResultListener.
                if (subTab.getType() == 6 && pageIndex == 1)
//                    未读消息页的第一页：将未读消息返回至宿主 Activity
                    if (getActivity() instanceof FragmentResultListener) {
                        final Bundle result = new Bundle();
                        result.putSerializable("msgs", (Serializable) baseResponse.data);
                        ((FragmentResultListener) getActivity()).onFragmentResult(SubFragment.this, 1, result);
                    }
            }

            public void handleEmpty(BaseResponse baseResponse) {
                if (presenter != null)
                    presenter.onDataEmpty(subTab.convertData(baseResponse.data));
            }

            public void handleNoMoreData(BaseResponse baseResponse) {
                if (presenter != null)
                    presenter.onNoMoreData(subTab.convertData(baseResponse.data));
            }

            @Override
            public void onFailure(String msg) {
                // Failures and errors reach the presenter unconverted, since there is no response
                // body to pass through the tab.
                if (presenter != null)
                    presenter.onLoadFailed(msg);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (presenter != null)
                    presenter.onLoadError(call, response, e);
            }

        });
    }
    /** 子页级间回调 */
    public interface FragmentResultListener {

        /**
         * 子页传递数据至父级
         */
        void onFragmentResult(Fragment subFragment, int resultCode, Bundle data);
    }
}
