/*
 * Lets the user search their promoted products by keyword, page through the results, and share a
 * chosen product with the user or team passed in the starting intent. The search button stores the
 * keyword, resets the paging offset and calls searchProducts. Retry and load-more call
 * searchProducts again with the stored keyword and the current offset. Each request takes a
 * sequence number so that replies from superseded requests are dropped. A success branches on
 * whether offset is 0 and then stores the server's next offset. Tapping a result opens a share
 * dialog. Submitting it broadcasts the product with shareSourceId and closes the screen.
 */
package com.norvarel.lansarex.ui.activity.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.OppoPushHelper;
import com.norvarel.lansarex.module.cache.BsOrderSummaryManager;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.module.cache.UserOrderSummaryManager;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.ProSearchResultBean;
import com.norvarel.lansarex.net.bean.ProductResult;
import com.norvarel.lansarex.ui.adapter.ProSearchResultAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 搜索我的产品并分享给好友或群
 */
public class SharedSearchProActivity extends BaseActivity implements View.OnClickListener, ProSearchResultAdapter.OnProResultClickListener {
    /**
     * Read once in onCreate. onItemClick checks targetUser first, so if both this and targetTeam
     * are set the user dialog is used. If both are null, tapping a product does nothing.
     */
    private NimUserInfo targetUser;
    private Team targetTeam;

    private ImageView backButton;
    private TextView searchButton;
    private EditText searchInput;

    private MultipleStatusView statusView;
    private RecyclerView recyclerView;
    private ProSearchResultAdapter resultAdapter;

    /**
     * Set only by the search button. Retry and load-more reuse this stored value, not whatever is
     * currently typed in searchInput.
     */
    private String keyword;

    /**
     * 当前请求的偏移量
     */
    private int offset=0;

    /**
     * 分享目标账户,分享后随广播回传
     */
    private String shareSourceId;

    /**
     * The extras are read before the views are built, and shareSourceId is only passed through
     * unchanged into the share broadcast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_search_pro);
        Intent intent = getIntent();
        targetUser = (NimUserInfo) intent.getSerializableExtra(ExtraKeys.shareProTargetUserInfo);
        targetTeam = (Team) intent.getSerializableExtra(ExtraKeys.shareTargetTeam);
        shareSourceId = intent.getStringExtra(ExtraKeys.shareProTargetAccount);
        initViews();
        // This must run after the views are bound. The listeners here use the views and adapter
        // assigned in initViews.
        setListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewTyped(R.id.search_iv_back);
        searchButton = (TextView) findViewTyped(R.id.search_tv_button);
        searchInput = (EditText) findViewTyped(R.id.search_et_input);
        statusView = (MultipleStatusView) findViewTyped(R.id.multi_status_product);
        recyclerView = (RecyclerView) findViewTyped(R.id.content_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // The adapter starts with an empty list, so nothing shows until the first successful
        // response calls setData.
        resultAdapter = new ProSearchResultAdapter(recyclerView, new ArrayList<>(), true);
        recyclerView.setAdapter(resultAdapter);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        resultAdapter.setOnProResultClickListener(this);

        // Retry sets offset to 0 so that the reply goes through the first-page branch of
        // handleSuccess. The error-state check that picks statusView.showError() also depends on
        // offset being 0.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offset = 0;
                searchProducts(keyword);
            }
        });

        // The pull argument is only logged. The request uses the offset stored by the last
        // success, and the isRequesting gate drops it while another request is running.
        resultAdapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int pull) {
                LogUtils.printLong("SharedSearchProActivity", "下拉加载: " + pull);
                LogUtils.printLong("SharedSearchProActivity", "下拉加载时的mProResultOffset: " + offset);

                searchProducts(keyword);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.search_iv_back:
                onBackPressed();
                break;
            // 搜索
            case R.id.search_tv_button:
                // The text is trimmed first, so input made only of spaces becomes "" and gets the
                // empty-keyword toast instead of a request.
                keyword = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.show("输入的关键词不能为空");
                } else {
                    // Resetting before the request makes the response count as a first page, so it
                    // replaces the previous results instead of being added to them. A page still
                    // loading does not block it, and that page's late reply is ignored.
                    offset = 0;
                    isRequesting = false;
                    // Only a new search shows the full-screen loading state. Retry and load-more
                    // go straight to the request.
                    statusView.showLoading();
                    searchProducts(keyword);
                }
                break;
            default:
                break;
        }
    }

    private boolean isRequesting = false;

    /**
     * Incremented once per request actually sent. Each callback compares its captured seq with
     * this field. For example, if a page request got seq 3 and a new search then sends seq 4, the
     * reply to 3 returns early and changes nothing.
     */
    private int requestSeq = 0;

    /**
     * 搜索我的推广商品信息
     */
    private void searchProducts(String keyword) {
        // A call made while a request is in flight is dropped, not queued, unless a new search
        // cleared the flag. Every callback path of the latest request clears isRequesting, and any
        // new path must clear it too, or searching stops for good. On success the flag is cleared
        // only after the list and footer are updated.
        if (!isRequesting) {
            isRequesting = true;
            // Captured as final so that the anonymous callbacks below can compare it after the
            // field has moved on.
            final int seq = ++requestSeq;
            HttpRequester<BaseResponseBean<ProSearchResultBean>> httpRequester = new HttpRequester<>(this);
            Type type = new TypeToken<BaseResponseBean<ProSearchResultBean>>() {
            }.getType();
            // Only the keyword is percent-encoded, so characters such as a space or & cannot break
            // the query. For example, "a&b" is sent as "a%26b".
            String url = UrlConstants.searchKeyPromote + "?user_id=" + UserInfoManager.getUserInfo().user_id
                    + "&keyword=" + Uri.encode(keyword) + "&offset=" + offset;
            httpRequester.getForType(url, type, "searchMineProByKeyUrl");
            httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<ProSearchResultBean>>() {
                @Override
                public void errorDueToOthers(BaseResponseBean<ProSearchResultBean> productResultBeanBaseResponseBean) {
                    // Stale replies return here before reaching the handlers, so they neither
                    // touch the views nor clear isRequesting.
                    if (seq != requestSeq) return;
                    handleOtherError(productResultBeanBaseResponseBean);
                }

                @Override
                public void errorDueToVerify(BaseResponseBean<ProSearchResultBean> productResultBeanBaseResponseBean) {
                    if (seq != requestSeq) return;
                    handleVerifyError(productResultBeanBaseResponseBean);
                }

                @Override
                public void success(BaseResponseBean<ProSearchResultBean> productResultBeanBaseResponseBean) {
                    if (seq != requestSeq) return;
                    handleSuccess(productResultBeanBaseResponseBean);
                }

                // The choice between first page and later page reads the offset field when the
                // reply arrives. The isRequesting gate and the seq check together keep that value
                // equal to the offset that was sent.
                public void handleSuccess(BaseResponseBean<ProSearchResultBean> productResultBeanBaseResponseBean) {
                    ProSearchResultBean productBean = productResultBeanBaseResponseBean.data;

                    if (productBean != null) {
                        // The server's offset for the next page, stored into the field at the end
                        // of this branch. A value of -1 is treated below as the end of the list.
                        int nextOffset = productBean.offset;
                        List<ProductResult> proList = productBean.result;

                        //首次加载
                        if (offset == 0) {
                            if (proList != null && proList.size() != 0) {
                                statusView.showContent();
                                resultAdapter.setData(proList, 1);
                                // A page shorter than 20 items, or a nextOffset of -1, is taken as
                                // the last page, and the footer shows its content state. Otherwise
                                // it keeps loading so that scrolling can trigger another page. For
                                // example, 12 items ends the list, while 20 items with a positive
                                // nextOffset allows one more request.
                                if (proList.size() < 20 || nextOffset == -1) {
                                    ((LoadMoreFooter2) resultAdapter.getLoadMoreHelper()).
                                            showContent();
                                } else {
                                    ((LoadMoreFooter2) resultAdapter.getLoadMoreHelper()).
                                            showLoading();
                                }
                            } else {
                                statusView.showEmpty();
                            }
                        } else {
                            // A later page keeps the list visible even when it brings no items,
                            // and in that case the footer is set to its content state, which ends
                            // further paging.
                            statusView.showContent();
                            if (proList != null && proList.size() != 0) {
                                resultAdapter.setData(proList);
                                if (proList.size() < 20 || nextOffset == -1) {
                                    ((LoadMoreFooter2) resultAdapter.getLoadMoreHelper()).
                                            showContent();
                                } else {
                                    ((LoadMoreFooter2) resultAdapter.getLoadMoreHelper()).
                                            showLoading();
                                }
                            } else {
                                ((LoadMoreFooter2) resultAdapter.getLoadMoreHelper()).
                                        showContent();
                            }
                        }
                        // This is called after the footer state is set on every response that
                        // carries data, whether or not more pages remain.
                        resultAdapter.getLoadMoreHelper().loadNextPage();
                        //记录下一页的偏移量
                        offset = nextOffset;
                    } else {
                        // With no data in the response, a first search shows statusView.showEmpty(). A
                        // later page keeps the listed items and switches the footer to retry.
                        if (offset == 0) {
                            statusView.showEmpty();
                        } else {
                            statusView.showContent();
                            resultAdapter.getLoadMoreHelper().retryLoad();
                        }
                        resultAdapter.getLoadMoreHelper().loadNextPage();
                    }
                    isRequesting = false;
                }

                // A verify error clears the stored user info and both order summary caches,
                // unregisters push, opens the login screen with this activity, and then still
                // updates this screen's status view the same way as the other error paths.
                public void handleVerifyError(BaseResponseBean<ProSearchResultBean> productResultBeanBaseResponseBean) {
                    isRequesting = false;

                    UserInfoManager.clearUserInfo();
                    UserOrderSummaryManager.logout();
                    BsOrderSummaryManager.logout();
                    //反注册推送
                    OppoPushHelper.unregister(NorvaRelApplication.getInstance());
                    LoginStatusChecker.gotoLogin(SharedSearchProActivity.this, null);
                    // err_msg is shown directly from the response. Only this path and
                    // handleOtherError show a server message.
                    ToastUtils.show(productResultBeanBaseResponseBean.err_msg);

                    // Only a failed later page, meaning the list already holds items and offset is
                    // past 0, keeps the list and offers retry in the footer. A failed first search
                    // falls back to statusView.showError(). The same rule is repeated in each error
                    // callback below.
                    if (resultAdapter.getData() != null && resultAdapter.getData().size() != 0 && offset != 0) {
                        statusView.showContent();
                        resultAdapter.getLoadMoreHelper().retryLoad();
                        resultAdapter.getLoadMoreHelper().loadNextPage();
                    } else {
                        statusView.showError();
                    }
                }

                public void handleOtherError(BaseResponseBean<ProSearchResultBean> productResultBeanBaseResponseBean) {
                    isRequesting = false;
                    ToastUtils.show(productResultBeanBaseResponseBean.err_msg);

                    if (resultAdapter.getData() != null && resultAdapter.getData().size() != 0 && offset != 0) {
                        statusView.showContent();
                        resultAdapter.getLoadMoreHelper().retryLoad();
                        resultAdapter.getLoadMoreHelper().loadNextPage();
                    } else {
                        statusView.showError();
                    }
                }

                @Override
                public void errorDueToNull(String tip) {
                    if (seq != requestSeq) return;
                    isRequesting = false;
                    LogUtils.printLong("SharedSearchProActivity", tip);
                    if (resultAdapter.getData() != null && resultAdapter.getData().size() != 0 && offset != 0) {
                        statusView.showContent();
                        resultAdapter.getLoadMoreHelper().retryLoad();
                        resultAdapter.getLoadMoreHelper().loadNextPage();
                    } else {
                        statusView.showError();
                    }
                }

                @Override
                public void failure(Call call, Response response, Exception e) {
                    if (seq != requestSeq) return;
                    isRequesting = false;
                    LogUtils.printLong("SharedSearchProActivity", e.getMessage());
                    if (!NetworkStateUtils.isNetworkAvailable(SharedSearchProActivity.this)) {
                        ToastUtils.showResource(R.string.network_exception_tip);
                    } else {
                        LogUtils.printLong("SharedSearchProActivity", "请求失败" + e);
                        ToastUtils.showResource(R.string.request_netword_failure_tips1);
                    }
                    if (resultAdapter.getData() != null && resultAdapter.getData().size() != 0 && offset != 0) {
                        statusView.showContent();
                        resultAdapter.getLoadMoreHelper().retryLoad();
                        resultAdapter.getLoadMoreHelper().loadNextPage();
                    } else {
                        statusView.showError();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Both the back button and a completed share end through this slide-out finish rather than
        // the default back handling.
        finishActivityWithSlide(this);
    }

    @Override
    public void onItemClick(final ProductResult productResult, int position) {
        // A null item shows the "not supported" toast and opens no dialog.
        if (productResult != null) {
            if (targetUser != null) {
                // The dialog preview uses the HTML-stripped post_title. The product's own fields
                // are normalized only after the user submits.
                DialogHelper.showUserShareDialog(this, targetUser,
                        "[产品链接] " + CommonUtils.stripHtml(productResult.post_title), "",
                        new DialogHelper.ShareListener() {
                            @Override
                            public void onRemarksSubmit(String userRemarks) {
                                // Each of the four text fields gets a placeholder when empty and
                                // has its HTML stripped otherwise. This mutates the productResult
                                // object that was passed in, before it is attached to the
                                // broadcast.
                                productResult.post_title = TextUtils.isEmpty(productResult.post_title) ?
                                        "未知产品" : CommonUtils.stripHtml(productResult.post_title);
                                productResult.product_title = TextUtils.isEmpty(productResult.product_title) ?
                                        "未知产品" : CommonUtils.stripHtml(productResult.product_title);
                                productResult.post_contents = TextUtils.isEmpty(productResult.post_contents) ?
                                        "无相关产品描述" : CommonUtils.stripHtml(productResult.post_contents);
                                productResult.product_desc = TextUtils.isEmpty(productResult.product_desc) ?
                                        "无相关产品描述" : CommonUtils.stripHtml(productResult.product_desc);

                                Intent intent = new Intent();
                                // Receivers of closeMineProAction get the target account and
                                // product every time. The remark extra is present only when the
                                // user typed one, so an empty remark arrives as a missing extra
                                // rather than "".
                                intent.setAction(ActionKeys.closeMineProAction);
                                if (!TextUtils.isEmpty(userRemarks)) {
                                    intent.putExtra(ExtraKeys.shareProRemarkData, userRemarks);
                                }
                                intent.putExtra(ExtraKeys.shareProTargetAccount, shareSourceId);
                                intent.putExtra(ExtraKeys.shareProDetailData, productResult);
                                sendBroadcast(intent);

                                // The screen closes right after the broadcast. A second tap
                                // therefore cannot send the same share twice from this activity.
                                onBackPressed();
                            }
                        });
            } else if (targetTeam != null) {
                // The team branch repeats the user branch step for step. Only the dialog differs,
                // and shareSourceId is still the value passed in as the target account.
                DialogHelper.showTeamShareDialog(this, targetTeam,
                        "[产品链接] " + CommonUtils.stripHtml(productResult.post_title), "",
                        new DialogHelper.ShareListener() {
                            @Override
                            public void onRemarksSubmit(String userRemarks) {
                                productResult.post_title = TextUtils.isEmpty(productResult.post_title) ?
                                        "未知产品" : CommonUtils.stripHtml(productResult.post_title);
                                productResult.product_title = TextUtils.isEmpty(productResult.product_title) ?
                                        "未知产品" : CommonUtils.stripHtml(productResult.product_title);
                                productResult.post_contents = TextUtils.isEmpty(productResult.post_contents) ?
                                        "无相关产品描述" : CommonUtils.stripHtml(productResult.post_contents);
                                productResult.product_desc = TextUtils.isEmpty(productResult.product_desc) ?
                                        "无相关产品描述" : CommonUtils.stripHtml(productResult.product_desc);

                                Intent intent = new Intent();
                                intent.setAction(ActionKeys.closeMineProAction);
                                if (!TextUtils.isEmpty(userRemarks)) {
                                    intent.putExtra(ExtraKeys.shareProRemarkData, userRemarks);
                                }
                                intent.putExtra(ExtraKeys.shareProTargetAccount, shareSourceId);
                                intent.putExtra(ExtraKeys.shareProDetailData, productResult);
                                sendBroadcast(intent);

                                onBackPressed();
                            }
                        });
            }
        } else {
            ToastUtils.show("当前产品不支持分享");
        }
    }
}
