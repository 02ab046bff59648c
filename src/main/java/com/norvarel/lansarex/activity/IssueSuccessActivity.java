/*
 * Shows the result screen after publishing, in one of three forms chosen by the intent action: a
 * demand, an extend post, or a product. onCreate reads the matching serialized extra and fills the
 * shared fields shareTitle, shareText, images and targetUrl, then updateViews sets the tip texts
 * and sends an ACTION_ISSUE_SUCCESS broadcast. Those fields are later read by share, which posts
 * to WeChat friends or Moments, while the detail button opens the page that matches the same
 * action. Any other action leaves the share fields unset, so share uses its default text, title
 * and image.
 */
package com.norvarel.lansarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.bean.extend.ExtendTagsDetailData;
import com.norvarel.lansarex.bean.factory.IssuedProductInfoData;
import com.norvarel.lansarex.bean.issue.IssueDemandResponseData;
import com.norvarel.lansarex.bean.issue.IssueExtendResponseData;
import com.norvarel.lansarex.utils.BroadcastActions;
import com.norvarel.lansarex.utils.ClickUtils;
import com.norvarel.lansarex.utils.Constants;
import com.norvarel.lansarex.utils.LogUtil2;
import com.norvarel.lansarex.utils.PrefUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Description: 发布成功页面
 */
public class IssueSuccessActivity extends BaseActivity implements View
        .OnClickListener {

    private ImageButton closeButton;
    private TextView tipText1;
    private TextView tipText2;
    private TextView tipText3;
    private TextView skipDetailView; // 跳转详情页的按钮
    private LinearLayout wechatLayout;
    private LinearLayout wecircleLayout;
    private Button syncButton;

    /**
     * Decides every branch in onCreate, updateViews and onClick; an action matching none of the
     * three constants keeps the layout's own texts and makes the detail button do nothing.
     */
    private String action; // 跳转前的页面
    private String shareText; // 要分享的内容
    private String shareTitle; // 要分享的标题
    /**
     * Its first entry becomes the share image; null or empty means share uses the fixed app logo.
     */
    private List<String> images; // 要分享的图片
    /**
     * Base share URL with the published item's id appended, e.g. postId 57 gives EXTEND_SHARE_URL
     * + "57".
     */
    private String targetUrl; // 要分享的地址

    private IssuedProductInfoData productData; // 产品信息数据
    private IssueDemandResponseData demandData; // 求购信息数据
    private IssueExtendResponseData extendData; // 推广信息数据

    private int demandId; // 求购ID
    /**
     * Read from the intent only in the extend branch; in the other branches it keeps its default
     * of 0.
     */
    private int remainingCount; // 剩余次数
    private int postId; // 帖子ID
    private PlatformActionListener shareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_success);

        Intent intent = getIntent();
        action = intent.getAction();

        if (BroadcastActions.ACTION_DEMAND_ISSUED.equals(action)) {
            // Defaults to 0 when the extra is missing, and that 0 then ends up in both targetUrl
            // and the demand-detail intent.
            demandId = intent.getIntExtra(Constants.EXTRA_DEMAND_ID, 0);
            demandData = (IssueDemandResponseData) intent.getSerializableExtra
                    (Constants.EXTRA_DEMAND_RESPONSE);
            targetUrl = Constants.DEMAND_SHARE_URL;
            if (demandData != null) {
                // demand_image holds a JSON array of image strings; Gson returns null for a null
                // string, leaving images null and share on its default logo.
                Type type = new TypeToken<List<String>>() {
                }.getType();
                images = new Gson().fromJson(demandData.demand_image, type);
                shareTitle = "我在优木通APP里发布了求购：" + demandData
                        .demand_title + "。打开看看？";
                shareText = demandData.remarks;
            }
            // Overwrites the base URL assigned above whether or not demandData was present, so the
            // id is always appended in this branch.
            targetUrl = Constants.DEMAND_SHARE_URL + demandId;
        } else if (BroadcastActions.ACTION_EXTEND_ISSUED.equals(action)) {
            postId = intent.getIntExtra(Constants.EXTRA_POST_ID, 0);
            remainingCount = intent.getIntExtra(Constants.EXTRA_REMAINING_COUNT, 0);
            targetUrl = Constants.EXTEND_SHARE_URL;

            extendData = (IssueExtendResponseData) intent.getSerializableExtra
                    (Constants.EXTRA_EXTEND_RESPONSE);
            if (extendData != null) {
                images = extendData.image_list;
                shareText = extendData.post_contents;
                shareTitle = "我在优木通APP里发布了 #" + extendData
                        .post_tag_name + "# 信息：" + extendData.post_title +
                        "。打开看看？";
            }
            // As in the demand branch, the id is appended even when extendData is missing, e.g.
            // postId 0 gives EXTEND_SHARE_URL + "0".
            targetUrl = Constants.EXTEND_SHARE_URL + postId;

        } else if (BroadcastActions.ACTION_PRODUCT_ISSUED.equals(action)) {
            productData = (IssuedProductInfoData) intent.getSerializableExtra
                    (Constants.EXTRA_PRODUCT_INFO);
            targetUrl = Constants.EXTEND_SHARE_URL;
            if (productData != null) {
                // Unlike the extend branch, the post id here comes from the product data, not from
                // an int extra.
                postId = productData.post_id;
                images = productData.product_url;
                shareText = "";
                ExtendTagsDetailData tagInfoData = productData.tag_info;
                // A missing tag_info leaves an empty tag between the two # marks instead of
                // failing.
                shareTitle = "我在优木通APP里发布了 #" + (tagInfoData != null
                        ? tagInfoData.tag_name
                        : "") + "# 信息：" + productData.product_title +
                        "。打开看看？";
                // Only in this branch is the id append conditional: without productData, targetUrl
                // stays the bare EXTEND_SHARE_URL.
                targetUrl = Constants.EXTEND_SHARE_URL + postId;
            }
        }

        // Views are filled only after the extras are parsed, because updateViews reads action and
        // remainingCount set above.
        initViews();
        updateViews();
        bindListeners();
    }

    private void initViews() {
        closeButton = (ImageButton) findView(R.id.issue_success_ib_close);
        tipText1 = (TextView) findView(R.id.issue_success_tv_tip_text1);
        tipText2 = (TextView) findView(R.id.issue_success_tv_tip_text2);
        tipText3 = (TextView) findView(R.id.issue_success_tv_tip_text3);
        syncButton = (Button) findView(R.id.issue_success_bt_sync);
        skipDetailView = (TextView) findView(R.id
                .issue_success_tv_skip_detail);
        skipDetailView = (TextView) findView(R.id
                .issue_success_tv_skip_detail);
        wechatLayout = (LinearLayout) findView(R.id.share_ll_wechat);
        wecircleLayout = (LinearLayout) findView(R.id.share_ll_wecircle);
    }

    // 加载界面数据
    private void updateViews() {
        if (BroadcastActions.ACTION_DEMAND_ISSUED.equals(action)) {
            tipText1.setText("您的求购信息已经发布成功,我们");
            tipText2.setVisibility(View.GONE);
            skipDetailView.setText("查看求购详情");
            tipText1.setVisibility(View.VISIBLE);
            tipText3.setVisibility(View.VISIBLE);
            syncButton.setVisibility(View.GONE);
        } else if (BroadcastActions.ACTION_EXTEND_ISSUED.equals(action)) {
            tipText1.setText("您的推广信息已经发布成功,我们");
            tipText2.setVisibility(View.VISIBLE);
            // remainingCount is spliced into HTML so only the number takes the given colour; e.g.
            // 2 renders as 今天您还有2次免费推广的机会 with the 2 coloured.
            tipText2.setText(Html.fromHtml("今天您还有<font color='#FFA200'>" +
                    remainingCount + "</font>次免费推广的机会"));
            skipDetailView.setText("查看推广详情");
            tipText1.setVisibility(View.VISIBLE);
            tipText3.setVisibility(View.VISIBLE);
            syncButton.setVisibility(View.GONE);
        } else if (BroadcastActions.ACTION_PRODUCT_ISSUED.equals(action)) {
            tipText2.setVisibility(View.VISIBLE);
            tipText2.setText(Html.fromHtml("今天您还有<font color='#FFA200'>" +
                    remainingCount + "</font>次同步到推广的机会"));
            skipDetailView.setText("查看产品详情");
            tipText1.setVisibility(View.GONE);
            tipText3.setVisibility(View.GONE);
            syncButton.setVisibility(View.VISIBLE);
            syncButton.setVisibility(View.GONE);
            tipText2.setVisibility(View.GONE);
        }

        // Sent on every creation, whatever the action, once the views are filled.
        Intent intent = new Intent();
        intent.setAction(BroadcastActions.ACTION_ISSUE_SUCCESS);
        sendBroadcast(intent);
    }

    //绑定监听事件
    private void bindListeners() {
        skipDetailView.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        wecircleLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.issue_success_tv_skip_detail:
                if (BroadcastActions.ACTION_DEMAND_ISSUED.equals(action)) {
                    openDemandDetail();
                } else if (BroadcastActions.ACTION_EXTEND_ISSUED.equals(action)) {
                    openRecommendDetail();
                } else if (BroadcastActions.ACTION_PRODUCT_ISSUED.equals(action)) {
                    openFactoryWebView();
                }

                break;
            case R.id.share_ll_wechat:
                // share runs only when ClickUtils.isFastDoubleClick returns false for this
                // button's id; the argument 0 selects WeChat friends and 1 selects Moments.
                if (!ClickUtils.isFastDoubleClick(R.id.share_ll_wechat)) {
                    share(0);
                }
                break;
            case R.id.share_ll_wecircle:
                if (!ClickUtils.isFastDoubleClick(R.id.share_ll_wecircle)) {
                    share(1);
                }
                break;
            case R.id.issue_success_ib_close:
                finishWithAnimation(this);
                break;
        }
    }

    // 跳转求购详情页

    private void openDemandDetail() {
        // Like openRecommendDetail, this finishes after starting the detail page;
        // openFactoryWebView does not, so back returns here from the factory page.
        Intent intent = MineDemandDetailActivity.newIntent(this, demandId);
        startActivityWithAnimation(this, intent);
        finish();
    }

    // 跳转到推广详情页
    private void openRecommendDetail() {
        Intent intent = RecommendDetailActivity.createIntent(this, postId);
        startActivityWithAnimation(this, intent);
        finish();
    }

    // 跳转到工厂详情页
    private void openFactoryWebView() {
        // The factory URL cannot be built without productData, so the tap is ignored.
        if (productData == null) {
            return;
        }
        Intent intent = new Intent(this, FactoryWebViewActivity.class);
        // factory_url must already carry a query string, since the user values are appended with
        // &; e.g. a url ending in ?id=9 with user 12 and acc_id "a" becomes
        // ...?id=9&user_id=12&acc_id=a.
        String factoryWebUrl = productData.factory_url + "&user_id=" +
                PrefUtil.getInt(this, Constants.USER_ID) + "&acc_id=" + PrefUtil.getString(this,
                Constants.ACC_ID);
        LogUtil2.debug(getClass().getSimpleName(), factoryWebUrl);
        intent.putExtra(Constants.EXTRA_WEB_URL, factoryWebUrl);
        // targetUrl, built in onCreate from the product's post_id, is passed along under
        // EXTRA_SHARE_URL.
        intent.putExtra(Constants.EXTRA_SHARE_URL, targetUrl);
        startActivityWithAnimation(this, intent);
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation(this);
    }

    /**
     * 分享到微信
     * type:0 微信好友  1 微信朋友圈
     */
    protected void share(int type) {

        // Builds the params from the fields filled in onCreate, each with a fallback: empty
        // shareText and shareTitle get fixed strings, and an empty image list gets the app logo.
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(4);

        // 文本
        params.setText(TextUtils.isEmpty(shareText) ? "优木之间搜罗家具信息,家具人必备的工具" : shareText);
        // 标题
        params.setTitle(TextUtils.isEmpty(shareTitle) ? "优木通" : shareTitle);

        // Default image when images is null or empty; otherwise only the first image is shared and
        // the rest are ignored.
        String imageUrl = "http://factory.shop.example/static/app_logo" +
                ".png";
        if (images != null && images.size() != 0) {
            // 图片
            imageUrl = images.get(0);
        }

        // 加载分享的图片
        params.setUrl(targetUrl);
        params.setImageUrl(imageUrl);

        LogUtil2.debug(getClass().getSimpleName(), shareText + " ---- " +
                shareTitle + " ---- " + imageUrl + " ---- " + targetUrl);

        // type 0 picks the platform named "Wechat" and any other value picks WechatMoments.NAME,
        // so share(1) goes to Moments.
        Platform wechatPlatform = ShareSDK.getPlatform(this, type == 0 ?
                "Wechat" : WechatMoments.NAME);
        // The listener is attached only when non-null; otherwise the share runs with no result
        // callback set here.
        if (shareListener != null) {
            wechatPlatform.setPlatformActionListener(shareListener);
        }
        wechatPlatform.share(params);
    }
}
