/*
 * Shows a demand's details and, when opened with a quote id, the current user's quote on that
 * demand. initData picks the mode from the Intent: a nonzero demandIdKey extra loads the quote
 * endpoint, whose response carries both the demand and the quote; otherwise the dmd_id extra loads
 * the demand alone. Both responses pass through fillDemandInfo, which fills the header, starts the
 * image banner and prefetches the demand's voice clip. fillQuoteInfo fills the footer, then
 * loadQuoteImages fetches the quote's photos into a grid. Playback state lives in voiceDownloaded,
 * voicePlaying, voiceAnimation and audioPlayer, which the download listener, the player callbacks,
 * the click handler and onDestroy all share.
 */
package com.norvarel.lansarex.ui.activity.demand;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.request.FileDownloader;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.quote.DemandDetailData;
import com.norvarel.lansarex.net.bean.quote.MyQueteDetailBean;
import com.norvarel.lansarex.net.bean.quote.QuoteDetailData;
import com.norvarel.lansarex.net.bean.quote.QuoteImageDetailBean;
import com.norvarel.lansarex.ui.activity.ImageBrowserActivity;
import com.norvarel.lansarex.ui.activity.MapViewActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.banner.BGABanner;
import com.norvarel.lansarex.ui.custom.widget.CustomNetErrorWeight;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Handles clicks for the voice box only, which is the one view registered with this listener. It
 * also registers as the error view's retry listener.
 */
public class QuoteDetailActivity extends
		BaseActivity
		implements
		View.OnClickListener ,CustomNetErrorWeight.OnRetryListener {

	/**
	 * 语音文件名.
	 */
	private String voiceFileName;

	/**
	 * 语音文件夹.
	 */
	private String voiceDir;

	/**
	 * 进入报价详情的Intent.
	 * 
	 * @param context
	 *            上下文
	 * @param demandId
	 *            报价ID
	 * @return Intent
	 */
	public static Intent newIntent(Context context, int demandId) {
		// The id is stored under demandIdKey, which initData reads into sourceId and
		// loads as a quote.
		Intent intent = new Intent(context , QuoteDetailActivity.class);
		intent.putExtra(ExtraKeys.demandIdKey , demandId);
		return intent;
	}

	/**
	 * 数据.
	 */
	private int demandId;

	/**
	 * True only when initData found no demandIdKey extra and chose the demand-only request;
	 * loadQuoteDetail reads it to pick its URL.
	 */
	private boolean isDemand;

	/**
	 * Quote id taken from the demandIdKey extra. A value of 0, which is also the default when the
	 * extra is absent, selects demand-only mode.
	 */
	private int sourceId;
	
	/**
	 * While true, the download listener stays silent: no autoplay and no error toasts.
	 * fillDemandInfo sets it before the automatic prefetch, and onClick clears it before a
	 * download the user asked for, so only that download plays when it arrives.
	 */
	private boolean voiceDownloaded;
	/**
	 * Frame animation taken from volumeIcon's background; it stays null until a demand with a
	 * voice clip is shown.
	 */
	private AnimationDrawable voiceAnimation;
	private BGABanner demandBanner;
	
	/**
	 * Raw list of banner image URLs. Each load method creates it again, and fillDemandInfo refills
	 * it from the demand's JSON image array before handing it to demandBanner.
	 */
	private ArrayList imageUrls;
	private TextView henghazhiTotalView;
	private RelativeLayout voiceBox;
	private String voiceUrl;
	/**
	 * Records whether the voice box is in its playing state. onClick reads it to choose between
	 * stop and play, and each player end callback resets it.
	 */
	private boolean voicePlaying;
	/**
	 * Set by playVoice and set back to null when playback ends, when a tap stops it, or when the
	 * activity is destroyed.
	 */
	private AudioPlayer audioPlayer;
	/**
	 * 网络状态栏.
	 */
	private CustomNetErrorWeight netErrorView;

	/**
	 * 刷新控件.
	 */
	private SwipeRefreshLayout refreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_quote_detail2);
		// 初始化控件
		initViews();
		// 读取参数并加载数据
		initData();
	}

	/**
	 * 初始化控件.
	 */
	private void initViews() {
		// 年
		this.yearView =
				(ImageView) this.findViewTyped(R.id.iv_year);
		
		// Voice clips are cached under SampleApp/mine/voice/ in external storage. onClick looks
		// for the file here before deciding whether to download it again.
		voiceDir = Environment.getExternalStorageDirectory() +
				File.separator + "SampleApp" + File.separator + "mine"
				+ File.separator + "voice" + File.separator;

		backButton = (ImageView) this.findViewById(R.id.mine_demand_quote_iv_back);
		// overridePendingTransition comes right after finish so that the slide animations replace
		// the default exit transition.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});

		this.henghazhiTotalView = (TextView) this.findViewTyped(R.id.tv_norvarel);
		
		this.netErrorView =
				(CustomNetErrorWeight) this.findViewTyped(R.id.error_view);
		this.netErrorView.setOnNetErrorViewClick(this);
		// The error view starts hidden; the load callbacks show it when a request fails.
		this.netErrorView.hide();

		// 数据加载控件
		this.refreshLayout = (SwipeRefreshLayout) this.findViewTyped(
				R.id.swipeRefreshLayout);
		// The spinner shows at once and stays until the first load callback turns it off.
		this.refreshLayout.setRefreshing(true);
		this.refreshLayout.setColorSchemeColors(
				this.getResources().getColor(R.color.srl_color1) ,
				this.getResources().getColor(R.color.srl_color2));
		
		this.headerView = this.findViewTyped(R.id.header);
		this.footerView = this.findViewTyped(R.id.footer);
		this.avatarView =
				(IdentityImageView) this.findViewTyped(R.id.iv_avatar);
		this.nameView =
				(TextView) this.findViewTyped(R.id.demand_detail_tv_name);
		this.timeView =
				(TextView) this.findViewTyped(R.id.demand_detail_tv_time);
		this.allNumView =
				(TextView) this.findViewTyped(R.id.demand_detail_tv_all_num);
		this.remainNumView =
				(TextView) this.findViewTyped(R.id.demand_detail_tv_remain_num);
		this.demandBanner = (BGABanner) this.findViewTyped(R.id.demand_detail_bga_image);
		this.demandImageView =
				(ImageView) this.findViewTyped(R.id.demand_detail_iv_image);
		this.titleView =
				(TextView) this.findViewTyped(R.id.demand_detail_tv_title);
		this.prodNumView =
				(TextView) this.findViewTyped(R.id.demand_detail_tv_prod_num);
		this.deliveryDeadlineView =
				(TextView) this.findViewTyped(R.id.demand_detail_tv_delivery_deadline);
		this.specialRemarksView =
				(TextView) this.findViewTyped(R.id.demand_detail_tv_special_remarks);
		this.rewardView =
				(TextView) this.findViewTyped(R.id.demand_detail_tv_reward);
		this.rewardNumView =
				(TextView) this.findViewTyped(R.id.demand_detail_tv_reward_num);
		
		this.recordLengthView =
				(TextView) this.findViewTyped(R.id.demand_detail_tv_record_length);
		this.voiceBox =
				(RelativeLayout) this.findViewTyped(R.id.demand_detail_rl_voice_box);
		this.voiceBox.setOnClickListener(this);
		this.volumeIcon =
				(ImageView) this.findViewTyped(R.id.demand_detail_iv_volume);
		this.volumeIcon.setBackgroundResource(R.drawable.voice_frame_anim);
		this.voiceNullView =
				(TextView) this.findViewTyped(R.id.demand_detail_tv_voice_null);
		
		this.locationView =
				(TextView) this.findViewTyped(R.id.demand_detail_tv_location);
		
		// 设置图片的加载
		demandBanner.setAdapter(new BGABanner.BannerAdapter<ImageView, String>() {
			@Override public void fillBannerItem(BGABanner banner , ImageView itemView ,String model ,
										   int position) {
				LogUtils.printLong("QuoteDetailActivity", "图片" +
						"的url : " + model);
				itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				com.bumptech.glide.request.transition.DrawableCrossFadeFactory crossFadeFactory =
						new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
				// The image is requested at half of 84% of the screen width and half of 38.2% of
				// the screen height, truncated to ints. On a 1080 by 1920 screen, 1080*0.84/2 =
				// 453.6 and 1920*0.382/2 = 366.72, so the URL gets the suffix
				// ?imageView2/2/w/453/h/366/format/jpg/interlace/1.
				Glide.with(QuoteDetailActivity.this)
						.load(model + "?imageView2/2/w/" + (int) (ScreenUtils.getScreenWidth(QuoteDetailActivity.this) * 0.84 / 2)
								+ "/h/" + (int) (ScreenUtils.getScreenHeight(QuoteDetailActivity.this) * 0.382 /2) + "/format/jpg/interlace/1")
						.apply(new RequestOptions().placeholder(R.drawable.picture_null_icon).dontAnimate())
						.transition(DrawableTransitionOptions.withCrossFade(crossFadeFactory))
						.into(itemView);
			}
		});
		
		// The quote fields live inside footerView, so they are looked up there rather than on the
		// whole layout.
		this.quoteCreateTimeView = (TextView)
				this.footerView.findViewById(R
				.id.item_tv_quote_create_time);
		this.quoteUnitPriceView = (TextView)
				this.footerView.findViewById(R.id
				.item_tv_quote_unit_price);
		this.quotePackingSizeView = (TextView)
				this.footerView.findViewById(R.id
				.item_tv_quote_packing_size);
		this.quoteRiseNumView = (TextView)
				this.footerView.findViewById(R.id
				.item_tv_quote_rise_num);
		this.quoteValidDateView = (TextView)
				this.footerView.findViewById(R.id
				.item_tv_quote_valid_date);
		this.quoteRemarksView = (TextView)
				this.footerView.findViewById(R.id
				.item_tv_quote_remarks);
		this.quoteWeightView = (TextView) this.footerView.findViewById(R.id.item_tv_quote_weigth);
		this.quoteLocationView = (TextView) this.footerView.findViewById(R.id.item_tv_quote_location);
		
		// Both sections stay hidden until a response fills them: fillDemandInfo reveals the header
		// and fillQuoteInfo reveals the footer.
		this.headerView.setVisibility(View.GONE);
		this.footerView.setVisibility(View.GONE);
		this.itemAvatarView = (IdentityImageView) this.findViewTyped(R.id.item_iv_mine_avatar);
		this.factoryMarkView = (ImageView) this.findViewTyped(R.id.item_iv_quote_mine_year);
		this.henghazhiView = (TextView) this.findViewTyped(R.id.item_tv_quote_mine_henghazhi);
		this.itemNameView = (TextView) this.findViewTyped(R.id.item_tv_quote_mine_name);
		this.imageGrid = (GridView) this.findViewTyped(R.id.item_gv_quote_img);
		this.imageContainer = (LinearLayout) this.findViewTyped(R.id.item_ll_quote_img);
		this.contentCard = (CardView) this.findViewTyped(R.id.item_cv_content);
	}
	/**
	 * 读取参数并加载数据.
	 */
	private void initData() {
		// 尝试获取数据
		Intent intent = this.getIntent();

		// A missing extra gives 0, which selects demand-only mode.
		sourceId =
				intent.getIntExtra(ExtraKeys.demandIdKey , 0);
		if (sourceId == 0) {
			// If this extra is also missing, demandId becomes -1, and that value is sent as
			// dmd_id.
			this.demandId =
					intent.getIntExtra("dmd_id" , -1);
			isDemand = true;
			loadDemandDetail();
		} else {
			this.loadQuoteDetail();
		}
	}
	
	private void loadQuoteDetail() {
		// A fresh list for each load, so the clear and addAll in fillDemandInfo always act on a
		// non-null list.
		imageUrls = new ArrayList();
		Type type =
				new TypeToken<BaseResponseBean<MyQueteDetailBean>>() {
				}.getType();
		HttpRequester<BaseResponseBean<MyQueteDetailBean>> request =
				new HttpRequester<>(this);
		LogUtils.debug("dev" , "isDemand:" + isDemand);
		// isDemand is set only in the branch that calls loadDemandDetail. Coming from
		// initData, this request therefore uses myQuotePublic with sourceId.
		if (isDemand) {
			request.getForType(UrlConstants.demandOneDetail + "?dmd_id=" + demandId , type , "dev");
		} else {
			request.getForType(UrlConstants.myQuotePublic + "?operation=getmyquote&quote_id=" + sourceId , type , "dev");
		}
		request.setListener(new HttpRequester.ResultCallback<BaseResponseBean<MyQueteDetailBean>>() {
			@Override
			public void success(BaseResponseBean<MyQueteDetailBean> responseData) {
					handleSuccess(responseData);
			}
			
			public void handleSuccess(BaseResponseBean<MyQueteDetailBean> responseData) {
				// A null data field is treated as a closed demand: the header is hidden and a
				// toast says so, while the error view stays hidden.
				if (responseData.data != null) {
					netErrorView.hide();
					refreshLayout.setRefreshing(false);
					// Pull-to-refresh is disabled after every outcome, so the spinner started in
					// initViews covers only the first load.
					refreshLayout.setEnabled(false);
					// fillDemandInfo is called first, and it assigns demandUnit inside a
					// runOnUiThread block. fillQuoteInfo reads that field for the minimum order
					// unit and falls back to 件 when it is still empty.
					fillDemandInfo(responseData.data.demand);
					fillQuoteInfo(responseData.data.quote);
				} else {
					refreshLayout.setRefreshing(false);
					refreshLayout.setEnabled(false);
					headerView.setVisibility(View.GONE);
					ToastUtils.show("此需求已经关闭");
				}
				
			}
			
			
			@Override
			public void errorDueToVerify(BaseResponseBean<MyQueteDetailBean> responseData) {
//				头部列表如果获取失败显示网络错区
					handleVerifyError(responseData);
			}
			
			// A verification error shows the server's err_msg and then the closed-demand toast,
			// shows the error view and hides the header.
			public void handleVerifyError(BaseResponseBean<MyQueteDetailBean> responseData) {
					refreshLayout.setRefreshing(false);
					refreshLayout.setEnabled(false);
					netErrorView.show();
					ToastUtils.show(responseData.err_msg);
					headerView.setVisibility(View.GONE);
					ToastUtils.show("此需求已经关闭");
			}
			
			@Override
			public void errorDueToOthers(BaseResponseBean<MyQueteDetailBean> responseData) {
				handleOtherError(responseData);
			}
			public void handleOtherError(BaseResponseBean<MyQueteDetailBean> responseData) {
					refreshLayout.setRefreshing(false);
					refreshLayout.setEnabled(false);
					netErrorView.show();
					ToastUtils.show(responseData.err_msg);
					headerView.setVisibility(View.GONE);
					ToastUtils.show("此需求已经关闭");
			}
			
			@Override
			public void failure(Call call , Response response , Exception exception) {
				refreshLayout.setRefreshing(false);
				refreshLayout.setEnabled(false);
				netErrorView.show();
				headerView.setVisibility(View.GONE);
				ToastUtils.show("此需求已经关闭");
			}
			
			@Override
			public void errorDueToNull(String message) {
				refreshLayout.setRefreshing(false);
				refreshLayout.setEnabled(false);
				netErrorView.show();
				headerView.setVisibility(View.GONE);
				ToastUtils.show("此需求已经关闭");
			}
		});
		
	}
	
	/**
	 * 获取需求详情.
	 */
	private void loadDemandDetail() {
		imageUrls = new ArrayList();
		Type type =
				new TypeToken<BaseResponseBean<DemandDetailData>>() {
				}.getType();
		HttpRequester<BaseResponseBean<DemandDetailData>> request =
				new HttpRequester<>(this);
		LogUtils.debug("dev" , "isDemand:" + isDemand);
		request.getForType(UrlConstants.demandOneDetail + "?dmd_id=" + demandId , type , "dev");
		request.setListener(new HttpRequester.ResultCallback<BaseResponseBean<DemandDetailData>>() {
			@Override
			public void success(BaseResponseBean<DemandDetailData> responseData) {
				handleSuccess(responseData);
			}
			
			public void handleSuccess(BaseResponseBean<DemandDetailData> responseData) {
				// Here data is the demand itself, so it goes straight to fillDemandInfo and the
				// footer is never shown.
				if (responseData.data != null) {
					netErrorView.hide();
					refreshLayout.setRefreshing(false);
					refreshLayout.setEnabled(false);
					fillDemandInfo(responseData.data);
				} else {
					refreshLayout.setRefreshing(false);
					refreshLayout.setEnabled(false);
					headerView.setVisibility(View.GONE);
					ToastUtils.show("此需求已经关闭");
				}
				
			}
			
			
			@Override
			public void errorDueToVerify(BaseResponseBean<DemandDetailData> responseData) {
//				头部列表如果获取失败显示网络错区
				handleVerifyError(responseData);
			}
			
			// In this request a verification error shows only err_msg, without the closed-demand
			// toast that the other error paths add.
			public void handleVerifyError(BaseResponseBean<DemandDetailData> responseData) {
				refreshLayout.setRefreshing(false);
				refreshLayout.setEnabled(false);
				netErrorView.show();
				ToastUtils.show(responseData.err_msg);
				headerView.setVisibility(View.GONE);
			}
			
			@Override
			public void errorDueToOthers(BaseResponseBean<DemandDetailData> responseData) {
				handleOtherError(responseData);
			}
			public void handleOtherError(BaseResponseBean<DemandDetailData> responseData) {
				refreshLayout.setRefreshing(false);
				refreshLayout.setEnabled(false);
				netErrorView.show();
				ToastUtils.show(responseData.err_msg);
				headerView.setVisibility(View.GONE);
				ToastUtils.show("此需求已经关闭");
			}
			
			@Override
			public void failure(Call call , Response response , Exception exception) {
				refreshLayout.setRefreshing(false);
				refreshLayout.setEnabled(false);
				netErrorView.show();
				headerView.setVisibility(View.GONE);
				// In this request, network failures are logged rather than shown as a toast.
				LogUtils.printLong("QuoteDetailActivity", exception.getLocalizedMessage());
			}
			
			@Override
			public void errorDueToNull(String message) {
				refreshLayout.setRefreshing(false);
				refreshLayout.setEnabled(false);
				netErrorView.show();
				headerView.setVisibility(View.GONE);
				ToastUtils.show("此需求已经关闭");
			}
		});
	}
	
	/**
	 * Card holding the quote section. loadQuoteImages sets its height to 260dp when there are
	 * photos and to 180dp when there are none.
	 */
	private CardView contentCard;
	
	/**
	 * Fills the footer from the quote, then requests the quote's photos. A null quote hides the
	 * footer and skips that request.
	 */
	private void fillQuoteInfo(QuoteDetailData quote) {
		if (quote != null) {
			this.footerView.setVisibility(View.VISIBLE);
			String createDateStr = quote.create_date;
			final
			double unitPrice = quote.price;
			final
			int riseNum = quote.min_book_count;
			final
			int validDate = quote.quote_expire_days;
			final
			double weight = quote.weight;
			final
			double packingSize = quote.pack_bulk;
			final
			String remarks = quote.remark;
			final
			String location = quote.position;
			
			if (!TextUtils.isEmpty(createDateStr)) {
				this.quoteCreateTimeView.setText(createDateStr);
			} else {
				this.quoteCreateTimeView.setText("－－ : －－");
			}
			if (!TextUtils.isEmpty(remarks)) {
				this.quoteRemarksView.setText(remarks);
			} else {
				this.quoteRemarksView.setText(R.string.demand_special_demand_null_tips);
			}
			// Numbers are joined straight to their unit strings, so a price of 12.5 shows as 12.5
			// followed by the price unit resource.
			this.quoteUnitPriceView.setText(unitPrice +
					this.getResources().getString(R.string
							.quote_list_price_unit));
			this.quoteRiseNumView.setText(riseNum + (TextUtils.isEmpty(demandUnit) ? "件" : demandUnit));
			this.quoteValidDateView.setText(validDate +
					this.getResources().getString(R.string
							.quote_list_valid_date_unit));
			this.quoteWeightView.setText(weight +
					this.getResources().getString(R.string
					.quote_list_weight_unit));
			this.quotePackingSizeView.setText(packingSize +
					this.getResources().getString(R.string
							.quote_list_size_unit));
			boolean isFallInRewardTarget = quote.got_bounty;
			if (!TextUtils.isEmpty(location)) {
				// Only the part before the first hyphen is shown, so Guangdong-Shenzhen shows
				// Guangdong. A bare - splits into an empty array, because split drops trailing
				// empty strings, so the hint is shown instead.
				if (location.contains("-")) {
					String[] locations =
							location.split("-");
					if (locations.length > 0) {
						this.quoteLocationView.setText(locations[0]);
					} else {
						this.quoteLocationView.setText(R.string.issue_success_location_hint);
					}
				} else {
					this.quoteLocationView.setText(location);
				}
			} else {
				this.quoteLocationView.setText(R.string.issue_success_location_hint);
			}
			final
			String targetCityStr = this.quoteLocationView.getText().toString().trim();
			final
			float lng = quote.lng;
			final
			float lat = quote.lat;
			this.quoteLocationView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Coordinates of exactly 0,0 are taken to mean no location and only produce a
					// toast.
					if (quote.lng == 0f && quote.lat == 0f) {
						ToastUtils.show(QuoteDetailActivity.this.getResources().getString(R.string
								.issue_success_skip_map_hint));
					} else {
						Intent intent = MapViewActivity.createIntent(QuoteDetailActivity.this, quote.lng,
								quote.lat, targetCityStr);
						BaseActivity.startActivityWithSlide(QuoteDetailActivity.this, intent);
					}
				}
			});
			// The footer's identity row comes from UserInfoManager's cached user and account info,
			// not from the quote.
			AvatarHelper.setFactoryLevelIcon(this , this.factoryMarkView , UserInfoManager.getUserInfo().factory_mark_date);
			// 哼哈值
			this.henghazhiView.setText("哼哈值: " + UserInfoManager.getUserInfo().henghazhi);
			itemNameView.setText(UserInfoManager.getUserInfo().username);
			AvatarHelper.bindIdentityAvatar(this,
					this.itemAvatarView,
					UserInfoManager.getUserInfo().portrait_id,
					UserInfoManager.getUserInfo().portrait_url,
					UserInfoManager.getUserInfo().verify_factory_list, false,
					UserInfoManager.getAccInfo().acc_id);

			loadQuoteImages(quote);
		} else {
			this.footerView.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 通过报价的ID来获取报价的图片
	 * @param quote 报价数据
	 */
	public void loadQuoteImages(QuoteDetailData quote) {
		// Requests the photo list for quote.id. Only the success callback changes the layout; the
		// other callbacks leave the card as it was.
		HttpRequester<BaseResponseBean<ArrayList<QuoteImageDetailBean>>> request = new HttpRequester<>(this);
		Type imagesType = new TypeToken<BaseResponseBean<ArrayList<QuoteImageDetailBean>>>() {
		}.getType();
		request.getForType(UrlConstants.quoteImages + "?quote_id=" +  quote.id, imagesType, "QuoteDetailActivity");
		request.setListener(new HttpRequester.ResultCallback<BaseResponseBean<ArrayList<QuoteImageDetailBean>>>() {
			@Override
			public void errorDueToVerify(BaseResponseBean<ArrayList<QuoteImageDetailBean>> errorResponseData) {
			
			}
			
			@Override
			public void errorDueToOthers(BaseResponseBean<ArrayList<QuoteImageDetailBean>> errorResponseData) {
			
			}
			
			@Override
			public void failure(Call call, Response response, Exception exception) {
			
			}
			
			@Override
			public void errorDueToNull(String message) {
			
			}
			
			@Override
			public void success(BaseResponseBean<ArrayList<QuoteImageDetailBean>> responseData) {
				ArrayList<QuoteImageDetailBean> imageBeans = responseData.data;
				ArrayList<String> urls = new ArrayList<>();
				// A missing or empty list shrinks the card to 180dp and hides the photo strip, the
				// same result as the no-URL branch below.
				if (imageBeans != null && imageBeans.size() != 0) {
					for (int i = 0; i < imageBeans.size(); i++) {
						urls.add(imageBeans.get(i).image_url);
					}
					if (urls != null && urls.size() != 0) {
						//有图
						contentCard.getLayoutParams().height = ScreenUtils.dp2px(QuoteDetailActivity.this, 260.0F);
						imageContainer.setVisibility(View.VISIBLE);
						// A new adapter is built for each response. The click listener passes the
						// tapped position and the full URL list, so ImageBrowserActivity can open
						// at that image.
						QuoteImageAdapter quoteImageAdapter = new QuoteImageAdapter(urls);
						imageGrid.setAdapter(quoteImageAdapter);
						quoteImageAdapter.notifyDataSetChanged();
						imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent intent = new Intent(QuoteDetailActivity.this, ImageBrowserActivity.class);
								intent.putExtra("image_index", position);
								intent.putExtra("image_urls", urls);
								startActivityWithSlide(QuoteDetailActivity.this, intent);
							}
						});
					} else {
						//无图
						contentCard.getLayoutParams().height = ScreenUtils.dp2px(QuoteDetailActivity.this, 180.0F);
						imageContainer.setVisibility(View.GONE);
					}
				} else {
					contentCard.getLayoutParams().height = ScreenUtils.dp2px(QuoteDetailActivity.this, 180.0F);
					imageContainer.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Grid adapter over the quote photo URLs. It reuses rows through an ImageViewHolder kept in
	 * each row's tag and loads each URL at 200 by 200. getItem and getItemId return fixed values,
	 * so callers must work from the position, as the grid click listener does.
	 */
	public class QuoteImageAdapter extends BaseAdapter {
		
		List<String> imageUrls = null;
		
		public QuoteImageAdapter(List<String> imageUrls) {
			this.imageUrls = imageUrls;
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty.
			return imageUrls == null ? 0 : imageUrls.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageViewHolder holder = null;
			// A row is inflated only when no recycled view is offered. Otherwise the holder stored
			// in the tag saves a findViewById for each row.
			if (convertView == null) {
				holder = new ImageViewHolder();
				convertView = View.inflate(QuoteDetailActivity.this, R.layout.item_quote_list_image, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.item_quote_image);
				convertView.setTag(holder);
			} else {
				holder = (ImageViewHolder) convertView.getTag();
			}
			String url = imageUrls.get(position);
			LogUtils.printLong("QuoteDetailActivity", "当前的图片地址: " + url);
			ImageHelper.loadSlimImage(QuoteDetailActivity.this, holder.imageView, url, 200, 200, true, 0);
			return convertView;
		}
		
		private class ImageViewHolder {
			public ImageView imageView;
		}
	}
	
	/**
	 * 填充需求信息.
	 * @param demandDetailData 需求详情数据
	 */
	private void fillDemandInfo(final DemandDetailData demandDetailData) {
		// A response whose id and demand_id are both 0 is treated as a closed demand, the same as
		// a null one.
		if (demandDetailData != null) {
			if (demandDetailData.id == 0 && demandDetailData.demand_id == 0) {
				headerView.setVisibility(View.GONE);
				footerView.setVisibility(View.GONE);
				ToastUtils.show("此需求已经关闭");
			} else {
				headerView.setVisibility(View.VISIBLE);
				footerView.setVisibility(View.GONE);
				// All view updates and field assignments below run inside runOnUiThread. On the
				// main thread the block runs immediately; otherwise it is posted, so code that
				// follows this call cannot rely on these fields being set yet.
				QuoteDetailActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (demandDetailData.reward == 0) {
							rewardNumView.setVisibility(View.GONE);
						} else {
							rewardNumView.setVisibility(View.GONE);
							rewardNumView.setText(String.valueOf(demandDetailData.reward));
						}
						
						// These fields outlive this call: demandUnit is read by fillQuoteInfo, and
						// several of the others are combined into demandInfo at the end.
						accId = demandDetailData.acc_id;
						username = demandDetailData.username;
						int portraitId = demandDetailData.portrait_id;
						String createDate = demandDetailData.create_date;
						demandTitle = demandDetailData.demand_title;
						String voice = demandDetailData.demand_voice;
						demandImage = demandDetailData.demand_image;
						prodNum = demandDetailData.prod_num;
						deliveryDate = demandDetailData.delivery_date;
						remarks = demandDetailData.remarks;
						int reward = (int) demandDetailData.quote_reward;
						int voiceTime = demandDetailData.voice_time;
						quoteLen = demandDetailData.quote_len;
						String location = demandDetailData.position;
						demandUnit = demandDetailData.demand_unit;
						if (!TextUtils.isEmpty(createDate)) {
							timeView.setText(CommonUtils.formatRelativeDateLocal(createDate));
						} else {
							timeView.setText("--:--");
						}
						LogUtils.debug("dev", "demand_title:" + demandTitle);
						titleView.setText(TextUtils.isEmpty(demandTitle)?
								getResources().getString(R.string.issue_success_title_hint): demandTitle);
						if (!TextUtils.isEmpty(voice)) {
							// The cast holds because initViews sets volumeIcon's
							// background to the frame animation. voiceAnimation stays null when
							// the demand has no voice, but the voice box is hidden then. So the
							// click handler and the player callbacks reach it only after this
							// assignment.
							voiceAnimation = (AnimationDrawable) volumeIcon.getBackground();
							voiceBox.setVisibility(View.VISIBLE);
							voiceNullView.setVisibility(View.GONE);
							// The double prime marks seconds, so a voice_time of 12 shows as 12″.
							recordLengthView.setText(voiceTime + "″");
							Gson gson = new Gson();
							// demand_voice holds a JSON array of URL strings, and only the first
							// entry is used.
							ArrayList<String> voiceArray = gson.fromJson(voice, new TypeToken<ArrayList<String>>(){}.getType());
							if (voiceArray != null && voiceArray.size() != 0) {
								voiceUrl = voiceArray.get(0);
								// The file name is the text after the last slash, so
								// .../voice/abc.amr gives abc.amr. onClick reuses it to find the
								// cached copy.
								voiceFileName = voiceArray.get(0).substring(voiceArray.get(0).lastIndexOf("/") + 1);
								LogUtils.debug("dev", "fileName:" + voiceFileName);
								// Set before the prefetch so that this download finishes without
								// playing or toasting.
								voiceDownloaded = true;
								downloadVoice(voiceArray.get(0), voiceDir, voiceFileName);
							} else {
								// An empty array is handled the same way as a missing clip.
								voiceBox.setVisibility(View.GONE);
								voiceNullView.setVisibility(View.VISIBLE);
							}
						} else {
							voiceBox.setVisibility(View.GONE);
							voiceNullView.setVisibility(View.VISIBLE);
						}
						if (!TextUtils.isEmpty(demandImage)) {
							demandImageView.setVisibility(View.GONE);
							demandBanner.setVisibility(View.VISIBLE);
							imageUrls.clear();
							// demand_image holds a JSON array of URL strings. Clearing the list
							// first means the banner shows only this demand's images.
							imageUrls.addAll((ArrayList) new Gson().fromJson(demandImage, new
									TypeToken<ArrayList<String>>() {}.getType()));
							demandBanner.setAutoPlayAble(true);
							demandBanner.setData(imageUrls, null);
							
						} else {
							demandImageView.setVisibility(View.VISIBLE);
							demandBanner.setVisibility(View.GONE);
						}

						nameView.setText(TextUtils.isEmpty(username) ? "匿名用户" : username);
						AvatarHelper.bindIdentityAvatar(QuoteDetailActivity.this,
								avatarView, portraitId, demandDetailData.portrait_url,
								demandDetailData.verify_factory_list, false, demandDetailData.acc_id);
						AvatarHelper.setFactoryLevelIcon(QuoteDetailActivity.this, yearView,
								demandDetailData.factory_mark_date);
						prodNumView.setText(prodNum + (TextUtils.isEmpty(demandUnit) ? getResources().getString(R
								.string.quote_list_rise_num_unit) : demandUnit));
						// deliveryDate is a count joined to the valid-date unit resource, the same
						// unit the quote's validity period uses.
						deliveryDeadlineView.setText(deliveryDate + QuoteDetailActivity.this.getResources()
								.getString(R.string.quote_list_valid_date_unit));
						specialRemarksView.setText(TextUtils.isEmpty(remarks) ? getResources().getString(R
								.string.demand_special_demand_null_tips) : remarks);
						rewardView.setText(getResources().getString(R.string.quote_demand_detail_reward_tip1)
								+ reward + getResources().getString(R.string
								.quote_demand_detail_reward_tip2));
						// Same first-segment rule as the quote location in fillQuoteInfo.
						if (!TextUtils.isEmpty(location)) {
							if (location.contains("-")) {
								String[] locations =
										location.split("-");
								if (locations.length > 0) {
									locationView.setText(locations[0]);
								} else {
									locationView.setText(R.string
											.issue_success_location_hint);
								}
							} else {
								locationView.setText(location);
							}
						} else {
							locationView.setText(R.string
									.issue_success_location_hint);
						}
						final
						String targetCityStr = locationView.getText().toString().trim();
						final
						double lng = demandDetailData.lng;
						final
						double lat = demandDetailData.lat;

						locationView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Here lat and lng are the demand's doubles, and 0,0 again means
								// no location.
								if (lat == 0 && lng == 0) {
									ToastUtils.show(getResources().getString(R.string
											.issue_success_skip_map_hint));
								} else {
									Intent intent = MapViewActivity
											.createIntent(QuoteDetailActivity.this, lng,
													lat, targetCityStr);
									BaseActivity
											.startActivityWithSlide(QuoteDetailActivity.this, intent);
								}
							}
						});
						// Both counters are built by wrapping a number in tip strings: quote_len
						// between tips1 and tips2, and quoted_times between tips3 and tips2.
						allNumView.setText(getResources().getString(R.string
								.issue_success_quote_tips1) + quoteLen + getResources().getString(R
							.string.issue_success_quote_tips2));
						remainNumView.setText(getResources().getString(R.string
								.issue_success_quote_tips3) + demandDetailData.quoted_times +
								getResources().getString(R.string.issue_success_quote_tips2));

						isClose = demandDetailData.is_close;

						// A plain-text summary with one semicolon-ended line per field, for
						// example 名称: Bag; 数量: 100件; 有效期: 7天; and 无 in place of empty remarks.
						demandInfo = "需求信息:\n" +
								"名称: " + demandTitle + ";\n" +
								"数量: " + prodNum + demandUnit + ";\n" +
								"有效期: " + deliveryDate + "天;\n" +
								"特殊要求: " + (TextUtils.isEmpty(remarks) ? "无" : remarks) + ";\n";

						//哼哈值
						henghazhiTotalView.setText("哼哈值:" + String.valueOf(demandDetailData.henghascore));
					}
				});
			}
		} else {
			headerView.setVisibility(View.GONE);
			ToastUtils.show("此需求已经关闭");
		}
	}
	
	/**
	 * 下载语音.
	 * @param url 语音地址
	 * @param fileDir 文件夹
	 * @param fileName 文件名
	 */
	private void downloadVoice(String url, String fileDir, String fileName) {
		// Each call creates its own downloader. The listener reads voiceDownloaded when a callback
		// fires, not when the download starts, so a tap that clears the flag also makes an earlier
		// prefetch that is still running play when it arrives.
		FileDownloader downloader = new FileDownloader(this);
		downloader.setListener(new FileDownloader.DownloadListener() {
			@Override
			public void onDownloaded(File file, okhttp3.Call call, Response response) {
				if (!voiceDownloaded) {
					// voicePlaying and the animation are set before playVoice, so the box shows
					// the playing state at once.
					voicePlaying = true;
					voiceAnimation.start();
					playVoice(file);
				}
			}
			
			@Override
			public void onDownloadUnavailable() {
				if (!voiceDownloaded) {
					ToastUtils.show("~没有足够的存储空间进行下载~");
				}
			}
			
			@Override
			public void onProgress(long downloadedSize, long totalSize, float progress, long speed) {
			
			}
			
			@Override
			public void onFailed(Call call, Response response, Exception exception) {
				LogUtils.printLong("dev", "录音下载失败 ---- " + exception.getMessage() + " ---- " + exception.getLocalizedMessage());
				if (!voiceDownloaded) {
					ToastUtils.show("~下载录音失败,请重试~");
				}
			}
		});
		downloader.download(url, fileDir, fileName, 1024 * 1024L, "dev");
	}
	
	/**
	 * 播放语音.
	 * @param file 语音文件
	 */
	private void playVoice(File file) {
		// playVoice changes no state itself when the file is null or missing.
		if (file != null) {
			if (file.exists()) {
				audioPlayer = new AudioPlayer(QuoteDetailActivity.this, file.getAbsolutePath(), new OnPlayListener() {
					
					@Override
					public void onPrepared() {
					
					}
					
					// Each end callback (completion, interrupt and error) returns the icon to its
					// first frame, stops the animation and drops the player, so the next tap
					// builds a new AudioPlayer.
					@Override
					public void onCompletion() {
						voicePlaying = false;
						voiceAnimation.selectDrawable(0);
						voiceAnimation.stop();
						audioPlayer = null;
					}
					
					@Override
					public void onInterrupt() {
						voicePlaying = false;
						voiceAnimation.selectDrawable(0);
						voiceAnimation.stop();
						audioPlayer = null;
					}
					
					@Override
					public void onError(String s) {
						voicePlaying = false;
						voiceAnimation.selectDrawable(0);
						voiceAnimation.stop();
						audioPlayer = null;
						LogUtils.printLong("dev", "播放语音失败," + s);
					}
					
					@Override
					public void onPlaying(long l) {
					
					}
				});
				// Plays on the music stream, so the media volume controls it.
				audioPlayer.start(AudioManager.STREAM_MUSIC);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through BaseActivity's finishActivityWithSlide instead of the default finish.
		finishActivityWithSlide(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.demand_detail_rl_voice_box:
				// The cached file decides the action. If it exists, a tap toggles between stop and
				// play. If it does not, the tap clears voiceDownloaded and downloads again, so the
				// clip plays when it arrives.
				File file = new File(voiceDir, voiceFileName);
				if (file != null && file.exists()) {
					if (voicePlaying) {
						voicePlaying = false;
						if (audioPlayer != null) {
							audioPlayer.stop();
							// The icon is reset here directly, in the same way the player's end
							// callbacks reset it.
							voiceAnimation.selectDrawable(0);
							voiceAnimation.stop();
							audioPlayer = null;
						}
					} else {
						voicePlaying = true;
						voiceAnimation.start();
						playVoice(file);
					}
				} else {
					voiceDownloaded = false;
					downloadVoice(voiceUrl, voiceDir, voiceFileName);
				}
				break;
		}
	}

	@Override
	public void onRetry() {

	}

	@Override
	protected void onDestroy() {
		// Playback is stopped before the activity goes away so the clip does not keep playing.
		if (audioPlayer != null) {
			audioPlayer.stop();
			audioPlayer = null;
		}
		super.onDestroy();
		// Glide's clearMemory must run on the main thread, hence the check.
		if (Util.isOnMainThread()) {
			Glide.get(this).clearMemory();
		}
	}
	
	private ImageView backButton;
	private IdentityImageView avatarView;
	private TextView nameView;
	private TextView timeView;
	private TextView allNumView;
	private TextView remainNumView;
	private ImageView demandImageView;
	private TextView titleView;
	private TextView prodNumView;
	private TextView deliveryDeadlineView;
	private TextView specialRemarksView;
	private TextView rewardView;
	private TextView rewardNumView;
	private TextView recordLengthView;
	private ImageView volumeIcon;
	private TextView voiceNullView;
	private TextView locationView;
	private boolean isClose;
	public String accId;
	private String username;
	private String demandTitle;
	private String demandImage;
	private int prodNum;
	/**
	 * Unit text copied from the demand. fillDemandInfo and fillQuoteInfo both read it and use a
	 * default unit when it is empty.
	 */
	private String demandUnit;
	private int deliveryDate;
	private String remarks;
	private int quoteLen;
	/**
	 * Plain-text demand summary built at the end of fillDemandInfo.
	 */
	private String demandInfo;
	/**
	 * headerView holds the demand section and footerView the quote section; both start hidden.
	 */
	private View headerView;
	private View footerView;
	public TextView quoteCreateTimeView;
	public TextView quoteUnitPriceView;
	public TextView quotePackingSizeView;
	public TextView quoteRiseNumView;
	public TextView quoteValidDateView;
	public TextView quoteRemarksView;
	public TextView quoteLocationView;
	public TextView quoteWeightView;
	private IdentityImageView itemAvatarView;
	private ImageView factoryMarkView;
	private TextView henghazhiView;
	private TextView itemNameView;
	private GridView imageGrid;
	private LinearLayout imageContainer;

	private ImageView yearView;
	
	
}
