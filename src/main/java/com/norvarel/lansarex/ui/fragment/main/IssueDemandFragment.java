/*
 * Builds and submits a demand-publishing form. Server rules loaded first set each field's limits
 * and required flags, and the user then fills a title, photos, a category, an amount, delivery
 * days, remarks, a voice note, a reward tier and a location. Submission runs as a fixed chain:
 * validateAndSubmit checks required fields, checkBalance compares the server balance with the
 * chosen reward, and fetchUploadToken gets one token for both uploads. Each uploader then sets its
 * own done flag, and submitToServer runs once both flags are true. Recording, photo picking and
 * location each pass a permission check first, and picker results come back through
 * onActivityResult. After a successful post the form is reset and the user's demand list is
 * opened.
 */
package com.norvarel.lansarex.ui.fragment.main;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.db.extend.UnsendExtendDaoImpl;
import com.norvarel.lansarex.delete.MineDemandActivity;
import com.norvarel.lansarex.helper.image.QiniuUploadHelper;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.category.CategoryLevelSecondData;
import com.norvarel.lansarex.net.bean.issue.DemandRuleDetailData;
import com.norvarel.lansarex.net.bean.issue.IssueDemandResponseData;
import com.norvarel.lansarex.net.bean.issue.IssueDemandRuleData;
import com.norvarel.lansarex.net.bean.issue.IssueQuoteAmountData;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.bean.main.SettingParamsData;
import com.norvarel.lansarex.net.bean.user.AvailableGoldData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.issue.IssueCategoryActivity;
import com.norvarel.lansarex.ui.activity.issue.LocationActivity;
import com.norvarel.lansarex.ui.activity.wallet.RechargeActivity;
import com.norvarel.lansarex.ui.adapter.QuoteAmountAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.popupTip.RewardCardPopup;
import com.norvarel.lansarex.utils.DecibelUtils;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LocationHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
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

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 类描述: 发布需求Fragment
 */
public class IssueDemandFragment extends BaseFragment implements TextWatcher,
        View.OnClickListener, View.OnTouchListener, PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate {
    private static final String Tag = "IssueDemandFragment";
    private QiniuUploadHelper voiceUploader;
    /**
     * Passed to voiceUploader.setup together with voiceUrlList; submitToServer serializes
     * voiceUrlList as the voice field.
     */
    private SparseArray<String> voiceUrls;
    private ArrayList<String> voiceUrlList;
    /**
     * One loading dialog shared by both uploads; its dismiss listener cancels both uploaders, so
     * it must stay open while either is still running.
     */
    private Dialog uploadDialog;
    /**
     * Set true by the image uploader's success callback, or by prepareUpload when there are no
     * photos; submission waits until this and voiceUploaded are both true.
     */
    private boolean imagesUploaded;
    private boolean voiceUploaded;
    private QiniuUploadHelper imageUploader;
    private ArrayList<String> imageUrlList;

    /**
     * Recording limit in seconds, replaced by the rule's special_voice in applyRules. It is used
     * as the recorder's limit, the progress bar's max and the limit shown in the record dialog.
     */
    public int maxVoiceSeconds = 60;
    /**
     * Sent as quote_len. A value of 0 means no reward tier was chosen, which validateAndSubmit
     * rejects when quoteRequired is set. Picking a tier copies its bouns_len here, and
     * checkWalletVisibility forces 1 when the reward section is hidden.
     */
    private int quoteLen = 0;

    private View rootView;                         // 在Fragment中不能直接使用findViewById()获取控件,应替换成 rootView.findViewById
    private AudioPlayer audioPlayer;
    private AudioRecorder audioRecorder;           // 音频录制器
    private ObjectAnimator rotateAnimator;         // 为了使“声音开关”图片不断旋转的动画对象
    private boolean voicePlaying;                  // 用于 "点击 声音开关" 时标识当前是否在播放
    /**
     * Lets only one rule request run at a time, although onResume, setUserVisibleHint, initData
     * and the retry button can all call loadRules; both request callbacks clear it.
     */
    private boolean ruleLoading = false;
    private boolean recordStopped;                 // 录音是否结束
    private boolean skipFlag;                      // 用于判断此页面是从哪里跳过来
    private boolean requestImage;                  // 报价是否要求回报图片, 默认为false,不要求
    /**
     * True only while a tap on the location text is being served, so requestLocationPermission
     * opens the picker instead of taking an automatic fix; onResume and setUserVisibleHint clear
     * it.
     */
    private boolean pickLocationRequested = false;
    /**
     * Set when the location permission request is denied; from then on onResume stops asking.
     */
    private boolean locationDenied = false;
    private boolean titleRequired;
    private boolean prodRequired;
    private boolean deliveryDateRequired;
    private boolean specialRequired;
    private boolean imageRequired;
    private boolean voiceRequired;
    private boolean positionRequired;
    private boolean bonusRequired;
    private boolean quoteRequired;
    private boolean categoryRequired;

    private int titleLen;
    private int imageLen;
    private int itemMin;
    private int itemMax;
    private int itemDefault;
    private int deliveryDateMin;
    private int deliveryDateMax;
    /**
     * The rule's default delivery days, written into dateEdit; deliveryDateMin and deliveryDateMax
     * bound what can be typed there in afterTextChanged.
     */
    private int deliveryDate;
    private int specialTextLen;
    /**
     * Category ids sent as level1_id and level2_id. A value of 0 means none chosen, and a
     * level-one id of 0 fails validation when categoryRequired is set.
     */
    private int levelOneId;
    private int levelTwoId;
    /**
     * Reward range copied from the selected quote tier. The popup offers bonusStart, bonusStart
     * plus bonusStep, and so on up to bonusMax, and selectedBonus holds the chosen value, sent as
     * reward.
     */
    private int bonusStart;
    private int bonusStep;
    private int bonusMax;
    private int selectedBonus;
    /**
     * Recording length in whole seconds, sent as voice_time.
     */
    private int voiceDuration;
    private int categoryIndex;     // 从一级列表选中的位置
    /**
     * Sum returned by sumRewardByUserId for the current user; checkBalance divides it by 100
     * before subtracting it from the server balance.
     */
    private double walletCost;
    private double longitude;
    private double latitude;
    private String titleContent;    // 标题提示
    private String specialText;     // 特殊要求描述
    private String productUnit;     // 产品单位
    private String regionName;      // 地区名称
    private String position;        // 地址
    private String poiName;         // POI名称
    private String address;         // 详细地址
    private String cityCode;        // 地区ID号
    private String titleText;       // 发布标题
    private String prodNum;         // 数量
    private String deliveryDateText;// 交货期
    private String remarks;         // 特殊要求信息
    private File audioFile = null;  // 录音文件
    private Drawable unchooseIcon;
    private Drawable chooseIcon;
    private AnimationDrawable voiceAnimation;       // 播放声音移动的帧动画
    private SparseArray<String> imageUrls;

    private List<IssueQuoteAmountData> bonusList;

    /**
     * Rebuilt on every showRecordDialog call; the recorder callbacks and the dialog buttons
     * dismiss it.
     */
    private Dialog recordDialog;
    /**
     * Used only to serialize the URL lists in submitToServer.
     */
    private Gson gson;
    private ImageView dialogWaveform;              // 号角缓慢旋转的图标
    private ImageView dialogVolume;                // 象征成大小声音图标
    private Button dialogCancelButton;
    private Button dialogConfirmButton;
    private ProgressBar countdownBar;
    private TextView maxDurationText;              // 显示允许录制的最大时长
    /**
     * Non-null once rules have loaded; onResume reloads only while it is still null.
     */
    private DemandRuleDetailData demandRule;
    private CategoryLevelOneData levelOneCategory;
    private CategoryLevelSecondData levelTwoCategory;

    /**
     * Keys are the offered reward values, and the value is true only for the current selection; it
     * is rebuilt before each popup and handed to RewardCardPopup.
     */
    private SparseBooleanArray bonusChecked;

    private View topView;
    private Button confirmButton;        // 提交按钮
    private EditText titleEdit;          // 标题
    private EditText amountEdit;         // 所需数量
    private EditText dateEdit;           // 需要天数
    private EditText requireEdit;        // 特殊要求
    private TextView wordNumberText;
    private TextView inputSoundText;     // 录入声音
    private TextView recordLengthText;   // 声音时长
    private TextView amountUnitText;     // 产品数量单位
    private TextView quoteImgText;       // 报价是否图片回报文本
    private ImageView quoteImgIcon;
    private TextView currentLocationText;// 所在地
    private TextView multipleText;       // 赏币倍数
    private TextView multipleSign;       // 赏币符号
    private ImageView volumeIcon;        // 声音图标
    private ImageView inputSoundIcon;
    private ImageView goldIcon;
    private ImageView voiceBoxIcon;      // 播放声音图标
    private ImageView deleteRecordIcon;  // 删除录音
    private ImageView categorySkipIcon;
    private ImageView categoryRelevanceIcon;
    private NestedScrollView contentView; // 内容区域
    private RelativeLayout titleBar;
    private MultipleStatusView statusView;
    private RelativeLayout categoryLayout;
    private RelativeLayout quoteImgLayout;
    private RelativeLayout voiceBoxLayout;
    private RelativeLayout aboutMoneyLayout;
    private TextView categoryLevelOneText;
    private TextView categoryLevelTwoText;
    private BGASortableNinePhotoLayout photoLayout;
    private TextView categoryNecessaryText;
    private RecyclerView quoteAmountList;
    private View aboutMoneyLine;
    private QuoteAmountAdapter quoteAdapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read before bindViews because initData, called from there, picks the
        // title bar layout from skipFlag.
        rootView = inflater.inflate(R.layout.fragment_issue_demand, container, false);
        Bundle extraData = getArguments();
        if (extraData != null) {
            skipFlag = extraData.getBoolean("SKIP_EXTRA_FLAG_DATA");
        }
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rules are refetched on resume only if no earlier load succeeded.
        if (demandRule == null) {
            loadRules();
        }
        pickLocationRequested = false;
        // requestLocation never sets regionName; only a location picker result does. Until a place
        // is picked, each resume therefore asks for a fresh fix, unless permission was denied.
        if (!locationDenied && TextUtils.isEmpty(regionName)) {
            requestLocationPermission();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 切换到此 fragment 时调用
        if (isVisibleToUser && statusView != null) {
            loadRules();
            pickLocationRequested = false;
            requestLocationPermission();
        }
    }

    /**
     * Looks up every view from the inflated root, then calls initData and then bindListeners. Both
     * depend on the fields set here, so the lookups must come first.
     */
    private void bindViews(View view) {
        topView = view.findViewById(R.id.issue_demand_top_view);
        titleBar = (RelativeLayout) view.findViewById(R.id.issue_demand_rl_titleBar);
        statusView = (MultipleStatusView) view.findViewById(R.id.issue_demand_status_view);
        contentView = (NestedScrollView) view.findViewById(R.id.content_view);
        titleEdit = (EditText) view.findViewById(R.id.issue_demand_et_title);
        photoLayout = (BGASortableNinePhotoLayout) view.findViewById(R.id.issue_demand_photolayout);
        categoryLayout = (RelativeLayout) view.findViewById(R.id.issue_demand_rl_category);
        categoryLevelOneText = (TextView) view.findViewById(R.id.issue_demand_tv_category_level1);
        categoryLevelTwoText = (TextView) view.findViewById(R.id.issue_demand_tv_category_level2);
        categoryNecessaryText = (TextView) view.findViewById(R.id.issue_demand_tv_category_necessary);
        categorySkipIcon = (ImageView) view.findViewById(R.id.issue_demand_iv_category_skip);
        categoryRelevanceIcon = (ImageView) view.findViewById(R.id.issue_demand_iv_category_relevance);
        amountUnitText = (TextView) view.findViewById(R.id.issue_demand_tv_amount_unit);
        amountEdit = (EditText) view.findViewById(R.id.issue_demand_et_amount);
        dateEdit = (EditText) view.findViewById(R.id.issue_demand_et_date);
        requireEdit = (EditText) view.findViewById(R.id.issue_demand_et_require);
        wordNumberText = (TextView) view.findViewById(R.id.issue_demand_tv_word_number);
        voiceBoxLayout = (RelativeLayout) view.findViewById(R.id.issue_demand_rl_voice_box);
        inputSoundText = (TextView) view.findViewById(R.id.issue_demand_tv_input_sound);
        recordLengthText = (TextView) view.findViewById(R.id.issue_demand_tv_record_length);
        inputSoundIcon = (ImageView) view.findViewById(R.id.issue_demand_iv_input_sound);
        voiceBoxIcon = (ImageView) view.findViewById(R.id.issue_demand_iv_voice_box);
        volumeIcon = (ImageView) view.findViewById(R.id.issue_demand_iv_volume);
        deleteRecordIcon = (ImageView) view.findViewById(R.id.issue_demand_iv_delete_record);
        quoteAmountList = (RecyclerView) view.findViewById(R.id.issue_demand_rv_quote_amount);
        goldIcon = (ImageView) view.findViewById(R.id.issue_demand_iv_norvarel_gold);
        multipleSign = (TextView) view.findViewById(R.id.issue_demand_tv_multiple_sign);
        multipleText = (TextView) view.findViewById(R.id.issue_demand_tv_multiple);
        quoteImgLayout = (RelativeLayout) view.findViewById(R.id.issue_demand_rl_quote_img);
        quoteImgIcon = (ImageView) view.findViewById(R.id.issue_demand_iv_quote_img);
        quoteImgText = (TextView) view.findViewById(R.id.issue_demand_tv_quote_img);
        currentLocationText = (TextView) view.findViewById(R.id.issue_demand_tv_currentlocation);
        confirmButton = (Button) view.findViewById(R.id.issue_demand_bt_confirm);
        aboutMoneyLayout = (RelativeLayout) view.findViewById(R.id.issue_demand_rl_about_money);
        aboutMoneyLine = view.findViewById(R.id.issue_demand_line_about_money);
        initData();
        bindListeners();
    }

    private void initData() {
        // Started first so the local sum can be ready before the user submits; checkBalance reads
        // the field.
        loadWalletCost();
        initUploaders();
        gson = new Gson();
        bonusChecked = new SparseBooleanArray();
        unchooseIcon = getResources().getDrawable(R.drawable.unchoose_icon);
        chooseIcon = getResources().getDrawable(R.drawable.choose_icon);
        // 这里必须要做这一步，否则当调用控件的setCompoundDrawables时图片不会显示
        unchooseIcon.setBounds(0, 0, unchooseIcon.getMinimumWidth(), unchooseIcon.getMinimumHeight());
        chooseIcon.setBounds(0, 0, chooseIcon.getMinimumWidth(), chooseIcon.getMinimumHeight());
        // With the skip flag the fragment shows its own title bar and sizes the top spacer to the
        // status bar height; otherwise both are hidden.
        if (skipFlag) {
            topView.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            topView.getLayoutParams().height = ScreenUtils.getStatusBarHeight(mContext);
        } else {
            topView.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
        }
        // Rules are requested here as well as in onResume; the ruleLoading guard stops the two
        // from overlapping.
        loadRules();
    }

    /**
     * 在发布需求之前获取总的用户数据库中所占用的钱
     */
    private void loadWalletCost() {
        // The sum runs off the main thread and writes walletCost when it finishes; nothing waits
        // on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UnsendExtendDaoImpl extendDao = new UnsendExtendDaoImpl(getActivity());
                walletCost = extendDao.sumRewardByUserId(UserInfoManager.getUserInfo().user_id);
                LogUtils.printLong(Tag, "当前用户数据库中所需费用是: " + walletCost + "元");
            }
        }).start();
    }

    /**
     * Starts LocationHelper and, in its callback, stores the coordinates, address, POI name and
     * city code. position becomes address and POI joined by "-", so an address "A" and a POI "B"
     * give "A-B". The location text changes only when a POI name exists.
     */
    private void requestLocation() {
        LocationHelper locationHelper = new LocationHelper();
        locationHelper.startLocation(getContext(), new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(AMapLocation aMapLocation) {
                longitude = aMapLocation.getLongitude();
                latitude = aMapLocation.getLatitude();
                address = aMapLocation.getAddress();
                poiName = aMapLocation.getPoiName();
                if (!TextUtils.isEmpty(poiName)) {
                    currentLocationText.setText(poiName);
                }
                cityCode = aMapLocation.getCityCode();
                position = address + "-" + poiName;
                LogUtils.printLong(Tag, "getAdCode()" + aMapLocation.getAdCode());
                LogUtils.printLong(Tag, "getAddress()" + aMapLocation.getAddress());
                LogUtils.printLong(Tag, "getAoiName()" + aMapLocation.getAoiName());
                LogUtils.printLong(Tag, "getCity()" + aMapLocation.getCity());
                LogUtils.printLong(Tag, "getCountry()" + aMapLocation.getCountry());
                LogUtils.printLong(Tag, "getDistrict()" + aMapLocation.getDistrict());
                LogUtils.printLong(Tag, "getPoiName()" + aMapLocation.getPoiName());
                LogUtils.printLong(Tag, "getProvider()" + aMapLocation.getProvider());
                LogUtils.printLong(Tag, "getProvince()" + aMapLocation.getProvince());
                LogUtils.printLong(Tag, "getStreet()" + aMapLocation.getStreet());
                LogUtils.printLong(Tag, "getAccuracy()" + aMapLocation.getAccuracy());
                LogUtils.printLong(Tag, "getLocationDetail()" + aMapLocation.getLocationDetail());
                LogUtils.printLong(Tag, "getStreetNum()" + aMapLocation.getStreetNum());
                LogUtils.printLong(Tag, "getStreetNum()" + aMapLocation.getErrorInfo());
            }
        });
    }

    /**
     * Shows the loading state, then fetches the rule set. On success it applies the rules and
     * switches to content. On failure it shows the no-network view when the device is offline and
     * the error view otherwise. Both paths clear the guard so a later call or the retry button can
     * request again.
     */
    private void loadRules() {
        if (!ruleLoading) {
            ruleLoading = true;
            statusView.showLoading();
            Type type = new TypeToken<BaseResponseBean<IssueDemandRuleData>>() {
            }.getType();
            HttpRequests.getWithParams(getContext(), UrlConstants.demandRuleGet, null, new ExceptionCallback<BaseResponseBean<IssueDemandRuleData>>(type) {
                @Override
                public void onSuccess(BaseResponseBean<IssueDemandRuleData> rulesData, Call call, Response response) {
                    IssueDemandRuleData issueDemandRuleData = rulesData.data;
                    // With null data only the guard is cleared, and the status view is left as it
                    // was.
                    if (issueDemandRuleData != null) {
                        applyRules(issueDemandRuleData);
                        statusView.showContent();
                    }
                    ruleLoading = false;
                }

                @Override
                public void onDataOrNetError(ApiException e) {
                    LogUtils.printLong(Tag, e.getLocalizedMessage());
                    if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                        statusView.showNoNetwork();
                    } else {
                        LogUtils.printLong(Tag, "请求失败" + e);
                        statusView.showError();
                    }
                    ruleLoading = false;
                }
            });
        }
    }

    /**
     * Copies each limit and required flag from demand_rule into fields and views: the title hint,
     * the amount hint set to itemDefault, the date text set to deliveryDate, and the remarks
     * counter as (0/limit). The photo grid and the quote list are built only when demand_rule is
     * present; wallet visibility is checked either way.
     */
    private void applyRules(IssueDemandRuleData rule) {
        demandRule = rule.demand_rule;
        bonusList = rule.bouns;
        if (demandRule != null) {
            titleContent = demandRule.title_content;
            titleLen = demandRule.title_len;
            titleRequired = demandRule.title_required;
            titleEdit.setHint(titleContent);

            imageLen = demandRule.image_len;
            imageRequired = demandRule.image_required;

            itemMax = demandRule.item_max;
            itemMin = demandRule.item_min;
            itemDefault = demandRule.item_default;
            prodRequired = demandRule.prod_required;
            // The default amount goes into the hint, not the text; validateAndSubmit falls back to
            // this hint when the field is left empty and prodRequired is set.
            amountEdit.setHint(itemDefault + "");

            deliveryDate = demandRule.delivery_date;
            deliveryDateMax = demandRule.delivery_date_max;
            deliveryDateMin = demandRule.delivery_date_min;
            deliveryDateRequired = demandRule.delivery_date_required;
            // Setting the date text fires afterTextChanged, but its clamp runs only while dateEdit
            // has focus, so the rule's default is not clamped here.
            dateEdit.setText(deliveryDate + "");

            specialText = demandRule.special_text;
            specialTextLen = demandRule.special_text_len;
            specialRequired = demandRule.special_required;
            requireEdit.setHint(specialText);
            wordNumberText.setText("(0/" + specialTextLen + ")");

            maxVoiceSeconds = demandRule.special_voice;
            voiceRequired = demandRule.voice_required;
            // The frame animation is taken from the background just set on volumeIcon; the
            // playback code starts it and resets it to the first frame.
            volumeIcon.setBackgroundResource(R.drawable.voice_frame_anim);//播放语音（audio）
            voiceAnimation = (AnimationDrawable) volumeIcon.getBackground();
            voiceBoxLayout.setVisibility(View.GONE);
            voiceBoxIcon.setVisibility(View.GONE);
            deleteRecordIcon.setVisibility(View.GONE);
            categoryRequired = demandRule.category_required;
            quoteRequired = demandRule.quote_required;
            bonusRequired = demandRule.bouns_required;
            positionRequired = demandRule.position_required;

            // The reward selectors stay disabled until a quote tier is picked in initQuoteList's
            // listener.
            goldIcon.setEnabled(false);
            multipleText.setEnabled(false);
            multipleSign.setEnabled(false);
            initPhotoLayout();
            initQuoteList();
        }
        checkWalletVisibility();
    }

    /**
     * Lays out the tiers in a horizontal row. Picking a tier enables the reward selectors, copies
     * the tier's start, step, max and bouns_len, and resets selectedBonus to the start; a tier
     * starting at 5 shows 5 in multipleText.
     */
    private void initQuoteList() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        quoteAmountList.setLayoutManager(manager);
        quoteAdapter = new QuoteAmountAdapter(getContext(), bonusList);
        quoteAmountList.setAdapter(quoteAdapter);
        quoteAdapter.setListener(new QuoteAmountAdapter.QuoteAmountListener() {
            @Override
            public void onAmountSelected(int position, IssueQuoteAmountData quoteItem) {
                if (quoteItem != null) {
                    goldIcon.setEnabled(true);
                    multipleText.setEnabled(true);
                    multipleSign.setEnabled(true);
                    bonusStart = quoteItem.bouns_start;
                    selectedBonus = bonusStart;
                    quoteLen = quoteItem.bouns_len;
                    bonusStep = quoteItem.bouns_step;
                    bonusMax = quoteItem.bouns_max;
                    multipleText.setText(bonusStart + "");
                }
            }
        });
    }

    /**
     * The photo grid's capacity comes from the rule's image_len. The fragment is the grid's
     * delegate, so adds, deletes and taps come back to the three NinePhotoItem callbacks below.
     */
    private void initPhotoLayout() {
        photoLayout.setIsPlusSwitchOpened(true);
        photoLayout.setIsSortable(true);
        photoLayout.setDelegate(this);
        photoLayout.setMaxItemCount(imageLen);
        photoLayout.init(getActivity());
    }

    /**
     * For one specific channel name, the reward section is shown only to a logged-in user whose
     * cached settings have a non-zero is_show_wallet and whose phone differs from a fixed number.
     * Any other channel always shows it. When the section is hidden, quoteLen is set to 1 so the
     * quote check in validateAndSubmit passes without a tier.
     */
    private void checkWalletVisibility() {
        String channel = ScreenUtils.getChannel(getContext());
        if ("GooglePlay".equals(channel)) {
            if (UserInfoManager.isLoggedIn()) {
                String phone = UserInfoManager.getUserInfo().phone;
                LogUtils.printLong(Tag, "渠道名：" + channel + " ---- 手机号：" + phone);

                String settingKey = ExtraKeys.settingParamsKey;
                // 先尝试从缓存中读取键值,获取是否显示钱包标识
                int is_show_wallet = 0;
                // Settings come from a JSON string cached under settingParamsKey; an empty string
                // or a null parse leaves is_show_wallet at 0, which hides the section.
                String json = SpUtils.getString(getContext(), settingKey);
                if (!TextUtils.isEmpty(json)) {
                    SettingParamsData settingParamsData = new Gson().fromJson(json, SettingParamsData.class);
                    if (settingParamsData != null) {
                        is_show_wallet = settingParamsData.is_show_wallet;
                    }
                }
                if ("13800000000".equals(phone) || is_show_wallet == 0) {
                    aboutMoneyLayout.setVisibility(View.GONE);
                    aboutMoneyLine.setVisibility(View.GONE);
                    quoteLen = 1;
                } else {
                    aboutMoneyLayout.setVisibility(View.VISIBLE);
                    aboutMoneyLine.setVisibility(View.VISIBLE);
                }
            } else {
                aboutMoneyLayout.setVisibility(View.GONE);
                aboutMoneyLine.setVisibility(View.GONE);
                quoteLen = 1;
            }
        } else {
            aboutMoneyLayout.setVisibility(View.VISIBLE);
            aboutMoneyLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The fragment is the text watcher for all four inputs, so afterTextChanged tells them apart
     * by focus. The title and remarks fields also get the touch handler that keeps drags inside
     * them.
     */
    private void bindListeners() {
        titleEdit.addTextChangedListener(this);
        titleEdit.setOnTouchListener(this);
        categoryLayout.setOnClickListener(this);
        amountEdit.addTextChangedListener(this);
        dateEdit.addTextChangedListener(this);
        requireEdit.addTextChangedListener(this);
        requireEdit.setOnTouchListener(this);
        inputSoundIcon.setOnClickListener(this);
        voiceBoxIcon.setOnClickListener(this);
        deleteRecordIcon.setOnClickListener(this);
        goldIcon.setOnClickListener(this);
        multipleText.setOnClickListener(this);
        currentLocationText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        quoteImgText.setOnClickListener(this);
        quoteImgLayout.setOnClickListener(this);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRules();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Category and location results are told apart by result code, not by request code, while
        // photo results need RESULT_OK plus request code 1 (picker) or 2 (preview). A null intent
        // ends handling, so returning without data changes nothing.
        if (data == null) return;
        if (resultCode == ExtraKeys.requestCodeIssue) {
            levelOneCategory = (CategoryLevelOneData) data.getSerializableExtra(ExtraKeys.issueCategoryDate);
            levelTwoCategory = (CategoryLevelSecondData) data.getSerializableExtra(ExtraKeys.issueCategoryLevel2Date);
            categoryIndex = data.getIntExtra(ExtraKeys.issueCategoryPosition, 0);
            // A level-one choice sets the unit, but a level two is applied after it and overwrites
            // productUnit, so the shown unit is the deeper category's.
            if (levelOneCategory != null) {
                categoryLevelOneText.setVisibility(View.VISIBLE);
                levelOneId = levelOneCategory.id;
                categoryLevelOneText.setText(levelOneCategory.product_name);
                LogUtils.printLong(Tag, levelOneCategory.product_name);
                categoryNecessaryText.setVisibility(View.GONE);
                categorySkipIcon.setVisibility(View.GONE);
                productUnit = levelOneCategory.product_unit;
            } else {
                levelOneId = 0;
                categoryLevelOneText.setVisibility(View.GONE);
                categoryNecessaryText.setVisibility(View.VISIBLE);
                categorySkipIcon.setVisibility(View.VISIBLE);
            }
            if (levelTwoCategory != null) {
                LogUtils.printLong(Tag, levelTwoCategory.product_name);
                categoryRelevanceIcon.setVisibility(View.VISIBLE);
                categoryLevelTwoText.setVisibility(View.VISIBLE);
                levelTwoId = levelTwoCategory.id;
                categoryLevelTwoText.setText(levelTwoCategory.product_name);
                categoryNecessaryText.setVisibility(View.GONE);
                categorySkipIcon.setVisibility(View.GONE);
                productUnit = levelTwoCategory.product_unit;
            } else {
                levelTwoId = 0;
                categoryRelevanceIcon.setVisibility(View.INVISIBLE);
                categoryLevelTwoText.setText("");
                categoryLevelTwoText.setVisibility(View.INVISIBLE);
            }
            amountUnitText.setText(productUnit);
            amountUnitText.setVisibility(View.VISIBLE);
        } else if (resultCode == ExtraKeys.requestCodeIssueRule) {
            regionName = data.getStringExtra(ExtraKeys.issueChoosePoiLocation);
            poiName = data.getStringExtra(ExtraKeys.issueChoosePoiName);
            currentLocationText.setText(poiName);
            // The picker's coordinates are used only when no fix exists yet, meaning both
            // coordinates are 0 and position is empty; otherwise the earlier fix stays and only
            // the names change.
            if ((longitude == 0 && latitude == 0) && TextUtils.isEmpty(position)) {
                longitude = data.getDoubleExtra(ExtraKeys.issueCurrentLongitude, 0);
                latitude = data.getDoubleExtra(ExtraKeys.issueCurrentLatitude, 0);
            }
            // Here position becomes the picked region and POI joined by "-".
            position = regionName + "-" + poiName;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                photoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            } else if (requestCode == 2) {
                photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            }
            // 清空以前上传过的图片记录
            imageUrlList.clear();
            // The done flag is reset with the list; prepareUpload recomputes both flags before
            // every upload anyway.
            imagesUploaded = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.issue_demand_rl_category:
                openCategoryPicker();
                break;
            // Any playing recording is stopped first. With no recording yet, the permission check
            // leads straight to the record dialog. With one, the user must first confirm
            // re-recording, and the old file is deleted only when the new recording succeeds or
            // reaches the limit.
            case R.id.issue_demand_iv_input_sound:
                voicePlaying = false;
                if (audioPlayer != null) {
                    audioPlayer.stop();
                    voiceAnimation.selectDrawable(0);
                    voiceAnimation.stop();
                    audioPlayer = null;
                }
                if (audioFile == null) {
                    // 录音权限申请
                    requestAudioPermission();
                } else {
                    confirmReRecord();
                }
                break;
            case R.id.issue_demand_iv_voice_box:
                // Each tap toggles playback. A tap while playing stops the player and resets the
                // animation to its first frame; a tap while idle starts the animation and then the
                // player.
                if (voicePlaying) {
                    voicePlaying = false;
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                        voiceAnimation.selectDrawable(0);
                        voiceAnimation.stop();
                        audioPlayer = null;
                    }
                } else {
                    voicePlaying = true;
                    voiceAnimation.start();
                    playVoice();
                }
                break;
            case R.id.issue_demand_iv_delete_record:
                deleteRecord();
                break;
            case R.id.issue_demand_iv_norvarel_gold:
            case R.id.issue_demand_tv_multiple:
                // Rebuilds the choice map from the tier range. Start 5, step 5, max 20 with 10
                // selected give keys 5, 10, 15, 20, with only 10 set to true. These views are
                // enabled only after a tier is chosen, which sets the range.
                bonusChecked.clear();
                for (int i = bonusStart; i <= bonusMax; i += bonusStep) {
                    if (i == selectedBonus) {
                        bonusChecked.put(i, true);
                    } else {
                        bonusChecked.put(i, false);
                    }
                }
                showBonusPopup();
                break;
            case R.id.issue_demand_tv_quote_img:
            case R.id.issue_demand_rl_quote_img:
                // Toggles whether quotes must come with an image; the flag is sent as
                // request_image, 1 or 0.
                if (requestImage) {
                    quoteImgIcon.setImageResource(R.drawable.category_unselected);
                    requestImage = !requestImage;
                } else {
                    quoteImgIcon.setImageResource(R.drawable.category_selected);
                    requestImage = !requestImage;
                }
                break;
            case R.id.issue_demand_tv_currentlocation:
                // Marks this as a user request so that, once permission is held, the picker opens
                // instead of an automatic fix.
                pickLocationRequested = true;
                requestLocationPermission();
                break;
            case R.id.issue_demand_choose_img:
                // The same toggle, drawn with a compound drawable and a text color; initData gave
                // the icons their bounds so they appear here.
                if (requestImage) {
                    quoteImgText.setCompoundDrawables(unchooseIcon, null, null, null);
                    quoteImgText.setTextColor(getResources().getColor(R.color.issue_demand_address));
                    requestImage = !requestImage;
                } else {
                    quoteImgText.setCompoundDrawables(chooseIcon, null, null, null);
                    quoteImgText.setTextColor(getResources().getColor(R.color.demand_content_text3));
                    requestImage = !requestImage;
                }
                break;
            case R.id.issue_demand_bt_confirm:
                // 屏蔽多次快速点击
                if (!RepeatGuard.isRapidRepeat(R.id.issue_demand_bt_confirm)) {
                    // Starts the chain validate, balance, token, upload, submit; each later step
                    // runs only from the previous step's success callback.
                    validateAndSubmit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the current level-one choice and its list position so the picker can reopen with that
     * selection; the result returns through onActivityResult under the category result code.
     */
    private void openCategoryPicker() {
        Intent intent = new Intent(getContext(), IssueCategoryActivity.class);
        intent.putExtra(ExtraKeys.issueCategoryDate, levelOneCategory);
        intent.putExtra(ExtraKeys.issueCategoryPosition, categoryIndex);
        LogUtils.printLong(Tag, (levelOneCategory == null) + "");
        startActivityForResult(intent, 1001);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Hands the picker the current text, coordinates, city code and POI; the choice returns under
     * the location result code.
     */
    private void openLocationPicker() {
        String currentLocation = currentLocationText.getText().toString().trim();
        Intent intent = new Intent(getContext(), LocationActivity.class);
        intent.putExtra(ExtraKeys.issueCurrentLocation, currentLocation);
        intent.putExtra(ExtraKeys.issueCurrentLongitude, longitude);
        intent.putExtra(ExtraKeys.issueCurrentLatitude, latitude);
        intent.putExtra(ExtraKeys.issueCurrentCityCode, cityCode);
        intent.putExtra(ExtraKeys.issueCurrentPoi, poiName);
        startActivityForResult(intent, 1002);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The popup reports a position in the map. SparseBooleanArray keeps its keys in ascending
     * order, so keyAt(position) is the reward value on that row: position 2 of keys 5, 10, 15, 20
     * gives 15.
     */
    private void showBonusPopup() {
        RewardCardPopup menu = new RewardCardPopup(getActivity(), bonusChecked,
                new RewardCardPopup.OnRewardSelectListener() {
                    @Override
                    public void onRewardSelected(int position, SparseBooleanArray bonusChecked) {
                        if (bonusChecked != null) {
                            selectedBonus = bonusChecked.keyAt(position);
                            multipleText.setText(selectedBonus + "");
                        }
                    }
                });
        menu.showRelativeTo(multipleText, 1, 3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads all four fields, then checks the required items in a fixed order and stops at the
     * first missing one with its toast: title, photos, category, delivery days, remarks, voice,
     * quote tier, location. An empty amount is never an error; when required, it takes the hint's
     * default.
     */
    private void validateAndSubmit() {
        titleText = titleEdit.getText().toString().trim();
        prodNum = amountEdit.getText().toString().trim();
        deliveryDateText = dateEdit.getText().toString().trim();
        remarks = requireEdit.getText().toString().trim();
        if (TextUtils.isEmpty(titleText) && titleRequired) {
            ToastUtils.showResource(R.string.issue_demand_lack_title);
            return;
        }
        LogUtils.printLong(Tag, photoLayout.getData().size() + "-  -" + imageRequired);
        if (photoLayout.getData().size() == 0 && imageRequired) {
            ToastUtils.showResource(R.string.issue_demand_lack_image);
            return;
        }
        if (levelOneId == 0 && categoryRequired) {
            ToastUtils.showResource(R.string.issue_demand_lack_category);
            return;
        }
        if (TextUtils.isEmpty(prodNum) && prodRequired) {
            prodNum = amountEdit.getHint().toString().trim();
        }
        if (TextUtils.isEmpty(deliveryDateText) && deliveryDateRequired) {
            ToastUtils.showResource(R.string.issue_demand_lack_date);
            return;
        }
        if (TextUtils.isEmpty(remarks) && specialRequired) {
            ToastUtils.showResource(R.string.issue_demand_lack_special_demand);
            return;
        }
        if (audioFile == null && voiceRequired) {
            ToastUtils.showResource(R.string.issue_demand_lack_voice);
            return;
        }
        if (quoteLen == 0 && quoteRequired) {
            ToastUtils.showResource(R.string.issue_demand_lack_quote);
            return;
        }
        // Location counts as missing only when both coordinates are 0 and position is either the
        // bare separator or empty; an empty address joined with an empty POI gives the bare "-".
        if ((latitude == 0 && longitude == 0 && "-".equals(position)) && positionRequired
                || (latitude == 0 && longitude == 0 && TextUtils.isEmpty(position)) && positionRequired) {
            ToastUtils.showResource(R.string.issue_demand_lack_location);
            return;
        }
        // 所有信息都填写, 数据验证完毕,先从后台获取有效余额,再算出是不是钱不够,不够就去充值，够就走流程
        checkBalance();
    }

    /**
     * Subtracts walletCost/100 from the server's effective balance and compares the rest with the
     * chosen reward. Balance 50 and walletCost 2000 leave 30; a reward of 40 then opens recharge
     * with a toast naming 10.0, while a reward of 0 always proceeds. Null data stops the chain
     * silently.
     */
    private void checkBalance() {
        Type type = new TypeToken<BaseResponseBean<AvailableGoldData>>() {
        }.getType();
        HttpRequests.getWithParams(getActivity(), UrlConstants.moneyEffectiveBalance,
                null, new DialogCallback<BaseResponseBean<AvailableGoldData>>(getActivity(), type, "获取用户余额中...") {
                    @Override
                    public void onSuccess(BaseResponseBean<AvailableGoldData> availableGoldData, Call call, Response response) {
                        AvailableGoldData data = availableGoldData.data;
                        if (data != null) {
                            // 用户当前有效余额
                            double remainder = data.effective_hhb_balance;
                            remainder = remainder - walletCost / 100;
                            if (remainder < selectedBonus && selectedBonus != 0) {
                                // 当有效余额扣除所需的费用后剩余小于赏币时 且赏币不为零时
                                openRecharge();
                                double toRecharge = selectedBonus - remainder;
                                ToastUtils.show("您还需要" + toRecharge + "元,请充值");
                            } else {
                                // 获取上传的图片、录音的令牌
                                fetchUploadToken();
                            }
                        }
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                            ToastUtils.showResource(R.string.network_exception_tip);
                        } else {
                            LogUtils.printLong(Tag, "请求失败" + e);
                            ToastUtils.showResource(R.string.request_netword_failure_tips1);
                        }
                    }
                });
    }

    private void openRecharge() {
        Intent intent = new Intent(getContext(), RechargeActivity.class);
        startToNewActivityBySlide(getActivity(), intent);
    }

    /**
     * One token serves both uploads. The upload dialog is shown before prepareUpload, because
     * prepareUpload dismisses it at once and submits directly when there is nothing to upload.
     */
    private void fetchUploadToken() {
        Type type = new TypeToken<BaseResponseBean<UploadImgTokenData>>() {
        }.getType();
        HttpRequests.getWithParams(getActivity(), UrlConstants.qiniuTokenGet,
                null, new DialogCallback<BaseResponseBean<UploadImgTokenData>>(getActivity(), type, "获取上传凭证中...") {
                    @Override
                    public void onSuccess(BaseResponseBean<UploadImgTokenData> uploadImgToken, Call call, Response response) {
                        UploadImgTokenData data = uploadImgToken.data;
                        if (data != null) {
                            String token = data.token;
                            uploadDialog.show();
                            // 上传图片
                            prepareUpload();
                            uploadImages(token);
                            // 上传录音
                            if (audioFile != null) {
                                uploadVoice(token);
                            }
                        }
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        LogUtils.printLong(Tag, e.getLocalizedMessage());
                        if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                            ToastUtils.showResource(R.string.network_exception_tip);
                        } else {
                            LogUtils.printLong(Tag, "请求失败" + e);
                            ToastUtils.showResource(R.string.request_netword_failure_tips1);
                        }
                    }
                });
    }

    /**
     * Returns early when there are no photos; prepareUpload has already marked images done in that
     * case.
     */
    private void uploadImages(String token) {
        if (photoLayout.getData() == null || photoLayout.getData().size() == 0) {
            return;
        }
        imageUploader.setup(photoLayout.getData(), imageUrls, imageUrlList);
        imageUploader.upload(token);
    }

    /**
     * The single recording is wrapped in a one-item list for the helper.
     */
    private void uploadVoice(String token) {
        if (audioFile != null) {
            ArrayList<String> audioFileList = new ArrayList<>();
            audioFileList.add(audioFile.getAbsolutePath());
            voiceUploader.setup(audioFileList, voiceUrls, voiceUrlList, false);
            voiceUploader.upload(token);
        }
    }

    /**
     * Creates both helpers and their result containers once, plus one loading dialog that neither
     * back nor an outside touch can close. Each success callback marks its side done, and
     * whichever finishes second dismisses the dialog and submits. The failure callbacks post the
     * dismissal and the toast to the UI thread.
     */
    private void initUploaders() {
        imageUploader = new QiniuUploadHelper(getActivity());
        imageUrls = new SparseArray<>();
        imageUrlList = new ArrayList<>();

        voiceUploader = new QiniuUploadHelper(getActivity());
        voiceUrls = new SparseArray<>();
        voiceUrlList = new ArrayList<>();

        uploadDialog = DialogHelper.createLoadingDialog(getActivity(), "正在上传图片中...");
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.setCancelable(false);
        uploadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, from success, failure or prepareUpload, cancels both helpers.
                cancelUploaders();
            }
        });
        //图片上传
        imageUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean completed, SparseArray<String> urls, ArrayList<String> urlList) {
                // The first uploader to finish only records its own flag; the second sees both
                // flags true.
                imagesUploaded = true;
                if (imagesUploaded && voiceUploaded) {
                    uploadDialog.dismiss();
                    LogUtils.printLong(Tag, "Image 已经全部上传过了,直接上传");
                    submitToServer();
                }
            }

            @Override
            public void onFailure() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadDialog.dismiss();
                        ToastUtils.show("上传图片失败");
                    }
                });
            }
        });
        //录音上传
        voiceUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean completed, SparseArray<String> urls, ArrayList<String> urlList) {
                voiceUploaded = true;
                if (voiceUploaded && imagesUploaded) {
                    uploadDialog.dismiss();
                    LogUtils.printLong(Tag, "Record 已经全部上传过了,直接上传");
                    submitToServer();
                }
            }

            @Override
            public void onFailure() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadDialog.dismiss();
                        ToastUtils.show("上传录音失败");
                    }
                });
            }
        });
    }

    /**
     * Resets both flags, then marks a side done and empties its results when it has nothing to
     * send. With neither photos nor a recording, both sides are done at once, so the dialog closes
     * and the demand is submitted without any upload.
     */
    private void prepareUpload() {
        imagesUploaded = false;
        voiceUploaded = false;
        if (photoLayout.getData() == null || photoLayout.getData().size() == 0) {
            imagesUploaded = true;
            imageUrls.clear();
            imageUrlList.clear();
        }
        if (audioFile == null) {
            voiceUploaded = true;
            voiceUrls.clear();
            voiceUrlList.clear();
        }
        if (imagesUploaded && voiceUploaded) {
            uploadDialog.dismiss();
            LogUtils.printLong(Tag, "全部都没有选择，直接上传");
            submitToServer();
        }
    }

    private void cancelUploaders() {
        imageUploader.cancel();
        voiceUploader.cancel();
    }

    /**
     * Image URLs are sent as a JSON array. The voice field is an empty string when there is no
     * voice URL, otherwise also a JSON array. On success the user is sent to their demand list and
     * the form is reset; on failure, when online, the server's error message is shown.
     */
    private void submitToServer() {
        String imageName = gson.toJson(imageUrlList);
        String voiceUrl = "";
        if (voiceUrlList.size() != 0) {
            voiceUrl = gson.toJson(voiceUrlList);
        }
        HttpParams params = new HttpParams();
        params.put("demand_title", titleText);
        params.put("demand_image", imageName);
        params.put("demand_voice", voiceUrl);
        params.put("level1_id", levelOneId);
        params.put("level2_id", levelTwoId);
        params.put("prod_num", prodNum);
        params.put("delivery_date", deliveryDateText);
        params.put("position", position);
        params.put("remarks", remarks);
        params.put("quote_len", quoteLen);
        params.put("reward", selectedBonus);
        params.put("lng", longitude);
        params.put("lat", latitude);
        params.put("voice_time", voiceDuration);
        params.put("is_close", false);
        params.put("is_delete", false);
        params.put("request_image", requestImage ? 1 : 0);

        Type type = new TypeToken<BaseResponseBean<IssueDemandResponseData>>() {
        }.getType();
        HttpRequests.postWithHttpParams(getActivity(), UrlConstants.demandCommit, params,
                new DialogCallback<BaseResponseBean<IssueDemandResponseData>>(getActivity(), type, "正在提交需求中...") {
                    @Override
                    public void onSuccess(BaseResponseBean<IssueDemandResponseData> issueDemandResponseData, Call call, Response response) {
                        IssueDemandResponseData data = issueDemandResponseData.data;
                        if (data != null) {
                            ToastUtils.showResource(R.string.issue_demand_success);
                            // 跳转到我的需求
                            openMineDemand();
                            // 重置表单
                            resetForm();
                        }
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        LogUtils.printLong(Tag, e.getLocalizedMessage());
                        if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                            ToastUtils.showResource(R.string.network_exception_tip);
                        } else {
                            LogUtils.printLong(Tag, "请求失败" + e);
                            ToastUtils.show(e.getError().getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Returns every input, recording, category, tier and flag to its empty state, clears the tier
     * marks and scrolls back to the top so the next demand starts fresh. The date field gets fixed
     * text rather than the rule's deliveryDate.
     */
    private void resetForm() {
        titleEdit.setText("");

        photoLayout.setData(new ArrayList<String>());
        imageUrlList.clear();
        imageUrls.clear();
        imagesUploaded = false;

        levelOneId = 0;
        categoryLevelOneText.setVisibility(View.GONE);
        categoryNecessaryText.setVisibility(View.VISIBLE);
        categorySkipIcon.setVisibility(View.VISIBLE);
        levelTwoId = 0;
        categoryRelevanceIcon.setVisibility(View.INVISIBLE);
        categoryLevelTwoText.setText("");
        categoryLevelTwoText.setVisibility(View.INVISIBLE);
        levelOneCategory = null;
        categoryIndex = 0;

        amountEdit.setText("");
        amountUnitText.setText("");
        amountUnitText.setVisibility(View.GONE);

        dateEdit.setText("20");

        requireEdit.setText("");
        audioFile = null;
        voiceBoxLayout.setVisibility(View.GONE);
        voiceBoxIcon.setVisibility(View.GONE);
        deleteRecordIcon.setVisibility(View.GONE);
        inputSoundText.setVisibility(View.VISIBLE);
        voiceDuration = 0;
        recordLengthText.setText("");

        //清除报价档选中效果
        for (int i = 0; i < bonusList.size(); i++) {
            // Clears each tier's isChecked flag before the adapter is told to redraw.
            bonusList.get(i).isChecked = false;
        }
        quoteAdapter.notifyDataSetChanged();

        goldIcon.setEnabled(false);
        multipleText.setEnabled(false);
        multipleSign.setEnabled(false);
        // quoteLen returns to 0, so a required quote must be picked again, and the reward
        // selectors stay disabled until then.
        bonusStart = 0;
        selectedBonus = bonusStart;
        quoteLen = 0;
        bonusStep = 0;
        bonusMax = 0;
        multipleText.setText(bonusStart + "");

        quoteImgIcon.setImageResource(R.drawable.category_unselected);
        requestImage = false;

        contentView.scrollTo(0, 0);
    }

    /**
     * 发布需求成功后打开我的需求
     */
    private void openMineDemand() {
        // Started through mContext; the slide transition is applied to the hosting activity.
        Intent intent = new Intent(mContext, MineDemandActivity.class);
        mContext.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, ArrayList<String> arrayList) {
        // Adding a photo goes through the permission check, which opens the picker under request
        // code 1.
        requestImagePermission();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
        // Removes the tapped item from the grid by index.
        photoLayout.removeItem(i);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
        // Opens a preview of all photos at the tapped index under request code 2; its selection
        // replaces the grid in onActivityResult.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(getActivity(), photoLayout.getMaxItemCount(), arrayList, arrayList, i, false), 2);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each field is handled only while it has focus, because all four share this watcher and
        // programmatic setText calls also land here. Titles over titleLen are cut: with a limit of
        // 20, a 21st character is dropped and the cursor moves to 20. The setText re-enters this
        // method, which then finds the length within the limit and stops.
        if (titleEdit.isFocused() && titleEdit.length() > titleLen) {
            // 输入超出时,截断到最大长度,并把光标放到末尾
            String result = titleEdit.getText().toString().substring(0, titleLen);
            titleEdit.setText(result);
            titleEdit.setSelection(titleLen);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + titleLen +
                    getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }
        // The amount is clamped into [itemMin, itemMax] as the user types, the minimum only once
        // as many digits as itemMin has are typed. For example, with itemMax 9999, typing 12000
        // turns the field into 9999, with the cursor at the end.
        if (amountEdit.isFocused()) {
            String amout = amountEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(amout)) {
                int amount = Integer.parseInt(amout);
                // The digit-count test lets a number shorter than itemMin be typed on the way to a
                // valid value: with itemMin 10, typing 5 is left alone, but 05 becomes 10.
                if (amount < itemMin && amout.length() >= (itemMin + "").length()) {
                    amountEdit.setText(itemMin + "");
                    amountEdit.setSelection((itemMin + "").length());
                    ToastUtils.show(getResources().getString(R.string.issue_demand_amount_inputing_tips1) + itemMin);
                } else if (amount > itemMax) {
                    amountEdit.setText(itemMax + "");
                    amountEdit.setSelection((itemMax + "").length());
                    ToastUtils.show(getResources().getString(R.string.issue_demand_amount_inputing_tips2) + itemMax);
                }
            }
        }
        if (dateEdit.isFocused()) {
            String date = dateEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(date)) {
                int day = Integer.parseInt(date);
                // The same clamp applies to delivery days. With a minimum of 3 and a maximum of
                // 60, typing 1 becomes 3 at once, since both have one digit, and typing 75 becomes
                // 60.
                if (day < deliveryDateMin && date.length() >= (deliveryDateMin + "").length()) {
                    dateEdit.setText(deliveryDateMin + "");
                    dateEdit.setSelection((deliveryDateMin + "").length());
                    ToastUtils.show(getResources().getString(R.string.issue_demand_date_inputing_tips1) + deliveryDateMin +
                            getResources().getString(R.string.issue_demand_business_date_unit));
                } else if (day > deliveryDateMax) {
                    dateEdit.setText(deliveryDateMax + "");
                    dateEdit.setSelection((deliveryDateMax + "").length());
                    ToastUtils.show(getResources().getString(R.string.issue_demand_date_inputing_tips2) + deliveryDateMax +
                            getResources().getString(R.string.issue_demand_business_date_unit));
                }
            }
        }
        if (requireEdit.isFocused()) {
            // Remarks over specialTextLen are cut back and the counter shows (limit/limit);
            // otherwise it shows the current length, such as (12/200) for 12 characters under a
            // limit of 200.
            if (requireEdit.length() > specialTextLen) {
                String demand = requireEdit.getText().toString().substring(0, specialTextLen);
                requireEdit.setText(demand);
                requireEdit.setSelection(specialTextLen);
                wordNumberText.setText("(" + requireEdit.getText().toString().length() + "/" + specialTextLen + ")");
                ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1) + specialTextLen +
                        getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));
            } else {
                wordNumberText.setText("(" + requireEdit.getText().toString().length() + "/" + specialTextLen + ")");
            }
        }
    }

    // 让输入时的EditTextView不会因 ScrollView的嵌套导致的光标紊乱
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // For the title and remarks fields, the parent is asked not to intercept from the first
        // event until the finger lifts, so a drag inside the field stays with the field instead of
        // scrolling the outer view. Returning false keeps the normal EditText handling.
        switch (v.getId()) {
            case R.id.issue_demand_et_title:
                v.getParent().requestDisallowInterceptTouchEvent(true);  // 禁止父布局拦截自己的触摸事件
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
            case R.id.issue_demand_et_require:
                // 使输入时的光标不发生偏移移动
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
        }
        return false;
    }

    /**
     * 播放声音
     */
    private void playVoice() {
        // Plays only while the file still exists. Completion, interruption and errors all clear
        // the playing flag, reset the animation to its first frame and drop the player, so the
        // next tap on the voice box creates a new one.
        if (audioFile != null && audioFile.exists()) {
            audioPlayer = new AudioPlayer(getContext(), audioFile.getAbsolutePath(),
                    new OnPlayListener() {
                        @Override
                        public void onPrepared() {
                        }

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
                        public void onError(String error) {
                            voicePlaying = false;
                            voiceAnimation.selectDrawable(0);
                            voiceAnimation.stop();
                            audioPlayer = null;
                            LogUtils.printLong(Tag, "播放语音失败," + error);
                        }

                        @Override
                        public void onPlaying(long currentTime) {
                        }
                    });
            audioPlayer.start(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * 展示用于输入语音的对话框
     */
    private void showRecordDialog() {
        // 为Dialog添加自定布局，再用Dialog.show()来显示该布局
        View inputSoundView = View.inflate(getActivity(), R.layout.dialog_input_sound, null);
        // A new dialog and view set are built on every call, and the fields keep the latest.
        // Cancel only dismisses; confirm calls completeRecord(false) first. Showing the dialog
        // resets the bar and the stop flag, starts the rotation and starts the recorder. Any
        // dismissal stops the rotation, sets the stop flag that ends both background loops and
        // calls completeRecord(true).
        dialogWaveform = (ImageView) inputSoundView.findViewById(R.id.dialog_iv_voice_waveform);
        dialogVolume = (ImageView) inputSoundView.findViewById(R.id.dialog_iv_voice_volume);
        maxDurationText = (TextView) inputSoundView.findViewById(R.id.dialog_tv_maxDuration);
        // The double prime mark after the number serves as the seconds unit, so 60 shows as 60″.
        maxDurationText.setText(maxVoiceSeconds + "\u2033");
        dialogCancelButton = (Button) inputSoundView.findViewById(R.id.dialog_bt_cancel);
        dialogConfirmButton = (Button) inputSoundView.findViewById(R.id.dialog_bt_confirm);
        // 取消录音
        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordDialog.dismiss();
                ToastUtils.showResource(R.string.issue_demand_record_cancel);
            }
        });
        dialogConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioRecorder.completeRecord(false);
                recordDialog.dismiss();
            }
        });
        countdownBar = (ProgressBar) inputSoundView.findViewById(R.id.dialog_pb_countdown);
        // The bar's max equals the limit in seconds, so startCountdown's one step per second fills
        // it exactly at the limit.
        countdownBar.setMax(maxVoiceSeconds);

        recordDialog = new Dialog(getContext());
        recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题，这一条语句必须在setContentView之前
        recordDialog.setCanceledOnTouchOutside(false); // 触摸外部不取消
        recordDialog.setContentView(inputSoundView);

        recordDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                countdownBar.setProgress(0);
                startRotation(dialogWaveform);
                recordStopped = false;
                startRecording();
            }
        });
        recordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopRotation();
                recordStopped = true;
                // 只有当dialog消失的时候,才激活onDismiss(), 且释放 录音资源
                audioRecorder.completeRecord(true);
            }
        });
        recordDialog.show();
    }

    /**
     * 当录音开始时,进度条按正比例更新
     */
    private void startCountdown() {
        // Advances the bar by one each second from 0 up to maxVoiceSeconds, which is 61 updates
        // for a 60-second limit. It stops early once the dialog's dismissal sets recordStopped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i <= maxVoiceSeconds; i++) {
                    if (recordStopped) {
                        break;  // 如果录音结束，则跳出for循环，不在更新进度条
                    }
                    countdownBar.setProgress(i);
                    SystemClock.sleep(1000);
                }
            }
        }).start();
    }

    /**
     * 停止旋转动画
     */
    private void stopRotation() {
        // Must run after startRotation, which creates the animator.
        rotateAnimator.cancel();
    }

    /**
     * 动画:旋转->开始
     */
    private void startRotation(ImageView imageView) {
        // Spins the icon a full turn every 1.3 seconds and repeats until stopRotation cancels it.
        rotateAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f);// 变量除了rotation(旋转)还有translationX(左右移动)和translationY(上下移动)
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator()); // 设置加速减速插值器
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);  // -1 代表重复多次.
        rotateAnimator.setDuration(1300);
        rotateAnimator.start();
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        // Creates an AAC recorder with the current limit and starts it. Its callbacks drive the
        // rest: start launches the countdown and a volume poller; success or reaching the limit
        // keeps the file and shows the playback controls; failure or cancel deletes the partial
        // file and closes the dialog.
        audioRecorder = new AudioRecorder(getActivity(), RecordType.AAC, maxVoiceSeconds,
                new IAudioRecordCallback() {
                    // The file reported at start, kept so the fail and cancel callbacks can delete
                    // it.
                    private File recordFile;

                    @Override
                    public void onRecordReady() {
                        LogUtils.printLong(Tag, "onRecordReady()");
                    }

                    /**
                     * 回调成功准备录音的状态
                     * @param audioFile 音频文件
                     * @param recordType 音频文件格式
                     */
                    @Override
                    public void onRecordStart(File audioFile, RecordType recordType) {
                        startCountdown();
                        recordFile = audioFile;
                        LogUtils.printLong(Tag, audioFile.getAbsolutePath() + "onRecordStart");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (!recordStopped) {
                                    SystemClock.sleep(60);
                                    // 改变音量图标
                                    int amplitude = DecibelUtils.toDecibel(audioRecorder.getCurrentRecordMaxAmplitude());
                                    // Polls the recorder's peak amplitude every 60 ms, converts it
                                    // with DecibelUtils and updates the icon on the UI thread,
                                    // until the dialog's dismissal sets recordStopped.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateVolumeIcon(amplitude);
                                        }
                                    });
                                }
                            }
                        }).start();
                    }

                    /**
                     * 回调录音保存成功
                     * @param audioFile 音频文件
                     * @param audioLength 音频长度
                     * @param recordType 录音文件格式
                     */
                    @Override
                    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
                        // The previous recording is deleted before the new one replaces it, so one
                        // file at most is kept.
                        if (IssueDemandFragment.this.audioFile != null && IssueDemandFragment.this.audioFile.exists()) {
                            IssueDemandFragment.this.audioFile.delete();
                        }
                        IssueDemandFragment.this.audioFile = audioFile;
                        LogUtils.printLong(Tag, IssueDemandFragment.this.audioFile.getAbsolutePath() + "onRecordSuccess");
                        LogUtils.printLong(Tag, "onRecordSuccess(File audioFile, long audioLength, RecordValue recordType)");
                        voiceBoxLayout.setVisibility(View.VISIBLE);
                        voiceBoxIcon.setVisibility(View.VISIBLE);
                        deleteRecordIcon.setVisibility(View.VISIBLE);
                        inputSoundText.setVisibility(View.GONE);
                        ToastUtils.showResource(R.string.issue_demand_record_success);
                        // Milliseconds are truncated to whole seconds: 4700 gives 4.
                        voiceDuration = (int) (audioLength / 1000);
                        recordLengthText.setText(voiceDuration + "\u2033");
                        LogUtils.printLong(Tag, "录音成功" + (IssueDemandFragment.this.audioFile == audioFile));
                    }

                    /**
                     * 回调录音初始化失败(如没有读写权限等)
                     */
                    @Override
                    public void onRecordFail() {
                        // 这是由于AudioRecord初始化失败引起的录音失败(如没有录音权限)
                        if (recordFile != null && recordFile.exists()) {
                            recordFile.delete(); //防止存在无用的冗余文件
                        }
                        LogUtils.printLong(Tag, "录音结束,出错");
                        recordDialog.dismiss();
                        ToastUtils.showResource(R.string.issue_demand_record_failure);
                    }

                    /**
                     * 回调用户取消录音
                     */
                    @Override
                    public void onRecordCancel() {
                        // 这是由于用户主动取消录音引起的录音中断
                        if (recordFile != null && recordFile.exists()) {
                            recordFile.delete(); //防止存在无用的冗余文件
                        }
                        LogUtils.printLong(Tag, "录音结束,用户主动取消录音");
                        recordDialog.dismiss();
                        ToastUtils.showResource(R.string.issue_demand_record_cancel);
                    }

                    /**
                     * 回调录音到达设定的最长录音时间
                     * @param maxSeconds 最长录音时间
                     */
                    @Override
                    public void onRecordReachedMaxTime(int maxSeconds) {
                        LogUtils.printLong(Tag, "到达指定的最长录音时间onRecordReachedMaxTime");
                        // In this case the file reported at start becomes the recording, and its
                        // length is taken as the full limit.
                        recordDialog.dismiss();
                        voiceBoxLayout.setVisibility(View.VISIBLE);
                        voiceBoxIcon.setVisibility(View.VISIBLE);
                        deleteRecordIcon.setVisibility(View.VISIBLE);
                        inputSoundText.setVisibility(View.GONE);
                        if (audioFile != null && audioFile.exists()) {
                            audioFile.delete();
                        }
                        audioFile = recordFile;
                        ToastUtils.showResource(R.string.issue_demand_record_overtime);
                        voiceDuration = maxVoiceSeconds;
                        recordLengthText.setText(voiceDuration + "\u2033");
                    }
                });
        audioRecorder.startRecord();
    }

    /**
     * 写一个Dialog：提示用户“是否真的删除录音”
     */
    private void deleteRecord() {
        // Asks before discarding the recording; only a confirm calls confirmDeleteRecord.
        Dialog confirmDialog = DialogHelper.createDefaultConfirmDialog(getContext(), "温馨提示", "您确认重新进行录音?", new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmDeleteRecord();
            }
        });
        confirmDialog.show();
    }

    /**
     * 确认重新录音对话框的回调方法
     */
    private void confirmDeleteRecord() {
        // Deletes the file, stops any playback and hides the playback controls, bringing the
        // record prompt back; with audioFile null, the next tap on the record icon goes straight
        // to recording.
        if (audioFile != null && audioFile.exists()) {
            audioFile.delete();
            audioFile = null;
            voiceDuration = 0;
        }
        voicePlaying = false;
        if (audioPlayer != null) {
            audioPlayer.stop();
            voiceAnimation.selectDrawable(0);
            voiceAnimation.stop();
            audioPlayer = null;
        }
        voiceDuration = 0;
        deleteRecordIcon.setVisibility(View.GONE);
        voiceBoxLayout.setVisibility(View.GONE);
        voiceBoxIcon.setVisibility(View.GONE);
        inputSoundText.setVisibility(View.VISIBLE);
    }

    /**
     * 写一个Dialog：提示用户“是否重新录制”
     */
    private void confirmReRecord() {
        // On confirm, the permission check reopens the record dialog; the old file stays until a
        // new recording succeeds or reaches the limit.
        Dialog confirmDialog = DialogHelper.createDefaultConfirmDialog(getContext(), "温馨提示", "您确认重新进行录音?", new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                requestAudioPermission();
            }
        });
        confirmDialog.show();
    }

    /**
     * 根据当前音量更新音量图标
     */
    private void updateVolumeIcon(int volume) {
        // Maps the decibel level to one of nine icons by the first matching band: up to 5, 6–15,
        // 16–24, 25–32, 33–39, 40–43, 44–47, 48–50, and above 50. A level of 30 shows the fourth
        // icon and 55 the ninth.
        if (volume <= 5) {
            dialogVolume.setImageResource(R.drawable.recording_voice_1);
        } else if (volume > 5 && volume <= 15) {
            dialogVolume.setImageResource(R.drawable.recording_voice_2);

        } else if (volume > 15 && volume <= 24) {
            dialogVolume.setImageResource(R.drawable.recording_voice_3);

        } else if (volume > 24 && volume <= 32) {
            dialogVolume.setImageResource(R.drawable.recording_voice_4);

        } else if (volume > 32 && volume <= 39) {
            dialogVolume.setImageResource(R.drawable.recording_voice_5);

        } else if (volume > 38 && volume <= 43) {
            dialogVolume.setImageResource(R.drawable.recording_voice_6);

        } else if (volume > 43 && volume <= 47) {
            dialogVolume.setImageResource(R.drawable.recording_voice_7);

        } else if (volume > 47 && volume <= 50) {
            dialogVolume.setImageResource(R.drawable.recording_voice_8);

        } else {//总共有9个图标, 大于50时显示最后一个
            dialogVolume.setImageResource(R.drawable.recording_voice_9);
        }
    }

    /**
     * The annotation's code, 2002, matches the code passed to requestPermissions and the one
     * checked in onPermissionsDenied. All five permissions must be held before the dialog opens;
     * otherwise they are requested with an explanation.
     */
    @PermissionRequest(2002)
    private void requestAudioPermission() {
        String[] perms = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,//读写权限
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA,//拍照权限
                android.Manifest.permission.READ_PHONE_STATE,//读取手机状态权限
                android.Manifest.permission.RECORD_AUDIO //录音权限
        };
        if (PermissionUtils.hasPermissions(getActivity(), perms)) {
            showRecordDialog();
        } else {
            // Do not have permissions, request them now
            PermissionUtils.requestPermissions(this,
                    "录音需要以下权限:" + "\n\n" +
                            "①.访问您设备的存储空间" + "\n\n" +
                            "②.访问您设备的录音功能",
                    2002, perms);
        }
    }

    @PermissionRequest(1)
    private void requestImagePermission() {
        String[] perms = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,//读写权限
                android.Manifest.permission.CAMERA };//拍照权限
        if (PermissionUtils.hasPermissions(getActivity(), perms)) {
            // Camera photos are saved in a fixed folder under external storage. The picker
            // receives the grid's capacity and current selection and returns under request code 1.
            File takePhotoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "photo");
            // 打开拍照或选择照片，
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(getActivity(), takePhotoDir, photoLayout.getMaxItemCount(),
                    photoLayout.getData(), false), 1);
        } else {
            // Do not have permissions, request them now
            PermissionUtils.requestPermissions(this,
                    "图片选择需要以下权限:" + "\n\n" +
                            "①.访问您设备的存储空间" + "\n\n" +
                            "②.访问您设备的拍照功能",
                    1, perms);
        }
    }

    // 获取用户当前位置权限请求
    @PermissionRequest(2001)
    private void requestLocationPermission() {
        // With permission held, pickLocationRequested chooses between an automatic fix and the
        // picker; without it, the request goes out under code 2001, whose denial sets
        // locationDenied.
        String[] perms = {android.Manifest.permission.ACCESS_COARSE_LOCATION,//获取位置粗略的权限
                android.Manifest.permission.ACCESS_FINE_LOCATION,//获取位置详细的权限
                android.Manifest.permission.READ_PHONE_STATE,//手机状态
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE //读写权限
        };
        if (PermissionUtils.hasPermissions(getActivity(), perms)) {
            if (!pickLocationRequested) {
                // 所在地权限申请
                requestLocation();
            } else {
                //打开定位选择页面
                openLocationPicker();
            }
        } else {
            PermissionUtils.requestPermissions(this,
                    "获取定位需要以下权限:" + "\n\n" +
                            "①.访问您设备的存储空间" + "\n\n" +
                            "②.访问您设备的位置信息",
                    2001, perms);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Calls super first, then forwards; this fragment is passed as the callback, so outcomes
        // come back to the two methods below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将结果交给权限工具处理
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Each code gets its own toast; only a location denial also sets locationDenied, so
        // onResume stops asking.
        if (requestCode == 1)
            ToastUtils.show("您拒绝了「图片选择」所需要的相关权限!");
        else if (requestCode == 2001) {
            ToastUtils.show("您拒绝了「获取定位」所需要的相关权限!");
            locationDenied = true;
        }
        else if (requestCode == 2003)
            ToastUtils.show("您拒绝了「获取定位」所需要的相关权限!");
        else if (requestCode == 2002)
            ToastUtils.show("您拒绝了「录音」所需要的相关权限!");
    }
}
