/*
 * Shows the results of an image search: the source image at the top and a two-column grid of
 * matching items. The first page of results arrives in the launching Intent, and later pages are
 * fetched from the search endpoint as the user scrolls. The Intent extras fill imageUrl,
 * queryImage and searchResults, which showInitialResults renders; onNewIntent refills the same
 * fields and renders again. Tapping a result checks login and then opens either a native detail
 * page or the item's web address. The source image and the edit icon open the crop page. The order
 * button fetches a demand rule and, if quota remains, hands the image to the order page and closes
 * this one.
 */
package com.norvarel.lansarex.ui.activity.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.helper.image.OppoPushHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.module.cache.BsOrderSummaryManager;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.module.cache.UserOrderSummaryManager;
import com.norvarel.lansarex.net.bean.issue.DemandRuleDetailData;
import com.norvarel.lansarex.net.bean.issue.GetIssueDemandRuleResponseBean;
import com.norvarel.lansarex.net.bean.issue.IssueDemandRuleData;
import com.norvarel.lansarex.net.bean.search.PicSearchResultData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.activity.issue.IssueDemandActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity;
import com.norvarel.lansarex.ui.adapter.PicSearchResultRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.GridSpacingDecoration;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 图搜结果页面
 */

public class PicSearchResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initRecyclerView; bindListeners and every network callback read it, so it must
     * exist before either of them runs.
     */
    private PicSearchResultRvAdapter adapter; //适配器
    private MultipleStatusView statusView; //多状态视图
    private ImageView ivBack; //返回按钮
    private ImageView ivEdit; //截图编辑
    private ImageView ivSource; //来源图片
    private Button issueButton; //下单按钮

    private RecyclerView recyclerView; //RecyclerView
    private RelativeLayout bottomLayout; //底部布局
    private String imageUrl; //截图的URl地址
    private String imagePath; //截图的本地路径
    /**
     * Sent as the query_image parameter of every page request and read from the
     * photoSearchSourceHash extra.
     */
    private String queryImage; //图搜的关键字
    /**
     * The first page delivered in the Intent; it is null when the extra is absent, and
     * showInitialResults treats that like an empty list.
     */
    private ArrayList<PicSearchResultData> searchResults; //搜索结果集合

    /**
     * Guards loadPage so only one page request is in flight; each callback of that request sets it
     * back to false, and until one does, further loadPage calls return at once.
     */
    private boolean loading = false; //正在加载的标志
    /**
     * Chooses how a page response is applied: 0 replaces the list and reports errors on the main
     * status view, 1 puts the page in at its own number, and any other value replaces the list as
     * page 1; the load-more listener sets it to 1 before each request.
     */
    private int pageMode = 1; //页码的模式，默认为1

    /**
     * Shown only while the demand-rule request is in flight; each of that request's callbacks
     * dismisses it.
     */
    private Dialog loadingDialog; //加载框

    /**
     * Packs the source image URL, the result list and the query value into the Intent; the list
     * travels as a Serializable extra. When the context is an Activity, the slide transition is
     * applied right after starting; other contexts only start the activity.
     */
    public static void start(Context context, String searchSourceImageUrl, ArrayList<PicSearchResultData> searchResults, String queryImage) {
        Intent intent = new Intent(context, PicSearchResultActivity.class);
        intent.putExtra(ExtraKeys.photoSearchSourcePath, searchSourceImageUrl);
        intent.putExtra(ExtraKeys.photoSearchResultData, searchResults);
        intent.putExtra(ExtraKeys.photoSearchSourceHash, queryImage);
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
        setContentView(R.layout.activity_pic_search_result);
        Intent intent = getIntent();
        imageUrl = intent.getStringExtra(ExtraKeys.photoSearchSourcePath);
        // imagePath follows imageUrl. onNewIntent updates both, so cropping uses the source image
        // that is currently shown.
        imagePath = imageUrl;
        queryImage = intent.getStringExtra(ExtraKeys.photoSearchSourceHash);
        // Unchecked cast of the Serializable extra; it yields null when the extra is missing.
        searchResults = (ArrayList<PicSearchResultData>) intent.getSerializableExtra(ExtraKeys.photoSearchResultData);
        // The views must be found before initRecyclerView, which configures recyclerView and
        // statusView and creates the adapter that bindListeners then uses.
        findViews();
        initRecyclerView();
        bindListeners();

    }

    /**
     * When an existing instance receives a new Intent, the three extras overwrite the fields and
     * showInitialResults redraws the image and the list; loading and pageMode keep their current
     * values.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            imageUrl = intent.getStringExtra(ExtraKeys.photoSearchSourcePath);
            imagePath = imageUrl;
            queryImage = intent.getStringExtra(ExtraKeys.photoSearchSourceHash);
            searchResults = (ArrayList<PicSearchResultData>) intent.getSerializableExtra(ExtraKeys.photoSearchResultData);
            showInitialResults();
        }
    }

    private void findViews() {
        ivBack = findViewTyped(R.id.pic_search_result_iv_back);
        ivSource = findViewTyped(R.id.pic_search_result_iv_source);
        ivEdit = findViewTyped(R.id.pic_search_result_iv_edit);
        recyclerView = findViewTyped(R.id.content_view);
        statusView = findViewTyped(R.id.pic_search_result_status_view);
        issueButton = findViewTyped(R.id.pic_search_result_bt_issue);
        bottomLayout = findViewTyped(R.id.pic_search_result_rl_bottom);
    }

    /**
     * 初始化加载框、列表和状态视图
     */
    private void initRecyclerView() {
        // Built once here and reused by every requestIssueRule call.
        loadingDialog = DialogHelper.createTipDialog(this, "\u6b63\u5728\u83b7\u53d6\u89c4\u5219\u4e2d...");
        final GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Gaps scale with the screen: a 1080-pixel-wide screen gives (int)(0.006666 * 1080) = 7
        // pixels of spacing, and a 1920-pixel-tall screen gives (int)(0.003748 * 1920) = 7 pixels
        // of bottom spacing.
        int spacing = (int) (0.006666 * ScreenUtils.getScreenWidth(this));
        int bottom = (int) (0.003748 * ScreenUtils.getScreenHeight(this));
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing, bottom, 2, false, 0, false, 0));
        // The adapter starts with an empty list; the initial results are set at the end of this
        // method by showInitialResults.
        adapter = new PicSearchResultRvAdapter(recyclerView, new ArrayList<PicSearchResultData>());
        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {

            @Override
            public void onLoadMore(int nextPage) {
                // Forces pageMode to 1 so the response is placed at nextPage rather than replacing
                // the list.
                pageMode = 1;
                loadPage(nextPage);
            }
        });
        recyclerView.setAdapter(adapter);
        statusView.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only status value 2 triggers a retry, and that retry calls requestIssueRule
                // rather than reloading search results.
                int viewStatus = statusView.getViewStatus();
                if (viewStatus == 2) {
                    //失败时的处理
                    requestIssueRule();
                }
            }
        });

        // Must come last because it uses the adapter and statusView set up above.
        showInitialResults();
    }

    /**
     * 获取最初进入页面的数据
     */
    public void showInitialResults() {

        //此处使用Glide加载图片填充进入时的数据
        try {
            // Any exception from the image load is caught and printed, so the list below is still
            // filled even if the source image fails.
            Glide.with(this).load(imageUrl).apply(new RequestOptions().placeholder(R.drawable.picture_null_icon)).into(ivSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty list shows the empty state; otherwise the list is given to the adapter
        // as page 1, so three passed results show three cells and the content view.
        if (searchResults != null && searchResults.size() != 0) {
            adapter.setData(searchResults, 1);
            statusView.showContent();
        } else {
            statusView.showEmpty();
        }
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        ivSource.setOnClickListener(this);
        issueButton.setOnClickListener(this);
        adapter.setOnPicResultClickListener(new PicSearchResultRvAdapter.OnPicResultClickListener() {

            @Override
            public void onClick(PicSearchResultData picSearchResultData, int pos) {
                String price = picSearchResultData.price;
                String product_url = picSearchResultData.product_url;
                int id = picSearchResultData.id;
                //拦截点击事件只为了判断是否登录
                if (!LoginHelper.checkLoggedIn(PicSearchResultActivity.this)) {
                    return;
                }

                // A null or empty product_url opens the native detail page by id; any other value
                // opens that URL in a web page.
                if (TextUtils.isEmpty(product_url)) {
                    //进入原生推荐详情页面
                    RecommendDetailActivity.startWithId(PicSearchResultActivity.this, id);
                } else {
                    //打开此商品的选购页面
                    ShareHelper.openWebUrlStripped(PicSearchResultActivity.this, product_url);
                }
            }
        });
    }

    /**
     * 请求数据的方法
     *
     * @param page
     */
    public void loadPage(final int page) {
        // A call made while a request is outstanding is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;

        LogUtils.printLong("PicSearchResultActivity", "\u5f53\u524d\u6240\u52a0\u8f7d\u7684\u9875\u6570\uff1a " + page);
        HttpRequester requester = new HttpRequester(this);
        HttpParams params = new HttpParams();
        // Pages differ only by the page parameter; queryImage and a page_count of 20 stay the same
        // on every request.
        params.put("query_image", queryImage, new boolean[0]);
        params.put("page", page, new boolean[0]);
        params.put("page_count", 20, new boolean[0]);

        // The anonymous TypeToken subclass keeps the full generic type, so the response can be
        // parsed into a list of PicSearchResultData inside BaseResponseBean.
        Type type = new TypeToken<BaseResponseBean<ArrayList<PicSearchResultData>>>() {
        }.getType();
        requester.postForType(UrlConstants.searchImage, params, type, "PicSearchResultActivity");

        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<ArrayList<PicSearchResultData>>>() {

            @Override
            public void success(BaseResponseBean<ArrayList<PicSearchResultData>> responseBean) {
                handleSuccess(responseBean);
            }

            @Override
            public void errorDueToNull(String error) {
                loading = false;
                LogUtils.printLong("PicSearchResultActivity", error);
                //如果是下拉刷新的情况，直接调用状态，如果是滑动加载的情况，则不改变原有的数据
                if (adapter.getData() == null || adapter.getData().size() == 0 || pageMode == 0) {
                    statusView.showError();
                } else {
                    statusView.showContent();
                    adapter.getLoadMoreHelper().retryLoad();
                    adapter.getLoadMoreHelper().loadNextPage();
                }
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<ArrayList<PicSearchResultData>> responseBean) {
                handleVerifyError(responseBean);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<ArrayList<PicSearchResultData>> responseBean) {
                handleOtherError(responseBean);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                loading = false;
                LogUtils.printLong("PicSearchResultActivity", e.getMessage());
                //网络连接问题，对于Android来说，通常是无法连接到网络，
                // 此时可以提示用户：“请检查网络是否可用”，进行其他界面的跳转或者其他需要的操作
                if (!NetworkStateUtils.isNetworkAvailable(PicSearchResultActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("PicSearchResultActivity", "\u8bf7\u6c42\u5931\u8d25" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
                //如果是下拉刷新的情况，直接调用状态，如果是滑动加载的情况，则不改变原有的数据
                if (adapter.getData() == null || adapter.getData().size() == 0 || pageMode == 0) {
                    statusView.showError();
                } else {
                    statusView.showContent();
                    adapter.getLoadMoreHelper().retryLoad();
                    adapter.getLoadMoreHelper().loadNextPage();
                }
            }

            // Example: in mode 1, page 2 returning 20 items calls setData(items, 2) and shows the
            // footer's content state; in modes 0 and other, results replace the list as page 1.
            public void handleSuccess(BaseResponseBean<ArrayList<PicSearchResultData>> responseBean) {
                loading = false;

                ArrayList<PicSearchResultData> picSearchResultData = responseBean.data;
                //如果是下拉刷新，则向适配器中直接添加数据，并在页码中归为1，由于只加载一页，将其主状态改为显示成功
                if (pageMode == 0) {
                    if (picSearchResultData == null || picSearchResultData.size() == 0) {
                        statusView.showEmpty();
                    } else {
                        adapter.setData(picSearchResultData, 1);
                        ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                        statusView.showContent();
                    }
                } else if (pageMode == 1) {//默认，并且执行此方法
                    // An empty page in mode 1 leaves the main view and the items unchanged and
                    // only switches the footer to its loading state.
                    if (picSearchResultData == null || picSearchResultData.size() == 0) {
                        ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                    } else {
                        statusView.showContent();
                        adapter.setData(picSearchResultData, page);
                        ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                    }
                } else {//如果是点击下拉刷新按钮
                    if (picSearchResultData == null || picSearchResultData.size() == 0) {
                        statusView.showEmpty();
                    } else {
                        adapter.setData(picSearchResultData, 1);
                        statusView.showContent();
                        ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                    }
                }
                // Runs after every branch, including empty results.
                adapter.getLoadMoreHelper().loadNextPage();
            }

            public void handleOtherError(BaseResponseBean<ArrayList<PicSearchResultData>> responseBean) {
                loading = false;
                // Shows the server's err_msg, then applies the same failure rule as the other
                // error paths.
                ToastUtils.show(responseBean.err_msg);
                //如果是下拉刷新的情况，直接调用状态，如果是滑动加载的情况，则不改变原有的数据
                if (adapter.getData() == null || adapter.getData().size() == 0 || pageMode == 0) {
                    statusView.showError();
                } else {
                    statusView.showContent();
                    adapter.getLoadMoreHelper().retryLoad();
                    adapter.getLoadMoreHelper().loadNextPage();
                }
            }

            // Clears the cached user and order-summary data, unregisters push for the application
            // context and sends the user to login before showing err_msg. The list then follows
            // the shared failure rule.
            public void handleVerifyError(BaseResponseBean<ArrayList<PicSearchResultData>> responseBean) {
                loading = false;
                UserInfoManager.clearUserInfo();
                UserOrderSummaryManager.logout();
                BsOrderSummaryManager.logout();
                OppoPushHelper.unregister(NorvaRelApplication.getInstance());
                LoginStatusChecker.gotoLogin(PicSearchResultActivity.this, null);
                ToastUtils.show(responseBean.err_msg);
                //如果是下拉刷新的情况，直接调用状态，如果是滑动加载的情况，则不改变原有的数据
                if (adapter.getData() == null || adapter.getData().size() == 0 || pageMode == 0) {
                    statusView.showError();
                } else {
                    statusView.showContent();
                    adapter.getLoadMoreHelper().retryLoad();
                    adapter.getLoadMoreHelper().loadNextPage();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The edit icon and the source image share the crop action.
        switch (view.getId()) {

            case R.id.pic_search_result_iv_back://返回按钮
                finishActivityWithSlide(PicSearchResultActivity.this);
                break;
            case R.id.pic_search_result_iv_edit://图片编辑
            case R.id.pic_search_result_iv_source:
                openCrop();
                break;
            case R.id.pic_search_result_bt_issue://下单类生成
                requestIssueRule();
                break;
        }
    }

    /**
     * 打开截图剪裁页面
     */
    private void openCrop() {
        // imagePath always equals imageUrl here, since both are assigned together.
        CropPictureActivity.start(PicSearchResultActivity.this, imagePath);

    }

    /**
     * Called from the order button and from the status view's retry. The dialog is shown before
     * the request, and each callback below dismisses it first.
     */
    private void requestIssueRule() {
        loadingDialog.show();
        HttpRequester requester = new HttpRequester(this);
        requester.getForClass(UrlConstants.demandRuleGet, GetIssueDemandRuleResponseBean.class, "PicSearchResultActivity");
        requester.setListener(new HttpRequester.ResultCallback<GetIssueDemandRuleResponseBean>() {

            @Override
            public void errorDueToNull(String error) {
                loadingDialog.dismiss();
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
                LogUtils.printLong("PicSearchResultActivity", error);
            }

            @Override
            public void errorDueToVerify(GetIssueDemandRuleResponseBean responseBean) {
                handleVerifyError(responseBean);
            }

            @Override
            public void errorDueToOthers(GetIssueDemandRuleResponseBean responseBean) {
                handleOtherError(responseBean);
            }

            @Override
            public void success(GetIssueDemandRuleResponseBean responseBean) {
                handleSuccess(responseBean);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                ToastUtils.showResource(R.string.request_netword_failure_tips1);
                LogUtils.printLong("PicSearchResultActivity", e.getMessage());
            }

            public void handleSuccess(GetIssueDemandRuleResponseBean responseBean) {
                loadingDialog.dismiss();
                IssueDemandRuleData ruleData = responseBean.data;
                if (ruleData != null) {
                    DemandRuleDetailData demand_rule = ruleData.demand_rule;
                    if (demand_rule != null) {
                        // Equal commit and released counts mean no quota is left: 5 and 5 shows
                        // released_demand_text, while 3 and 5 opens the order page. A null
                        // demand_rule shows nothing beyond closing the dialog.
                        if (demand_rule.demand_commit_len == demand_rule.released_demand_len) {
                            //说明剩余数量为0
                            ToastUtils.show(demand_rule.released_demand_text);
                        } else {
                            //还有剩余，可以进行下单
                            openIssueDemand(ruleData);
                        }
                    }
                } else {
                    // Missing rule data is reported with the same message as a null response.
                    ToastUtils.showResource(R.string.request_netword_failure_tips2);
                }
            }

            public void handleVerifyError(GetIssueDemandRuleResponseBean responseBean) {
                loadingDialog.dismiss();
                // Unlike the search's verify handler, this one only redirects to login and does
                // not clear cached user data.
                LoginStatusChecker.gotoLogin(PicSearchResultActivity.this, null);
                ToastUtils.show(responseBean.err_msg);
            }

            public void handleOtherError(GetIssueDemandRuleResponseBean responseBean) {
                loadingDialog.dismiss();
                // 其它错误提示
                ToastUtils.show(responseBean.err_msg);
            }
        });
    }

    /**
     * 获取下单的规则成功后，打开添加订单页面
     *
     * @param ruleData
     */
    private void openIssueDemand(IssueDemandRuleData ruleData) {
        // Passes the latest imageUrl.
        IssueDemandActivity.launch(this, imageUrl, ruleData);
        // Finishing after the launch removes this page from the back stack, so going back from the
        // order page does not return here.
        finish();//关闭进入的图搜的结果页面
    }
}
