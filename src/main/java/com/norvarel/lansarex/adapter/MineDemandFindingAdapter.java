/*
 * Shows the user's own demands as list rows and offers actions on each one: open its detail page,
 * share it, or close or delete it. bindItem fills one row from a Demand. It parses the JSON string
 * lists held in the demand's image and voice fields, picks a fallback text whenever a field is
 * empty, and wires three click listeners. The "others" listener creates the shared loadingDialog
 * before any confirm dialog can lead to closeDemand or deleteDemand. Those two methods depend on
 * that field being set. On success, each removes the row from items, tells the AdapterCallbacks
 * listener, and refreshes the list.
 */
package com.norvarel.lansarex.adapter;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.activity.MineDemandDetailActivity;
import com.norvarel.lansarex.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.base.whmbase.AdapterCallbacks;
import com.norvarel.lansarex.bean.issue.Demand;
import com.norvarel.lansarex.bean.quote.DemandDetailData;
import com.norvarel.lansarex.utils.ApiUrls;
import com.norvarel.lansarex.utils.BroadcastActions;
import com.norvarel.lansarex.utils.Constants;
import com.norvarel.lansarex.utils.DialogUtils;
import com.norvarel.lansarex.utils.KeyboardUtil;
import com.norvarel.lansarex.utils.LogUtil2;
import com.norvarel.lansarex.utils.ShareUtil;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.view.dialog.DemandCloseDialog;
import com.norvarel.lansarex.view.dialog.ShareDialog;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The adapter is bound to a Demand row type and uses the base class's RecyclerViewHolder, whose
 * findView lookups fill the row views.
 */
public class MineDemandFindingAdapter extends BaseRecyclerViewAdapter<Demand, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * This holds the frame animation taken from the volume icon's background in the most recent
     * bind that had a voice clip.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * This single Gson instance parses the image and voice JSON lists during binding.
     */
    private Gson gson = new Gson();

    /**
     * The loading dialog is assigned in the "others" click handler and then shown and dismissed by
     * closeDemand and deleteDemand. Neither method may run before that handler has assigned it.
     */
    private Dialog loadingDialog;

    /**
     * This listener receives the removed position after a successful close or delete, before the
     * adapter sends its own notifications.
     */
    private AdapterCallbacks listener;

    public MineDemandFindingAdapter(RecyclerView rv, AdapterCallbacks listener) {
        // The adapter starts with an empty list, so rows appear only once items are filled in.
        super(rv, new ArrayList<Demand>());
        this.listener = listener;
    }

    /**
     * These public view fields are overwritten on every bindItem call, so they point at whichever
     * row was bound last. The click listeners below read from the captured demand and final locals
     * rather than from these fields.
     */
    public LinearLayout recordLayout;
    public TextView title;
    public TextView recordLength;
    public TextView quote;
    public TextView prodNum;
    public TextView validDate;
    public TextView remarks;
    public TextView position;
    public TextView time;
    public TextView share;
    public TextView others;
    public ImageView demandImage;
    public ImageView volume;
    public CardView cardView;

    @Override
    public void bindItem(RecyclerViewHolder h, final Demand demand, final int itemPosition) {

        // Each id is looked up in the row layout returned by getLayoutId.
        recordLayout = (LinearLayout) h.findView(R.id.item_mine_demand_ll_record);
        title = (TextView) h.findView(R.id.item_mine_demand_tv_title);
        recordLength = (TextView) h.findView(R.id.item_mine_demand_record_tv_length);
        quote = (TextView) h.findView(R.id.item_mine_demand_tv_quote);
        prodNum = (TextView) h.findView(R.id.item_mine_demand_tv_prodnum);
        validDate = (TextView) h.findView(R.id.item_mine_demand_tv_validdate);
        remarks = (TextView) h.findView(R.id.item_mine_demand_tv_remarks);
        position = (TextView) h.findView(R.id.item_mine_demand_tv_position);
        time = (TextView) h.findView(R.id.item_mine_demand_tv_time);
        share = (TextView) h.findView(R.id.item_mine_demand_tv_share);
        others = (TextView) h.findView(R.id.item_mine_demand_tv_others);
        demandImage = (ImageView) h.findView(R.id.item_mine_demand_iv_demandimg);
        volume = (ImageView) h.findView(R.id.item_mine_demand_iv_volume);
        // The frame-animation background must be set here, before it is read back as an
        // AnimationDrawable further down. Otherwise that cast would get whatever background the
        // layout supplied.
        volume.setBackgroundResource(R.drawable.voice_frame_anim);
        cardView = (CardView) h.findView(R.id.item_mine_demand_cardview);

        // These final copies let the anonymous listeners below capture the values of the demand
        // being bound.
        final String demand_title = demand.demand_title;
        final String demandImg = demand.demand_image;
        final String demandVoice = demand.demand_voice;
        final int voiceTime = demand.voice_time;
        final int quoteTotal = demand.have_quote;
        final int prodnum = demand.prod_num;
        final int deliveryDate = demand.delivery_date;
        final String remark = demand.remarks;
        final String location = demand.position;
        final String demandTime = demand.create_date;
        final String unit = demand.product_unit;
        title.setText(TextUtils.isEmpty(demand_title) ? context.getResources().getString(R.string.issue_demand_title_text) : demand_title);
        // The quote count is wrapped in a red font tag between two string resources and rendered
        // through Html.fromHtml. For example, a count of 3 shows the first tip, then a red 3, then
        // the second tip.
        quote.setText(Html.fromHtml(context.getResources().getString(R.string.issue_success_quote_tips3) + "<font color='#FF0000'>" + quoteTotal + "</font>" + context.getResources().getString(R.string.issue_success_quote_tips2)));

        // The record row is shown only when a voice JSON string is present. Its length label is
        // the voice time followed by a double-prime mark, so 12 becomes 12″.
        if (!TextUtils.isEmpty(demandVoice)) {
            recordLayout.setVisibility(View.VISIBLE);
            voiceAnimation = (AnimationDrawable) volume.getBackground();
            ArrayList<String> voice = gson.fromJson(demandVoice, new TypeToken<ArrayList<String>>() {
            }.getType());

            recordLength.setText(voiceTime + "″");
        } else {
            recordLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(demandImg)) {
            // Only the first entry is loaded; an empty list shows the placeholder.
            ArrayList<String> img = gson.fromJson(demandImg, new TypeToken<ArrayList<String>>() {
            }.getType());

            // Gson returns null for JSON "null", so this check is needed as well as the empty-list
            // test before get(0). A fixed query suffix is appended to the first URL.
            if (img != null && !img.isEmpty()) {
                Glide.with(context).load(img.get(0) + "?imageView2/1/w/333/h/333/format/jpg/interlace/1").a().c().b(R.drawable.picture_null_icon).into(demandImage);
            } else {
                demandImage.setImageResource(R.drawable.picture_null_icon);
            }
        } else {
            demandImage.setImageResource(R.drawable.picture_null_icon);
        }


        // The quantity is followed directly by the unit, or by a default unit string when the unit
        // is empty. For example, 5 with "pcs" gives "5pcs".
        prodNum.setText(prodnum + (TextUtils.isEmpty(unit) ? context.getResources().getString(R.string.quote_list_rise_num_unit) : unit));
        // Delivery days are printed with a fixed unit resource appended.
        validDate.setText(deliveryDate + context.getResources().getString(R.string.quote_list_valid_date_unit));
        remarks.setText(TextUtils.isEmpty(remark) ? context.getResources().getString(R.string.demand_special_demand_null_tips) : remark);

        // only the part before the first "-" of the location is shown
        if (!TextUtils.isEmpty(location)) {
            // For example, "Guangdong-Shenzhen" shows "Guangdong". For "---", split drops the
            // trailing empty strings and returns an empty array, so the hint string is shown. For
            // "-abc", the first element is empty and an empty label results.
            if (location.contains("-")) {
                String[] split = location.split("-");
                if (split.length > 0) {
                    position.setText(split[0]);
                } else {
                    position.setText(R.string.issue_success_location_hint);
                }
            } else {
                position.setText(location);
            }
        } else {
            position.setText(context.getResources().getString(R.string.issue_success_location_hint));
        }

        // Without a creation date, the row shows the placeholder "--:--" instead of calling
        // formatTime.
        time.setText(TextUtils.isEmpty(demandTime) ? "--:--" : KeyboardUtil.formatTime(demandTime));

        // Tapping the card starts the detail activity with the demand id as an extra and plays a
        // slide-in-from-right transition. This cast requires the adapter's context to be an
        // Activity.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(context, MineDemandDetailActivity.class);
                intent1.putExtra(Constants.EXTRA_DEMAND_ID, demand.id);

                context.startActivity(intent1);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });


        // The "others" button opens a menu dialog. Both close and delete go through a confirm
        // dialog, and only its onConfirm starts the network request. Cancelling the menu does
        // nothing.
        others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The loading dialog is created here so that closeDemand and deleteDemand have one
                // to show. It is reassigned each time the menu is opened.
                loadingDialog = DialogUtils.showLoadingDialog(context, "请等待");
                DemandCloseDialog demandCloseDialog = new DemandCloseDialog(1, context);
                demandCloseDialog.setCloseListener(new DemandCloseDialog.DemandCloseListener() {
                    @Override
                    public void onClose() {
                        DialogUtils.showConfirmDialog(context, "提示", "确定关闭此需求吗？", new DemandDialogCallback() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                closeDemand(itemPosition, demand);
                            }
                        }).show();
                    }

                    @Override
                    public void onDelete() {
                        DialogUtils.showConfirmDialog(context, "提示", "确定删除此求购吗？", new DemandDialogCallback() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                deleteDemand(itemPosition, demand);
                            }
                        }).show();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                demandCloseDialog.show();
            }
        });

        // Sharing builds a description around the title and a link made from the share URL
        // constant followed by the id, so id 42 gives the constant plus "42". The first image from
        // the image JSON is used as the thumbnail when one exists.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int id = demand.id;
                String title1 = demand.demand_title;
                // When the demand has no remarks, a fixed default text is used as the shared
                // summary.
                String remarkString = TextUtils.isEmpty(demand.remarks) ? "巧工之间搜罗家具信息，家具人必备的工具" : demand.remarks;
                Gson gson = new Gson();
                final String img = demand.demand_image;
                final ArrayList<String> images = gson.fromJson(img, new TypeToken<ArrayList<String>>() {
                }.getType());
                final String title = title1;
                final String desc = "我在巧工APP里发布了求购：" + title + "。打开看看？";
                final String extraUrl = Constants.DEMAND_SHARE_URL + id;
                final String remark = remarkString;
                ShareUtil.showShareDialog(context, new ShareDialog.ShareDialogListener() {
                    @Override
                    public void onSessionShare() {
                        // When the image list is null or empty, the fixed logo URL is used. The
                        // two share callbacks differ only in the first argument passed to
                        // shareWeb: 0 here, 1 for the timeline.
                        String imgUrl = images == null || images.size() == 0 ? "http://factory.example/static/app_logo.png" : images.get(0);
                        ShareUtil.shareWeb(0, context, extraUrl, desc, remark, imgUrl, 0);
                    }

                    @Override
                    public void onTimelineShare() {
                        String imgUrl = images == null || images.size() == 0 ? "http://factory.example/static/app_logo.png" : images.get(0);
                        ShareUtil.shareWeb(1, context, extraUrl, desc, remark, imgUrl, 0);
                    }

                    @Override
                    public void onShareCancel() {

                    }
                });
            }
        });

    }

    /**
     * 关闭求购
     */
    private void closeDemand(final int position, Demand demand) {
        // This relies on loadingDialog having been assigned by the "others" click handler, which
        // is the only path that reaches this method.
        loadingDialog.show();
        LogUtil2.log("dev", "closeDemand");
        HttpParams params = new HttpParams();
        // The demand id is the only request parameter. The response is parsed as a BaseResponse
        // wrapping a list of DemandDetailData.
        params.put("demand_id", demand.id);
        HttpRequest<BaseResponse<List<DemandDetailData>>> httpRequest = new HttpRequest<>(context);
        httpRequest.request(ApiUrls.CLOSE_DEMAND_URL, params, new TypeToken<BaseResponse<List<DemandDetailData>>>() {
        }.getType(), "");
        httpRequest.setCallback(new HttpRequest.HttpCallback<BaseResponse<List<DemandDetailData>>>() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                // Both the error and failure paths dismiss the loading dialog and show the same
                // failure toast. The list is left unchanged.
                loadingDialog.dismiss();
                ToastUtils.showToast("关闭求购失败");
            }

            @Override
            public void onResponseText(String responseText) {

            }

            @Override
            public void onFailure(BaseResponse<List<DemandDetailData>> errorResult) {
                loadingDialog.dismiss();
                ToastUtils.showToast("关闭求购失败");
            }

            @Override
            public void onSuccess(final BaseResponse<List<DemandDetailData>> demandCloseData) {
                // The position was captured when the row was bound. After the removal,
                // notifyDataSetChanged rebinds every row so that the remaining rows capture their
                // new positions.
                items.remove(position);

                listener.onItemRemoved(position);

                notifyItemRemoved(position);
                notifyDataSetChanged();

                Intent intent = new Intent();
                // Only a successful close sends the DEMAND_CLOSED_ACTION broadcast, so receivers
                // of that action learn of closes but not of deletes.
                intent.setAction(BroadcastActions.DEMAND_CLOSED_ACTION);
                context.sendBroadcast(intent);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtils.showToast("关闭求购成功");
                    }
                });
            }

            @Override
            public void onFinish(BaseResponse<List<DemandDetailData>> listBaseResponse) {

            }
        });
    }

    /**
     * 删除求购
     */
    private void deleteDemand(final int position, final Demand demand) {
        // Like closeDemand, this shows the dialog that the "others" handler assigned, then posts
        // the demand id to the delete endpoint.
        loadingDialog.show();
        LogUtil2.log("dev", "deleteDemand");
        HttpParams params = new HttpParams();
        params.put("demand_id", demand.id);
        HttpRequest<BaseResponse<List<DemandDetailData>>> httpRequest = new HttpRequest<>(context);
        httpRequest.request(ApiUrls.DELETE_DEMAND_URL, params, new TypeToken<BaseResponse<List<DemandDetailData>>>() {
        }.getType(), "");
        httpRequest.setCallback(new HttpRequest.HttpCallback<BaseResponse<List<DemandDetailData>>>() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                ToastUtils.showToast("删除需求失败");
            }

            @Override
            public void onResponseText(String responseText) {

            }

            @Override
            public void onFailure(BaseResponse<List<DemandDetailData>> errorResult) {
                loadingDialog.dismiss();
                ToastUtils.showToast("删除需求失败");
            }

            @Override
            public void onSuccess(final BaseResponse<List<DemandDetailData>> deleteData) {
                // On success, the response's first data entry is logged before the row is removed.
                LogUtil2.log("dev", "success:" + deleteData.data.get(0).toString());
                // Removal follows the same order as in closeDemand: update items, notify the
                // listener, then notify the adapter.
                items.remove(position);

                listener.onItemRemoved(position);

                notifyItemRemoved(position);
                notifyDataSetChanged();


                // Here the dialog is dismissed and the success toast shown directly, without
                // runOnUiThread.
                loadingDialog.dismiss();
                ToastUtils.showToast("删除需求成功");
            }

            @Override
            public void onFinish(BaseResponse<List<DemandDetailData>> listBaseResponse) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        // This is the row layout whose view ids bindItem looks up.
        return R.layout.item_mine_demand_list;
    }

    /**
     * Every DialogCallback method gets an empty body here, so the anonymous confirm callbacks
     * override only onConfirm. As an inner class, it holds a reference to this adapter.
     */
    public abstract class DemandDialogCallback implements DialogUtils.DialogCallback {

        @Override
        public void onConfirm(Dialog dialog) {
        }

        @Override
        public void onCancel(Dialog dialog) {
        }

        @Override
        public void onPositive() {

        }

        @Override
        public void onNegative() {

        }
    }
}
