/*
 * Shows paged search results for products (type 1) or factories (type 2), chosen by the Bundle
 * that each start method puts under "value". onCreate reads the arguments, binds views and the
 * RecyclerView, sends the first request, then watches the NestedScrollView reach its bottom to
 * fetch the next page. Products page by an offset returned from the server, factories by pageNo;
 * each stops once a page brings fewer than 20 items. The requesting flag, set by each request and
 * cleared in every callback, keeps scroll events from starting overlapping requests, and
 * CustomStateWeight shows the loading, empty or error state.
 */
package com.norvarel.lansarex.ui.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.FactoryResult;
import com.norvarel.lansarex.net.bean.ProSearchResultBean;
import com.norvarel.lansarex.net.bean.ProductResult;
import com.norvarel.lansarex.net.bean.ProductStyle;
import com.norvarel.lansarex.net.bean.category.CategoryLevelSecondData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.adapter.FacSearchResultAdapter;
import com.norvarel.lansarex.ui.adapter.ProSearchResultAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 搜索结果页面（产品或工厂）
 */
public class SearchResultActivity extends FragmentActivity {

    // 搜索类型（1:产品搜索，2:工厂搜索）
    private int searchType;
    // 搜索关键字
    private String keyword;
    // 如果是产品，还需接受 CategoryLevelSecondData，和风格
    private CategoryLevelSecondData category;
    /**
     * Read only for product searches together with category; both stay null for factory searches
     * and then add nothing to the header or URL.
     */
    private ProductStyle style;
    // 搜索分类
    private int classification;

    // 返回
    private ImageView ivBack;
    // 标题
    private TextView tvTitle;
    // 关键字说明
    private TextView tvHeader;
    // 主要界面
    private RecyclerView recyclerView;
    // 状态界面
    private CustomStateWeight stateView;

    // 产品和工厂的adapter list
    private ProSearchResultAdapter productAdapter;
    /**
     * Created once in setupRecyclerView and handed to each new adapter, so retries build adapters
     * over the same list objects.
     */
    private List<ProductResult> productResults;
    private FacSearchResultAdapter factoryAdapter;
    private List<FactoryResult> factoryResults;

    // 控制加载
    private int pageNo = 1;
    private NestedScrollView scrollView;
    /**
     * Set once a page returns fewer than 20 items; the matching request method then returns at
     * once, so further scrolling sends nothing.
     */
    private boolean factoryEnd = false;
    private boolean productEnd = false;

    // 产品网络请求需要offset参数
    private int offset = 0;
    /**
     * True until a page with data arrives; only while it is true does an empty response show the
     * no-data state, while an empty later page just ends paging.
     */
    private boolean firstPage = true;
    // 是否有分页请求正在进行
    private boolean requesting = false;

    /**
     * The keyword is trimmed only when non-empty, so null or "" pass through unchanged; category
     * and style go into the Bundle through putSerializable.
     */
    public static void startWithProduct(Context context, String keyword, CategoryLevelSecondData
            category, ProductStyle style) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("keyWorld", !TextUtils.isEmpty(keyword) ? keyword.trim() : keyword);
        bundle.putSerializable("sendData", category);
        bundle.putSerializable("style", style);
        intent.putExtra("value", bundle);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim
                    .slide_out_left);
        } else {
            context.startActivity(intent);
        }

    }

    /**
     * Factory search without a classification, which parseArguments then reads as 0.
     */
    public static void startWithKeyword(Context context, String keyword) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("keyWorld", !TextUtils.isEmpty(keyword) ? keyword.trim() : keyword);
        intent.putExtra("value", bundle);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim
                    .slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Factory search that also carries classification in the same "value" Bundle.
     */
    public static void startWithClassification(Context context, String keyword, int
            classification) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("keyWorld", !TextUtils.isEmpty(keyword) ? keyword.trim() : keyword);
        bundle.putInt("classification", classification);
        intent.putExtra("value", bundle);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim
                    .slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseArguments must come before initViews, which builds the title and header from
        // searchType, keyword, category and style.
        setContentView(R.layout.activity_search_result);

        // 1. 获取参数
        parseArguments();

        // 2. 初始化
        initViews();
        // Runs before loadData because the adapters built there take the lists created here.
        setupRecyclerView();

        // 3. 加载数据
        loadData();

        // 4. 设置加载更多
        setupScrollListener();
    }

    /**
     * 加载更多的回调
     */
    private void setupScrollListener() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int
                    oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals content height minus viewport height:
                // a 3000px child in a 1200px view reaches it at scrollY 1800.
                View contentView = v.getChildAt(0);
                // 判断滚动到底部
                if (!requesting && scrollY == (contentView.getMeasuredHeight() - v.getMeasuredHeight())) {
                    // While a request is running, requesting blocks this; the page counters then
                    // move forward only in the success handlers.
                    if (searchType == 1) { // 产品
                        productAdapter.getPagingHelper().loadNextPage();
                        requestProducts();
                    } else { // 工厂
                        factoryAdapter.getPagingHelper().loadNextPage();
                        requestFactories();
                    }
                }
            }
        });
    }

    /**
     * RecyclerView初始化
     */
    private void setupRecyclerView() {
        productResults = new ArrayList<>();
        factoryResults = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off so the outer NestedScrollView does the scrolling and its bottom
        // check drives paging; auto-measure lets the list take the height of its content.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * 页面参数获取
     */
    private void parseArguments() {
        Bundle bundle = getIntent().getBundleExtra("value");

        // classification reads as 0 when absent, as with startWithProduct and startWithKeyword.
        searchType = bundle.getInt("type");
        keyword = bundle.getString("keyWorld");
        classification = bundle.getInt("classification");
        if (searchType == 1) {
            category = (CategoryLevelSecondData) bundle.getSerializable("sendData");
            style = (ProductStyle) bundle.getSerializable("style");
        }
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.search_iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.listView);
        stateView = (CustomStateWeight) findViewById(R.id.widget_state);
        stateView.setOnNetErrorViewClick(new CustomStateWeight.OnStateRetryListener() {
            @Override
            public void onRetry() {
                if (searchType == 1) {
                    loadProducts();
                } else {
                    loadFactories();
                }
            }
        });

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvHeader = (TextView) findViewById(R.id.tv_header);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);

        if (searchType == 1) {
            tvTitle.setText("产品搜索结果");
        } else {
            tvTitle.setText("工厂搜索结果");
        }

        // Builds the colored line "# keyword category style #", HTML-escaping each part so
        // characters such as < or & in the keyword show as text instead of markup. Example:
        // keyword "sofa" with no category or style gives "# sofa #".
        String tmpString = "<font color='#ffa200'>" + "# ";
        if (!TextUtils.isEmpty(keyword)) {
            tmpString += TextUtils.htmlEncode(keyword) + " ";
        }
        if (category != null) {
            tmpString += TextUtils.htmlEncode(String.valueOf(category.product_name)) + " ";
        }
        if (style != null) {
            tmpString += TextUtils.htmlEncode(String.valueOf(style.style_name)) + " ";
        }
        tmpString += "#" + "</font>";

        tvHeader.setText(Html.fromHtml("您要搜索的是" + tmpString));
        // Retries through loadData, which first puts the state view back into loading before
        // requesting again.
        stateView.setOnNetErrorViewClick(new CustomStateWeight.OnStateRetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
    }

    /**
     * 加载数据(区分产品和工厂)
     */
    private void loadData() {
        // A searchType other than 1 or 2 leaves the loading state showing and sends no request.
        stateView.setLoading(true);
        if (searchType == 1) {
            loadProducts();
        } else if (searchType == 2) {
            loadFactories();
        }
    }

    /**
     * 产品加载初始化
     */
    private void loadProducts() {
        // Each call builds a fresh adapter and footer over productResults; firstPage is reset so
        // an empty first response shows the no-data state.
        firstPage = true;
        productAdapter = new ProSearchResultAdapter(recyclerView, productResults);
        productAdapter.onAttachedToRecyclerView(recyclerView);

        LoadMoreFooter2 pagingHelper = new LoadMoreFooter2(this, recyclerView);
        productAdapter.setLoadMoreHelper(pagingHelper);

        recyclerView.setAdapter(productAdapter);
        recyclerView.setFocusable(false);
        requestProducts();
    }

    /**
     * 产品网络请求
     */
    private void requestProducts() {
        if (productEnd) return;
        // Every callback below clears requesting; the verify error does nothing else on screen,
        // while the other failures hide the header and show the network error state.
        requesting = true;
        HttpRequester<BaseResponseBean<ProSearchResultBean>> requester = new HttpRequester<>
                (this);
        Type type = new TypeToken<BaseResponseBean<ProSearchResultBean>>() {
        }.getType();
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<ProSearchResultBean>>() {
            @Override
            public void errorDueToVerify(BaseResponseBean<ProSearchResultBean> result) {
                requesting = false;
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<ProSearchResultBean> result) {
                requesting = false;
                tvHeader.setVisibility(View.GONE);
                stateView.setNetError(true);
            }

            @Override
            public void errorDueToNull(String netErrorType) {
                requesting = false;
                tvHeader.setVisibility(View.GONE);
                stateView.setNetError(true);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                requesting = false;
                tvHeader.setVisibility(View.GONE);
                stateView.setNetError(true);
            }

            @Override
            public void success(BaseResponseBean<ProSearchResultBean> result) {
                requesting = false;
                handleResult(result);
            }

            void handleResult(BaseResponseBean<ProSearchResultBean> result) {
                // 首页没有数据时显示空状态
                if (firstPage && (result.data.result == null || result.data.result.size() == 0)) {
                    stateView.setNoData(true);
                } else {
                    // The next request sends this server-supplied offset, so product paging
                    // follows the position the server reports.
                    offset = result.data.offset;
                    LogUtils.printLong("wang", "offest:" + offset);
                    tvHeader.setVisibility(View.VISIBLE);
                    // A later page with no result list counts as an empty last page.
                    if (result.data.result == null) {
                        result.data.result = new ArrayList<>();
                    }
                    // A page under 20 items is taken as the last: 20 items keeps paging open, 7
                    // ends it.
                    if (result.data.result.size() < 20) {
                        productEnd = true;
                    }
                    firstPage = false;
                    // 已登录时拼接产品详情地址
                    for (ProductResult productResult :
                            result.data.result) {
                        // Detail links are built only for logged-in users and positive ids, from
                        // the response's factory_url plus account, product and user ids as query
                        // parameters.
                        if (productResult.product_id > 0 && UserInfoManager.isLoggedIn()) {
                            productResult.product_url = result.data.factory_url + "?acc_id=" +
                                    UserInfoManager.getAccInfo().acc_id + "&product_id=" + productResult
                                    .product_id + "&user_id=" + UserInfoManager.getUserId();
                        }
                    }
                    // 赋值
                    productAdapter.setData(result.data.result);
                    // Adapter更新
                    productAdapter.notifyDataSetChanged();
                    stateView.setLoading(false);
                    pageNo++;
                }
            }
        });

        // 首先拼好固定的URL前缀
        String url = UrlConstants.homeIndexProduct;

        // Every parameter is always sent: a missing keyword leaves key_product empty and a missing
        // category or style is sent as 0. Uri.encode keeps spaces and non-ASCII keywords intact in
        // the URL.
        if (!TextUtils.isEmpty(keyword)) {
            url += ("?key_product=" + Uri.encode(keyword));
        } else {
            url += ("?key_product=");
        }
        if (category != null) {
            url += ("&category=" + category.id);
        } else {
            url += ("&category=0");
        }
        if (style != null) {
            url += ("&style=" + style.style_id);
        } else {
            url += ("&style=0");
        }

        // Adding the current time in milliseconds makes two otherwise identical requests use
        // different URLs.
        url += ("&offset=" + offset + "&time=" + System.currentTimeMillis());
        LogUtils.printLong("wang", "url:" + url);
        requester.getForType(url, type, "wang");
    }

    /**
     * 工厂网络请求
     */
    private void requestFactories() {
        // Same requesting and end rules as requestProducts, but paged by pageNo, with a plain list
        // as the response data.
        if (factoryEnd) return;
        requesting = true;
        HttpRequester<BaseResponseBean<List<FactoryResult>>> requester = new HttpRequester<>
                (this);
        Type type = new TypeToken<BaseResponseBean<List<FactoryResult>>>() {
        }.getType();
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<List<FactoryResult>>>() {
            @Override
            public void errorDueToVerify(BaseResponseBean<List<FactoryResult>> result) {
                requesting = false;
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<List<FactoryResult>> result) {
                requesting = false;
                tvHeader.setVisibility(View.GONE);
                stateView.setNetError(true);
            }

            @Override
            public void errorDueToNull(String netErrorType) {
                requesting = false;
                tvHeader.setVisibility(View.GONE);
                stateView.setNetError(true);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                requesting = false;
                tvHeader.setVisibility(View.GONE);
                stateView.setNetError(true);
            }

            @Override
            public void success(BaseResponseBean<List<FactoryResult>> result) {
                requesting = false;
                handleResult(result);
            }

            void handleResult(BaseResponseBean<List<FactoryResult>> result) {
                // A missing data list counts as a network error, while for products only the list
                // inside data is checked.
                if (result.data == null) {
                    tvHeader.setVisibility(View.GONE);
                    stateView.setNetError(true);
                } else if (firstPage && result.data.size() == 0) {
                    stateView.setNoData(true);
                } else {
                    firstPage = false;
                    tvHeader.setVisibility(View.VISIBLE);
                    // Fewer than 20 factories marks the last page. pageNo rises only when a page
                    // with data is shown, so after a failure the same page number is requested
                    // again.
                    if (result.data.size() < 20) {
                        factoryEnd = true;
                    }
                    recyclerView.setFocusable(false);
                    factoryAdapter.setData(result.data);
                    factoryAdapter.notifyDataSetChanged();
                    stateView.setLoading(false);
                    pageNo++;
                }
            }
        });
        // A null keyword sends an empty key_factory; page is pageNo, which starts at 1.
        String url = UrlConstants.homeIndexFactory + "?key_factory="
                + (keyword != null ? Uri.encode(keyword) : "") + "&page=" + pageNo
                + "&time=" + System.currentTimeMillis();
        requester.getForType(url, type, "wang");
    }

    private void loadFactories() {
        // Builds a fresh adapter and paging footer over the shared factoryResults list, then
        // requests the page for the current pageNo.
        factoryAdapter = new FacSearchResultAdapter(recyclerView, factoryResults);
        factoryAdapter.onAttachedToRecyclerView(recyclerView);
        LoadMoreFooter2 pagingHelper = new LoadMoreFooter2(this, recyclerView);
        factoryAdapter.setLoadMoreHelper(pagingHelper);

        recyclerView.setAdapter(factoryAdapter);
        requestFactories();
    }
}
