/*
 * Binds a list of demand records to an endlessly scrolling pager of cards. getCount reports a huge
 * page count whenever the list is non-empty, and instantiateItem inflates a card and has fillCard
 * map the pager position back into the list with a modulo, so the cards repeat in a loop. fillCard
 * fills the text, avatar, voice box and image banner from one record. A tap on the card or on a
 * banner image opens either the owner's own detail screen or the general detail screen. The list
 * is handed out by getDemands, and each change method calls notifyDataSetChanged; because
 * getItemPosition returns POSITION_NONE, that rebuilds every live card.
 */
package com.norvarel.lansarex.ui.adapter.demandcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.quote.DemandDetailData;
import com.norvarel.lansarex.ui.activity.demand.DemandDetailActivity;
import com.norvarel.lansarex.ui.activity.demand.MineDemandDetailActivity;
import com.norvarel.lansarex.ui.custom.banner.BGABanner;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class DemandCardPagerAdapter extends PagerAdapter
{

	/**
	 * Backing list, which may be null until setData creates it; getCount treats null and empty
	 * alike and reports no pages.
	 */
	private ArrayList<DemandDetailData>  demands;
	private Context                      context;
	private LayoutInflater               inflater;
	/**
	 * One Gson instance, reused to parse the JSON string arrays stored in the image and voice
	 * fields.
	 */
	private Gson						gson ;

	public DemandCardPagerAdapter(Context context, ArrayList<DemandDetailData> demands)
	{
		this.context = context;
		this.demands = demands;
		this.inflater = LayoutInflater.from(this.context);
		gson  = new Gson();
	}

	/**
	 * Returns the live list rather than a copy, so changes a caller makes appear when the cards
	 * are next rebuilt.
	 */
	public ArrayList<DemandDetailData> getDemands()
	{
		return demands;
	}

	public void removeItem(int position)
	{
		if(demands!=null && demands.size() > 0){
			// Pager positions run far past the list size, so they are wrapped the same way
			// fillCard wraps them (an empty list, e.g. a quote made from a deep-linked demand, has
			// nothing to remove).
			position = position % demands.size();
			if (demands.size() > position){
				demands.remove(position);
			}
		}
		// The refresh is sent even when nothing was removed, so the pager always rebuilds its
		// cards.
		notifyDataSetChanged();
	}

	/**
	 * Refills the existing list in place, creating it only when null, so a list already handed out
	 * by getDemands stays the same object; the argument must be non-null because addAll reads it.
	 */
	public void setData(List<DemandDetailData> list) {
		if (demands != null) {
			demands.clear();
		} else {
			demands = new ArrayList<DemandDetailData>();
		}
		demands.addAll(list);
		notifyDataSetChanged();
	}
	
	public void clearData(){
		if (demands != null) {
			demands.clear();
		} else {
			// A null list is left as it is, and no refresh is sent.
			return;
		}
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount()
	{
		if (demands == null || demands.size() == 0)
		{
			return 0;
		}

		// Any non-empty list reports Integer.MAX_VALUE pages so the user can keep swiping in
		// either direction; fillCard maps each page back with position % size.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the inflated card itself as the page key, so an identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{

		// The view is inflated without being attached so its layout params can be resized in
		// fillCard before addView attaches it.
		View view = inflater.inflate(R.layout.fragment_quote_card_item, container, false);

		fillCard(position, view);

		container.addView(view);
		return view;
	}

	/*
	 * 给卡片设置内容
	 */
	private void fillCard(final int cardPosition, View view)
	{
         /*设置卡片尺寸*/
		if (ScreenUtils.getScreenHeight(context) * 0.62 == 0) {
			// The card is 62% of the screen height and 84% of its width; on a 1080×1920 screen
			// that gives 1190 by 907 pixels after truncation. Fixed sizes are used only when the
			// screen size reads as zero.
			view.getLayoutParams().height = 794;
		} else {
			view.getLayoutParams().height =
					(int) (ScreenUtils.getScreenHeight(context) * 0.62);
		}
		if (ScreenUtils.getScreenWidth(context) * 0.84 == 0) {
			view.getLayoutParams().width = 604;
		} else {
			view.getLayoutParams().width =
					(int) (ScreenUtils.getScreenWidth(context) * 0.84);
		}

		//内容框
		final LinearLayout   contentLayout  = (LinearLayout) view.findViewById(R.id.fragment_quote_ll_content);
		//语音框
		final RelativeLayout voiceBox = (RelativeLayout) view.findViewById(R.id.fragment_quote_rl_voice_box);
		//图片数量
		final TextView picNumText = (TextView) view.findViewById(R.id.fragment_quote_tv_pic_num);
		//图片
		BGABanner banner = (BGABanner) view.findViewById(R.id.fragment_quote_banner_img);
		//头像
		final IdentityImageView avatar = (IdentityImageView) view.findViewById(R.id.iv_avatar);
		//身份显示

		final TextView identify = (TextView) view.findViewById(R.id.fragment_quote_tv_attestation);
		//标题
		final TextView title    = (TextView) view.findViewById(R.id.fragment_quote_tv_title);
		//用户名
		final TextView userName = (TextView) view.findViewById(R.id.fragment_quote_tv_username);
		//发布时间
		final TextView time     = (TextView) view.findViewById(R.id.fragment_quote_tv_time);
		//语音图标
		final ImageView  volumeImg = (ImageView) view.findViewById(R.id.fragment_quote_iv_volume);
		// The frame animation is set as the background here so that the later cast of volumeImg's
		// background to AnimationDrawable holds.
		volumeImg.setBackgroundResource(R.drawable.voice_frame_anim);
		//语音时长
		final TextView voiceLength = (TextView) view.findViewById(R.id.fragment_quote_tv_record_length);
		//需要报价数
		final TextView needQuoteNum = (TextView) view.findViewById(R.id.fragment_quote_tv_need_quote_num);
		//已报价数
		final TextView haveQuoteNum = (TextView) view.findViewById(R.id.fragment_quote_tv_have_quote_num);
		//产品分类
		final TextView categoryTxt = (TextView) view.findViewById(R.id.fragment_quote_tv_category);
		//单位
		final TextView numTxt = (TextView) view.findViewById(R.id.fragment_quote_tv_num);
		//悬赏金额数额
		final TextView goldNum  = (TextView) view.findViewById(R.id.fragment_quote_tv_norvarel_gold_num);
		//位置信息
		final TextView location = (TextView) view.findViewById(R.id.fragment_quote_tv_location);
		//悬赏标签
		final TextView reward = (TextView) view.findViewById(R.id.fragment_quote_tv_reward);

		// Wraps the pager position into the list; for example, page 7 with 3 demands shows element
		// 1. Since the modulo of a non-negative position is always below the size, the size check
		// that follows passes.
		final int pos = cardPosition % demands.size();

		if (demands.size() > pos)
		{
			contentLayout.setVisibility(View.VISIBLE);

			final DemandDetailData demandDetailData = demands.get(pos);
			if (demandDetailData != null)
			{
				//数据
				final String demand_title = demandDetailData.demand_title;
				final String create_date = demandDetailData.create_date;
				final String user_name = demandDetailData.user_name;
				final int portrait_id = demandDetailData.portrait_id;
				final String portrait_url = demandDetailData.portrait_url;
				final String position = demandDetailData.position;
				final String demand_image = demandDetailData.demand_image;
				final String demand_voice = demandDetailData.demand_voice;
				final int prod_num = demandDetailData.prod_num;
				final int reward_num = (int) demandDetailData.quote_reward;
				final int voice_time = demandDetailData.voice_time;
				final int quote_len = demandDetailData.quote_len;
				final int quoted_times = demandDetailData.quoted_times;
				final String remarks = demandDetailData.remarks;
				// A record with no second-level id (level2_id of 0) takes its unit from the first
				// level, otherwise from the second.
				final String unit = demandDetailData.level2_id == 0
						? demandDetailData.level1_product_unit :
						demandDetailData.level2_product_unit;

				//设置头像
				AvatarHelper.bindIdentityAvatar(context, avatar, portrait_id, portrait_url
						, demandDetailData.verify_factory_list, false,demandDetailData.acc_id);
				//设置标题
				if (!TextUtils.isEmpty(demand_title)) {
					title.setText(demand_title);
				} else {
					title.setText(R.string.issue_success_title_hint);
				}

				// 显示多久前发布
				final int gapDay = demandDetailData.days_gap;
				if (!TextUtils.isEmpty(create_date))
				{
					// Takes the time part after the first space and cuts it at the last colon, so
					// a value ending in "14:05:30" shows "14:05".
					final String   timeFormat    = create_date.split(" ")[1].substring(0, create_date.split(" ")[1].lastIndexOf
							(":"));
					// days_gap of 0, -1 and -2 give today, yesterday and the day before, each with
					// that clock time; any other value shows its absolute number of days ago, so
					// -5 shows "5天之前".
					time.setText(gapDay == 0 ? "今天 " + timeFormat
							: (gapDay == -1 ? "昨天 " + timeFormat : (gapDay == -2 ? "前天 " + timeFormat : (Math.abs(gapDay) +
							"天之前"))));
				} else {
					time.setText("－－ : －－");
				}


				//设置图片数量和设置图片缩放方式
				if (!TextUtils.isEmpty(demand_image)) {
					LogUtils.printLong("DemandCardPagerAdapter", demand_image);
					// The image field holds a JSON string array; it is parsed, and its length is
					// shown as the picture count.
					List<String> demandImages = gson.fromJson(demand_image, new TypeToken<ArrayList<String>>() {}.getType());
					setupBanner(banner, demandImages, pos, demandDetailData);
					picNumText.setVisibility(View.VISIBLE);
					picNumText.setText(demandImages.size() + "");
				} else {
					//设置为隐藏控件
					picNumText.setVisibility(View.GONE);
				}

				//设置语音
				if (!TextUtils.isEmpty(demand_voice)) {

					final AnimationDrawable voiceFrameAnim = (AnimationDrawable) volumeImg.getBackground();

					List<String> demandVoices = gson.fromJson(demand_voice, new TypeToken<ArrayList<String>>() {
					}.getType());

					// The voice box appears only when the parsed voice array has entries, and it
					// shows voice_time followed by a ″ mark.
					if (demandVoices != null && demandVoices.size() != 0) {
						//设置为显示
						voiceBox.setVisibility(View.VISIBLE);
						voiceLength.setText(voice_time + "″");
					} else {
						voiceBox.setVisibility(View.GONE);
					}

				} else {
					//设置为隐藏布局
					voiceBox.setVisibility(View.GONE);
				}

				//设置地址
				if (!TextUtils.isEmpty(position)) {
					// For a dash-separated location only the part before the first dash is shown,
					// so "CityA-DistrictB" shows "CityA"; an empty part or one containing "null"
					// falls back to the hint string.
					if (position.contains("-")) {
						final String[] locations = position.split("-");
						if (locations.length > 0) {
							if (!TextUtils.isEmpty(locations[0])) {
								if (locations[0].contains("null") || locations[0].contains("Null")) {
									location.setText(R.string.issue_success_location_hint);
								} else {
									location.setText(locations[0]);
								}
							} else {
								location.setText(R.string.issue_success_location_hint);
							}
						} else {
							location.setText(R.string.issue_success_location_hint);
						}
					} else {
						if (TextUtils.equals(position, "null") || TextUtils.equals(position, "NULL")) {
							location.setText(R.string.issue_success_location_hint);
						} else {
							location.setText(position);
						}
					}

				} else {
					location.setText(R.string.issue_success_location_hint);
				}

				identify.setText("哼哈值: " + demandDetailData.henghascore);
				userName.setText(TextUtils.isEmpty(user_name) ? "匿名用户" : user_name);
				goldNum.setText(reward_num + "");
				// The product count is followed by the record's unit, or by a default unit string
				// when the unit is empty.
				numTxt.setText(prod_num + (TextUtils.isEmpty(unit) ? context.getResources().getString(R.string.quote_list_rise_num_unit) : unit));
				categoryTxt.setText(TextUtils.isEmpty(remarks) ? "无特殊要求" : remarks);
				//需要报价数
				needQuoteNum.setText(context.getResources().getString(R.string.issue_success_quote_tips1)
				+quote_len+context.getResources().getString(R.string.issue_success_quote_tips2));
				//已报价数量显示问题
				if(quoted_times==0){
					// A demand with no quotes yet gets a separate message instead of "0" placed
					// between the tip strings.
					haveQuoteNum.setText(context.getResources().getString(R.string.quote_demand_detail_quote_num_tip6));
				}else{
					haveQuoteNum.setText(context.getResources().getString(R.string.issue_success_quote_tips3)
							+quoted_times+context.getResources().getString(R.string.issue_success_quote_tips2));
				}

				if (reward_num <= 0) {
					reward.setVisibility(View.GONE);
				} else {
					reward.setVisibility(View.GONE);
					reward.setText(reward_num + "");
				}

				final int demandUserId = demandDetailData.user_id;
				final int demandId = demandDetailData.demand_id;
				// Logged-in user id from shared preferences, 0 when absent; it is read when the
				// card is filled, so a later login change shows only after the card is rebuilt.
				final int userId = SpUtils.getInt(context, ExtraKeys.loginUserId, 0);
				// The owner of the demand goes to MineDemandDetailActivity with a slide
				// transition, and anyone else goes to openDetail; the cast to Activity requires
				// that the adapter was built with an Activity context.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(userId!=demandUserId) {
							openDetail(pos, demandDetailData);
						}
						else{
							Intent intent = MineDemandDetailActivity.newIntent(context, demandId);
							context.startActivity(intent);
							((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							LogUtils.printLong("DemandCardPagerAdapter","zou过这里");
						}
					}
				});
			}
		}
	}

	/*
	 设置bannder和点击事件
	 */
	private void setupBanner(BGABanner banner, List<String> images, final int position, final DemandDetailData demandDetailData) {
		// With no images the banner shows one placeholder drawable and does not auto-play.
		if (null == images || images.size() == 0) {
			//需求没有图片
			banner.setAutoPlayAble(false);
			banner.setData(new int[]{R.drawable.picture_null_icon});
		} else {
			//需求有图片
			banner.setAutoPlayAble(true);
			if (images != null && images.size() != 0) {
				// Auto-play is turned on only when there are two or more images to cycle through.
				if (images != null && images.size() <= 1) {
					banner.setAutoPlayAble(false);
				} else {
					banner.setAutoPlayAble(true);
				}

				banner.setData(images, null);
				banner.setAdapter(new BGABanner.BannerAdapter<ImageView, String>() {
					@Override
					public void fillBannerItem(BGABanner banner, ImageView itemView, final String url, int position) {
						itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						LogUtils.printLong("DemandCardPagerAdapter", "图片的url : " + url);
						//压缩图片显示
						String compressedUrl = url + "?imageView2/2/w/" + (int) (ScreenUtils.getScreenWidth(context) * 0.84 / 2) + "/h/"
								+ (int) (ScreenUtils.getScreenHeight(context) * 0.382 / 2) + "/format/webp/interlace/1";
						//处理cdn域名
						compressedUrl = ImageHelper.replaceCdnHost(compressedUrl);
						// 300ms 渐变过渡
						com.bumptech.glide.request.transition.DrawableCrossFadeFactory crossFadeFactory = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();

						// Glide shows the placeholder until the image arrives, then fades it in
						// over 300 ms.
						Glide.with(context)
								.load(compressedUrl)
								.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory))
								.apply(new RequestOptions().placeholder(R.drawable.picture_null_icon).dontAnimate())
								.into(itemView);
					}
				});
			} else {
				banner.setAutoPlayAble(false);
				banner.setData(new int[]{R.drawable.picture_null_icon});
			}
		}

		final int demandUserId = demandDetailData.user_id;
		final int demandId = demandDetailData.demand_id;
		final int userId = SpUtils.getInt(context, ExtraKeys.loginUserId, 0);

		//事件处理
		banner.setDelegate(new BGABanner.BannerItemClickListener<ImageView, String>() {
			@Override
			public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int pos) {
				if(userId!=demandUserId) {
					openDetail(pos, demandDetailData);
				}
				else{
					Intent intent = MineDemandDetailActivity.newIntent(context, demandId);
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		});
	}

	private void openDetail(int position, DemandDetailData demandDetailData)
	{
		// Passes the whole record as an extra under ExtraKeys.demandDetailData.
		Intent intent = new Intent(this.context, DemandDetailActivity.class);
		intent.putExtra(ExtraKeys.demandDetailData, demandDetailData);
		this.context.startActivity(intent);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Removes the view that instantiateItem added, which is also the page key.
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Reporting every page as gone makes notifyDataSetChanged destroy and re-create all live
		// cards, so removals and refills show at once.
		return POSITION_NONE;
	}
}
