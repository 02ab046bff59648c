/*
 * Binds each expired demand (Demand) to a card: it fills in the title, the received-quote count,
 * the quantity, the validity, the remarks, the position and the time, shows the voice block only
 * when voice JSON is present, and loads the first image. Tapping the card opens
 * MineDemandDetailActivity with the demand id. The manage button opens a DemandCloseDialog, and
 * its close or delete choice goes through a confirm dialog before calling closeDemand or
 * deleteDemand. Those two methods reuse the loadingDialog field that the manage-button click
 * creates, so they depend on that click having happened first. On success, deleteDemand removes
 * the item and notifies the listener and the adapter; closeDemand waits on a background thread and
 * then sends a local broadcast.
 */
package com.norvarel.lansarex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.activity.MineDemandDetailActivity;
import com.norvarel.lansarex.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.base.whmbase.AdapterCallbacks;
import com.norvarel.lansarex.bean.issue.Demand;
import com.norvarel.lansarex.bean.quote.DemandDetailData;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.KeyboardUtil;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.view.dialog.DemandCloseDialog;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的过期需求列表 adapter
 */

public class MineDemandOuttimeAdapter extends BaseRecyclerViewAdapter<Demand, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Created in the manage-button click and shown again by deleteDemand and closeDemand. It is
     * one field for all rows, so each later press replaces it.
     */
    private Dialog loadingDialog;
    private Gson gson = new Gson();
    private AdapterCallbacks listener;

    /**
     * Starts with an empty list. The listener gets onItemRemoved after a successful delete.
     */
    public MineDemandOuttimeAdapter(RecyclerView recyclerView, AdapterCallbacks listener) {
        super(recyclerView, new ArrayList<Demand>());
        this.listener = listener;
    }

    @Override
    public void convert(final RecyclerViewHolder h, final Demand demand, final int position) {
        // The views are looked up on every bind and stored in shared fields, so after binding
        // these fields hold the last row's views. The click listeners below use the captured
        // demand and position, not these fields.
        recordLayout = h.findView(R.id.item_mine_demand_ll_record);
        titleText = h.findView(R.id.item_mine_demand_tv_title);
        lengthText = h.findView(R.id.item_mine_demand_record_tv_length);
        quoteText = h.findView(R.id.item_mine_demand_tv_quote);
        prodNumText = h.findView(R.id.item_mine_demand_tv_prodnum);
        validDateText = h.findView(R.id.item_mine_demand_tv_validdate);
        remarksText = h.findView(R.id.item_mine_demand_tv_remarks);
        positionText = h.findView(R.id.item_mine_demand_tv_position);
        timeText = h.findView(R.id.item_mine_demand_tv_time);
        shareText = h.findView(R.id.item_mine_demand_tv_share);
        othersText = h.findView(R.id.item_mine_demand_tv_others);
        demandImage = h.findView(R.id.item_mine_demand_iv_demandimg);
        volumeImage = h.findView(R.id.item_mine_demand_iv_volume);
        // The background is set on every bind so that getBackground in the voice branch returns
        // this drawable. The cast there needs it to be an AnimationDrawable.
        volumeImage.setBackgroundResource(R.drawable.voice_frame_anim);
        cardView = h.findView(R.id.item_mine_demand_cardview);

        // Sharing is hidden for every expired demand.
        shareText.setVisibility(View.GONE);

        String title = demand.demand_title;
        String image = demand.demand_image;
        String voice = demand.demand_voice;
        int length = demand.voice_time;
        int quoteNum = demand.have_quote; //已收到的报价
        int prodNum = demand.prod_num;  //需求数量

        int validDate = demand.delivery_date;
        String remarks = demand.remarks;  //特别要求

        String time = demand.create_date;
        String areaCodeList = demand.position;
        String demand_unit = demand.product_unit;

        // A null or empty title falls back to the default title string.
        titleText.setText(TextUtils.isEmpty(title) ? context.getResources().getString(R.string.issue_demand_title_text) : title);  //处理标题为空的情况
        // The count sits in a red font tag between two string resources and is parsed by
        // Html.fromHtml. For example, have_quote 3 gives tips3, a red "3", then tips2.
        quoteText.setText(Html.fromHtml(context.getResources().getString(R.string.issue_success_quote_tips3) + "<font color='#FF0000'>" + quoteNum + "</font>" + context.getResources().getString(R.string.issue_success_quote_tips2)));

        // demand_voice holds a JSON array string. When it is non-empty, the record block is shown
        // with the length in seconds followed by ″; voice_time 12 gives "12″".
        if (!TextUtils.isEmpty(voice)) {
            recordLayout.setVisibility(View.VISIBLE);
            voiceAnimation = (AnimationDrawable) volumeImage.getBackground();
            ArrayList<String> voiceList = gson.fromJson(voice, new TypeToken<ArrayList<String>>() {
            }.getType());  //获取语音数据
            lengthText.setText(length + "″");
        } else {
            recordLayout.setVisibility(View.GONE);
        }

        // demand_image is also a JSON array of URLs, and only the first one is loaded, with a
        // fixed query suffix appended.
        if (!TextUtils.isEmpty(image)) {
            ArrayList<String> imageList = gson.fromJson(image, new TypeToken<ArrayList<String>>() {
            }.getType());  //获取图片数据
            if (!imageList.isEmpty()) {
                Glide.with(context).load(imageList.get(0) + "?imageView2/1/w/333/h/333/format/jpg/interlace/1").a().c().b(R.drawable.picture_null_icon).into(demandImage);
            } else {
                // An empty array or a missing image both set the placeholder explicitly, because a
                // recycled view would otherwise keep the previous row's picture.
                demandImage.setImageResource(R.drawable.picture_null_icon);
            }

        } else {
            demandImage.setImageResource(R.drawable.picture_null_icon);
        }

        // With no product_unit, the count gets the default unit string; prod_num 50 and an empty
        // unit give "50" plus that resource.
        prodNumText.setText(prodNum + (TextUtils.isEmpty(demand_unit) ? context.getResources().getString(R.string.quote_list_rise_num_unit) : demand_unit));
        // delivery_date is an integer count followed by the validity unit string.
        validDateText.setText(validDate + context.getResources().getString(R.string.quote_list_valid_date_unit));
        remarksText.setText(TextUtils.isEmpty(remarks) ? context.getResources().getString(R.string.demand_special_demand_null_tips) : remarks);
        // Only the text before the first "-" is shown, so "A-B-C" gives "A". The string "-" alone
        // splits into an empty array, which shows the location hint instead.
        if (!TextUtils.isEmpty(areaCodeList)) {
            if (areaCodeList.contains("-")) {
                String[] areaCodeArr = areaCodeList.split("-");
                if (areaCodeArr.length > 0) {
                    positionText.setText(areaCodeArr[0]);
                } else {
                    positionText.setText(R.string.issue_success_location_hint);
                }
            } else {
                positionText.setText(areaCodeList);
            }
        } else {
            positionText.setText(context.getResources().getString(R.string.issue_success_location_hint));
        }

        // A missing create_date shows "--:--"; otherwise KeyboardUtil.formatDate formats it.
        timeText.setText(TextUtils.isEmpty(time) ? "--:--" : KeyboardUtil.formatDate(time));

        // Passes demand.id as EXTRA_ID. The cast for the transition requires the adapter's context
        // to be an Activity.
        cardView.setOnClickListener(new View.OnClickListener() {  //卡片布局的点击事件
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MineDemandDetailActivity.class);
                intent.putExtra(Constants.EXTRA_ID, demand.id);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);  //添加跳转动画
            }
        });

        othersText.setOnClickListener(new View.OnClickListener() {  //管理按钮的点击事件
            @Override
            public void onClick(View v) {
                // The dialog is kept in the field so that deleteDemand and closeDemand can show it
                // later while they work.
                loadingDialog = DialogUtils.showLoadingDialog(context, "请等待");
                loadingDialog.dismiss();
                DemandCloseDialog closeDialog = new DemandCloseDialog(2, context);
                // Cancel does nothing. Close and delete each ask for confirmation first and act on
                // the position and demand captured when this row was bound.
                closeDialog.setListener(new DemandCloseDialog.DemandCloseListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onClose() {
                        // DialogAction provides empty callbacks, so only onPositive is overridden
                        // here.
                        DialogUtils.showConfirmDialog(context, "提示", "确定关闭此需求吗？", new DialogAction() {
                            @Override
                            public void onPositive(Dialog dialog) {
                                closeDemand(position, demand);
                            }
                        }).show();
                    }

                    @Override
                    public void onDelete() {
                        DialogUtils.showConfirmDialog(context, "提示", "确定删除此求购吗？", new DialogAction() {
                            @Override
                            public void onPositive(Dialog dialog) {
                                deleteDemand(position, demand);
                            }
                        }).show();
                    }
                });

                closeDialog.show();
            }
        });

        shareText.setOnClickListener(new View.OnClickListener() {  //分享按钮的点击事件
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 过期需求 删除某条需求
     * 上传更新数据
     */
    private void deleteDemand(final int position, Demand demand) {
        // Shows the shared loading dialog, then posts demand_id to the delete endpoint.
        loadingDialog.show();
        LogUtil2.log("dev", "deleteDemand");
        HttpParams params = new HttpParams();
        params.put("demand_id", demand.id);

        HttpRequest<List<DemandDetailData>> request = new HttpRequest<>(context);
        request.request(ApiUrls.DELETE_DEMAND, params, new TypeToken<BaseResponse<List<DemandDetailData>>>() {
        }.getType(), "");
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<List<DemandDetailData>>>() {

            @Override
            public void onSuccess(BaseResponse<List<DemandDetailData>> b1) {
                LogUtil2.log("dev", "success:" + b1.data.get(0).toString());
                // position is the index captured at bind time, so it matches this demand only if
                // the list has not shifted since that bind.
                items.remove(position);
                // The listener is told first. Then the adapter reports the removal and does a full
                // refresh, which rebinds the rows so their click handlers capture their new
                // positions.
                listener.onItemRemoved(position);
                notifyItemRemoved(position);
                notifyDataSetChanged();
                loadingDialog.dismiss();
                ToastUtils.show("删除需求成功");
            }

            @Override
            public void onFailure(BaseResponse<List<DemandDetailData>> b1) {
                // Both onFailure and onError dismiss the dialog and show the same failure toast.
                loadingDialog.dismiss();
                ToastUtils.show("删除需求失败");
            }

            @Override
            public void onCancel(BaseResponse<List<DemandDetailData>> b1) {

            }

            @Override
            public void onMessage(String message) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                ToastUtils.show("删除需求失败");
            }
        });
    }

    /**
     * 模拟关闭需求
     */
    private void closeDemand(final int position, Demand demand) {
        // Nothing is sent to a server here. A new thread sleeps for one second, sends the
        // DEMAND_CLOSED local broadcast, then returns to the UI thread. The adapter's list is not
        // changed.
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The broadcast is sent from the worker thread; LocalBroadcastManager hands it to
                // receivers on the main thread.
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
                Intent intent = new Intent();
                intent.setAction(BroadcastActions.DEMAND_CLOSED);
                lbm.sendBroadcast(intent);

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog and the toast are touched inside runOnUiThread because views
                        // must be changed on the main thread.
                        loadingDialog.dismiss();
                        ToastUtils.show("关闭求购成功");
                    }
                });
            }
        }.start();

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mine_demand_list;
    }

    /**
     * These public fields are overwritten on each convert, so they always refer to the most
     * recently bound row.
     */
    public LinearLayout recordLayout;
    public TextView titleText;
    public TextView lengthText;
    public TextView quoteText;
    public TextView prodNumText;
    public TextView validDateText;
    public TextView remarksText;
    public TextView positionText;
    public TextView timeText;
    public TextView shareText;
    public TextView othersText;

    public ImageView demandImage;
    public ImageView volumeImage;

    public CardView cardView;

    private AnimationDrawable voiceAnimation;

    /**
     * Supplies empty bodies for all four DialogCallback methods so that callers override only the
     * ones they need. It is an inner class, so each instance is tied to an adapter instance.
     */
    public abstract class DialogAction implements DialogUtils.DialogCallback {

        @Override
        public void onPositive(Dialog dialog) {

        }

        @Override
        public void onNegative(Dialog dialog) {

        }

        @Override
        public void onConfirm() {

        }

        @Override
        public void onDismiss() {

        }
    }
}
