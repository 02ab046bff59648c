/*
 * Binds each quote item into a card showing price in yuan, minimum order count, validity days,
 * weight, package bulk, the remark or "无" when empty, and relative creation time. Tapping the card
 * opens the quote detail screen with the quote's id. View fields are reassigned on every bind, so
 * they point only at the most recently bound row.
 */
package com.norvarel.lansarex.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.quote.QuoteDetailData;
import com.norvarel.lansarex.ui.activity.demand.QuoteDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.whmbase.ContainerHost;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.ExtraKeys;

import java.util.ArrayList;

public class MineQuoteNotAcceptAdapter extends
		BaseRecyclerViewAdapter<QuoteDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

		private TextView titleText;
		private TextView priceText;
		private TextView riseNumText;
		private TextView validDayText;
		private TextView weightText;
		private TextView sizeText;
		private TextView remarksText;
		private TextView timeText;
		private TextView recordLength;
		private ImageView headImage;

		private CardView cardView;
		private ContainerHost itemListener;

		public MineQuoteNotAcceptAdapter(RecyclerView view, ContainerHost itemListener) {
				// Starts with an empty list that the base class's data list later fills.
				super(view, new ArrayList<QuoteDetailData>());
				this.itemListener = itemListener;
		}

		@Override
		public int getLayoutId() {
				return R.layout.item_mine_quote_list;
		}

		@Override
		public void bindItem(RecyclerViewHolder holder, final QuoteDetailData item, int index) {
				cardView = (CardView) holder.findViewCached(R.id.item_accept_quote_cardview);
				titleText = (TextView) holder.findViewCached(R.id.item_accept_quote_tv_title);
				priceText = (TextView) holder.findViewCached(R.id.item_accept_quote_tv_price);
				riseNumText = (TextView) holder.findViewCached(R.id.item_accept_quote_tv_risenum);
				validDayText = (TextView) holder.findViewCached(R.id.item_accept_quote_tv_validday);
				weightText = (TextView) holder.findViewCached(R.id.item_accept_quote_tv_weight);
				sizeText = (TextView) holder.findViewCached(R.id.item_accept_quote_tv_size);
				remarksText = (TextView) holder.findViewCached(R.id.item_accept_quote_tv_remarks);
				timeText = (TextView) holder.findViewCached(R.id.item_accept_quote_tv_time);
				headImage = (ImageView) holder.findViewCached(R.id.item_accept_quote_iv_headimg);

				float price = item.price;
				String create_date = item.create_date;
				int user_id = item.user_id;
				int id = item.id;
				int quote_expire_days = item.quote_expire_days;
				int min_book_count = item.min_book_count;// 起订量
				float weight = item.weight;
				int dmd_id = item.dmd_id;
				float pack_bulk = item.pack_bulk;
				String remark = item.remark;
				float lat = item.lat;
				float lng = item.lng;
				String position = item.position;
				String quote_company = item.quote_company;
				boolean got_bounty = item.got_bounty;
				String bounty_date = item.bounty_date;

				// recordLength 在此布局中从未赋值
				if (recordLength != null) {
						recordLength.setVisibility(View.GONE);
				}
				// String.valueOf on a float always prints a decimal part, so a price of 12 shows
				// as "12.0元" and 12.5 as "12.5元".
				priceText.setText(String.valueOf(price) + "元");
				// min_book_count is an int, so for example 50 shows as "50件".
				riseNumText.setText(TextUtils.isEmpty(String.valueOf(min_book_count)) ? "--:--" : (String.valueOf(min_book_count) + "件"));
				validDayText.setText(String.valueOf(quote_expire_days) + "天");
				// Weight is shown the same way, for example 3.0 as "3.0kg".
				weightText.setText(String.valueOf(weight) + "kg");
				// Package bulk is shown as the raw float with no unit.
				sizeText.setText(String.valueOf(pack_bulk));
				remarksText.setText(TextUtils.isEmpty(remark) ? "无" : remark);
				// create_date is passed straight to the relative-date formatter with no
				// empty-string fallback.
				timeText.setText(CommonUtils.formatRelativeDateLocal(create_date));


				cardView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								Intent intent = new Intent(context, QuoteDetailActivity.class);
								// The quote's own id is sent under demandIdKey to
								// QuoteDetailActivity.
								intent.putExtra(ExtraKeys.demandIdKey, item.id);
								// The cast on the following line requires the adapter to be built
								// with an Activity context.
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
				});
		}



}
