/*
 * Renders a chat card for messages with a FactoryAttachment. bindContentView parses the
 * attachment's JSON into a FactoryCollectBean and shows its name, profile, image and optional
 * logo. Tapping the card checks factory_url: an empty or non-http link shows a toast, and a link
 * to another host opens outside the app. A link on the app's own host gets account, user and
 * layout parameters appended and opens in the in-app web page.
 */
package com.norvarel.lansarex.yxim.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.FactoryCollectBean;
import com.norvarel.lansarex.ui.activity.transaction.ScanQRCodeActivity;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.yxim.session.extension.FactoryAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * description：自定义消息体的显示
 */

public class MsgFactoryViewHolder extends MsgViewHolderBase {

    private static String TAG = "MsgFactoryViewHolder";
    private ImageView iv_img;
    private TextView tv_title;
    private TextView tv_content;
    private RelativeLayout rl_factory;
    private ImageView iv_logo;

    private FactoryAttachment attachment;

    public MsgFactoryViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_factory_card;
    }

    @Override
    protected void inflateContentView() {
        tv_title = view.findViewById(R.id.tv_title);
        tv_content = view.findViewById(R.id.tv_content);
        iv_img = view.findViewById(R.id.iv_fimg);
        rl_factory = view.findViewById(R.id.rl_factory);
        iv_logo = view.findViewById(R.id.iv_logo);
    }

    @Override
    protected void bindContentView() {
        // The message's attachment must be a FactoryAttachment, or this cast throws.
        attachment = (FactoryAttachment) message.getAttachment();
        LogUtils.printLong("wang", "在viewholder里面拿到的json:" + attachment.getData().toString());
        // The data is turned into a JSON string and parsed again into a FactoryCollectBean; absent
        // fields stay null.
        FactoryCollectBean messageBean = new Gson().fromJson(attachment.getData().toString(), FactoryCollectBean.class);
        tv_title.setText(TextUtils.isEmpty(messageBean.factory_name) ? context.getResources().getString(R.string.issue_success_title_hint) : messageBean.factory_name);
        // A missing profile becomes an empty string, so no old text is left on a reused holder.
        tv_content.setText(TextUtils.isEmpty(messageBean.factory_profile) ? "" : messageBean.factory_profile);

        // A long press keeps the base message menu working over the card.
        rl_factory.setOnLongClickListener(longClickListener);

        rl_factory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(messageBean.factory_url)) {
                    ToastUtils.show("当前工厂不支持跳转");
                    return;
                } else {
                    // The prefix test also accepts https links; anything else, such as a bare
                    // host, is refused with the same toast.
                    if(!messageBean.factory_url.startsWith("http")){
                        ToastUtils.show("当前工厂不支持跳转");
                        return;
                    }
                    // A link to another site opens outside the app, without the account ids
                    if (!ScanQRCodeActivity.isLansarexHost(messageBean.factory_url)) {
                        ShareHelper.openOutside(context, messageBean.factory_url);
                        return;
                    }
                    //该参数用于网页中的悬浮导航栏定位
                    String url = messageBean.factory_url + "&acc_id=" + UserInfoManager.getAccInfo().acc_id + "&user_id=" + UserInfoManager.getUserInfo().user_id + "&nav_px=" + (ScreenUtils.px2dp(context, ScreenUtils.getStatusBarHeight(context)) + 48);

                    LogUtils.printLong(TAG, "所要跳转的链接: " + url);
                    // factory_mark_date is passed to the in-app web page together with the built
                    // URL.
                    ShareHelper.openWebUrl(context, url, messageBean.factory_mark_date);
                }
            }
        });

        ImageHelper.loadSlimImage(context, iv_img, messageBean.factory_image, 200, 200, true, 0);
        // The logo is shown only when its URL is non-empty. Otherwise it is set to gone, so a
        // reused holder does not keep an earlier card's logo.
        if (!TextUtils.isEmpty(messageBean.logo)) {
            iv_logo.setVisibility(View.VISIBLE);
            ImageHelper.loadSlimImage(context, iv_logo, messageBean.logo, 100, 100, true, 0);
        } else {
            iv_logo.setVisibility(View.GONE);
        }
    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_left_white_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_right_blue_bg;
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
    }


}
