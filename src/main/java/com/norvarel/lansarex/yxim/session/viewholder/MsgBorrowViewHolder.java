/*
 * Renders a chat card for messages with a BorrowDetailAttachment. bindContentView parses the
 * attachment's JSON into a BorrowDetailMessage and shows its title, price and image. Tapping the
 * card opens the product detail screen when a uuid is present, and a long press goes to the base
 * class's listener.
 */
package com.norvarel.lansarex.yxim.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowDetailMessage;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductDetailActivity;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.yxim.session.extension.BorrowDetailAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * description：求购信息
 */

public class MsgBorrowViewHolder extends MsgViewHolderBase {

    private static String TAG = "MsgFactoryViewHolder";
    private ImageView iv_img;
    private TextView tv_title;
    private TextView tv_content;
    private RelativeLayout rl_factory;
    private ImageView iv_logo;

    private BorrowDetailAttachment attachment;

    public MsgBorrowViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_borrow_viewholder;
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
        // The message's attachment must be a BorrowDetailAttachment, or this cast throws.
        attachment = (BorrowDetailAttachment) message.getAttachment();
        LogUtils.printLong("wang", "在viewholder里面拿到的json:" + attachment.getData().toString());


        // The attachment data is turned back into a JSON string and parsed again; fields missing
        // from the JSON stay null.
        BorrowDetailMessage detailMessage = new Gson().fromJson(attachment.getData().toString(),BorrowDetailMessage.class);
        // A null or empty title shows the resource hint string instead.
        tv_title.setText(TextUtils.isEmpty(detailMessage.title) ? context.getResources().getString(R.string.issue_success_title_hint) : detailMessage.title);
        tv_content.setText(detailMessage.price);


        // A long press on the card reuses the base long-click handler, so the message menu still
        // works over the card.
        rl_factory.setOnLongClickListener(longClickListener);

        rl_factory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a uuid there is nothing to open, so only a toast appears; region_id is
                // passed along but is not checked.
                if (TextUtils.isEmpty(detailMessage.uuid)) {
                    ToastUtils.show("当前产品不支持跳转");
                    return;
                } else {
                    // 跳转到采购详情页面
                    BorrowProductDetailActivity.launch(context, detailMessage.uuid, detailMessage.region_id);
                }
            }
        });
        ImageHelper.loadSlimImage(context, iv_img, detailMessage.image_url, 200, 200, true, 0);
        // This card never shows a logo, even when the holder's view was used before.
        iv_logo.setVisibility(View.GONE);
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
