/*
 * Confirms that a demand, a promotion or a product was published and offers to share it. onCreate
 * reads the intent action and, for each known action, takes an id and serialized response data
 * from the extras to build the share title, text, image list and target URL; findViews,
 * showSuccessTips and setListeners then run in that order. The same action decides which tips are
 * visible and which detail screen the detail link opens, and showSuccessTips also sends a
 * modifyUserInfoAction broadcast. share builds a webpage share from these fields, with fixed
 * fallbacks for a missing image, text or title.
 */
package com.norvarel.lansarex.ui.activity.issue;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.norvarel.lansarex.net.bean.extend.ExtendTagsDetailData;
import com.norvarel.lansarex.net.bean.factory.IssuedProductInfoData;
import com.norvarel.lansarex.net.bean.issue.IssueDemandResponseData;
import com.norvarel.lansarex.net.bean.issue.IssueExtendResponseData;
import com.norvarel.lansarex.ui.activity.demand.MineDemandDetailActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;

import java.util.List;

public class IssueSuccessActivity extends BaseActivity implements OnClickListener {

    private ImageButton closeButton;
    private TextView tipText1;
    private TextView tipText2;
    private TextView tipText3;
    private Button syncButton;
    private TextView skipDetailText;

    private LinearLayout wechatLayout;
    private LinearLayout wecircleLayout;

    /**
     * Drives the branching in onCreate, showSuccessTips and onClick; with an unknown action the
     * share fields stay null and the detail link does nothing.
     */
    private String action;
    private IssueDemandResponseData demandData;
    private IssueExtendResponseData extendData;
    private IssuedProductInfoData productData;

    /**
     * Read from the intent only for the extend action; in the product branch it stays 0.
     */
    private int extendTimes;

    private String shareTitle;
    private String shareText;
    private List<String> imageList;
    private String targetUrl;

    private int demandId;
    private int postId;

    private PlatformActionListener shareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_success);

        Intent intent = getIntent();
        action = intent.getAction();

        if (ActionKeys.issueDemandSuccessAction.equals(action)) {
            // A missing extra gives id 0, which still ends up appended to the target URL below.
            demandId = intent.getIntExtra(ExtraKeys.demandIdKey, 0);
            demandData = (IssueDemandResponseData) (intent.getSerializableExtra(ExtraKeys.issueSuccessDemandData));
            targetUrl = ExtraKeys.shiziUrl;
            if (demandData != null) {
                // demand_image holds a JSON array of image URLs as a string, and it is parsed into
                // the list from which share takes the first item.
                imageList = new Gson().fromJson(demandData.demand_image, new TypeToken<List<String>>() {
                }.getType());
                shareTitle = "【求购】" + demandData.demand_title + "。打开看看？";
                shareText = demandData.remarks;
            }
            // Example: a demandId of 42 gives shiziUrl followed by "42"; this runs even when
            // demandData is null, so the URL depends only on the id extra.
            targetUrl = ExtraKeys.shiziUrl + demandId;
        } else if (ActionKeys.issueExtendSuccessAction.equals(action)) {
            postId = intent.getIntExtra(ExtraKeys.extendIdKey, 0);
            extendTimes = intent.getIntExtra(ExtraKeys.extendIssueFreeChanceKey, 0);

            targetUrl = ExtraKeys.zhuzuUrl;
            extendData = (IssueExtendResponseData) (intent.getSerializableExtra(ExtraKeys.issueSuccessExtendData));
            if (extendData != null) {
                // For a promotion, the response already carries a list, so no parsing is needed.
                imageList = extendData.image_list;
                shareText = extendData.post_contents;
                shareTitle = "【"+ extendData.post_tag_name + "】" + extendData.post_title + "。打开看看？";
            }
            // The promotion URL is built the same way, from zhuzuUrl and the post id extra.
            targetUrl = ExtraKeys.zhuzuUrl + postId;
        }else if (ActionKeys.issueProSuccessAction.equals(action)) {
            productData = (IssuedProductInfoData) (intent.getSerializableExtra(ExtraKeys.issueSuccessProductData));

            targetUrl = ExtraKeys.zhuzuUrl;
            if (productData != null) {
                postId = productData.post_id;
                imageList = productData.product_url;
                shareText = "";
                ExtendTagsDetailData tagInfo = productData.tag_info;
                // Without tag info, the title starts with empty brackets, for example "【】"
                // followed by the product title.
                String factoryName = tagInfo != null ? tagInfo.tag_name : "";
                shareTitle = "【"+ factoryName + "】" + productData.product_title + "。打开看看？";
                // Only set when product data is present; otherwise the URL stays the bare zhuzuUrl
                // and postId stays 0.
                targetUrl = ExtraKeys.zhuzuUrl + postId;
            }
        }

        // Views must be found before showSuccessTips sets texts and before setListeners
        // attaches listeners.
        findViews();
        showSuccessTips();
        setListeners();
    }


    private void findViews() {
        closeButton = findViewTyped(R.id.issue_success_ib_close);
        tipText1 = findViewTyped(R.id.issue_success_tv_tip_text1);
        tipText2 = findViewTyped(R.id.issue_success_tv_tip_text2);
        tipText3 = findViewTyped(R.id.issue_success_tv_tip_text3);
        syncButton = findViewTyped(R.id.issue_success_bt_sync);
        skipDetailText = findViewTyped(R.id.issue_success_tv_skip_detail);

        skipDetailText = findViewTyped(R.id.issue_success_tv_skip_detail);

        wechatLayout = findViewTyped(R.id.share_ll_wechat);
        wecircleLayout = findViewTyped(R.id.share_ll_wecircle);
    }

    private void showSuccessTips() {
        if (ActionKeys.issueDemandSuccessAction.equals(action)) {
            tipText1.setText("您的求购信息已经发布成功,我们");
            tipText2.setVisibility(View.GONE);
            skipDetailText.setText("查看求购详情");

            tipText1.setVisibility(View.VISIBLE);
            tipText3.setVisibility(View.VISIBLE);
            syncButton.setVisibility(View.GONE);
        } else if (ActionKeys.issueExtendSuccessAction.equals(action)) {
            tipText1.setText("您的推广信息已经发布成功,我们");
            tipText2.setVisibility(View.VISIBLE);
            // Html.fromHtml colors only the number; with extendTimes 3, the sentence shows a
            // highlighted 3.
            tipText2.setText(Html.fromHtml("今天您还有<font color='#FFA200'>" + extendTimes + "</font>次免费推广的机会"));
            skipDetailText.setText("查看推广详情");

            tipText1.setVisibility(View.VISIBLE);
            tipText3.setVisibility(View.VISIBLE);
            syncButton.setVisibility(View.GONE);
        } else if (ActionKeys.issueProSuccessAction.equals(action)) {
            tipText2.setVisibility(View.VISIBLE);
            tipText2.setText(Html.fromHtml("今天您还有<font color='#FFA200'>" + extendTimes + "</font>次同步到推广的机会"));
            skipDetailText.setText("查看产品详情");

            tipText1.setVisibility(View.GONE);
            tipText3.setVisibility(View.GONE);
            // 同步按钮和提示最终不显示
            syncButton.setVisibility(View.VISIBLE);
            syncButton.setVisibility(View.GONE);
            tipText2.setVisibility(View.GONE);
        }

        // The broadcast is sent on every opening, whatever the action, including an unknown one.
        Intent intent = new Intent();
        intent.setAction(ActionKeys.modifyUserInfoAction);
        sendBroadcast(intent);

    }

    private void setListeners() {
        skipDetailText.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        wecircleLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.issue_success_tv_skip_detail: {
                if (ActionKeys.issueDemandSuccessAction.equals(action)) {
                    openDemandDetail();
                } else if (ActionKeys.issueExtendSuccessAction.equals(action)) {
                    openRecommendDetail();
                }else if (ActionKeys.issueProSuccessAction.equals(action)) {
                    openFactoryPage();
                }
                break;
            }

            case R.id.share_ll_wechat: {
                // RepeatGuard is keyed by the view id; a tap it judges a rapid repeat returns
                // without sharing.
                if(RepeatGuard.isRapidRepeat(R.id.share_ll_wechat)){return;}
                share(0);
                break;
            }
            case R.id.share_ll_wecircle: {
                if(RepeatGuard.isRapidRepeat(R.id.share_ll_wecircle)){return;}
                share(1);
                break;
            }
            case R.id.issue_success_ib_close: {
                // The close button and back both leave with the same slide transition.
                finishActivityWithSlide(this);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 跳转到求购详情
     */
    private void openDemandDetail() {
        Intent intent = MineDemandDetailActivity.newIntent(IssueSuccessActivity.this, demandId);
        startActivityWithSlide(IssueSuccessActivity.this, intent);

        // The success screen finishes so that back from the detail does not return to it.
        finish();
    }

    /**
     * 跳转到推广详情
     */
    private void openRecommendDetail() {
        Intent intent = RecommendDetailActivity.createIntent(IssueSuccessActivity.this, postId);
        startActivityWithSlide(IssueSuccessActivity.this, intent);

        finish();
    }

    /**
     * 跳转到工厂页
     */
    private void openFactoryPage() {
        // Without product data there is no factory URL, so the tap is ignored.
        if (productData == null) {
            return;
        }
        Intent intentTemp = new Intent(this, FactoryWebViewActivity.class);
        // The logged-in user id (0 when none is stored) and the IM account are appended as extra
        // query parameters to factory_url.
        String productId = "&user_id=" + SpUtils.getInt(this, ExtraKeys.loginUserId, 0)
                + "&acc_id=" + SpUtils.getString(this, ExtraKeys.loginUserImAccount);
        String url = productData.factory_url + productId ;
        LogUtils.printLong( "IssueSuccessActivity", url);
        intentTemp.putExtra(ExtraKeys.webviewUrl,url);
        // The share URL built in onCreate goes along, so the factory page can share the same link.
        intentTemp.putExtra(ExtraKeys.shareUrl,targetUrl);
        // Unlike the demand and promotion paths, this screen is not finished, so back returns
        // here.
        startActivityWithSlide(this, intentTemp);
    }


    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }

    /**
     * 分享到微信好友或朋友圈
     *
     * @param type 0 为微信好友，其他为朋友圈
     */
    protected void share(int type) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(cn.sharesdk.framework.Platform.SHARE_WEBPAGE);

        String title;
        String text;
        String imageUrl;
        // imageUrl有实际图片则用实际图片，无则用默认图片
        if (imageList == null || imageList.size() == 0) {
            imageUrl = "http://factory.example/static/app_logo.png";
        } else {
            imageUrl = imageList.get(0);
        }

        // An empty text or title, for example when the intent lacked its data, is replaced by
        // fixed app wording.
        text = TextUtils.isEmpty(shareText) ? "乐居工坊搜罗家具信息,家具人必备的工具" : shareText;
        title = TextUtils.isEmpty(shareTitle) ? "乐居工坊" : shareTitle;

        sp.setText(text);
        sp.setTitle(title);
        sp.setUrl(targetUrl);
        sp.setImageUrl(imageUrl);

        LogUtils.printLong("IssueSuccessActivity", text + " ---- " + title + " ---- " + imageUrl + " ---- " + targetUrl);

        // Type 0 picks the "Wechat" platform by name, and any other value picks the moments
        // platform.
        Platform weChat = ShareSDK.getPlatform(type == 0 ? "Wechat" : WechatMoments.NAME);

        // The listener is attached only when one has been set; otherwise the share goes out
        // without result callbacks.
        if (shareListener != null) {
            weChat.setPlatformActionListener(shareListener);
        }
        weChat.share(sp);
    }

}
