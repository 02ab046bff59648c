/*
 * Shows a bottom dialog listing cart groups, one row per group with the factory image, brand,
 * style and item counts, total price and a submit button. Pressing a row's submit button passes
 * that group's cart_id to the OnSubmitClickListener given at construction; the dialog does not
 * dismiss itself on submit. The cancel icon dismisses it, and the OnClickListener and item-click
 * callbacks also dismiss when called.
 */
package com.norvarel.lansarex.ui.custom.bottomDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.ShopCar;
import com.norvarel.lansarex.ui.adapter.transaction.BottomDialogRvAdapter;
import com.norvarel.lansarex.utils.DateUtils2;

import java.util.List;

public class ShopCarSubmitDialog2<T> extends Dialog implements View.OnClickListener,BottomDialogRvAdapter.OnItemClickListener<T> {
	private Context context;

	private RecyclerView recyclerView;
	private SubmitAdapter adapter;
	private ImageView cancelIcon;

	private List<ShopCar.CartGroup> shopCars;
	private SubmitAdapter.OnSubmitClickListener adapterListener;

	public ShopCarSubmitDialog2(Context context, int theme) {
		super(context,theme);
	}

	/**
	 * Only this constructor stores the context, cart groups and submit listener that onCreate
	 * needs; shopCars must not be null because the adapter calls size() on it.
	 */
	public ShopCarSubmitDialog2(Context context, String title, List<ShopCar.CartGroup> shopCars,SubmitAdapter.OnSubmitClickListener adapterListener) {
		this(context, R.style.BottomDialogStyle2);
		this.context = context;
		this.shopCars = shopCars;
		this.adapterListener = adapterListener;

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_shopcar_submit);
		bindViews();
		setupRecyclerView();
		setupCancelButton();
	}

	private void bindViews() {
		recyclerView = (RecyclerView) findViewById(R.id.listview111);
		cancelIcon = (ImageView) findViewById(R.id.iv_cancel);
	}

	private void setupRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);
		adapter = new SubmitAdapter(getContext(),shopCars);
		adapter.onAttachedToRecyclerView(recyclerView);
		// The submit listener is handed to the adapter before it is attached, so every bound row
		// can reach it.
		adapter.setListener(adapterListener);
		recyclerView.setAdapter(adapter);
	}

	private void setupCancelButton() {
		cancelIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dismisses only for the bottom_list_cancel id; other ids are ignored.
		switch (v.getId()) {
		case R.id.bottom_list_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(int position, T data) {
		dismiss();
	}

	@Override
	public void show() {
		super.show();
		// Re-applied on every show so the window sits at the bottom, full width and content
		// height, with decor padding removed.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setAttributes(lp);
	}

	/**
	 * Binds one row per cart group; the list is read directly at bind time, not copied.
	 */
	public static class SubmitAdapter extends RecyclerView.Adapter {
		private Context context;

		private List<ShopCar.CartGroup> shopCars;
		private OnSubmitClickListener listener;

		public void setListener(OnSubmitClickListener listener) {
			this.listener = listener;
		}

		public SubmitAdapter(Context context, List<ShopCar.CartGroup> shopCars) {
			this.context = context;
			this.shopCars = shopCars;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((ViewHolder) holder, position);
		}

		@Override
		public int getItemCount() {
			return shopCars.size();
		}

		public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopcar_submit, parent, false);
			return new ViewHolder(view);
		}

		public void bindItem(ViewHolder holder, int position) {
			final ShopCar.CartGroup cartGroup = shopCars.get(position);
			Glide.with(context).load(cartGroup.factory_image).into(holder.iv);
			holder.tvTitle.setText(cartGroup.factory_brand);
			// Builds the count line from style_amount and amount, for example 3 and 12 give a text
			// reading 3 styles, 12 items; cartGroup.total must not be null.
			StringBuilder count = new StringBuilder();
			count.append("共").append(cartGroup.total.style_amount)
					.append("款").append(cartGroup.total.amount)
					.append("件");
			holder.tvCount.setText(count);
			holder.tvSum.setText(DateUtils2.formatDecimal(Double.valueOf(cartGroup.total.total_price)));

			// A new click listener is set on every bind and captures this row's cartGroup, so a
			// recycled holder reports the id of the row it now shows.
			holder.btnSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null){
						listener.onClick(cartGroup.cart_id);
					}
				}
			});
		}

		/**
		 * Fields are public so the matching binding class can assign them; ButterKnife.bind in the
		 * constructor fills them from the row view.
		 */
		static class ViewHolder extends RecyclerView.ViewHolder {
			@BindView(R.id.iv)
			public ImageView iv;
			@BindView(R.id.tv_title)
			public TextView tvTitle;
			@BindView(R.id.tv_count)
			public TextView tvCount;
			@BindView(R.id.text1)
			public TextView text1;
			@BindView(R.id.tv_sum)
			public TextView tvSum;
			@BindView(R.id.btn_submit)
			public Button btnSubmit;
			public ViewHolder(View view) {
				super(view);
				ButterKnife.bind(this, view);
			}
		}
		public interface OnSubmitClickListener{
			void onClick(String cartId);
		}
	}
}
