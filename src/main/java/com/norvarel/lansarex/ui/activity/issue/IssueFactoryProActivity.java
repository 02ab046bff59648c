/*
 * Drives one screen that either creates a new factory product or edits an existing one, chosen by
 * the product id and intent action that start puts on the intent. onCreate wires the views and
 * calls loadRules, whose response fills the rule fields (length caps, price range, required flags,
 * counts), the tag, scene, style and contact lists and, in edit mode, the product's current
 * values. Photo, category, style, scene and keyword pickers report back through onActivityResult
 * into shared fields. Confirm checks those fields against the rules, uploads any photos with a
 * fetched token, then submitProduct posts the whole form; delete posts the ids after a confirm
 * dialog.
 */
package com.norvarel.lansarex.ui.activity.issue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.QiniuUploadHelper;
import com.norvarel.lansarex.net.bean.ProductStyle;
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.category.CategoryLevelSecondData;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.extend.ExtendTagsDetailData;
import com.norvarel.lansarex.net.bean.factory.FactoryProKeywordData;
import com.norvarel.lansarex.net.bean.factory.FactoryServantsDetailData;
import com.norvarel.lansarex.net.bean.factory.IssueProductRuleDataNew;
import com.norvarel.lansarex.net.bean.factory.submit.ProductUploadData;
import com.norvarel.lansarex.net.bean.factory.submit.ShopItemIds;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.ProStyleChooseActivity;
import com.norvarel.lansarex.ui.adapter.ExtendTagAdapter;
import com.norvarel.lansarex.ui.adapter.factory.ShowServantRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.NumberButton;
import com.norvarel.lansarex.ui.custom.gridview.NoConflictGridView;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.popupTip.TipPopupWindow;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
import com.norvarel.photopicker.activity.BGAPhotoPickerPreviewActivity;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The activity is its own listener for text changes, clicks, touches, tag clicks, permission
 * results and photo-grid events, so one method of each kind serves several views and tells them
 * apart by view id or by which field has focus.
 */
public class IssueFactoryProActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener,
        ExtendTagAdapter.OnTagClickListener, PermissionUtils.PermissionCallback,BGASortableNinePhotoLayout.Delegate {
    /**
     * The plain labels take their wording from the rules, and each *Necessary view is a
     * required-field marker that applyRules shows or hides from the matching flag.
     */
    private TextView tvPageTitle, tvTitle, tvType, tvTag, tvPrice, tvTitleNecessary, tvTypeNecessary, tvPriceNecessary, tvTagNecessary;
    private EditText etTitle, etType, etPrice, etSupplement;
    private NoConflictGridView gvClassify;
    private Button btConfirm;
    private TextView tvDelete;
    private BGASortableNinePhotoLayout photoLayout;
    private RecyclerView rvContactList;
    /**
     * Its count is sent as the stock number; applyRules sets its minimum to 0, and
     * afterTextChanged enables or disables its buttons depending on whether the price text parses.
     */
    private NumberButton nbInventory;  //商品数量
    private MultipleStatusView statusView;
    private CheckBox cbRecommend; //是否推荐
    private TextView tvRecommendResult;
    /**
     * Compared with ActionKeys.editProductAction to pick edit mode: page title, button text,
     * visible delete link, filling of product data and the success toast all follow from it.
     */
    private String action;
    /**
     * Holds -1 when the intent carries no product id; loadRules then omits item_id and
     * submitProduct sends 0 in its place.
     */
    private int itemId;   //商品ID
    private int shopId;
    private ImageView ivBack; //返回
    /**
     * One Gson instance serializes the ActionRequest bodies for both delete and submit.
     */
    private Gson gson;
    private ShowServantRvAdapter servantAdapter;

    /**
     * The uploader is configured in bindListeners; its success callback is the only path that
     * submits a form that has photos.
     */
    private QiniuUploadHelper imageUploader;
    /**
     * This map and the list below are kept as fields and handed to the uploader on every attempt,
     * so they persist between attempts; uploadedImageList is what submitProduct sends as the
     * product images, and clearUploadCacheIfEmpty empties both only when the photo grid is empty.
     */
    private SparseArray<String> uploadedImageMap;
    private ArrayList<String> uploadedImageList;
    /**
     * Neither back nor an outside touch cancels it, so it stays up until the uploader reports
     * success or failure and dismisses it.
     */
    private Dialog loadingDialog;
    private String cacheDirPath;//缓存图片存储路径

    ///商品名称最大长度
    private int itemNameLen;
    /**
     * From here down to scenePrompt every value is written only by applyRules; until the rules
     * load, the ints are 0 and the flags false, so validation and the length caps in
     * afterTextChanged depend on loadRules having succeeded.
     */
    private int itemModelLen;
    private int itemAmountMin;
    private int itemAmountMax;
    private int contentMaxNum;
    private int imageNum;//图片数量
    private int contentMinNum;
    private String itemNameDefault;
    private String itemModelDefault;
    private String itemAmountDefault;
    private String contentPlaceholder;
    /**
     * 0 means no tag is chosen; set by onItemClick or from the edited product, and checked against
     * itemTagRequired on confirm.
     */
    private int tagId;
    private boolean itemNameRequired;
    private boolean itemModelRequired;
    private boolean itemAmountRequired;
    private boolean contentRequired;
    private boolean imageRequired;
    private boolean itemTagRequired;
    private String servantPrompt;
    private String scenePrompt;

    //  输入区
    private String titleText;
    /**
     * These text fields and titleText are trimmed snapshots taken when confirm is tapped;
     * submitProduct reads them, possibly later from the upload callback, rather than reading the
     * inputs again.
     */
    private String modelText;
    private String priceText;
    private String subTitleText;

    /**
     * Kept so the category row can pass the last level-one choice, together with categoryExtra,
     * back into the category picker.
     */
    private CategoryLevelOneData categoryLevelOne;
    private CategoryLevelSecondData categoryLevelTwo;


    private int categoryLevel1Id;
    /**
     * The only category value checked on confirm: 0 blocks submission; it comes from the product's
     * lv3 cat_id when editing or from the picker's level-two id.
     */
    private int categoryLevel2Id;
    private int categoryExtra; //一级分类位置
    private int parentCategoryId;
    private int parentCategoryPosition;
    /**
     * 0 is treated as no style: onActivityResult shows the grey placeholder text for it.
     */
    private int styleId;
    private boolean styleMark;//风格必填标志

    //相关分类
    private TextView tvCategoryLevel1;
    private TextView tvCategoryLevel2;
    private TextView tvWordNumber;   //字数显示
    private ImageView ivCategoryRelevance;
    private ImageView ivSkip;
    private RelativeLayout rlCategory; //相关分类
    private TextView tvCategoryNecessary;
    private TextView tvStyle;
    private TextView tvStyleNecessary;
    private TextView tvStyleTitle;//风格提示
    private RelativeLayout rlStyle;


    //位置
    private TextView tvCurrentLocation;
    private String shopFullAddress; //工厂位置

    private ImageView ivWatermark; //水印
    /**
     * Starts true; the watermark row flips it and swaps the icon to match.
     */
    private boolean watermarkOn = true;
    private RelativeLayout rlWatermark;

    private ExtendTagAdapter tagAdapter;      //商品标签列表适配器

    private RelativeLayout rlScene;    //适用场景页
    private TextView tvSceneRequiredMark, tvSceneNecessary, tvSceneContent, keywordNecessary;

    /**
     * Ids parallel to selectedScenes; the required-scene check and the submitted data both use
     * this id list.
     */
    private ArrayList<Integer> selectedSceneIds;//选择的场景ID
    private ArrayList<IssueProductRuleDataNew.SceneDetailData> selectedScenes;  //已选择的场景
    private ArrayList<IssueProductRuleDataNew.SceneDetailData> sceneList; 
    private ArrayList<Integer> selectedServantIds;

    private boolean enabledFlag = true;
    private boolean keywordRequired;
    /**
     * A value of 0 or below means no cap: refreshKeywordAddButton then always keeps the add
     * button.
     */
    private int keywordMaxNum = 0;
    private int keywordWordMaxNum;
    private FlexboxLayout keywordLayout;
    private View addKeywordView;
    /**
     * Mirrors keywords name for name; both are rebuilt by fillKeywords and trimmed by each chip's
     * delete icon, and the names are what is sent and counted against keywordMaxNum.
     */
    private ArrayList<String> keywordNames;//关键字名
    private ArrayList<FactoryProKeywordData.ProKeywordDetailData> keywords;
    /**
     * The full contact list from the rule response; markServantSelection flags the chosen ones,
     * and the contact dialog reads and rewrites it in place.
     */
    private ArrayList<FactoryServantsDetailData> servantList;  //全部联系人列表
    private boolean sceneRequired; //场景必选
    private boolean pendingAction = false;
    /**
     * 3 is only the value before the rules load; applyRules overwrites it with scene_max_num.
     */
    private int  sceneMaxNum = 3;
    private int sortId;
    private List<ExtendTagsDetailData> tagList;
    private ArrayList<ProductStyle> styleList; //风格
    /**
     * Puts the shop and product ids on the intent; the action is set only when non-empty, so a
     * null or empty action opens the screen in create mode.
     */
    public static void start(Context context, int shopId, int productId, String action) {
        Intent intent = new Intent(context, IssueFactoryProActivity.class);
        intent.putExtra(ExtraKeys.factoryId, shopId);
        intent.putExtra(ExtraKeys.factoryProductId, productId);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        // overridePendingTransition exists only on Activity, so other contexts start the screen
        // without the slide animation.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_factory_pro);
        Intent intent = getIntent();
        action = intent.getAction();
        shopId = intent.getIntExtra(ExtraKeys.factoryId, 0);
        // The -1 default marks a new product for loadRules and submitProduct.
        itemId = intent.getIntExtra(ExtraKeys.factoryProductId, -1);
        LogUtils.infoInt("IssueProductActivity", itemId);
        initViews();
        loadRules();

        bindListeners();

    }

    private void initViews() {
        // Collections and helpers are created before any view is found because later steps such as
        // the tag adapter need tagList to exist.
        gson = new Gson();
        imageUploader = new QiniuUploadHelper(this);
        uploadedImageMap = new SparseArray<>();
        uploadedImageList = new ArrayList<>();
        // Shown by fetchUploadToken right before the upload starts and dismissed by the uploader
        // callbacks.
        loadingDialog = DialogHelper.createLoadingDialog(this, "正在上传图片中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        tagList = new ArrayList<>();
        selectedServantIds = new ArrayList<>();
        cacheDirPath = getCacheDir().getAbsolutePath() + File.separator;
        selectedSceneIds = new ArrayList<>();  //存入被选中的那个的ID

        keywordNames = new ArrayList<String>();
        keywords = new ArrayList<FactoryProKeywordData.ProKeywordDetailData>();


        ivBack = findViewTyped(R.id.issue_product_iv_back);
        tvPageTitle = findViewTyped(R.id.issue_product_tv_page_title);
        tvTitle = findViewTyped(R.id.issue_product_tv_title);
        tvType = findViewTyped(R.id.issue_product_tv_type);
        tvTag = findViewTyped(R.id.issue_product_tv_tag);
        tvPrice = findViewTyped(R.id.issue_product_tv_price);
        tvTitleNecessary = findViewTyped(R.id.issue_product_title_necessary);
        tvTypeNecessary = findViewTyped(R.id.issue_product_type_necessary);
        tvPriceNecessary = findViewTyped(R.id.issue_product_price_necessary);
        tvTagNecessary = findViewTyped(R.id.issue_product_tag_necessary);
        etTitle = findViewTyped(R.id.issue_product_et_title);
        etType = findViewTyped(R.id.issue_product_et_type);
        etPrice = findViewTyped(R.id.issue_product_et_price);
        gvClassify = findViewTyped(R.id.issue_product_gv_classify);
        // The adapter wraps tagList itself, the same list setTags clears and refills, so
        // notifyDataSetChanged is enough to show new tags.
        tagAdapter = new ExtendTagAdapter(this, tagList); //标签适配器
        gvClassify.setAdapter(tagAdapter);
        photoLayout = findViewTyped(R.id.issue_product_photolayout);
        btConfirm = findViewTyped(R.id.issue_product_bt_confirm);
        tvDelete = findViewTyped(R.id.issue_product_tv_delete);
        ivContactTip = findViewTyped(R.id.issue_product_contact_tip);
        tvContactTitle = findViewTyped(R.id.issue_product_contact_title);
        tvContactEdit = findViewTyped(R.id.issue_product_contact_edit);
        rvContactList = findViewTyped(R.id.issue_product_contact_list);
        nbInventory = findViewTyped(R.id.issue_product_nb_inventory);

        // The page shows the chosen contacts in a list that does not scroll on its own; nested
        // scrolling is off so the surrounding page scrolls it.
        RecyclerView.LayoutManager contactLayoutManager = new FullyLinearLayoutManager(this);
        rvContactList.setLayoutManager(contactLayoutManager);
        rvContactList.setNestedScrollingEnabled(false);
        // MODE_DETAIL adapter starts empty and is filled by setServants; the load-more footer is
        // disabled and given zero height because the list arrives complete.
        servantAdapter = new ShowServantRvAdapter(rvContactList, new ArrayList<FactoryServantsDetailData>(), this, ShowServantRvAdapter.MODE_DETAIL);
        rvContactList.setAdapter(servantAdapter);
        servantAdapter.setLoadMoreEnabled(false);
        servantAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0; //隐藏底部布局
        servantAdapter.getLoadMoreHelper().hideView();
        ivCategoryRelevance = findViewTyped(R.id.issue_product_iv_category_relevance);
        ivSkip = findViewTyped(R.id.issue_product_iv_skip);
        tvCategoryLevel1 = findViewTyped(R.id.issue_product_tv_category_level1);
        tvCategoryLevel2 = findViewTyped(R.id.issue_product_tv_category_level2);
        tvWordNumber = findViewTyped(R.id.issue_product_tv_word_number);
        etSupplement = findViewTyped(R.id.issue_product_et_supplement);
        rlCategory = findViewTyped(R.id.issue_product_rl_category);
        tvCategoryNecessary = findViewTyped(R.id.issue_product_tv_category_necessary);
        tvStyle = findViewTyped(R.id.issue_product_tv_style);
        tvStyleNecessary = findViewTyped(R.id.issue_product_style_necessary);
        tvStyleTitle = findViewTyped(R.id.issue_product_tv_style_title);
        rlStyle = findViewTyped(R.id.issue_product_rl_style);
        tvCurrentLocation = findViewTyped(R.id.issue_product_tv_currentlocation);
        ivWatermark = findViewTyped(R.id.issue_product_iv_img_watermark);
        rlWatermark = findViewTyped(R.id.issue_product_rl_watermark);
        statusView = findViewTyped(R.id.issue_pro_status_view);
        tvRecommendResult = findViewTyped(R.id.issue_pro_tv_set_recommend_result);
        cbRecommend = findViewTyped(R.id.issue_pro_cb_set_recommend);
        rlScene = findViewTyped(R.id.issue_product_rl_scene); //适用场景
        tvSceneRequiredMark = findViewTyped(R.id.issue_product_scene_necessary);
        tvSceneNecessary = findViewTyped(R.id.issue_product_tv_scene_necessary);
        tvSceneContent = findViewTyped(R.id.issue_product_tv_scene_content);
        keywordNecessary = findViewTyped(R.id.issue_product_keyword_necessary);
        keywordLayout = findViewTyped(R.id.issue_product_keyword_layout);
        // Edit mode depends only on the action string; the product id alone does not switch it.
        if (ActionKeys.editProductAction.equals(action)) {
            tvPageTitle.setText(getResources().getString(R.string.edit_product_text));
            btConfirm.setText(getResources().getString(R.string.edit_product_confirm_text));
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvPageTitle.setText(getResources().getString(R.string.issue_product_text));
            btConfirm.setText(getResources().getString(R.string.issue_product_confirm_text));
            tvDelete.setVisibility(View.GONE);
        }
    }

    //创建添加关键字按钮
    private void createAddKeywordView() {
        // Reuses the keyword chip layout with its delete icon made invisible, which keeps its
        // space, and the text cleared under a plus background; kept in a field so
        // refreshKeywordAddButton can find it by indexOfChild and add or remove it.
        addKeywordView = View.inflate(this, R.layout.item_pro_keyword_selected, null);//添加关键字视图
        RelativeLayout rlAddKeyword = addKeywordView.findViewById(R.id.item_keyword_rl_content);
        TextView tvAddKeyword = addKeywordView.findViewById(R.id.item_keyword_tv_content);

        ImageView ivDeleteKeyword = addKeywordView.findViewById(R.id.item_keyword_iv_delete);
        ivDeleteKeyword.setVisibility(View.INVISIBLE);

        tvAddKeyword.setText("");
        tvAddKeyword.setBackground(getResources().getDrawable(R.drawable.icon_add));
        rlAddKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current names and chips, the product id and the per-keyword length
                // cap; the new list comes back under result code 11404 and is handled in
                // onActivityResult.
                AddProKeywordActivity.start(IssueFactoryProActivity.this, keywordNames, itemId, keywords, keywordWordMaxNum);
            }
        });
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        // One watcher is shared by the title, model, supplement and price fields; afterTextChanged
        // uses focus to decide which field is being edited.
        etTitle.addTextChangedListener(this);
        etType.addTextChangedListener(this);
        tagAdapter.setClickListener(this);  //标签类型绑定监听器
        etSupplement.addTextChangedListener(this);  //附加内容
        // The touch listener lets the multi-line supplement field scroll its own text inside the
        // scrolling page.
        etSupplement.setOnTouchListener(this);   //touch事件
        rlCategory.setOnClickListener(this);  //分类
        rlStyle.setOnClickListener(this);  //风格
        rlScene.setOnClickListener(this);
        tvCurrentLocation.setOnClickListener(this);  //工厂位置
        ivContactTip.setOnClickListener(this);  //联系人提示按钮
        tvContactEdit.setOnClickListener(this); //编辑联系人按钮
        etPrice.addTextChangedListener(this);
        rlWatermark.setOnClickListener(this);
        // Retry reruns the whole rule load, including the loading state.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRules();
            }
        });

        // Upload success hands off to submitProduct; failure cancels the upload and leaves the
        // form as it was, so confirm can be tapped again.
        imageUploader.setListener(new QiniuUploadHelper.UploadCallback() { //上传图片
            @Override
            public void onSuccess(boolean allUploaded, SparseArray<String> uploadingMap, ArrayList<String> uploadedImages) {
                loadingDialog.dismiss();
                submitProduct();
                LogUtils.printLong("IssueProductActivity", "图片已经全部上传过了,直接上传");
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                imageUploader.cancel();
            }
        });

        // The label next to the checkbox tracks its state, including changes made in code by
        // applyRules and fillProductInfo.
        cbRecommend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvRecommendResult.setText("已推荐");
                } else {
                    tvRecommendResult.setText("未推荐");
                }
            }
        });

    }

    /**
     * Shows the loading state, then sends a GET to the item rule endpoint with shop_id and, when
     * editing, item_id; handleSuccess turns the response into the form.
     */
    private void loadRules() {
        statusView.showLoading();
        final Type type = new TypeToken<BaseResponseBean<IssueProductRuleDataNew>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        // Concatenating with an empty string turns the int ids into the string values the params
        // map needs.
        params.put("shop_id", "" + shopId);
        if (itemId != -1) {
            params.put("item_id", "" + itemId);//编辑时的商品ID
        }
        HttpRequests.getWithParams(this, UrlConstants.itemRule, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean<IssueProductRuleDataNew>) o, call, response);
            }

            // The order of these steps matters. setTags runs before fillProductInfo so the
            // product's tag can be found in tagList. applyRules runs before it so contentMaxNum is
            // known for the word counter and recommend/scenes can override the defaults.
            // setServants fills selectedServantIds before markServantSelection reads them.
            // createAddKeywordView runs before fillKeywords. A response without item_rule shows the
            // empty view, even if other data came back.
            public void handleSuccess(BaseResponseBean<IssueProductRuleDataNew> data, Call call, Response response) {
                IssueProductRuleDataNew result = data.data;
                // Only item_rule decides between the form and the empty view; the other lists may
                // be null and are handled by the methods they are passed to.
                if (result != null && result.item_rule != null) {
                    IssueProductRuleDataNew.ProInfoData proInfoData = result.item_info;  //商品设置信息
                    ArrayList<FactoryServantsDetailData> allServants = result.servant_list; //联系人列表
                    ArrayList<ExtendTagsDetailData> tags = result.tag_list;   //商品规则标签
                    ArrayList<FactoryServantsDetailData> servants = result.servants;   //已经选择的联系人

                    sceneList = result.scene_list; //场景分类列表
                    setTags(tags);   //设置标签分类
                    applyRules(result.item_rule);       //应用规则
                    setServants(servants);
                    markServantSelection(allServants);  //标记被选中的联系人
                    createAddKeywordView();
                    // Passing null clears the chips and both keyword lists and leaves only the add
                    // button; in edit mode fillProductInfo then calls it again with the product's
                    // keywords.
                    fillKeywords(null);
                    if (ActionKeys.editProductAction.equals(action) && proInfoData != null) {
                        fillProductInfo(proInfoData); //填充商品信息
                    }
                    LogUtils.printLong("IssueProductActivity", "-    -" + (proInfoData == null));
                    // The style list is only stored here and later handed to the style picker from
                    // the style row.
                    styleList = result.style_list;
                    shopFullAddress = result.shop_full_addr;//工厂位置
                    // A missing address shows as blank text instead of the literal null.
                    tvCurrentLocation.setText(TextUtils.isEmpty(shopFullAddress) ? "" : shopFullAddress);
                    statusView.showContent();
                } else {
                    statusView.showEmpty();
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("IssueProductActivity", e.getLocalizedMessage());
                // Without a network the no-network view is shown; otherwise the server's message
                // is toasted and the error view is shown, both with the retry button wired in
                // bindListeners.
                if (!NetworkStateUtils.isNetworkAvailable(IssueFactoryProActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    LogUtils.printLong("IssueProductActivity", "请求失败" + e);
                    ToastUtils.show(e.getError().getMessage());
                    statusView.showError();
                }
            }
        });
    }

    //商品信息显示
    private void fillProductInfo(IssueProductRuleDataNew.ProInfoData proInfoData) {
        // Copies the edited product into the form; it runs after applyRules, so whatever it sets
        // replaces the rule defaults.
        String itemName = proInfoData.title;
        // Setting text here fires afterTextChanged, but its focus checks keep unfocused fields
        // from being truncated or toasted.
        etTitle.setText(TextUtils.isEmpty(itemName) ? "" : itemName);

        String itemModel = proInfoData.model; //产品型号
        etType.setText(TextUtils.isEmpty(itemModel) ? "" : itemModel);

        String itemAmount = proInfoData.price;            //产品价格
        etPrice.setText(TextUtils.isEmpty(itemAmount) ? "" : itemAmount);

        // The stored stock count becomes the starting value of the number button.
        nbInventory.setCount(proInfoData.realStore);

        etSupplement.setText(proInfoData.sub_title);
        // The counter is set by hand because afterTextChanged only updates it while the supplement
        // field has focus; with contentMaxNum 200 and a 35-character text it shows "(35/200)".
        tvWordNumber.setText("(" + etSupplement.getText().toString().length() + "/" + contentMaxNum + ")");

        ExtendTagsDetailData selectedTag = proInfoData.tag;
        // Matching is by tag_id against tagList, which setTags has already filled; the matching
        // tag is checked and its id becomes tagId.
        if (selectedTag != null) {  //设置选择的ID
            for (ExtendTagsDetailData tag : tagList) {
                if (tag.tag_id == selectedTag.tag_id) {
                    tag.isChecked = true;
                    tagId = tag.tag_id;

                }
            }
            tagAdapter.notifyDataSetChanged();
        }

        ArrayList<String> images = proInfoData.images;  //产品图片列表
        ArrayList<String> tempImages = new ArrayList<>();
        // Each server image URL gets the ?imageslim suffix before it goes into the grid; a null or
        // empty list yields an empty grid.
        if (images != null && images.size() != 0) {
            for (String image : images) {
                tempImages.add(image + "?imageslim");
            }
        }
        // Replaces the grid contents, including any images seeded from the intent in applyRules.
        photoLayout.setData(tempImages);

        IssueProductRuleDataNew.CategoryData productCategory = proInfoData.category; //产品分类
        // Three display cases: both names empty shows the required hint and arrow; only the lv2
        // name empty shows just the lv3 name; otherwise both names with the link icon. No category
        // at all falls back to the same state as two empty names.
        if (productCategory != null) {
            IssueProductRuleDataNew.CategoryDetailData levelOne = productCategory.lv2;//level 2
            IssueProductRuleDataNew.CategoryDetailData levelTwo = productCategory.lv3;//level 3 显示level 3 的分类
            String category1 = levelOne.cat_name;
            String category2 = levelTwo.cat_name;
            // Only the lv3 id is stored, since categoryLevel2Id is the value submitProduct and the
            // confirm check use.
            categoryLevel2Id = levelTwo.cat_id;//内部ID
            tvCategoryLevel1.setText(category1);
            tvCategoryLevel2.setText(category2);
            if (TextUtils.isEmpty(category1) && TextUtils.isEmpty(category2)) {
                ivSkip.setVisibility(View.VISIBLE);
                tvCategoryNecessary.setVisibility(View.VISIBLE);
                tvCategoryLevel2.setVisibility(View.GONE);
                tvCategoryLevel1.setVisibility(View.GONE);
                ivCategoryRelevance.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(category1)) {
                ivSkip.setVisibility(View.GONE);
                tvCategoryNecessary.setVisibility(View.GONE);
                tvCategoryLevel2.setVisibility(View.VISIBLE);
                tvCategoryLevel1.setVisibility(View.GONE);
                ivCategoryRelevance.setVisibility(View.GONE);
            } else {
                ivSkip.setVisibility(View.GONE);
                tvCategoryNecessary.setVisibility(View.GONE);
                tvCategoryLevel2.setVisibility(View.VISIBLE);
                tvCategoryLevel1.setVisibility(View.VISIBLE);
                ivCategoryRelevance.setVisibility(View.VISIBLE);
            }
        } else {
            ivSkip.setVisibility(View.VISIBLE);
            tvCategoryNecessary.setVisibility(View.VISIBLE);
            tvCategoryLevel2.setVisibility(View.GONE);
            tvCategoryLevel1.setVisibility(View.GONE);
            ivCategoryRelevance.setVisibility(View.GONE);
        }

        ProductStyle proStyle = proInfoData.style;
        if (proStyle != null) {
            String category = proStyle.style_name;
            int id = proStyle.style_id;
            // An empty style name shows the choose placeholder, but the style id is stored either
            // way.
            tvStyle.setText(TextUtils.isEmpty(category) ? "选择" : category);
            tvStyle.setTextColor(getResources().getColor(R.color.text_color_333333));
            styleId = id;
        }
        //是否推荐
        if (proInfoData.is_showcase == 0) {
            // The product's own recommend flag replaces the default that applyRules set from
            // is_showcase_default.
            cbRecommend.setChecked(false);
            tvRecommendResult.setText("未推荐");
        } else {
            cbRecommend.setChecked(true);
            tvRecommendResult.setText("已推荐");
        }

        //场景
        selectedScenes = proInfoData.scenes;
        // The product's scene objects and ids replace the current selection, and the scene text is
        // shown in place of the required hint.
        selectedSceneIds = proInfoData.scenes_id;
        tvSceneContent.setText(proInfoData.scenes_str);
        tvSceneContent.setVisibility(View.VISIBLE);
        tvSceneNecessary.setVisibility(View.GONE);

        // Rebuilds the keyword chips from the product, replacing the empty set made by
        // handleSuccess.
        fillKeywords(proInfoData.item_keyword); //关键字添加
    }

    //填充关键字组件
    private void fillKeywords(ArrayList<FactoryProKeywordData.ProKeywordDetailData> itemKeyword) {
        // removeAllViews also drops the add button; refreshKeywordAddButton re-adds it at the end,
        // so it always sits after the chips.
        keywordLayout.removeAllViews(); //先删除所有的Views
        keywords.clear();
        keywordNames.clear();

        if (itemKeyword != null && itemKeyword.size() != 0) {
            for (int i = 0; i < itemKeyword.size(); i++) {
                final FactoryProKeywordData.ProKeywordDetailData selectedKeyword = itemKeyword.get(i);
                final View keywordView = View.inflate(this, R.layout.item_pro_keyword_selected, null);
                // Each chip view is tagged with its keyword name.
                keywordView.setTag(selectedKeyword.keyword_name);
                TextView tvKeywordName = keywordView.findViewById(R.id.item_keyword_tv_content);
                ImageView ivDelete = keywordView.findViewById(R.id.item_keyword_iv_delete);
                tvKeywordName.setText(selectedKeyword.keyword_name);
                ivDelete.setVisibility(View.VISIBLE);
                // The delete icon removes that exact keyword object, the first equal name and the
                // chip view, then refreshes the add button because the count may now be under the
                // cap again.
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        keywords.remove(selectedKeyword);
                        keywordNames.remove(selectedKeyword.keyword_name);
                        keywordLayout.removeView(keywordView);
                        refreshKeywordAddButton();
                    }
                });
                keywordLayout.addView(keywordView);
                keywords.add(itemKeyword.get(i));
                keywordNames.add(itemKeyword.get(i).keyword_name);
            }
        }
        refreshKeywordAddButton();
    }

    /**
     * Keeps the add button present exactly while more keywords are allowed. Example with
     * keywordMaxNum 3: three names removes it; deleting one leaves 2 < 3, indexOfChild returns -1
     * and it is added back at the end.
     */
    private void refreshKeywordAddButton() {
        int index = keywordLayout.indexOfChild(addKeywordView);
        if (keywordMaxNum <= 0) {
            if (index == -1) {
                keywordLayout.addView(addKeywordView);
            }
        } else {
            if (keywordNames.size() < keywordMaxNum) {
                if (index == -1) {
                    keywordLayout.addView(addKeywordView);
                }
            } else {
                keywordLayout.removeView(addKeywordView);
            }
        }
    }

    /**
     * Clears before filling so a second successful load does not duplicate tags; a null list
     * leaves the grid empty.
     */
    private void setTags(List<ExtendTagsDetailData> tags) { //设置标签
        tagList.clear();
        if (tags != null) {
            tagList.addAll(tags);
        }
        tagAdapter.notifyDataSetChanged();
    }

    //应用规则
    private void applyRules(IssueProductRuleDataNew.ProRuleData itemRule) {
        // Copies every rule value into fields read later by the confirm checks, afterTextChanged
        // and the pickers, then applies them to labels, hints, markers and the photo grid.
        itemAmountDefault = itemRule.item_amount_default;
        itemAmountMax = itemRule.item_amount_max;
        itemAmountMin = itemRule.item_amount_min;
        itemAmountRequired = itemRule.item_amount_required;
        imageNum = itemRule.image_num;
        imageRequired = itemRule.image_required;
        itemTagRequired = itemRule.item_tag_required;
        itemModelDefault = itemRule.item_model_default;
        itemModelLen = itemRule.item_model_len;
        itemModelRequired = itemRule.item_model_required;
        itemNameDefault = itemRule.item_name_default;
        itemNameLen = itemRule.item_name_len;
        itemNameRequired = itemRule.item_name_required;
        contentMaxNum = itemRule.content_max_num;
        contentMinNum = itemRule.content_min_num;
        contentPlaceholder = itemRule.content_placeholder;
        contentRequired = itemRule.content_required;
        styleMark = itemRule.style_mark;
        sceneRequired = itemRule.scene_required;
        sceneMaxNum = itemRule.scene_max_num;
        scenePrompt = itemRule.scene_prompt;
        keywordRequired = itemRule.keyword_required;
        keywordMaxNum = itemRule.keyword_max_num;
        keywordWordMaxNum = itemRule.keyword_word_max_num;
        servantPrompt = itemRule.servant_prompt;
        String servantChoose = itemRule.servant_choose;
        String servant = itemRule.servant;

        // INVISIBLE rather than GONE keeps each marker's space, so labels stay aligned whether or
        // not a field is required.
        if (itemNameRequired) {
            tvTitleNecessary.setVisibility(View.VISIBLE);
        } else {
            tvTitleNecessary.setVisibility(View.INVISIBLE);
        }
        if (itemModelRequired) {
            tvTypeNecessary.setVisibility(View.VISIBLE);
        } else {
            tvTypeNecessary.setVisibility(View.INVISIBLE);
        }
        if (itemAmountRequired) {
            tvPriceNecessary.setVisibility(View.VISIBLE);
        } else {
            tvPriceNecessary.setVisibility(View.INVISIBLE);
        }
        if (itemTagRequired) {
            tvTagNecessary.setVisibility(View.VISIBLE);
        } else {
            tvTagNecessary.setVisibility(View.INVISIBLE);
        }

        // Each hint falls back to a fixed prompt when the rule gives no default text.
        etTitle.setHint(TextUtils.isEmpty(itemNameDefault) ? "请输入产品名称" : itemNameDefault);
        etType.setHint(TextUtils.isEmpty(itemModelDefault) ? "请输入产品型号" : itemModelDefault);
        etPrice.setHint(TextUtils.isEmpty(itemAmountDefault) ? "请输入产品价格" : itemAmountDefault);
        etSupplement.setHint(TextUtils.isEmpty(contentPlaceholder) ? "请输入产品说明" : contentPlaceholder);

        // Each label falls back to a string resource when the rule gives no title.
        tvTitle.setText(TextUtils.isEmpty(itemRule.item_title) ? this.getResources().getString(R.string.issue_product_title_text) : itemRule.item_title);
        tvType.setText(TextUtils.isEmpty(itemRule.item_model) ? this.getResources().getString(R.string.issue_product_type_text) : itemRule.item_model);
        tvPrice.setText(TextUtils.isEmpty(itemRule.item_amount) ? this.getResources().getString(R.string.issue_product_price_text) : itemRule.item_amount);
        tvTag.setText(TextUtils.isEmpty(itemRule.item_tag) ? this.getResources().getString(R.string.issue_product_tag_text) : itemRule.item_tag);
        // The counter starts at zero; fillProductInfo overwrites it when editing.
        tvWordNumber.setText("(0/" + contentMaxNum + ")");

        photoLayout.setIsPlusSwitchOpened(true);
        photoLayout.setIsSortable(true);
        photoLayout.setDelegate(this);
        // The grid's maximum item count is the rule's image_num and is also passed to the photo
        // picker and preview as their limit.
        photoLayout.setMaxItemCount(imageNum);
        photoLayout.init(this);
        // Seeds the grid from the EXTRA_SELECTED_IMAGES intent extra; fillProductInfo replaces
        // this in edit mode.
        if (this.getIntent() != null) {
            photoLayout.setData(getIntent().getStringArrayListExtra("EXTRA_SELECTED_IMAGES"));
        }

        LogUtils.printLong("IssueProductActivity", "当前排序ID: " + sortId);

        if (styleMark) {
            tvStyleNecessary.setVisibility(View.VISIBLE);
        } else {
            tvStyleNecessary.setVisibility(View.INVISIBLE);
        }

        tvContactTitle.setText(TextUtils.isEmpty(servant) ? "产品联系人" : servant);
        // The servant_choose text is rendered as HTML; without it a fixed edit-contacts label is
        // used.
        tvContactEdit.setText(TextUtils.isEmpty(servantChoose) ? "修改联系人" : Html.fromHtml(servantChoose)); //修改联系人

        // A minimum of 0 lets the stock count go down to zero.
        nbInventory.setMinCount(0); //设置最小值为0
        // Sets only the starting state of the recommend checkbox; submitProduct reads the checkbox
        // itself.
        if (itemRule.is_showcase_default == 0) { //不推荐电子橱窗
            cbRecommend.setChecked(false);
            tvRecommendResult.setText("未推荐");
        } else {
            cbRecommend.setChecked(true);
            tvRecommendResult.setText("已推荐");
        }

        // The scene and keyword markers follow the same required flags that the confirm checks
        // use.
        if (sceneRequired) {
            tvSceneRequiredMark.setVisibility(View.VISIBLE);
        } else {
            tvSceneRequiredMark.setVisibility(View.INVISIBLE);
        }

        if (keywordRequired) {
            keywordNecessary.setVisibility(View.VISIBLE);
        } else {
            keywordNecessary.setVisibility(View.INVISIBLE);
        }
    }

    //显示联系人列表
    private void setServants(ArrayList<FactoryServantsDetailData> checkedServants) {
        // A null or empty list leaves the detail list empty and adds no ids; null entries are
        // skipped when collecting seller ids.
        if (checkedServants != null && checkedServants.size() != 0) {
            servantAdapter.setData(checkedServants, 1);
            for (FactoryServantsDetailData data : checkedServants) {
                if (data != null) {
                    // These seller ids are what markServantSelection compares against and what
                    // submitProduct sends.
                    selectedServantIds.add(data.seller_id);
                }
            }
        }
    }

    //标记被选中的联系人
    private void markServantSelection(ArrayList<FactoryServantsDetailData> servants) {
        // Keeps the full list in servantList and sets each entry's isSelected from
        // selectedServantIds, so setServants must run first.
        this.servantList = servants;
        for (FactoryServantsDetailData data : this.servantList) {
            if (selectedServantIds.contains(data.seller_id)) {
                data.isSelected = true;
            } else {
                data.isSelected = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch sits inside the data check, so a picker that returns no intent changes
        // nothing here.
        if (data != null) {
            // The style branch runs on request code 1002 regardless of the result code; the style
            // comes from a Serializable inside the "value" bundle.
            if (requestCode == 1002) {
                Bundle bundle = data.getBundleExtra("value");
                ProductStyle style = (ProductStyle) bundle.getSerializable("style");
                if (style != null) {
                    String name = style.style_name;
                    tvStyle.setText(TextUtils.isEmpty(name) ? "未知风格" : name);
                    tvStyle.setTextColor(getResources().getColor(R.color.text_color_333333));
                    styleId = style.style_id;
                    // A returned style id of 0 means the choice was cleared, so the grey
                    // placeholder replaces the style name.
                    if (styleId == 0) {
                        tvStyle.setText("选择");
                        tvStyle.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }

            // RESULT_OK with request code 1 is the photo picker and with 2 the preview screen;
            // either way the returned list replaces the whole grid.
            if (resultCode == RESULT_OK) {
                if (requestCode == 1) {//相册选择的回调
                    photoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
                } else if (requestCode == 2) {
                    photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                }
            } else if (resultCode == ExtraKeys.requestCodeIssue) { //产品分类
                categoryLevelOne = (CategoryLevelOneData) data.getSerializableExtra(ExtraKeys.issueCategoryDate);
                categoryLevelTwo = (CategoryLevelSecondData) data.getSerializableExtra(ExtraKeys.issueCategoryLevel2Date);
                categoryExtra = data.getIntExtra(ExtraKeys.issueCategoryPosition, 0);
                // A missing level one resets its id to 0 and shows the required hint and arrow
                // again.
                if (categoryLevelOne != null) {
                    tvCategoryLevel1.setVisibility(View.VISIBLE);
                    categoryLevel1Id = categoryLevelOne.id;
                    tvCategoryLevel1.setText(categoryLevelOne.product_name);
                    LogUtils.printLong("IssueProductActivity", categoryLevelOne.product_name);
                    tvCategoryNecessary.setVisibility(View.GONE);
                    ivSkip.setVisibility(View.GONE);
                } else {
                    categoryLevel1Id = 0;
                    tvCategoryLevel1.setVisibility(View.GONE);
                    tvCategoryNecessary.setVisibility(View.VISIBLE);
                    ivSkip.setVisibility(View.VISIBLE);
                }
                // A missing level two resets categoryLevel2Id to 0, which the confirm check then
                // rejects.
                if (categoryLevelTwo != null) {
                    LogUtils.printLong("IssueProductActivity", categoryLevelTwo.product_name);
                    ivCategoryRelevance.setVisibility(View.VISIBLE);
                    tvCategoryLevel2.setVisibility(View.VISIBLE);
                    categoryLevel2Id = categoryLevelTwo.id;
                    tvCategoryLevel2.setText(categoryLevelTwo.product_name);
                    tvCategoryNecessary.setVisibility(View.GONE);
                    ivSkip.setVisibility(View.GONE);
                } else {
                    categoryLevel2Id = 0;
                    ivCategoryRelevance.setVisibility(View.INVISIBLE);
                    tvCategoryLevel2.setText("");
                    tvCategoryLevel2.setVisibility(View.INVISIBLE);
                }
            }

            //场景选择
            if (data != null && resultCode == 11402) {
                selectedScenes = (ArrayList<IssueProductRuleDataNew.SceneDetailData>) data.getSerializableExtra("extra_scene_selected_data");
                StringBuilder sceneSb = new StringBuilder();
                if (selectedScenes != null && selectedScenes.size() != 0) {
                    selectedSceneIds.clear();
                    for (int i = 0; i < selectedScenes.size(); i++) {
                        selectedSceneIds.add(selectedScenes.get(i).scene_id);
                        sceneSb.append(selectedScenes.get(i).scene_name);
                        if (i < selectedScenes.size() - 1) {
                            sceneSb.append("/");
                        }
                    }
                }
                String selectResult = sceneSb.toString();
                // An empty joined string hides the scene text and shows the required hint in its
                // place.
                if (TextUtils.isEmpty(selectResult)) {
                    tvSceneContent.setVisibility(View.GONE);
                    tvSceneNecessary.setVisibility(View.VISIBLE);
                } else {
                    tvSceneContent.setText(selectResult);
                    tvSceneContent.setVisibility(View.VISIBLE);
                    tvSceneNecessary.setVisibility(View.GONE);
                }
            }
            //关键字选择
            if (data != null && resultCode == 11404) {
                // Keyword results come back under result code 11404 and replace all chips and both
                // keyword lists.
                fillKeywords((ArrayList<FactoryProKeywordData.ProKeywordDetailData>) data.getSerializableExtra("extra_keyword_added_list"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.issue_product_iv_back:
                onBackPressed();
                break;

            case R.id.issue_product_rl_category: //选择分类
                // Passes the previous level-one choice and its position back to the category
                // picker with request code 1001.
                IssueCategoryActivity.start(this, categoryLevelOne, categoryExtra, "issue_factory_pro_action", 1001);
                break;
            case R.id.issue_product_rl_scene:
                // The scene picker receives the full list, the current selection, the cap from the
                // rules and the prompt text.
                SelectProSceneActivity.start(this, this.sceneList, this.selectedScenes, this.sceneMaxNum, scenePrompt);
                break;
            case R.id.issue_product_rl_style:
                // The style picker receives the stored list and current id and answers with
                // request code 1002.
                ProStyleChooseActivity.launchWithList(IssueFactoryProActivity.this, styleList, styleId, 1002);
                break;

            case R.id.issue_product_rl_watermark:
                // Each tap flips watermarkOn and shows the unselected icon when it becomes false
                // and the selected icon when it becomes true.
                if (watermarkOn) {
                    ivWatermark.setImageResource(R.drawable.category_unselected);
                    watermarkOn = !watermarkOn;
                } else {
                    ivWatermark.setImageResource(R.drawable.category_selected);
                    watermarkOn = !watermarkOn;
                }
                break;

            case R.id.issue_product_tv_currentlocation: //提示工厂位置
                ToastUtils.show("产品位置显示为实际工厂位置");

                break;

            case R.id.issue_product_contact_tip: //联系人帮助按钮

                // Without a prompt from the rules the popup shows a fixed failure text; the
                // offsets are given in dp and converted to pixels.
                TipPopupWindow contactTip = new TipPopupWindow(this, TextUtils.isEmpty(servantPrompt) ? "获取提示信息失败" : servantPrompt, false);
                contactTip.showRelativeToWithOffset(ivContactTip, 1, 3, -ScreenUtils.dp2px(this, 44), ScreenUtils.dp2px(this, 10));
                break;

            case R.id.issue_product_contact_edit: //编辑联系人
                // The dialog opens only when the rule response supplied at least one contact.
                if (servantList != null && servantList.size() != 0) {
                    showContactDialog(servantList);
                }
                break;

            case R.id.issue_product_bt_confirm: //确认发布
                // When RepeatGuard reports a rapid repeat for this button id, the tap is dropped
                // before any checks run.
                if (RepeatGuard.isRapidRepeat(R.id.issue_product_bt_confirm)) {
                    break;
                }
                titleText = etTitle.getText().toString().trim(); //名称
                modelText = etType.getText().toString().trim();
                priceText = etPrice.getText().toString().trim();
                subTitleText = etSupplement.getText().toString().trim();//  商品介绍

                // Checks run in a fixed order and each failure shows one toast and breaks out of
                // the switch, so the user sees only the first problem per tap.
                if (imageRequired && photoLayout.getData().size() == 0) {
                    ToastUtils.show("请选择产品图片");
                    break;
                }
                if (TextUtils.isEmpty(titleText) && itemNameRequired) {
                    ToastUtils.show("请输入产品名称");
                    break;
                }
                if (TextUtils.isEmpty(modelText) && itemModelRequired) {
                    ToastUtils.show("请输入产品型号");
                    break;
                }
                if (TextUtils.isEmpty(priceText) && itemAmountRequired) {
                    ToastUtils.show("请输入产品价格");
                    break;
                }
                // A non-empty price must parse as a double and fall inside the rule range; an
                // empty price skips this block once the required check above has passed.
                if (!TextUtils.isEmpty(priceText)) {
                    double price;
                    try {
                        price = Double.parseDouble(priceText);
                    } catch (NumberFormatException e) {
                        ToastUtils.show("请输入产品价格");
                        break;
                    }
                    // Example with itemAmountMin 1 and itemAmountMax 100000: "0.5" is rejected
                    // with a toast naming both limits, while "1" and "100000" pass.
                    if (price < itemAmountMin || price > itemAmountMax) {
                        ToastUtils.show("产品价格不能小于" + itemAmountMin + "/不能大于" + itemAmountMax);
                        break;
                    }
                }
                // A level-two category is required in every case, whatever the rules say.
                if (categoryLevel2Id == 0) {
                    ToastUtils.show("请选择产品分类");
                    break;

                }
                if (tagId == 0 && itemTagRequired) {
                    ToastUtils.show("请选择产品标签");
                    break;
                }
                if (TextUtils.isEmpty(subTitleText) && contentRequired) {
                    ToastUtils.show("请输入产品说明");
                    break;
                }
                if (sceneRequired && selectedSceneIds.size() == 0) {
                    ToastUtils.show("请选择产品适用场景");
                    break;
                }

                if (keywordRequired && keywordNames.size() == 0) {
                    ToastUtils.show("请添加产品关键字");
                    break;
                }
                // With photos, submission goes through the image upload: fetchUploadToken →
                // uploadImages → uploader onSuccess → submitProduct. Without photos it submits directly.
                if (photoLayout.getData() != null && photoLayout.getData().size() != 0) {
                    fetchUploadToken();
                } else {
                    // With no photos the image collections are emptied so submitProduct sends no
                    // images from an earlier attempt.
                    clearUploadCacheIfEmpty();
                    submitProduct();
                }
                break;

            case R.id.issue_product_tv_delete: //删除商品
                // Deletion goes through a confirm dialog first; only its confirm button calls
                // deleteProduct.
                confirmDelete();
                break;
        }
    }

    private TextView tvContactTitle; //产品联系人
    private TextView tvContactEdit; //编辑联系人
    private ImageView ivContactTip;


    //显示联系人选择界面
    private void showContactDialog(ArrayList<FactoryServantsDetailData> servants) {
        // Builds a selection dialog over the full contact list; its confirm button writes the
        // choice back into the page's shared contact state.
        View content = View.inflate(this, R.layout.dialog_choose_contact, null);
        RecyclerView rvServants = content.findViewById(R.id.dialog_rv_contact);
        LinearLayout llServantContainer = content.findViewById(R.id.dialog_ll_contact);
        // More than four contacts fixes the container at 280 dp so the list scrolls inside it;
        // four or fewer let it wrap its content.
        if (servants.size() > 4) {
            llServantContainer.getLayoutParams().height = ScreenUtils.dp2px(this, 280);//设置工作人员适配器高度
        } else {
            llServantContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        RecyclerView.LayoutManager contactLayoutManager = new LinearLayoutManager(this);
        rvServants.setLayoutManager(contactLayoutManager);
        rvServants.setNestedScrollingEnabled(false);
        // The dialog uses its own MODE_SELECT adapter over the same servant objects, whose
        // isSelected flags markServantSelection set.
        final ShowServantRvAdapter dialogAdapter = new ShowServantRvAdapter(rvServants, new ArrayList<FactoryServantsDetailData>(), this, ShowServantRvAdapter.MODE_SELECT);
        rvServants.setAdapter(dialogAdapter);
        dialogAdapter.setLoadMoreEnabled(false);
        dialogAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0; //隐藏底部布局
        dialogAdapter.getLoadMoreHelper().hideView();
        dialogAdapter.setData(servants, 1); //显示商品人员列表

        final Button bConfirm = content.findViewById(R.id.dialog_bt_confirm);
        Button bCancel = content.findViewById(R.id.dialog_bt_cancel);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(1);
        dialog.setContentView(content);
        // Cancel only closes the dialog, so the page's selection and list stay as they were.
        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the dialog closes.
                CommonUtils.hideKeyboard(bConfirm, IssueFactoryProActivity.this);

                //更新已选择的联系人
                selectedServantIds.clear();
                // The chosen seller ids replace the old ones and servantList is refilled from the
                // dialog's data, keeping the same list object the edit button passes in.
                selectedServantIds.addAll(dialogAdapter.getSelectedSellerIds());
                servantList.clear();
                servantList.addAll(dialogAdapter.getData());

                // The page's detail list is redrawn with just the contacts chosen in the dialog.
                servantAdapter.setData(dialogAdapter.getSelectedServants(), 1);

                dialog.dismiss();
            }
        });
        dialog.show();
    }


    //删除确认
    private void confirmDelete() {
        // Shows a confirm dialog; the shown, cancel and dismiss callbacks do nothing, so only
        // confirm leads to deleteProduct.
        DialogHelper.createListenerConfirmDialog(this, "温馨提示", "您确认删除该产品?", new DialogHelper.DialogListener() {

            @Override
            public void onDialogShown() {
                // no-op
            }

            @Override
            public void onCancel(Dialog dialog) {
                // no-op
            }

            @Override
            public void onConfirm(Dialog dialog) {
                deleteProduct();
            }

            @Override
            public void onDialogDismissed() {
                // no-op
            }
        }).show();
    }

    //---------------------删除商品--------------------
    private void deleteProduct() {
        // The body carries the product id and shop id, serialized with the shared Gson instance.
        ActionRequest<ShopItemIds> request = new ActionRequest<>();
        request.data = new ShopItemIds(itemId, shopId); //设置工厂号 和删除的商品号
        final Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpRequests.postUrl(this, UrlConstants.shopItemDelete, gson.toJson(request), new DialogCallback(this, type, "正在删除产品中...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean<Object>) o, call, response);
            }

            public void handleSuccess(BaseResponseBean<Object> data, Call call, Response response) {
                // On success it broadcasts refreshWebAction, then closes the screen with the slide
                // animation; on error it toasts the server message and the screen stays open.
                ToastUtils.show("删除产品成功");
                Intent broadcast = new Intent();
                broadcast.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(broadcast);
                finishActivityWithSlide(IssueFactoryProActivity.this);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("IssueProductActivity", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    //----------------获取上传凭证--------------------
    private void fetchUploadToken() {
        // Fetches an upload token with no query parameters, behind a progress dialog.
        final Type type = new TypeToken<BaseResponseBean<UploadImgTokenData>>() {
        }.getType();
        HttpRequests.getWithParams(this, UrlConstants.qiniuTokenGet, (Map<String, String>) null, new DialogCallback(this, type, "获取上传凭证中...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean<UploadImgTokenData>) o, call, response);
            }

            public void handleSuccess(BaseResponseBean<UploadImgTokenData> data, Call call, Response response) {
                UploadImgTokenData tokenObj = data.data;
                // When the response holds no token object nothing further happens and the product
                // is not submitted.
                if (tokenObj != null) {
                    String token = tokenObj.token;
                    // The loading dialog stays up during the upload until the uploader calls back.
                    loadingDialog.show();
                    clearUploadCacheIfEmpty();  //清除缓存
                    uploadImages(token);
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("IssueProductActivity", e.getLocalizedMessage());
                if (!NetworkStateUtils.isNetworkAvailable(IssueFactoryProActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("IssueProductActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    //清除缓存
    private void clearUploadCacheIfEmpty() {
        // Acts only when the grid is empty; with photos present both collections keep their
        // contents for the uploader.
        if (photoLayout.getData() == null || photoLayout.getData().size() == 0) {
            uploadedImageMap.clear();
            uploadedImageList.clear();
        }
    }

    //图片上传
    private void uploadImages(String token) {
        // Does nothing when the grid is empty; otherwise hands the grid paths and both image
        // collections to the uploader, then starts the upload with the token.
        if (!(photoLayout.getData() == null || photoLayout.getData().size() == 0)) {
            imageUploader.setup(photoLayout.getData(), uploadedImageMap, uploadedImageList);
            imageUploader.upload(token);
        }
    }

    //   最后提交商品发布
    private void submitProduct() {
        // Called from the uploader's success callback, or directly when there are no photos, so
        // uploadedImageList holds the uploaded images or is empty. The recommend flag is sent as 1 or 0.
        ProductUploadData uploadData = new ProductUploadData(categoryLevel2Id, itemId, uploadedImageList, modelText, priceText, selectedServantIds, shopId, nbInventory.getNumber(), styleId, subTitleText, tagId, titleText, parentCategoryId, parentCategoryPosition, cbRecommend.isChecked() ? 1 : 0, selectedSceneIds, keywordNames);
        // Example: a screen opened without a product id holds itemId -1, so the request sends
        // item_id 0, which is the value it uses for a new product.
        if (itemId == -1) {
            uploadData.item_id = 0;
        }
        ActionRequest<ProductUploadData> request = new ActionRequest<>();//提交请求
        request.data = uploadData;
        final Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();

        // On success it broadcasts refreshWebAction, shows an edit or publish toast by mode and
        // closes the screen; on error it toasts the server message and keeps the form.
        HttpRequests.postUrl(this, UrlConstants.shopItem, gson.toJson(request), new DialogCallback(this, type, "正在提交认证中...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean<Object>) o, call, response);
            }

            public void handleSuccess(BaseResponseBean<Object> data, Call call, Response response) {
                Intent broadcast = new Intent();
                broadcast.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(broadcast);
                if (ActionKeys.editProductAction.equals(action)) {
                    ToastUtils.show("编辑成功");
                } else {
                    ToastUtils.show("发布成功");
                }
                finishActivityWithSlide(IssueFactoryProActivity.this);

            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("IssueProductActivity", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }


    @Override
    public void onItemClick(int position, ExtendTagsDetailData tag) {
        // Single selection: the clicked tag's id becomes tagId and every other tag is unchecked,
        // so at most one tag is checked at a time; a null tag changes nothing.
        if (tag != null) {
            tagId = tag.tag_id;
            for (ExtendTagsDetailData singleTag : tagList) {
                if (singleTag.tag_id == tagId) {
                    singleTag.isChecked = true;
                } else {
                    singleTag.isChecked = false;
                }
            }
            tagAdapter.notifyDataSetChanged();
            LogUtils.printLong("IssueProductActivity", "当前标签id: " + tagId);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    //输入字数限制
    @Override
    public void afterTextChanged(Editable s) {
        // Focus picks the field being edited, since one watcher serves several fields. Example
        // with itemNameLen 20: a 21st character cuts the text back to 20, puts the cursor at the
        // end and toasts the limit; the setText re-enters this method, but the length now equals
        // the cap so it stops.
        if (etTitle.isFocused() && etTitle.length() > itemNameLen) {
            etTitle.setText(etTitle.getText().toString().substring(0, itemNameLen));
            etTitle.setSelection(itemNameLen);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + itemNameLen + getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }
        // The model field is capped the same way by itemModelLen.
        if (etType.isFocused() && etType.length() > itemModelLen) {
            etType.setText(etType.getText().toString().substring(0, itemModelLen));
            etType.setSelection(itemModelLen);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + itemModelLen + getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }

        // Pasting 250 characters with contentMaxNum 200 cuts the text to 200 and shows
        // "(200/200)"; shorter text just updates the counter.
        if (etSupplement.isFocused()) {
            if (etSupplement.length() > contentMaxNum) {
                etSupplement.setText(etSupplement.getText().toString().substring(0, contentMaxNum));
                etSupplement.setSelection(contentMaxNum);
                tvWordNumber.setText("(" + etSupplement.getText().toString().length() + "/" + contentMaxNum + ")");
                ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1)
                        + contentMaxNum + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));
            } else {
                tvWordNumber.setText("(" + etSupplement.getText().toString().length() + "/" + contentMaxNum + ")");
            }
        }

        // An empty or numeric price keeps the number button enabled; text that Double.parseDouble
        // rejects disables it.
        if (etPrice.isFocused()) {
            String zdjgString = etPrice.getText().toString().trim();
            try {
                if (!TextUtils.isEmpty(zdjgString)) {
                    Double.parseDouble(zdjgString);
                    nbInventory.setButtonEnable(true);  //价格不为空显示可点
                } else {
                    nbInventory.setButtonEnable(true);
                }
            } catch (Exception e) {
                nbInventory.setButtonEnable(false); //输入无法转换为数字
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen through finishActivityWithSlide, the same way the back icon does.
        finishActivityWithSlide(this);
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The add cell goes through the permission check in choosePhotos before the picker opens.
        choosePhotos();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removing the photo only changes the grid; the image collections are rebuilt by the next
        // upload.
        photoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // 点击图片的回调，position：当前点击图片的位置，models：所有图片的地址
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, photoLayout.getMaxItemCount(), models, models, position, false), 2);
    }

    @PermissionRequest(value = 1)
    private void choosePhotos() {   //选择相册图片
        // Both storage write and camera access are needed before the picker opens.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, perms)) {
            // Camera shots are saved in a folder under external storage; the picker receives the
            // grid's limit and current photos and answers with request code 1.
            File takePhotoDir = new File(Environment.getExternalStorageDirectory() + "/ExampleApp/mine/photo");
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, takePhotoDir, photoLayout.getMaxItemCount(), photoLayout.getData(), false), 1);
        } else {
            // Without the permissions it asks for them under request code 1, the same code
            // onPermissionsDenied checks.
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionUtils, which reports back through onPermissionsGranted
        // or onPermissionsDenied on this activity.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 1, the photo picker's permission request, gets a denial toast.
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.issue_product_et_supplement:
                // While a finger is on the supplement field its parent may not intercept the
                // touch, so dragging scrolls the text, not the page; ACTION_UP gives control back.
                // Returning false lets the field still handle the event normally.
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
}
