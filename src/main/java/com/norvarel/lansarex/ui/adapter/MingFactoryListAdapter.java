/*
 * Binds factory list items into cards. An item whose id is -1 is a placeholder showing only a
 * welcome image, which opens the ID certificate screen once the login check passes. Other rows
 * show the first product image, a VIP badge, name text, logo, product count and popularity.
 * Tapping a logged-in row appends the account id, user id and navigation-bar height to the
 * factory's base URL and opens it together with the VIP status.
 */
package com.norvarel.lansarex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.FactoryListItemBean;
import com.norvarel.lansarex.ui.activity.authentication.IdCertificateActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.List;

public class MingFactoryListAdapter extends BaseRecyclerViewAdapter<FactoryListItemBean, BaseRecyclerViewAdapter.RecyclerViewHolder> {
		private LinearLayout contentLayout;
		private ImageView contentImage;
		private ImageView verifiedIcon;//是否认证
		private ImageView puIcon;//VIP 标识
		private ImageView logoImage;
		private ImageView welcomeImage;
		private TextView nameText;
		private TextView countText;//产品数量
		private TextView popularText;//人气数

		/**
		 * The caller's list is handed straight to the base adapter as its data list.
		 */
		public MingFactoryListAdapter(RecyclerView recyclerView, List<FactoryListItemBean> list) {
				super(recyclerView, list);
		}

		@Override
		public int getLayoutId() {
				return R.layout.item_factory_list_item;
		}

		@Override
		public void bindItem(RecyclerViewHolder holder, final FactoryListItemBean item, int index) {
				contentImage = (ImageView) holder.findViewCached(R.id.iv_content);
				verifiedIcon = (ImageView) holder.findViewCached(R.id.iv_ver);
				puIcon = (ImageView) holder.findViewCached(R.id.iv_pu);

				logoImage = (ImageView) holder.findViewCached(R.id.iv_logo);
				nameText = (TextView) holder.findViewCached(R.id.tv_name);
				countText = (TextView) holder.findViewCached(R.id.tv_count);
				popularText = (TextView) holder.findViewCached(R.id.tv_saw);
				welcomeImage = (ImageView) holder.findViewCached(R.id.iv_welcome);
				contentLayout = (LinearLayout) holder.findViewCached(R.id.ll_content);

				// id -1 marks the welcome row; the early return skips all content binding, so
				// nothing below runs for it.
				if (item.id == -1) {
						// Rows are recycled, so each branch sets the visibility of both the
						// welcome image and the content layout to undo whatever a previous item
						// left.
						contentLayout.setVisibility(View.GONE);
						welcomeImage.setVisibility(View.VISIBLE);
						welcomeImage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
										// The certificate screen opens only when
										// LoginHelper.checkLoggedIn returns true.
										if (LoginHelper.checkLoggedIn(context)) {
												IdCertificateActivity.launch(context);
										}
								}
						});
						return;
				} else {
						welcomeImage.setVisibility(View.GONE);
						contentLayout.setVisibility(View.VISIBLE);
				}

				if (item.product_image != null && item.product_image.size() > 0) {
						// Only the first product image is loaded, at 370 by 288.
						ImageHelper.loadSlimImage(context, contentImage, item.product_image.get(0), 370, 288, true, 0);
				} else {
						// Clearing the drawable keeps a recycled row from showing the previous
						// factory's image.
						contentImage.setImageDrawable(null);
				}
				// The badge shows only for is_vip equal to 1; any other value hides it.
				if (item.is_vip == 1) {
						puIcon.setVisibility(View.VISIBLE);
				} else {
						puIcon.setVisibility(View.GONE);
				}
				if (! TextUtils.isEmpty(item.factory_name)) {
						nameText.setText(item.factory_brand);
				}
				if (item.logo != null && item.logo.size() > 0) {
						logoImage.setVisibility(View.VISIBLE);
						ImageHelper.loadImage(context, logoImage, item.logo.get(0), 200, 200, true, 0);
				} else {
						logoImage.setVisibility(View.GONE);
				}
				// A count of 12 shows "12款"; zero or negative counts hide the label.
				if (item.factory_product_count > 0) {
						countText.setVisibility(View.VISIBLE);
						countText.setText(item.factory_product_count + "款");
				} else {
						countText.setVisibility(View.GONE);
				}
				popularText.setText(item.popular_count);


				contentLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
								// The URL is built and opened only when LoginHelper.checkLoggedIn
								// returns true.
								if (LoginHelper.checkLoggedIn(context)) {

										//加上请求的参数
										String baseUrl = item.factory_base_url;
										String accId = UserInfoManager.getAccInfo().acc_id;
										long userId = UserInfoManager.getUserId();
										// The status bar height is converted from px to dp, then
										// 48 is added; for example, a 24dp status bar gives nav_px
										// 72.
										int navHeight = ScreenUtils.px2dp(context, ScreenUtils.getStatusBarHeight(context)) + 48;
										StringBuilder params = new StringBuilder();
										// Each parameter starts with "&" and is joined directly
										// onto baseUrl with no "?", giving for example baseUrl +
										// "&acc_id=A&user_id=7&nav_px=72".
										params.append("&acc_id=" + accId);
										params.append("&user_id=" + userId);
										params.append("&nav_px=" + navHeight);
										String url = baseUrl + params.toString();
										int vipStatus = item.is_vip;
										ShareHelper.openWebUrl(context, url, vipStatus);
								}
						}
				});
		}


}
