/*
 * Runs the first step of the factory certification form. On a fresh start it loads a rule object
 * from the server, which sets each field's hint, maximum length and required flag, and it then
 * loads a server draft when the rule says one exists. When step 2 reopens it, it reuses the rule
 * and upload data carried in the intent. The user fills six text fields, picks an area in a dialog
 * and a style in another activity; the inputs go through readFormInputs, validation and
 * copyFormToData into uploadData, which is handed to step 2 or posted as a draft. Broadcast
 * actions let instances of this screen and others close each other.
 */
package com.norvarel.lansarex.ui.activity.authentication;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.ProductStyle;
import com.norvarel.lansarex.net.bean.authentication.v2.AuthUploadData;
import com.norvarel.lansarex.net.bean.authentication.v2.FactoryAuthRule;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.province.ProvinceAreaData;
import com.norvarel.lansarex.net.bean.province.ProvinceCityData;
import com.norvarel.lansarex.net.bean.province.ProvinceProvData;
import com.norvarel.lansarex.net.bean.province.ProvinceResponseBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.activity.ProStyleChooseActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.bottomDialog.AddressOptionDialog;
import com.norvarel.lansarex.ui.custom.bottomDialog.SaveTipDialog;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 工厂认证流程第 1 步
 */

public class FactoryAuthStep1Activity extends BaseActivity implements TextWatcher,
        View.OnClickListener {
    private ImageView backIcon;
    private TextView draftButton;
    private TextView nextButton;
    private MultipleStatusView statusView;

    /**
     * Server rule for this form. It stays null until loadAuthRule succeeds or startWithData passes
     * one in, and it is passed on to step 2 unchanged.
     */
    private FactoryAuthRule authRule;
    /**
     * Last draft returned by loadDraft; fillForm also makes this same object the current
     * uploadData.
     */
    private AuthUploadData draftData;
    /**
     * Object that copyFormToData writes into and that goes to step 2 or the draft request.
     * initState creates an empty one on a fresh start, and fillForm replaces it with whatever
     * object it is given.
     */
    private AuthUploadData uploadData;

    private EditText companyNameEdit;
    private EditText shopNameEdit;
    private RelativeLayout areaLayout;
    private TextView areaTip;
    private TextView areaResult;
    private EditText shopAddrEdit;
    private EditText shopUserNameEdit;
    private EditText mobileEdit;
    /**
     * Style options taken from the rule and handed to the style chooser; it stays null if the rule
     * has no style entry.
     */
    private ArrayList<ProductStyle> styleList;
    private RelativeLayout styleLayout;
    private TextView styleTip;
    private TextView styleResult;
    private EditText descriptEdit;

    /**
     * Required-field markers: shown when the matching flag is 1, otherwise INVISIBLE so the layout
     * keeps their space.
     */
    private TextView necessary1Text;
    private TextView necessary2Text;
    private TextView necessary3Text;
    private TextView necessary4Text;
    private TextView necessary5Text;
    private TextView necessary6Text;
    private TextView necessary7Text;
    private TextView necessary8Text;

    private SaveTipDialog exitDialog;
    private AddressOptionDialog provinceDialog;

    /**
     * Maximum lengths from the rule, used by afterTextChanged to cut input. They stay 0 until
     * applyRule sets them.
     */
    private int companyNameMaxLength;
    private int shopNameMaxLength;
    private int shopAddrMaxLength;
    private int shopUserNameMaxLength;
    private int mobileMaxLength;
    private int descriptMaxLength;

    /**
     * Required flags copied from the rule: only the value 1 means required. Any other value,
     * including the default 0 when the rule lacks that entry, makes the field optional.
     */
    private int companyNameRequired;
    private int shopNameRequired;
    private int shopAreaRequired;
    private int shopAddrRequired;
    private int shopUserNameRequired;
    private int mobileRequired;
    private int styleRequired;
    private int descriptRequired;

    /**
     * Trimmed copies of the text inputs, refreshed only by readFormInputs.
     */
    private String companyName;
    private String shopName;
    /**
     * Area parts, written only by initState, fillForm and the area picker, never read back from a
     * view.
     */
    private String province, city, district;
    private String shopAddr;
    private String shopUserName;
    private String mobile;
    /**
     * Chosen style id from the chooser result or from loaded data; onActivityResult treats 0 as no
     * style chosen.
     */
    private int styleId;
    private String shopDescript;
    private String styleName;

    private FinishCurrentActReceiver finishReceiver;
    /**
     * Action of the launching intent; it tells a fresh start apart from a return from step 2.
     */
    private String action;

    /**
     * Fresh entry with no action set, so initState takes the branch that loads the rule from the
     * server. The slide animation is applied only when the caller is an Activity, because
     * overridePendingTransition belongs to Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FactoryAuthStep1Activity.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Reopens this step with the rule and data that are already filled in, for use when going back
     * from a later step.
     */
    public static void startWithData(Context context, FactoryAuthRule authRule, AuthUploadData uploadData) {
        Intent intent = new Intent();
        // Broadcasts the back action first so that any running instance, whose receiver listens
        // for it, finishes and is replaced by the new one.
        intent.setAction(ActionKeys.backToStep1ActivityAction);
        context.sendBroadcast(intent);

        // The new intent carries the same action, so onCreate reads the extras and initState takes
        // its restore branch.
        Intent intent2 = new Intent(context, FactoryAuthStep1Activity.class);
        intent2.setAction(ActionKeys.backToStep1ActivityAction);
        intent2.putExtra(ExtraKeys.factoryAuthRuleData, authRule);
        intent2.putExtra(ExtraKeys.factoryAuthUploadData, uploadData);

        // The animations are the reverse of start(), sliding in from the left as a backward move.
        if (context instanceof Activity) {
            context.startActivity(intent2);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            context.startActivity(intent2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f_authentication1);

        // 这里获取传递过来的数据
        Intent intent = getIntent();
        // Kept in a field because initState checks it again when choosing between loading and
        // restoring.
        action = intent.getAction();
        if (ActionKeys.backToStep1ActivityAction.equals(action)) {
            // Both extras are read as Serializable and cast, so the types put in by startWithData
            // must match these casts.
            authRule = (FactoryAuthRule) intent.getSerializableExtra(ExtraKeys.factoryAuthRuleData);
            uploadData = (AuthUploadData) intent.getSerializableExtra(ExtraKeys.factoryAuthUploadData);

            LogUtils.printLong("ceshi", "(1 - onCreate)要上传的数据: " + new Gson().toJson(uploadData));
        }

        // Order matters: initState and bindListeners use the views that findViews looks up, and
        // initState may call applyRule and fillForm, which write into them.
        findViews();
        initState();
        bindListeners();
    }

    /**
     * 绑定各种控件
     */
    private void findViews() {
        backIcon = (ImageView) findViewTyped(R.id.authentication_iv_back);
        draftButton = (TextView) findViewTyped(R.id.authentication_tv_draft);
        statusView = (MultipleStatusView) findViewTyped(R.id.authentication_status_view);

        companyNameEdit = (EditText) findViewTyped(R.id.authentication_f_et_fullname);

        shopNameEdit = (EditText) findViewTyped(R.id.authentication_f_et_brand_name);

        areaLayout = (RelativeLayout) findViewTyped(R.id.authentication_f_rl_area);
        areaResult = (TextView) findViewTyped(R.id.authentication_f_tv_area_result);
        areaTip = (TextView) findViewTyped(R.id.authentication_f_tv_area_tip);

        shopAddrEdit = (EditText) findViewTyped(R.id.authentication_f_et_address);

        shopUserNameEdit = (EditText) findViewTyped(R.id.authentication_f_et_contact_name);

        mobileEdit = (EditText) findViewTyped(R.id.authentication_f_et_contact_phone);

        styleLayout = (RelativeLayout) findViewTyped(R.id.authentication_f_rl_style);
        styleResult = (TextView) findViewTyped(R.id.authentication_f_tv_style_result);
        styleTip = (TextView) findViewTyped(R.id.authentication_f_tv_style_tip);

        descriptEdit = (EditText) findViewTyped(R.id.authentication_f_et_remarks);

        nextButton = (TextView) findViewTyped(R.id.authentication_tv_next);

        // 必填标记
        necessary1Text = (TextView) findViewTyped(R.id.authentication_f_tv_necessary1);
        necessary2Text = (TextView) findViewTyped(R.id.authentication_f_tv_necessary2);
        necessary3Text = (TextView) findViewTyped(R.id.authentication_f_tv_necessary3);
        necessary4Text = (TextView) findViewTyped(R.id.authentication_f_tv_necessary4);
        necessary5Text = (TextView) findViewTyped(R.id.authentication_f_tv_necessary5);
        necessary6Text = (TextView) findViewTyped(R.id.authentication_f_tv_necessary6);
        necessary7Text = (TextView) findViewTyped(R.id.authentication_f_tv_necessary7);
        necessary8Text = (TextView) findViewTyped(R.id.authentication_f_tv_necessary8);
    }

    private void initState() {
        // Loads from the server unless the screen was opened with the back action and a non-null
        // rule; a back intent that lacks a rule still loads fresh.
        if (authRule == null || !ActionKeys.backToStep1ActivityAction.equals(action)) {
            // 先假设数据为空，显示加载中的状态，请求服务器...
            statusView.showLoading();
            // The next button stays hidden until a rule, and a draft if there is one, has been
            // shown.
            nextButton.setVisibility(View.GONE);

            // 请求数据，并设置各种组件的样式
            loadAuthRule();

            // 然后把上传数据的结构建好
            uploadData = new AuthUploadData();

            // 初始化省市区数据
            province = "";
            city = "";
            district = "";
        } else {
            // 填充已有的实体数据
            statusView.showContent();
            // Restore path: no request is made, and the passed rule and data are shown at once.
            nextButton.setVisibility(View.VISIBLE);

            // applyRule runs before fillForm because applyRule writes the account id into the
            // mobile field and fillForm then overwrites it with the saved mobile.
            applyRule(authRule);
            // 设置上一次填写的数据
            fillForm(uploadData);
        }

        // 注册广播接收器
        finishReceiver = new FinishCurrentActReceiver();
        // Registered in both branches and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.finishCurrentActivityAction);
        filter.addAction(ActionKeys.backToStep1ActivityAction);
        registerReceiver(finishReceiver, filter);
    }

    /**
     * 给各个控件添加点击事件
     */
    private void bindListeners() {
        backIcon.setOnClickListener(this);
        draftButton.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        styleLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // 设置失败时的重试点击事件
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the whole rule load, and a draft load if the rule asks for one.
                statusView.showLoading();
                loadAuthRule();
            }
        });

        // EditText 的动态变化
        companyNameEdit.addTextChangedListener(this);
        // All six fields share one watcher; afterTextChanged decides which field to check by
        // focus.
        shopNameEdit.addTextChangedListener(this);
        shopAddrEdit.addTextChangedListener(this);
        shopUserNameEdit.addTextChangedListener(this);
        mobileEdit.addTextChangedListener(this);
        descriptEdit.addTextChangedListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the chooser without a result intent leaves the style unchanged.
        if(data == null)
            return;
        switch (requestCode){
            // 1003 matches the request code passed to ProStyleChooseActivity.launchWithList in
            // onClick.
            case 1003:
                Bundle b = data.getBundleExtra("value");
                ProductStyle style = (ProductStyle) b.getSerializable("style");
                if(style!=null){
                    String style_name = style.style_name;
                    // An empty style name is shown as the fallback text "未知风格".
                    styleResult.setText(TextUtils.isEmpty(style_name)?"未知风格":style_name);
                    styleId = style.style_id;
                    styleName = style_name;
                    // With style id 0 the text returns to the placeholder "选择" while styleName
                    // keeps the returned name. readFormInputs later reloads styleName from this
                    // text, so validation sees "选择" and treats the style as not chosen.
                    if(styleId == 0)
                        styleResult.setText("选择");
                }
                break;
        }
    }

    /**
     * 加载工厂的认证规则，当前作为第 1 步，需要更新UI的地方比较多
     */
    private void loadAuthRule() {
        // The anonymous TypeToken subclass keeps the generic type so the callback can parse the
        // response into BaseResponseBean<FactoryAuthRule>.
        Type type = new TypeToken<BaseResponseBean<FactoryAuthRule>>() {
        }.getType();
        HttpRequests.getWithParams(this, UrlConstants.shopEnterRule, null, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                final BaseResponseBean<FactoryAuthRule> responseBean = (BaseResponseBean<FactoryAuthRule>) o;
                handleResponse(responseBean, call, response);
            }

            public void handleResponse(BaseResponseBean<FactoryAuthRule> responseBean, Call call, Response response) {
                // The rule is stored before it is checked, so a null response also clears any
                // earlier rule.
                authRule = responseBean.data;
                if (authRule != null) {
                    applyRule(authRule);
                    // With is_draft 0 the empty form is shown. Otherwise the loading view stays up
                    // until loadDraft either fills the form or shows the empty or error page.
                    if (authRule.is_draft == 0) {
                        statusView.showContent();
                        nextButton.setVisibility(View.VISIBLE);
                    } else {
                        // 有草稿，加载草稿的数据
                        loadDraft();
                    }
                } else {
                    // A success with no data shows the empty page; its retry listener is the one
                    // set in bindListeners.
                    statusView.showEmpty();
                    nextButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("FactoryAuthStep1Activity", e.getLocalizedMessage());
                // The network state decides which page is shown: the no-network page when the
                // device is offline, the error page with the server message otherwise. Both paths
                // hide the next button.
                if (!NetworkStateUtils.isNetworkAvailable(FactoryAuthStep1Activity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                    nextButton.setVisibility(View.GONE);
                } else {
                    LogUtils.printLong("FactoryAuthStep1Activity", "请求失败" + e);
                    ToastUtils.show(e.getError().getMessage());
                    statusView.showError();
                    nextButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 将服务器返回的认证页面规则应用到控件上
     */
    private void applyRule(FactoryAuthRule rule) {
        // styleList is replaced only when the rule has a style entry, so a rule without one keeps
        // the previous list.
        if(rule.shop_style_id!=null)// 风格需要缓存
            styleList = rule.shop_style_id.list;
        // 工厂全称
        FactoryAuthRule.BaseTextRule companyNameRule = rule.company_name;
        // Each text rule follows the same pattern: an empty hint_text falls back to a built-in
        // hint, and a missing rule leaves that field's earlier max length and required flag as
        // they were.
        if (companyNameRule != null) {
            companyNameEdit.setHint(TextUtils.isEmpty(companyNameRule.hint_text) ? "请输入工厂全称" : companyNameRule.hint_text);
            companyNameMaxLength = companyNameRule.max_length;
            companyNameRequired = companyNameRule.is_required;
        }
        // 工厂品牌
        FactoryAuthRule.BaseTextRule shopNameRule = rule.shop_name;
        if (shopNameRule != null) {
            shopNameEdit.setHint(TextUtils.isEmpty(shopNameRule.hint_text) ? "请输入品牌全称" : shopNameRule.hint_text);
            shopNameMaxLength = shopNameRule.max_length;
            shopNameRequired = shopNameRule.is_required;
        }
        // 工厂区域-仅必填
        FactoryAuthRule.ShopArea shopAreaRule = rule.shop_area;
        // The area and style rules only carry a required flag, with no hint or length.
        if (shopAreaRule != null) {
            shopAreaRequired = shopAreaRule.is_required;
        }
        // 工厂地址
        FactoryAuthRule.BaseTextRule shopAddrRule = rule.shop_addr;
        if (shopAddrRule != null) {
            shopAddrEdit.setHint(TextUtils.isEmpty(shopAddrRule.hint_text) ? "请输入工厂详细地址" : shopAddrRule.hint_text);
            shopAddrMaxLength = shopAddrRule.max_length;
            shopAddrRequired = shopAddrRule.is_required;
        }
        // 工厂联系人
        FactoryAuthRule.BaseTextRule shopUserNameRule = rule.shopuser_name;
        if (shopUserNameRule != null) {
            shopUserNameEdit.setHint(TextUtils.isEmpty(shopUserNameRule.hint_text) ? "请输入工厂联系人" : shopUserNameRule.hint_text);
            shopUserNameMaxLength = shopUserNameRule.max_length;
            shopUserNameRequired = shopUserNameRule.is_required;
        }
        // 工厂联系人电话
        FactoryAuthRule.BaseTextRule mobileRule = rule.mobile;
        if (mobileRule != null) {
            mobileEdit.setHint(TextUtils.isEmpty(mobileRule.hint_text) ? "请输入联系人电话" : mobileRule.hint_text);
            mobileMaxLength = mobileRule.max_length;
            mobileRequired = mobileRule.is_required;
        }
        // 工厂主营风格-仅必填
        FactoryAuthRule.ShopStyleId shopStyleIdRule = rule.shop_style_id;
        if (shopStyleIdRule != null) {
            styleRequired = shopStyleIdRule.is_required;
        }
        // 工厂简介
        FactoryAuthRule.BaseTextRule shopDescriptRule = rule.shop_descript;
        if (shopDescriptRule != null) {
            descriptEdit.setHint(TextUtils.isEmpty(shopDescriptRule.hint_text) ? "请输入工厂简介" : shopDescriptRule.hint_text);
            descriptMaxLength = shopDescriptRule.max_length;
            descriptRequired = shopDescriptRule.is_required;
        }

        // 显示各个必填项的标志
        if (companyNameRequired == 1) {
            necessary1Text.setVisibility(View.VISIBLE);
        } else {
            necessary1Text.setVisibility(View.INVISIBLE);
        }
        if (shopNameRequired == 1) {
            necessary2Text.setVisibility(View.VISIBLE);
        } else {
            necessary2Text.setVisibility(View.INVISIBLE);
        }
        // The area marker is necessary4Text and the address marker is necessary3Text, so the
        // marker numbers do not follow the order of these checks.
        if (shopAreaRequired == 1) {
            necessary4Text.setVisibility(View.VISIBLE);
        } else {
            necessary4Text.setVisibility(View.INVISIBLE);
        }
        if (shopAddrRequired == 1) {
            necessary3Text.setVisibility(View.VISIBLE);
        } else {
            necessary3Text.setVisibility(View.INVISIBLE);
        }
        if (shopUserNameRequired == 1) {
            necessary5Text.setVisibility(View.VISIBLE);
        } else {
            necessary5Text.setVisibility(View.INVISIBLE);
        }
        if (mobileRequired == 1) {
            necessary6Text.setVisibility(View.VISIBLE);
        } else {
            necessary6Text.setVisibility(View.INVISIBLE);
        }
        if (styleRequired == 1) {
            necessary7Text.setVisibility(View.VISIBLE);
        } else {
            necessary7Text.setVisibility(View.INVISIBLE);
        }
        if (descriptRequired == 1) {
            necessary8Text.setVisibility(View.VISIBLE);
        } else {
            necessary8Text.setVisibility(View.INVISIBLE);
        }

        // Prefills the mobile field with the account's acc_id on every rule application. In the
        // restore and draft paths, fillForm runs afterwards and replaces it.
        mobileEdit.setText(UserInfoManager.getAccInfo().acc_id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.authentication_iv_back:
                onBackPressed();
                break;
            // Reloads the server draft on demand and overwrites the current inputs through
            // fillForm.
            case R.id.authentication_tv_draft:
                // 加载草稿数据
                loadDraft();
                break;
            case R.id.authentication_f_rl_area:
                // 选择区域
                areaTip.setVisibility(View.GONE);
                // RepeatGuard is keyed by the view id; a second tap within its window returns
                // without opening anything.
                if (RepeatGuard.isRapidRepeat(R.id.authentication_f_rl_area)) {
                    return;
                }

                CommonUtils.hideKeyboard(shopNameEdit, FactoryAuthStep1Activity.this);

                // The area data is cached as JSON text. An empty cache goes to the network, which
                // then fills the cache and opens the picker.
                String cityCache = SpUtils.getString(FactoryAuthStep1Activity.this, ExtraKeys.cityJson);
                if (TextUtils.isEmpty(cityCache)) {
                    // 说明本地没有缓存，那么加载网络数据...
                    loadProvinces();
                } else {
                    // 否则使用缓存的数据
                    showAreaPicker(cityCache);
                }
                break;
            case R.id.authentication_f_rl_style:
                // 选择风格
                styleTip.setVisibility(View.GONE);
                // Passes the current styleId so the chooser can mark it; the pick comes back in
                // onActivityResult with request code 1003.
                ProStyleChooseActivity.launchWithList(this, styleList,styleId, 1003);
                break;
            case R.id.authentication_tv_next:
                // 下一步，首先检测输入的合法性，然后进入第 2 步
                readFormInputs();

                // Checks run in a fixed order and the first one that fails shows its toast and
                // stops. For example, with company name optional (flag 0) and brand required but
                // empty, the brand message shows even if the company name is empty too. Area is
                // judged by its displayed text still being the placeholder "选择", not by the
                // province fields.
                if (companyNameRequired == 1 && TextUtils.isEmpty(companyName)) {
                    ToastUtils.show("请输入工厂全称");
                    return;
                } if (shopNameRequired == 1 && TextUtils.isEmpty(shopName)) {
                    ToastUtils.show("请输入品牌名称");
                    return;
                } if (shopAreaRequired == 1 && "选择".equals(areaResult.getText().toString().trim())) {
                    ToastUtils.show("请选择工厂区域");
                    return;
                } if (shopAddrRequired == 1 && TextUtils.isEmpty(shopAddr)) {
                    ToastUtils.show("请输入详细地址");
                    return;
                } if (shopUserNameRequired == 1 && TextUtils.isEmpty(shopUserName)) {
                    ToastUtils.show("请输入工厂联系人");
                    return;
                } if (mobileRequired == 1 && TextUtils.isEmpty(mobile)) {
                    ToastUtils.show("请输入联系人手机号码");
                    return;
                } if (styleRequired == 1 && ("选择".equals(styleName)||TextUtils.isEmpty(styleName))) {
                    ToastUtils.show("请选择工厂主营产品风格");
                    return;
                } if (descriptRequired == 1 && TextUtils.isEmpty(shopDescript)) {
                    ToastUtils.show("请输入工厂简介");
                    return;
                }

                // 校验完成
                copyFormToData();
                // copyFormToData has already written the validated values into uploadData, and
                // that same object goes to step 2. This activity is not finished here.
                LogUtils.printLong("ceshi", "要上传的数据: " + new Gson().toJson(uploadData));
                FactoryAuthStep2Activity.launchWithRightSlide(FactoryAuthStep1Activity.this, authRule, uploadData);
                break;
            default:
                break;
        }
    }

    /**
     * 获取草稿数据,并在界面中显示出来
     */
    private void loadDraft() {
        Type type = new TypeToken<BaseResponseBean<AuthUploadData>>() {
        }.getType();

        // The draft request sends an empty parameter map.
        HashMap<String, String> params = new HashMap<>();
        // DialogCallback shows the given progress text while the draft request runs.
        HttpRequests.getWithParams(this, UrlConstants.shopEnterDetail, params, new DialogCallback(this, type, "正在获取草稿数据...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                final BaseResponseBean<AuthUploadData> responseBean = (BaseResponseBean<AuthUploadData>) o;
                handleResponse(responseBean, call, response);
            }

            public void handleResponse(BaseResponseBean<AuthUploadData> responseBean, Call call, Response response) {
                // A null draft shows the empty page and hides the next button, even when a form
                // was already on screen.
                draftData = responseBean.data;
                if (draftData != null) {
                    // 填充表单
                    fillForm(draftData);

                    statusView.showContent();
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.show("获取草稿数据失败");

                    statusView.showEmpty();
                    nextButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("FactoryAuthStep1Activity", e.getLocalizedMessage());
                if (!NetworkStateUtils.isNetworkAvailable(FactoryAuthStep1Activity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    // The page is switched only if the form is not already shown, so a failed
                    // reload from the draft button keeps the current form and just shows a toast.
                    if (nextButton.getVisibility() != View.VISIBLE) {
                        statusView.showNoNetwork();
                    }
                } else {
                    LogUtils.printLong("FactoryAuthStep1Activity", "请求失败" + e);
                    ToastUtils.show(e.getError().getMessage());
                    if (nextButton.getVisibility() != View.VISIBLE) {
                        statusView.showError();
                    }
                }
            }
        });
    }

    /**
     * 用现有的上传数据实体填充表单
     */
    private void fillForm(AuthUploadData uploadData) {
        // The given object becomes this.uploadData, so a draft or the data from step 2 is the
        // object that later edits go into.
        this.uploadData = uploadData;
        companyNameEdit.setText(uploadData.company_name);
        shopNameEdit.setText(uploadData.shop_name);
        String shop_province = uploadData.shop_province;
        String shop_city = uploadData.shop_city;
        String shop_district = uploadData.shop_district;
        // Only when all three parts are empty does the area show the placeholder that validation
        // checks for.
        if (TextUtils.isEmpty(shop_province) && TextUtils.isEmpty(shop_city) && TextUtils.isEmpty(shop_district)) {
            province = "";
            city = "";
            district = "";
            areaResult.setText("选择");
        } else {
            province = shop_province;
            city = shop_city;
            district = shop_district;
            // The parts are joined with single spaces and missing parts become empty strings. For
            // example, province A, city B and an empty district give "A B " with a trailing space.
            areaResult.setText((TextUtils.isEmpty(province) ? "" : province) + " "
                    + (TextUtils.isEmpty(city) ? "" : city) + " " + (TextUtils.isEmpty(district) ? "" : district));
        }
        shopAddrEdit.setText(uploadData.shop_addr);
        shopUserNameEdit.setText(uploadData.shopuser_name);
        mobileEdit.setText(uploadData.mobile);
        // Only the id and display text are restored here; styleName is read back from styleResult
        // by readFormInputs before it is used.
        styleId = uploadData.shop_style_id;
        styleResult.setText(uploadData.style_name);
        descriptEdit.setText(uploadData.shop_descript);
    }

    /**
     * 显示省市区选择器-用于选择如『广东省-广州市-海珠区』之类的数据
     */
    private void showAreaPicker(String cityJson) {
        // 当省市区的选择器为空时先创建，否则直接显示
        if (provinceDialog == null) {
            // The JSON is parsed only when the dialog is first built. Later calls reuse the same
            // dialog, so newer cached JSON does not rebuild it.
            Gson gson = new Gson();
            ProvinceResponseBean provinceResponseBean = gson.fromJson(cityJson, new TypeToken<ProvinceResponseBean>() {
            }.getType());
            // If parsing yields null, no dialog is created and nothing is shown.
            if (provinceResponseBean != null) {
                ArrayList<ProvinceProvData> data = (ArrayList<ProvinceProvData>) provinceResponseBean.data;
                // The dialog is created with the current area so it can preselect it.
                provinceDialog = new AddressOptionDialog(FactoryAuthStep1Activity.this, data, province, city, district);
                provinceDialog.setOnAddressSelectedListener(new AddressOptionDialog.OnAddressSelectedListener() {
                    @Override
                    public void onAddressSelected(ProvinceProvData provinceProvData, ProvinceCityData provinceCityData, ProvinceAreaData area) {
                        LogUtils.printLong("FactoryAuthStep1Activity", "省：" + provinceProvData.prov_name
                                + " ---- 市：" + provinceCityData.city_name
                                + (area == null ? " ---- 当前是直辖市" : " ---- 区：" + area.area_name));
                        // A null area marks a two-level pick. A province P with city-level item C
                        // gives province P, city P, district C and the text "P C".
                        if (provinceProvData == null || provinceCityData == null || area == null) {
                            if (area == null) {
                                // 直辖市，省和市都取省名，区取市名
                                province = provinceProvData == null ? "" : provinceProvData.prov_name;
                                city = provinceProvData == null ? "" : provinceProvData.prov_name;
                                district = provinceCityData == null ? "" : provinceCityData.city_name;
                                areaResult.setText(provinceProvData.prov_name + " " + provinceCityData.city_name);
                            } else {
                                // A non-null area with a missing province or city only shows a
                                // toast and keeps the previous area values.
                                ToastUtils.show("数据出现异常，请重新选择");
                            }
                        } else {
                            // Normal three-level pick: each part takes its own name, and the text
                            // is "province city district" with single spaces.
                            province = provinceProvData == null ? "" : provinceProvData.prov_name;
                            city = provinceCityData == null ? "" : provinceCityData.city_name;
                            district = area == null ? "" : area.area_name;
                            areaResult.setText(provinceProvData.prov_name + " " + provinceCityData.city_name + " " + area.area_name);
                        }
                        // After dismissing, the dialog is reset to its province page so that the
                        // next opening starts at the top level.
                        provinceDialog.dismiss();
                        provinceDialog.showProvincePage(); // 重定位到省份页面
                    }
                });
                provinceDialog.show();
            }
        } else {
            // 设置省市区选择器，并且记忆上次选择的地址
            provinceDialog.setSelection(province, city, district);
            // Reuse path: setSelection first restores the stored parts, which fillForm or an
            // earlier pick may have changed since the dialog was last open.
            LogUtils.printLong("FactoryAuthStep1Activity", "省：" + province
                    + " ---- 市：" + city
                    + (TextUtils.isEmpty(district) ? " ---- 当前是直辖市" : " ---- 区：" + district));
            provinceDialog.show();
        }
    }

    /**
     * 将表单数据拷贝到上传实体里
     */
    private void copyFormToData() {
        // Copies the cached fields, so readFormInputs must run first or stale text is sent. The
        // area parts need no reading because the picker and fillForm keep them current.
        uploadData.company_name = companyName;
        uploadData.shop_name = shopName;
        uploadData.shop_province = province;
        uploadData.shop_city = city;
        uploadData.shop_district = district;
        uploadData.shop_addr = shopAddr;
        uploadData.shopuser_name = shopUserName;
        uploadData.mobile = mobile;
        uploadData.shop_style_id = styleId;
        uploadData.style_name = styleName;
        uploadData.shop_descript = shopDescript;
    }

    /**
     * 显示保存提示弹窗
     */
    private void showExitDialog() {
        // Built once on first use; later back presses show the same dialog with the same listener.
        if (exitDialog == null) {
            exitDialog = new SaveTipDialog(FactoryAuthStep1Activity.this);
            exitDialog.setListener(new SaveTipDialog.SaveTipListener() {
                @Override
                public void onConfirm() {
                    // Saving a draft closes the screen only when the request succeeds.
                    saveDraft();
                }

                @Override
                public void onRefuse() {
                    // Broadcasts finishCurrentActivityAction so that other screens listening for
                    // it close. This activity's own receiver also matches it, and
                    // finishActivityWithSlide closes it directly with the slide animation.
                    Intent intent = new Intent();
                    intent.setAction(ActionKeys.finishCurrentActivityAction);
                    sendBroadcast(intent);

                    finishActivityWithSlide(FactoryAuthStep1Activity.this);
                }
            });
        }
        exitDialog.show();
    }

    /**
     * 判断表单输入的关键数据是否为空
     */
    private boolean isFormEmpty() {
        // Only the six text fields count; a chosen area or style alone does not. When applyRule
        // has filled mobile with a non-empty account id, this returns false and back shows the
        // save dialog.
        return TextUtils.isEmpty(companyNameEdit.getText().toString().trim()) &&
                TextUtils.isEmpty(shopNameEdit.getText().toString().trim()) &&
                TextUtils.isEmpty(shopAddrEdit.getText().toString().trim()) &&
                TextUtils.isEmpty(shopUserNameEdit.getText().toString().trim()) &&
                TextUtils.isEmpty(mobileEdit.getText().toString().trim()) &&
                TextUtils.isEmpty(descriptEdit.getText().toString().trim());
    }

    /**
     * 读取表单输入框中的数据到缓存变量中
     */
    private void readFormInputs() {
        // Every value is trimmed, so input made only of spaces counts as empty during validation.
        companyName = companyNameEdit.getText().toString().trim();
        shopName = shopNameEdit.getText().toString().trim();
        shopAddr = shopAddrEdit.getText().toString().trim();
        shopUserName = shopUserNameEdit.getText().toString().trim();
        mobile = mobileEdit.getText().toString().trim();
        shopDescript = descriptEdit.getText().toString().trim();
        // The style name is taken from the displayed text, which may be a real name, "未知风格" or the
        // placeholder "选择".
        styleName = styleResult.getText().toString().trim();
    }

    /**
     * 保存草稿
     */
    private void saveDraft() {
        readFormInputs();
        copyFormToData();
        // Marks the object as a draft with the string "1" before the same submit endpoint is
        // called.
        uploadData.is_draft = "1";

        // The upload object is wrapped in ActionRequest and sent as a JSON body.
        ActionRequest<AuthUploadData> actionRequest = new ActionRequest<AuthUploadData>();
        actionRequest.data = uploadData;

        Type meta = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpRequests.postUrl(this, UrlConstants.shopEnterSubmit, new Gson().toJson(actionRequest), new DialogCallback(FactoryAuthStep1Activity.this, meta, "正在保存草稿中...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                final BaseResponseBean<Object> responseBean = (BaseResponseBean<Object>) o;
                handleResponse(responseBean, call, response);
            }

            public void handleResponse(BaseResponseBean<Object> responseBean, Call call, Response response) {
                // Success closes the screen and sends the same finish broadcast as the refuse
                // button of the exit dialog.
                ToastUtils.show("保存草稿成功");

                Intent intent = new Intent();
                intent.setAction(ActionKeys.finishCurrentActivityAction);
                sendBroadcast(intent);

                finishActivityWithSlide(FactoryAuthStep1Activity.this);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // On failure only the server message is shown, and the screen stays open with the
                // form as it was.
                LogUtils.printLong("FactoryAuthStep1Activity", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 当输入为空时，直接回退
        // 否则弹窗提醒是否要保存
        if (isFormEmpty()) {
            // With nothing typed, the screen closes without asking.
            finishActivityWithSlide(FactoryAuthStep1Activity.this);
            return;
        }
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset make sure the receiver is unregistered only once.
        if(finishReceiver != null){
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    /**
     * 加载省市区信息
     */
    private void loadProvinces() {
        // The area endpoint is parsed straight into ProvinceResponseBean, not wrapped in
        // BaseResponseBean.
        Type meta = new TypeToken<ProvinceResponseBean>() {
        }.getType();
        HttpRequests.getWithParams(this, UrlConstants.cityGet, null, new ExceptionCallback(meta) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                final ProvinceResponseBean result = (ProvinceResponseBean) o;
                handleResponse(result, call, response);
            }

            public void handleResponse(ProvinceResponseBean result, Call call, Response response) {
                // The result is cached under ExtraKeys.cityJson so later taps skip the request. It
                // is serialized again here and parsed again in showAreaPicker.
                if (result != null) {
                    // 把省市区的数据保存到SharePreferences中缓存起来，并在显示出来...
                    SpUtils.putString(FactoryAuthStep1Activity.this, ExtraKeys.cityJson, new Gson().toJson(result));
                    showAreaPicker(new Gson().toJson(result));
                } else {
                    ToastUtils.showResource(R.string.get_identity_address_error);
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("FactoryAuthStep1Activity", e.getLocalizedMessage());
                // Failures only show a toast; no status page changes, because the form is already
                // on screen.
                if (!NetworkStateUtils.isNetworkAvailable(FactoryAuthStep1Activity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("FactoryAuthStep1Activity", "请求失败" + e);
                    ToastUtils.show(e.getError().getMessage());
                }
            }
        });
    }

    /**
     * Only afterTextChanged is used; the other two watcher callbacks are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Checks only the focused field, so text set by fillForm into an unfocused field is not
        // cut. For example, with max 20 and 25 characters pasted, the first 20 are kept, the
        // cursor moves to 20 and the toast reads tips1 + "20" + tips2. setText calls this method
        // again, but the length now equals the max, so nothing more happens. While the max is
        // still 0, any text in the focused field is cut to empty.
        if (companyNameEdit.isFocused() && companyNameEdit.length() > companyNameMaxLength) {
            String str = companyNameEdit.getText().toString().substring(0, companyNameMaxLength);
            companyNameEdit.setText(str);
            companyNameEdit.setSelection(companyNameMaxLength);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + companyNameMaxLength
                    + getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }
        if (shopNameEdit.isFocused() && shopNameEdit.length() > shopNameMaxLength) {
            String str = shopNameEdit.getText().toString().substring(0, shopNameMaxLength);
            shopNameEdit.setText(str);
            shopNameEdit.setSelection(shopNameMaxLength);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + shopNameMaxLength
                    + getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }
        // Address, contact, mobile and description use a second pair of message strings, while
        // company and brand use the first pair.
        if (shopAddrEdit.isFocused() && shopAddrEdit.length() > shopAddrMaxLength) {
            String str = shopAddrEdit.getText().toString().substring(0, shopAddrMaxLength);
            shopAddrEdit.setText(str);
            shopAddrEdit.setSelection(shopAddrMaxLength);
            ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1) + shopAddrMaxLength
                    + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));
        }
        if (shopUserNameEdit.isFocused() && shopUserNameEdit.length() > shopUserNameMaxLength) {
            String str = shopUserNameEdit.getText().toString().substring(0, shopUserNameMaxLength);
            shopUserNameEdit.setText(str);
            shopUserNameEdit.setSelection(shopUserNameMaxLength);
            ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1) + shopUserNameMaxLength
                    + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));
        }
        if (mobileEdit.isFocused() && mobileEdit.length() > mobileMaxLength) {
            String str = mobileEdit.getText().toString().substring(0, mobileMaxLength);
            mobileEdit.setText(str);
            mobileEdit.setSelection(mobileMaxLength);
            ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1) + mobileMaxLength
                    + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));
        }
        if (descriptEdit.isFocused() && descriptEdit.length() > descriptMaxLength) {
            String str = descriptEdit.getText().toString().substring(0, descriptMaxLength);
            descriptEdit.setText(str);
            descriptEdit.setSelection(descriptMaxLength);
            ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1) + descriptMaxLength
                    + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));
        }
    }

    /**
     * Declared as an inner class so it can call finish on the enclosing activity.
     */
    public class FinishCurrentActReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Either action finishes this instance. That includes the finish broadcasts this
            // screen sends itself and the back broadcast that startWithData sends before opening a
            // new instance.
            if (ActionKeys.finishCurrentActivityAction.equals(intent.getAction())
                    || ActionKeys.backToStep1ActivityAction.equals(intent.getAction())) {
                FactoryAuthStep1Activity.this.finish();
            }
        }
    }
}
