/*
 * Runs the form for publishing a demand, with limits, hints and required flags taken from the rule
 * object in the launching Intent. On confirm, required fields are checked, then a chain runs in
 * strict order: balance check, upload-token request, parallel uploads of photos and voice to Qiniu
 * storage, and a POST of the form with the returned storage keys. The shared flags imagesUploaded,
 * voiceUploaded and uploadCancelledFlag coordinate the parallel uploads. submitDialog stays up
 * until a step of the chain ends it. Recording, playback, photo picking and location run behind
 * permission checks and feed the fields that submission reads.
 */
package com.norvarel.lansarex.ui.activity.issue;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.db.extend.UnsendExtendDaoImpl;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.category.CategoryLevelSecondData;
import com.norvarel.lansarex.net.bean.issue.DemandLabelLevel1Data;
import com.norvarel.lansarex.net.bean.issue.DemandLabelLevel2Data;
import com.norvarel.lansarex.net.bean.issue.DemandRuleDetailData;
import com.norvarel.lansarex.net.bean.issue.GetSpecialDemandResponseBean;
import com.norvarel.lansarex.net.bean.issue.GetUploadImgTokenResponseBean;
import com.norvarel.lansarex.net.bean.issue.IssueDemandResponseBean;
import com.norvarel.lansarex.net.bean.issue.IssueDemandRuleData;
import com.norvarel.lansarex.net.bean.issue.IssueQuoteAmountData;
import com.norvarel.lansarex.net.bean.issue.SpecialDemandLabelData;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.bean.main.SettingParamsData;
import com.norvarel.lansarex.net.bean.user.AvailableGoldData;
import com.norvarel.lansarex.net.bean.user.GetUserAvailableGoldResponseBean;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.activity.wallet.RechargeActivity;
import com.norvarel.lansarex.ui.adapter.QuoteAmountAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.custom.bottomDialog.DemandExampleDialog;
import com.norvarel.lansarex.ui.custom.popupTip.RewardCardPopup;
import com.norvarel.lansarex.utils.DecibelUtils;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.FileUtils;
import com.norvarel.lansarex.utils.LocationHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
import com.norvarel.photopicker.activity.BGAPhotoPickerPreviewActivity;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;
import com.lzy.okgo.model.HttpParams;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.norvarel.lansarex.net.squirrel.config.NetConfig;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途：发布需求界面<br>
 */

public class IssueDemandActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
		View.OnTouchListener, QuoteAmountAdapter.QuoteAmountListener,
		PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate
{
	private EditText titleEdit;                     // 发布需求 标题
	private ImageView backIcon;                     // 返回按钮

	/********* 关于品类与价格 *********/
	private RelativeLayout categoryLayout;          // 品类点击区域
	private TextView levelOneText;                  // 品类的一级标签
	private TextView levelTwoText;                  // 品类的二级标签
	private TextView categoryNecessaryText;         // 未选择品类时的提示语
	private ImageView skipIcon;                     // 可点击 进品类的三角
	private EditText amountEdit;                    // 产品数量
	private EditText dateEdit;                      // 交货日期
	private TextView amountUnitText;                // 产品单位

	/********* 特殊需求 *********/
	private EditText requireEditText;               // 输入关于特殊需求的内容
	private TextView wordNumberText;                // 限制需求字数的UI
	private TextView inputSoundText;                // 直接语音输入UI
	private TextView recordLengthText;              // 语音长度录入的时间
	private TextView chooseDemandText;              // 选择需求实例的UI
	private ImageView inputSoundIcon;               // 语音输入的icon
	private RelativeLayout voiceBoxLayout;          // 语音的根局
	private ImageView volumeIcon;   		        // 语音播放动画图片
	private ImageView voiceBoxIcon;                 // 语音播放按钮
	private ImageView deleteRecordIcon;             // 语音删除按钮

	/********* 发送地点 *********/
	private TextView locationText;                  // 展示当前位置的UI
	private Button confirmButton;                   // 确定发布按钮
	private TextView chooseImgText;                 // 是否索取案例图片
	private ImageView quoteImageIcon;               // 是否索取案例图片icon
	private RelativeLayout quoteImageLayout;
	private RelativeLayout aboutMoneyLayout;
	private View aboutMoneyLine;

	/********* 图片 *********/
	private BGASortableNinePhotoLayout photoLayout; // 九宫格图片控件
	/**
	 * Filled by upload callbacks in completion order and cleared at the start of each image upload
	 * round; submitIssue serialises it to JSON as the image list.
	 */
	private List<String> imageKeys;                 // 图片上传到七牛后得到的列表Key
	/**
	 * Holds at most the one key of the uploaded recording; submitIssue sends an empty string when
	 * it is empty rather than an empty JSON array.
	 */
	private List<String> voiceKeys;                 // 语音上传到七牛后得到的列表Key

	/********* 配合七牛云存储进行服务器的交互 *********/
	private HttpRequester initRequest = null;       // 初始化需求 发布规则 的 Request
	private HttpRequester specialRequest;           // 关于获取会显示哪些“示例需求”的 Request
	private HttpRequester spareRequest;             // 未使用的 Request
	private HttpRequester submitRequest;            // 关于提交需求的 Request
	private Gson gson;                              // Gson 转换器

	/******* 关于语音 *******/
	private ImageView categoryRelevanceIcon;
	/**
	 * Stays 60 only when no rule arrives, otherwise onCreate replaces it; it bounds the recorder,
	 * sizes the countdown bar and becomes voiceSeconds when the limit is reached.
	 */
	public int maxRecordSeconds = 60;               // 需求的最大录音时长
	private File voiceFile = null;                  // 语音文件
	private AudioRecorder audioRecorder;            // 录音器
	private ObjectAnimator rotateAnimator;          // 关于录音的动画
	private AnimationDrawable voiceAnimation;       // 关于声音的播放动画
	private AudioPlayer audioPlayer;                // 语音播放器
	/**
	 * True while playback is meant to be running; the voice box click toggles on it, and every
	 * stop path and player callback resets it together with the frame animation.
	 */
	private boolean playing;
	private String cachePath;                       // 图片上传前的缓存目录
	/**
	 * Whole seconds of the kept recording, sent as voice_time, and reset to 0 when the recording
	 * is deleted.
	 */
	private int voiceSeconds;                       // 语音录制的时间

	/******* 关于报价 *******/
	private List<IssueQuoteAmountData> bounsList;   // 报价倍数的 List
	private QuoteAmountAdapter quoteAdapter;        // 报价倍数的Adapter
	private RecyclerView quoteAmountList;           // 报价倍数的回收列表
	private TextView multipleText;                  // 报价倍数的UI
	private TextView multipleSignText;
	private ImageView goldIcon;
	private int bounsStart;                         // 报价倍数的开始
	/**
	 * Zero means no quote option chosen, which fails the confirm check when quotes are required;
	 * updateWalletVisibility sets it to 1 when the money section is hidden so that check passes,
	 * and onAmountSelected copies the chosen option's bouns_len.
	 */
	private int quoteLength = 0;                    // 报价数量
	private int bounsStep;                          // 报价倍数的步长(用于递增,只是很简单的数组应用)
	private int bounsMax;                           // 报价倍数的最高(用于最后一个值)
	/**
	 * The chosen reward multiple, reset to bounsStart whenever an amount option is picked;
	 * checkAvailableGold compares it with the balance and submitIssue sends it.
	 */
	private int reward;                         // 报价放大价格
	/**
	 * Keys are the selectable multiples and values mark the currently chosen one; it is rebuilt
	 * before each popup is shown.
	 */
	private SparseBooleanArray rewardSelection;     // 悬赏卡片的数据集合
	/**
	 * Toggled by both the quote-image row and the choose-image text, so either control flips the
	 * same value, which is sent as request_image 1 or 0.
	 */
	private boolean requestImageFlag;
	private Drawable unchooseDrawable;
	private Drawable chooseDrawable;

	/******* 上传七牛 *******/
	private Dialog submitDialog;                     // 发布需求中的 Dialog
	/**
	 * Polled by the cancellation signal of every pending upload; the first failed upload sets it
	 * so the others stop, and checkAvailableGold clears it before a new upload round.
	 */
	private boolean uploadCancelledFlag = false;    // 七牛上传是否取消

	/******* 获取数据 *******/
	private IssueDemandRuleData ruleData;       // 通过 Intent 传入的规则集合
	private DemandRuleDetailData demandRule;        // 规则集合, 规则集合中的 demand_rule
	private String initialImagePath;                // 通过 Intent 传递过来的进行搜索的图片 path

	/**
	 * These flags come from the demand rule and all stay false when no rule arrives, so then no
	 * field is enforced on confirm.
	 */
	private boolean titleRequired;
	private boolean prodRequired;
	private boolean dateRequired;
	private boolean specialRequired;
	private boolean imageRequired;
	private boolean voiceRequired;
	private boolean positionRequired;
	private boolean bounsRequired;
	private boolean quoteRequired;
	private boolean categoryRequired;

	/**
	 * These input snapshots are taken when confirm is pressed, so the submitted values are what
	 * the fields held at that moment, not what they hold when the uploads finish.
	 */
	private String titleText;                       // 输入框中获取到的文字
	private String prodNumText;
	private String deliveryDateText;
	private String remarks;
	/**
	 * Built as address-poi from a location fix or area-poi from the picker; it is "-" when both
	 * parts are empty strings, and the confirm check treats that like no position.
	 */
	private String position;                        // 位置信息
	private String cityCode;
	private String poiName;
	private String areaName;
	private String address;
	/**
	 * Zero in both coordinates means no location yet; both the picker result and the confirm check
	 * test for it.
	 */
	private double longitude;
	private double latitude;
	/**
	 * 0 means no category selected, which fails the confirm check when a category is required; it
	 * is sent as level1_id.
	 */
	private int levelOneId;                         // 选择的品类的一标签Id
	private int levelTwoId;                         // 选择的品类的二标签ID
	private String productUnit;

	/*********关于示例*********/
	private List<DemandLabelLevel1Data> levelOneLabels;
	private List<DemandLabelLevel2Data> levelTwoLabels;
	private CategoryLevelOneData levelOneCategory;
	private CategoryLevelSecondData levelTwoCategory;
	private int categoryPosition;
	private String titleHint;
	private int titleMaxLength;
	private int imageMaxCount;
	private int amountMin;
	private int amountMax;
	private int amountDefault;
	private int dateMin;
	private int dateMax;
	private int dateDefault;
	private String specialHint;
	private int specialMaxLength;

	/* 上传状态 */
	private boolean imagesUploaded;
	private boolean voiceUploaded;

	private Dialog recordDialog;
	/**
	 * Set false when the record dialog shows and true when it is dismissed; the countdown thread
	 * and the volume polling thread both loop until it turns true.
	 */
	private boolean recordStopped;
	private ProgressBar dialogCountdownBar;
	private ImageView dialogWaveformIcon;
	private ImageView dialogVolumeIcon;
	private TextView dialogMaxDurationText;
	private Button dialogCancelButton;
	private Button dialogConfirmButton;
	/**
	 * Sum of rewards in the local unsent table for this user, loaded on a background thread at
	 * start; checkAvailableGold divides it by 100 and subtracts it from the server balance.
	 */
	private double walletBalance;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue_demand);

		// The rule object may be absent; then demandRule stays null and every limit keeps its Java
		// default of 0, false or null, except maxRecordSeconds, which keeps 60.
		ruleData = (IssueDemandRuleData) getIntent().getSerializableExtra(ExtraKeys.issueDemandRuleKey);
		initialImagePath = getIntent().getStringExtra(ExtraKeys.photoSearchSourcePath);

		// 规则详情信息
		if (ruleData != null)
		{
			demandRule = ruleData.demand_rule;
			bounsList = ruleData.bouns;
		}
		// 给部分常用变量附上相关数据
		if (demandRule != null)
		{
			// 发布需求标题
			titleHint = demandRule.title_content; // 输入框提示语
			titleMaxLength = demandRule.title_len; // 标题最大长度
			titleRequired = demandRule.title_required; // 标题是否必填
			// 发布需求图片
			imageMaxCount = demandRule.image_len; // 图片最大数量
			imageRequired = demandRule.image_required; // 图片是否必填
			// 产品数量
			amountMax = demandRule.item_max; // 产品数量最大值
			amountMin = demandRule.item_min; // 产品数量最小值
			amountDefault = demandRule.item_default; // 默认产品数量
			prodRequired = demandRule.prod_required; // 产品数量是否必填
			// 交货时间
			dateDefault = demandRule.delivery_date; // 默认交货时间
			dateMax = demandRule.delivery_date_max; // 最晚交货时间
			dateMin = demandRule.delivery_date_min; // 最早交货时间
			dateRequired = demandRule.delivery_date_required; // 交货时间是否必填
			// 特殊需求
			specialHint = demandRule.special_text; // 输入框默认文本内容
			specialMaxLength = demandRule.special_text_len; // 特殊需求最大长度
			specialRequired = demandRule.special_required; // 特殊需求是否必填
			// 语音输入
			maxRecordSeconds = demandRule.special_voice; // 语音输入的最大时长
			voiceRequired = demandRule.voice_required; // 语音输入是否必填

			categoryRequired = demandRule.category_required; // 选择品类是否必填
			quoteRequired = demandRule.quote_required; // 发布金额是否必填
			bounsRequired = demandRule.bouns_required; // 发布金额悬赏是否必填
			positionRequired = demandRule.position_required; // 发送位置是否必填
		}

		// Requesters, key buffers, the cache path and the check-mark drawables are created before
		// initViews and bindListeners, because code reached from there uses them.
		gson = new Gson();
		// 初始化需求 发布规则 的 Request
		initRequest = new HttpRequester<>(this);
		// 关于获取会显示哪些“示例需求”的 Request
		specialRequest = new HttpRequester<>(this);
		spareRequest = new HttpRequester<>(this);
		// 关于提交需求的 Request
		submitRequest = new HttpRequester<>(this);
		imageKeys = new ArrayList<>();
		voiceKeys = new ArrayList<>();
		rewardSelection = new SparseBooleanArray();
		cachePath = this.getCacheDir().getAbsolutePath() + File.separator;
		unchooseDrawable = getResources().getDrawable(R.drawable.unchoose_icon);
		chooseDrawable = getResources().getDrawable(R.drawable.choose_icon);
		// setBounds is needed because setCompoundDrawables, used on the choose-image text, draws a
		// drawable only with the bounds it already has; here the bounds are the drawable's own
		// minimum size.
		unchooseDrawable.setBounds(0, 0, unchooseDrawable.getMinimumWidth(),
				unchooseDrawable.getMinimumHeight());
		chooseDrawable.setBounds(0, 0, chooseDrawable.getMinimumWidth(),
				chooseDrawable.getMinimumHeight());
		// The order matters: limits read above feed the hints in initViews, bindListeners attaches
		// to views found in initViews, and locating comes last so the location callback can write
		// into locationText.
		loadUnsentRewardSum();
		initViews();
		bindListeners();
		requestLocationPermission();
	}

	private void loadUnsentRewardSum()
	{
		// The loading dialog is shown on the UI thread, the database sum runs on a new thread, and
		// the dialog is dismissed back on the UI thread once walletBalance has been set.
		loadingDialog = DialogHelper.createTipDialog(IssueDemandActivity.this, "初始化规则中...");
		loadingDialog.show();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				UnsendExtendDaoImpl unsendDao = new UnsendExtendDaoImpl(IssueDemandActivity.this);
				// Uses the id of the cached current user; the result stays in walletBalance for
				// the later balance check at submit time.
				walletBalance = unsendDao.sumRewardByUserId(UserInfoManager.getUserInfo().user_id);
				LogUtils.printLong("IssueDemandActivity", "当前用户数据库中所需费用是: " + walletBalance + "元");
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						loadingDialog.dismiss();
					}
				});
			}
		}).start();
	}

	@PermissionRequest(2001)
	private void requestLocationPermission()
	{
		// Tagged 2001 so a denial shows the location toast in onPermissionsDenied; with all four
		// permissions already granted it locates at once.
		String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE};

		// 如果有指定权限
		if (PermissionUtils.hasPermissions(this, perms))
			locateCurrent();
		else
			PermissionUtils.requestPermissions(this,
					"获取定位需要以下权限:\n\n" + "①.访问您设备的存储空间\n\n" + "②.访问您设备的位置信息", 2001, perms);
	}

	/**
	 * 检查定位权限,与requestLocationPermission的区别是,这里获取到权限后会直接打开位置选择界面
	 */
	@PermissionRequest(2003)
	private void requestLocationPickerPermission()
	{
		// Same permission set as the automatic locate, but under code 2003, and when granted it
		// opens the location picker screen instead of locating.
		String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE};

		// 如果有指定权限
		if (PermissionUtils.hasPermissions(this, perms))
			openLocationPicker();
		else
			PermissionUtils.requestPermissions(this,
					"获取定位需要以下权限:\n\n" + "①.访问您设备的存储空间\n\n" + "②.访问您设备的位置信息", 2003, perms);
	}

	@PermissionRequest(2002)
	private void checkRecordPermission()
	{
		// Recording asks for storage, camera, phone state and microphone together under code 2002;
		// the record dialog opens only when all are held, and its show listener starts the actual
		// recording.
		String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
				, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO};
		if (PermissionUtils.hasPermissions(this, perms))
			showRecordDialog();
		else
			PermissionUtils.requestPermissions(this,
					"录音需要以下权限:\n\n" + "①.访问您设备的存储空间\n\n" + "②.访问您设备的录音功能", 2002, perms);
	}

	/**
	 * 定位当前位置
	 */
	private void locateCurrent()
	{
		// Each result overwrites the coordinates, address, POI, city code and position, so a later
		// fix replaces a place picked earlier; locationText changes only when the POI name is
		// non-empty.
		new LocationHelper().startLocation(this, new LocationHelper.LocationCallback()
		{
			@Override
			public void onLocation(AMapLocation location)
			{
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				address = location.getAddress();
				poiName = location.getPoiName();
				if (!TextUtils.isEmpty(poiName))
					locationText.setText(poiName);
				cityCode = location.getCityCode();
				// Example: address "A Street 1" and POI "Mall" give the position "A Street
				// 1-Mall", the value later sent as position.
				position = address + "-" + poiName;
				LogUtils.printLong("IssueDemandActivity", "getAdCode()" + location.getAdCode());
				LogUtils.printLong("IssueDemandActivity", "getAddress()" + location.getAddress());
				LogUtils.printLong("IssueDemandActivity", "getAoiName()" + location.getAoiName());
				LogUtils.printLong("IssueDemandActivity", "getCity()" + location.getCity());
				LogUtils.printLong("IssueDemandActivity", "getCountry()" + location.getCountry());
				LogUtils.printLong("IssueDemandActivity", "getDistrict()" + location.getDistrict());
				LogUtils.printLong("IssueDemandActivity", "getPoiName()" + location.getPoiName());
				LogUtils.printLong("IssueDemandActivity", "getProvider()" + location.getProvider());
				LogUtils.printLong("IssueDemandActivity", "getProvince()" + location.getProvince());
				LogUtils.printLong("IssueDemandActivity", "getStreet()" + location.getStreet());
				LogUtils.printLong("IssueDemandActivity", "getAccuracy()" + location.getAccuracy());
				LogUtils.printLong("IssueDemandActivity", "getLocationDetail()" + location.getLocationDetail());
				LogUtils.printLong("IssueDemandActivity", "getStreetNum()" + location.getStreetNum());
				LogUtils.printLong("IssueDemandActivity", "getStreetNum()" + location.getErrorInfo());
			}
		});
	}

	/**
	 * 对控件进行绑定
	 */
	private void initViews()
	{
		// Views are bound and seeded with rule values here; the title and special fields get
		// hints, and the word counter starts at 0 out of the rule maximum.
		backIcon = findViewTyped(R.id.issue_demand_iv_back);
		titleEdit = findViewTyped(R.id.issue_demand_et_title);
		titleEdit.setHint(titleHint);

		// 品类相关
		categoryLayout = findViewTyped(R.id.issue_demand_rl_category);
		levelOneText = findViewTyped(R.id.issue_demand_tv_category_level1);
		levelTwoText = findViewTyped(R.id.issue_demand_tv_category_level2);
		categoryNecessaryText = findViewTyped(R.id.issue_demand_tv_category_necessary);
		skipIcon = findViewTyped(R.id.issue_demand_iv_skip);
		categoryRelevanceIcon = findViewTyped(R.id.issue_demand_category_relevance);

		amountEdit = findViewTyped(R.id.issue_demand_et_amount);
		// The default quantity is only a hint, so an untouched field submits an empty prod_num;
		// the default delivery days are set as real text and are submitted unless edited.
		amountEdit.setHint("" + amountDefault);

		dateEdit = findViewTyped(R.id.issue_demand_et_date);
		dateEdit.setText("" + dateDefault);

		amountUnitText = findViewTyped(R.id.issue_demand_tv_amount_unit);

		requireEditText = findViewTyped(R.id.issue_demand_et_require);
		requireEditText.setHint(specialHint);

		wordNumberText = findViewTyped(R.id.issue_demand_tv_word_number);
		wordNumberText.setText("(" + "0" + "/" + specialMaxLength + ")");

		inputSoundText = findViewTyped(R.id.issue_demand_tv_input_sound);
		voiceBoxLayout = findViewTyped(R.id.issue_demand_rl_voice_box);
		volumeIcon = findViewTyped(R.id.issue_demand_iv_volume);
		volumeIcon.setBackgroundResource(R.drawable.voice_frame_anim);
		// The frame animation is the background of the volume icon, so it is fetched right after
		// setBackgroundResource; every stop path later rewinds it to frame 0.
		voiceAnimation = (AnimationDrawable) volumeIcon.getBackground();
		recordLengthText = findViewTyped(R.id.issue_demand_tv_record_length);
		voiceBoxIcon = findViewTyped(R.id.issue_demand_iv_voice_box);
		// The voice box and delete icon start hidden and appear only after a recording succeeds or
		// reaches the time limit.
		voiceBoxLayout.setVisibility(View.GONE);
		voiceBoxIcon.setVisibility(View.GONE);
		deleteRecordIcon = findViewTyped(R.id.issue_demand_iv_delete_record);
		deleteRecordIcon.setVisibility(View.GONE);
		chooseDemandText = findViewTyped(R.id.issue_demand_tv_choose_demand);
		// Choosing an example stays disabled until a level-one category is chosen, because the
		// example request needs that category's id.
		chooseDemandText.setEnabled(false);
		inputSoundIcon = findViewTyped(R.id.issue_demand_iv_input_sound);

		quoteAmountList = findViewTyped(R.id.issue_demand_rv_quote_amount);
		goldIcon = findViewTyped(R.id.issue_demand_iv_norvarel_gold);
		multipleText = findViewTyped(R.id.issue_demand_tv_multiple);
		multipleSignText = findViewTyped(R.id.issue_demand_tv_multiple_sign);
		// The reward controls stay disabled until an amount option is picked in onAmountSelected,
		// which sets the start, step and maximum the popup loop uses.
		goldIcon.setEnabled(false);
		multipleText.setEnabled(false);
		multipleSignText.setEnabled(false);

		locationText = findViewTyped(R.id.issue_demand_tv_currentlocation);
		confirmButton = findViewTyped(R.id.issue_demand_bt_confirm);
		chooseImgText = findViewTyped(R.id.issue_demand_choose_img);
		quoteImageIcon = findViewTyped(R.id.issue_demand_iv_quote_img);
		quoteImageLayout = findViewTyped(R.id.issue_demand_rl_quote_img);
		aboutMoneyLayout = findViewTyped(R.id.issue_demand_rl_about_money);
		aboutMoneyLine = findViewTyped(R.id.issue_demand_line_about_money);

		updateWalletVisibility();

		photoLayout = findViewTyped(R.id.issue_demand_photolayout);
		photoLayout.setIsPlusSwitchOpened(true);
		photoLayout.setIsSortable(true);
		// 设置代理为自己
		photoLayout.setDelegate(this);
		// 设置最大图片数量
		photoLayout.setMaxItemCount(imageMaxCount);
		// The rule's maximum photo count is set before init and before any photo data is loaded.
		photoLayout.init(this);

		// 上一个界面返回来的图片数据
		if (getIntent() != null)
			photoLayout.setData(getIntent().getStringArrayListExtra("EXTRA_SELECTED_IMAGES"));
		// 通过图片搜索传递过来的数据
		if (!TextUtils.isEmpty(initialImagePath))
		{
			// A search image path is applied after the Intent's selected images and replaces them
			// with a one-item list.
			ArrayList<String> list = new ArrayList<>();
			list.add(initialImagePath);
			photoLayout.setData(list);
		}

		// The quote options are laid out horizontally; bounsList comes from the rule and is null
		// when no rule arrived, and picks reach onAmountSelected once bindListeners sets the
		// listener.
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		quoteAmountList.setLayoutManager(layoutManager);
		//报价金额控件
		quoteAdapter = new QuoteAmountAdapter(this, bounsList);
		quoteAmountList.setAdapter(quoteAdapter);
	}

	/**
	 * 对于手机钱包的控制
	 */
	private void updateWalletVisibility()
	{
		// The money section is shown on every channel except GooglePlay. There it shows only for a
		// logged-in user whose phone differs from the fixed number and whose saved setting
		// is_show_wallet is non-zero. Whenever it is hidden, quoteLength becomes 1 so a required
		// quote never blocks confirm.
		String channel = ScreenUtils.getChannel(this);

		if ("GooglePlay".equals(channel))
		{
			if (UserInfoManager.isLoggedIn())
			{
				String phone = UserInfoManager.getUserInfo().phone;
				LogUtils.printLong("IssueDemandActivity", "渠道名：" + channel + " ---- " + "手机号：" + phone);

				// 获取默认设置参数
				int is_show_wallet = 0;
				// The setting is read as JSON from saved preferences; a missing value, or one that
				// parses to null, leaves is_show_wallet at 0 and the section hidden.
				String payParamsStr = SpUtils.getString(this, ExtraKeys.settingParamsKey);
				if (!TextUtils.isEmpty(payParamsStr))
				{
					SettingParamsData settingParamsData = new Gson().fromJson(payParamsStr, SettingParamsData.class);
					if (settingParamsData != null)
						is_show_wallet = settingParamsData.is_show_wallet;
				}

				if ("13000000000".equals(phone) || is_show_wallet == 0)
				{
					aboutMoneyLayout.setVisibility(View.GONE);
					aboutMoneyLine.setVisibility(View.GONE);
					quoteLength = 1;
				}
				else //不是指定手机号且开关设置为显示时才显示
				{
					aboutMoneyLayout.setVisibility(View.VISIBLE);
					aboutMoneyLine.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				aboutMoneyLayout.setVisibility(View.GONE);
				aboutMoneyLine.setVisibility(View.GONE);
				quoteLength = 1;
			}
		}
		else
		{
			aboutMoneyLayout.setVisibility(View.VISIBLE);
			aboutMoneyLine.setVisibility(View.VISIBLE);
		}
	}

	private void bindListeners()
	{
		// The activity itself is the one click listener and the one text watcher for all these
		// views, so onClick tells them apart by view id and afterTextChanged by focus.
		backIcon.setOnClickListener(this);
        titleEdit.addTextChangedListener(this);
        // Touch listeners go only on the two multi-line text fields, so their scroll gestures are
        // not taken by the parent; see onTouch.
        titleEdit.setOnTouchListener(this);
        // 品类相关
        categoryLayout.setOnClickListener(this);
        // 相关数字改变的地方
        amountEdit.addTextChangedListener(this);
        dateEdit.addTextChangedListener(this);
        // 语音要说的话
        requireEditText.addTextChangedListener(this);
        requireEditText.setOnTouchListener(this);
        inputSoundIcon.setOnClickListener(this);
        voiceBoxIcon.setOnClickListener(this);
        chooseDemandText.setOnClickListener(this);
        deleteRecordIcon.setOnClickListener(this);
        // 报价金额
        goldIcon.setOnClickListener(this);
        multipleText.setOnClickListener(this);
        quoteAdapter.setListener(this);
        // 发送地点
        locationText.setOnClickListener(this);
        // 确认发布
        confirmButton.setOnClickListener(this);
        // 是否索取案例图片
		chooseImgText.setOnClickListener(this);
		quoteImageLayout.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Category and location results are told apart by resultCode, not requestCode, while photo
		// results need RESULT_OK plus requestCode 1 for the picker or 2 for the preview.
		if (data != null)
		{
			// 品类的选择返回结果
			if (resultCode == ExtraKeys.requestCodeIssue)
			{
				levelOneCategory = (CategoryLevelOneData) data.getSerializableExtra(ExtraKeys.issueCategoryDate);
				levelTwoCategory = (CategoryLevelSecondData) data.getSerializableExtra(ExtraKeys.issueCategoryLevel2Date);
				categoryPosition = data.getIntExtra(ExtraKeys.issueCategoryPosition, 0);

				// A level-one category enables example choice and sets the unit; without one the
				// id returns to 0 and the required hint and arrow reappear.
				if (levelOneCategory != null)
				{
					levelOneText.setVisibility(View.VISIBLE);
					levelOneId = levelOneCategory.id;
					levelOneText.setText(levelOneCategory.product_name);
					LogUtils.printLong("IssueDemandActivity", levelOneCategory.product_name);
					categoryNecessaryText.setVisibility(View.GONE);
					skipIcon.setVisibility(View.GONE);
					chooseDemandText.setEnabled(true);
					productUnit = levelOneCategory.product_unit;
				}
				else
				{
					levelOneId = 0;
					levelOneText.setVisibility(View.GONE);
					categoryNecessaryText.setVisibility(View.VISIBLE);
					skipIcon.setVisibility(View.VISIBLE);
					chooseDemandText.setEnabled(false);
				}

				if (levelTwoCategory != null)
				{
					LogUtils.printLong("IssueDemandActivity", levelTwoCategory.product_name);
					categoryRelevanceIcon.setVisibility(View.VISIBLE);
					levelTwoText.setVisibility(View.VISIBLE);
					levelTwoId = levelTwoCategory.id;
					levelTwoText.setText(levelTwoCategory.product_name);
					categoryNecessaryText.setVisibility(View.GONE);
					skipIcon.setVisibility(View.GONE);
					// When both levels are chosen the level-two unit overrides the level-one unit
					// set just above.
					productUnit = levelTwoCategory.product_unit;
				}
				else
				{
					levelTwoId = 0;
					categoryRelevanceIcon.setVisibility(View.INVISIBLE);
					levelTwoText.setText("");
					levelTwoText.setVisibility(View.INVISIBLE);
				}

				// The unit is shown even when no category was chosen. Example labels are then
				// fetched with notShow true, so they are cached in the label fields without
				// opening the picker.
				amountUnitText.setText(productUnit);
				amountUnitText.setVisibility(View.VISIBLE);
				// 获取需求示例的数据
				loadSpecialDemand(levelOneCategory, levelTwoCategory, true);
			}
			else if (resultCode == ExtraKeys.requestCodeIssueRule)
			{
				// 发送地点的选择返回结果
				areaName = data.getStringExtra(ExtraKeys.issueChoosePoiLocation);
				// Picked coordinates are used only when automatic location gave nothing, so a real
				// fix keeps its coordinates even when a different place name is picked here.
				poiName = data.getStringExtra(ExtraKeys.issueChoosePoiName);
				locationText.setText(poiName);
				// 若尚未定位到，使用返回的经纬度
				if (longitude == 0 && latitude == 0 && TextUtils.isEmpty(position))
				{
					longitude = data.getDoubleExtra(ExtraKeys.issueCurrentLongitude, 0);
					latitude = data.getDoubleExtra(ExtraKeys.issueCurrentLatitude, 0);
				}
				// The position is rebuilt from the picked area and POI, replacing any text built
				// from a location fix.
				position = areaName + "-" + poiName;
			}

			// 图片获取的返回结果
            if (resultCode == Activity.RESULT_OK)
            {
                if (requestCode == 1)
                {
                    photoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
                }
                else if (requestCode == 2)
                {
                    photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                }
            }
		}
	}

	// 获取需求示例的数据
	private void loadSpecialDemand(CategoryLevelOneData level1Data, CategoryLevelSecondData level2Data,
			final boolean notShow)
	{
		// A URL is built only when a level-one category is given; the level-two id is appended
		// when present and left blank otherwise. Without a level-one category no request is made
		// and the cached labels stay as they were.
		String url = null;
		if (level1Data != null && level2Data == null)
		{
			int level1Id = level1Data.id;
			url = UrlConstants.demandCategoryLabelGet + "?level1_id=" + level1Id + "&level2_id=";
		}
		else if (level1Data != null && level2Data != null)
		{
			int level1Id = level1Data.id;
			int level2Id = level2Data.id;
			url = UrlConstants.demandCategoryLabelGet + "?level1_id=" + level1Id + "&level2_id=" + level2Id;
		}

		if (!TextUtils.isEmpty(url))
		{
			// The listener is set right after the request call on the shared requester; success
			// caches both label lists and opens the picker only when notShow is false, as on the
			// choose-example click.
			specialRequest.getForClass(url, GetSpecialDemandResponseBean.class, "IssueDemandActivity");
			specialRequest.setListener(new HttpRequester.ResultCallback()
			{
				@Override
				public void success(Object o)
				{
					handleSuccess((GetSpecialDemandResponseBean) o);
				}

				public void handleSuccess(GetSpecialDemandResponseBean response)
				{
					SpecialDemandLabelData data = response.data;
					if (data != null)
					{
						levelOneLabels = data.level1_label;
						levelTwoLabels = data.level2_label;
						if (!notShow)
							showDemandPicker();
					}
				}

				@Override
				public void failure(Call call, Response response, Exception e)
				{
					LogUtils.printLong("IssueDemandActivity", e.getMessage());
				}

				@Override
				public void errorDueToVerify(Object o)
				{
					handleVerifyError((GetSpecialDemandResponseBean) o);
				}

				public void handleVerifyError(GetSpecialDemandResponseBean response)
				{

				}

				@Override
				public void errorDueToOthers(Object o)
				{
					handleOtherError((GetSpecialDemandResponseBean) o);
				}

				public void handleOtherError(GetSpecialDemandResponseBean response)
				{
					ToastUtils.show(response.err_msg);
				}

				@Override
				public void errorDueToNull(String msg)
				{
					LogUtils.printLong("IssueDemandActivity", msg);
				}
			});
		}
	}

	@Override
	public void onAmountSelected(int position, IssueQuoteAmountData amountData)
	{
		// Picking an amount option enables the reward controls and copies its start, step, maximum
		// and quote count; reward resets to the start value, so a start of 2 shows "2".
		if (amountData != null)
		{
			goldIcon.setEnabled(true);
			multipleText.setEnabled(true);
			multipleSignText.setEnabled(true);
			bounsStart = amountData.bouns_start;
			reward=bounsStart;   //默认的报价倍数,这里因为开始就是最小值，所以开始幅值
			quoteLength = amountData.bouns_len;
			bounsStep = amountData.bouns_step;
			bounsMax = amountData.bouns_max;
			multipleText.setText("" + bounsStart);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.issue_demand_iv_back:
			{
				// The back icon goes through the discard confirmation, as the system back key
				// does.
				confirmDiscard();
				break;
			}
			case R.id.issue_demand_rl_category:
			{
				// 品类的选择
				Intent intent = new Intent(this, IssueCategoryActivity.class);
				//如果有上一次的一级品类传到下个界面用于恢复数据
				intent.putExtra(ExtraKeys.issueCategoryDate, levelOneCategory);
				//上次选择的品类位置
				intent.putExtra(ExtraKeys.issueCategoryPosition, categoryPosition);
				LogUtils.printLong("IssueDemandActivity", (levelOneCategory == null) + "");
				// Request code 1001 plus the last level-one category and list position let the
				// category screen restore its state; its answer comes back tagged with
				// requestCodeIssue.
				startActivityForResult(intent, 1001);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			}
			// Any running playback is stopped first. Without a recording the permission check
			// leads to the record dialog; with one the user must confirm re-recording, and the old
			// file is deleted only when a new recording succeeds.
			case R.id.issue_demand_iv_input_sound:
			{
                // 如果是正在播放则停止 播放
                playing = false;
				if (audioPlayer != null)
				{
					audioPlayer.stop();
					voiceAnimation.selectDrawable(0);
					voiceAnimation.stop();
					audioPlayer = null;
				}
                // 开始录音或确认重新录音
				if (voiceFile == null)
				{
					checkRecordPermission();
				}
				else confirmRerecord();
				break;
			}
			// Tapping the voice box toggles playback: while playing it stops the player and
			// rewinds the animation, otherwise it starts the animation and playVoice.
			case R.id.issue_demand_iv_voice_box:
			{
				// 真正的录音播放
				if (playing)
				{
					playing = false;
					if (audioPlayer != null)
					{
						audioPlayer.stop();
						voiceAnimation.selectDrawable(0);
						voiceAnimation.stop();
						audioPlayer = null;
					}
				}
				else
				{
					playing = true;
					voiceAnimation.start();
					this.playVoice();
				}
				break;
			}
			case R.id.issue_demand_iv_delete_record:
				// 语音的删除
				confirmDeleteRecord();
				break;
			// Labels are fetched with notShow false when not yet cached, so the picker opens once
			// they arrive; cached labels open it straight away.
			case R.id.issue_demand_tv_choose_demand:
				// 选择需求示例
				if (levelOneLabels == null)
					loadSpecialDemand(levelOneCategory, levelTwoCategory, false);
				else showDemandPicker();
				break;
			// Options run from bounsStart to bounsMax in bounsStep increments and the one equal to
			// reward is marked. Example: start 2, step 2, max 10 and reward 6 give 2, 4, 6, 8, 10
			// with 6 marked.
			case R.id.issue_demand_iv_norvarel_gold:
			case R.id.issue_demand_tv_multiple:
				//生成悬赏倍数的选项
				rewardSelection.clear();
				for(int i=bounsStart;i<=bounsMax;i+=bounsStep){
					if(i==reward)
						rewardSelection.put(i,true);
					else
						rewardSelection.put(i,false);
				}
				showRewardPopup();
				break;
			case R.id.issue_demand_rl_quote_img:
			{
 				// Icon and flag change together, so this row's icon always matches the flag value
 				// it sets.
 				if (requestImageFlag)
				{
					quoteImageIcon.setImageResource(R.drawable.category_unselected);
					requestImageFlag = !requestImageFlag;
				}
				else
				{
					quoteImageIcon.setImageResource(R.drawable.category_selected);
					requestImageFlag = !requestImageFlag;
				}
				break;
			}
			case R.id.issue_demand_tv_currentlocation:
				// 发布地点选择
				requestLocationPickerPermission();
				break;
			case R.id.issue_demand_choose_img:
				if (requestImageFlag)
				{
					chooseImgText.setCompoundDrawables(unchooseDrawable,null,null,null);
					chooseImgText.setTextColor(getResources().getColor(R.color.issue_demand_address));
					requestImageFlag = !requestImageFlag;
				}
				else
				{
					chooseImgText.setCompoundDrawables(chooseDrawable,null,null,null);
					chooseImgText.setTextColor(getResources().getColor(R.color.demand_content_text3));
					requestImageFlag = !requestImageFlag;
				}
				break;
			case R.id.issue_demand_bt_confirm:
				// RepeatGuard drops rapid repeated taps so only one submission chain starts; a
				// dropped tap is only logged.
				if (!RepeatGuard.isRapidRepeat(R.id.issue_demand_bt_confirm))
				{
					// Field values are snapshotted first; the required checks below then run in a
					// fixed order and stop at the first missing required field with its toast,
					// while an empty optional field passes.
					titleText = titleEdit.getText().toString().trim();
					prodNumText = amountEdit.getText().toString().trim();
					deliveryDateText = dateEdit.getText().toString().trim();
					remarks = requireEditText.getText().toString().trim();

					// 必填项验证
					if (TextUtils.isEmpty(titleText) && titleRequired)
					{
						ToastUtils.showResource(R.string.issue_demand_lack_title);
						return;
					}
					LogUtils.printLong("IssueDemandActivity", photoLayout.getData().size() + "-  -" + imageRequired);
					if (photoLayout.getData().size() == 0 && imageRequired)
					{
						ToastUtils.showResource(R.string.issue_demand_lack_image);
						return;
					}
					if (levelOneId == 0 && categoryRequired)
					{
						ToastUtils.showResource(R.string.issue_demand_lack_category);
						return;
					}
					if (TextUtils.isEmpty(prodNumText) && prodRequired)
					{
						ToastUtils.showResource(R.string.issue_demand_lack_prod_num);
						return;
					}
                    if (TextUtils.isEmpty(deliveryDateText) && dateRequired)
					{
                        ToastUtils.showResource(R.string.issue_demand_lack_date);
						return;
					}
					if (TextUtils.isEmpty(remarks) && specialRequired)
					{
						ToastUtils.showResource(R.string.issue_demand_lack_special_demand);
						return;
					}
					if (voiceFile == null && voiceRequired)
					{
						ToastUtils.showResource(R.string.issue_demand_lack_voice);
						return;
					}
					// The quote check fails only while quoteLength is still 0. In the position
					// check below, && binds tighter than ||, so it fails when position is
					// required, both coordinates are 0, and the position text is either "-" or
					// empty.
					if (quoteLength == 0 && quoteRequired)
					{
						ToastUtils.showResource(R.string.issue_demand_lack_quote);
						return;
					}

					// 发布地点判断
					if (latitude == 0 && longitude == 0 && "-".equals(position) && positionRequired
							|| (latitude == 0 && longitude == 0 && TextUtils.isEmpty(position)) && positionRequired)
					{
						ToastUtils.showResource(R.string.issue_demand_lack_location);
						return;
					}
					// submitDialog is shown here and stays up through balance, token, uploads and
					// submit; the failure branches of that chain dismiss it.
					submitDialog = DialogHelper.createTipDialog(this, "发布需求中...");
					submitDialog.show();
					// 检查余额后再上传文件到七牛
					checkAvailableGold();
				}
				else LogUtils.printLong("IssueDemandActivity", "重复点击了");
				break;

			default:
				break;
		}
	}

	private void checkAvailableGold()
	{
		// A fresh requester per check; only when the balance covers the reward does the chain move
		// on to the upload token.
		HttpRequester goldRequest = new HttpRequester<>(this);
		goldRequest.getForClass(UrlConstants.moneyEffectiveBalance,
				GetUserAvailableGoldResponseBean.class, "IssueDemandActivity");
		goldRequest.setListener(new HttpRequester.ResultCallback()
		{
			@Override
			public void success(Object o)
			{
				handleSuccess((GetUserAvailableGoldResponseBean) o);
			}

			public void handleSuccess(GetUserAvailableGoldResponseBean response)
			{
				AvailableGoldData data = response.data;
				if (data != null)
				{
					// The local unsent sum is divided by 100 before subtracting. Example: server
					// balance 50 and walletBalance 2000 give 50 − 20 = 30; a reward of 40 then
					// opens recharge and reports 10 more needed. A reward of 0 never blocks.
					double gold = data.effective_hhb_balance - walletBalance / 100;
					if (gold < reward && reward != 0)
					{
						submitDialog.dismiss();
						openRecharge();
                        ToastUtils.show("您还需要" + (reward - gold) + "元,请充值");
					}
					else
					{
						// Clearing the cancel flag here lets a new attempt upload again after an
						// earlier upload failure set it.
						uploadCancelledFlag = false;
						fetchUploadToken();
					}
				}
			}

			// The toast differs by whether the device has a network, separating an offline device
			// from a request that failed while online.
			@Override
			public void failure(Call call, Response response, Exception e)
			{
				// 清相应句柄
				submitDialog.dismiss();
				// 网络可用时
				if (NetworkStateUtils.isNetworkAvailable(IssueDemandActivity.this))
				{
					LogUtils.printLong("IssueDemandActivity", "请求失败" + e);
					ToastUtils.showResource(R.string.request_netword_failure_tips1);
				}
				// 网络不可用时
				else
				{
					ToastUtils.showResource(R.string.network_exception_tip);
				}
			}

			@Override
			public void errorDueToVerify(Object o)
			{
				handleVerifyError((GetUserAvailableGoldResponseBean) o);
			}

			public void handleVerifyError(GetUserAvailableGoldResponseBean response)
			{
				submitDialog.dismiss();
				// A verification error dismisses the dialog and sends the user to login; the
				// submission does not resume afterwards.
				LoginStatusChecker.gotoLogin(IssueDemandActivity.this, null);
			}

			@Override
			public void errorDueToOthers(Object o)
			{
				handleOtherError((GetUserAvailableGoldResponseBean) o);
			}

			public void handleOtherError(GetUserAvailableGoldResponseBean response)
			{
				submitDialog.dismiss();
				LogUtils.printLong("IssueDemandActivity", response.err_msg);
				ToastUtils.show(response.err_msg);
			}

			@Override
			public void errorDueToNull(String msg)
			{
				submitDialog.dismiss();
				LogUtils.printLong("IssueDemandActivity", msg);
				ToastUtils.showResource(R.string.request_netword_failure_tips2);
			}
		});
	}

	private void openRecharge()
	{
		Intent rechargeIntent = new Intent(this, RechargeActivity.class);
		startActivityWithSlide(this, rechargeIntent);
	}

	private void confirmDeleteRecord()
	{
		// Deletion happens only on confirm; cancel and the show and dismiss hooks do nothing.
		DialogHelper.createListenerConfirmDialog(this, "温馨提示", "您确认删除录音?", new DialogHelper.DialogListener()
		{
			@Override
			public void onConfirm(Dialog dialog)
			{
				deleteRecord();
			}

			@Override
			public void onCancel(Dialog dialog)
			{

			}

			@Override
			public void onDialogShown()
			{

			}

			@Override
			public void onDialogDismissed()
			{

			}
		}).show();
	}

	private void confirmRerecord()
	{
		// On confirm, re-recording goes through the permission check again instead of opening the
		// dialog directly.
		DialogHelper.createListenerConfirmDialog(this, "温馨提示", "您确认重新进行录音?", new DialogHelper.DialogListener()
		{
			@Override
			public void onConfirm(Dialog dialog)
			{
				checkRecordPermission();
			}

			@Override
			public void onCancel(Dialog dialog)
			{

			}

			@Override
			public void onDialogShown()
			{

			}

			@Override
			public void onDialogDismissed()
			{

			}
		}).show();
	}

	/**
	 * 录音的删除
	 */
	private void deleteRecord()
	{
		// The file is deleted and forgotten only when it exists; playback, animation, duration and
		// the voice box views are reset either way, so the form looks as if nothing was recorded.
		if (voiceFile != null && voiceFile.exists())
		{
			voiceFile.delete();
			voiceFile = null;
			voiceSeconds = 0;
		}
        playing = false;
		if (audioPlayer != null)
		{
			audioPlayer.stop();
			voiceAnimation.selectDrawable(0);
			voiceAnimation.stop();
			audioPlayer = null;
		}
		voiceSeconds = 0;
		deleteRecordIcon.setVisibility(View.GONE);
		voiceBoxLayout.setVisibility(View.GONE);
		voiceBoxIcon.setVisibility(View.GONE);
		inputSoundText.setVisibility(View.VISIBLE);
	}

	/**
	 * 放弃发布编辑
	 */
	private void confirmDiscard()
	{
		DialogHelper.createListenerConfirmDialog(this, "温馨提示", "您确认放弃编辑?", new DialogHelper.DialogListener()
		{
			@Override
			public void onConfirm(Dialog dialog)
			{
                // Playback is stopped before leaving so the player does not keep running after the
                // screen closes; no input is kept.
                if (playing)
                {
                    playing = false;
                    if (audioPlayer != null)
                    {
                        audioPlayer.stop();
                        voiceAnimation.selectDrawable(0);
                        voiceAnimation.stop();
                        audioPlayer = null;
                    }
                }
				BaseActivity.finishActivityWithSlide(IssueDemandActivity.this);
			}

			@Override
			public void onCancel(Dialog dialog)
			{

			}

			@Override
			public void onDialogShown()
			{

			}

			@Override
			public void onDialogDismissed()
			{

			}
		}).show();
	}

	/**
	 * 打开位置选择界面
	 */
	private void openLocationPicker()
	{
		// The shown label, coordinates, city code and POI go to the picker; the request code is
		// 1002, but its answer is matched by resultCode requestCodeIssueRule in onActivityResult.
		String loc = locationText.getText().toString().trim();
		Intent intent = new Intent(this, LocationActivity.class);
		intent.putExtra(ExtraKeys.issueCurrentLocation, loc);
		intent.putExtra(ExtraKeys.issueCurrentLongitude, longitude);
		intent.putExtra(ExtraKeys.issueCurrentLatitude, latitude);
		intent.putExtra(ExtraKeys.issueCurrentCityCode, cityCode);
		intent.putExtra(ExtraKeys.issueCurrentPoi, poiName);
		startActivityForResult(intent, 1002);  //返回的回调函数
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	// 对于示例界面的调出
	private void showDemandPicker()
	{
		DemandExampleDialog dialog = new DemandExampleDialog(this, levelOneLabels, levelTwoLabels);
		dialog.setListener(new DemandExampleDialog.ExampleSelectListener()
		{
			@Override
			public void onLabelSelected(String label)
			{
				// A chosen label fills an empty field or is appended after a full-width comma, so
				// "red" plus "large" gives "red，large"; afterTextChanged trims an over-long result
				// only while the field has focus.
				String originalText = requireEditText.getText().toString();
				// 如果输入框为空,则直接填入item值
				if (TextUtils.isEmpty(originalText))
					requireEditText.setText(label);
				else
					requireEditText.setText(originalText + "，" + label);
			}
		});
		dialog.show();
	}

	// 发布金额的数据
	private void showRewardPopup()
	{
		RewardCardPopup popup = new RewardCardPopup(this, rewardSelection, (i, data) ->  {
			if(data !=null){
				// The popup reports the index of the picked entry; keyAt on the same selection
				// array turns it into the multiple, which becomes reward and the shown text.
				reward=data.keyAt(i);  //获取放大价格
				multipleText.setText(""+reward);
			}

		});
		popup.showRelativeTo(multipleText, 1, 3);
	}

	/**
	 * 请求上传的token
	 */
	private void fetchUploadToken()
	{
		// Success hands the token to uploadFiles, while every failure path clears both upload
		// flags and dismisses submitDialog, ending the chain.
		HttpRequester tokenRequest = new HttpRequester<>(this);
		tokenRequest.getForClass(UrlConstants.qiniuTokenGet,
				GetUploadImgTokenResponseBean.class, "IssueDemandActivity");
		tokenRequest.setListener(new HttpRequester.ResultCallback()
		{
			@Override
			public void success(Object o)
			{
				handleSuccess((GetUploadImgTokenResponseBean) o);
			}

			public void handleSuccess(GetUploadImgTokenResponseBean response)
			{
				UploadImgTokenData data = response.data;
				if (data != null)
				{
					String uploadToken = data.token;  //上传上去的token
					uploadFiles(uploadToken);
				}
                else
                {
                    imagesUploaded = false;
                    voiceUploaded = false;
                    submitDialog.dismiss();
                }
			}

			@Override
			public void failure(Call call, Response response, Exception e)
			{
                imagesUploaded = false;
                voiceUploaded = false;
                submitDialog.dismiss();
				LogUtils.printLong("IssueDemandActivity", e.getMessage());
			}

			@Override
			public void errorDueToVerify(Object o)
			{
				handleVerifyError((GetUploadImgTokenResponseBean) o);
			}

			public void handleVerifyError(GetUploadImgTokenResponseBean response)
			{
                imagesUploaded = false;
                voiceUploaded = false;
                submitDialog.dismiss();
				ToastUtils.show(response.err_msg);
			}

			@Override
			public void errorDueToOthers(Object o)
			{
				handleOtherError((GetUploadImgTokenResponseBean) o);
			}

			public void handleOtherError(GetUploadImgTokenResponseBean response)
			{
                imagesUploaded = false;
                voiceUploaded = false;
                submitDialog.dismiss();
				ToastUtils.show(response.err_msg);
			}

			@Override
			public void errorDueToNull(String msg)
			{
                imagesUploaded = false;
                voiceUploaded = false;
                submitDialog.dismiss();
				LogUtils.printLong("IssueDemandActivity", msg);
			}
		});
	}

	/**
	 * 上传图片数据到七牛
	 *
	 * @param uploadToken 七牛 uploadToken 用于上传图片的 Key
	 */
	private void uploadFiles(String uploadToken)
	{
		// Four cases by whether photos exist and whether the recording file exists: neither
		// submits at once; only voice marks images done; only photos marks voice done; both start
		// both uploads, and whichever finishes last submits.
		imagesUploaded = false;
		voiceUploaded = false;
		if (photoLayout.getData().size() == 0 && (voiceFile == null || !voiceFile.exists()))   //没有文件时直接提交
		{
			submitIssue();
		}
		else if (photoLayout.getData().size() == 0 && (voiceFile != null) && voiceFile.exists()) //只上传语音
		{
			imagesUploaded = true;
			uploadVoice(uploadToken);
		}
		else if (photoLayout.getData().size() != 0 && (voiceFile == null || !voiceFile.exists())) //只上传图片
		{
			voiceUploaded = true;
			uploadImages(uploadToken);
		}
		else if (photoLayout.getData().size() != 0 && (voiceFile != null) && voiceFile.exists()) //都上传
		{
			uploadVoice(uploadToken);
			uploadImages(uploadToken);
		}
	}

	/**
	 * 具体上传图片到七牛 并且把图片Key保存到 imageKeys
	 */
	private void uploadImages(String uploadToken)
	{
		// Keys restart empty for each attempt; each photo gets its own copy and UploadManager, all
		// using the same token and the shared cancel signal.
		imageKeys.clear();
		int index = 0;
		for (String sPath : photoLayout.getData())
		{
			// Each image is copied into the cache directory under the current time in milliseconds,
			// its index and the original extension. For example, ".../a.jpg" becomes cachePath +
			// "<millis>_<index>.jpg", and it is this copy that gets uploaded.
			File targetFile = new File(cachePath + System.currentTimeMillis() + "_" + (index++)
					+ sPath.substring(sPath.lastIndexOf(".")));
			FileUtils.copyFile(sPath, targetFile);
			Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
			UploadManager uploadManager = new UploadManager(config);
			// A null key lets the storage service choose the key, which is read back from the
			// "key" field of the response JSON.
			uploadManager.put(targetFile, null, uploadToken, new UpCompletionHandler()
			{
				@Override
				public void complete(String key, ResponseInfo info, JSONObject res)
				{
					if (info.isOK()) //上传成功才进行图片的添加
					{
						LogUtils.printLong("qiniu", "Upload Success");
						LogUtils.printLong("IssueDemandActivity", res.toString());
						try
						{
							String imageKey = res.getString("key"); //获取文件对应的key
							// Keys are appended in completion order, which need not match photo
							// order; images count as done once the key count equals the photo
							// count, as on the third success of three.
							imageKeys.add(imageKey);
							LogUtils.printLong("IssueDemandActivity", "http://files.example/" + imageKey);
							if (photoLayout.getData().size() == imageKeys.size())
							{
								imagesUploaded = true;
							}
							// Whichever upload finishes last sees both flags true and calls
							// submitIssue.
							if (imagesUploaded && voiceUploaded)
							{
								submitIssue();
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
                            imagesUploaded = false;
                            submitDialog.dismiss();
							ToastUtils.show("上传图片失败,请重试");
						}
					}
					else
					{
						// A failed upload dismisses the dialog and sets uploadCancelledFlag, so
						// the cancel signal of each still-running upload then reports cancelled.
						LogUtils.printLong("qiniu", "Upload Fail");
                        imagesUploaded = false;
                        submitDialog.dismiss();
						ToastUtils.show("上传图片失败,请重试");
						// 取消其余的上传
						uploadCancelledFlag = true;

					}
					LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + res);
				}
			}, new UploadOptions(null, null, false, null, new UpCancellationSignal()
			{
				@Override
				public boolean isCancelled()
				{
					return uploadCancelledFlag;
				}
			}));
		}
	}

	private void uploadVoice(String uploadToken)
	{ //上传语音到七牛
		// Only the single recording is uploaded; on success its key is stored, voiceUploaded is
		// set, and submitIssue runs if the images are already done.
		voiceKeys.clear();
		Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build(); //获取七牛上传的配置
		UploadManager uploadManager = new UploadManager(config);
		uploadManager.put(voiceFile, null, uploadToken, new UpCompletionHandler()
		{
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res)
			{
				if (info.isOK())
				{
					LogUtils.printLong("qiniu", "Upload Success");
					LogUtils.printLong("IssueDemandActivity", res.toString());
					try
					{
						String voiceKey = res.getString("key"); //提取出七牛服务器的唯一id
						voiceUploaded = true;
						LogUtils.printLong("IssueDemandActivity", "http://files.example/" + voiceKey);
						voiceKeys.add(voiceKey);
						if (imagesUploaded && voiceUploaded)
						{
							submitIssue();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
                        voiceUploaded = false;
                        submitDialog.dismiss();
						ToastUtils.show("上传音频失败,请重试");
					}
				}
				else
				{
					LogUtils.printLong("qiniu", "Upload Fail");
                    voiceUploaded = false;
                    submitDialog.dismiss();
					ToastUtils.show("上传音频失败,请重试");
					// 取消其余的上传
					uploadCancelledFlag = true;
				}
				LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + res);
			}
		}, new UploadOptions(null, null, false, null, new UpCancellationSignal()
		{
			@Override
			public boolean isCancelled()
			{
				return uploadCancelledFlag;
			}
		}));
	}

	private void submitIssue()
	{
		// Example: keys ["k1","k2"] become the JSON text ["k1","k2"]; with no voice key the voice
		// field is an empty string.
		String imageDatas = gson.toJson(imageKeys); // 把要上传的图片的key的List转化为json字符串
		String voiceData;
		if (voiceKeys.size() != 0)  //判断语音列表是否为空
		{
			voiceData = gson.toJson(voiceKeys);
		}
		else
		{
			voiceData = "";
		}
		// 整理发送数据
		HttpParams params = new HttpParams();
		// Every field goes as a form parameter; is_close and is_delete are always false, and
		// request_image is 1 or 0 from the shared flag.
		params.put("demand_title", titleText, new boolean[0]);
		params.put("demand_image", imageDatas, new boolean[0]);
		params.put("demand_voice", voiceData, new boolean[0]);
		params.put("level1_id", levelOneId, new boolean[0]);
		params.put("level2_id", levelTwoId, new boolean[0]);
		params.put("prod_num", prodNumText, new boolean[0]);
		params.put("delivery_date", deliveryDateText, new boolean[0]);
		params.put("position", position, new boolean[0]);
		params.put("remarks", remarks, new boolean[0]);
		params.put("quote_len", quoteLength, new boolean[0]);
        params.put("reward", reward, new boolean[0]);
		params.put("lng", longitude, new boolean[0]);
		params.put("lat", latitude, new boolean[0]);
		params.put("voice_time", voiceSeconds, new boolean[0]);
		params.put("is_close", false, new boolean[0]);      //要发送的需求的活动状态是否被关闭的
		params.put("is_delete", false, new boolean[0]);    //是否被删除的
		params.put("request_image", requestImageFlag ? 1 : 0, new boolean[0]);

		// 提交数据
		submitRequest.postForClass(UrlConstants.demandCommit, params,
				IssueDemandResponseBean.class, "IssueDemandActivity");
		submitRequest.setListener(new HttpRequester.ResultCallback()
		{
			@Override
			public void success(Object o)
			{
				handleSuccess((IssueDemandResponseBean) o);
			}

			public void handleSuccess(IssueDemandResponseBean response)
			{
				submitDialog.dismiss();
				ToastUtils.showResource(R.string.issue_demand_success);
				// The dialog is dismissed and a success toast shown before moving to the success
				// screen.
				onIssueSuccess(response);
			}

			@Override
			public void failure(Call call, Response response, Exception e)
			{
				// 清相应句柄
				submitDialog.dismiss();
				ToastUtils.showResource(R.string.issue_demand_failure_service_error);
			}

			@Override
			public void errorDueToVerify(Object o)
			{
				handleVerifyError((IssueDemandResponseBean) o);
			}

			public void handleVerifyError(IssueDemandResponseBean response)
			{
				// 清相应句柄
				submitDialog.dismiss();
				ToastUtils.show(response.err_msg);
			}

			@Override
			public void errorDueToOthers(Object o)
			{
				handleOtherError((IssueDemandResponseBean) o);
			}

			public void handleOtherError(IssueDemandResponseBean response)
			{
				LogUtils.printLong("IssueDemandActivity", "失败" + response.err_msg + response.err_code);
				// 清相应句柄
				submitDialog.dismiss();
				ToastUtils.show(response.err_msg);
			}

			@Override
			public void errorDueToNull(String msg)
			{
				LogUtils.printLong("IssueDemandActivity", "失败 ---- " + msg);
				// 清相应句柄
				submitDialog.dismiss();
				ToastUtils.showResource(R.string.issue_demand_failure);
			}
		});
	}

	private void onIssueSuccess(IssueDemandResponseBean response)
	{
		// The broadcast lets receivers of updateMyDemandAction refresh; this screen then finishes
		// so back does not return to the filled form.
		Intent intent1 = new Intent(); //刷新我的需求界面
		intent1.setAction(ActionKeys.updateMyDemandAction);
		sendBroadcast(intent1);

		Intent issueIntent = new Intent(this, IssueSuccessActivity.class); //发布需求成功的跳转界面
		issueIntent.putExtra(ExtraKeys.issueSuccessDemandData, response.data);
		// The local recording file, local photo paths, the rules and the new demand id go with the
		// server's demand data to the success screen.
		issueIntent.putExtra(ExtraKeys.issueSuccessDemandSound, voiceFile); //把录音文件包装进去
		issueIntent.putStringArrayListExtra(ExtraKeys.issueSuccessDemandImage, photoLayout.getData());
		issueIntent.putExtra(ExtraKeys.issueDemandRuleKey, ruleData); //把规则集包装进去
		issueIntent.putExtra(ExtraKeys.demandIdKey, response.data.id); //把需求的id包装进去
		issueIntent.setAction(ActionKeys.issueDemandSuccessAction);
		startActivityWithSlide(this, issueIntent);

		IssueDemandActivity.this.finish();
	}

	/**
	 * 语音播放
	 */
	private void playVoice()
	{
		// Playback starts only when the file exists; completion, interruption and errors each
		// reset playing, rewind the animation to frame 0 and drop the player so the next tap
		// builds a new one.
		if (voiceFile != null && voiceFile.exists())
		{
			audioPlayer = new AudioPlayer(this, voiceFile.getAbsolutePath(), new OnPlayListener()
			{
				@Override
				public void onPrepared()
				{
				}

				@Override
				public void onCompletion()
				{
					playing = false;
					voiceAnimation.selectDrawable(0);
					voiceAnimation.stop();
					audioPlayer = null;
				}

				@Override
				public void onInterrupt()
				{
					playing = false;
					voiceAnimation.selectDrawable(0);
					voiceAnimation.stop();
					audioPlayer = null;
				}

				@Override
				public void onError(String errorMsg)
				{
					playing = false;
					voiceAnimation.selectDrawable(0);
					voiceAnimation.stop();
					audioPlayer = null;
					LogUtils.printLong("IssueDemandActivity", "播放语音失败," + errorMsg);
				}

				@Override
				public void onPlaying(long currentTime)
				{
				}
			});
			// STREAM_MUSIC plays the clip through the media volume stream.
			audioPlayer.start(AudioManager.STREAM_MUSIC);
		}
	}

	private void showRecordDialog()
	{
		// A new dialog view is built each time; its show listener starts the waveform spin and
		// recording, and its dismiss listener stops the spin, ends both polling threads through
		// recordStopped and calls completeRecord(true).
		View view = View.inflate(this, R.layout.dialog_input_sound, null);
		dialogWaveformIcon = (ImageView) view.findViewById(R.id.dialog_iv_voice_waveform);
		dialogVolumeIcon = (ImageView) view.findViewById(R.id.dialog_iv_voice_volume);
		dialogMaxDurationText = (TextView) view.findViewById(R.id.dialog_tv_maxDuration);
		dialogMaxDurationText.setText(maxRecordSeconds + "″");
		dialogCancelButton = (Button) view.findViewById(R.id.dialog_bt_cancel);
		dialogConfirmButton = (Button) view.findViewById(R.id.dialog_bt_confirm);

		// 点击取消
		dialogCancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				recordDialog.dismiss();
				ToastUtils.showResource(R.string.issue_demand_record_cancel);
			}
		});
		// 点击确认
		dialogConfirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Confirm calls completeRecord(false) before the dismiss listener's
				// completeRecord(true), so the keep-recording call reaches the recorder first.
				audioRecorder.completeRecord(false);
				recordDialog.dismiss();
			}
		});

		dialogCountdownBar = (ProgressBar) view.findViewById(R.id.dialog_pb_countdown);
		// The bar counts whole seconds up to maxRecordSeconds, matching the countdown loop.
		dialogCountdownBar.setMax(maxRecordSeconds);
		recordDialog = new Dialog(this);
		recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touches outside cannot close the dialog, so recording ends only through the buttons, the
		// time limit or a recorder failure.
		recordDialog.setCanceledOnTouchOutside(false);
		recordDialog.setContentView(view);
		recordDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				dialogCountdownBar.setProgress(0);
				startRotateAnimation(dialogWaveformIcon);
				recordStopped = false;
				// 启动录音
				startRecording();
			}
		});
		recordDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				stopRotateAnimation();
				recordStopped = true;
				// 强制结束录制
				audioRecorder.completeRecord(true);
			}
		});
		recordDialog.show();
	}

	private void startCountdown()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Updates the bar once a second from 0 up to and including maxRecordSeconds, 61
				// steps for 60, and ends early when recordStopped turns true.
				int seconds = 0;
				while (seconds <= maxRecordSeconds)
				{
					if (recordStopped)
					{
						break;
					}
					dialogCountdownBar.setProgress(seconds);
					SystemClock.sleep(1000);
					seconds++;
				}
			}
		}).start();
	}

	private void stopRotateAnimation()
	{
		// Cancels the animator made in startRotateAnimation, which the show listener runs before
		// the dialog can be dismissed.
		rotateAnimator.cancel();
	}

	private void startRotateAnimation(ImageView icon)
	{
		// Spins the waveform icon one full turn every 1300 ms and repeats until
		// stopRotateAnimation cancels it.
		rotateAnimator = ObjectAnimator.ofFloat(icon, "rotation", 0f, 360f);
		rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotateAnimator.setDuration(1300);
		rotateAnimator.start();
	}

	private void startRecording()
	{
		// The recorder writes AAC with maxRecordSeconds as its limit; the callbacks below decide
		// which file is kept.
		audioRecorder = new AudioRecorder(this, RecordType.AAC, maxRecordSeconds, new IAudioRecordCallback()
		{
			// Remembers the file of the running recording so failure and cancel can delete it and
			// the time-limit path can keep it.
			private File currentFile;

			@Override
			public void onRecordReady()
			{
				LogUtils.printLong("IssueDemandActivity", "onRecordReady()");
			}

			@Override
			public void onRecordStart(File audioFile, RecordType recordType)
			{
				// The countdown and a volume poller start only once the recorder reports start;
				// the poller samples peak amplitude every 60 ms, converts it to a level and
				// updates the icon on the UI thread.
				startCountdown();
				currentFile = audioFile;
				LogUtils.printLong("IssueDemandActivity", audioFile.getAbsolutePath() + "onRecordStart");
				// 改变音频图标
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						while (!recordStopped)
						{
							SystemClock.sleep(60);
							final int level = DecibelUtils.toDecibel(audioRecorder.getCurrentRecordMaxAmplitude());
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									updateVolumeIcon(level);
								}
							});
						}
					}
				}).start();
			}

			@Override
			public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType)
			{
				// A new good recording replaces any earlier file, which is deleted first.
				if (voiceFile != null && voiceFile.exists())    // 删除旧的录音文件
				{
					voiceFile.delete();
				}
				voiceFile = audioFile;
				LogUtils.printLong("IssueDemandActivity", voiceFile.getAbsolutePath() + "onRecordSuccess");
				LogUtils.printLong("IssueDemandActivity", "onRecordSuccess(File audioFile, long audioLength, RecordValue recordType)");
				voiceBoxLayout.setVisibility(View.VISIBLE);
				voiceBoxIcon.setVisibility(View.VISIBLE);
				deleteRecordIcon.setVisibility(View.VISIBLE);
				inputSoundText.setVisibility(View.GONE);
				ToastUtils.showResource(R.string.issue_demand_record_success);
				// Whole seconds, truncated: 12,800 ms gives 12.
				voiceSeconds = (int) (audioLength / 1000);
				recordLengthText.setText(voiceSeconds + "″");
				LogUtils.printLong("IssueDemandActivity", "录音成功" + (voiceFile == audioFile));
			}

			@Override
			public void onRecordFail()
			{
				if (currentFile != null && currentFile.exists())
				{
					currentFile.delete();
				}
				LogUtils.printLong("IssueDemandActivity", "录音结束,出错");
				// On failure or cancel only the partial file is removed; an earlier recording in
				// voiceFile stays in place.
				recordDialog.dismiss();
				ToastUtils.showResource(R.string.issue_demand_record_failure);
			}

			@Override
			public void onRecordCancel()
			{
				if (currentFile != null && currentFile.exists())
				{
					currentFile.delete();
				}
				LogUtils.printLong("IssueDemandActivity", "录音结束,用户主动取消录音");
				recordDialog.dismiss();
				// 主动取消录音
				ToastUtils.showResource(R.string.issue_demand_record_cancel);
			}

			@Override
			public void onRecordReachedMaxTime(final int maxTime)
			{
				LogUtils.printLong("IssueDemandActivity", "到达指定的最长录音时间onRecordReachedMaxTime");
				recordDialog.dismiss();
				voiceBoxLayout.setVisibility(View.VISIBLE);
				voiceBoxIcon.setVisibility(View.VISIBLE);
				deleteRecordIcon.setVisibility(View.VISIBLE);
				inputSoundText.setVisibility(View.GONE);
				if (voiceFile != null && voiceFile.exists())    // 删除旧的录音文件
				{
					voiceFile.delete();
				}
				// At the limit the running file becomes the recording and its length is taken as
				// exactly maxRecordSeconds.
				voiceFile = currentFile;
				ToastUtils.showResource(R.string.issue_demand_record_overtime);
				voiceSeconds = maxRecordSeconds;
				recordLengthText.setText(voiceSeconds + "″");
			}
		});

		audioRecorder.startRecord();
	}

	private void updateVolumeIcon(int level)
	{
		// Maps the level to nine images through ascending ranges checked in order, so the first
		// matching branch wins: 5 or less gives image 1, 20 gives image 3, anything above 50 gives
		// image 9.
		if (level <= 5)
		{
			dialogVolumeIcon.setImageResource(R.drawable.recording_voice_1);
		}
		else if (level > 5 && level <= 15)
		{
			dialogVolumeIcon.setImageResource(R.drawable.recording_voice_2);
		}
		else if (level > 15 && level <= 24)
		{
			dialogVolumeIcon.setImageResource(R.drawable.recording_voice_3);
		}
		else if (level > 24 && level <= 32)
		{
			dialogVolumeIcon.setImageResource(R.drawable.recording_voice_4);
		}
		else if (level > 32 && level <= 39)
		{
			dialogVolumeIcon.setImageResource(R.drawable.recording_voice_5);
		}
		else if (level > 38 && level <= 43)
		{
			dialogVolumeIcon.setImageResource(R.drawable.recording_voice_6);
		}
		else if (level > 43 && level <= 47)
		{
			dialogVolumeIcon.setImageResource(R.drawable.recording_voice_7);
		}
		else if (level > 47 && level <= 50)
		{
			dialogVolumeIcon.setImageResource(R.drawable.recording_voice_8);
		}
		else
		{
			dialogVolumeIcon.setImageResource(R.drawable.recording_voice_9);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		String string = null;
		// 标题长度问题
		if (titleEdit.isFocused() && !(titleEdit.length() <= titleMaxLength))
		{
			// Example: with a 30-character limit, pasting 35 characters keeps the first 30, moves
			// the cursor to the end and shows the limit; the setText call re-enters this method,
			// which then passes.
			string = titleEdit.getText().toString().substring(0, titleMaxLength);
			titleEdit.setText(string);
			//调整光标到最后
			titleEdit.setSelection(titleMaxLength);
			String tips = getResources().getString(R.string.issue_demand_title_inputing_tips1) +
					titleMaxLength + getResources().
					getString(R.string.issue_demand_title_inputing_tips2);
			ToastUtils.show(tips);
		}

		// 数量限制
		if (amountEdit.isFocused())
		{
			string = amountEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(string))
			{
				// Values are clamped into [amountMin, amountMax], the minimum only once as many
				// digits as amountMin has are typed. For example, with limits 1 and 999, typing 0
				// becomes 1 and 1500 becomes 999, each with a toast.
				int amount = Integer.parseInt(string);
				// The digit condition lets a partial entry grow: with a minimum of 10, a lone "5"
				// stays so the user can go on to "50".
				if (amount < amountMin && string.length() >= ("" + amountMin).length())
				{
					amountEdit.setText("" + amountMin);
					//调整到光标最后
					amountEdit.setSelection(("" + amountMin).length());
					String tips = getResources().
							getString(R.string.issue_demand_amount_inputing_tips1) + amountMin;
					ToastUtils.show(tips);
				}
				else if (amount > amountMax)
				{
					amountEdit.setText("" + amountMax);
					//设置到最后
					amountEdit.setSelection(("" + amountMax).length());
					String tips = getResources().getString(R.string.issue_demand_amount_inputing_tips2) +
							amountMax;
					ToastUtils.show(tips);
				}
			}
		}
		// 交货日期问题
		if (dateEdit.isFocused())
		{
			string = dateEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(string))
			{
				// Delivery days follow the same rule as quantity, with the day unit added to the
				// toasts; limits 3 to 90 turn "100" into "90" and "2" into "3".
				int dateMini = Integer.parseInt(string);
				if (dateMini < dateMin && string.length() >= ("" + dateMin).length())
				{
					dateEdit.setText("" + dateMin);
					//调整到光标最后
					dateEdit.setSelection(("" + dateMin).length());
					String tips = getResources().getString(R.string.issue_demand_date_inputing_tips1) +
							dateMin + getResources().getString(R.string.issue_demand_business_date_unit);
					ToastUtils.show(tips);
				}
				else if (dateMini > dateMax)
				{
					dateEdit.setText("" + dateMax);
					//调整到最后
					dateEdit.setSelection(("" + dateMax).length());
					String tips = getResources().getString(R.string.issue_demand_date_inputing_tips2) +
							dateMax + getResources().getString(R.string.issue_demand_business_date_unit);
					ToastUtils.show(tips);
				}
			}
		}

		// 特殊需求,需要加一个当前字数
		if (requireEditText.isFocused())
		{
			// The counter refreshes on every edit; past the limit the text is cut to
			// specialMaxLength first, so the counter then reads the maximum, e.g. (200/200).
			if (!(requireEditText.length() <= specialMaxLength))
			{
				String content = requireEditText.getText()
						.toString().substring(0, specialMaxLength);
				requireEditText.setText(content);
				//调整光标到最后
				requireEditText.setSelection(specialMaxLength);
				wordNumberText.setText("(" + requireEditText.getText().toString().length()
						+ "/" + specialMaxLength + ")");
				String tips = getResources().getString(R.string.issue_demand_special_demand_inputing_tips1) +
						specialMaxLength + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2);
				ToastUtils.show(tips);
			}
			else
			{
				wordNumberText.setText("(" + requireEditText.getText().toString().length() +
						"/" + specialMaxLength + ")");
			}
		}
	}

	/**
	 * The back key goes through the same discard confirmation as the back icon instead of closing
	 * at once.
	 */
	@Override
	public void onBackPressed()
	{
		// 点击返回键时
		confirmDiscard();
	}

	/**
	 * 添加图片控件代理的方法
	 */
	// 添加图片事件
	@Override
	public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, ArrayList<String> arrayList)
	{
		// Adding a photo opens the picker behind its permission check.
		choosePhoto();
	}

	// 删除图片事件
	@Override
	public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList)
	{
		// Removing only changes the layout's list; uploads read that list when confirm is pressed.
		photoLayout.removeItem(i);
	}

	// 点击展开图片事件
	@Override
	public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList)
	{
		// The preview answers under request code 2 and its selection replaces the layout data in
		// onActivityResult.
		startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, photoLayout.getMaxItemCount(),
				arrayList, arrayList, i, false), 2);
	}

	// 拍照选择图片
	@PermissionRequest(1)
	private void choosePhoto()
	{
		// Photos taken in the picker go to a LansaRex/mine/photo folder on external storage; the
		// picker gets the current photos and the maximum count and answers under request code 1.
		String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA};

		//如果有指定权限
		if (PermissionUtils.hasPermissions(this, perms))
		{
			File takePhotoDir =
					new File(Environment.getExternalStorageDirectory() + File.separator +
							"LansaRex" + File.separator + "mine" + File.separator +
							"photo");
			startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, takePhotoDir,
					photoLayout.getMaxItemCount(), photoLayout.getData(), false),
					1);
		}
		else

			PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n" +
					"①.访问您设备的存储空间\n\n" + "②.访问您设备的拍照功能", 1, perms);


	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The result is passed to the base class and then to PermissionUtils with this activity as
		// its callback.
		PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> list)
	{

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> list)
	{
		// Each request code maps to a toast naming the denied feature: 1 photos, 2001 and 2003
		// location, 2002 recording.
		if (requestCode == 1)
			Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
		else if (requestCode == 2001)
			Toast.makeText(this, "您拒绝了「获取定位」所需要的相关权限!", Toast.LENGTH_SHORT).show();
		else if (requestCode == 2003)
			Toast.makeText(this, "您拒绝了「获取定位」所需要的相关权限!", Toast.LENGTH_SHORT).show();
		else if (requestCode == 2002)
			Toast.makeText(this, "您拒绝了「录音」所需要的相关权限!", Toast.LENGTH_SHORT).show();

	}

	/******* 输入框内滑动时不让父布局拦截触摸事件 ********/
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// On touch in either field the parent is asked not to intercept, and on ACTION_UP it is
		// released again, so a scrolling parent cannot take the field's own scroll; returning
		// false leaves normal editing to the EditText.
		switch (v.getId())
		{
			case R.id.issue_demand_et_title:
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction() & MotionEvent.ACTION_MASK)
				{
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
				break;
			case R.id.issue_demand_et_require:
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction() & MotionEvent.ACTION_MASK)
				{
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
				break;
			default:
				break;
		}
		return false;
	}

	public static void launch(Context context, String currentPhotoPath, IssueDemandRuleData data)
	{
		// The search photo path and the rule object go as extras that onCreate reads back; the
		// slide transition applies only when the context is an Activity.
		Intent intent = new Intent(context, IssueDemandActivity.class);
		intent.putExtra(ExtraKeys.photoSearchSourcePath, currentPhotoPath);
		intent.putExtra(ExtraKeys.issueDemandRuleKey, data);
		if (context instanceof Activity)
		{
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			context.startActivity(intent);
		}
	}
}
