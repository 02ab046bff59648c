/*
 * Renders a demand card in a chat session from a DemandAttachment and sends a tap on the card to
 * one of three detail screens. inflateContentView looks up the card's views and creates the Gson
 * instance that bindContentView later uses to parse the image list, so it has to run before any
 * bind. bindContentView reads the attachment, fills the title, image, remarks, quantity and
 * validity texts, and installs the tap and long-press listeners on the content layout. A tap opens
 * the user's own demand screen at once when the attachment's user id matches the signed-in user.
 * Otherwise it fetches the demand detail over HTTP behind a loading dialog and picks the screen
 * from the response.
 */
package com.norvarel.lansarex.yxim.session.viewholder;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.quote.DemandDetailData;
import com.norvarel.lansarex.ui.activity.demand.DemandDetailActivity;
import com.norvarel.lansarex.ui.activity.demand.MineDemandDetailActivity;
import com.norvarel.lansarex.ui.activity.demand.QuoteDetailActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.yxim.session.extension.DemandAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Chat message holder for demand cards; view, message, context and longClickListener are not
 * declared here and come from MsgViewHolderBase.
 */
public class MsgViewHolderDemand extends MsgViewHolderBase {

    private RelativeLayout content;
    protected ImageView ivDemandPic;
    protected TextView tvDemandTitle;//最新报价标题
    protected TextView tvDemandProdNum;//产品数量
    protected TextView tvDemandValidDate;//有限期限
    protected TextView tvDemandRemarks;//备注
    protected TextView tvDemandCategory;//一级、二级分类名称

    /**
     * Created in inflateContentView and reused on every bind to parse the image JSON.
     */
    private Gson mGson;
    /**
     * Reassigned on each bind; the tap listener reads it when tapped, so it sees the attachment
     * bound most recently to this holder.
     */
    private DemandAttachment msgAttachment;

    public MsgViewHolderDemand(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_demand_card;
    }

    @Override
    protected void inflateContentView() {

        mGson = new Gson();

        content = (RelativeLayout) view.findViewById(R.id.content);
        ivDemandPic = (ImageView) view.findViewById(R.id.demand_card_iv_pic);
        tvDemandTitle = (TextView) view.findViewById(R.id.demand_card_tv_title);
        tvDemandProdNum = (TextView) view.findViewById(R.id.demand_card_tv_prod_num);
        tvDemandValidDate = (TextView) view.findViewById(R.id.demand_card_tv_valid_date);
        tvDemandRemarks = (TextView) view.findViewById(R.id.demand_card_tv_remarks);
        tvDemandCategory = (TextView) view.findViewById(R.id.demand_card_tv_category);
    }

    @Override
    protected void bindContentView() {
        // The cast throws ClassCastException if the message carries any other attachment type.
        msgAttachment = (DemandAttachment) message.getAttachment();

        String title = msgAttachment.getTitle();
        String demandImage = msgAttachment.getDemandImage();
        int demandDataline = msgAttachment.getDeliveryDate();
        int demandProdNum = msgAttachment.getProdNum();
        String demandRemarks = msgAttachment.getRemarks();
        String demandProdUnit = msgAttachment.getProductUnit();
        // Final so the tap listener and the HTTP callback keep the id from this bind.
        final int demandId = msgAttachment.getId();
        msgAttachment.getLevel1_name();
        msgAttachment.getLevel2_name();

        // 标题
        tvDemandTitle.setText(TextUtils.isEmpty(title) ?
                context.getResources().getString(R.string.issue_success_title_hint) :
                title);
        // 整个布局点击事件
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user id of 0 never matches, so an attachment without an owner id always goes
                // through the network lookup. Example: attachment user 15 and signed-in user 15
                // opens MineDemandDetailActivity with no request.
                if (msgAttachment.getUserId() != 0 && msgAttachment.getUserId() == UserInfoManager.getUserId()) {//自己的 个人需求信息
                    Intent intent = MineDemandDetailActivity.newIntent(context, demandId);
                    context.startActivity(intent);
                } else {
                    // Every callback below dismisses this dialog, so each outcome of the request
                    // clears it.
                    final Dialog loadingDialog = DialogHelper.createTipDialog(context, "正在获取数据");
                    loadingDialog.show();
                    HttpRequester requester = new HttpRequester<>(context);
                    // The anonymous TypeToken subclass keeps the full generic type
                    // BaseResponseBean<DemandDetailData>, so the response parses into that shape.
                    final Type type = new TypeToken<BaseResponseBean<DemandDetailData>>() {
                    }.getType();
                    // The demand id is sent as the dmd_id query parameter, e.g. id 42 requests
                    // demandOneDetail + "?dmd_id=42".
                    requester.getForType(UrlConstants.demandOneDetail + "?dmd_id=" + demandId, type, "debug");
                    requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<DemandDetailData>>() {
                        @Override
                        public void success(BaseResponseBean<DemandDetailData> result) {
                            loadingDialog.dismiss();
                            // A null result only shows the failure toast and opens nothing.
                            if (result == null) {
                                ToastUtils.show("获取数据失败  ");
                            } else {
                                long userId = UserInfoManager.getUserId();
                                int demUserId = result.data.user_id;
                                Map<String, String> user_id_list = result.data.user_id_list;
                                // user_id_list is keyed by user id as a string, and its value is
                                // parsed into the int passed to QuoteDetailActivity. Example:
                                // signed-in user 7 and map {"7":"301"} gives isRex true and opens
                                // the quote screen with 301.
                                boolean isRex = user_id_list != null && user_id_list.containsKey(String.valueOf(userId));//是否报价了
                                // userId is a long and demUserId an int; the int widens before the
                                // comparison.
                                boolean isMine = userId == demUserId;//是否是自己的
                                // Ownership is checked first, so an owner whose id is also a key
                                // in user_id_list still gets the own-demand screen.
                                if (isMine) {//我的 需求详情
                                    Intent intent = MineDemandDetailActivity.newIntent(context, demandId);
                                    context.startActivity(intent);
                                } else if (isRex) {//别人的 报价详情
                                    // Integer.valueOf throws NumberFormatException if the mapped
                                    // value is not a decimal integer.
                                    Intent intent = QuoteDetailActivity.newIntent(context, Integer.valueOf(user_id_list.get(String.valueOf(userId))));
                                    context.startActivity(intent);
                                } else {//别人的 供货信息详情
                                    DemandDetailActivity.start(context, demandId);
                                }
                            }
                        }

                        // This error path and the three below it (other server error, empty body,
                        // transport failure) all behave alike: dismiss the dialog and show the
                        // failure toast.
                        @Override
                        public void errorDueToVerify(BaseResponseBean<DemandDetailData> errorResult) {
                            loadingDialog.dismiss();
                            ToastUtils.show("获取数据失败");
                        }

                        @Override
                        public void errorDueToOthers(BaseResponseBean<DemandDetailData> errorResult) {
                            loadingDialog.dismiss();
                            ToastUtils.show("获取数据失败");
                        }

                        @Override
                        public void errorDueToNull(String errorResult) {
                            loadingDialog.dismiss();
                            ToastUtils.show("获取数据失败");
                        }


                        @Override
                        public void failure(Call call, Response response, Exception e) {
                            loadingDialog.dismiss();
                            ToastUtils.show("获取数据失败");
                        }
                    });

                }

            }
        });
        // 需求图片
        if (!TextUtils.isEmpty(demandImage)) {
            // The attachment stores images as a JSON array of URL strings and only the first is
            // shown, e.g. ["a.jpg","b.jpg"] loads a.jpg at 200x200; malformed JSON makes Gson
            // throw.
            ArrayList<String> demandImages = mGson.fromJson(demandImage, new TypeToken<ArrayList<String>>() {
            }.getType());
            // Gson returns null for the JSON literal null, so both null and an empty array fall
            // back to the placeholder image.
            if (demandImages == null || demandImages.size() == 0) {
                ivDemandPic.setImageResource(R.drawable.picture_null_icon);
            } else {
                ImageHelper.loadSlimImage(context, ivDemandPic, demandImages.get(0), 200, 200, true, 0);
            }
        } else {
            ivDemandPic.setImageResource(R.drawable.picture_null_icon);
        }
        // 特殊要求
        tvDemandRemarks.setText(context.getResources().getString(R.string.demand_special_demand_tips) + (TextUtils.isEmpty
                (demandRemarks) ? context.getResources()
                .getString(R.string.demand_special_demand_null_tips) : demandRemarks));
        // 产品数量
        tvDemandProdNum.setText(context.getResources().getString(R.string.demand_number_tips) + String.valueOf(demandProdNum) + (TextUtils
                .isEmpty(demandProdUnit) ? context.getResources().getString(R.string.quote_list_rise_num_unit) : demandProdUnit));
        // 有限期限
        tvDemandValidDate.setText(context.getResources().getString(R.string.demand_date_tips) + String.valueOf(demandDataline) + context
                .getResources().getString(R.string
                        .demand_date_unit));

        // The long press uses the base holder's listener on the same layout that handles taps.
        content.setOnLongClickListener(longClickListener);
    }

    @Override
    protected int leftBackground() {
        // White bubble for messages drawn on the left side.
        return R.drawable.nim_message_left_white_bg;
    }

    @Override
    protected int rightBackground() {
        // Blue bubble for messages drawn on the right side.
        return R.drawable.nim_message_right_blue_bg;
    }

    @Override
    protected void onItemClick() {
        // Only delegates; the card's own tap handling is the listener set in bindContentView.
        super.onItemClick();
    }

}
