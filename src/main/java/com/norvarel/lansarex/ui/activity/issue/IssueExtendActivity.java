/*
 * Screen for composing a promotion post and publishing it under rules fetched from the server.
 * onCreate sets up the views, then a worker thread reads this user's unsent promotion count and
 * their total pending reward from the local store. Only after both reads does it request the
 * publish rules, which set the length limits, the required fields, the free chances left and the
 * price. The user then fills the form, partly through picker screens handled in onActivityResult,
 * and confirm checks every required field. It may also check the wallet balance, then saves the
 * post locally, hands it to a background service and opens the recommend list after a fixed delay.
 */
package com.norvarel.lansarex.ui.activity.issue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.db.extend.UnsendExtendDaoImpl;
import com.norvarel.lansarex.helper.service.IssueIntentService;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.FactoryProductBean;
import com.norvarel.lansarex.net.bean.ProductStyle;
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.category.CategoryLevelSecondData;
import com.norvarel.lansarex.net.bean.contact.FriendAddResponseBean;
import com.norvarel.lansarex.net.bean.extend.ExtendCommentInfoData;
import com.norvarel.lansarex.net.bean.extend.ExtendTagsDetailData;
import com.norvarel.lansarex.net.bean.issue.GetIssueExtendRuleResponseBean;
import com.norvarel.lansarex.net.bean.issue.IssueExtendRuleData;
import com.norvarel.lansarex.net.bean.recommend.UserRecommendBean;
import com.norvarel.lansarex.net.bean.user.AvailableGoldData;
import com.norvarel.lansarex.net.bean.user.GetUserAvailableGoldResponseBean;
import com.norvarel.lansarex.net.bean.user.UserInfoData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.activity.ProStyleChooseActivity;
import com.norvarel.lansarex.ui.activity.recommend.UserRecommendListActivity;
import com.norvarel.lansarex.ui.activity.wallet.RechargeActivity;
import com.norvarel.lansarex.ui.adapter.ExtendTagAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.gridview.NoConflictGridView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.LocationHelper;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.api.UserInfoFactory;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
import com.norvarel.photopicker.activity.BGAPhotoPickerPreviewActivity;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The activity registers itself as the listener for clicks, touches, text changes, radio checks,
 * tag clicks, permission results and photo grid events, so each callback below switches on the
 * view id or request code to find its source.
 */
public class IssueExtendActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener,
        RadioGroup.OnCheckedChangeListener, ExtendTagAdapter.OnTagClickListener, PermissionUtils.PermissionCallback,
        BGASortableNinePhotoLayout.Delegate {
    //    思路:
//    (1)先请求规则,(2)根据规则,设计UI,(3)交互,最后上传
    private static final int RC_CHOOSE_PHOTO = 1;//选择图片
    /**
     * These two request codes are checked in onActivityResult only when the result is RESULT_OK;
     * RC_CHOOSE_PHOTO is also the permission request code for openImagePicker, so a denial toast
     * for it is picked in onPermissionsDenied.
     */
    private static final int RC_PHOTO_PREVIEW = 2;//预览图片
    /**
     * applyRules overwrites this default from the rule's is_watermark, a click on the watermark
     * row flips it, and publishExtend sends it as "1" or "0".
     */
    private boolean watermarkOn = true;//默认打开水印
    private ImageView backImage;//退出键
    private LinearLayout failureLayout; //加载失败界面
    private LinearLayout contentLayout; //内容区域
    private ImageView failureImage;//加载失败图片
    private TextView failureText;//加载失败文字
    /**
     * Created once in initViews and shown each time requestExtendRules runs; every callback of the
     * rule request dismisses it before updating the screen.
     */
    private Dialog loadingDialog;//加载规则的dialog
    private RelativeLayout categoryLayout;//类别布局
    private TextView categoryLevelOneText;//一级品类
    private TextView categoryLevelTwoText;//二级品类
    private ImageView skipImage; //跳过
    private ImageView categoryLinkImage; //品类关联图标
    private TextView categoryRequiredText; //分类必选文字
    private TextView locationText;//当前所在位置
    private TextView wordCountText;//当前输入字数/总可输入字数
    private EditText contentEdit;//补充
    private EditText titleEdit;//标题
    private RelativeLayout rewardLayout;//打赏布局
    private TextView rewardText;//打赏值
    private View rewardLine;//打赏线
    private NoConflictGridView classifyGrid;//分类
    private RadioGroup classifyGroup;//分类
    private RadioButton advertisementRadio;//广告
    private RadioButton exhibitRadio;//求档口
    private RadioButton newStyleRadio;//新款
    private RadioButton spotGoodsRadio;//现货
    private Button confirmButton;//确定
    private BGASortableNinePhotoLayout photoLayout;//上传图片布局

    //网络请求类
    private HttpRequester ruleRequester;
    //网络请求类

    //请求回来的规则数据
    private boolean positionRequired;//位置必选
    private boolean contentRequired;//内容必选
    private int contentMaxNum;//内容可输入的最大字符数
    private String contentPlaceholder; //内容请输入的提示文字
    private boolean categoryRequired;//品类必选
    private boolean imageRequired; //图片必选
    private int imageMaxNum; //图片可上传的最大数量
    private String titlePlaceholder;//标题请输入的提示文字
    private int titleMaxNum;//标题可输入的最大字符数
    private boolean titleRequired;//标题必选
    private boolean priceRequired;//打赏必选
    /**
     * Held in cents, as every display and comparison divides it by 100; it stays 0 while free
     * chances remain unless the rules set it otherwise.
     */
    private int price;//必须打赏的金额
    /**
     * Set either by a tag grid click or by the radio group, and reset to 0 when a second-level
     * category is picked; 0 counts as no tag for the tagRequired check.
     */
    private int tagId;//推广标签id
    /**
     * Holds the same tag objects as allTags, so isChecked flags set through this list are seen in
     * allTags as well; it is always changed in place with clear and addAll, followed by
     * notifyDataSetChanged on the adapter built from it.
     */
    private List<ExtendTagsDetailData> displayedTags;//要显示的标签集合
    private List<ExtendTagsDetailData> allTags; //所有标签
    private boolean tagRequired; //标签必选
    private ExtendTagAdapter tagAdapter;//标签适配器
    private ExtendTagsDetailData selectedTag; //当前选中的标签
    /**
     * Filled on the worker thread by countByUserId on the local unsent store and subtracted from
     * last_free_chance in applyRules to get the free chances left.
     */
    private int todaySendCount;//当天已发送的条数
    /**
     * Sum of rewards of this user's locally stored posts in cents; checkGoldBalance divides it by
     * 100 and takes it off the available balance before comparing with the price.
     */
    private double requiredCost; //发布待发项所需打赏的费用
    //请求回来的规则数据

    //用户选择的一级品类和二级品类
    private CategoryLevelOneData categoryOne;//选中的一级品类
    private CategoryLevelSecondData categoryTwo;//选中的二级品类
    /**
     * Passed back to the category screen so it can reopen on the first-level entry chosen before.
     */
    private int categoryIndex;//选中的一级品类位置

    /**
     * First-level category id; 0 means none and fails the confirm check when categoryRequired is
     * set.
     */
    private int categoryId;//品类id
    /**
     * Second-level id, which publishExtend sends as post_category_id; 0 when no second level was
     * chosen.
     */
    private int subCategoryId;//二级品类id
    private double longitude;//经度
    private double latitude;//纬度
    /**
     * Built as address-poi from a location fix or district-poi from the location picker; an empty
     * value or a lone "-" counts as no position at confirm when coordinates are also 0.
     */
    private String fullPosition;//全部位置
    private String districtName;//行政区域
    private String poiName;//POI信息
    private String address;
    private String cityCode;
    private TextView styleTitleText;//风格标题
    private RelativeLayout styleLayout;
    /**
     * 0 means no style; set from the style picker result and sent as a string in publishExtend.
     */
    private int styleId;//风格id
    private TextView styleRequiredText;//风格必选
    private TextView styleText;//风格按钮
    private boolean styleRequired; //风格必选
    private RelativeLayout watermarkLayout;//水印布局
    private ImageView watermarkImage;//水印图片

    private int imageWidth;//图片宽度
    private int imageHeight;//图片高度
    private String cachePath;

    private List<String> stringList;
    private String titleText;//标题输入文本
    private String contentText;//内容输入文本
    private SparseArray<String> indexedStrings;
    private Dialog submitDialog;//提交时显示的dialog
    private boolean submitInProgress;

    //    推荐用户列表,发布完成后传给推广列表页
    private ArrayList<UserRecommendBean> recommendUsers;
    private Gson gson;

    /**
     * initViews must run first, because the rule callbacks, the tag lists and the listeners set up
     * afterwards all use the views and collections it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_extend);
        initViews();
        loadLocalStatsAndRules();

        //获取推荐用户列表
        loadRecommendUsers();

        setListeners();
    }

    /**
     * Fetches the first page of up to 20 recommended users for the current account so
     * publishExtend can hand them to the recommend list; only facc_id of the built bean is sent.
     */
    private void loadRecommendUsers() {
        FriendAddResponseBean bean = new FriendAddResponseBean();

        bean.portrait_id = UserInfoManager.getUserInfo().portrait_id;
        bean.portrait_url = UserInfoManager.getUserInfo().portrait_url;
        bean.username = UserInfoManager.getUserInfo().username;
        bean.signature = UserInfoManager.getUserInfo().signature;
        bean.facc_id = UserInfoManager.getUserInfo().acc_info.acc_id;
        bean.backimage = UserInfoManager.getUserInfo().backimage;
        bean.verify_factory_list = UserInfoManager.getUserInfo().verify_factory_list;

        HttpParams params = new HttpParams();
        LogUtils.printLong("tester", "post_facc_id：" + bean.facc_id);
        // The account id read from the cached user info is posted as post_facc_id, with page 1 and
        // 20 entries per page.
        params.put("post_facc_id", bean.facc_id);
        params.put("page", 1);
        params.put("pageCount", 20);

        Type type = new TypeToken<BaseResponseBean<List<UserRecommendBean>>>() {
        }.getType();
        // The TypeToken keeps the generic type BaseResponseBean<List<UserRecommendBean>> so the
        // callback can parse the nested list; errors are ignored, leaving recommendUsers null.
        HttpRequests.postWithHttpParams(this, UrlConstants.postRecommendAlt, params, new ExceptionCallback<BaseResponseBean<List<UserRecommendBean>>>(type) {
            @Override
            public void onDataOrNetError(ApiException e) {
            }

            @Override
            public void onSuccess(BaseResponseBean<List<UserRecommendBean>> resultBean, Call call, Response response) {
                List<UserRecommendBean> content = resultBean.data;
                if (content != null) {
                    // A new list is built on each success, so a null data field leaves any earlier
                    // list in place.
                    recommendUsers=new ArrayList<>();
                    recommendUsers.addAll(content);
                }
            }
        });

    }


    /**
     * 该方法用来显示Dialog+从数据库中获取数据+获取的数据展示
     */
    private void loadLocalStatsAndRules() {
        // This dialog covers the local database reads and is dismissed once requestExtendRules
        // shows the loading dialog.
        rulesDialog = DialogHelper.createTipDialog(this, "获取发布规则中...");
        rulesDialog.show();
        //执行耗时操作用于将数据库中的数据筛选出来
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The database reads run off the main thread; both fields they fill are needed
                // later, the count by applyRules and the cost by checkGoldBalance.
                UnsendExtendDaoImpl impl = new UnsendExtendDaoImpl(IssueExtendActivity.this);
                //获取当前用户发布的推广所需要的打赏总金额
                requiredCost = impl.sumRewardByUserId(UserInfoManager.getUserInfo().user_id);
                LogUtils.printLong("IssueExtendActivity", "当前用户数据库中所需费用是: " + requiredCost + "元");

                Date dateOld = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String sb = sdf.format(dateOld);
                // The formatted date above is not passed here; the count is taken by user id
                // alone.
                todaySendCount = impl.countByUserId(UserInfoManager.getUserInfo().user_id);
                LogUtils.printLong("IssueExtendActivity", "当前用户数据库中当天发送条数是: " + todaySendCount);


                //请求服务器
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posting the rule request to the UI thread only after both reads finish
                        // means applyRules always works with the count just read.
                        requestExtendRules();
                    }
                });


            }
        }).start();
    }


    //请求服务器发布推广的规则信息
    private void requestExtendRules() {
        // Showing the loading dialog before dismissing the rules dialog keeps one dialog on screen
        // with no gap between them.
        loadingDialog.show();//显示Dialog

        if (rulesDialog != null && rulesDialog.isShowing()) {
            rulesDialog.dismiss();
        }

        // Each call builds a new requester, so a retry from the failure layout issues a fresh
        // request rather than reusing the old one.
        ruleRequester = new HttpRequester<GetIssueExtendRuleResponseBean>(this);
        //设置url地址
        String postIssueDemandRuleUrl = UrlConstants.postExpandRule;
        //设置请求url和调用的类和日志tag
        ruleRequester.getForClass(postIssueDemandRuleUrl, GetIssueExtendRuleResponseBean.class, "IssueExtendActivity");
        ruleRequester.setListener(new HttpRequester.ResultCallback<GetIssueExtendRuleResponseBean>() {
            @Override
            public void success(GetIssueExtendRuleResponseBean resultBaen) {
                handleSuccess(resultBaen);
            }

            // A response with null data is treated like a failure and shows the failure layout;
            // with data, the form is shown, filled from the rules and then location permission is
            // requested.
            public void handleSuccess(GetIssueExtendRuleResponseBean resultBaen) {
                /*关闭Dialog*/
                loadingDialog.dismiss();
                /*开始解析Json数据*/
                IssueExtendRuleData data = resultBaen.data;
                if (data != null) {
                    failureLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);

                    // Rules are applied before location so the form already shows the limits when
                    // the location fix arrives.
                    applyRules(data);

                    /*请求定位权限*/
                    requestLocationPermission();
                } else {
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkStateUtils.showLoadFailure(IssueExtendActivity.this, failureImage, failureText);
                }
            }

            @Override
            public void errorDueToVerify(GetIssueExtendRuleResponseBean resultBean) {
                handleVerifyError(resultBean);
            }

            // A verify error clears the stored token to an empty string and sends the user to
            // login, while this screen still switches to the failure layout behind it.
            public void handleVerifyError(GetIssueExtendRuleResponseBean resultBean) {
                loadingDialog.dismiss();
                ToastUtils.show(resultBean.err_msg);
                /*移除本地存储的token*/
                SpUtils.put(IssueExtendActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(IssueExtendActivity.this, null);
                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                NetworkStateUtils.showLoadFailure(IssueExtendActivity.this, failureImage, failureText);
            }

            @Override
            public void errorDueToOthers(GetIssueExtendRuleResponseBean resultBean) {
                handleOtherError(resultBean);
            }

            public void handleOtherError(GetIssueExtendRuleResponseBean resultBean) {
                loadingDialog.dismiss();
                ToastUtils.show(resultBean.err_msg);
                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                NetworkStateUtils.showLoadFailure(IssueExtendActivity.this, failureImage, failureText);
            }

            @Override
            public void errorDueToNull(String data) {
                loadingDialog.dismiss();
                LogUtils.printLong("IssueExtendActivity", data);
                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                NetworkStateUtils.showLoadFailure(IssueExtendActivity.this, failureImage, failureText);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // A request failure picks the failure screen by network state: with a network it
                // shows the load failure and a toast, without one it shows the network error
                // state.
                loadingDialog.dismiss();
                /*解决网络错误时的界面显示*/
                if (NetworkStateUtils.isNetworkAvailable(IssueExtendActivity.this)) {
                    //显示服务器维护界面
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkStateUtils.showLoadFailure(IssueExtendActivity.this, failureImage, failureText);
                    LogUtils.printLong("IssueExtendActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                } else {
                    //显示网络异常界面
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkStateUtils.showNetworkError(IssueExtendActivity.this, failureImage, failureText);
                }
            }
        });
    }


    /**
     * 运用从服务器上请求来的规则信息,更改控件内容
     *
     * @param data
     */
    private void applyRules(IssueExtendRuleData data) {

        // Copies each rule into a field; the required flags are checked at confirm and the max
        // numbers bound the text inputs and the photo grid.
        titlePlaceholder = data.title_placeholder;    //标题输入框文字显示
        titleMaxNum = data.title_max_num;    //标题允许输入的最多数目
        titleRequired = data.title_required;    //标题是否为必选项
        imageMaxNum = data.image_max_num;    //图片允许上传的最多数目
        imageRequired = data.image_required;    //图片是否为必选项
        categoryRequired = data.category_required;    //行业品类是否为必选项
        contentPlaceholder = data.content_placeholder;    //内容输入框文字显示
        contentMaxNum = data.content_max_num;    //内容允许输入的最多数目
        contentRequired = data.content_required;    //内容是否为必选项
        positionRequired = data.position_required;    //位置是否为必选项
        LogUtils.printLong("IssueExtendActivity", "剩余免费发推广次数: " + (data.last_free_chance - todaySendCount));
        // With last_free_chance 3 and todaySendCount 3 the chances left are 0, so payment is
        // required even when price_required is false; with 5 and 3 it depends on price_required
        // alone.
        priceRequired = (data.price_required) || (data.last_free_chance - todaySendCount) <= 0;   /*是否需要打赏,如果免费次数已经用完,就是true*/
        // The rule price is used only when no free chances are left, so price_required true with
        // chances left gives priceRequired true but price 0.
        price = (data.last_free_chance - todaySendCount) <= 0 ? data.price_value : 0;  //打赏金额,当免费发送次数使用完,需要弹出打赏界面
        tagRequired = data.tag_required;    //标签是否为必选项

        //推广标签
        displayedTags.clear();
        // Both lists get the full tag list; displayedTags is narrowed later by the chosen
        // second-level category, while allTags keeps every tag for that lookup.
        displayedTags.addAll(data.post_tag_list);
        allTags.clear();
        allTags.addAll(data.post_tag_list);
        // The counter starts at zero against the rule's max and is updated by afterTextChanged as
        // content is typed.
        wordCountText.setText("(0/" + contentMaxNum + ")");    //设置剩余多少可输入文字
        //服务器没有给提示文字时使用默认提示
        contentEdit.setHint(TextUtils.isEmpty(contentPlaceholder) ? "可说明推广的具体内容等(80字以内)" : contentPlaceholder);    //输入框的提示内容
        titleEdit.setHint(TextUtils.isEmpty(titlePlaceholder) ? "好的标题更吸引人哦" : titlePlaceholder);    //输入框的提示内容
        // The grid limit was 0 when initViews set it; this sets the real maximum from the rules.
        photoLayout.setMaxItemCount(imageMaxNum);

        // Integer division by 100, so a price of 500 shows as 5 and 550 also shows as 5.
        rewardText.setText(price / 100 + "");    //打赏金额

        if (priceRequired) {
            //价格为必选
            rewardLayout.setVisibility(View.VISIBLE);
            rewardLine.setVisibility(View.VISIBLE);
        } else {
            rewardLayout.setVisibility(View.GONE);
            rewardLine.setVisibility(View.GONE);
        }


        styleRequired = data.style_required;
        // Only the required marker changes here; the style row stays visible whether or not a
        // style is required.
        if (styleRequired) {
            //风格必选
            styleRequiredText.setVisibility(View.VISIBLE);
        } else {
            styleRequiredText.setVisibility(View.INVISIBLE);
        }

        int verifyFactory = data.verify_factory;

        /**
         * is_watermark: 是否开启水印 0：否 1：是
         */
        if (data.is_watermark == 0) {
            // An is_watermark of 0 turns the watermark off; any other value turns it on, with the
            // icon matched to the state.
            watermarkOn = false;
            watermarkImage.setImageResource(R.drawable.category_unselected);
        } else {
            watermarkOn = true;
            watermarkImage.setImageResource(R.drawable.category_selected);
        }
    }


    /**
     * 请求动态权限, 获取当前用户的定位信息
     */
    @PermissionRequest(2001)
    private void requestLocationPermission() {
        // Location needs coarse and fine location, phone state and external storage write; the
        // same set is asked for in requestLocationPickerPermission.
        final String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With every permission granted the fix starts at once; otherwise the tips text is shown
        // and the request uses code 2001, the code named in this method's annotation.
        if (PermissionUtils.hasPermissions(this, permissions)) {
            startLocating();
        } else {
            final String tips = "获取定位需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的位置信息";
            PermissionUtils.requestPermissions(this, tips, 2001, permissions);
        }
    }

    /**
     * 点击定位时,请求动态权限---->如果有权限,跳到定位页面
     */
    @PermissionRequest(2002)
    private void requestLocationPickerPermission() {
        /*检查权限*/
        final String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Same permission set as requestLocationPermission, but success opens the location picker
        // and the request uses code 2002.
        if (PermissionUtils.hasPermissions(this, permissions)) {
            openLocationActivity();
        } else {
            final String tips = "获取定位需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的位置信息";
            PermissionUtils.requestPermissions(this, tips, 2002, permissions);
        }
    }

    private void startLocating() {
        /*获取当前用户的定位信息*/
        final LocationHelper locationHelper = new LocationHelper();
        // The callback stores the coordinates, address, poi name and city code from the fix; these
        // feed the picker intent, the confirm check and the published post.
        locationHelper.startLocation(this, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(AMapLocation aMapLocation) {
                /*存储经纬度*/
                longitude = aMapLocation.getLongitude();
                latitude = aMapLocation.getLatitude();
                address = aMapLocation.getAddress();
                poiName = aMapLocation.getPoiName();
                // An empty poi name leaves the location text as it was rather than blanking it.
                if (!TextUtils.isEmpty(poiName)) {
                    /*显示当前的位置信息*/
                    locationText.setText(poiName);
                }

                // The city code is handed to the location picker; the full position that follows
                // joins address and poi name with a dash, so two empty strings leave just "-",
                // which confirm treats like no position.
                cityCode = aMapLocation.getCityCode();

                /*存储全地址信息*/
                fullPosition = address + "-" + poiName;
                LogUtils.printLong("IssueExtendActivity", "getAdCode()" + aMapLocation.getAdCode());
                LogUtils.printLong("IssueExtendActivity", "getAddress()" + aMapLocation.getAddress());
                LogUtils.printLong("IssueExtendActivity", "getAoiName()" + aMapLocation.getAoiName());
                LogUtils.printLong("IssueExtendActivity", "getCity()" + aMapLocation.getCity());
                LogUtils.printLong("IssueExtendActivity", "getCountry()" + aMapLocation.getCountry());
                LogUtils.printLong("IssueExtendActivity", "getDistrict()" + aMapLocation.getDistrict());
                LogUtils.printLong("IssueExtendActivity", "getPoiName()" + aMapLocation.getPoiName());
                LogUtils.printLong("IssueExtendActivity", "getProvider()" + aMapLocation.getProvider());
                LogUtils.printLong("IssueExtendActivity", "getProvince()" + aMapLocation.getProvince());
                LogUtils.printLong("IssueExtendActivity", "getStreet()" + aMapLocation.getStreet());
                LogUtils.printLong("IssueExtendActivity", "getAccuracy()" + aMapLocation.getAccuracy());
                LogUtils.printLong("IssueExtendActivity", "getLocationDetail()" + aMapLocation.getLocationDetail());
                LogUtils.printLong("IssueExtendActivity", "getStreetNum()" + aMapLocation.getStreetNum());
                LogUtils.printLong("IssueExtendActivity", "getStreetNum()" + aMapLocation.getErrorInfo());
            }
        });
    }

    /**
     * Creates the collections the callbacks rely on, binds every view and sets up the photo grid;
     * rule-dependent values such as limits are only filled later by applyRules.
     */
    private void initViews() {
        gson = new Gson();

        /*实例化多种标签集合*/
        displayedTags = new ArrayList<>();//要显示的标签集合
        allTags = new ArrayList<>(); //所有标签
        indexedStrings = new SparseArray<>();
        stringList = new ArrayList<>();
        cachePath = getCacheDir().getAbsolutePath() + File.separator;

        // The loading dialog uses the same message as the rules dialog, so the switch between them
        // in requestExtendRules looks like a single dialog.
        loadingDialog = DialogHelper.createTipDialog(this, "获取发布规则中...");//请求服务器的加载Dialog

        backImage = (ImageView) findViewTyped(R.id.issue_extend_iv_back);//返回键

        failureText = (TextView) findViewTyped(R.id.issue_extend_tv_failure_tip);//服务器维护文字
        failureImage = (ImageView) findViewTyped(R.id.issue_extend_iv_failure_tip);//服务器维护图片
        contentLayout = (LinearLayout) findViewTyped(R.id.issue_extend_ll_content);//内容区域
        failureLayout = (LinearLayout) findViewTyped(R.id.issue_extend_ll_failure_tip);//服务器维护布局
        // Both the content and failure layouts start hidden; the rule request callbacks show one
        // of them.
        failureLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        categoryLayout = (RelativeLayout) findViewTyped(R.id.issue_extend_rl_category);//品类布局
        categoryLevelOneText = (TextView) findViewTyped(R.id.issue_extend_tv_category_level1);//一级品类文字
        categoryLevelTwoText = (TextView) findViewTyped(R.id.issue_extend_tv_category_level2);//二级品类文字
        skipImage = (ImageView) findViewTyped(R.id.issue_extend_iv_skip);//跳过
        categoryLinkImage = (ImageView) findViewTyped(R.id.issue_extend_iv_category_relevance);//一二级品类关联图标
        categoryRequiredText = (TextView) findViewTyped(R.id.issue_extend_tv_category_necessary);//品类必选
        locationText = (TextView) findViewTyped(R.id.issue_extend_tv_currentlocation);//当前位置
        wordCountText = (TextView) findViewTyped(R.id.issue_extend_tv_word_number);//文字数量/最多可输入数量
        contentEdit = (EditText) findViewTyped(R.id.issue_extend_et_supplement);//内容文字输入
        titleEdit = (EditText) findViewTyped(R.id.issue_extend_et_title);//标题
        rewardLayout = (RelativeLayout) findViewTyped(R.id.issue_extend_rl_reward);//打赏布局
        rewardText = (TextView) findViewTyped(R.id.issue_extend_tv_reward_num);//打赏金额
        rewardLine = findViewTyped(R.id.issue_extend_reward_line);
        classifyGrid = (NoConflictGridView) findViewTyped(R.id.issue_extend_gv_classify);//求标签栏位
        // The adapter is built on displayedTags, which later code changes in place before calling
        // notifyDataSetChanged.
        tagAdapter = new ExtendTagAdapter(this, displayedTags);
        classifyGrid.setAdapter(tagAdapter);
        classifyGroup = (RadioGroup) findViewTyped(R.id.issue_extend_rg_classify);//分类栏位
        advertisementRadio = (RadioButton) findViewTyped(R.id.issue_extend_rb_advertisement);//广告
        exhibitRadio = (RadioButton) findViewTyped(R.id.issue_extend_rb_dealwith_exhibit);//求档口
        newStyleRadio = (RadioButton) findViewTyped(R.id.issue_extend_rb_new_style);//新款
        spotGoodsRadio = (RadioButton) findViewTyped(R.id.issue_extend_rb_spot_goods);//现货
        confirmButton = (Button) findViewTyped(R.id.issue_extend_bt_confirm);//发布广告
        photoLayout = (BGASortableNinePhotoLayout) findViewTyped(R.id.issue_extend_photolayout);//图片上传
        // The plus cell, drag sorting and the delegate callbacks below are enabled before init;
        // the max count here is still 0 until applyRules sets it.
        photoLayout.setIsPlusSwitchOpened(true);   //  默认显示加号
        photoLayout.setIsSortable(true);   //  设置是否允许拖动排序
        photoLayout.setDelegate(this);   //  设置监听
        photoLayout.setMaxItemCount(imageMaxNum);
        photoLayout.init(this);
        if (getIntent() != null) {
            // Images passed in through the EXTRA_SELECTED_IMAGES extra prefill the grid when the
            // screen opens.
            photoLayout.setData(getIntent().getStringArrayListExtra("EXTRA_SELECTED_IMAGES"));
        }

        styleRequiredText = (TextView) findViewTyped(R.id.issue_extend_style_necessary);//风格必选
        styleTitleText = (TextView) findViewTyped(R.id.issue_extend_tv_style_title);//风格标题
        styleText = (TextView) findViewTyped(R.id.issue_extend_tv_style);//风格按钮
        styleLayout = (RelativeLayout) findViewTyped(R.id.issue_extend_rl_style);//风格布局
        watermarkImage = (ImageView) findViewTyped(R.id.issue_extend_iv_img_watermark);//水印图片
        watermarkLayout = (RelativeLayout) findViewTyped(R.id.issue_extend_rl_watermark);
    }

    /**
     * Every listener points at this activity; the touch listener on both text fields lets them
     * scroll their own text inside the page.
     */
    private void setListeners() {
        backImage.setOnClickListener(this);
        failureLayout.setOnClickListener(this);
        titleEdit.addTextChangedListener(this);
        titleEdit.setOnTouchListener(this);
        contentEdit.addTextChangedListener(this);
        contentEdit.setOnTouchListener(this);
        categoryLayout.setOnClickListener(this);
        locationText.setOnClickListener(this);
        classifyGroup.setOnCheckedChangeListener(this);
        tagAdapter.setClickListener(this);
        confirmButton.setOnClickListener(this);
        styleLayout.setOnClickListener(this);        //选择风格
        watermarkLayout.setOnClickListener(this);//开启水印
    }


    /**
     * Nothing is handled when data is null. Category and location results are told apart by the
     * result code the child screens return, the style result by request code 1003, and photo
     * results by RESULT_OK with their own request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (resultCode == ExtraKeys.requestCodeIssue) {
                //一级品类
                categoryOne = (CategoryLevelOneData) data.getSerializableExtra(ExtraKeys.issueCategoryDate);
                //二级品类
                categoryTwo = (CategoryLevelSecondData) data.getSerializableExtra(ExtraKeys.issueCategoryLevel2Date);
                //一级品类位置
                categoryIndex = data.getIntExtra(ExtraKeys.issueCategoryPosition, 0);

                // A chosen first level sets categoryId and hides the required marker and skip
                // icon; none resets categoryId to 0 and shows them again.
                if (categoryOne != null) {
                    categoryLevelOneText.setVisibility(View.VISIBLE);
                    categoryId = categoryOne.id;
                    categoryLevelOneText.setText(categoryOne.product_name);
                    LogUtils.printLong("IssueExtendActivity", categoryOne.product_name);
                    categoryRequiredText.setVisibility(View.GONE);
                    skipImage.setVisibility(View.GONE);
                } else {
                    /**
                     * 品类id
                     */
                    categoryId = 0;
                    categoryLevelOneText.setVisibility(View.GONE);
                    categoryRequiredText.setVisibility(View.VISIBLE);
                    skipImage.setVisibility(View.VISIBLE);
                }

                // A chosen second level sets subCategoryId and uses its post_tag_id to decide
                // which tags to show; every path clears the checked state and resets tagId, so the
                // user must pick a tag again.
                if (categoryTwo != null) {
                    LogUtils.printLong("IssueExtendActivity", categoryTwo.product_name);
                    categoryLinkImage.setVisibility(View.VISIBLE);
                    categoryLevelTwoText.setVisibility(View.VISIBLE);
                    subCategoryId = categoryTwo.id;
                    categoryLevelTwoText.setText(categoryTwo.product_name);
                    categoryRequiredText.setVisibility(View.GONE);
                    skipImage.setVisibility(View.GONE);
                    String postTagsId = categoryTwo.post_tag_id;
                    //如果选择过品类,判断是否有标签筛选他们
                    if (!TextUtils.isEmpty(postTagsId)) {
                        // A post_tag_id of "0", like an empty one, shows every tag.
                        if ("0".equals(postTagsId)) {
                            displayedTags.clear();
                            displayedTags.addAll(allTags);
                            for (ExtendTagsDetailData tag : displayedTags) {
                                tag.isChecked = false;
                            }
                            tagAdapter.notifyDataSetChanged();
                        } else {
                            displayedTags.clear();
                            String[] splits = postTagsId.split(",");
                            //取出选中标签
                            for (String tag : splits) {
                                // post_tag_id lists 1-based positions into allTags, so "1,3" shows
                                // allTags.get(0) and allTags.get(2) in that order.
                                int position = Integer.parseInt(tag) - 1;
                                displayedTags.add(allTags.get(position));
                            }
                            //取消选中效果
                            for (ExtendTagsDetailData tag : displayedTags) {
                                tag.isChecked = false;
                            }
                            tagAdapter.notifyDataSetChanged();
                        }

                    } else {
                        displayedTags.clear();
                        displayedTags.addAll(allTags);
                        for (ExtendTagsDetailData tag : displayedTags) {
                            tag.isChecked = false;
                        }
                        tagAdapter.notifyDataSetChanged();
                    }

                    // The earlier tag may not be in the new set, so the selection is dropped;
                    // selectedTag is left as it was.
                    tagId = 0;

                } else {
                    // With no second level the id goes back to 0 and the link icon and text are
                    // hidden but keep their space.
                    subCategoryId = 0;
                    categoryLinkImage.setVisibility(View.INVISIBLE);
                    categoryLevelTwoText.setText("");
                    categoryLevelTwoText.setVisibility(View.INVISIBLE);
                }

            } else if (resultCode == ExtraKeys.requestCodeIssueRule) {
                /**
                 * 获取位置
                 */
                districtName = data.getStringExtra(ExtraKeys.issueChoosePoiLocation);
                // The picker's poi name replaces the location text, even when it is empty.
                poiName = data.getStringExtra(ExtraKeys.issueChoosePoiName);
                locationText.setText(poiName);
                // Coordinates from the picker are taken only when there is no fix yet, that is
                // both are 0 and fullPosition is empty; after a fix, a new place keeps the fix's
                // coordinates.
                if (longitude == 0 && latitude == 0 && TextUtils.isEmpty(fullPosition)) {
                    /**
                     * 经纬度
                     */
                    longitude = data.getDoubleExtra(ExtraKeys.issueCurrentLongitude, 0);
                    latitude = data.getDoubleExtra(ExtraKeys.issueCurrentLatitude, 0);
                }
                // The picked place overwrites fullPosition as district-poi, replacing any
                // address-poi value from the fix.
                fullPosition = districtName + "-" + poiName;
                LogUtils.printLong("IssueExtendActivity", "所要上传的位置: " + fullPosition + "\n所要上传的经度: " + longitude + "\n所要上传的纬度: " + latitude);
            }
            else if (requestCode == 1003) {
                //风格id
                ProductStyle StyleBean = (ProductStyle) data.getBundleExtra("value").getSerializable(
                        "style");
                // A style name that is empty shows a placeholder label; a style id of 0 resets the
                // text to the prompt in grey, as if no style were chosen.
                if (StyleBean != null) {
                    String styleName = StyleBean.style_name;
                    styleText.setText(TextUtils.isEmpty(styleName) ? "未知风格" : styleName);
                    styleText.setTextColor(getResources().getColor(R.color.issue_demand_tips_text));
                    styleId = StyleBean.style_id;
                    if (styleId == 0) {
                        styleText.setText("选择");
                        styleText.setTextColor(Color.parseColor("#999999"));
                    }
                }

            }


            /**
             * 图片获取上传获取
             */
            if (resultCode == RESULT_OK) {
                // This check is separate from the branches above, so it runs after them; the
                // picker and preview both return the full list of selected images, which replaces
                // the grid data.
                if (requestCode == RC_CHOOSE_PHOTO) {
                    photoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));//获取选择得图片地址集合

                } else if (requestCode == RC_PHOTO_PREVIEW) {//图片放大操作
                    photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back asks before leaving, the rows open pickers, the watermark row toggles, confirm
        // validates and publishes, and the failure layout retries the rule request.
        switch (v.getId()) {
            case R.id.issue_extend_iv_back:
                confirmDiscard();
                break;
            case R.id.issue_extend_rl_category:    //品类选择
                Intent intent = new Intent(IssueExtendActivity.this, IssueCategoryActivity.class);
                intent.putExtra(ExtraKeys.issueCategoryDate, this.categoryOne);    //选中的一级品类
                intent.putExtra(ExtraKeys.issueCategoryPosition, this.categoryIndex);    //选中的一级品类位置
                LogUtils.printLong("IssueExtendActivity", (categoryOne == null) + "");
                // Request code 1001 is sent, but the result is matched on the result code
                // ExtraKeys.requestCodeIssue in onActivityResult.
                startActivityForResult(intent, 1001);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            // The current style id is passed so the picker can mark it; the result comes back
            // under request code 1003.
            case R.id.issue_extend_rl_style:
                //风格选择
                ProStyleChooseActivity.launchForResult(this, styleId, 1003);//风格布局
                break;
            case R.id.issue_extend_rl_watermark:
                // Each click flips watermarkOn and swaps the icon to match the new state.
                if (watermarkOn) {//关闭水印操作
                    watermarkImage.setImageResource(R.drawable.category_unselected);
                    watermarkOn = !watermarkOn;
                } else {//打开水印操作
                    watermarkImage.setImageResource(R.drawable.category_selected);
                    watermarkOn = !watermarkOn;
                }
                break;

            case R.id.issue_extend_tv_currentlocation:
                /*检查权限*/
                requestLocationPickerPermission();
                break;
            // Rapid repeat clicks are dropped, then the trimmed title and content are saved in
            // fields so publishExtend uses the same text that was validated.
            case R.id.issue_extend_bt_confirm:

                //这里表示如果快速点击发布是不可以的
                if (RepeatGuard.isRapidRepeat(R.id.issue_extend_bt_confirm)) {
                    LogUtils.printLong("IssueExtendActivity", "重复点击了");
                    return;
                }
                titleText = this.titleEdit.getText().toString().trim();
                contentText = contentEdit.getText().toString().trim();

                // Checks run in a fixed order of images, title, category, style, content, position
                // and tag; the first one that fails shows its toast and stops, leaving the rest
                // unchecked.
                if (photoLayout.getData().size() == 0 && imageRequired) {
                    ToastUtils.showResource(R.string.issue_extend_lack_image);
                    return;
                }

                if (TextUtils.isEmpty(titleText) && titleRequired) {
                    ToastUtils.showResource(R.string.issue_demand_lack_title);
                    return;
                }

                if (categoryId == 0 && categoryRequired) {
                    ToastUtils.showResource(R.string.issue_extend_lack_category);
                    return;
                }

                if (styleRequired && styleId == 0) {
                    ToastUtils.show("请选择推广对应的风格");
                    return;
                }

                if (TextUtils.isEmpty(contentText) && contentRequired) {
                    ToastUtils.showResource(R.string.issue_extend_lack_content);
                    return;
                }

                // Position is missing only when both coordinates are 0 and fullPosition is "-" or
                // empty; a non-zero coordinate or a named place passes.
                if ((latitude == 0 && longitude == 0 && "-".equals(fullPosition) && positionRequired) ||
                        (latitude == 0 && longitude == 0 && TextUtils.isEmpty(fullPosition) && positionRequired)) {
                    ToastUtils.showResource(R.string.issue_demand_lack_location);
                    return;
                }

                // A tag from either the grid or the radio group sets tagId, so either one meets
                // this check.
                if (tagId == 0 && tagRequired) {
                    ToastUtils.show("请选择推广对应的标签");
                    return;
                }
                //显示Dialog
                submitDialog = DialogHelper.createTipDialog(this, "发布推广中...");
                submitDialog.show();
                submitInProgress = false;
                // With payment required, the balance check decides whether publishExtend
                // runs. Without it, the post is saved and sent directly.
                if (priceRequired) {
                    /*如果该页面需要打赏,先检查余额*/
                    checkGoldBalance();
                } else {
                    publishExtend();
                }
                break;
            // Both layouts are hidden while the rules are fetched again; the callbacks show one of
            // them.
            case R.id.issue_extend_ll_failure_tip:
                failureLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                requestExtendRules();
                break;
        }
    }

    /*检查用户可用余额是否满足需要*/
    private void checkGoldBalance() {
        // A fresh requester fetches the available balance; every path that does not publish
        // dismisses the submit dialog, so confirm can be pressed again.
        final HttpRequester<GetUserAvailableGoldResponseBean> action = new HttpRequester<GetUserAvailableGoldResponseBean>(this);
        action.getForClass(UrlConstants.moneyEffectiveBalance, GetUserAvailableGoldResponseBean.class, "IssueExtendActivity");
        action.setListener(new HttpRequester.ResultCallback<GetUserAvailableGoldResponseBean>() {
            @Override
            public void errorDueToOthers(GetUserAvailableGoldResponseBean resultBean) {
                handleOtherError(resultBean);
            }

            @Override
            public void errorDueToVerify(GetUserAvailableGoldResponseBean resultBean) {
                handleVerifyError(resultBean);
            }

            @Override
            public void success(GetUserAvailableGoldResponseBean resultBean) {
                handleSuccess(resultBean);
            }

            public void handleSuccess(GetUserAvailableGoldResponseBean resultBean) {
                AvailableGoldData availableGoldData = resultBean.data;
                if (availableGoldData != null) {
                    // Pending reward in cents is turned into whole units first; a balance of 10.0
                    // with requiredCost 300 gives 7.0 left, which against a price of 500 (5 after
                    // integer division) is enough, so the post is published.
                    double realPrice = availableGoldData.effective_hhb_balance;
                    //待发项费用以分为单位,换算成元
                    realPrice = realPrice - requiredCost / 100;
                    // With a balance of 6.0 and the same cost, 3.0 is left, less than 5, so the
                    // recharge screen opens and the toast asks for 2.0 more.
                    if (realPrice < price / 100) {
                        submitDialog.dismiss();
                        openRecharge();
                        ToastUtils.show("您还需要" + (price / 100 - realPrice) + "元,请充值");
                    } else {
                        publishExtend();
                    }
                } else {
                    submitDialog.dismiss();
                    ToastUtils.showResource(R.string.request_netword_failure_tips2);
                }
            }

            // Unlike the rule request, a verify error here sends the user to login without
            // clearing the stored token.
            public void handleVerifyError(GetUserAvailableGoldResponseBean resultBean) {
                submitDialog.dismiss();
                LoginStatusChecker.gotoLogin(IssueExtendActivity.this, null);
            }

            public void handleOtherError(GetUserAvailableGoldResponseBean resultBean) {
                submitDialog.dismiss();
                LogUtils.printLong("IssueExtendActivity", resultBean.err_msg);
                ToastUtils.show(resultBean.err_msg);
            }

            @Override
            public void errorDueToNull(String data) {
                submitDialog.dismiss();
                LogUtils.printLong("IssueExtendActivity", data);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // The submit dialog is closed before the toast so confirm can be tried again; the
                // toast text depends on whether any network is available.
                submitDialog.dismiss();
                /*解决网络错误时的界面显示*/
                if (!NetworkStateUtils.isNetworkAvailable(IssueExtendActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("IssueExtendActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Recharge opens as a separate screen; this screen stays, so the user can confirm again after
     * topping up.
     */
    private void openRecharge() {
        Intent intent = new Intent(this, RechargeActivity.class);
        startActivityWithSlide(this, intent);
    }


    /**
     * 标签代码
     *
     * @param position 当前点击标签在标签集合中的位置
     */

    @Override
    public void onItemClick(int position, ExtendTagsDetailData mData) {
        //取出当前选中的标签赋id值给tagId
        if (mData != null) {
            // The clicked tag becomes selectedTag, whose names are used in publishExtend; tags
            // sharing its id are all marked checked and every other shown tag is unchecked.
            tagId = mData.id;
            selectedTag = mData;
            for (ExtendTagsDetailData tag : displayedTags) {
                //只选中当前点击的标签
                if (tag.id == tagId) {
                    tag.isChecked = true;
                } else {
                    tag.isChecked = false;
                }
            }
            tagAdapter.notifyDataSetChanged();
            LogUtils.printLong("IssueExtendActivity", "当前标签id: " + tagId);
        }
    }

    /**
     * Created and shown by loadLocalStatsAndRules and dismissed by requestExtendRules only if
     * still showing.
     */
    private Dialog rulesDialog;

    /**
     * 当点击返回键的时候就会显示是否确认放弃编辑
     */
    private void confirmDiscard() {
        // Only confirming closes the screen; cancel, dismiss and show need no action.
        DialogHelper.createListenerConfirmDialog(this, "温馨提示", "您确认放弃编辑?", new DialogHelper.DialogListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                finishActivityWithSlide(IssueExtendActivity.this);
            }

            @Override
            public void onCancel(Dialog dialog) {

            }

            @Override
            public void onDialogDismissed() {
            }

            @Override
            public void onDialogShown() {
            }
        }).show();
    }


    /**
     * 内外需求的标签点击反应
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each radio maps to a fixed tag id; selectedTag is not set here, so the published tag
        // names fall back to the default unless a grid tag was clicked before.
        switch (checkedId) {
            case R.id.issue_extend_rb_new_style:
                tagId = 1;
                break;
            case R.id.issue_extend_rb_spot_goods:
                tagId = 2;
                break;
            case R.id.issue_extend_rb_advertisement:
                tagId = 4;
                break;
            case R.id.issue_extend_rb_dealwith_exhibit:
                tagId = 3;
                break;
        }
    }

    //打开选择位置页面
    private void openLocationActivity() {
        // The picker gets the shown location text, the coordinates, city code and poi name from
        // the last fix, which are 0 or null when no fix arrived yet; request code 1002 goes out,
        // but the result is matched on its result code.
        String location = this.locationText.getText().toString().trim();
        //传递当前定位信息给位置详情页
        Intent intent = new Intent(this, LocationActivity.class);
        intent.putExtra(ExtraKeys.issueCurrentLocation, location);
        intent.putExtra(ExtraKeys.issueCurrentLongitude, longitude);
        intent.putExtra(ExtraKeys.issueCurrentLatitude, latitude);
        intent.putExtra(ExtraKeys.issueCurrentCityCode, cityCode);
        intent.putExtra(ExtraKeys.issueCurrentPoi, poiName);
        startActivityForResult(intent, 1002);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Only the focused field is checked, since this watcher is shared by both edits and must
        // know which one changed.
        if (titleEdit.isFocused()) {
            if (titleEdit.length() > titleMaxNum) {
                String substring = titleEdit.getText().toString()
                        .substring(0, titleMaxNum);
                // setText fires this watcher again, but the text is now exactly titleMaxNum long,
                // so the second pass stops; with a max of 20 and 23 characters typed, the first 20
                // are kept and the cursor goes to the end.
                titleEdit.setText(substring);
                titleEdit.setSelection(titleMaxNum);
                ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1)
                        + titleMaxNum + getResources().getString(R.string.issue_demand_title_inputing_tips2));
            }
        }
        /**
         * 内容长度超过最大数字
         */
        if (contentEdit.isFocused()) {
            // The same truncation applies to content, and the counter is refreshed both after a
            // cut and on normal typing.
            if (contentEdit.length() > contentMaxNum) {
                String substring = contentEdit.getText().toString()
                        .substring(0, contentMaxNum);//截取数字
                contentEdit.setText(substring);//展示
                contentEdit.setSelection(contentMaxNum);//光标移到末尾
                wordCountText.setText("(" + contentEdit.getText().toString().length() + "/" + contentMaxNum + ")");//显示当前输入的文字量
                ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1)
                        + contentMaxNum + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));
            } else {
                // The counter only changes while content has focus, so text set into it by code
                // without focus is not counted here.
                wordCountText.setText("(" + contentEdit.getText().toString().length() + "/" + contentMaxNum + ")");//显示当前输入的文字量

            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On touch down in either text field the parent is told not to intercept, so dragging
        // scrolls the field's own text; on ACTION_UP the parent may intercept again.
        switch (v.getId()) {
            case R.id.issue_extend_et_title://当按下的是标题EditText的时候
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
            case R.id.issue_extend_et_supplement://当按下的是内容EditText的时候,事件交给EditText处理
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
        }
        // Returning false lets the EditText still handle the touch itself for focus, cursor and
        // its own scrolling.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirm dialog as the back icon, so the screen never closes
        // without asking.
        confirmDiscard();
    }


    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Adding a photo goes through the permission check in openImagePicker before the picker
        // opens.
        openImagePicker();//打开上传图片布局
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Only the grid changes; the image files themselves are left as they are.
        photoLayout.removeItem(position);//当图片删除时传过去位置
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The preview gets the grid's limit and the current list as both the images to show and
        // the selected set, starting at the tapped position; its result returns under
        // RC_PHOTO_PREVIEW.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, photoLayout.getMaxItemCount(), models, models, position, false), RC_PHOTO_PREVIEW);
    }

    /**
     * 动态请求会带上权限
     */
    @PermissionRequest(RC_CHOOSE_PHOTO)
    private void openImagePicker() {
        final String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        // With storage and camera granted the picker opens, limited by the grid's max count and
        // preselecting its current images; otherwise permission is asked with RC_CHOOSE_PHOTO, the
        // code in this method's annotation.
        if (PermissionUtils.hasPermissions(this, permissions)) {
            // Photos taken in the picker go under LansaRex/mine/photo on external storage. The
            // picker's limit and preselection come from the current layout state.
            Intent photoPickerIntent = BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() +
                            File.separator + "LansaRex" + File.separator + "mine" +
                            File.separator + "photo"), photoLayout.getMaxItemCount(), photoLayout.getData(), false);
            startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
        } else {
            final String tips = "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能";
            PermissionUtils.requestPermissions(this, tips, RC_CHOOSE_PHOTO, permissions);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are passed on to the permission helper, which calls back onPermissionsGranted or
        // onPermissionsDenied with the same request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /*交给权限工具处理请求结果*/
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Each known request code gets its own toast; 2001 and 2002 show the same location message,
     * and any other code is ignored.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //拍照权限
        if (requestCode == RC_CHOOSE_PHOTO) {
            Toast.makeText(IssueExtendActivity.this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 2001) {
            Toast.makeText(IssueExtendActivity.this, "您拒绝了「获取定位」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 2002) {
            Toast.makeText(IssueExtendActivity.this, "您拒绝了「获取定位」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    /*组装推广数据,存入数据库并交给后台服务发布*/

    public void publishExtend() {
        // Builds the full post the same way a server item looks, saves it in the local unsent
        // store and hands it to the background service; it runs only after confirm's checks pass.
        UserRecommendBean userRecommendBean = new UserRecommendBean();
        ExtendCommentInfoData voteInfoBean = new ExtendCommentInfoData();
        // Counters and states start at false or 0 for a post not yet published; post id 0 marks it
        // as having no server id.
        voteInfoBean.is_collect_status = false;
        voteInfoBean.is_like_state = false;
        voteInfoBean.is_unlike_state = false;
        voteInfoBean.post_collect_count = 0;
        voteInfoBean.post_id = 0;
        voteInfoBean.post_comments = 0;
        voteInfoBean.post_like_count = 0;
        voteInfoBean.post_share_count = 0;
        voteInfoBean.post_unlike_count = 0;
        voteInfoBean.user_id = UserInfoManager.getUserInfo().user_id;
        voteInfoBean.tag_color = "";

        userRecommendBean.vote_info = voteInfoBean;

        /*设置用户基本信息*/
        UserInfoData userInfoData = UserInfoFactory.buildUserInfoData();
        // The user info from the factory gets an empty verify_factory_list, so the posted copy
        // carries no factory entries.
        userInfoData.verify_factory_list = new ArrayList<>();
        userRecommendBean.user_info = userInfoData;

        /*设置用户的聊天数据*/
        userRecommendBean.user_acc_info = UserInfoFactory.buildImAccountInfo();

        Date dateOld = new Date(); // 创建一个Date对象，获取当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String solidDateTime = sdf.format(dateOld);
        LogUtils.printLong("IssueExtendActivity","格式化后的发布日期："+solidDateTime+" ---- "+solidDateTime.split(" ")[0]);
        // created_date is the part before the space, the yyyy-MM-dd portion, while update_date
        // keeps the full timestamp.
        userRecommendBean.created_date = solidDateTime.split(" ")[0];
        userRecommendBean.update_date = solidDateTime;

        userRecommendBean.id = 0;
        userRecommendBean.factory_mark_date= UserInfoManager.getUserInfo().factory_mark_date;
        userRecommendBean.henghazhi=UserInfoManager.getUserInfo().henghazhi;
        userRecommendBean.isDelete = false;
        // The second-level id is published; the first-level categoryId is only used by the confirm
        // check.
        userRecommendBean.post_category_id = subCategoryId;
        userRecommendBean.post_contents = contentText;
        userRecommendBean.post_position = fullPosition;
        userRecommendBean.post_pos_x = longitude;
        userRecommendBean.post_pos_y = latitude;
        userRecommendBean.post_price = price;
        userRecommendBean.post_tag = tagId;
        // All three tag names come from the grid's selectedTag; when none was clicked the default
        // label is used for each.
        userRecommendBean.tag_name = selectedTag == null ? "广告" : selectedTag.tag_name;
        userRecommendBean.post_tag_name = selectedTag == null ? "广告" : selectedTag.tag_name;
        userRecommendBean.post_tag_nickname = selectedTag == null ? "广告" : selectedTag.tag_nickname;
        // The first grid image is the thumbnail, or an empty string when there are no images.
        userRecommendBean.post_thumb_url = photoLayout.getData().size() == 0 ? "" : photoLayout.getData().get(0);
        userRecommendBean.post_title = titleText;
        userRecommendBean.user_id = UserInfoManager.getUserInfo().user_id;
        userRecommendBean.image_width = imageWidth;
        userRecommendBean.image_height = imageHeight;

        userRecommendBean.is_friend = 0;
        userRecommendBean.tag_color = "#FFA200";
        userRecommendBean.isContact = false;
        userRecommendBean.is_verify_factory = UserInfoManager.getUserInfo().is_verify != 0;
        userRecommendBean.verify_factory_list = new ArrayList<>();
        userRecommendBean.product_id = 0;
        userRecommendBean.sending = 0;
        // reward and post_price are both the rule price in cents, 0 while free chances remain.
        userRecommendBean.reward = price;


        userRecommendBean.image_list = photoLayout.getData();
        userRecommendBean.factory_image = new ArrayList<>();
        FactoryProductBean bean = null;
        // Each image gets a factory entry with amount "0" and an empty factory url, in the same
        // order as image_list.
        for (int i = 0; i < userRecommendBean.image_list.size(); i++) {
            bean = new FactoryProductBean();
            bean.amount = "0";
            bean.factory_url = "";
            bean.image_url = photoLayout.getData().get(i);
            userRecommendBean.factory_image.add(bean);
        }
        //日期显示
        userRecommendBean.duration_date = new HashMap<>();
        // The post shows "today" as its duration, with month and year left empty.
        userRecommendBean.duration_date.put("day", "今天");
        userRecommendBean.duration_date.put("month", "");
        userRecommendBean.duration_date.put("year", "");

        /**
         * 风格id
         */
        userRecommendBean.style_id = styleId + "";
        /**
         * 水印开启
         */
        userRecommendBean.is_watermark = (watermarkOn ? 1 : 0) + "";

        // The row id returned by the insert is stored on the bean, so the service gets a copy that
        // knows its local row.
        userRecommendBean.extend_db_id = new UnsendExtendDaoImpl(this).insert(userRecommendBean);
        LogUtils.printLong("IssueExtendActivity", "上传成功,这条新插入的数据的id是: " + userRecommendBean.extend_db_id);
        /*启动后台服务发布推广*/
        Intent intent = new Intent(this, IssueIntentService.class);
        // The service is started with the issue action and the bean as an extra; this screen does
        // not wait for it to finish.
        intent.setAction(ActionKeys.issueExtendServiceAction);
        intent.putExtra(ExtraKeys.issueExtendBeanKey, userRecommendBean);
        startService(intent);

        //延时后关闭dialog,提示成功并跳转到推广列表
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker thread waits 2668 ms before returning to the UI thread, keeping the
                // submit dialog on screen for that long.
                SystemClock.sleep(2668);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The dialog is dismissed only if still showing, since this runs after the
                        // delay and it may already be gone.
                        if (submitDialog != null && submitDialog.isShowing()) {
                            submitDialog.dismiss();
                        }
                        ToastUtils.showLongAt("提交推广数据成功!\n您可以前往\"我的推广\"查看", Gravity.CENTER, 0, 0);
                        ToastUtils.cancel();
                        // recommendUsers is null when that request failed or had not returned by
                        // now; the list screen receives it as it is.
                        UserRecommendListActivity.startWithRecommends(IssueExtendActivity.this, UserInfoManager.getUserInfo(), recommendUsers);
                        // finish closes this screen after the list screen is started, so back from
                        // the list does not return to the form.
                        finish();
                    }
                });
            }
        }).start();

    }


}
