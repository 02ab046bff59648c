/*
 * Binds each issued-demand item into a card showing its title, the quote count, an optional voice
 * length, the first image as a thumbnail, quantity, delivery days, remarks, location and relative
 * creation time. Tapping the card opens the demand detail screen with the item's id. Tapping the
 * "others" text creates a loading dialog and opens an operation sheet whose delete and close
 * choices each go through a confirm dialog first. Delete posts the demand id to the server and, on
 * success, removes the row and refreshes the list. Close waits one second on a worker thread,
 * sends a local broadcast, then dismisses the dialog on the UI thread. The view fields are
 * overwritten on every bind, so listeners rely on the captured final item and index rather than on
 * those fields.
 */
package com.norvarel.lansarex.ui.adapter;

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
import com.norvarel.lansarex.net.bean.issue.IssuedDemandDetailData;
import com.norvarel.lansarex.net.bean.quote.DemandDetailData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.activity.demand.MineDemandDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.ContainerHost;
import com.norvarel.lansarex.ui.custom.bottomDialog.OperationDialog;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MineDemandOuttimeAdapter extends
		BaseRecyclerViewAdapter<IssuedDemandDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

		/**
		 * Shared parser that turns the demand_voice and demand_image strings, which hold JSON
		 * arrays of strings, into lists.
		 */
		private Gson gson = new Gson();

		public TextView titleText;
		public TextView quoteText;
		public TextView prodNumText;
		public TextView validDateText;
		public TextView remarksText;
		public TextView positionText;
		public TextView timeText;
		public TextView shareText;
		public ImageView demandImage;
		public TextView othersText;

		public ImageView volumeImage;
		public TextView recordLength;
		public LinearLayout recordLayout;

		public CardView cardView;
		/**
		 * Taken from volumeImage's background whenever a bound row has a voice, so it holds the
		 * animation of the most recently bound voice row.
		 */
		private AnimationDrawable voiceAnimation;
		/**
		 * Told the removed index after a successful delete so the host can adjust its height.
		 */
		private ContainerHost itemListener;
		/**
		 * Created in the "others" click handler; deleteDemand and closeDemand call show() on it,
		 * so they depend on that click having run first, and each new click replaces the dialog
		 * for all rows.
		 */
		private Dialog loadingDialog;

		public MineDemandOuttimeAdapter(RecyclerView recyclerView, ContainerHost containerHost) {
				// Starts with an empty list; rows are supplied later through the base class's
				// dataList.
				super(recyclerView, new ArrayList<>());
				this.itemListener = containerHost;
		}

		@Override
		public int getLayoutId() {
				return R.layout.item_mine_demand_list;
		}

		@Override
		public void bindItem(RecyclerViewHolder holder, final IssuedDemandDetailData item, final int index) {
				recordLayout  = (LinearLayout) holder.findViewCached(R.id.item_mine_demand_ll_record);
				titleText = (TextView) holder.findViewCached(R.id.item_mine_demand_tv_title);
				recordLength = (TextView) holder.findViewCached(R.id.item_mine_demand_record_tv_length);
				quoteText = (TextView) holder.findViewCached(R.id.item_mine_demand_tv_quote);
				prodNumText = (TextView) holder.findViewCached(R.id.item_mine_demand_tv_prodnum);
				validDateText = (TextView) holder.findViewCached(R.id.item_mine_demand_tv_validdate);
				remarksText = (TextView) holder.findViewCached(R.id.item_mine_demand_tv_remarks);
				positionText = (TextView) holder.findViewCached(R.id.item_mine_demand_tv_position);
				timeText = (TextView) holder.findViewCached(R.id.item_mine_demand_tv_time);
				shareText = (TextView) holder.findViewCached(R.id.item_mine_demand_tv_share);
				othersText = (TextView) holder.findViewCached(R.id.item_mine_demand_tv_others);
				demandImage = (ImageView) holder.findViewCached(R.id.item_mine_demand_iv_demandimg);
				volumeImage = (ImageView) holder.findViewCached(R.id.item_mine_demand_iv_volume);
				// Setting the frame-animation drawable as background is what lets the later
				// getBackground() call be cast to AnimationDrawable.
				volumeImage.setBackgroundResource(R.drawable.voice_frame_anim);
				cardView = (CardView) holder.findViewCached(R.id.item_mine_demand_cardview);

				// Share is always hidden, and its click listener below has an empty body.
				shareText.setVisibility(View.GONE);
				final String demand_title = item.demand_title;
				String demand_image = item.demand_image;
				String demand_voice = item.demand_voice;// 声音文件
				final int voice_time = item.voice_time;// 声音文件 时长
				int have_quote = item.have_quote;
				int prod_num = item.prod_num;
				int delivery_date = item.delivery_date;
				String remarks = item.remarks;
				String position = item.position;
				String create_date = item.create_date;
				String product_unit = item.product_unit;

				titleText.setText(TextUtils.isEmpty(demand_title) ? context.getResources().getString(R.string.issue_demand_title_text) : demand_title);
				// Builds HTML with the count in red between two string resources; for example,
				// have_quote 3 gives the first tip text, a red "3", then the second tip text.
				quoteText.setText(Html.fromHtml(context.getResources().getString(R.string.issue_success_quote_tips3) + "<font color=\'#FF0000\'>" + have_quote + "</font>" + context.getResources().getString(R.string.issue_success_quote_tips2)));

				// 语音相关
				if (! TextUtils.isEmpty(demand_voice)) {
						recordLayout.setVisibility(View.VISIBLE);
						voiceAnimation = (AnimationDrawable)volumeImage.getBackground();
						// 取到数组中的音频资源
						ArrayList<String> voiceArrayList = gson.fromJson(demand_voice, new TypeToken<ArrayList<String>>() {
						}.getType());
						// The double-prime mark is appended to the seconds, so voice_time 15 shows
						// as 15″.
						recordLength.setText(voice_time + "\u2033");// 双撇号，表示秒
				} else {
						recordLayout.setVisibility(View.GONE);
				}

				// 需求图片相关
				if (! TextUtils.isEmpty(demand_image)) {
						ArrayList<String> imageList = gson.fromJson(demand_image, new TypeToken<ArrayList<String>>() {
						}.getType());
						// Gson returns null for the JSON literal null, and an empty array has no
						// first URL, so both cases fall back to the placeholder icon.
						if (imageList != null && !imageList.isEmpty()) {
								// Only the first image is shown; a fixed image-processing query
								// string is appended to its URL, and the placeholder covers the
								// load.
								Glide.with(context).load(imageList.get(0) + "?imageView2/1/w/333/h/333/format/jpg/interlace/1").apply(new com.bumptech.glide.request.RequestOptions().centerCrop().placeholder(R.drawable.picture_null_icon)).into(demandImage);
						} else {
								demandImage.setImageResource(R.drawable.picture_null_icon);
						}
				} else {
						demandImage.setImageResource(R.drawable.picture_null_icon);
				}
				// An empty unit falls back to the default unit resource; for example, prod_num 500
				// with no unit shows 500 followed by that default unit.
				prodNumText.setText(prod_num + (TextUtils.isEmpty(product_unit) ? context.getResources().getString(R.string.quote_list_rise_num_unit) : product_unit));
				validDateText.setText(delivery_date + context.getResources().getString(R.string.quote_list_valid_date_unit));
				remarksText.setText(TextUtils.isEmpty(remarks) ? context.getResources().getString(R.string.demand_special_demand_null_tips) : remarks);

				if (! TextUtils.isEmpty(position)) {
						// Only the text before the first "-" is kept, so "A-B-C" shows "A". Java's
						// split drops trailing empty strings, so "-" or "--" yields an empty array
						// and shows the location hint instead.
						if (position.contains("-")) {
								String[] locationStr = position.split("-");
								if (locationStr.length > 0) {
										positionText.setText(locationStr[0]);
								} else {
										positionText.setText(R.string.issue_success_location_hint);
								}
						} else {
								positionText.setText(position);
						}
				} else {
						positionText.setText(context.getResources().getString(R.string.issue_success_location_hint));
				}
				// A fixed "--:--" stands in when there is no creation date; otherwise the date is
				// shown relative to now.
				timeText.setText(TextUtils.isEmpty(create_date) ? "--:--" : CommonUtils.formatRelativeDateLocal(create_date));

				cardView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								Intent intent = new Intent(context, MineDemandDetailActivity.class);
								intent.putExtra(ExtraKeys.demandIdKey, item.id);
								// The next line casts context to Activity for the slide
								// transition, so this adapter must be created with an Activity
								// context.
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
				});

				othersText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								// A new loading dialog is made on every tap, before the sheet
								// opens, so a delete or close confirmed from this sheet can show
								// it.
								loadingDialog = DialogHelper.createTipDialog(context, "请等待");

								OperationDialog operationDialog = new OperationDialog(2, context);

								operationDialog.setListener(new OperationDialog.OperationListener() {

										// Edit has no action in this list.
										@Override
										public void onEditDemand() {
										}

										@Override
										public void onDeleteDemand() {
												// 删除此需求
												DialogHelper.createListenerConfirmDialog(context, "提示", "确定删除此求购吗？", new ConfirmDialogListener() {
														@Override
														public void onConfirm(Dialog dialog) {
																// The index was captured when the row was bound, and
																// deleteDemand removes exactly that position from
																// dataList.
																deleteDemand(index, item);
														}
												}).show();
										}

										@Override
										public void onCloseDemand() {
												// 关闭此需求
												DialogHelper.createListenerConfirmDialog(context, "提示", "确定关闭此需求吗？", new ConfirmDialogListener() {
														@Override
														public void onConfirm(Dialog dialog) {
																closeDemand(index, item);
														}
												}).show();
										}
								});

								operationDialog.show();
						}
				});

				shareText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
				});
		}


		// 删除需求的接口调用
		private void deleteDemand(final int index, IssuedDemandDetailData item) {
				// Posts demand_id to the delete endpoint with the response typed as a
				// BaseResponseBean wrapping a DemandDetailData list. The verify, other, null and
				// transport error paths all end in handleFailure, which dismisses the dialog and
				// shows the failure toast.
				loadingDialog.show();
				LogUtils.debug("demo", "deleteDemand");
				HttpParams params = new HttpParams();
				params.put("demand_id", item.id);

				HttpRequester<BaseResponseBean<List<DemandDetailData>>> httpRequester = new HttpRequester<>(context);
				httpRequester.postForType(UrlConstants.demandDelete, params, new TypeToken<BaseResponseBean<List<DemandDetailData>>>() {
				}.getType(), "");
				httpRequester.setListener(new HttpRequester.ResultCallback() {
						@Override
						public void errorDueToVerify(Object object) {
								handleVerifyError((BaseResponseBean<List<DemandDetailData>>) object);
						}

						@Override
						public void errorDueToOthers(Object object) {
								handleOtherError((BaseResponseBean<List<DemandDetailData>>) object);
						}

						@Override
						public void errorDueToNull(String message) {
								handleFailure();
						}

						@Override
						public void success(Object object) {
								handleSuccess((BaseResponseBean<List<DemandDetailData>>) object);
						}

						@Override
						public void failure(Call call, Response response, Exception exc) {
								handleFailure();
						}

						public void handleSuccess(BaseResponseBean<List<DemandDetailData>> result) {
								LogUtils.debug("demo", "success:" + result.data.get(0).toString());
								// The row is removed at the index captured at bind time. The full
								// notifyDataSetChanged after notifyItemRemoved rebinds every row,
								// so the remaining rows capture their new positions; for example,
								// after removing index 2 of 5, the old row 3 is rebound with index
								// 2.
								dataList.remove(index);
								itemListener.adjustHeight(index);
								notifyItemRemoved(index);
								notifyDataSetChanged();
								loadingDialog.dismiss();
								ToastUtils.show("删除需求成功");
						}

						public void handleVerifyError(BaseResponseBean<List<DemandDetailData>> result) {
								handleFailure();
						}

						public void handleOtherError(BaseResponseBean<List<DemandDetailData>> result) {
								handleFailure();
						}

						public void handleFailure() {
								loadingDialog.dismiss();
								ToastUtils.show("删除需求失败");
						}
				});
		}

		// 关闭需求：延迟一秒后发送广播
		private void closeDemand(final int index, IssuedDemandDetailData item) {
				loadingDialog.show();

				// The one-second wait runs on a separate thread so the UI thread stays free while
				// the loading dialog shows. An interrupt is only printed, and the broadcast is
				// still sent.
				Thread myThread = new Thread() {
						@Override
						public void run() {
								try {
										sleep(1000);
								} catch (InterruptedException e) {
										e.printStackTrace();
								}

								// Sends improveFragmentAction through the app-local broadcast
								// manager, so only receivers registered with LocalBroadcastManager
								// for that action get it.
								LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
								// 声明一个意图
								Intent intent = new Intent();
								// 设置广播的 action
								intent.setAction(ActionKeys.improveFragmentAction);
								mLocalBroadcastManager.sendBroadcast(intent);

								// 修改界面
								((Activity) context).runOnUiThread(new Runnable() {
										@Override
										public void run() {
												// Dialog and toast work must happen on the UI
												// thread, hence the runOnUiThread hop, which again
												// needs context to be an Activity.
												loadingDialog.dismiss();
												ToastUtils.show("关闭求购成功");
										}
								});
						}
				};
				myThread.start();
		}


		/**
		 * Gives empty bodies for every DialogHelper.DialogListener callback so the confirm dialogs
		 * above only override onConfirm. As a non-static inner class, it can only be created
		 * through an adapter instance.
		 */
		public abstract class ConfirmDialogListener implements DialogHelper.DialogListener {
				@Override
				public void onConfirm(final Dialog dialog) {

				}

				@Override
				public void onCancel(final Dialog dialog) {
				}

				@Override
				public void onDialogShown() {
				}

				@Override
				public void onDialogDismissed() {
				}
		}

}
