/*
 * Runs a confirm-order screen for stock orders. A payload built from a cart group or a SKU is
 * posted to the payment-calculate endpoint, and the returned BsStockOrderData fills the address,
 * warehouse, delivery type, install service, delayed shipment, product and price sections. Each
 * later choice (delivery type, install services, dispatching way, address, freight or delay date)
 * builds a new BsDeliveryOrderUpload and posts it again, so the server computes every price.
 * mStockOrderData and mRecursionData hold the latest response and are read by the click, tag and
 * picker handlers. Submitting posts the recursion data to the submit endpoint and opens the pay
 * page.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.stock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.custom.DispatchingWayPopup;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowCart;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.Sku;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSubmitReply;
import com.norvarel.lansarex.net.bean.borrowsale.BsDeliveryInfoData;
import com.norvarel.lansarex.net.bean.borrowsale.BsDeliveryServiceData;
import com.norvarel.lansarex.net.bean.borrowsale.BsInstallServiceData;
import com.norvarel.lansarex.net.bean.borrowsale.BsOrderCollectData;
import com.norvarel.lansarex.net.bean.borrowsale.BsOrderRecursionData;
import com.norvarel.lansarex.net.bean.borrowsale.BsProductSkuListData;
import com.norvarel.lansarex.net.bean.borrowsale.BsStockOrderData;
import com.norvarel.lansarex.net.bean.borrowsale.WarehouseAddressData;
import com.norvarel.lansarex.net.bean.borrowsale.upload.BsDeliveryOrderUpload;
import com.norvarel.lansarex.net.bean.deal.upload.AddressItem;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.activity.AddDeliveryAddressActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.stock.StockPayActivityV2;
import com.norvarel.lansarex.ui.activity.borrowsale.BsChooseServiceActivity;
import com.norvarel.lansarex.ui.activity.deal.ChoseLocationActivity;
import com.norvarel.lansarex.ui.adapter.borrowsale.BsOrderPriceRvAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale.BsOrderProsRvAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale.BsOrderServiceTipRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.FlexBoxTagLayout;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.SelectionChangeListener;
import com.norvarel.lansarex.ui.custom.flexBoxTag.bsChooseDeliveryService.DeliveryTypeTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.bsChooseDeliveryService.InstallServiceTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.CommonStringTagAdapter;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.DateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The activity is its own listener for two things. Every clickable view bound in bindListeners
 * goes through the single onClick switch on view id. The TextWatcher methods only keep the remark
 * box within the length limit the server sends.
 */
public class BsConfirmStockOrderActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
	
	// view
	private RelativeLayout						mTitleBarLayout;			// 标题栏布局
	private ImageView							mTitleBarBack;				// 标题栏返回
	private MultipleStatusView					mStatusView;				// 整个页面的加载状态
	private NestedScrollView					mScrollView;				// 滚动布局
	private RecyclerView						mTipList;					// 自动根据服务方式跳转到相应的方式时显示的提示
	private ImageView							mServiceWayTip;				// 服务方式帮助按钮
	private FlexBoxTagLayout					mServiceWayTagLayout;		// 配送方式
	private LinearLayout						mAddressLayout;				// 地址信息布局
	private TextView							mNoAddress;					// 当没有地址时，显示提示
	private TextView							mAddressDetail;				// 地址详细
	private TextView							mReceiverName;				// 在地址详情下展示收货人姓名
	private TextView							mReceiverPhone;				// 在地址详情下展示收货人电话
	private LinearLayout						mAddressInfoLayout;			// 包含收货人姓名和电话以及详细地址的布局
	private RelativeLayout						mPersonalInfoLayout;		// 地址详情下面的个人信息布局
	private ImageView							mAddressSkip;				// 右边的箭头
	
	private LinearLayout						mChurchYardLayout;			// 非海外仓时显示的服务布局
	
	private LinearLayout						mServiceWayLayout;			// 配送方式大的布局，外层
	private LinearLayout						mDeliveryServiceLayout;		// 配送方式大的布局，内除地址外
	private RecyclerView						mOtherTipList;				// 配送服务等的列表提示
	private TextView							mTipTitle;					// 某些布局的提示标题（显示辅助文字等）
	private FlexBoxTagLayout					mOtherTagLayout;			// 配送服务（不包括配送方式）等的标签布局
	private RelativeLayout						mDispatchingWayLayout;		// 当配送服务有送装服务时需要显示的布局
	private TextView							mWayText;					// 配送方式的文字
	private TextView							mWayTip;					// 送货上门的提示
	private ImageView							mWayTipIcon;				// 配送方式的图标

	private ImageView							mDelayedImage;				// 延期提示按钮
	private FlexBoxTagLayout					mDelayedStatus;				// 延期状态的标签布局
	private FrameLayout							mDelayedFrame;				// 延期状态的日期选择布局
	private RelativeLayout						mDelayedLayout;				// 点击打开带日期的选择框
	private TextView							mDelayedText;				// 延期的日期文字

	private LinearLayout						mOverseaLocationLayout;		// 海外仓收货地址填写布局
	private EditText							mOverseaLocationEdit;		// 海外仓收货地址填写框
	private ImageView							mLocationLine;				// 辅助地址的线的位置参照
	private TextView							mWarehouseText;				// 发货仓库的名字
	private RecyclerView						mProductsList;				// 购物车商品列表
	private RelativeLayout						mDiscountLayout;			// 折扣信息布局
	private TextView							mDiscountTitle;				// 折扣标题
	private TextView							mDiscountContent;			// 折扣内容
	private RelativeLayout						mServiceBlock;				// service block的title和文字
	private RelativeLayout						mFreightBlock;				// freight block的title和文字
	private TextView							mServiceText;				// service的内容
	private TextView							mFreightText;				// freight的内容
	private LinearLayout						mTipLayout;					// 运费提示（只有海外仓才显示）
	private TextView							mTipText;					// 运费提示值
	private RecyclerView						mPricesList;				// 价格列表
	private EditText							mRemarkEdit;				// 备注输入框
	private LinearLayout						mBottomLayout;				// 底部布局
	private LinearLayout						mLocationTipLayout;			// 地址提示布局
	private TextView							mLocationTipText;			// 地址提示

	private TextView							mCostAmount;				// 价格总值
	private TextView							mIssueIndent;				// 支付提交
	
	// data
	private BsOrderServiceTipRvAdapter			mAdapter;					// 顶部提示
	private BsOrderServiceTipRvAdapter			mInstallTipListAdapter;		// 送装服务提示
	private BsOrderPriceRvAdapter				mPricesAdapter;				// 价格列表适配器
	private BsOrderProsRvAdapter				mProductsAdapter;			// 商品列表适配器
	
	private Gson                                gson;
	private int                                 titleBarHeight;             // 顶部栏的高度
	/**
	 * Both title bar values stay 0 until the one-shot global layout listener in bindListeners
	 * measures the title bar. While titleBarBottom is 0 the scroll listener returns early, so the
	 * address tip is never toggled against an unmeasured bar.
	 */
	private int                                 titleBarBottom;             // 顶部栏底部在屏幕中的y坐标
	private FinishCurrentActReceiver            finishReceiver;             // 接收关闭当前页的接收器
	// 订单数据
	private BsDeliveryOrderUpload				mSkipData;					// 入参
	private BsStockOrderData					mStockOrderData;			// 接口返回的订单数据
	private boolean								isFromCart;					// 是否从购物车跳转而来
	/**
	 * Both callbacks are created lazily on the first requestStockOrder call and reused for every
	 * later request. The plain one reports into the full-page status view. The dialog one is used
	 * for in-place refreshes and leaves the status view alone.
	 */
	private ExceptionCallback					mGetCallback;				// 获取订单数据的 回调接口
	private DialogCallback						mIssueCallback;				// 带加载框刷新订单数据的回调接口
	
	private ArrayList<BsDeliveryServiceData>	mSelectedDeliveryService;	// 选中的配送方式
	private ArrayList<BsInstallServiceData> 	mInstallServiceList;		// 送装服务列表
	private ArrayList<BsInstallServiceData> 	mSelectedInstallServices;	// 选中的送装服务
	private BsDeliveryServiceData				mSelectedDataService;		// 当前选中的配送方式
	private InstallServiceTagAdapter			mInstallServiceTagAdapter;	// 送装服务
	private CommonStringTagAdapter				mDelayedStatusAdapter;		// 延期状态
	private DeliveryTypeTagAdapter              mDeliveryTypeAdapter;       // 配送方式
	private Dialog								mTipDialog;					// 切换服务方式的提示弹窗
	private Dialog                              mHelpDialog;                // 帮助提示弹窗
	private DispatchingWayPopup                 mDispatchingWayPopup;       // 配送方式
	private TimePickerView			mDatePicker;				// 日期选择器
	/**
	 * Chosen delay in days, where 0 means no date picked. Switching back to immediate shipping
	 * sends 0 days but leaves this value as it is, so selecting the delay tag again resends the
	 * earlier count.
	 */
	private int									mDays;						// 延期发货天数
	private TextView							mDateTip;					// 日期选择器中显示提示日期天数的TextView
	/**
	 * Refreshed from max_special_requirements_length on each response. afterTextChanged cuts the
	 * remark down to this many characters.
	 */
	private int									mMaxWordNum;				// 备注可填写的最大字符数
	
	/**
	 * Kept as fields so the scroll listener, which runs on every scroll step, fills the same
	 * arrays each time instead of allocating new ones.
	 */
	private int[]                               location = new int[2];      // 地址线在屏幕中的坐标
	private int[]                               titleBarLocation = new int[2];// 顶部栏在屏幕中的y坐标和x坐标
	
	/**
	 * Replaced on each successful response. The delay, dispatching way, address, freight and date
	 * refreshes and the final submit all copy their fields from it, so those paths need a response
	 * to have arrived first.
	 */
	private BsOrderRecursionData				mRecursionData;				// 递归数据，其中包含了所有的提交数据
	/**
	 * Copied from recursion_data.shipping_price on each response. The two requestWith helpers send
	 * it, so a freight value the server accepted is kept when the services change.
	 */
	private double								mShippingPrice;				// 运费，而且运费允许更改
	// 收货地址信息
	private BsDeliveryInfoData					mAddressData;
	/**
	 * This same list instance is handed to the CommonStringTagAdapter as its selection and is
	 * rewritten in that adapter's selection listener. submitIssueOrder and checkDelayDaysSelected
	 * look for the 延期发货 entry in it.
	 */
	private ArrayList<String>					mSelectedDelayedStatus;		// 获取选择中的延期状态（一次只选中一个）
																			// 如果包含"延期发货"就显示日期选择布局
	
	boolean isOverseaWarehouse = false; // 是否是海外仓
	/**
	 * Becomes false only after a response whose delivery_service_type is pick_up. It decides
	 * whether an address tap opens the address screens or the pick-up warning, and whether submit
	 * requires an address.
	 */
	boolean isHomeDelivery = true;      // 是否是送货上门的物流
	/**
	 * Copied from has_address_list. A value of 0 sends address taps to AddDeliveryAddressActivity
	 * and anything else to ChoseLocationActivity. It also picks the wording in
	 * showAddressRequiredDialog.
	 */
	private int hasAddressList;         // 是否有地址
	
	/**
	 * 【1】 从购物车进入
	 *
	 */
	public static void startFromCart(Context context, BorrowCart.WarehouseRegionProductListBean data) {
		// A null group only shows a toast. The group is wrapped in a BsDeliveryOrderUpload that
		// travels as a Serializable extra. Setting extra_from_cart to true later becomes the cart
		// flag 1 in the submit payload.
		if (data != null) {
			Intent intent = new Intent(context, BsConfirmStockOrderActivity.class);
			// skip_data 跳转数据
			intent.putExtra("extra_skip_data", new BsDeliveryOrderUpload(data));
			intent.putExtra("extra_from_cart", true);
			// Only an Activity can override the pending transition, so any other context starts
			// the screen without the slide animation.
			if (context instanceof Activity) {// 如果是 activity 就带有动画
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				context.startActivity(intent);
			}
		} else {
			ToastUtils.show("数据异常，无法进行跳转");
		}
	}
	
	/**
	 * 【2】从（buy now）详情页直接立即进入
	 */
	public static void startFromSku(Context context, Sku.Data data) {
		// Same flow as startFromCart, but the payload is built from a single SKU and
		// extra_from_cart is false, so submit later sends 0 as the cart flag.
		if (data != null) {
			Intent intent = new Intent(context, BsConfirmStockOrderActivity.class);
			// skip_data 跳转数据
			intent.putExtra("extra_skip_data", new BsDeliveryOrderUpload(data));
			intent.putExtra("extra_from_cart", false);
			if (context instanceof Activity) {// 如果是 activity 就带有动画
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				context.startActivity(intent);
			}
		} else {
			ToastUtils.show("数据异常，无法进行跳转");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bs_confirm_stock);
		
		Intent intent = getIntent();
		// A missing payload leaves mSkipData null, and initData then shows the error
		// state instead of requesting.
		mSkipData = (BsDeliveryOrderUpload) intent.getSerializableExtra("extra_skip_data");
		// Defaults to false when the extra is absent, so an intent without it is handled like a
		// buy-now launch.
		isFromCart = intent.getBooleanExtra("extra_from_cart", false);
		
		// Views must be bound before initData uses them, and the adapters that
		// bindListeners attaches to are created in initData.
		findViews();// 关联控件
        initData();      // 确保各项用于显示内容的布局和数据
        bindListeners();          // 绑定各种布局的点击事件等事件
	}
	
	/**
	 * 关联所有的控件
	 */
	private void findViews() {
		mTitleBarLayout = (RelativeLayout) findViewTyped(R.id.bs_stock_rl_title_bar);
		mTitleBarBack = (ImageView) findViewTyped(R.id.bs_stock_iv_back);
		mStatusView = (MultipleStatusView) findViewTyped(R.id.bs_stock_status_view);
		mScrollView = (NestedScrollView) findViewTyped(R.id.bs_stock_scroll_view);
		mTipList = (RecyclerView) findViewTyped(R.id.bs_stock_rv_tip);
		mServiceWayTip = (ImageView) findViewTyped(R.id.bs_service_way_tip);
		mServiceWayTagLayout = (FlexBoxTagLayout) findViewTyped(R.id.bs_service_way_tag_layout);
		mAddressLayout = (LinearLayout) findViewTyped(R.id.bs_stock_ll_location);
		mNoAddress = (TextView) findViewTyped(R.id.bs_stock_tv_no_location);
		mAddressDetail = (TextView) findViewTyped(R.id.bs_stock_tv_location_detail);
		mReceiverName = (TextView) findViewTyped(R.id.bs_stock_tv_personal_name);
		mReceiverPhone = (TextView) findViewTyped(R.id.bs_stock_tv_personal_phone);
		mAddressInfoLayout = (LinearLayout) findViewTyped(R.id.bs_stock_ll_address_info);
		mPersonalInfoLayout = (RelativeLayout) findViewTyped(R.id.bs_stock_rl_personal_info);
		mAddressSkip = (ImageView) findViewTyped(R.id.bs_stock_iv_location_skip);
		mChurchYardLayout = (LinearLayout) findViewTyped(R.id.bs_service_churchyard_ll_content);
		mServiceWayLayout = (LinearLayout) findViewTyped(R.id.bs_service_way_ll_content);
		mDeliveryServiceLayout = (LinearLayout) findViewTyped(R.id.bs_delivery_service_ll_content);
		mOtherTipList = (RecyclerView) findViewTyped(R.id.bs_service_other_tip_list);
		mTipTitle = (TextView) findViewTyped(R.id.bs_service_other_tv_title);
		mOtherTagLayout = (FlexBoxTagLayout) findViewTyped(R.id.bs_service_other_tag_layout);
		mDispatchingWayLayout = (RelativeLayout) findViewTyped(R.id.bs_service_rl_dispatching_way);
		mWayText = (TextView) findViewTyped(R.id.bs_service_tv_dispatching_way);
		mWayTip = (TextView) findViewTyped(R.id.bs_service_tv_dispatching_way_tip);
		mWayTipIcon = (ImageView) findViewTyped(R.id.bs_service_iv_dispatching_way);
		mDelayedImage = (ImageView) findViewTyped(R.id.bs_delayed_iv_tip);
		mDelayedStatus = (FlexBoxTagLayout) findViewTyped(R.id.bs_delayed_tag_layout);
		mDelayedFrame = (FrameLayout) findViewTyped(R.id.bs_stock_fl_delayed);
		mDelayedLayout = (RelativeLayout) findViewTyped(R.id.bs_stock_rl_delayed);
		mDelayedText = (TextView) findViewTyped(R.id.bs_stock_tv_delayed);
		mOverseaLocationLayout = (LinearLayout) findViewTyped(R.id.bs_stock_ll_oversea_location);
		mOverseaLocationEdit = (EditText) findViewTyped(R.id.bs_stock_et_oversea_location);
		mLocationLine = (ImageView) findViewTyped(R.id.bs_stock_iv_address_line);
		mWarehouseText = (TextView) findViewTyped(R.id.bs_stock_tv_warehouse);
		mProductsList = (RecyclerView) findViewTyped(R.id.bs_stock_pro_list);
		mDiscountLayout = (RelativeLayout) findViewTyped(R.id.bs_stock_rl_pro_discount);
		mDiscountTitle = (TextView) findViewTyped(R.id.bs_stock_tv_discount_tip);
		mDiscountContent = (TextView) findViewTyped(R.id.bs_stock_tv_discount_content);
		mServiceBlock = (RelativeLayout) findViewTyped(R.id.bs_stock_rl_service);
		mFreightBlock = (RelativeLayout) findViewTyped(R.id.bs_stock_rl_freight);
		mServiceText = (TextView) findViewTyped(R.id.bs_stock_tv_service);
		mFreightText = (TextView) findViewTyped(R.id.bs_stock_tv_freight);
		mTipLayout = (LinearLayout) findViewTyped(R.id.bs_stock_ll_tip);
		mTipText = (TextView) findViewTyped(R.id.bs_stock_tv_tip);
		mPricesList = (RecyclerView) findViewTyped(R.id.bs_stock_price_list);
		mRemarkEdit = (EditText) findViewTyped(R.id.bs_stock_et_remark);
		mBottomLayout = (LinearLayout) findViewTyped(R.id.bs_stock_ll_bottom_content);
		mLocationTipLayout = (LinearLayout) findViewTyped(R.id.bs_stock_ll_location_tip);
		mLocationTipText = (TextView) findViewTyped(R.id.bs_stock_tv_location_tip);
		mCostAmount = (TextView) findViewTyped(R.id.bs_stock_tv_total_price);
		mIssueIndent = (TextView) findViewTyped(R.id.bs_stock_tv_issue_order);
	}
	
	/**
	 * 初始化控件的内容
	 */
	private void initData() {
        gson = new Gson();
        // 初始化广播，以及从活动中动态注册一个广播事件接受者用于接收其他任何页面传来的关闭本页的信号
        finishReceiver = new FinishCurrentActReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.finishCurrentActivityAction);
        // The receiver registered here, matched only on ActionKeys.finishCurrentActivityAction, is
        // unregistered in onDestroy.
        registerReceiver(finishReceiver, filter);
		// 加载顶部的提示列表
		initTipList();
		// 初始化下面各种div的控件，以实现换行显示
		initTagLayouts();
		// 加载“送货服务”布局下的提示控件
		initOtherTipList();
		// 加载商品列表
		initProductList();
		// 加载费用列表
		initPriceList();

		// 加载数据
		if (mSkipData != null) {
			// 确认订单接口（【第二步】）
            requestStockOrder(false, mSkipData);
		} else {
			// Without a payload no request is made. The retry button repeats this same check, so
			// the screen stays in the error state.
			mStatusView.showError();
		}
	}
	
	/**
	 * 加载顶部的提示列表
	 */
	private void initTipList() {
		// 铺满显示
		FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this) {
			// Vertical scrolling is turned off so the list lays out all its rows and the outer
			// NestedScrollView does the scrolling. The price and product lists below use the same
			// setup.
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};

		mTipList.setLayoutManager(layoutManager);
		mTipList.setItemAnimator(new DefaultItemAnimator());
		mTipList.setHasFixedSize(true);

		// This tip adapter is built with an explicit text colour and a size of 14, unlike the
		// install tip adapter in initOtherTipList, which uses the shorter constructor.
		mAdapter = new BsOrderServiceTipRvAdapter(mTipList, new ArrayList<String>(), this, true, getResources().getColor(R.color.text_color_333333), 14);
		mAdapter.onAttachedToRecyclerView(mTipList);
		mAdapter.setLoadMoreEnabled(false);
		// Load more is disabled just above, and the footer view is collapsed to zero height so it
		// takes no space at the end of the list.
		mAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;// 设置不显示footer

		mTipList.setAdapter(mAdapter);
	}
	
	/**
	 * 初始化各种的标签布局
	 */
	private void initTagLayouts() {
		mSelectedDeliveryService = new ArrayList<>();
		mInstallServiceList = new ArrayList<>();
		mSelectedInstallServices = new ArrayList<>();

		// Both tag adapters start without items. refreshDeliveryServices and the delivery type
		// listener fill them from response data.
		mDeliveryTypeAdapter = new DeliveryTypeTagAdapter(this, null);
		mInstallServiceTagAdapter = new InstallServiceTagAdapter(this, null);

		mServiceWayTagLayout.setAdapter(mDeliveryTypeAdapter);
		mOtherTagLayout.setAdapter(mInstallServiceTagAdapter);

		// 延期状态
		ArrayList<String> dates = new ArrayList<>();
		// These two labels also act as keys. 延期发货 is matched by text in the selection listener,
		// submitIssueOrder and checkDelayDaysSelected, so a change to the label has to be made in
		// all of those places.
		dates.add("立即发货");
		dates.add("延期发货");
		mSelectedDelayedStatus = new ArrayList<>();
		// Immediate shipping starts selected because this shared list is the adapter's default
		// selection.
		mSelectedDelayedStatus.add("立即发货");
		mDelayedStatusAdapter = new CommonStringTagAdapter(this, dates, mSelectedDelayedStatus);
		mDelayedStatus.setAdapter(mDelayedStatusAdapter);
		
	}
	
	/**
	 * 加载“送货服务”这个框里面的提示列表
	 */
	private void initOtherTipList() {
		// 铺满显示
		FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};

		mOtherTipList.setLayoutManager(layoutManager);
		mOtherTipList.setItemAnimator(new DefaultItemAnimator());
		mOtherTipList.setHasFixedSize(true);

		// The install tip list starts empty. loadInstallServices replaces its rows with the tips
		// of the selected delivery type.
		mInstallTipListAdapter = new BsOrderServiceTipRvAdapter(mOtherTipList, new ArrayList<String>(), this);
		mInstallTipListAdapter.onAttachedToRecyclerView(mOtherTipList);
		mInstallTipListAdapter.setLoadMoreEnabled(false);
		mInstallTipListAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0; // 设置不显示footer

		mOtherTipList.setAdapter(mInstallTipListAdapter);

	}
	
	/**
	 * 加载清单的列表
	 */
	private void initPriceList() {
		// 铺满显示
		FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};

		mPricesList.setLayoutManager(layoutManager);
		mPricesList.setItemAnimator(new DefaultItemAnimator());
		mPricesList.setHasFixedSize(true);

		// Starts empty. showStockOrder sets the order_collect rows, or hides the list when there
		// are none.
		mPricesAdapter = new BsOrderPriceRvAdapter(mPricesList, new ArrayList<BsOrderCollectData>(), this);
		mPricesAdapter.onAttachedToRecyclerView(mPricesList);
		mPricesAdapter.setLoadMoreEnabled(false);
		mPricesAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;// 设置不显示footer

		mPricesList.setAdapter(mPricesAdapter);
	}

	/**
	 * 加载购买商品列表
	 */
	private void initProductList() {
		// 铺满显示
		FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};

		mProductsList.setLayoutManager(layoutManager);
		mProductsList.setItemAnimator(new DefaultItemAnimator());
		mProductsList.setHasFixedSize(true);

		mProductsAdapter = new BsOrderProsRvAdapter(mProductsList, new ArrayList<BsProductSkuListData>());
		mProductsAdapter.onAttachedToRecyclerView(mProductsList);
		mProductsAdapter.setLoadMoreEnabled(false);
		mProductsAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;// 设置不显示footer

		mProductsList.setAdapter(mProductsAdapter);
	}
	
	/**
	 * 绑定各个控件的 监听事件
	 */
	private void bindListeners() {
		
		// 返回
		mTitleBarBack.setOnClickListener(this);
		// 服务方式帮助
		mServiceWayTip.setOnClickListener(this);
		// 是否延期的帮助
		mDelayedImage.setOnClickListener(this);
		// 配送方式的点击事件
		mDispatchingWayLayout.setOnClickListener(this);
		// 选择延期
		mDelayedLayout.setOnClickListener(this);
		// 选择地址
		mAddressLayout.setOnClickListener(this);
		// 选择服务
		mServiceBlock.setOnClickListener(this);
		// 完善运费信息
		mFreightBlock.setOnClickListener(this);
		// 提交订单
		mIssueIndent.setOnClickListener(this);
		// 编辑备注
		mRemarkEdit.addTextChangedListener(this);
		// 地址标题的跳转
		mLocationTipLayout.setOnClickListener(this);
		// 重新加载
		mStatusView.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry goes through the same full-page loading path as the first load, because
				// showLoading is false.
				if (mSkipData != null) {
					// 确认订单接口（【第二步】）
                    requestStockOrder(false, mSkipData);
				} else {
					mStatusView.showError();
				}
			}
		});

		// 获取标题栏的位置，为后面判断收货地址是否显示在顶部时做准备
		mTitleBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Runs once, since the listener removes itself after the first layout pass. It
				// stores the title bar's bottom edge in screen coordinates: a height of 120 at y
				// 80 gives a titleBarBottom of 200.
				int[] location = new int[2];
				// 获取在整个屏幕内的绝对坐标
				mTitleBarLayout.getLocationOnScreen(location);

				titleBarHeight = mTitleBarLayout.getHeight();
				titleBarBottom = titleBarHeight + location[1];// 末尾是整个标题栏+状态栏的高度

				mTitleBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		// 判断地址文字的位置出现在 标题栏底部时显示“前往填写”
		mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView scrollView, int x, int y, int oldX, int oldY) {
				// No comparison is made until the title bar has been measured.
				if (titleBarBottom == 0)
					return;

				// 判断线和文字的位置的顶部
				mTitleBarLayout.getLocationOnScreen(titleBarLocation);

				// 如果顶部栏在屏幕中，也就是 y 坐标不小于 0
				if (titleBarLocation[1] >= 0) {
					// The check runs only while the title bar's screen y is not negative. The tip
					// shows once the address line's bottom passes above the bar's bottom. With
					// titleBarBottom 200, a 2 px line at y 150 ends at 152, so the tip shows. At y
					// 210 it hides.
					mLocationLine.getLocationOnScreen(location);
					// 如果地址线已经滚动到标题栏底部之上，就需要显示，否则就移除
					if (titleBarBottom > location[1] + mLocationLine.getHeight()) {
                        // 显示提示完善地址
						mLocationTipLayout.setVisibility(View.VISIBLE);
					} else {
						mLocationTipLayout.setVisibility(View.GONE);
					}
				}
			}
		});
		
		//----- 标签布局事件监听----//

		// 监听配送方式的变化，以从“上门安装”列表加入或者移出
		mDeliveryTypeAdapter.setOnSelectionChangeListener(new SelectionChangeListener<BsDeliveryServiceData>() {
			@Override
			public void onSelectionChanged(BsDeliveryServiceData object, List<BsDeliveryServiceData> selectedItems) {

				// 1.保证数据不为空
				if (object != null) {
					// 2.清空之前选择过的上门安装列表
					mSelectedInstallServices.clear();
					// Both install lists are emptied before the new type is applied, so the
					// install tags never keep items or selections from the earlier type.
					mInstallServiceList.clear();
					// 3.保存当前选中
					mSelectedDataService = object;
					// 4.是否包含上门安装
					int hasInstallService = object.has_install_service;

                    // Pick-up hides the dispatching way row. In both branches the request that
                    // follows sends the tapped delivery type with the dispatching way from the
                    // last recursion data, and the response redraws the tags through
                    // refreshDeliveryServices.
                    if (TextUtils.equals(object.delivery_service_type, "pick_up")) {// 【1】配送方式为“发货仓自提”
						mDispatchingWayLayout.setVisibility(View.GONE);

					} else {// 【2】其他情况
						// 4.1 如果包含上门安装，就添加到列表
						if (hasInstallService == 1 && object.install_service != null && object.install_service.size() != 0) {
							// Reached only when has_install_service is 1 and the list is
							// non-empty. The just-cleared selection list is passed as the default,
							// so no install tag starts selected.
							mInstallServiceList.addAll(object.install_service);
							mInstallServiceTagAdapter.setItems(mInstallServiceList);
							mInstallServiceTagAdapter.setDefaultSelectedItems(mSelectedInstallServices);
							mInstallServiceTagAdapter.refresh();
							// 处理配送方式
							setupDeliveryWayPopup(object.install_service);
							// 配送方式
							mDispatchingWayLayout.setVisibility(View.VISIBLE);
						} else {
							// 隐藏配送方式
							mDispatchingWayLayout.setVisibility(View.GONE);
						}
					}
					// 5.重新请求【第二步】
                    requestWithDeliveryService(mSelectedDataService.delivery_service_type, mRecursionData.distribution_service_type);
				}
			}
		});
		// 送装服务的监听事件
		mInstallServiceTagAdapter.setOnSelectionChangeListener(new SelectionChangeListener<BsInstallServiceData>() {
			@Override
			public void onSelectionChanged(BsInstallServiceData object, List<BsInstallServiceData> selectedItems) {
				// 1. 重置数据，并接收当前所有的选中数据
				mSelectedInstallServices.clear();
				// The shared list takes over the adapter's current selection, so later redraws and
				// the checks below see the same set.
				mSelectedInstallServices.addAll(selectedItems);
				// 2. 收集选中的服务类型
				ArrayList<String> services = new ArrayList<>();
				boolean isSelectedHomeInstall = false;

				// 3.判断是否选中了“上门安装”
				if (mSelectedInstallServices != null && mSelectedInstallServices.size() != 0) {
					for (BsInstallServiceData data : mSelectedInstallServices) {
						if (data != null) {
							// The install_service_type values are collected as the list sent to
							// the server. Null entries are skipped.
							services.add(data.install_service_type);
							// 3.1判断出是否选择的 install_service_type 中包含了 "home_installation"
							if (TextUtils.equals("home_installation", data.install_service_type)) {
								// home_installation depends on home_delivery, and this flag feeds
								// the check below.
								isSelectedHomeInstall = true;
							}
						}
					}
				}

				// 4.当前操作的是送货上门
				if (TextUtils.equals("home_delivery", object.install_service_type)) {
					//此时选择列表大于0，并且还选择了上门安装
					if (selectedItems.size() != 0 && isSelectedHomeInstall && !selectedItems.contains(object)) {
						//不能取消送货上门，因为上门安装不能单独选择
						mSelectedInstallServices.add(object);
						// The tapped home_delivery item has just been put back. For example, with
						// home_delivery and home_installation selected, tapping home_delivery
						// leaves only home_installation. The item is re-added, the tags are
						// redrawn with it selected and a toast is shown.
						mInstallServiceTagAdapter.setDefaultSelectedItems(mSelectedInstallServices);
						mInstallServiceTagAdapter.refresh();
						ToastUtils.show("“上门安装”服务不可独立选择");
						// Returning here skips the request, so this listener never sends
						// home_installation without home_delivery.
						return;
					}
				}
				// 5.请求【第二步】
                requestWithInstallServices(mSelectedDataService.delivery_service_type, services);
			}
		});

		// 延期状态的选择
		mDelayedStatusAdapter.setOnSelectionChangeListener(new SelectionChangeListener<String>() {
			@Override
			public void onSelectionChanged(String object, List<String> selectedItems) {
				mSelectedDelayedStatus.clear();
				mSelectedDelayedStatus.addAll(selectedItems);
				// A request is sent only when the day count would change. Selecting the delay with
				// a date already chosen resends mDays, and going back to immediate shipping with a
				// date chosen sends 0 days.
				if (TextUtils.equals(object, "延期发货") && selectedItems.contains(object)) {
					mDelayedFrame.setVisibility(View.VISIBLE);// 显示延期布局
					if (mDays != 0) {
                        requestStockOrder(true, new BsDeliveryOrderUpload(mRecursionData.delivery_info,
								mRecursionData.delivery_service_type, mRecursionData.product_sku_list, mRecursionData.distribution_service_type,
								mRecursionData.shipping_price, mRecursionData.warehouse_region_id, mDays));
					}
				} else {
					// With no date picked, toggling the tags only changes visibility, because the
					// last request already carried 0 days.
					if (mDays == 0) {// 天数==0 时，也就是没有选择，只隐藏不请求
						mDelayedFrame.setVisibility(View.GONE);// 隐藏延期布局
					} else {
						mDelayedFrame.setVisibility(View.GONE);// 隐藏延期布局
                        requestStockOrder(true, new BsDeliveryOrderUpload(mRecursionData.delivery_info,
								mRecursionData.delivery_service_type, mRecursionData.product_sku_list, mRecursionData.distribution_service_type,
								mRecursionData.shipping_price, mRecursionData.warehouse_region_id, 0));
					}
				}
			}
		});
	}
	
	/**
	 * 处理配送方式，当有上门安装的时候出现这个
	 */
	private void setupDeliveryWayPopup(ArrayList<BsInstallServiceData> services) {
		// The popup is built once and updated on later calls. Its confirm callback reads
		// mRecursionData and mDays when confirm is pressed, not when the popup was created.
		if (mDispatchingWayPopup == null) {
			// create
			mDispatchingWayPopup = new DispatchingWayPopup(this, services, mStockOrderData.distribution_service_tip);
            // An empty choice sends nothing. A non-empty one changes only the dispatching way and
            // keeps the rest of the last recursion data and mDays.
            mDispatchingWayPopup.setCallback(new DispatchingWayPopup.DispatchingWayCallback() {// 具体的回调
                @Override
                public void onConfirm(String selectedWay) {
                    // 如果配送方式没有选择
                    if (TextUtils.isEmpty(selectedWay)) {
                        ToastUtils.show("没有选择具体配送方式");
                    } else {// 如果配送方式有选择
                        // 重新请求【第二步】
                        requestStockOrder(true, new BsDeliveryOrderUpload(mRecursionData.delivery_info, mRecursionData.delivery_service_type,
								mRecursionData.product_sku_list, selectedWay, mRecursionData.shipping_price, mRecursionData.warehouse_region_id, mDays));
                    }
                }
            });
		} else {
			// update
			mDispatchingWayPopup.updateData(services, mStockOrderData.distribution_service_tip);
		}
	}

	/**
	 * 【第二步】 确认订单的最为整个页面数据中心，解析数据各种赋值，增加错误提示等
	 */
	private void requestStockOrder(boolean showLoading, BsDeliveryOrderUpload data) {
		// showLoading false is a full-page load (the first load or a retry) that drives the status
		// view. true is an in-place refresh through mIssueCallback that leaves the page content
		// visible.
		if (!showLoading) {// 非刷新时显示整页的加载状态
			mStatusView.showLoading();
		}
		// 【1】封装数据
		ActionRequest request = new ActionRequest();
		request.data = data;
		// The body is the upload placed in ActionRequest.data and serialized with a fresh Gson. It
		// is then logged in full.
		String params = new Gson().toJson(request);
		LogUtils.printLong("BsConfirmStockOrderActivity", params);

		// 【2】解析接口需要的数据类型
		Type responseType = new TypeToken<BaseResponseBean<BsStockOrderData>>() {
		}.getType();

		// Created only on the first call and reused for every later first-load or retry request.
		if (mGetCallback == null) {
			mGetCallback = new ExceptionCallback(responseType) {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object o, Call call, Response response) {
					handleBean((BaseResponseBean<BsStockOrderData>) o, call, response);
				}

				// Passing false makes onStockOrderLoaded switch the status view to content or
				// empty.
				public void handleBean(BaseResponseBean<BsStockOrderData> bean, Call call, Response response) {
					onStockOrderLoaded(false, bean);
				}

				@Override
				public void onDataOrNetError(ApiException e) {
					// 统一加上数据错误信息和http异常错误信息的处理
					onRequestError(false, e);
				}
			};
		}
		// 如果是显示刷新框的话，就使用下列的实体类请求
		if (mIssueCallback == null) {
			// The refresh callback is also created once. Its responses pass true, which skips the
			// status view and allows showStockOrder to show the switch-service tip.
			mIssueCallback = new DialogCallback(this, responseType, "正在提交送装服务中...") {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object o, Call call, Response response) {
					handleBean((BaseResponseBean<BsStockOrderData>) o, call, response);
				}

				public void handleBean(BaseResponseBean<BsStockOrderData> bean, Call call, Response response) {
					onStockOrderLoaded(true, bean);
				}

				@Override
				public void onDataOrNetError(ApiException e) {
					// 统一加上数据错误信息和http异常错误信息的处理
					onRequestError(true, e);
				}

				// When the request is cancelled, the page is redrawn from the last good response.
				// This puts back the tag selections the user had just changed.
				@Override
				public void onRequestCancel() {
					super.onRequestCancel();
					if (mStockOrderData != null) {
						showStockOrder(true, mStockOrderData);
					}
				}
			};
		}
		// 【3】发起请求
		if (!showLoading)
            HttpRequests.postUrl(this, UrlConstants.dsStockPaymentCalculateV7, params, mGetCallback);
		else
            HttpRequests.postUrl(this, UrlConstants.dsStockPaymentCalculateV7, params, mIssueCallback);
	}
	
	/**
	 * 【接口】【第二步】整体页面加载数据
	 */
	private void onStockOrderLoaded(boolean isRefresh, BaseResponseBean<BsStockOrderData> bean) {
		// If a response has no data, a refresh leaves the page as it was and a first load shows
		// the empty state.
		BsStockOrderData data = bean.data;
		if (data != null) {
			showStockOrder(isRefresh, data);// 【主体】主要用于显示页面的值

			if (!isRefresh) {// 非刷新时显示主体内容
				mStatusView.showContent();
			}
		} else {// 如果数据异常
			if (!isRefresh) {
				mStatusView.showEmpty();
			}
		}
	}
	
	/**
	 * 【接口】【第二步】提出第二步加载数据时候的的错误
	 */
	private void onRequestError(boolean isRefresh, ApiException e) {
		// Network state is checked first. When offline, the user sees the generic network tip
		// rather than the server message.
		if (!NetworkStateUtils.isNetworkAvailable(this)) {// 网络异常
			ToastUtils.showResource(R.string.network_exception_tip);
			if (!isRefresh) {
				mStatusView.showNoNetwork();
			}
		} else {// 数据异常
			LogUtils.printLong("BsConfirmStockOrderActivity", "请求失败" + e);
			ToastUtils.show(e.getError().getMessage());
			if (!isRefresh) {
				mStatusView.showError();
			}
		}

		// After a failed refresh the page is redrawn from the last good data, so tag selections
		// changed before the request match the server's state again.
		if (isRefresh && mStockOrderData != null) {
			showStockOrder(true, mStockOrderData);
		}
	}
	
	/**
	 * 【主体】【第二步】用来解析显示最终价格数据的实体类
	 * 主要是给布局显示数据
	 */
	private void showStockOrder(boolean isSubmit, BsStockOrderData data) {

		// This must be stored first, because refreshDeliveryServices, setupDeliveryWayPopup and
		// calculateDeliveryDays (called from initDatePicker) read mStockOrderData rather than the
		// parameter.
		mStockOrderData = data;
		// 处理地址
		updateAddressSection(data);
		// 是否是国内仓库还是其他仓库
		if (data.is_oversea_warehouse == 0) {
			isOverseaWarehouse = false;
		} else {
			isOverseaWarehouse = true;
		}

		// 显示发货仓库的名字
		mWarehouseText.setText(data.region_name);

		// Oversea warehouses replace the address row and the service tags with a typed address, a
		// freight row and a freight tip. Other warehouses do the reverse. The service block is
		// hidden in both cases.
		if (data.is_oversea_warehouse == 0) {// 不是海外仓
			isOverseaWarehouse = false;
			mServiceBlock.setVisibility(View.GONE);
			mFreightBlock.setVisibility(View.GONE);
			mChurchYardLayout.setVisibility(View.VISIBLE);
			mTipLayout.setVisibility(View.GONE);
			mAddressLayout.setVisibility(View.VISIBLE);
			mOverseaLocationLayout.setVisibility(View.GONE);
		} else {// 是海外仓
			isOverseaWarehouse = true;
			mServiceBlock.setVisibility(View.GONE);
			mFreightBlock.setVisibility(View.VISIBLE);
			mChurchYardLayout.setVisibility(View.GONE);
			mTipLayout.setVisibility(View.VISIBLE);
			mAddressLayout.setVisibility(View.GONE);
			mOverseaLocationLayout.setVisibility(View.VISIBLE);
		}

		//显示折扣信息
		if (data.has_discount == 1) {
			mDiscountContent.setText(data.discount_desc);
			mDiscountLayout.setVisibility(View.VISIBLE);
		} else {
			mDiscountLayout.setVisibility(View.GONE);
		}

		// 服务方式大布局的显示
		mServiceText.setText(TextUtils.isEmpty(data.shipment_type_desc) ? "官方物流" : data.shipment_type_desc);
		mTipText.setText(TextUtils.isEmpty(data.shipment_tip) ? "获取提示失败" : data.shipment_tip);

		// 显示总价
		mCostAmount.setText(Html.fromHtml("合计: <font color='#FF4F4F'>" + data.total_order_price + "</font>"));
		mMaxWordNum = data.max_special_requirements_length;// 可填写的备注数

		/*-------列表数据回调-------*/
		/*商品列表的回调*/
		ArrayList<BsProductSkuListData> products = data.product_sku_list;
		mProductsAdapter.setData(products, 1);
		/*费用清单（合计金额数据）的回调*/
		ArrayList<BsOrderCollectData> prices = data.order_collect;
		// A missing or empty price list hides the section and leaves the adapter holding its
		// earlier rows.
		if (prices == null || prices.size() == 0) {// 没有费用信息
			mPricesList.setVisibility(View.GONE);
		} else {
			mPricesList.setVisibility(View.VISIBLE);
			mPricesAdapter.setData(prices, 1);
		}
		
		// 保存递归数据和运费
		mRecursionData = data.recursion_data;
		// When a response has no recursion_data, mRecursionData becomes null while mShippingPrice
		// keeps its earlier value.
		if (mRecursionData != null) {
			mShippingPrice = mRecursionData.shipping_price;
		}

		// 刷新后显示切换服务方式的提示
		if (data.has_switch_service_tip == 1 && isSubmit) {
			// The switch-service tip appears only after refresh responses, never on the first
			// load, because isSubmit receives the isRefresh flag.
			showTipDialog(data.switch_service_tip);
		}
		// 显示地址的提示
		hasAddressList = data.has_address_list;
		// This replaces the text updateAddressSection set earlier in this method, so the
		// no-address wording follows has_address_list.
		if (hasAddressList == 0) {
			mNoAddress.setText(Html.fromHtml("还没有收货地址，<font color='#FFA200'>去添加</font>"));
		} else {
			mNoAddress.setText(Html.fromHtml("还没有选择收货地址，<font color='#FFA200'>去选择</font>"));
		}

		// 显示配送方式
		refreshDeliveryServices();
		// 判断是否显示配送方式
        if (data.show_delivery_service != 0) {// 显示配送方式
            // A non-zero show_delivery_service shows both the delivery type section and its
            // divider line. Zero hides both.
            mServiceWayLayout.setVisibility(View.VISIBLE);
            findViewTyped(R.id.bs_service_dispatching_way_line1).setVisibility(View.VISIBLE);
        } else {
            mServiceWayLayout.setVisibility(View.GONE);
            findViewTyped(R.id.bs_service_dispatching_way_line1).setVisibility(View.GONE);

        }

		// 上门安装的提示
		mTipTitle.setText(TextUtils.isEmpty(data.install_service_tip) ? "送装服务" : data.install_service_tip);
		// 配送方式的内容（在有送货上门方式下，可见）
		mWayText.setText(TextUtils.isEmpty(data.distribution_service_desc) ? "" : data.distribution_service_desc);
		// 送货上门的提示
        showHomeDeliveryTips(data.home_delivery_tip);
		
		// 延期发货
		initDatePicker(data);
	}
	
	/**
	 * 显示送货上门的帮助提示
	 * */
	private void showHomeDeliveryTips(ArrayList<String> tips) {
		if (tips == null || tips.size() == 0) {// 如果这个提示没有内容就不让显示
			mWayTip.setVisibility(View.GONE);
		}else{// 有提示时逐条显示
		
			// Each non-null tip becomes one bullet line. For example, tips A and B become the text
			// '* A', a line break, then '* B'.
			String str = "";
			for (int i = 0; i < tips.size(); i++) {
				if (tips.get(i) == null) {
					continue;
				}
				str += "* " + tips.get(i);
				if (i != tips.size() - 1) {// 添加换行
					str += "\n";
				}
			}
			
			mWayTip.setText(str);
			mWayTip.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 【主体】处理收货地址，由于要根据是否按照某种方式来判断，因此单独做成一个【主体】中的一个接口
	 */
	private void updateAddressSection(BsStockOrderData data) {
		// Pick-up replaces the receiver block with the warehouse name and address in up to three
		// lines. It also clears isHomeDelivery, so address taps open the pick-up warning and
		// submit skips the address check.
		if (TextUtils.equals("pick_up", data.delivery_service_type)) { // 如果选择了自提
			mPersonalInfoLayout.setVisibility(View.GONE);// 把个人信息给隐藏掉
			mNoAddress.setVisibility(View.GONE);// 把“添加信息”的提示隐藏掉
			mAddressInfoLayout.setVisibility(View.VISIBLE);

			isHomeDelivery = false;
			// 优化显示
			mAddressDetail.setMaxLines(3);
			mAddressDetail.setLineSpacing(ScreenUtils.dp2px(this, 6.0F), 1.0f);
			WarehouseAddressData warehouse = data.warehouse_address;
			if (warehouse != null) {
				mAddressDetail.setText("自提地址\n" + warehouse.warehouse_name + "\n" + warehouse.warehouse_address);
			} else {
				mAddressDetail.setText("自提地址请联系示例商城客服");
			}
			// 隐藏往右侧缩进的箭头
			mAddressSkip.setVisibility(View.INVISIBLE);
			// The arrow becomes INVISIBLE rather than GONE so the row keeps its width. Clicks stay
			// on so a tap can offer to change the delivery type.
			mAddressLayout.setClickable(true);

		} else {
			mPersonalInfoLayout.setVisibility(View.VISIBLE);
			isHomeDelivery = true;
			// 优化显示
			mAddressDetail.setMaxLines(2);
			mAddressDetail.setLineSpacing(ScreenUtils.dp2px(this, 0.0F), 1.0f);
			BsDeliveryInfoData deliveryInfo = data.delivery_info;
			// mAddressData is only updated in this branch. After a switch to pick-up it still
			// holds the last delivery address, which the requestWith helpers keep sending.
			mAddressData = deliveryInfo;// 保存地址信息
			// 如果有地址就显示地址
			if (deliveryInfo != null && !TextUtils.isEmpty(deliveryInfo.contact)) {
				// Reached only when delivery_info has a non-empty contact. The same contact test
				// gates submit and the tip row click.
				mReceiverName.setText("收货人: " + deliveryInfo.name);
				mReceiverPhone.setText(deliveryInfo.contact);
				// The region is prefixed with a trailing space only when present. Region X and
				// address Y give 'X Y', and an empty region gives just 'Y'.
				String address = TextUtils.isEmpty(deliveryInfo.region) ? "" : deliveryInfo.region + " ";
				mAddressDetail.setText(address + deliveryInfo.address);
				mLocationTipText.setText("收货地址: " + (TextUtils.isEmpty(deliveryInfo.region) ? "" : deliveryInfo.region + " ") + deliveryInfo.address);
				mAddressInfoLayout.setVisibility(View.VISIBLE);
				mNoAddress.setVisibility(View.GONE);
			} else {// 如果没有地址，就显示为“添加地址”“完善地址”
				mNoAddress.setText(Html.fromHtml("还没有收货地址，<font color='#FFA200'>去添加</font>"));
				if (data.has_address_list == 0) {
					mLocationTipText.setText(Html.fromHtml("还没有收货地址，<font color='#FFA200'>去添加</font>"));
				} else {
					mLocationTipText.setText(Html.fromHtml("还没有选择收货地址，<font color='#FFA200'>去选择</font>"));
				}
				mNoAddress.setVisibility(View.VISIBLE);
				mAddressInfoLayout.setVisibility(View.GONE);
			}
			// 显示往右侧缩进的箭头
			mAddressSkip.setVisibility(View.VISIBLE);
			mAddressLayout.setClickable(true);
		}
	}
	
	/**
	 * 【主体】重新解析配送方式和送装服务
	 */
	private void refreshDeliveryServices() {
		// 1.清空上一次选择的所有数据
		mSelectedDeliveryService.clear();
		// All three lists are also the lists handed to the tag adapters. They are emptied here and
		// refilled only from this response.
		mInstallServiceList.clear();
		mSelectedInstallServices.clear();

		// 2.重新封装数据
		if (mStockOrderData.delivery_service != null && mStockOrderData.delivery_service.size() != 0) {
			
			// 2.1.遍历循环
			for (BsDeliveryServiceData dataService : mStockOrderData.delivery_service) {
				// Only the first item with is_selected == 1 is used; the loop stops there. Each
				// unselected item met before it hides the delivery service layout, and the
				// selected item shows it again.
				if (dataService != null && dataService.is_selected == 1) {
					mDeliveryServiceLayout.setVisibility(View.VISIBLE);
					// 2.1.1 如果已经选中，则放入列表
					mSelectedDeliveryService.add(dataService);
					// 2.1.2 保存当前类
					mSelectedDataService = dataService;
					// 2.1.3 处理是否显示“上门安装”
					if (dataService.has_install_service == 1) {
						// loadInstallServices fills the install list and picks its selected items
						// from the server's is_selected flags.
						loadInstallServices(dataService);
					}
					//2.1.4 增加是否显示配送方式
					if (dataService.install_service != null && dataService.install_service.size() != 0) {
						//处理配送方式
						setupDeliveryWayPopup(dataService.install_service);
						// 配送方式
						mDispatchingWayLayout.setVisibility(View.VISIBLE);
					} else {
						// 隐藏配送方式
						mDispatchingWayLayout.setVisibility(View.GONE);
					}
					// 2.2.跳出循环
					break;
				} else {
					// 未选中的项会隐藏配送服务布局
					mDeliveryServiceLayout.setVisibility(View.GONE);
				}
			}
			// 2.3.先封装配送方式、上门安装列表，然后提交之前选择过的数据
			mDeliveryTypeAdapter.setItems(mStockOrderData.delivery_service);
			// Items are set before the default selection and the refresh, so each adapter redraws
			// with the server-side selections.
			mDeliveryTypeAdapter.setDefaultSelectedItems(mSelectedDeliveryService);
			mDeliveryTypeAdapter.refresh();

			mInstallServiceTagAdapter.setItems(mInstallServiceList);
			mInstallServiceTagAdapter.setDefaultSelectedItems(mSelectedInstallServices);
			mInstallServiceTagAdapter.refresh();
		}
	}
	
	/**
	 * 【主体】获取选中的“上门安装”列表
	 */
	private void loadInstallServices(BsDeliveryServiceData dataService) {
		// Precondition: install_service must be non-null whenever has_install_service is 1,
		// because addAll and the loop use it without a check.
		ArrayList<BsInstallServiceData> lists = dataService.install_service;
		mInstallServiceList.addAll(lists);
		// 在mInstallServiceList中选出已选中的项
		for (BsInstallServiceData item : lists) {
			if (item != null) {
				if (item.is_selected == 1) {
					mSelectedInstallServices.add(item);
				}
			}
		}
		// 加入送装服务的提示信息
		ArrayList<String> tips = dataService.tips;
		// The tips of the chosen delivery type replace the rows of the install tip list.
		mInstallTipListAdapter.setData(tips, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result that carries no intent is ignored for every request code.
		if (data == null) {
			return;
		}

		// 选择服务方式
		if (resultCode == Activity.RESULT_OK && requestCode == 1807) {
			// Request code 1807 returns a service type and an install service list. Both are sent
			// through requestWithInstallServices, which starts from the launch payload.
			String skip_service_type = data.getStringExtra("response_skip_service_type");
			ArrayList<String> skip_service_list = (ArrayList<String>) data.getSerializableExtra("response_skip_install_service");
            requestWithInstallServices(skip_service_type, skip_service_list);
			// 选择地址
		} else if (requestCode == 4660) {
			// Request code 4660 is handled whatever the resultCode. The new address is sent with
			// the chosen delivery service, and nothing happens until the first response has set
			// mRecursionData.
			Bundle bundle = data.getBundleExtra("value");
			if (bundle != null) {
				AddressItem addressItem = (AddressItem) bundle.getSerializable("data");
				if (mRecursionData == null || addressItem == null) {
					return;
				}
                // The dispatching way is sent as an empty string here, not the last recursion
                // value. The delay days are mDays.
                requestStockOrder(true, new BsDeliveryOrderUpload(new BsDeliveryInfoData(addressItem), mRecursionData.delivery_service_type, mRecursionData.product_sku_list,
						"", mRecursionData.shipping_price, mRecursionData.warehouse_region_id, mDays));
			}
			// 添加地址回调
		} else if (resultCode == Activity.RESULT_OK && requestCode == 1808) {
            // Request code 1808 resends the address from the last response with the chosen delivery
            // service, so the server re-reads the address state.
            requestStockOrder(true, new BsDeliveryOrderUpload(mRecursionData.delivery_info, mRecursionData.delivery_service_type, mRecursionData.product_sku_list,
					"", mRecursionData.shipping_price, mRecursionData.warehouse_region_id, mDays));
		}
	}
	
	/**
	 * 【接口】【第二步】按配送方式和选中的送装服务重新请求
	 */
    private void requestWithInstallServices(String selectedService, ArrayList<String> installServices) {
        // Builds the upload from the launch payload mSkipData plus mAddressData, mShippingPrice
        // and mDays, rather than from mRecursionData.
        requestStockOrder(true, new BsDeliveryOrderUpload(mSkipData, mAddressData, selectedService, installServices, mShippingPrice, mDays));
    }
	
	/**
	 * 【接口】【第二步】按配送方式和配送服务类型重新请求
	 */
    private void requestWithDeliveryService(String deliveryService, String installService) {
        // Same as requestWithInstallServices, except the second argument is a single dispatching
        // way string, which selects a different BsDeliveryOrderUpload constructor.
        requestStockOrder(true, new BsDeliveryOrderUpload(mSkipData, mAddressData, deliveryService, installService, mShippingPrice, mDays));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bs_stock_iv_back:
			onBackPressed();
			break;
		// 服务方式帮助
		case R.id.bs_service_way_tip:
			// Reads delivery_tip from the last response and shows it as HTML in the reused help
			// dialog.
			showHelpDialog(mStockOrderData.delivery_tip);
			break;
			
		case R.id.bs_stock_ll_location:// 选择收货地址

            if (isHomeDelivery) {
                // 选择地址
                if (hasAddressList == 0) {
                    // 添加地址
                    AddDeliveryAddressActivity.start((Context) this);
                } else {
                    // Passes the current address id when there is one, otherwise 0, with the skip
                    // flag set to true.
                    ChoseLocationActivity.startWithAddressIdAndSkipFlag(this, mAddressData != null && mAddressData.id != null ? mAddressData.id : 0, true);
                }
            } else {
                showPickUpWarning();
            }
			break;

		// 打开配送方式选择
		case R.id.bs_service_rl_dispatching_way:
			// This row is made visible only right after setupDeliveryWayPopup, which creates the
			// popup.
			mDispatchingWayPopup.showAtLocation(mTitleBarLayout, Gravity.BOTTOM, 0, 0);
			break;
		
		// 点击帮助提示，打开提示窗
		case R.id.bs_delayed_iv_tip:
			showHelpDialog(mStockOrderData.stock_up_tip);
			break;

		// 延期选择，打开时间选择器
		case R.id.bs_stock_rl_delayed:
			showDelayedDatePicker();
			break;
			
		// 展开选择运费的弹窗
		case R.id.bs_stock_rl_freight:
			// 打开手动填写的运费单次输入框，如果填写金额不同，就重新发起【第二步】
			showFreightEditDialog();
			break;

		// 跳转去选择服务页面
		case R.id.bs_stock_rl_service:
			// Opens the service chooser with the whole last response.
			BsChooseServiceActivity.start(this, mStockOrderData);
			break;

		case R.id.bs_stock_ll_location_tip:
			// 没有收货地址时去添加或选择
			if (mAddressData == null || TextUtils.isEmpty(mAddressData.contact)) {
				// The tip row reacts only while there is no address with a contact. Otherwise a
				// tap does nothing.
				if (hasAddressList == 0) {
					// 添加地址
					AddDeliveryAddressActivity.start((Context) this);
				} else {
					ChoseLocationActivity.startWithAddressIdAndSkipFlag(this, 0, true);
				}
			}
			break;

		// 如果是海外仓就直接填写收货地址
		case R.id.bs_stock_tv_issue_order:
			// Oversea orders need a typed address and a freight value. Home delivery needs an
			// address with a contact in the last response. Pick-up submits directly.
			if (isOverseaWarehouse) {
				// 书写地址和运费
                submitOverseaOrder();
			} else {
                if (isHomeDelivery) {
                    // 判断是否填写了收货地址
                    if (mStockOrderData.delivery_info == null || TextUtils.isEmpty(mStockOrderData.delivery_info.contact)) {
                        // 没有填写收货地址
                        showAddressRequiredDialog();
                    } else {
                        // 已经填写地址了
                        submitIssueOrder();
                    }
                } else {
                    submitIssueOrder();
                }
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 提交海外仓的订单，需要先填写收货地址和运费
	 */
	private void submitOverseaOrder() {
		// 获取地址和运费填写内容
		String addressValue = mOverseaLocationEdit.getText().toString().trim();
		// Freight is read from the row text written by the freight dialog, not from the server's
		// value.
		String freight = mFreightText.getText().toString().trim();

		if (TextUtils.isEmpty(addressValue)) {
			ToastUtils.show("请填写收货地址");
		} else if (TextUtils.isEmpty(freight)) {
			ToastUtils.show("请填写运费信息");
		} else {
            BsDeliveryInfoData data = new BsDeliveryInfoData();
            data.address = addressValue;
            // The typed address replaces delivery_info in the recursion data with an object that
            // holds only the address. submitIssueOrder then copies that object into the submit
            // body.
            mRecursionData.delivery_info = data;
            submitIssueOrder();
		}
	}
	
	/**
	 * 点击选择延期发货的点击事件
	 */
	private void showDelayedDatePicker() {
		// 开始时间戳+(天数-1)*一天86400秒
		String startTime = mStockOrderData.stock_up_start + (mDays - 1) * 24 * 60 * 60 + "";
		// The wheel opens on the chosen delay date, which is start plus (mDays - 1) days, the
		// inverse of calculateDeliveryDays. For example, mDays 3 opens two days after
		// stock_up_start, and that date maps back to 3.
		startTime = DateUtils.formatMillis(Long.valueOf(startTime) * 1000, "yyyy-MM-dd");
		String[] strs = startTime.split("-");

		Calendar c = Calendar.getInstance();
		// Calendar months start at 0, so a formatted month of 05 is set as 4.
		c.set(Integer.parseInt(strs[0]), Integer.parseInt(strs[1]) - 1, Integer.parseInt(strs[2]));
		// 在控件上显示当前选择的时间
		mDatePicker.setDate(c);
		// 如果天数已经选择了，就显示之前的天数
		if (mDateTip != null) {
			// With no delay picked, the header shows the day count for the stock_up_start date
			// itself.
			if (mDays != 0) {
				mDateTip.setText("(" + mDays + "天内发货" + ")");
			} else {
				int days = calculateDeliveryDays(DateUtils.toSeconds(DateUtils.toDate(mStockOrderData.stock_up_start * 1000L, "yyyy-MM-dd"), "yyyy-MM-dd"));
				mDateTip.setText("(" + days + "天内发货" + ")");
			}
		}
		// 显示时间选择器
		mDatePicker.show();
	}
	
	/**
	 * 提交订单
	 *
	 */
	private void submitIssueOrder() {
		// 检查延期发货时间
		if (checkDelayDaysSelected()) {
			
			String url = UrlConstants.dsStockSubmitV7;
			Type responseType = new TypeToken<BaseResponseBean<BorrowSubmitReply>>() {
			}.getType();// 接口返回参数
			
			// 【1】 构造实体类
			int days = 0;// 延期发货天数

			// 只有选择了“延期发货”才提交天数
            if (mSelectedDelayedStatus != null && mSelectedDelayedStatus.contains("延期发货"))
                days = mDays;

            // The submit body copies the last recursion data and adds the cart flag (1 from the
            // cart, 0 from buy now), the fixed value shortcut_shipment and the day count. The day
            // count is 0 unless the delay tag is selected.
            BsOrderRecursionData data = new BsOrderRecursionData(mRecursionData.delivery_info, mRecursionData.delivery_service_type,
                    mRecursionData.product_sku_list, mRecursionData.distribution_service_type, mRecursionData.shipping_price, mRecursionData.special_requirements,
                    mRecursionData.warehouse_region_id, isFromCart ? 1 : 0, "shortcut_shipment", days);

			// 填写备注
			String remark = mRemarkEdit.getText().toString().trim();
			// A blank remark keeps the special_requirements already in the recursion data.
			if (!TextUtils.isEmpty(remark)) {
				data.special_requirements = remark;
			}
			// 海外仓使用填写的运费
			if (isOverseaWarehouse) {
				String freight = mFreightText.getText().toString().trim();
                // Oversea freight that fails to parse is only logged, and the recursion
                // shipping_price is sent instead.
                if (!TextUtils.isEmpty(freight))
					try {
                        data.shipping_price = Double.parseDouble(freight);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			// 【2】参数
			String params = new Gson().toJson(new ActionRequest(data));

			// 【3】 请求接口，成功后跳转到支付页
			HttpRequests.postUrl(this, url, params, new DialogCallback(this, responseType, "正在提交订单中...") {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object o, Call call, Response response) {
					handleBean((BaseResponseBean<BorrowSubmitReply>) o, call, response);
				}
				
				public void handleBean(BaseResponseBean<BorrowSubmitReply> bean, Call call, Response response) {
					// Only a reply with data moves on. The pay page opens with the order number
					// and this screen finishes. Otherwise the page stays as it is, with no
					// message.
					if (bean != null && bean.data != null) {
						ToastUtils.show("提交成功");
						// 跳转到支付页
						StockPayActivityV2.start(BsConfirmStockOrderActivity.this, bean.data.order_number);
						finish();// 销毁
					}
				}
				
				@Override
				public void onDataOrNetError(ApiException e) {
					ToastUtils.show(e.getError().getMessage());
				}
			});
		}
	}
	
	/**
	 * 检测是否选择了时间
	 */
	private boolean checkDelayDaysSelected() {
		// 选择了延期发货但天数为0时提示
        if (mSelectedDelayedStatus != null && mSelectedDelayedStatus.contains("延期发货") && mDays == 0) {// 如果发货方式为"延期发货"
			// Returns false only when the delay tag is selected with no date picked. Immediate
			// shipping always passes.
			ToastUtils.show("请选择延期发货的时间");
        } else {
			return true;
		}
		return false;
	}
	
	/**
	 * 【特殊】提示，当配送方式选择的是 自提的时候，再点击地址就弹出这个提示
	 */
	private void showPickUpWarning() {
		// Confirming opens the service chooser with the last response so the user can leave
		// pick-up. Cancelling does nothing.
		DialogHelper.showRetryDialog(this, "温馨提示", "当前选择为 \"发货仓自提\"<br>需要更换送货方式？", "点错了", "修改送货方式", new DialogHelper.RetryListener() {
			@Override
			public void nextOpera() {
				// 修改送货方式
                BsChooseServiceActivity.start(BsConfirmStockOrderActivity.this, mStockOrderData);
			}

			@Override
			public void cancel() {

			}
		});
	}
	
	/**
	 * 显示运费填写框
	 */
	private void showFreightEditDialog() {
		// 加载运费的Dialog
		View view = View.inflate(this, R.layout.dialog_edit_price, null);

		final EditText editText = (EditText) view.findViewById(R.id.dialog_input_price);
		final Button bt_confirm = (Button) view.findViewById(R.id.dialog_bt_confirm);
		final Button bt_cancel = (Button) view.findViewById(R.id.dialog_bt_cancel);

		// Captured once per dialog so that confirm can tell whether the value changed.
		final String oldPriceStr = mFreightText.getText().toString().trim();
		if (!TextUtils.isEmpty(oldPriceStr)) {
			editText.setText(oldPriceStr);
			editText.setSelection(oldPriceStr.length());
		}

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// 确认，改价格
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String priceStr = editText.getText().toString().trim();

				// An empty entry shows a toast and keeps the dialog open.
				if (TextUtils.isEmpty(priceStr)) {// 运费不能为空
					ToastUtils.show("价格不能为空");
				} else {// 运费不为空时

					// An unchanged value just closes the dialog. A changed one is parsed inside
					// the upload constructor call, so text that is not a number throws before any
					// request, shows 请求失败 and leaves the freight row unchanged. A valid value
					// starts a refresh with recursion stock_days and updates the row before the
					// response arrives.
					if (!TextUtils.equals(priceStr, oldPriceStr)) {// 如果填写内容有变化，就重新请求
						try {
                            requestStockOrder(true, new BsDeliveryOrderUpload(mRecursionData.delivery_info, mRecursionData.delivery_service_type,
									mRecursionData.product_sku_list, mRecursionData.distribution_service_type, Double.parseDouble(priceStr),
									mRecursionData.warehouse_region_id, mRecursionData.stock_days));
							// 刷新页面计算费用
							mFreightText.setText(priceStr);
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.show("请求失败");
						}
					}
					// 关闭弹窗,销毁
					CommonUtils.hideKeyboard(editText, BsConfirmStockOrderActivity.this);
					dialog.dismiss();
				}
			}
		});

		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 关闭弹窗,销毁
				dialog.dismiss();
			}
		});
		// 打开输入法
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialog.show();
	}
	
	/**
	 * 【流程】必须填写收货地址
	 */
	private void showAddressRequiredDialog() {
		// 提示还没有地址
		DialogHelper.showRetryDialog(this, "温馨提示", hasAddressList == 0 ? "请填写收货地址" : "请选择收货地址",
                "取消", hasAddressList == 0 ? "前往填写" : "前往选择", new DialogHelper.RetryListener() {
                    // The confirm action follows hasAddressList, as the wording does. A value of 0
                    // opens the add screen, and anything else opens the chooser with id 0.
                    @Override
                    public void nextOpera() {
                        // 前往填写地址
                        if (hasAddressList == 0) {
                            AddDeliveryAddressActivity.start((Context) BsConfirmStockOrderActivity.this);
                        } else {
                            ChoseLocationActivity.startWithAddressIdAndSkipFlag(BsConfirmStockOrderActivity.this, 0, true);
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
	}
	
	/**
	 * 显示帮助提示的弹窗
	 */
	private void showHelpDialog(String message) {
		// A new content view is inflated on every call, while the Dialog is created once and
		// reused. setContentView swaps in the fresh view each time. showTipDialog follows the same
		// pattern with its own field.
		View contentView = View.inflate(BsConfirmStockOrderActivity.this, R.layout.dialog_help_tip, null);
		// 标题
		TextView tvTitle = (TextView) contentView.findViewById(R.id.dialog_help_tv_title);
		// 内容
		TextView tvContent = (TextView) contentView.findViewById(R.id.dialog_help_tv_content);
		// 知道了
		TextView tvConfirm = (TextView) contentView.findViewById(R.id.dialog_help_tv_confirm);

		tvTitle.setText("温馨提示");
		// The message is rendered as HTML, unlike showTipDialog, which sets plain text.
		tvContent.setText(Html.fromHtml(TextUtils.isEmpty(message) ? "获取帮助提示失败" : message));

		tvConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses through the field, which is assigned before the dialog can be shown.
				mHelpDialog.dismiss();
			}
		});
		if (mHelpDialog == null) {
			mHelpDialog = new Dialog(BsConfirmStockOrderActivity.this);
			mHelpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mHelpDialog.setContentView(contentView);
			mHelpDialog.show();
		} else {
			mHelpDialog.setContentView(contentView);
			mHelpDialog.show();
		}
	}
	
	/**
	 * 显示可以切换服务方式的提示
	 */
	private void showTipDialog(String tip) {
		View contentView = View.inflate(BsConfirmStockOrderActivity.this, R.layout.dialog_help_tip, null);
		// 标题
		TextView tvTitle = (TextView) contentView.findViewById(R.id.dialog_help_tv_title);
		// 内容
		TextView tvContent = (TextView) contentView.findViewById(R.id.dialog_help_tv_content);
		// 知道了
		TextView tvConfirm = (TextView) contentView.findViewById(R.id.dialog_help_tv_confirm);

		tvTitle.setText("温馨提示");
		tvContent.setText(TextUtils.isEmpty(tip) ? "获取帮助提示失败" : tip);

		tvConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 直接关闭
				mTipDialog.dismiss();
			}
		});
		if (mTipDialog == null) {
			mTipDialog = new Dialog(BsConfirmStockOrderActivity.this);
			mTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mTipDialog.setContentView(contentView);
			mTipDialog.show();
		} else {
			mTipDialog.setContentView(contentView);
			mTipDialog.show();
		}
	}
	
	/**
	 * 初始化时间选择器
	 */
	private void initDatePicker(BsStockOrderData data) {
		//开始时间
		String startTime = data.stock_up_start + "";
		// stock_up_start and stock_up_end are in seconds. Each is turned into milliseconds,
		// formatted as year-month-day and split so Calendar can be set from the parts.
		startTime = DateUtils.formatMillis(Long.valueOf(startTime) * 1000, "yyyy-MM-dd");
		String[] strs = startTime.split("-");
		//结束时间
		String endTime = data.stock_up_end + "";
		endTime = DateUtils.formatMillis(Long.valueOf(endTime) * 1000, "yyyy-MM-dd");
		String[] endTimes = endTime.split("-");
		//当前时间
		Calendar selectedDate = Calendar.getInstance();
		// 开始时间
		Calendar startDate = Calendar.getInstance();
		// Start and end bound the wheel's range, while the initial selection is the current time.
		startDate.set(Integer.parseInt(strs[0]), Integer.parseInt(strs[1]) - 1, Integer.parseInt(strs[2]));
		// 结束时间
		Calendar endDate = Calendar.getInstance();
		endDate.set(Integer.parseInt(endTimes[0]), Integer.parseInt(endTimes[1]) - 1, Integer.parseInt(endTimes[2]));
		// //时间选择器加载
		mDatePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {//选中事件回调
				// Confirming converts the picked date to seconds and derives the day count. It
				// then shows the count next to the formatted date and refreshes the order with it.
				mDays = calculateDeliveryDays(DateUtils.toSeconds(date, "yyyy-MM-dd"));
				mDelayedText.setText(DateUtils.formatDate(date, "yyyy年MM月dd日") + " (" + mDays + "天内发货)");

                // 重新加载order的数据
                requestStockOrder(true, new BsDeliveryOrderUpload(mRecursionData.delivery_info,
						mRecursionData.delivery_service_type, mRecursionData.product_sku_list, mRecursionData.distribution_service_type,
						mRecursionData.shipping_price, mRecursionData.warehouse_region_id, mDays));
			}
		}).setDate(selectedDate).setRangDate(startDate, endDate).setLayoutRes(R.layout.picker_bs_date_view, new CustomListener() {//添加头布局
			@Override
			public void customLayout(View v) {//初始化头布局
				mDateTip = (TextView) v.findViewById(R.id.picker_date_tip);
				//发货天数显示
				int days = calculateDeliveryDays(DateUtils.toSeconds(DateUtils.toDate(data.stock_up_start * 1000L, "yyyy-MM-dd"), "yyyy-MM-dd"));
				mDateTip.setText("(" + days + "天内发货" + ")");

				v.findViewById(R.id.picker_date_ll_title).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {//点击了确定
						// The custom title acts as the confirm button. returnData hands the
						// current wheel date to onTimeSelect, and then the picker is dismissed.
						mDatePicker.returnData();
						mDatePicker.dismiss();
					}
				});
			}
		}).setContentTextSize(18).setType(new boolean[] { true, true, true, false, false, false })//只显示年月日
				.setLabel("年", "月", "日", "时", "分", "秒").setLineSpacingMultiplier(1.8f).setTextXOffset(-88, 0, 88, 0, 0, 0)
				.isCyclic(false)
				.setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
					@Override
					public void onTimeSelectChanged(Date date) {//滚动选择时更新天数
						if (mDateTip != null) {
							long seconds = DateUtils.toSeconds(date, "yyyy-MM-dd");
							int days = calculateDeliveryDays(seconds);
							mDateTip.setText("(" + days + "天内发货" + ")");
						}
					}
				}).setDividerColor(getResources().getColor(R.color.text_color_FFA200))
				.setDividerType(WheelView.DividerType.WRAP)//分割线类型
				.isDialog(true).build();

		// 获取Dialog后修改位置
		Dialog mDialog = mDatePicker.getDialog();
		if (mDialog != null) {
			// The picker's container is stretched to full width and pinned to the bottom of its
			// dialog. The dialog window is set to slide in at the bottom.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
			params.leftMargin = 0;
			params.rightMargin = 0;
			mDatePicker.getDialogContainerLayout().setLayoutParams(params);

			Window dialogWindow = mDialog.getWindow();
			if (dialogWindow != null) {
				dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
				dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
			}
		}
	}
	
	/**
	 * 根据选中日期计算发货天数
	 * 
	 * @param time 单位 s
	 */
	private int calculateDeliveryDays(long time) {
		// A time of 0 means no date and gives 0. Otherwise the result is the number of whole days
		// after stock_up_start, plus one. A date two days after the start gives 2 + 1 = 3, and the
		// start itself gives 1.
		if (time == 0) {
			return 0;
		}
		//取到选中的
		int result = (int) ((time - mStockOrderData.stock_up_start) / (24 * 60 * 60) + 1);
		
		LogUtils.printLong("BsConfirmStockOrderActivity", "time ---- " + time);
		LogUtils.printLong("BsConfirmStockOrderActivity", "getTime(new Date()) ---- " + DateUtils.toSeconds(new Date(), "yyyy-MM-dd"));
		
		LogUtils.printLong("BsConfirmStockOrderActivity", "result ---- " + result);
		
		// Results at or below zero, such as a date a full day before the start, become 0, the same
		// value that means no delay elsewhere.
		return result > 0 ? result : 0;
	}
	
	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	// 什么也不干
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
	// 什么也不干
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only text in the focused remark box is trimmed.
        if (mRemarkEdit.isFocused()) {
            if (mRemarkEdit.length() > mMaxWordNum) {
                // With a limit of 200 and 203 characters, the first 200 are kept and the cursor
                // moves to the end. setText re-enters this method, but the length now equals the
                // limit, so it stops there.
                String subStr = mRemarkEdit.getText().toString().substring(0, mMaxWordNum);
                mRemarkEdit.setText(subStr);
                mRemarkEdit.setSelection(mMaxWordNum);
                ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + mMaxWordNum
                        + getResources().getString(R.string.issue_demand_title_inputing_tips2));

            }
        }
    }
	
	@Override
	public void onBackPressed() {
		// Only runs the default back handling. The back arrow in onClick also comes here.
		super.onBackPressed();
	}
	

	@Override
	protected void onDestroy() {
		//销毁监听
		if (finishReceiver != null) {
			// finishReceiver is created and registered in initData, which onCreate always runs, so
			// this unregisters that same receiver.
			unregisterReceiver(finishReceiver);
		}
		super.onDestroy();
	}
}
