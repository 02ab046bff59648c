/*
 * Screen where a quote is entered and submitted for one demand. onCreate reads a demand and a
 * quote rule from the launching intent, copies the rule's titles, units, required flags and limits
 * into fields, starts location, then finds the views, fills them and attaches listeners. While the
 * user types, one shared TextWatcher clamps the start-print count and validity entries and trims
 * the remark. On confirm, onClick checks required fields and ranges in order, builds HttpParams
 * from the entries plus the latest location fix, and submitQuote posts them. A success sends two
 * broadcasts and closes the screen; both the close icon and the back key ask before leaving.
 */
package com.norvarel.lansarex.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.bean.quote.DemandDetailData;
import com.norvarel.lansarex.bean.quote.QuoteRuleDetailData;
import com.norvarel.lansarex.bean.quote.QuoteResult;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.LocationHelper;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.LoginUtils;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionHelper;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 抢单界面
 */

public class QuoteActivity extends BaseActivity implements View.OnClickListener, TextWatcher, PermissionHelper.PermissionCallback {
    //首次打开界面时需要展示的价格规则
    private QuoteRuleDetailData quoteRule;
    /**
     * Demand being quoted, read from the intent; it may be null, and then demandId stays 0 and
     * bindData fills only the rule labels.
     */
    private DemandDetailData demand;
    private Gson gson;
    private HttpRequest<QuoteResult> request;
    /**
     * Assigned by submitQuote on each submit; every response callback dismisses it before showing
     * a result.
     */
    private Dialog loadingDialog;

    //价格规则的参数
    private String priceTitle;//单价标题
    private boolean priceRequired;//单价是否必填
    private double priceMax;// 单价最大值
    private double priceMin;// 单价最小值
    private String priceUnit;// 单价单位

    private String bookCountTitle;//起印量标题
    private boolean bookCountRequired;//起印量是否必填
    /**
     * These two limits are enforced only by clamping in afterTextChanged; the submit check for
     * this field tests emptiness alone.
     */
    private int bookCountMax;// 起印量 最大值
    private int bookCountMin;// 起印量 最小值

    private String packBulkTitle;//包装规格标题
    private boolean packBulkRequired;//包装规格是否必填
    private String packBulkUnit;// 包装规格 的单位
    private double packBulkMax;// 包装规格 的最大值
    private double packBulkMin;// 包装规格 的最小值

    private String expireDaysTitle;// 有效期 标题
    private boolean expireDaysRequired;// 有效期 是否必填
    /**
     * Like the start-print limits, these are applied while typing in afterTextChanged, not at
     * submit.
     */
    private int expireDaysMin;// 有效期 的最小值
    private int expireDaysMax;// 有效期 的最大值
    private String expireDaysUnit;//有效期单位

    private String weightTitle;//重量 标题
    private boolean weightRequired;//重量 是否必填
    private String weightUnit;//重量 单位
    private double weightMax;//重量 的最大值
    private double weightMin;//重量 的最小值

    private String remarkTitle;//备注 标题
    private boolean remarkRequired;//备注 是否必填
    private String remarkHint;////备注 提示文字
    /**
     * Caps the remark length while typing; when no rule was passed it stays 0.
     */
    private int remarkMax;//备注 的最大长度
    private int remarkMin;//备注 的最小长度

    /**
     * Taken from the volume icon's background in bindData, and only when the demand carries voice
     * data.
     */
    private AnimationDrawable voiceAnimation;//语音播放动画
    private int demandId; // 需求ID
    /**
     * One instance reused for every submit; onClick clears it before filling it again.
     */
    private HttpParams params; //请求参数

    //定位相关
    private double longitude;//经度
    private double latitude;//纬度
    private String address;//地址
    private String poiName;//兴趣点名称
    private String cityCode;//城市编码
    /**
     * Null, with longitude and latitude at 0.0, until the first location callback arrives; a
     * submit sends whatever values are stored at that moment.
     */
    private String position;//报价时的位置：地址-兴趣点名称

    //控件
    private TextView titleView;//需求的标题

    private LinearLayout validDateLayout;//有效期的输入框
    private LinearLayout confirmLayout;//起印量的输入框
    private LinearLayout priceLayout;//单价的输入框

    private TextView unitPriceClickView;//单价标题
    private ImageView backIcon;//界面返回图标：叉叉

    private RelativeLayout voiceBox;// 语音框
    private TextView recordLengthView;// 语音长度文本框
    private ImageView voiceVolumeIcon;// 语音音量图
    private ImageView demandImage;//需求的图片
    private TextView prodNumView;// 需求发货数量 文本框
    private TextView dateView;// 发货日期文本框
    private TextView remarksView;// 特殊需求 文本框

    private TextView priceRequiredSign;//单价是否必填星号
    private TextView unitPriceView;// 单价 文本框
    private EditText priceInput;// 单价 输入框
    private TextView priceUnitView;// 单价单位 文本框

    private TextView bookCountRequiredSign;//起印量是否必填星号
    private TextView bookCountView;// 起印量 文本框
    private EditText bookCountInput;// 起印量 输入框

    private TextView packSizeRequiredSign;//包装规格是否必填星号
    private TextView packSizeView;// 包装规格 文本框
    private EditText packSizeInput;// 包装规格 输入框
    private TextView packSizeUnitView;// 包装规格 单位 文本框

    private TextView validDateRequiredSign;//有效期是否必填星号
    private TextView validDateView;// 有效期 文本框
    private EditText validDateInput;// 有效期 输入框
    private TextView validDateUnitView;// 有效期 单位 文本框

    private TextView weightRequiredSign;//重量是否必填星号
    private TextView weightView;// 重量 文本框
    private EditText weightInput;// 重量 输入框
    private TextView weightUnitView;// 重量 单位 文本框

    private TextView remarksRequiredSign;//备注是否必填星号
    private TextView remarksTitleView;// 备注文本框
    private EditText remarksInput;// 备注 输入框

    private Button confirmButton; // 确定抢单按钮

    private TextView incomeView;      // 用于显示悬赏模块

    //检查定位所需的权限，已获得时开始定位，否则申请权限
    @PermissionRequest(requestCode = 3001)
    private void checkPermissions() {
        // Location needs all four permissions; request code 3001 links this request to
        // onPermissionsDenied, which shows a toast only for that code.
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // If every permission is already held, location starts at once; otherwise the helper asks
        // the user with the message below.
        if (PermissionHelper.hasPermissions(this, perms)) {
            startLocation();
        } else {
            PermissionHelper.requestPermissions(this, "获取定位需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的位置信息",
                    3001, perms);
        }
    }

    //开始定位
    private void startLocation() {
        // Each callback overwrites the shared longitude, latitude, address, poiName, cityCode and
        // position fields that onClick later sends with the quote.
        new LocationHelper().locate(this, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(AMapLocation location) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                address = location.getAddress();
                poiName = location.getPoiName();
                cityCode = location.getCityCode();
                // Example: address A and POI name B give position A-B; a null part is joined as
                // the text null by string concatenation.
                position = address + "-" + poiName;
                LogUtil2.d("QuoteActivity", "报价时的地理位置:" + position);

                // The following calls only log parts of the fix and change no state.
                LogUtil2.d("QuoteActivity", "getAdCode()" + location.getAdCode());
                LogUtil2.d("QuoteActivity", "getAddress()" + location.getAddress());
                LogUtil2.d("QuoteActivity", "getAoiName()" + location.getAoiName());
                LogUtil2.d("QuoteActivity", "getCity()" + location.getCity());
                LogUtil2.d("QuoteActivity", "getCountry()" + location.getCountry());
                LogUtil2.d("QuoteActivity", "getDistrict()" + location.getDistrict());
                LogUtil2.d("QuoteActivity", "getPoiName()" + location.getPoiName());
                LogUtil2.d("QuoteActivity", "getProvider()" + location.getProvider());
                LogUtil2.d("QuoteActivity", "getProvince()" + location.getProvince());
                LogUtil2.d("QuoteActivity", "getStreet()" + location.getStreet());
                LogUtil2.d("QuoteActivity", "getAccuracy()" + location.getAccuracy());
                LogUtil2.d("QuoteActivity", "getLocationDetail()" + location.getLocationDetail());
                LogUtil2.d("QuoteActivity", "getStreetNum()" + location.getStreetNum());
                LogUtil2.d("QuoteActivity", "getStreetNum()" + location.getErrorInfo());
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote);

        gson = new Gson();
        Intent intent = getIntent();
        // Either extra may be absent and come back null; every later use of these two fields
        // checks for null first.
        quoteRule = (QuoteRuleDetailData) intent.getSerializableExtra(Constants.QUOTE_RULE_KEY);
        demand = (DemandDetailData) intent.getSerializableExtra(Constants.DEMAND_KEY);

        if (demand != null) {
            demandId = demand.demand_id;
        }


        // Without a rule the fields keep Java defaults: null titles and units, false flags and 0
        // limits, so bindData falls back to string resources and hides every required star.
        if (quoteRule != null) {

            priceTitle = quoteRule.price_title;
            priceUnit = quoteRule.price_unit;
            priceRequired = quoteRule.price_required;
            priceMin = quoteRule.price_min;
            priceMax = quoteRule.price_max;

            bookCountTitle = quoteRule.min_book_count_title;
            bookCountRequired = quoteRule.min_book_count_required;
            bookCountMin = quoteRule.min_book_count_min;
            bookCountMax = quoteRule.min_book_count_max;

            packBulkTitle = quoteRule.pack_bulk_title;
            packBulkRequired = quoteRule.pack_bulk_required;
            packBulkUnit = quoteRule.pack_bulk_unit;
            packBulkMax = quoteRule.pack_bulk_max;
            packBulkMin = quoteRule.pack_bulk_min;

            expireDaysTitle = quoteRule.quote_expire_days_title;
            expireDaysRequired = quoteRule.quote_expire_days_required;
            expireDaysMin = quoteRule.quote_expire_days_min;
            expireDaysMax = quoteRule.quote_expire_days_max;
            expireDaysUnit = quoteRule.quote_expire_days_unit;

            weightTitle = quoteRule.weight_title;
            weightRequired = quoteRule.weight_required;
            weightUnit = quoteRule.weight_unit;
            weightMax = quoteRule.weight_max;
            weightMin = quoteRule.weight_min;

            remarkTitle = quoteRule.remark_title;
            remarkRequired = quoteRule.remark_required;
            remarkHint = quoteRule.remark_hint;
            remarkMax = quoteRule.remark_max;
            remarkMin = quoteRule.remark_min;
        }


        request = new HttpRequest<>(this);
        // Built once here and reused; onClick clears it before each submit.
        params = new HttpParams();

        // The location callback writes fields only, never views, so starting it before initViews
        // is harmless.
        checkPermissions();
        
        // Order matters: bindData writes into the views found by initViews and reads the rule
        // fields copied above.
        initViews();
        bindData();
        setListeners();
    }

    private void initViews() {
        // Tapping each of these row layouts moves focus into its input through onClick.
        validDateLayout = (LinearLayout) findView(R.id.ll_youxiaoqi);//有效期父控件
        validDateLayout.setOnClickListener(this);
        confirmLayout = (LinearLayout) findView(R.id.ll_qiding);//起印量父控件
        confirmLayout.setOnClickListener(this);
        priceLayout = (LinearLayout) findView(R.id.ll_price);//单价父控件
        priceLayout.setOnClickListener(this);

        // Uses the same id as unitPriceView below, so both fields refer to the same view.
        unitPriceClickView = (TextView) findView(R.id.quote_list_tv_unit_price);//单价标题
        unitPriceClickView.setOnClickListener(this);
        backIcon = (ImageView) findView(R.id.quote_list_iv_back);
        titleView = (TextView) findView(R.id.quote_list_tv_title);

        voiceBox = (RelativeLayout) findView(R.id.quote_list_rl_voice_box);
        recordLengthView = (TextView) findView(R.id.quote_list_tv_record_length);
        voiceVolumeIcon = (ImageView) findView(R.id.quote_list_iv_volume);
        // The frame-animation background must be set here because bindData casts this view's
        // background to AnimationDrawable.
        voiceVolumeIcon.setBackgroundResource(R.drawable.voice_frame_anim);
        demandImage = (ImageView) findView(R.id.quote_list_iv_image);
        prodNumView = (TextView) findView(R.id.quote_list_tv_prod_num);
        dateView = (TextView) findView(R.id.quote_list_tv_date);
        remarksView = (TextView) findView(R.id.quote_list_tv_remarks);

        priceRequiredSign = (TextView) findView(R.id.quote_list_tv_unit_price_necessary_sign);//单价是否必填星号
        unitPriceView = (TextView) findView(R.id.quote_list_tv_unit_price);
        priceInput = (EditText) findView(R.id.quote_list_et_unit_price);
        priceUnitView = (TextView) findView(R.id.quote_list_tv_unit_price_unit);

        bookCountRequiredSign = (TextView) findView(R.id.quote_list_tv_rise_num_necessary_sign);//起印量是否必填星号
        bookCountView = (TextView) findView(R.id.quote_list_tv_rise_num);
        bookCountInput = (EditText) findView(R.id.quote_list_et_rise_num);

        packSizeRequiredSign = (TextView) findView(R.id.quote_list_tv_packing_size_necessary_sign);//包装规格是否必填星号
        packSizeView = (TextView) findView(R.id.quote_list_tv_packing_size);
        packSizeInput = (EditText) findView(R.id.quote_list_et_packing_size);
        packSizeUnitView = (TextView) findView(R.id.quote_list_tv_packing_size_unit);

        validDateRequiredSign = (TextView) findView(R.id.quote_list_tv_valid_date_necessary_sign);//有效期是否必填星号
        validDateView = (TextView) findView(R.id.quote_list_tv_valid_date);
        validDateInput = (EditText) findView(R.id.quote_list_et_valid_date);
        validDateUnitView = (TextView) findView(R.id.quote_list_tv_valid_date_unit);

        weightRequiredSign = (TextView) findView(R.id.quote_list_tv_weight_necessary_sign);//重量是否必填星号
        weightView = (TextView) findView(R.id.quote_list_tv_weigth);
        weightInput = (EditText) findView(R.id.quote_list_et_weigth);
        weightUnitView = (TextView) findView(R.id.quote_list_tv_weight_unit);

        remarksRequiredSign = (TextView) findView(R.id.quote_list_tv_remarks_necessary_sign);//备注是否必填星号
        remarksTitleView = (TextView) findView(R.id.quote_list_tv_remarks_title);
        remarksInput = (EditText) findView(R.id.quote_list_et_remarks);

        confirmButton = (Button) findView(R.id.quote_list_bt_confirm_quote);

        incomeView = (TextView) findView(R.id.quote_list_tv_income);

        //让单价标题先获取焦点
        unitPriceView.setFocusable(true);
        // With focus on this label, none of the inputs is focused when the screen opens, so
        // afterTextChanged runs none of its focus-based checks until the user enters a field.
        unitPriceView.requestFocus();
    }


    /**
     * 根据参数中的json串数据填充界面
     */
    private void bindData() {
        //绑定传入的需求数据
        if (demand != null) {
            String demandTitle = demand.demand_title;// 需求的标题
            String demandImageUrl = demand.demand_image; // 需求的图片链接
            String demandVoice = demand.demand_voice;//需求的语音链接
            String remarks = demand.remarks; // 需求备注

            // 需求属性值
            int prodNum = demand.prod_num; // 需求的货物数量
            // Shown as a number of days using the validity unit string.
            int deliveryDate = demand.delivery_date;//需求的有效期

            int voiceTime = demand.voice_time;// 语音时长
            int quoteLen = demand.quote_len; // 当前需求已被报价的供应商的总数
            String unit;// 数量单位
            // Example: level2_id 0 takes level1_product_unit; any other value takes
            // level2_product_unit.
            if (demand.level2_id == 0) {    //没有二级类目时使用一级类目的单位
                unit = demand.level1_product_unit;
            } else {
                unit = demand.level2_product_unit;
            }


            // An empty or null title falls back to a hint string resource.
            titleView.setText(TextUtils.isEmpty(demandTitle) ?
                    getResources().getString(R.string.issue_success_title_hint) : demandTitle);
            // 将需求数量和单位(大包，方)合并起来显示
            prodNumView.setText(prodNum + (TextUtils.isEmpty(unit) ? getResources().getString(R.string.quote_list_rise_num_unit) : unit));
            // Example: deliveryDate 7 is shown as 7 followed by the validity unit string.
            dateView.setText(deliveryDate + getResources().getString(R.string.quote_list_valid_date_unit));
            // Html.fromHtml draws the label in grey #666666 and then the remark in the default
            // color, or a no-remark tip when the remark is empty.
            remarksView.setText(TextUtils.isEmpty(remarks) ?
                    Html.fromHtml("<font color='#666666'>" + getResources().getString(R.string.demand_quotes_remarks) + "</font>" + getResources().getString(R.string.demand_special_demand_null_tips)) :
                    Html.fromHtml("<font color='#666666'>" + getResources().getString(R.string.demand_quotes_remarks) + "</font>" + remarks));

            // demand_voice holds a JSON array of strings; a TypeToken is used because a generic
            // ArrayList type is otherwise lost to erasure.
            if (!TextUtils.isEmpty(demandVoice)) {
                voiceBox.setVisibility(View.VISIBLE);
                voiceAnimation = (AnimationDrawable) voiceVolumeIcon.getBackground();

                Type listType = new TypeToken<ArrayList<String>>() {
                }.getType();
                // Gson returns null for the JSON literal null; text that is not valid JSON makes
                // fromJson throw instead.
                ArrayList<String> demandVoiceList = gson.fromJson(demandVoice, listType);
                if (demandVoiceList == null || demandVoiceList.size() == 0) {//无录音
                    voiceBox.setVisibility(View.GONE);
                } else {
                    voiceBox.setVisibility(View.VISIBLE);
                    voiceBox.setVisibility(View.GONE);
                }

                // Example: voice_time 12 is shown as 12″.
                recordLengthView.setText(voiceTime + "″");

            } else {
                voiceBox.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(demandImageUrl)) {

                // Same TypeToken approach as the voice list, since demand_image is parsed the same
                // way.
                Type listType = new TypeToken<ArrayList<String>>() {
                }.getType();
                // demand_image is also a JSON array, and only its first URL is shown, with query
                // parameters asking for a 333 by 333 px JPEG. An empty array or a JSON null shows
                // the placeholder image.
                ArrayList<String> demandImageList = gson.fromJson(demandImageUrl, listType);
                if (demandImageList == null || demandImageList.isEmpty()) {
                    demandImage.setImageResource(R.drawable.picture_null_icon);
                } else {
                    Glide.with(this)
                            .load(demandImageList.get(0) + "?imageView2/1/w/333/h/333/format/jpg/interlace/1")
                            .a().c()
                            .b(R.drawable.picture_null_icon)
                            .into(demandImage);
                }
            } else {
                demandImage.setImageResource(R.drawable.picture_null_icon);
            }

            if (demand.reward == 0) {
                incomeView.setVisibility(View.GONE);
            } else {
                incomeView.setVisibility(View.GONE);
            }

        }

        //对抢单规则也进行绑定
        unitPriceView.setText(TextUtils.isEmpty(priceTitle) ? getResources().getString(R.string.demand_quotes_unit_price) : priceTitle);
        priceUnitView.setText(TextUtils.isEmpty(priceUnit) ? getResources().getString(R.string.quote_list_price_unit) : priceUnit);
        bookCountView.setText(TextUtils.isEmpty(bookCountTitle) ? getResources().getString(R.string.demand_quotes_rise_num) : bookCountTitle);
        packSizeView.setText(TextUtils.isEmpty(packBulkTitle) ? getResources().getString(R.string.demand_quotes_packing_size) : packBulkTitle);
        packSizeUnitView.setText(TextUtils.isEmpty(packBulkUnit) ? getResources().getString(R.string.quote_list_size_unit) : packBulkUnit);
        validDateView.setText(TextUtils.isEmpty(expireDaysTitle) ? getResources().getString(R.string.demand_quotes_valid_date) : expireDaysTitle);
        validDateUnitView.setText(TextUtils.isEmpty(expireDaysUnit) ? getResources().getString(R.string.quote_list_valid_date_unit) : expireDaysUnit);
        weightView.setText(TextUtils.isEmpty(weightTitle) ? getResources().getString(R.string.demand_quotes_weigth) : weightTitle);
        weightUnitView.setText(TextUtils.isEmpty(weightUnit) ? getResources().getString(R.string.quote_list_weight_unit) : weightUnit);
        remarksTitleView.setText(TextUtils.isEmpty(remarkTitle) ? getResources().getString(R.string.demand_quotes_remarks) : remarkTitle);
        remarksInput.setHint(TextUtils.isEmpty(remarkHint) ? getResources().getString(R.string.quote_list_remark_hint) : remarkHint);

        //非必填字段的星号用INVISIBLE隐藏
        priceRequiredSign.setVisibility(priceRequired ? View.VISIBLE : View.INVISIBLE);
        bookCountRequiredSign.setVisibility(bookCountRequired ? View.VISIBLE : View.INVISIBLE);
        packSizeRequiredSign.setVisibility(packBulkRequired ? View.VISIBLE : View.INVISIBLE);
        validDateRequiredSign.setVisibility(expireDaysRequired ? View.VISIBLE : View.INVISIBLE);
        weightRequiredSign.setVisibility(weightRequired ? View.VISIBLE : View.INVISIBLE);
        remarksRequiredSign.setVisibility(remarkRequired ? View.VISIBLE : View.INVISIBLE);

    }


    /**
     * This activity is the single TextWatcher for all six inputs; afterTextChanged tells the
     * inputs apart by which one has focus.
     */
    private void setListeners() {
        backIcon.setOnClickListener(this);//界面返回图标：叉叉
        confirmButton.setOnClickListener(this);//确认报价按钮

        priceInput.addTextChangedListener(this);// 单价 输入框
        bookCountInput.addTextChangedListener(this);// 起印量 输入框
        packSizeInput.addTextChangedListener(this);// 包装规格 输入框
        validDateInput.addTextChangedListener(this);// 有效期 输入框
        weightInput.addTextChangedListener(this);//重量 输入框
        remarksInput.addTextChangedListener(this);//备注 输入框

    }

    @Override
    public void onClick(View v) {
        // Row taps, the back icon and the confirm button all arrive here and are told apart by
        // view id.
        switch (v.getId()) {
            //点击返回图标时提示是否放弃报价
            case R.id.quote_list_iv_back:
                // The screen closes only in onConfirm; cancel, neutral and dismiss leave it open.
                DialogUtils.showDialog(this, "提示", "确定放弃报价吗?",
                        new DialogUtils.DialogCallback() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                BaseActivity.finishActivity(QuoteActivity.this);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {

                            }

                            @Override
                            public void onNeutral() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).show();
                break;
            case R.id.ll_price:
                // setFocusableInTouchMode is needed because in touch mode requestFocus fails for a
                // view that is focusable only outside touch mode.
                priceInput.setFocusable(true);
                priceInput.setFocusableInTouchMode(true);
                priceInput.requestFocus();
                priceInput.findFocus();
                break;
            case R.id.ll_qiding:
                bookCountInput.setFocusable(true);
                bookCountInput.setFocusableInTouchMode(true);
                bookCountInput.requestFocus();
                bookCountInput.findFocus();
                break;
            case R.id.ll_youxiaoqi:
                validDateInput.setFocusable(true);
                validDateInput.setFocusableInTouchMode(true);
                validDateInput.requestFocus();
                validDateInput.findFocus();
                break;

            // 点击确认抢单按钮
            case R.id.quote_list_bt_confirm_quote:
                //如果必填的字段未填写或未达到要求的范围，提示并退出
                //单价
                final String unitPrice = priceInput.getText().toString().trim();
                // Checks run in field order and stop at the first failure, each showing a toast
                // followed by the field's rule title, which appears as null if the rule gave none.
                if (TextUtils.isEmpty(unitPrice) && priceRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_issue_tip) + priceTitle);
                    return;
                }
                // Empty counts as 0. Range checks apply only to required fields: with min 0.5, max
                // 100 and required set, input 0.3 shows the no-less tip followed by 0.5 and the
                // unit; when not required, any value passes.
                double tempUnitPrice = Double.parseDouble(TextUtils.isEmpty(unitPrice) ? "0" : unitPrice);
                if (tempUnitPrice < priceMin && priceRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_no_less_tip) + priceMin + priceUnit);
                    return;
                }
                if (tempUnitPrice > priceMax && priceRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_no_large_tip) + priceMax + priceUnit);
                    return;
                }

                //起印量
                final String amount = bookCountInput.getText().toString().trim();
                // No range check here, because afterTextChanged already clamps this field to its
                // limits while typing.
                if (TextUtils.isEmpty(amount) && bookCountRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_issue_tip) + bookCountTitle);
                    return;
                }
                //包装规格
                final String packBulk = packSizeInput.getText().toString().trim();
                if (TextUtils.isEmpty(packBulk) && packBulkRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_issue_tip) + packBulkTitle);
                    return;
                }
                // Same pattern as the price: empty becomes 0, and min and max apply only when the
                // field is required.
                double tempPackBulk = Double.parseDouble(TextUtils.isEmpty(packBulk) ? "0" : packBulk);
                if (tempPackBulk < packBulkMin && packBulkRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_no_less_tip) + packBulkMin + packBulkUnit);
                    return;
                }
                if (tempPackBulk > packBulkMax && packBulkRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_no_large_tip) + packBulkMax + packBulkUnit);
                    return;
                }
                //有效期
                final String validDate = validDateInput.getText().toString().trim();
                // Validity days are also clamped while typing, so only emptiness is checked here.
                if (TextUtils.isEmpty(validDate) && expireDaysRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_issue_tip) + expireDaysTitle);
                    return;
                }
                //重量
                final String weigth = weightInput.getText().toString().trim();
                if (TextUtils.isEmpty(weigth) && weightRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_issue_tip) + weightTitle);
                    return;
                }
                // Example with min 1, max 50 and required set: input 60 shows the no-large tip
                // followed by 50.0 and the weight unit.
                double tempWeigth = Double.parseDouble(TextUtils.isEmpty(weigth) ? "0" : weigth);
                if (tempWeigth < weightMin && weightRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_no_less_tip) + weightMin + weightUnit);
                    return;
                }
                if (tempWeigth > weightMax && weightRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_no_large_tip) + weightMax + weightUnit);
                    return;
                }
                //备注
                final String remarks = remarksInput.getText().toString().trim();
                // Remark length is capped while typing; here only emptiness is checked.
                if (TextUtils.isEmpty(remarks) && remarkRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_issue_tip) + remarkTitle);
                    return;
                }

                // Values are parsed again from the same strings, with empty giving 0, so optional
                // fields left blank are sent as 0.
                double price = Double.parseDouble(TextUtils.isEmpty(unitPrice) ? "0" : unitPrice);
                // Text typed while this field is focused is clamped to at most bookCountMax, an
                // int, so parseInt fits; the result is widened to double.
                double minBookCount = Integer.parseInt(TextUtils.isEmpty(amount) ? "0" : amount);
                double packBulkDouble = Double.parseDouble(TextUtils.isEmpty(packBulk) ? "0" : packBulk);
                int expireDays = Integer.parseInt(TextUtils.isEmpty(validDate) ? "0" : validDate);
                double weight = Double.parseDouble(TextUtils.isEmpty(weigth) ? "0" : weigth);


                //封装参数，并提交
                params.clear();
                params.put("demand_id", demandId);
                params.put("price", price);
                params.put("min_book_count", minBookCount);
                params.put("pack_bulk", packBulkDouble);
                params.put("quote_expire_days", expireDays);
                params.put("weight", weight);
                params.put("remark", remarks);
                // These are whatever the last location callback stored, 0.0 and null if none has
                // arrived yet.
                params.put("lng", longitude);
                params.put("lat", latitude);
                params.put("position", position);

                submitQuote(params);

                break;
            default:
                break;
        }
    }


    private void submitQuote(final HttpParams params) {

        // The dialog is kept in the field so each callback branch below can dismiss it before
        // reporting.
        loadingDialog = DialogUtils.showLoadingDialog(this, "正在提交报价中...");

        final HttpRequest<QuoteResult> request = new HttpRequest<>(this);
        loadingDialog.show();
        request.post(ApiUrls.QUOTE_SUBMIT, params, QuoteResult.class, "QuoteActivity");
        // Every callback dismisses the loading dialog before doing anything else.
        request.setCallback(new HttpRequest.HttpCallback<QuoteResult>() {
            @Override
            public void onSuccess(QuoteResult data) {
                handleSuccess(data);
            }

            @Override
            public void onLoginExpired(QuoteResult data) {

                handleLoginExpired(data);
            }

            @Override
            public void onBusinessError(QuoteResult data) {

                handleError(data);
            }

            // Broadcasts go out under two different actions so receivers registered for either one
            // learn of the new quote, then the screen closes.
            private void handleSuccess(QuoteResult data) {
                loadingDialog.dismiss();

                ToastUtils.show(R.string.quote_list_issue_success);

                Intent intent1 = new Intent();
                Intent intent2 = new Intent();
                intent1.setAction(Constants.QUOTE_SUCCESS_ACTION);
                intent2.setAction(BroadcastActions.QUOTE_SUBMITTED);
                sendBroadcast(intent1);
                sendBroadcast(intent2);

                BaseActivity.finishActivity(QuoteActivity.this);
            }

            // The dialog is closed, then the user is sent to the login screen.
            private void handleLoginExpired(QuoteResult data) {
                loadingDialog.dismiss();

                LoginUtils.jumpToLogin(QuoteActivity.this, null);
            }

            // err_msg from the server result is logged and shown to the user as is.
            private void handleError(QuoteResult data) {
                loadingDialog.dismiss();
                LogUtil2.d("QuoteActivity", data.err_msg);
                ToastUtils.show(data.err_msg);
            }

            @Override
            public void onRequestFailed(String data) {
                // The raw failure text is only logged; the user sees a generic failure tip.
                loadingDialog.dismiss();
                LogUtil2.d("QuoteActivity", data);
                ToastUtils.show(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onNetworkError(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                // Checks connectivity to tell a missing network apart from other failures, so the
                // toast names the right cause.
                if (!NetworkUtils.isNetworkAvailable(QuoteActivity.this)) {
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    LogUtil2.d("QuoteActivity", "请求失败" + e.getMessage());
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    // 点击返回键时提示是否放弃报价
    @Override
    public void onBackPressed() {
        // Replaces the default back action: the screen closes only if the user confirms in the
        // dialog.
        DialogUtils.showDialog(this, "提示", "确定放弃报价吗?",
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        BaseActivity.finishActivity(QuoteActivity.this);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }

                    @Override
                    public void onNeutral() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }).show();
    }


    /**
     * Left empty; all checks run in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Left empty for the same reason.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Shared by all six inputs. s is not read; the focused input decides which check runs, and
     * price, pack size and weight have no live check. The checks run on every keystroke, so each
     * intermediate value is checked as it is typed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 限制起印量在规定范围内
        if (bookCountInput.isFocused()) {
            String amountStr = bookCountInput.getText().toString().trim();
            if (!TextUtils.isEmpty(amountStr)) {
                // Long.parseLong lets entries beyond int range still compare with the int limits.
                // Example with min 100, max 5000: typing 8000 sets the text to 5000, moves the
                // cursor to the end and shows a toast. setText calls this method again, and since
                // the clamped value is in range, it stops there.
                long amountL = Long.parseLong(amountStr);
                if (amountL < bookCountMin) {
                    bookCountInput.setText("" + bookCountMin);
                    bookCountInput.setSelection(("" + bookCountMin).length());

                    ToastUtils.show(getResources().getString(R.string.issue_demand_amount_inputing_tips1) + bookCountMin);
                } else if (amountL > bookCountMax) {
                    bookCountInput.setText("" + bookCountMax);
                    bookCountInput.setSelection(("" + bookCountMax).length());

                    ToastUtils.show(getResources().getString(R.string.issue_demand_amount_inputing_tips2) + bookCountMax);
                }
            }
        }


        //限制有效期
        if (validDateInput.isFocused()) {
            String quoteExpire = validDateInput.getText().toString().trim();
            if (!TextUtils.isEmpty(quoteExpire)) {
                // Same clamping for validity days, with the unit added after the limit in the
                // toast.
                int quoteExpireInt = Integer.parseInt(quoteExpire);
                if (quoteExpireInt < expireDaysMin) {
                    validDateInput.setText("" + expireDaysMin);
                    validDateInput.setSelection(("" + expireDaysMin).length());
                    ToastUtils.show(getResources().getString(R.string.issue_demand_date_inputing_tips1) + expireDaysMin + " " + expireDaysUnit);
                } else if (quoteExpireInt > expireDaysMax) {
                    validDateInput.setText("" + expireDaysMax);
                    validDateInput.setSelection(("" + expireDaysMax).length());

                    ToastUtils.show(getResources().getString(R.string.issue_demand_date_inputing_tips2) + expireDaysMax + " " + expireDaysUnit);
                }

            }
        }


        //检查备注的最大长度
        if (remarksInput.isFocused() && remarksInput.length() > remarkMax) {
            // Example with remarkMax 200: pasting 250 characters keeps the first 200 and puts the
            // cursor at 200; the call that setText triggers sees length 200 and stops. With no
            // rule, remarkMax is 0 and any text is cut to empty.
            String remarks = remarksInput.getText().toString().substring(0, remarkMax);
            remarksInput.setText(remarks);
            remarksInput.setSelection(remarkMax);
            ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1) + remarkMax + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to the helper together with this activity as its PermissionCallback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty, so permissions granted here do not call startLocation directly.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 3001 matches the code used in checkPermissions; other request codes are ignored.
        if (requestCode == 3001) {
            Toast.makeText(this, "您拒绝了「获取定位」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }
}
