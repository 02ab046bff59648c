/*
 * Shows a four-column grid of recommended keywords fetched page by page from the shop keyword list
 * endpoint. The first request starts in onCreate, and later ones come from the adapter's load-more
 * listener or the status view's retry button; every path goes through loadKeywords. Two fields
 * carry state between requests: loading blocks overlapping calls, and dataOffset holds the offset
 * for the next page, with -1 meaning nothing is left to load. The response callback hands data to
 * showData, which chooses between full-page states (loading, empty, error, no network) and footer
 * states depending on whether the first page is being loaded.
 */
package com.norvarel.lansarex.ui.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.home.KeywordsData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.factory.ProKeywordRecommendRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 可推荐关键字
 */
public class ProKeywordRecommendActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;//返回键
    private MultipleStatusView statusView;//带加载条页面
    private RecyclerView keywordList;//关键字列表
    private ProKeywordRecommendRvAdapter adapter;//关键字列表适配器
    /**
     * True from the moment a request is sent until its callback has finished, so a second trigger
     * such as a scroll or retry is ignored in the meantime.
     */
    private boolean loading;//是否加载中
    /**
     * Offset sent with the next request: 0 for the first page, then whatever the server returned;
     * -1 stops all further loading, and nothing resets it.
     */
    private int dataOffset;//数据偏移量
    public ProKeywordRecommendActivity() {
    }

    /**
     * The slide transition is applied only when the context is an Activity, because
     * overridePendingTransition exists only on Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ProKeywordRecommendActivity.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_keyword_recommend);
        initViews();

        loadKeywords();
        initListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewTyped(R.id.pro_recommend_iv_back);
        statusView = (MultipleStatusView) findViewTyped(R.id.pro_recommend_status_view);
        keywordList = (RecyclerView) findViewTyped(R.id.pro_recommend_keyword_list);

        // The whole page shows a loading state until the first response arrives.
        statusView.showLoading();
        initRecyclerView();
    }

    /**
     * 属性设置
     */
    private void initRecyclerView() {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        keywordList.setHasFixedSize(true);
        keywordList.setLayoutManager(gridLayoutManager);

        adapter = new ProKeywordRecommendRvAdapter(keywordList, new ArrayList<KeywordsData.KeywordItem>());
        adapter.onAttachedToRecyclerView(keywordList);
        adapter.setAutoLoad(false);
        keywordList.setAdapter(adapter);

        adapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.getScreenWidth();

        // The currentPage argument is ignored; paging follows dataOffset alone.
        adapter.addLoadMoreListener(keywordList, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                loadKeywords();
            }
        });
    }

    /**
     * 获取推荐关键字
     */
    private void loadKeywords() {
        // Returns with no request while one is in flight or after the server has reported the end
        // of the data with -1.
        if (loading||dataOffset == -1) {
            return;
        }
        loading = true;


        Type type = new TypeToken<BaseResponseBean<KeywordsData>>() {
        }.getType();
        HashMap<String, String> param = new HashMap<>();
        // For example, the first call sends offset "0" and limit "40"; if the server then returns
        // data_offset 40, the next call sends "40".
        param.put("data_offset", dataOffset + "");
        param.put("data_limit", "40");


        HttpRequests.getWithTag("ProKeywordRecommendActivity", UrlConstants.shopKeywordList,
                param, new ExceptionCallback(type) {

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        LogUtils.printLong("ProKeywordRecommendActivity", e.getLocalizedMessage());
                        ToastUtils.show(e.getError().getMessage());
                        loading = false;
                        // With no items shown yet, or while still on the first page, the error
                        // fills the whole page and picks no-network or generic error from the
                        // connectivity check; otherwise the list stays visible and only the footer
                        // is put back into a retryable state.
                        if (adapter.getData() == null || adapter.getData().size() == 0 || dataOffset == 0) {
                            if (!NetworkStateUtils.isNetworkAvailable(ProKeywordRecommendActivity.this)) {
                                statusView.showNoNetwork();
                            } else {
                                statusView.showError();
                            }
                        } else {
                            statusView.showContent();
                            adapter.getLoadMoreHelper().retryLoad();
                            adapter.getLoadMoreHelper().loadNextPage();
                        }
                    }

                    @Override
                    public void onSuccess(Object response, Call call, Response rawResponse) {
                        // Unchecked cast; the callback was built with the
                        // BaseResponseBean<KeywordsData> type, so the parsed object is assumed to
                        // have that shape.
                        onBeanReceived((BaseResponseBean) response, call, rawResponse);
                    }

                    public void onBeanReceived(BaseResponseBean<KeywordsData> response, Call call, Response rawResponse) {
                        KeywordsData keywordsData = response.data;
                        if (keywordsData != null && keywordsData.list != null) {
                            showData(keywordsData);
                        } else {
                            // A missing list leaves dataOffset unchanged, so a later retry asks
                            // for the same offset again.
                            if (dataOffset == 0) {
                                statusView.showEmpty();
                            } else {
                                statusView.showContent();
                                adapter.getLoadMoreHelper().retryLoad();
                            }
                            adapter.getLoadMoreHelper().loadNextPage();
                        }
                        // Cleared only after the UI has been updated, so no new load can start
                        // partway through handling this response.
                        loading = false;
                    }

                });
    }

    /**
     * 关键字列表
     * @param keywordsData 关键字列表数据
     */
    private void showData(KeywordsData keywordsData) {
        // Offset returned by the server; it is stored only at the end, so the branches below still
        // test the offset of the request that just finished.
        int data_offset = keywordsData.data_offset;
        ArrayList<KeywordsData.KeywordItem> list = keywordsData.list;

        // dataOffset 0 means this response is the first page: an empty list fills the whole page
        // with the empty state, and a non-empty one uses the two-argument setData form.
        if (dataOffset == 0) {
            if (list == null || list.size() == 0) {
                statusView.showEmpty();
            } else {
                statusView.showContent();

                adapter.setData(list, 1);
                if (data_offset == -1) {
                    adapter.getLoadMoreHelper().showLoading();
                } else {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                }
            }
        } else {
            statusView.showContent();
            // On later pages an empty list does not replace visible content; only the footer
            // changes.
            if (list == null || list.size() == 0) {
                adapter.getLoadMoreHelper().showLoading();
            } else {
                adapter.setData(list);
                // With data_offset -1 the footer is set through showLoading, and the offset stored
                // below makes every later loadKeywords call return early.
                if (data_offset == -1) {
                    adapter.getLoadMoreHelper().showLoading();
                } else {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                }
            }
        }
        adapter.getLoadMoreHelper().loadNextPage();
        // Saved last, and this is the only place dataOffset changes after a successful load.
        dataOffset = data_offset;

    }

    /**
     * 点击事件
     */
    private void initListeners() {
        backButton.setOnClickListener(this);
        // Retries at the current dataOffset; after it has become -1 the retry does nothing.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadKeywords();
            }
        });
    }

    @Override
    public void onClick(View v) {
       // Only the back button is registered with this listener, so it is the only id handled.
       switch (v.getId()){
            case R.id.pro_recommend_iv_back:
                onBackPressed();
                break;
        }
    }
}
