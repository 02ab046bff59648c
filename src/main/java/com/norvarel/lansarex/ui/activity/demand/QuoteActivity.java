/*
 * Shows a demand passed in through the intent and collects a quote for it, with field titles,
 * units, limits and required flags taken from a quote-rule object that is also passed in the
 * intent. onCreate copies the rule into fields, starts a location request, finds the views, fills
 * them through bindDemandData and wires the listeners; afterTextChanged clamps the order count,
 * validity days and remark length as the user types. The confirm click checks required fields and
 * ranges, then fills the shared HttpParams. With no photos it posts the quote at once; otherwise
 * it fetches an upload token, uploads a copy of each photo, and posts once every key has come
 * back. The location fields, the params object and the upload bookkeeping are shared state:
 * callbacks write them and the submit path reads them.
 */
package com.norvarel.lansarex.ui.activity.demand;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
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
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.issue.GetUploadImgTokenResponseBean;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.bean.quote.DemandDetailData;
import com.norvarel.lansarex.net.bean.quote.IssueQuoteResponseBean;
import com.norvarel.lansarex.net.bean.quote.QuoteRuleDetailData;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.FileUtils;
import com.norvarel.lansarex.utils.LocationHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
import com.norvarel.photopicker.activity.BGAPhotoPickerPreviewActivity;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;
import com.lzy.okgo.model.HttpParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.norvarel.lansarex.net.squirrel.config.NetConfig;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报价界面
 * */

public class QuoteActivity extends BaseActivity implements TextWatcher,View.OnClickListener,PermissionUtils.PermissionCallback
        ,BGASortableNinePhotoLayout.Delegate{

    private TextView titleText;
    private TextView recordLengthText;
    private TextView prodNumText;
    private TextView dateText;
    private RelativeLayout voiceBox;
    private ImageView demandImage;
    private TextView remarksText,unitText,packingSizeUnitText,validDateUnitText,weightUnitText,incomeText;
    private TextView unitPriceText,priceLabel,riseNumText,packingSizeText,validDateText,weightText,remarksTitleText;
    /**
     * Star markers that are made visible or left invisible (still taking their space) according to
     * each rule's required flag.
     */
    private TextView priceRequiredSign,riseNumRequiredSign,packingSizeRequiredSign,validDateRequiredSign,
            remarksRequiredSign,weightRequiredSign,imgRequiredSign;
    private LinearLayout priceLayout,riseNumLayout,validDateLayout;
    private EditText priceInput,riseNumInput,packingSizeInput,validDateInput,weightInput,remarksInput;
    private Button confirmButton;
    /**
     * Created once in initViews and shown at submit; the token, upload and quote callbacks dismiss
     * it when they reach a final outcome.
     */
    private Dialog loadingDialog;
    /**
     * Reused request body, cleared at the start of each submit so that no value from an earlier
     * attempt, such as quote_image, carries into the next one.
     */
    private HttpParams params;
    private Gson gson;
    /**
     * Built in onCreate; the token request and the quote request each build their own local
     * requester instead.
     */
    private HttpRequester requestClient;
    private String address,poiName;
    /**
     * Built as address + "-" + poiName by the location callback; it stays null if no fix has
     * arrived by submit time, and is sent as it is.
     */
    private String position;
    private DemandDetailData demand;
    /**
     * Copied from the demand extra in onCreate; it stays 0 when that extra is missing, and it is
     * sent as demand_id.
     */
    private int demandId;
    private ImageView backIcon;
    private ImageView volumeIcon;
    private AnimationDrawable voiceAnimation;
    /**
     * Rule received through the intent; onCreate copies its values into the fields below. When it
     * is absent, the strings stay null (so resource defaults are shown), the numbers stay 0 and
     * every required flag stays false.
     */
    private QuoteRuleDetailData ruleDetail;

    private String priceUnit, weightTitle, weightUnit, remarkTitle, remarkHint, quoteImageTitle, quoteImageDefault;
    private String priceTitle, expireDaysUnit, expireDaysTitle, packBulkTitle, packBulkUnit, minBookCountTitle;
    /**
     * Limits for the live clamp in afterTextChanged: the order count and validity days are whole
     * numbers, and remarkMax is a character count.
     */
    private int minBookCountMin, minBookCountMax, remarkMax, remarkMin, quoteImageNum, expireDaysMin, expireDaysMax;
    private boolean minBookCountRequired, weightRequired,remarkRequired,expireDaysRequired;
    /**
     * Limits for the submit-time range checks on price, packing size and weight; each check runs
     * only when the matching required flag is set.
     */
    private double priceMin, priceMax, packBulkMax, packBulkMin, weightMin, weightMax;
    private boolean priceRequired;
    private boolean packBulkRequired;
    /**
     * Whether the demand requires quote photos; it drives the image star and the empty-photo check
     * on submit.
     */
    private boolean requestImage;
    /**
     * Written by the location callback; both stay 0.0 until a fix arrives and are sent that way if
     * none has.
     */
    private double longitude,latitude;
    private String cityCode;

    //照片
    private BGASortableNinePhotoLayout photoLayout;
    private TextView imgHintText, imgTitleText;
    /**
     * Upload keys in photo order, filled only after every upload has reported; serialized as a
     * JSON array into quote_image.
     */
    private List<String> imageKeys;
    /**
     * Maps photo index to the returned key. Upload completions can arrive in any order, so keys
     * are stored by index and read back by index.
     */
    private SparseArray<String> uploadedKeys;
    /**
     * Cache directory path with a trailing separator; each photo is copied here under a new name
     * before it is uploaded.
     */
    private String cachePathPrefix;
    /**
     * Shared cancellation flag: a failed upload sets it, and each upload's cancellation signal
     * returns it, so the other uploads of the same submit stop.
     */
    private boolean uploadCancelled = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: the rule values are copied before bindDemandData reads them,
        // and initViews runs before bindDemandData and bindListeners touch the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote);
        gson = new Gson();
        Intent i = getIntent();
        // Both extras are read as Serializable and either may be null; the rule copy below and
        // bindDemandData check for null before using them.
        ruleDetail = (QuoteRuleDetailData) i.getSerializableExtra(ExtraKeys.issueQuoteRuleKey);
        demand = (DemandDetailData) i.getSerializableExtra(ExtraKeys.demandDetailData);
        if (demand != null) {
            demandId = demand.demand_id;
        }

        // Copied here, before bindDemandData, which reads these fields to label the inputs and
        // show the stars.
        if (ruleDetail != null) {
            priceTitle = ruleDetail.price_title;                    // 报价标题
            priceUnit = ruleDetail.price_unit;                      // 报价单位
            priceRequired = ruleDetail.price_required;              // 是否为必填项
            priceMin = ruleDetail.price_min;                        // 报价最小值
            priceMax = ruleDetail.price_max;                        // 报价最大值
            minBookCountTitle = ruleDetail.min_book_count_title;    // 跳量标题
            minBookCountRequired = ruleDetail.min_book_count_required;
            minBookCountMin = ruleDetail.min_book_count_min;        // 跳量最小值
            minBookCountMax = ruleDetail.min_book_count_max;        // 跳量最大值
            packBulkTitle = ruleDetail.pack_bulk_title;             // 规格标题
            packBulkRequired = ruleDetail.pack_bulk_required;
            packBulkUnit = ruleDetail.pack_bulk_unit;
            packBulkMax = ruleDetail.pack_bulk_max;
            packBulkMin = ruleDetail.pack_bulk_min;
            expireDaysTitle = ruleDetail.quote_expire_days_title;   // 有效期标题
            expireDaysRequired = ruleDetail.quote_expire_days_required;
            expireDaysMin = ruleDetail.quote_expire_days_min;       // 最小值
            expireDaysMax = ruleDetail.quote_expire_days_max;       // 最大值
            expireDaysUnit = ruleDetail.quote_expire_days_unit;     // 单位
            weightTitle = ruleDetail.weight_title;
            weightRequired = ruleDetail.weight_required;
            weightUnit = ruleDetail.weight_unit;
            weightMax = ruleDetail.weight_max;
            weightMin = ruleDetail.weight_min;
            remarkTitle = ruleDetail.remark_title;                  // 备注标题
            remarkRequired = ruleDetail.remark_required;
            remarkHint = ruleDetail.remark_hint;
            remarkMax = ruleDetail.remark_max;                      // 输入最大长度
            remarkMin = ruleDetail.remark_min;
            quoteImageNum = ruleDetail.quote_image_num;             // 图片数量
            quoteImageTitle = ruleDetail.quote_image_title;         // 图片标题
            quoteImageDefault = ruleDetail.quote_image_default;     // 默认的图片标题
        }

        requestClient = new HttpRequester<>(this);
        params = new HttpParams();
        // Location is started before the views exist; its callback only writes fields, so it does
        // not depend on the views.
        requestLocationPermission();

        initViews();
        // 为报价界面的内容赋值
        bindDemandData();
        //初始化事件监听器
        bindListeners();
    }

    // 请求定位所需权限，已授予时开始定位
    @PermissionRequest(3001)
    private void requestLocationPermission(){
        // Location, phone-state and storage permissions are asked for together under code 3001,
        // the same code onPermissionsDenied checks to show its denial toast.
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(PermissionUtils.hasPermissions(this, permissions)){
            startLocation();
        }else{
            PermissionUtils.requestPermissions(this, "获取定位需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的位置信息", 3001, permissions);
        }
    }

    private void startLocation(){
        new LocationHelper().startLocation(this, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(AMapLocation aMapLocation) {
                // These fields are read only when the confirm click builds params, so if the
                // callback fires again the latest fix is the one that gets sent.
                longitude = aMapLocation.getLongitude();
                latitude = aMapLocation.getLatitude();
                address = aMapLocation.getAddress();
                poiName=aMapLocation.getPoiName();
                cityCode=aMapLocation.getCityCode();

                // Example: address "A" and POI "B" give "A-B"; a null part is printed as the text
                // null.
                position = address + "-" + poiName;
                LogUtils.debug("QuoteActivity", "报价时的地理位置:" + position);
                // Diagnostic logging only; nothing from here to the end of the callback changes
                // state.
                LogUtils.debug("QuoteActivity", "getAdCode()" + aMapLocation.getAdCode());
                LogUtils.debug("QuoteActivity", "getAddress()" + aMapLocation.getAddress());
                LogUtils.debug("QuoteActivity", "getAoiName()" + aMapLocation.getAoiName());
                LogUtils.debug("QuoteActivity", "getCity()" + aMapLocation.getCity());
                LogUtils.debug("QuoteActivity", "getCountry()" + aMapLocation.getCountry());
                LogUtils.debug("QuoteActivity", "getDistrict()" + aMapLocation.getDistrict());
                LogUtils.debug("QuoteActivity", "getPoiName()" + aMapLocation.getPoiName());
                LogUtils.debug("QuoteActivity", "getProvider()" + aMapLocation.getProvider());
                LogUtils.debug("QuoteActivity", "getProvince()" + aMapLocation.getProvince());
                LogUtils.debug("QuoteActivity", "getStreet()" + aMapLocation.getStreet());
                LogUtils.debug("QuoteActivity", "getAccuracy()" + aMapLocation.getAccuracy());
                LogUtils.debug("QuoteActivity", "getLocationDetail()" + aMapLocation.getLocationDetail());
                LogUtils.debug("QuoteActivity", "getStreetNum()" + aMapLocation.getStreetNum());
                LogUtils.debug("QuoteActivity", "getStreetNum()" + aMapLocation.getErrorInfo());
            }
        });
    }

     // 初始化数据容器、加载框和界面控件
     private void initViews(){
         // The upload containers are created here, before any photo can be added, because
         // uploadImages only clears them and never creates them.
         uploadedKeys = new SparseArray<>();
         imageKeys = new ArrayList<>();
         cachePathPrefix = getCacheDir().getAbsolutePath() + File.separator;
         loadingDialog = DialogHelper.createLoadingDialog(this, "正在提交报价中...");
         validDateLayout = (LinearLayout) findViewTyped(R.id.ll_youxiaoqi);
         validDateLayout.setOnClickListener(this);
         riseNumLayout = (LinearLayout) findViewTyped(R.id.ll_qiding);
         riseNumLayout.setOnClickListener(this);
         priceLayout = (LinearLayout) findViewTyped(R.id.ll_price);
         priceLayout.setOnClickListener(this);
         unitPriceText = (TextView) findViewTyped(R.id.quote_list_tv_unit_price);
         unitPriceText.setOnClickListener(this);
         backIcon = (ImageView) findViewTyped(R.id.quote_list_iv_back);
         titleText = (TextView) findViewTyped(R.id.quote_list_tv_title);
         voiceBox = (RelativeLayout) findViewTyped(R.id.quote_list_rl_voice_box);
         recordLengthText = (TextView) findViewTyped(R.id.quote_list_tv_record_length);
         volumeIcon = (ImageView) findViewTyped(R.id.quote_list_iv_volume);
         // The animated frames are set as the background so that bindDemandData can later read it
         // back as an AnimationDrawable.
         volumeIcon.setBackgroundResource(R.drawable.voice_frame_anim);
         demandImage = (ImageView) findViewTyped(R.id.quote_list_iv_image);
         prodNumText = (TextView) findViewTyped(R.id.quote_list_tv_prod_num);
         dateText = (TextView) findViewTyped(R.id.quote_list_tv_date);
         remarksText = (TextView) findViewTyped(R.id.quote_list_tv_remarks);
         priceRequiredSign = (TextView) findViewTyped(R.id.quote_list_tv_unit_price_necessary_sign);
         priceLabel = (TextView) findViewTyped(R.id.quote_list_tv_unit_price);
         priceInput = (EditText) findViewTyped(R.id.quote_list_et_unit_price);
         unitText = (TextView) findViewTyped(R.id.quote_list_tv_unit_price_unit);
         riseNumRequiredSign = (TextView) findViewTyped(R.id.quote_list_tv_rise_num_necessary_sign);
         riseNumText = (TextView) findViewTyped(R.id.quote_list_tv_rise_num);
         riseNumInput = (EditText) findViewTyped(R.id.quote_list_et_rise_num);
         packingSizeRequiredSign = (TextView) findViewTyped(R.id.quote_list_tv_packing_size_necessary_sign);
         packingSizeText = (TextView) findViewTyped(R.id.quote_list_tv_packing_size);
         packingSizeInput = (EditText) findViewTyped(R.id.quote_list_et_packing_size);
         packingSizeUnitText = (TextView) findViewTyped(R.id.quote_list_tv_packing_size_unit);
         validDateRequiredSign = (TextView) findViewTyped(R.id.quote_list_tv_valid_date_necessary_sign);
         validDateText = (TextView) findViewTyped(R.id.quote_list_tv_valid_date);
         validDateInput = (EditText) findViewTyped(R.id.quote_list_et_valid_date);
         validDateUnitText = (TextView) findViewTyped(R.id.quote_list_tv_valid_date_unit);
         weightRequiredSign = (TextView) findViewTyped(R.id.quote_list_tv_weight_necessary_sign);
         weightText = (TextView) findViewTyped(R.id.quote_list_tv_weigth);
         weightInput = (EditText) findViewTyped(R.id.quote_list_et_weigth);
         weightUnitText = (TextView) findViewTyped(R.id.quote_list_tv_weight_unit);
         remarksRequiredSign = (TextView) findViewTyped(R.id.quote_list_tv_remarks_necessary_sign);
         remarksTitleText = (TextView) findViewTyped(R.id.quote_list_tv_remarks_title);
         remarksInput = (EditText) findViewTyped(R.id.quote_list_et_remarks);
         confirmButton = (Button) findViewTyped(R.id.quote_list_bt_confirm_quote);
         incomeText = (TextView) findViewTyped(R.id.quote_list_tv_income);
         // The price label is made focusable first so that the requestFocus call on it can take
         // effect.
         priceLabel.setFocusable(true);
         priceLabel.requestFocus();
         photoLayout = (BGASortableNinePhotoLayout) findViewTyped(R.id.quote_list_photolayout);
         imgRequiredSign = (TextView) findViewTyped(R.id.quote_list_tv_img_necessary_sign);
         imgHintText = (TextView) findViewTyped(R.id.quote_list_tv_img_hint);
         imgTitleText = (TextView) findViewTyped(R.id.quote_list_tv_img_title);
     }


    /**为要求界面赋值*/

    private void bindDemandData() {

        // Demand views are filled only when the demand extra exists. The rule-driven labels, stars
        // and photo grid below are set up in every case, and fall back to string resources when a
        // rule text is empty.
        if (demand != null) {
            String demandTitle = demand.demand_title;
            String demandImageJson = demand.demand_image;
            String demandVoiceJson = demand.demand_voice;
            String remarks = demand.remarks;
            int prodNum = demand.prod_num;
            int deliveryDate = demand.delivery_date;
            int voiceTime = demand.voice_time;
            int level2UnitId = demand.level2_id;
            int quotesNumber = demand.quote_len;
            String unit;
            // When level2_id is 0 the first-level unit is used, otherwise the second-level one.
            // For example, prod_num 500 with an empty unit shows 500 followed by the default unit
            // resource.
            if (level2UnitId == 0) {
                unit = demand.level1_product_unit;//商品分类的供货单位
            } else {
                unit = demand.level2_product_unit;//商品分类的供货单位
            }
            titleText.setText(TextUtils.isEmpty(demandTitle) ? getResources().getString(R.string.issue_success_title_hint) : demandTitle);
            prodNumText.setText(prodNum + (TextUtils.isEmpty(unit) ? getResources().getString(R.string.quote_list_rise_num_unit) : unit));
            dateText.setText(deliveryDate + getResources().getString(R.string.quote_list_valid_date_unit));
            // Both branches put the remarks label in grey first; an empty remark shows the
            // null-tip string after it instead of the remark.
            remarksText.setText(TextUtils.isEmpty(remarks) ? Html.fromHtml("<font color='#666666'>" + getResources().getString(R.string.demand_quotes_remarks) + "</font>" + getResources().getString(R.string.demand_special_demand_null_tips))
                    : Html.fromHtml("<font color='#666666'>" + getResources().getString(R.string.demand_quotes_remarks) + "</font>" +
                    remarks));
            //voice.....
            if (!TextUtils.isEmpty(demandVoiceJson)) {
                // The voice JSON is parsed as a list of strings; in every branch the box ends up
                // hidden, and only the recorded length text is still set.
                voiceBox.setVisibility(View.VISIBLE);
                // This cast relies on the animated background set in initViews.
                voiceAnimation = (AnimationDrawable) volumeIcon.getBackground();
                Type listType = new TypeToken<ArrayList<String>>(){}.getType();
                List<String> voices = gson.fromJson(demandVoiceJson,listType);
                if(voices!=null && voices.size()!=0){
                    voiceBox.setVisibility(View.VISIBLE);
                    //关闭语音播放功能
                    voiceBox.setVisibility(View.GONE);
                }else {
                    voiceBox.setVisibility(View.GONE);
                }
                recordLengthText.setText(voiceTime+"″");
            } else {
                voiceBox.setVisibility(View.GONE);
            }

            //图片处理.........
            Type imgListType = new TypeToken<ArrayList<String>>() {}.getType();
            // The image field is a JSON array of URLs. An empty field skips parsing, and an empty
            // or null result falls through to the placeholder.
            final List<String> data = TextUtils.isEmpty(demandImageJson) ? null : gson.<List<String>>fromJson(demandImageJson, imgListType);
            // An empty array or a JSON null shows the placeholder, as an empty field does.
            if (data != null && !data.isEmpty()) {
                LogUtils.debug("dev", "demandImageJson:"+demandImageJson);
                // A 300 ms cross-fade replaces the placeholder when the image has loaded.
                com.bumptech.glide.request.transition.DrawableCrossFadeFactory transitionFactory = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
                // Only the first URL is shown, with a processing query that asks the image host
                // for a 333-by-333 interlaced JPEG.
                Glide.with(this).load(data.get(0) + "?imageView2/1/w/333/h/333/format/jpg/interlace/1")
                        .apply(new RequestOptions().centerCrop().placeholder(R.drawable.picture_null_icon)).transition(DrawableTransitionOptions.withCrossFade(transitionFactory)).into(demandImage);

                // A tap opens the whole list starting at index 0; data is final so that the
                // listener can capture it.
                demandImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecommendImageDetailActivity.startWithUrls(QuoteActivity.this, 0, data);
                    }
                });
            } else {
                demandImage.setImageResource(R.drawable.picture_null_icon);
            }

            if(demand.reward==0){
                incomeText.setVisibility(View.GONE);
            }else{
                incomeText.setVisibility(View.GONE);
            }
        }

        // Every label below uses the rule text when it is non-empty and a string resource
        // otherwise.
        priceLabel.setText(TextUtils.isEmpty(priceTitle) ? getResources().getString(R.string.demand_quotes_unit_price) : priceTitle);

        unitText.setText(TextUtils.isEmpty(priceUnit) ? getResources().getString(R.string.quote_list_price_unit) : priceUnit);
        riseNumText.setText(TextUtils.isEmpty(minBookCountTitle) ? getResources().getString(R.string.demand_quotes_rise_num) : minBookCountTitle);
        packingSizeText.setText(TextUtils.isEmpty(packBulkTitle) ? getResources().getString(R.string.demand_quotes_packing_size) : packBulkTitle);
        packingSizeUnitText.setText(TextUtils.isEmpty(packBulkUnit) ? getResources().getString(R.string.quote_list_size_unit) : packBulkUnit);
        validDateText.setText(TextUtils.isEmpty(expireDaysTitle) ? getResources().getString(R.string.demand_quotes_valid_date) : expireDaysTitle);
        validDateUnitText.setText(TextUtils.isEmpty(expireDaysUnit) ? getResources().getString(R.string.quote_list_valid_date_unit) : expireDaysUnit);
        weightText.setText(TextUtils.isEmpty(weightTitle) ? getResources().getString(R.string.demand_quotes_weigth) : weightTitle);
        weightUnitText.setText(TextUtils.isEmpty(weightUnit) ? getResources().getString(R.string.quote_list_weight_unit) : weightUnit);
        remarksTitleText.setText(TextUtils.isEmpty(remarkTitle) ? getResources().getString(R.string.demand_quotes_remarks) : remarkTitle);
        remarksInput.setHint(TextUtils.isEmpty(remarkHint) ? getResources().getString(R.string.quote_list_remark_hint) : remarkHint);

        //设置必填项是否显示
        priceRequiredSign.setVisibility(priceRequired? View.VISIBLE:View.INVISIBLE);
        // INVISIBLE rather than GONE keeps the star's space, so the titles line up whether a field
        // is required or not.
        riseNumRequiredSign.setVisibility(minBookCountRequired? View.VISIBLE:View.INVISIBLE);
        packingSizeRequiredSign.setVisibility(packBulkRequired? View.VISIBLE:View.INVISIBLE);
        validDateRequiredSign.setVisibility(expireDaysRequired? View.VISIBLE:View.INVISIBLE);
        weightRequiredSign.setVisibility(weightRequired? View.VISIBLE:View.INVISIBLE);
        remarksRequiredSign.setVisibility(remarkRequired? View.VISIBLE:View.INVISIBLE);
        //图片的处理....
        photoLayout.setIsPlusSwitchOpened(true);// 设置是否开启点击图片加号开启图片选择器功能
        photoLayout.setIsSortable(true);// 设置是否允许拖拽照片进行排序
        photoLayout.setDelegate(this);//图片点击回调
        // The photo limit comes from the rule's quote_image_num; it is 0 when no rule was passed.
        photoLayout.setMaxItemCount(quoteImageNum);//设置图片最大选择量
        // Called after the delegate and the maximum count are set, so the grid is set up with
        // them.
        photoLayout.init(this);
        if(getIntent()!=null) {
            // Preselected images may come in the intent under EXTRA_SELECTED_IMAGES; when that
            // extra is missing, null is passed to setData.
            photoLayout.setData(getIntent().getStringArrayListExtra("EXTRA_SELECTED_IMAGES"));
        }
        imgHintText.setText(TextUtils.isEmpty(quoteImageDefault) ? "产品图片 :" : quoteImageDefault);
        imgTitleText.setText(TextUtils.isEmpty(quoteImageTitle) ? "(可添加产品图片或类似款式图片)" : quoteImageTitle);

        //是否请求图片
        requestImage = demand != null && demand.request_image;//false不显示*星号,true显示*星号
        // requestImage is false when the demand is absent, so the star is hidden and submit does
        // not require photos.
        if(requestImage){
            imgRequiredSign.setVisibility(View.VISIBLE);
        }else{
            imgRequiredSign.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * All six inputs share this activity as their TextWatcher, which is why afterTextChanged uses
     * focus to tell which field changed.
     */
    private void bindListeners() {

        backIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        priceInput.addTextChangedListener(this);
        riseNumInput.addTextChangedListener(this);
        packingSizeInput.addTextChangedListener(this);
        validDateInput.addTextChangedListener(this);
        weightInput.addTextChangedListener(this);
        remarksInput.addTextChangedListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker or preview returns no OK result, and the current photo grid is left
        // as it is.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        // 1: 选择图片, 2: 预览图片
        if (requestCode == 1) {
            // Request code 1 is used by openPhotoPicker and code 2 by onClickNinePhotoItem; either
            // result replaces the whole grid with the returned selection.
            photoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
        } else if (requestCode == 2) {
            photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }

    }

    //事件处理
    @Override
    public void onClick(View v) {
        // One handler serves the back icon, the three row layouts and the confirm button.
        switch (v.getId()) {
            case R.id.quote_list_iv_back: //返回
                // Leaving asks for confirmation first, as onBackPressed does; only onConfirm acts,
                // and it closes the screen with the slide transition.
                DialogHelper.createListenerConfirmDialog(QuoteActivity.this, "提示", "确定放弃报价吗?", new DialogHelper.DialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        BaseActivity.finishActivityWithSlide(QuoteActivity.this);
                    }
                    @Override
                    public void onCancel(Dialog dialog) {

                    }

                    @Override
                    public void onDialogShown() {

                    }

                    @Override
                    public void onDialogDismissed() {

                    }
                }).show();
                break;
            case R.id.ll_price: //报价单价的处理
                // A tap anywhere in the row moves focus into its input, which also turns on that
                // field's live clamp in afterTextChanged.
                priceInput.setFocusable(true);
                priceInput.setFocusableInTouchMode(true);
                priceInput.requestFocus();
                priceInput.findFocus();
                break;
            case R.id.ll_qiding: //起订量的处理
                riseNumInput.setFocusable(true);
                riseNumInput.setFocusableInTouchMode(true);
                riseNumInput.requestFocus();
                riseNumInput.findFocus();
                break;
            case R.id.ll_youxiaoqi: //有效期的处理
                validDateInput.setFocusable(true);
                validDateInput.setFocusableInTouchMode(true);
                validDateInput.requestFocus();
                validDateInput.findFocus();
                break;
            case R.id.quote_list_bt_confirm_quote://提交报价
                // Inputs are trimmed before the checks; optional fields left empty are later sent
                // as 0.
                String priceString = priceInput.getText().toString().trim();
                String riseNumString = riseNumInput.getText().toString().trim();
                String packingSize = packingSizeInput.getText().toString().trim();
                String validDate = validDateInput.getText().toString().trim();
                String weight = weightInput.getText().toString().trim();
                String remarks = remarksInput.getText().toString().trim();
                // Checks run in screen order and stop at the first failure, with params untouched
                // and no request sent; each toast names the failing field by its rule title.
                if (TextUtils.isEmpty(priceString) && priceRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_issue_tip) + priceTitle);
                    break;
                }
                // Range checks run only for required fields. An empty value would parse as 0, but
                // it never gets here when required, because the emptiness check above breaks
                // first. Example: priceMin 1.0, priceMax 100.0 and input 0.5 fail the lower bound,
                // and the toast shows the tip, 1.0 and the price unit.
                if (Double.parseDouble(TextUtils.isEmpty(priceString) ? "0" : priceString) < priceMin && priceRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_no_less_tip) + priceMin + priceUnit);
                    break;
                }
                if (Double.parseDouble(TextUtils.isEmpty(priceString) ? "0" : priceString) > priceMax && priceRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_no_large_tip) + priceMax + priceUnit);
                    break;
                }
                // The order count and validity days have no range check here; their limits are
                // applied while typing, in afterTextChanged.
                if (TextUtils.isEmpty(riseNumString) && minBookCountRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_issue_tip) + minBookCountTitle);
                    break;
                }
                if (TextUtils.isEmpty(packingSize) && packBulkRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_issue_tip) + packBulkTitle);
                    break;
                }
                if (Double.parseDouble(TextUtils.isEmpty(packingSize) ? "0" : packingSize) < packBulkMin && packBulkRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_no_less_tip) + packBulkMin + packBulkUnit);
                    break;
                }
                if (Double.parseDouble(TextUtils.isEmpty(packingSize) ? "0" : packingSize) > packBulkMax && packBulkRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_no_large_tip) + packBulkMax + packBulkUnit);
                    break;
                }
                if (TextUtils.isEmpty(validDate) && expireDaysRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_issue_tip) + expireDaysTitle);
                    break;
                }
                if (TextUtils.isEmpty(weight) && weightRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_issue_tip) + weightTitle);
                    break;
                }
                if (Double.parseDouble(TextUtils.isEmpty(weight) ? "0" : weight) < weightMin && weightRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_no_less_tip) + weightMin + weightUnit);
                    break;
                }
                if (Double.parseDouble(TextUtils.isEmpty(weight) ? "0" : weight) > weightMax && weightRequired) {
                    ToastUtils.show(getResources().getString(R.string.quote_list_no_large_tip) + weightMax + weightUnit);
                    break;
                }
                if(TextUtils.isEmpty(remarks)&&  remarkRequired){
                    ToastUtils.show(getResources().getString(R.string.quote_list_issue_tip) + remarkTitle);
                    break;
                }
                //图片判断
                if(requestImage && photoLayout.getData().size() == 0){
                    // Photos are required only when the demand sets request_image.
                    ToastUtils.show("请上传产品图片");
                    break;
                }
                // Values are parsed again for the request. For example, an optional weight left
                // blank is sent as 0.0, and an order count of 20 is sent as 20.0 because it is
                // held in a double.
                double priceValue = Double.parseDouble(TextUtils.isEmpty(priceString) ? "0" : priceString);
                double minBookCount = Integer.parseInt(TextUtils.isEmpty(riseNumString) ? "0" : riseNumString);
                double packBulk = Double.parseDouble(TextUtils.isEmpty(packingSize) ? "0" : packingSize);
                int quoteExpireDays = Integer.parseInt(TextUtils.isEmpty(validDate) ? "0" : validDate);
                double weightValue = Double.parseDouble(TextUtils.isEmpty(weight) ? "0" : weight);
                // Clearing first drops any quote_image left over from an earlier upload attempt.
                params.clear();
                params.put("demand_id", demandId);
                params.put("price", priceValue);
                params.put("min_book_count", minBookCount);
                params.put("pack_bulk", packBulk);
                params.put("quote_expire_days", quoteExpireDays);
                params.put("weight", weightValue);
                params.put("remark", remarks);
                // Coordinates and position come from the location callback and are sent with
                // whatever it has written so far.
                params.put("lng", longitude);
                params.put("lat", latitude);
                params.put("position", position);
                // The dialog stays up through the token fetch and all uploads, until a final
                // callback dismisses it.
                loadingDialog.show();
                //图片判断，没有图直接提交报价
                if(photoLayout.getData()==null || photoLayout.getData().size()==0){
                    // With no photos, the quote is posted at once and without a quote_image field.
                    issueQuote(params);
                }else {
                    //获取七牛云Token
                    fetchUploadToken(params);
                }
                break;
        }
    }

    /**获取七牛云TOKEN*/
    private void fetchUploadToken(final HttpParams params) {
        // A fresh requester is used for each call, separate from the field; the listener passes
        // each outcome to a handler that casts it to the token bean.
        HttpRequester requestClient = new HttpRequester<>(this);
        requestClient.getForClass(UrlConstants.qiniuTokenGet, GetUploadImgTokenResponseBean.class, "QuoteActivity");
        requestClient.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object response) {
                handleToken((GetUploadImgTokenResponseBean) response);
            }

            public void handleToken(GetUploadImgTokenResponseBean response) {
                UploadImgTokenData data = response.data;
                // A response without data stops here: the dialog is dismissed, and nothing is
                // uploaded or posted, with no toast.
                if (null == data) {
                    loadingDialog.dismiss();
                    return;
                }
                String uploadToken = data.token;
                // With the token in hand, the same params object moves on to uploadImages and from
                // there to issueQuote.
                uploadImages(uploadToken, params);
            }

            @Override
            public void errorDueToVerify(Object response) {
                handleVerifyError((GetUploadImgTokenResponseBean) response);
            }

            public void handleVerifyError(GetUploadImgTokenResponseBean response) {
                // Verification and other server errors show the server's err_msg; null results and
                // transport failures are only logged.
                loadingDialog.dismiss();
                ToastUtils.show(response.err_msg);
            }

            @Override
            public void errorDueToOthers(Object response) {
                handleOtherError((GetUploadImgTokenResponseBean) response);
            }

            public void handleOtherError(GetUploadImgTokenResponseBean response) {
                loadingDialog.dismiss();
                ToastUtils.show(response.err_msg);
            }

            @Override
            public void errorDueToNull(String error) {
                loadingDialog.dismiss();
                LogUtils.debug("QuoteActivity", error);
            }

            @Override
            public void failure(Call request, Response response, Exception e) {
                loadingDialog.dismiss();
                LogUtils.debug("QuoteActivity", e.getMessage());
            }
        });
    }

    /**
     * Starts one upload per photo, all at once. Each completion stores its key by index, and the
     * completion that brings the stored count up to the photo total adds quote_image and posts the
     * quote.
     */
    private void uploadImages(String uploadToken, final HttpParams params) {
        // The containers and the cancel flag are reset, so a retry after a failed submit starts
        // with no keys and no cancellation.
        imageKeys.clear();
        uploadedKeys.clear();
        uploadCancelled = false;
        for (int i = 0; i < photoLayout.getData().size(); i++) {
            final int fileIndex = i;
            String path = photoLayout.getData().get(i);
            // The extension is taken from the last dot, so /x/IMG_01.jpg gives .jpg. The copy is
            // named from the current millis and the index, for example millis_2.jpg, so the copies
            // within one submit get distinct names.
            String extension = path.substring(path.lastIndexOf("."));
            String name = System.currentTimeMillis() + "_" + fileIndex + extension;
            File image = new File(cachePathPrefix + name);
            // The copy in the cache directory is what gets uploaded; the photo at its original
            // path is left alone.
            FileUtils.copyFile(path, image);

            // The region comes from NetConfig, and a new upload manager is built for each photo.
            Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone())
                    .build();
            UploadManager uploadManager = new UploadManager(config);
            // The key argument is null, so the stored key is read back from the response's key
            // field. The options below pass no extra params, MIME type or progress handler, turn
            // the CRC check off, and attach the shared cancellation signal.
            uploadManager.put(image, null, uploadToken,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            if (info.isOK()) {
                                LogUtils.debug("qiniu", "Upload Success");
                                LogUtils.debug("QuoteActivity", res.toString());
                                try {
                                    String resultKey = res.getString("key");
                                    // Stored by index, because completions can arrive in any
                                    // order.
                                    uploadedKeys.put(fileIndex, resultKey);
                                    LogUtils.debug("QuoteActivity", "http://images.example/" + resultKey);
                                    /**图片上传成功后，再请求网络，上传报价内容*/
                                    if (photoLayout.getData().size() == uploadedKeys.size()) {
                                        for (int i = 0; i < uploadedKeys.size(); i++) {
                                            imageKeys.add(uploadedKeys.get(i));
                                        }
                                        // The keys go into the request as one JSON array string.
                                        params.put("quote_image", gson.toJson(imageKeys));
                                        issueQuote(params);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    loadingDialog.dismiss();
                                    ToastUtils.show("上传图片失败,请重试");
                                }
                            } else {
                                LogUtils.debug("qiniu", "Upload Fail");
                                loadingDialog.dismiss();
                                ToastUtils.show("上传图片失败,请重试");
                                // Setting the flag makes the other uploads' cancellation signals
                                // report true, so the rest of this submit stops instead of
                                // finishing.
                                uploadCancelled = true;
                            }
                            LogUtils.debug("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                        }
                    }, new UploadOptions(null, null, false,
                            null, new UpCancellationSignal() {
                        // The SDK polls this during upload; it returns the shared flag, so one
                        // failure is seen by all uploads of the submit.
                        @Override
                        public boolean isCancelled() {
                            return uploadCancelled;
                        }
                    }
            ));
        }
    }

    /**
     * Posts params to the quote endpoint; whether quote_image is present depends on which path led
     * here.
     */
    private void issueQuote(HttpParams params) {
        HttpRequester requestClient = new HttpRequester<>(this);
        requestClient.postForClass(UrlConstants.imageQuoteIssue, params, IssueQuoteResponseBean.class, "QuoteActivity");
        requestClient.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object response) {
                handleSuccess((IssueQuoteResponseBean) response);
            }

            public void handleSuccess(IssueQuoteResponseBean response) {
                loadingDialog.dismiss();
                ToastUtils.showResource(R.string.quote_list_issue_success);
                // On success two broadcasts go out, one with the close action and one with the
                // quote-demand update action; then the quote is shared, and the screen closes
                // whether sharing succeeds or fails.
                Intent intent = new Intent();
                Intent action = new Intent();
                intent.setAction(ExtraKeys.closeAction);
                action.setAction(ActionKeys.updateQuoteDemandAction);
                QuoteActivity.this.sendBroadcast(intent);
                QuoteActivity.this.sendBroadcast(action);
                // Reads demand.acc_id and passes the demand itself, so this path needs the demand
                // extra to have been supplied.
                ShareHelper.sendDemandQuote(QuoteActivity.this, demand.acc_id, demand, new com.norvarel.lansarex.module.callback.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        BaseActivity.finishActivityWithSlide(QuoteActivity.this);
                    }

                    @Override
                    public void onError(String error) {
                        BaseActivity.finishActivityWithSlide(QuoteActivity.this);
                    }
                });

            }

            @Override
            public void errorDueToVerify(Object response) {
                handleVerifyError((IssueQuoteResponseBean) response);
            }

            public void handleVerifyError(IssueQuoteResponseBean response) {
                loadingDialog.dismiss();
                // A verification failure sends the user to login instead of showing a message.
                LoginStatusChecker.gotoLogin(QuoteActivity.this, null);
            }

            @Override
            public void errorDueToOthers(Object response) {
                handleOtherError((IssueQuoteResponseBean) response);
            }

            public void handleOtherError(IssueQuoteResponseBean response) {
                loadingDialog.dismiss();
                LogUtils.debug("QuoteActivity", response.err_msg);
                ToastUtils.show(response.err_msg);
            }

            @Override
            public void errorDueToNull(String error) {
                loadingDialog.dismiss();
                LogUtils.debug("QuoteActivity", error);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            @Override
            public void failure(Call request, Response response, Exception e) {
                loadingDialog.dismiss();
                // No network gives one message; any other transport failure gives a generic
                // request-failure message.
                if (!NetworkStateUtils.isNetworkAvailable(QuoteActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.debug("QuoteActivity", "请求失败" + e.getMessage());
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the screen directly: it goes through the same confirmation as the
        // back icon, and the superclass back handling is never called.
        DialogHelper.createListenerConfirmDialog(this, "提示", "确定放弃报价吗?", new DialogHelper.DialogListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                BaseActivity.finishActivityWithSlide(QuoteActivity.this);
            }
            @Override
            public void onCancel(Dialog dialog) {
            }
            @Override
            public void onDialogShown() {
            }
            @Override
            public void onDialogDismissed() {
            }
        }).show();
    }


    /**
     * beforeTextChanged and onTextChanged do nothing; all the work happens in afterTextChanged,
     * once the text is final.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Each field is checked only while it has focus, because one watcher serves all six
        // inputs.
        if (riseNumInput.isFocused()) {
            String value = riseNumInput.getText().toString().trim();
            if (!TextUtils.isEmpty(value)) {
                // An out-of-range value is replaced by the nearest bound, with the cursor moved to
                // the end. Example: min 10 and max 1000; typing 5 sets 10 with the cursor at 2,
                // and typing 5000 sets 1000. setText runs this method again, but the new value is
                // in range, so it stops.
                long countTem = Long.parseLong(value);
                if (countTem < minBookCountMin) {
                    riseNumInput.setText("" + minBookCountMin);
                    riseNumInput.setSelection(("" + minBookCountMin).length());
                    ToastUtils.show(getResources().getString(R.string.issue_demand_amount_inputing_tips1) + minBookCountMin);
                } else if (countTem > minBookCountMax) {
                    riseNumInput.setText("" + minBookCountMax);
                    riseNumInput.setSelection(("" + minBookCountMax).length());
                    ToastUtils.show(getResources().getString(R.string.issue_demand_amount_inputing_tips2) + minBookCountMax);
                }
            }
        }

        if (validDateInput.isFocused()) {
            String value = validDateInput.getText().toString().trim();
            if (!TextUtils.isEmpty(value)) {
                // Same clamp for validity days; the toast adds a space and the days unit after the
                // bound.
                long countTem = Long.parseLong(value);
                if (countTem < expireDaysMin) {
                    validDateInput.setText("" + expireDaysMin);
                    validDateInput.setSelection(("" + expireDaysMin).length());
                    ToastUtils.show(getResources().getString(R.string.issue_demand_date_inputing_tips1) + expireDaysMin + " " + expireDaysUnit);
                } else if (countTem > expireDaysMax) {
                    validDateInput.setText("" + expireDaysMax);
                    validDateInput.setSelection(("" + expireDaysMax).length());
                    ToastUtils.show(getResources().getString(R.string.issue_demand_date_inputing_tips2) + expireDaysMax + " " + expireDaysUnit);
                }
            }
        }

        // Remarks longer than remarkMax are cut to their first remarkMax characters. For example,
        // with a max of 200, 205 typed characters keep the first 200 and put the cursor at 200;
        // the re-entry sees length 200 and stops.
        if (remarksInput.isFocused() && remarksInput.length() > remarkMax) {
            String tempText = (remarksInput.getText().toString()).substring(0, remarkMax);
            remarksInput.setText(tempText);
            remarksInput.setSelection(remarkMax);
            ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1) + remarkMax + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));
        }
    }

    /**
     * The results are forwarded to PermissionUtils together with this activity as the callback
     * object.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing is done here when permissions are granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 3001 is the location request from requestLocationPermission, and 1 is the photo-picker
        // request from openPhotoPicker.
        if (requestCode == 3001) {
            Toast.makeText(this, "您拒绝了「获取定位」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }else if(requestCode == 1 ){
            Toast.makeText(this,"您拒绝了「图片选择」所需要的相关权限!",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The plus cell goes through openPhotoPicker, so permissions are checked before the picker
        // opens.
        openPhotoPicker();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Only the grid changes; nothing already uploaded is touched, since uploads start only at
        // submit.
        photoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The preview opens at the tapped position, with the current list as both the images and
        // the selection; its result comes back under code 2.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, photoLayout.getMaxItemCount(), models, models, position, false), 2);
    }

    /**
     * Request code 1 ties this annotation, the permission request below and the denial toast in
     * onPermissionsDenied together.
     */
    @PermissionRequest(1)
    private void openPhotoPicker(){
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        if(PermissionUtils.hasPermissions(this, permissions)){
            // The picker receives a folder under external storage, the grid's maximum count and
            // its current selection, and its result comes back under code 1.
            Intent photoPickerIntent = BGAPhotoPickerActivityNew.newIntent(this, new File(Environment.getExternalStorageDirectory() + File.separator + "SampleApp" + File.separator + "mine" + File.separator + "photo"), photoLayout.getMaxItemCount(), photoLayout.getData(), false);
            startActivityForResult(photoPickerIntent, 1);
        }else{
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, permissions);
        }
    }
}
