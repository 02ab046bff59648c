/*
 * Lists the user's own issued demands as item_mine_demand_list cards and runs the per-card
 * actions. bindItem fills each card from an IssuedDemandDetailData and opens
 * MineDemandDetailActivity on a card tap. It also builds share data from the item and opens an
 * OperationDialog, whose close and delete choices pass through a confirm dialog to closeDemand or
 * deleteDemand. Those two post the demand id and, on success, remove the row from dataList, report
 * the position to the ContainerHost and refresh the list. closeDemand also broadcasts
 * improveFragmentAction.
 */
package com.norvarel.lansarex.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.issue.IssuedDemandDetailData;
import com.norvarel.lansarex.net.bean.quote.DemandDetailData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.activity.demand.MineDemandDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.ContainerHost;
import com.norvarel.lansarex.ui.custom.bottomDialog.OperationDialog;
import com.norvarel.lansarex.ui.custom.bottomDialog.ShareDialog;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ShareUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MineDemandFindingAdapter extends BaseRecyclerViewAdapter<IssuedDemandDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * These public view fields are reassigned on every bindItem call, so they refer only to the
     * last bound row's views.
     */
    public LinearLayout recordLayout;
    public TextView titleText;
    public TextView recordLengthText;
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
    /**
     * Created anew on each tap of the more button and then shown and dismissed by closeDemand and
     * deleteDemand. Those two are reached only through that tap, so the dialog exists before they
     * run.
     */
    private Dialog waitDialog;
    /**
     * A single Gson instance reused while binding to parse the JSON string arrays held in
     * demand_voice and demand_image.
     */
    private Gson gson = new Gson();
    /**
     * Receives adjustHeight with the removed position after a successful close or delete.
     */
    private ContainerHost removeListener;
    /**
     * Holds the animation of the last bound row that has a voice description.
     */
    private AnimationDrawable volumeAnimation;

    @Override
    public int getLayoutId() {
        return R.layout.item_mine_demand_list;
    }

    public MineDemandFindingAdapter(RecyclerView recyclerView, ContainerHost removeListener
    ) {
        // The adapter starts with its own empty list rather than one supplied by the caller.
        super(recyclerView, new ArrayList<IssuedDemandDetailData>());
        this.removeListener = removeListener;
    }

    /**
     * Each field is copied to a local before use; text views fall back to resource strings when a
     * value is empty.
     */
    @Override
    public void bindItem(RecyclerViewHolder holder, final IssuedDemandDetailData item, final int position) {
        recordLayout = holder.findViewCached(R.id.item_mine_demand_ll_record);
        titleText = holder.findViewCached(R.id.item_mine_demand_tv_title);
        recordLengthText = holder.findViewCached(R.id.item_mine_demand_record_tv_length);
        quoteText = holder.findViewCached(R.id.item_mine_demand_tv_quote);
        prodNumText = holder.findViewCached(R.id.item_mine_demand_tv_prodnum);
        validDateText = holder.findViewCached(R.id.item_mine_demand_tv_validdate);
        remarksText = holder.findViewCached(R.id.item_mine_demand_tv_remarks);
        positionText = holder.findViewCached(R.id.item_mine_demand_tv_position);
        timeText = holder.findViewCached(R.id.item_mine_demand_tv_time);
        shareText = holder.findViewCached(R.id.item_mine_demand_tv_share);
        othersText = holder.findViewCached(R.id.item_mine_demand_tv_others);
        demandImage = holder.findViewCached(R.id.item_mine_demand_iv_demandimg);
        volumeImage = holder.findViewCached(R.id.item_mine_demand_iv_volume);
        // The background is set before getBackground is cast to AnimationDrawable, so that cast
        // relies on voice_frame_anim being an animation drawable.
        volumeImage.setBackgroundResource(R.drawable.voice_frame_anim);
        cardView = holder.findViewCached(R.id.item_mine_demand_cardview);

        String demand_title = item.demand_title;
        String demand_image = item.demand_image;
        String demand_voice = item.demand_voice;
        int voice_time = item.voice_time;
        int have_quote = item.have_quote;
        int prod_num = item.prod_num;
        int delivery_date = item.delivery_date;
        String remarks = item.remarks;
        String positionStr = item.position;
        String create_date = item.create_date;
        String product_unit = item.product_unit;

        titleText.setText(TextUtils.isEmpty(demand_title) ?context.getResources().getString(R.string.issue_demand_title_text) : demand_title);
        // Builds HTML so that only the count is red: for have_quote 3 the text is the tips3
        // string, then a red 3, then the tips2 string.
        quoteText.setText(Html.fromHtml(context.getResources().getString(R.string.issue_success_quote_tips3) + "<font color='#FF0000'>" + have_quote + "</font>" + context.getResources().getString(R.string.issue_success_quote_tips2)));
        // 语音描述
        if (!TextUtils.isEmpty(demand_voice)) {
            recordLayout.setVisibility(View.VISIBLE);
            volumeAnimation = (AnimationDrawable) volumeImage.getBackground();
            // 播放语音的地址
            ArrayList<String> voiceList = gson.fromJson(demand_voice, new TypeToken<ArrayList<String>>() {
            }.getType());
            // 录音的时长
            recordLengthText.setText(voice_time + "″");
        } else {
            // Hidden explicitly because a recycled card may have shown a recording before.
            recordLayout.setVisibility(View.GONE);
        }
        // 图片描述
        if (!TextUtils.isEmpty(demand_image)) {
            // Only the first image is shown; an empty array shows the placeholder.
            ArrayList<String> imageList = gson.fromJson(demand_image, new TypeToken<ArrayList<String>>() {
            }.getType());

            // The null check covers a demand_image whose JSON is null, which makes Gson return
            // null instead of a list.
            if (imageList != null && !imageList.isEmpty()) {
                // A fixed query suffix is appended to the first URL before loading, and the
                // placeholder shows while the image loads.
                Glide.with(context)
                        .load(imageList.get(0) + "?imageView2/1/w/333/h/333/format/jpg/interlace/1")
                        .apply(new RequestOptions()
                                .centerCrop()
                                .placeholder(R.drawable.picture_null_icon))
                        .into(demandImage);
            } else {
                demandImage.setImageResource(R.drawable.picture_null_icon);
            }
        } else {
            // The placeholder is set explicitly here too, so a recycled card does not keep an
            // older image.
            demandImage.setImageResource(R.drawable.picture_null_icon);
        }
        // For prod_num 500 and an empty product_unit, the text is 500 followed by the default unit
        // string.
        prodNumText.setText(prod_num + (TextUtils.isEmpty(product_unit)?context.getResources().getString(R.string.quote_list_rise_num_unit):product_unit));

        // delivery_date is shown as a plain number followed by the valid-date unit string, for
        // example 30 and then that unit.
        validDateText.setText(delivery_date + context.getResources().getString(R.string.quote_list_valid_date_unit));

        remarksText.setText(TextUtils.isEmpty(remarks) ? context.getResources().getString(R.string.demand_special_demand_null_tips) : remarks);
        // Only the part before the first hyphen is shown. "A-B-C" shows "A", and "-B" shows an
        // empty text. "-" splits to an empty array, because split drops trailing empty strings, so
        // it shows the location hint.
        if (!TextUtils.isEmpty(positionStr)) {
            if (positionStr.contains("-")) {
                String[] array = positionStr.split("-");
                if (array.length > 0) {
                    positionText.setText(array[0]);
                }else{
                    positionText.setText(R.string.issue_success_location_hint);
                }
            } else {
                positionText.setText(positionStr);
            }
        } else {
            positionText.setText(context.getResources().getString(R.string.issue_success_location_hint));
        }
        // An empty create_date shows "--:--"; otherwise CommonUtils turns the date into relative
        // text.
        timeText.setText(TextUtils.isEmpty(create_date) ? "--:--" : CommonUtils.formatRelativeDateLocal(create_date));
        // Only the demand id goes to the detail screen. The cast to Activity for the transition
        // requires the adapter's context to be an Activity.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MineDemandDetailActivity.class);
                intent.putExtra(ExtraKeys.demandIdKey,item.id);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });
        othersText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new wait dialog is made on each tap, before any close or delete can run,
                // because those methods show and dismiss this field.
                waitDialog = DialogHelper.createTipDialog(context,"请等待");
                // 更多按钮的点击事件（关闭、编辑、删除按钮的弹出框）
                OperationDialog operationDialog = new OperationDialog(1,context);
                // Close and delete each ask for confirmation first; the position and item they act
                // on are the ones captured when this card was bound.
                operationDialog.setListener(new OperationDialog.OperationListener() {
                    @Override
                    public void onCloseDemand() {
                        DialogHelper.createListenerConfirmDialog(context, "提示", "确定关闭此需求吗？", new DialogListenerAdapter() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                closeDemand(position, item);
                            }
                        }).show();
                    }

                    @Override
                    public void onEditDemand() {

                    }

                    @Override
                    public void onDeleteDemand() {
                        DialogHelper.createListenerConfirmDialog(context, "提示", "确定删除此求购吗？", new DialogListenerAdapter() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                deleteDemand(position, item);
                            }
                        }).show();
                    }
                });
                operationDialog.show();
            }
        });
        shareText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // 获得求购ID
                final int id = item.id;
                final String demand_title = item.demand_title;
                // 描述为空的时候，使用默认描述
                final String content = TextUtils.isEmpty(item.remarks) ? "优材搜罗家具信息，家具人必备的工具"
                        : item.remarks;
                // demand_image is parsed again at tap time. A null demand_image gives a null list,
                // which both share callbacks treat the same as an empty one.
                final ArrayList<String> imageList = new Gson().fromJson(item.demand_image,
                        new TypeToken<ArrayList<String>>() {
                        }.getType());
                // The share link is ExtraKeys.shiziUrl with the demand id appended, so id 42 gives
                // that prefix followed by 42.
                final String url = ExtraKeys.shiziUrl + id;
                // For a demand titled "oak desk", this gives 【求购】oak desk。打开看看？ as the share
                // title.
                final String title = "【求购】" + demand_title + "。打开看看？";
                final String description = content;
                ShareUtils.showShareDialog(context, false, new ShareDialog.ShareListener() {
                    @Override
                    public void onShareToWechatFriend() {
                        // The first demand image becomes the share picture, and a fixed logo
                        // address is used when there are no images. This callback passes 0 as the
                        // first share argument, while the moments callback passes 1.
                        String imageURL = null;
                        if (imageList == null || imageList.size() == 0) {
                            imageURL = "http://factory.app.example/static/app_logo.png";
                        } else {
                            imageURL = imageList.get(0);
                        }
                        ShareUtils.share(0, context, url, title,
                                description, imageURL, 0, null);
                    }

                    @Override
                    public void onShareToMoments() {
                        String imageURL = null;
                        if (imageList == null || imageList.size() == 0) {
                            imageURL = "http://factory.app.example/static/app_logo.png";
                        } else {
                            imageURL = imageList.get(0);
                        }
                        ShareUtils.share(1, context, url, title,
                                description, imageURL, 0, null);
                    }

                    @Override
                    public void onShareToContacts() {
                    }
                });
            }
        });
    }

    /**
     * Supplies empty bodies for all four DialogListener methods, so the confirm dialogs above
     * override only onConfirm. As an inner class, each instance is tied to this adapter.
     */
    public abstract class DialogListenerAdapter implements DialogHelper.DialogListener{
        @Override
        public void onConfirm(Dialog aLertDialog) {
        }

        @Override
        public void onCancel(Dialog aLertDialog) {

        }

        @Override
        public void onDialogShown() {

        }

        @Override
        public void onDialogDismissed() {

        }
    }

    // 删除发布需求
    private void deleteDemand(final int position, IssuedDemandDetailData item) {
        // Every failure callback below dismisses the dialog and shows the same failure toast,
        // whatever the cause.
        waitDialog.show();
        LogUtils.debug("dev","deleteDemand");
        HttpParams params = new HttpParams();
        params.put("demand_id",item.id);
        // The request sends only demand_id, and the response is typed as a BaseResponseBean
        // holding a list of DemandDetailData.
        HttpRequester<BaseResponseBean<List<DemandDetailData>>> requester = new HttpRequester(context);
        requester.postForType(UrlConstants.demandDelete, params, new TypeToken<BaseResponseBean<List<DemandDetailData>>>() {
        }.getType(),"");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<List<DemandDetailData>>>(){
            @Override
            public void errorDueToVerify(BaseResponseBean<List<DemandDetailData>> result) {
                waitDialog.dismiss();
                ToastUtils.show("删除需求失败");
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<List<DemandDetailData>> result) {
                waitDialog.dismiss();
                ToastUtils.show("删除需求失败");
            }

            @Override
            public void errorDueToNull(String message) {
                waitDialog.dismiss();
                ToastUtils.show("删除需求失败");
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                waitDialog.dismiss();
                ToastUtils.show("删除需求失败");
            }

            @Override
            public void success(BaseResponseBean<List<DemandDetailData>> result) {
                LogUtils.debug("dev","success:"+result.data.get(0).toString());
                // The list is changed before notifyItemRemoved because RecyclerView expects its
                // data to already match when notified. The full refresh afterwards rebinds the
                // rows, so click handlers get the positions that shifted with the removal.
                dataList.remove(position);
                removeListener.adjustHeight(position);
                notifyItemRemoved(position);
                notifyDataSetChanged();
                waitDialog.dismiss();
                ToastUtils.show("删除需求成功");
            }
        });
    }

    // 关闭发布需求
    private void closeDemand(final int position, IssuedDemandDetailData item) {
        waitDialog.show();
        LogUtils.debug("dev","closeDemand");
        HttpParams params = new HttpParams();
        params.put("demand_id",item.id);
        HttpRequester<BaseResponseBean<List<DemandDetailData>>> requester = new HttpRequester(context);
        requester.postForType(UrlConstants.demandClose, params, new TypeToken<BaseResponseBean<List<DemandDetailData>>>() {
        }.getType(),"");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<List<DemandDetailData>>>(){
            @Override
            public void errorDueToVerify(BaseResponseBean<List<DemandDetailData>> result) {
                waitDialog.dismiss();
                ToastUtils.show("关闭求购失败");
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<List<DemandDetailData>> result) {
                waitDialog.dismiss();
                ToastUtils.show("关闭求购失败");
            }

            @Override
            public void errorDueToNull(String message) {
                waitDialog.dismiss();
                ToastUtils.show("关闭求购失败");
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                waitDialog.dismiss();
                ToastUtils.show("关闭求购失败");
            }

            @Override
            public void success(BaseResponseBean<List<DemandDetailData>> result) {
                // Same removal sequence as deleteDemand. Afterwards a broadcast with
                // improveFragmentAction is sent so that receivers registered for that action can
                // react.
                dataList.remove(position);
                removeListener.adjustHeight(position);
                notifyItemRemoved(position);
                notifyDataSetChanged();
                Intent intent = new Intent();
                intent.setAction(ActionKeys.improveFragmentAction);
                context.sendBroadcast(intent);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dismiss and the toast are posted to the UI thread through the
                        // Activity, which again requires the context to be an Activity.
                        waitDialog.dismiss();
                        ToastUtils.show("关闭求购成功");
                    }
                });
            }
        });
    }
}
