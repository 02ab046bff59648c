/*
 * Lets a user publish a new factory product or edit an existing one; the launching intent's action
 * picks the mode. onCreate reads the factory and product ids. loadProductRules then fetches the
 * server's form rules, and in edit mode the saved product as well; applyRule, setTags, setSalesmen
 * and fillProductInfo push these into the views, and loadSalesmen then fetches the contacts the
 * user can pick from. Submitting runs a chain: checks in onClick, then requestUploadToken, then
 * uploadImages, which sends local photos to Qiniu and reuses the keys of remote ones, then
 * publishProduct, which posts everything. Tag, category, style, contacts, watermark and the rule
 * limits are shared fields, written by callbacks and dialogs and read at submit time.
 */
package com.norvarel.lansarex.ui.activity.issue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.ProductStyle;
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.category.CategoryLevelSecondData;
import com.norvarel.lansarex.net.bean.extend.ExtendTagsDetailData;
import com.norvarel.lansarex.net.bean.factory.FactorySalesmanDetailData;
import com.norvarel.lansarex.net.bean.factory.IssueProductRuleData;
import com.norvarel.lansarex.net.bean.factory.IssueProductRuleDetailData;
import com.norvarel.lansarex.net.bean.factory.IssuedProductInfoData;
import com.norvarel.lansarex.net.bean.factory.ProductCategoryInfo;
import com.norvarel.lansarex.net.bean.issue.GetUploadImgTokenResponseBean;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.ui.activity.ProStyleChooseActivity;
import com.norvarel.lansarex.ui.adapter.ShowSalesmanRecyclerViewAdapter;
import com.norvarel.lansarex.ui.adapter.ExtendTagAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.NumberButton;
import com.norvarel.lansarex.ui.custom.gridview.NoConflictGridView;
import com.norvarel.lansarex.ui.custom.popupTip.TipPopupWindow;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginCacheCleaner;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.FileUtils;
import com.norvarel.lansarex.utils.SpUtils;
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
 * 类介绍：发布/编辑产品
 */

public class IssueProductActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener,
		ExtendTagAdapter.OnTagClickListener, PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate {

	private ImageView ivBack;
	private TextView tvPageTitle;
	private TextView tvTitleNecessary;
	private TextView tvTypeNecessary;
	private TextView tvPriceNecessary;
	private TextView tvTagNecessary;
	private TextView tvTitle;
	private TextView tvType;
	private TextView tvTag;
	private TextView tvPrice;
	private EditText etTitle;
	private EditText etType;
	private EditText etPrice;
	private EditText etSupplement;
	private NoConflictGridView gvClassify;

	private Button btConfirm;
	private TextView tvDelete;//编辑模式才有

	private String action;//返回当前启动的action用以区分发布/修改
	private Gson gson;
	/**
	 * Maps photo position to its storage key. Remote photos are filled in synchronously and local
	 * photos when their upload completes, so the size of this map is what shows when every photo
	 * of the grid has a key.
	 */
	private SparseArray<String> uploadedKeys;//准备上传图片的映射
	/**
	 * The keys ordered by photo position, copied out of uploadedKeys only once every position has
	 * a key. publishProduct sends them as a JSON array.
	 */
	private List<String> imageKeys;//上传后的图片key
	private BGASortableNinePhotoLayout photoLayout;
	private Dialog submitDialog;
	private String cacheDirPath;//本地缓存目录
	private String productTitle;//保存产品名称
	private String productModel;//保存产品型号
	private String productAmount;//价格
	private String productContents;//其他补充说明
	/**
	 * Zero means no tag is chosen; the submit check relies on that when the rule makes the tag
	 * required.
	 */
	private int productTagId;//选中的产品标签ID
	private int factoryId;//传入的当前工厂id
	private int productId;//传入:需要修改的产品ID
	private int imageWidth, imageHeight;//产品图片的宽度，高度
	/**
	 * The submit check reads only categoryTwoId, and zero means no category. fillProductInfo
	 * restores only the second-level id, so in edit mode categoryOneId stays zero until the user
	 * picks again.
	 */
	private int categoryOneId, categoryTwoId;//第一级，第二级分类ID
	private int styleId;//风格
	private int imageNum;//图片的最大数量
	/**
	 * Inclusive bounds compared in isPriceOutOfRange. They stay zero until the rule response has
	 * been applied.
	 */
	private int priceMax, priceMin;//产品价格范围最大值，最小值
	private String defaultPrice;//默认的产品价格
	private String defaultModel;//默认的产品型号
	private int modelLen;//产品型号的最大限制
	private int productNameLen;//产品名称的最大限制
	private String defaultProductName;//默认的产品名称
    private String factoryAddress;//工厂地址:用来显示给用户

	/**
	 * Flags taken from the server rule in applyRule. They decide the "required" markers and which
	 * empty fields block submission.
	 */
	private boolean imageRequired, priceRequired, modelRequired, tagRequired, productNameRequired;//分别标记各个字段是否必填

	private NumberButton nbInventory;//"库存"字段
	/**
	 * Sent as 1 or 0 in is_watermark. The rule default replaces it, and in edit mode the saved
	 * product's flag replaces that in turn.
	 */
	private boolean watermarkOn = true;
	private ImageView ivWatermark;//"水印的点击"
	/**
	 * Comes from the rule response and is posted back unchanged with every publish.
	 */
	private int sortId;//排序ID
	private CategoryLevelOneData levelOneCategory;// 选择的--一级分类
	private CategoryLevelSecondData levelTwoCategory;//选择的--二级分类
	/**
	 * Handed back to the category screen so it can reopen at the last chosen position.
	 */
	private int categoryIndex;//分类的位置
	private int contentMaxNum;// 产品说明字数的上限
	private int contentMinNum;//产品说明的下限
	private String contentPlaceholder;//产品说明的提示文字
	private boolean contentRequired;//产品说明的必填
	private List<ExtendTagsDetailData> tagList;//标签的集合
	private ExtendTagAdapter tagAdapter;

	/**
	 * Only switches the style "required" marker; the submit checks never read it.
	 */
	private boolean styleMark;//风格是否启用标志
	private String promptContent;//提示内容：点击工厂联系人部分的小图标弹出
	/**
	 * User ids sent as the "salesman" JSON array on publish. They start as the contacts the rule
	 * response lists and are replaced when the selection dialog is confirmed.
	 */
	private ArrayList<Integer> salesmanIds;//选中的联系人用户id
	private ShowSalesmanRecyclerViewAdapter salesmanAdapter;
	private ArrayList<FactorySalesmanDetailData> salesmanList;//联系人数据
	/**
	 * A request tag rather than an address. loadSalesmen uses it both to tag its request and to
	 * cancel a request that is still running.
	 */
	private static final String GET_SALESMAN_LIST_URL = "getSalesmanListUrl";//联系人请求的tag

	private LinearLayout llContent;//正常内容布局
	private LinearLayout llFailureTip;//加载失败提示布局
	private ImageView ivFailureTip;//加载失败提示
	private TextView tvFailureTip;//加载失败提示
	private TextView tvCategoryNecessary;//分类:"必填"标识
	private TextView tvStyleNecessary;//风格:"必填"标识
	private Dialog ruleDialog;
	private Dialog salesmanDialog;
	private RecyclerView rvContactList;
	private RelativeLayout rlCategory;
	private RelativeLayout rlStyle;
	private ImageView ivContactTip, ivCategoryRelevance, ivSkip;
	private TextView tvStyle;
	private TextView tvCurrentLocation;
	private TextView tvStyleTitle;
	private TextView tvContactTitle;//联系人展示标题文字
	private TextView tvWordNumber;
	private RelativeLayout rlWatermark;
	private TextView tvContactEdit;//联系人修改/添加
	private TextView tvCategoryLevel1;//分类
	private TextView tvCategoryLevel2;//分类
	/**
	 * True while a contact request is running. A second call cancels the first request and starts
	 * again instead of running alongside it.
	 */
	private boolean salesmanLoading;//防止联系人请求的重复
	/**
	 * While true, a successful contact load only marks the selections and does not open the
	 * dialog. The automatic load after the rules arrive uses this, and pressing the edit link
	 * clears it first.
	 */
	private boolean salesmanFirstLoad = true;//第一次网络请求标记
	/**
	 * Read by each upload's cancellation signal. One failed upload sets it so the other uploads
	 * stop, and onClick resets it before each new submit.
	 */
	private boolean uploadCancelled;//图片上传失败时取消其余上传


	/**
	 * The ids default to 0 when the extras are missing. The views and dialogs have to exist before
	 * loadProductRules starts, because its callbacks touch them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue_product);
		Intent intent = getIntent();
		action = intent.getAction();
		factoryId = intent.getIntExtra(ExtraKeys.factoryId, 0);
		productId = intent.getIntExtra(ExtraKeys.factoryProductId, 0);
		LogUtils.infoInt("IssueProductActivity", productId);
		initViews();
		loadProductRules();
		setListeners();
	}

	/**
	 * 显示静态信息
	 */
	private void initViews() {
		gson = new Gson();
		uploadedKeys = new SparseArray<>();
		imageKeys = new ArrayList<>();
		tagList = new ArrayList<>();
		salesmanIds = new ArrayList<>();
		// Ends with a separator so that uploadImages can add a file name directly when it builds
		// the copy of each local photo.
		cacheDirPath = getCacheDir().getAbsolutePath() + File.separator;
		// Both dialogs are built once and reused: ruleDialog for every rule load, including
		// retries from the failure tip, and salesmanDialog for contact loads started by the user.
		ruleDialog = DialogHelper.createTipDialog(IssueProductActivity.this, "获取发布规则中...");
		salesmanDialog = DialogHelper.createTipDialog(IssueProductActivity.this, "获取工厂联系人中...");

		ivBack = findViewTyped(R.id.issue_product_iv_back);
		ivFailureTip = findViewTyped(R.id.issue_product_iv_failure_tip);
		llFailureTip = findViewTyped(R.id.issue_product_ll_failure_tip);
		llFailureTip.setVisibility(View.GONE);
		llContent = findViewTyped(R.id.issue_product_ll_content);
		// The form and the failure tip both start hidden. The rule callback shows exactly one of
		// them, so the form is never editable before its limits are known.
		llContent.setVisibility(View.GONE);
		tvPageTitle = findViewTyped(R.id.issue_product_tv_page_title);
		tvTitle = findViewTyped(R.id.issue_product_tv_title);
		tvType = findViewTyped(R.id.issue_product_tv_type);
		tvTag = findViewTyped(R.id.issue_product_tv_tag);
		tvPrice = findViewTyped(R.id.issue_product_tv_price);
		tvTitleNecessary = findViewTyped(R.id.issue_product_title_necessary);
		tvTypeNecessary = findViewTyped(R.id.issue_product_type_necessary);
		tvPriceNecessary = findViewTyped(R.id.issue_product_price_necessary);
		tvTagNecessary = findViewTyped(R.id.issue_product_tag_necessary);
		tvFailureTip = findViewTyped(R.id.issue_product_tv_failure_tip);
		etTitle = findViewTyped(R.id.issue_product_et_title);
		etType = findViewTyped(R.id.issue_product_et_type);
		etPrice = findViewTyped(R.id.issue_product_et_price);
		gvClassify = findViewTyped(R.id.issue_product_gv_classify);
		tagAdapter = new ExtendTagAdapter(IssueProductActivity.this, tagList);
		gvClassify.setAdapter(tagAdapter);
		photoLayout = findViewTyped(R.id.issue_product_photolayout);
		btConfirm = findViewTyped(R.id.issue_product_bt_confirm);
		tvDelete = findViewTyped(R.id.issue_product_tv_delete);

		//联系人部分
		ivContactTip = findViewTyped(R.id.issue_product_contact_tip);
		tvContactTitle = findViewTyped(R.id.issue_product_contact_title);
		tvContactEdit = findViewTyped(R.id.issue_product_contact_edit);
		rvContactList = findViewTyped(R.id.issue_product_contact_list);
		nbInventory = findViewTyped(R.id.issue_product_nb_inventory);

		//联系人列表的创建
		FullyLinearLayoutManager manager = new FullyLinearLayoutManager(IssueProductActivity.this);
		rvContactList.setLayoutManager(manager);
		rvContactList.setNestedScrollingEnabled(false);
		// This list only shows the chosen contacts (click mode); the selection dialog builds its
		// own adapter in select mode.
		salesmanAdapter = new ShowSalesmanRecyclerViewAdapter(rvContactList, new ArrayList<FactorySalesmanDetailData>(), IssueProductActivity.this,
				ShowSalesmanRecyclerViewAdapter.MODE_CLICK);
		rvContactList.setAdapter(salesmanAdapter);
		salesmanAdapter.setLoadMoreEnabled(false);//禁用加载更多功能
		// The load-more footer is set to zero height and hidden, so the short, non-paged contact
		// list ends with no empty footer space.
		salesmanAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
		salesmanAdapter.getLoadMoreHelper().hideView();

		//产品类别，特别说明
		ivCategoryRelevance = findViewTyped(R.id.issue_product_iv_category_relevance);
		ivSkip = findViewTyped(R.id.issue_product_iv_skip);//右箭头
		tvCategoryLevel1 = findViewTyped(R.id.issue_product_tv_category_level1);
		tvCategoryLevel2 = findViewTyped(R.id.issue_product_tv_category_level2);
		tvWordNumber = findViewTyped(R.id.issue_product_tv_word_number);
		etSupplement = findViewTyped(R.id.issue_product_et_supplement);
		rlCategory = findViewTyped(R.id.issue_product_rl_category);
		tvCategoryNecessary = findViewTyped(R.id.issue_product_tv_category_necessary);
		tvStyle = findViewTyped(R.id.issue_product_tv_style);//风格
		tvStyleNecessary = findViewTyped(R.id.issue_product_style_necessary);
		tvStyleTitle = findViewTyped(R.id.issue_product_tv_style_title);
		rlStyle = findViewTyped(R.id.issue_product_rl_style);
		tvCurrentLocation = findViewTyped(R.id.issue_product_tv_currentlocation);
		//图片水印
		ivWatermark = findViewTyped(R.id.issue_product_iv_img_watermark);
		rlWatermark = findViewTyped(R.id.issue_product_rl_watermark);

		//启用/停用"删除"按钮(发布:删除按钮隐藏,编辑:展示删除按钮)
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

	/**
	 * 发布规则网络请求  -- 若是编辑模式 - 还有请求产品信息
	 */
	private void loadProductRules() {
		// Each call starts a new rule request, and a tap on the failure tip calls it again.
		// Whatever the outcome, every callback dismisses this dialog.
		ruleDialog.show();
		HttpRequester httpRequester = new HttpRequester<BaseResponseBean<IssueProductRuleData>>(IssueProductActivity.this);
		Type type = new TypeToken<BaseResponseBean<IssueProductRuleData>>() {
		}.getType();
		// Builds the query by hand. With factoryId 12 in edit mode with productId 34 it becomes
		// "?factory_id=12&product_id=34&user_id=" followed by the cached user id; in publish mode
		// product_id is left out.
		String httpUrl = UrlConstants.productRule + "?" + "factory_id" + "=" + factoryId;
		if (ActionKeys.editProductAction.equals(action)) {
			httpUrl = httpUrl + "&product_id=" + productId;
		}
		httpUrl=httpUrl+"&user_id="+ UserInfoManager.getUserInfo().user_id;
		httpRequester.getForType(httpUrl, type, "IssueProductActivity");
		httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<IssueProductRuleData>>() {
			@Override
			public void success(BaseResponseBean<IssueProductRuleData> responseBean) {
				ruleDialog.dismiss();
				IssueProductRuleData data = responseBean.data;
				if (data != null) {
					llFailureTip.setVisibility(View.GONE);
					llContent.setVisibility(View.VISIBLE);
					IssuedProductInfoData product_info = data.product_info;
					// The stock counter is set from the rule response in both modes, before the
					// product fields are filled in.
					nbInventory.setCount(data.product_inventory);//刷新库存值
					IssueProductRuleDetailData product_rule = data.product_rule;
					List<ExtendTagsDetailData> tag_info = data.tag_info;
					ArrayList<FactorySalesmanDetailData> factory_salesman = data.factory_salesman;
					// Kept so that publishProduct can send the same sort id back.
					sortId = data.sort_id;
					factoryAddress = data.factory_address;
					tvCurrentLocation.setText(TextUtils.isEmpty(factoryAddress) ? "" : factoryAddress);
					// The order matters. applyRule sets contentMaxNum and the photo grid first,
					// and setTags fills tagList, because fillProductInfo then marks the saved tag
					// within tagList, overwrites the grid with the saved photos and prints the
					// word count against contentMaxNum.
					applyRule(product_rule);
					setTags(tag_info);
					setSalesmen(factory_salesman);
					// The saved product is applied only in edit mode, even if the server also
					// sends product_info in publish mode.
					if (ActionKeys.editProductAction.equals(action) && product_info != null) {
						fillProductInfo(product_info);
					}
					LogUtils.printLong("IssueProductActivity", "-    -" + (product_info == null));
					// The contacts the response lists become the starting selection, so a publish
					// without opening the dialog still sends them.
					if (factory_salesman != null && factory_salesman.size() != 0) {
						for (FactorySalesmanDetailData item : factory_salesman) {
							salesmanIds.add(item.user_id);
						}
					}
					// Runs while salesmanFirstLoad is still true, so this load only prepares
					// salesmanList and the selection marks and opens no dialog.
					loadSalesmen();
				} else {
					// A response that carries no data is treated as a failed load: the form stays
					// hidden and the tap-to-retry tip is shown.
					llFailureTip.setVisibility(View.VISIBLE);
					llContent.setVisibility(View.GONE);
					NetworkStateUtils.showLoadFailure(IssueProductActivity.this, ivFailureTip, tvFailureTip);
				}
			}

			@Override
			public void errorDueToNull(String error) {
				// Every failure path dismisses the rule dialog and shows the retry tip, so the
				// user can always start loadProductRules again from the tip.
				ruleDialog.dismiss();
				LogUtils.printLong("IssueProductActivity", error);
				llFailureTip.setVisibility(View.VISIBLE);
				llContent.setVisibility(View.GONE);
				NetworkStateUtils.showLoadFailure(IssueProductActivity.this, ivFailureTip, tvFailureTip);
			}

			@Override
			public void failure(Call call, Response response, Exception e) {
				ruleDialog.dismiss();
				// Without a network the tip shows the network-error state; with a network it shows
				// the load-failure state and also a toast.
				boolean networkAvailable = NetworkStateUtils.isNetworkAvailable(IssueProductActivity.this);
				if (!networkAvailable) {
					llFailureTip.setVisibility(View.VISIBLE);
					llContent.setVisibility(View.GONE);
					NetworkStateUtils.showNetworkError(IssueProductActivity.this, ivFailureTip, tvFailureTip);
				} else {
					llFailureTip.setVisibility(View.VISIBLE);
					llContent.setVisibility(View.GONE);
					NetworkStateUtils.showLoadFailure(IssueProductActivity.this, ivFailureTip, tvFailureTip);
					LogUtils.printLong("IssueProductActivity", "请求失败" + e);
					ToastUtils.showResource(R.string.request_netword_failure_tips1);
				}
			}

			@Override
			public void errorDueToVerify(BaseResponseBean<IssueProductRuleData> responseBean) {
				ruleDialog.dismiss();
				ToastUtils.show(responseBean.err_msg);
				// A failed login check overwrites the saved token and opens the login screen, but
				// this screen stays behind it showing the retry tip.
				SpUtils.put(IssueProductActivity.this, ExtraKeys.userToken, "");
				LoginStatusChecker.gotoLogin(IssueProductActivity.this, null);
				llFailureTip.setVisibility(View.VISIBLE);
				llContent.setVisibility(View.GONE);
				NetworkStateUtils.showLoadFailure(IssueProductActivity.this, ivFailureTip, tvFailureTip);
			}

			@Override
			public void errorDueToOthers(BaseResponseBean<IssueProductRuleData> responseBean) {
				// Other server errors show the server's message and leave the retry tip showing.
				ruleDialog.dismiss();
				ToastUtils.show(responseBean.err_msg);
				llFailureTip.setVisibility(View.VISIBLE);
				llContent.setVisibility(View.GONE);
				NetworkStateUtils.showLoadFailure(IssueProductActivity.this, ivFailureTip, tvFailureTip);
			}
		});
	}

	/**
	 * 如果是编辑模式则从服务器获取的数据填充到界面，否则这里不执行填充
	 */
	private void fillProductInfo(IssuedProductInfoData data) {
		//图片
		List<String> product_url = data.product_url;
		//产品价格
		String product_amount = data.product_amount;
		//产品名称
		String product_title = data.product_title;
		//产品型号
		String product_model = data.product_model;
		// The saved tag id is matched against tagList below; if no tag has that id, productTagId
		// keeps its old value.
		int product_tag_id = data.product_tag_id;
		// Missing text fields are shown as empty, so the rule hints set in applyRule stay visible.
		etTitle.setText(TextUtils.isEmpty(product_title) ? "" : product_title);
		etType.setText(TextUtils.isEmpty(product_model) ? "" : product_model);
		etPrice.setText(TextUtils.isEmpty(product_amount) ? "" : product_amount);

		//图片(进行七牛的样式设置)
		ArrayList<String> imagesURL = new ArrayList<>();
		// A null or empty list leaves an empty grid.
		if (product_url != null && product_url.size() != 0) {
			for (String item : product_url) {
				String newItem = item + "?imageslim";
				imagesURL.add(newItem);
			}
		}
		// This replaces any photos applyRule took from the intent extra.
		photoLayout.setData(imagesURL);
		//标签
		for (ExtendTagsDetailData item : tagList) {
			// Marks only the matching tag and clears none, which works because setTags has just
			// loaded fresh tag items.
			if (item.id == product_tag_id) {
				item.isChecked = true;
				productTagId = item.id;
			}
		}
		tagAdapter.notifyDataSetChanged();
		//分类
		ProductCategoryInfo category_info = data.category_info;
		// A missing category and a category whose two names are both empty give the same view:
		// arrow and "required" marker shown, name labels hidden.
		if (category_info != null) {
			String level1_product_name = category_info.level1_product_name;
			String level2_product_name = category_info.level2_product_name;
			// Only the second-level id is restored, and it is set even if both names are empty, so
			// an id from the server lets the submit check pass.
			categoryTwoId = category_info.level2_id;
			tvCategoryLevel1.setText(level1_product_name);
			tvCategoryLevel2.setText(level2_product_name);
			//右箭头展示
			if (TextUtils.isEmpty(level1_product_name) && TextUtils.isEmpty(level2_product_name)) {
				// Neither name: the view asks the user to choose.
				ivSkip.setVisibility(View.VISIBLE);//显示右箭头
				tvCategoryNecessary.setVisibility(View.VISIBLE);//显示"必填"
				tvCategoryLevel2.setVisibility(View.GONE);
				tvCategoryLevel1.setVisibility(View.GONE);
				ivCategoryRelevance.setVisibility(View.GONE);
			} else if (TextUtils.isEmpty(level1_product_name)) {
				// Only a second-level name: that name is shown alone, with no link icon between
				// the two levels.
				ivSkip.setVisibility(View.GONE);
				tvCategoryNecessary.setVisibility(View.GONE);
				tvCategoryLevel2.setVisibility(View.VISIBLE);
				tvCategoryLevel1.setVisibility(View.GONE);
				ivCategoryRelevance.setVisibility(View.GONE);
			} else {
				// A first-level name: both names are shown with the link icon, and the arrow and
				// marker are hidden.
				ivSkip.setVisibility(View.GONE);
				tvCategoryNecessary.setVisibility(View.GONE);
				tvCategoryLevel2.setVisibility(View.VISIBLE);
				tvCategoryLevel1.setVisibility(View.VISIBLE);
				ivCategoryRelevance.setVisibility(View.VISIBLE);
			}
		} else {
			ivSkip.setVisibility(View.VISIBLE);//显示右箭头
			tvCategoryNecessary.setVisibility(View.VISIBLE);//显示"必填"
			tvCategoryLevel2.setVisibility(View.GONE);
			tvCategoryLevel1.setVisibility(View.GONE);
			ivCategoryRelevance.setVisibility(View.GONE);

		}

		//补充说明(字数统计)
		etSupplement.setText(data.product_desc);
		// Text set by setText goes through afterTextChanged only while the field has focus, so the
		// counter is refreshed here by hand, for example "(12/200)" for 12 characters when the
		// limit is 200.
		tvWordNumber.setText("(" + etSupplement.getText().toString().length() + "/" + contentMaxNum + ")");
		//风格
		ProductStyle style_info = data.style_info;
		if (style_info != null) {
			String style_name = style_info.style_name;
			int style_id = style_info.style_id;
			// The style label shows "选择" when the saved style has no name; styleId is still taken
			// from the response.
			tvStyle.setText(TextUtils.isEmpty(style_name) ? "选择" : style_name);
			styleId = style_id;
		}
		// Zero means watermark off; any other value means on. This replaces the rule's default set
		// in applyRule.
		if (data.is_watermark == 0) {
			watermarkOn = false;
			ivWatermark.setImageResource(R.drawable.category_unselected);
		} else {
			watermarkOn = true;
			ivWatermark.setImageResource(R.drawable.category_selected);
		}
	}

	/**
	 * 把标签集合推送给Adapter
	 */
	private void setTags(List<ExtendTagsDetailData> tag_info) {
		// Clears the shared list and refills it in place, because the adapter was built on this
		// same list object in initViews.
		tagList.clear();
		if (tag_info != null) {
			tagList.addAll(tag_info);
		}
		tagAdapter.notifyDataSetChanged();
	}

	/**
	 * 发布或者编辑产品的规则填充
	 */
	private void applyRule(IssueProductRuleDetailData rule) {
		// Every limit and flag used later by afterTextChanged and the submit checks is copied here
		// from one rule object, so nothing is checked against the server's rule before this has
		// run.
		defaultPrice = rule.product_amount_default;//默认的产品价格
		priceMax = rule.product_amount_max;
		priceMin = rule.product_amount_min;
		priceRequired = rule.product_amount_required;
		imageNum = rule.image_num;
		imageRequired = rule.image_required;
		tagRequired = rule.product_tag_required;
		defaultModel = rule.product_model_default;//默认的产品型号
		modelLen = rule.product_model_len;
		modelRequired = rule.product_model_required;
		defaultProductName = rule.product_name_default;//默认的产品名称
		productNameLen = rule.product_name_len;
		productNameRequired = rule.product_name_required;
		contentMaxNum = rule.content_max_num;
		contentMinNum = rule.content_min_num;
		contentPlaceholder = rule.content_placeholder;
		// The rule sends content_required as a number; any value other than zero makes the
		// description required.
		contentRequired = rule.content_required != 0;
		styleMark = rule.style_mark;
		promptContent = rule.prompt_content; //提示内容
		// Both labels come from the rule. The edit-link label may contain HTML and is passed
		// through Html.fromHtml.
		String choose_salesman = rule.choose_salesman;//"修改联系人"
		String salesman = rule.salesman;//"产品联系人"

		//必填字样显示,规则:是否显示属于必填项相对应字段的"必填"．
		if (productNameRequired) {
			// VISIBLE or INVISIBLE rather than GONE, so the layout of each row stays the same
			// whether or not the marker shows.
			tvTitleNecessary.setVisibility(View.VISIBLE);
		} else {
			tvTitleNecessary.setVisibility(View.INVISIBLE);
		}
		if (modelRequired) {
			tvTypeNecessary.setVisibility(View.VISIBLE);
		} else {
			tvTypeNecessary.setVisibility(View.INVISIBLE);
		}
		if (priceRequired) {
			tvPriceNecessary.setVisibility(View.VISIBLE);
		} else {
			tvPriceNecessary.setVisibility(View.INVISIBLE);
		}
		if (tagRequired) {
			tvTagNecessary.setVisibility(View.VISIBLE);
		} else {
			tvTagNecessary.setVisibility(View.INVISIBLE);
		}

		//初始化数据填入----------------
		//显示字段对应的默认值
		etTitle.setHint(TextUtils.isEmpty(defaultProductName) ? "请输入产品名称" : defaultProductName);
		// The hint shows the rule's default text when there is one, and a fixed prompt otherwise;
		// the default is never submitted as a value.
		etType.setHint(TextUtils.isEmpty(defaultModel) ? "请输入产品型号" : defaultModel);
		etPrice.setHint(TextUtils.isEmpty(defaultPrice) ? "请输入产品价格" : defaultPrice);
		//显示产品说明相关
		etSupplement.setHint(TextUtils.isEmpty(contentPlaceholder) ? "请输入产品说明" : contentPlaceholder);
		//显示字段对应的"标题的文本"
		tvTitle.setText(TextUtils.isEmpty(rule.product_name) ? getResources().getString(R.string.issue_product_title_text) : rule.product_name);
		// The field labels fall back to string resources when the rule sends none.
		tvType.setText(TextUtils.isEmpty(rule.product_model) ? getResources().getString(R.string.issue_product_type_text) : rule.product_model);
		tvPrice.setText(TextUtils.isEmpty(rule.product_amount) ? getResources().getString(R.string.issue_product_price_text) : rule.product_amount);
		tvTag.setText(TextUtils.isEmpty(rule.product_tag) ? getResources().getString(R.string.issue_product_tag_text) : rule.product_tag);
		//产品说明字数统计
		tvWordNumber.setText("(0" + "/" + contentMaxNum + ")");

		//启用NineGridView中的加号展示
		photoLayout.setIsPlusSwitchOpened(true);
		//设置启用拖拽功能
		photoLayout.setIsSortable(true);//若是false，则不允许拖拽
		// The activity receives the grid's add, delete and item-click events, which open the
		// picker, remove a photo or open the preview.
		photoLayout.setDelegate(this);
		//设置图片选择数量
		photoLayout.setMaxItemCount(imageNum);
		//传入当前Activity
		photoLayout.init(IssueProductActivity.this);
		//从intent中取已选择的图片
		Intent intent = getIntent();
		// Photos passed in with the launching intent are shown first; in edit mode fillProductInfo
		// replaces them later with the saved photos.
		if (intent != null) {
			photoLayout.setData(getIntent().getStringArrayListExtra("EXTRA_SELECTED_IMAGES"));
		}
		LogUtils.printLong("IssueProductActivity", "当前排序ID: " + sortId);
		//填入风格
		if (styleMark) {
			// Only the marker depends on styleMark; the submit checks do not look at styleId.
			tvStyleNecessary.setVisibility(View.VISIBLE);
		} else {
			tvStyleNecessary.setVisibility(View.INVISIBLE);
		}
		//填入产品联系人
		tvContactTitle.setText(TextUtils.isEmpty(salesman) ? "产品联系人" : salesman);
		// Html.fromHtml lets the server style the edit-link label.
		tvContactEdit.setText(TextUtils.isEmpty(choose_salesman) ? "修改联系人" : Html.fromHtml(choose_salesman));
		//限定库存下限
		nbInventory.setMinCount(0);

		//填入水印开关，0：不开启,1：开启
		if (rule.watermark_switch_default == 0) {
			// Zero means off and anything else means on, the same encoding publishProduct uses for
			// is_watermark.
			watermarkOn = false;
			ivWatermark.setImageResource(R.drawable.category_unselected);

		} else {
			watermarkOn = true;
			ivWatermark.setImageResource(R.drawable.category_selected);
		}
	}

	/**
	 * 联系人填充
	 */
	private void setSalesmen(ArrayList<FactorySalesmanDetailData> factory_salesman) {
		// An empty or null list leaves the contact list as it was instead of clearing it.
		if (factory_salesman != null && factory_salesman.size() != 0) {
			salesmanAdapter.setData(factory_salesman, 1);
		}
	}

	/**
	 * 设置注册，点击、触摸事件
	 */
	private void setListeners() {
		// One click listener and one text watcher handle all these views; onClick and
		// afterTextChanged tell them apart by view id and by focus.
		ivBack.setOnClickListener(this);
		btConfirm.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		etTitle.addTextChangedListener(this);
		etType.addTextChangedListener(this);
		llFailureTip.setOnClickListener(this);
		tagAdapter.setClickListener(this);
		etSupplement.addTextChangedListener(this);
		etSupplement.setOnTouchListener(this);
		rlCategory.setOnClickListener(this);
		rlStyle.setOnClickListener(this);
		tvCurrentLocation.setOnClickListener(this);
		ivContactTip.setOnClickListener(this);
		tvContactEdit.setOnClickListener(this);
		etPrice.addTextChangedListener(this);
		rlWatermark.setOnClickListener(this);
	}

	/**
	 * 准备图片上传(发布或者编辑时都需要3个步骤：获取Token -> 上传图片 -> 提交产品信息至服务器)
	 * 获取上传图片的token
	 */
	private void requestUploadToken() {
		// Step one of the submit chain. submitDialog is already showing, and every branch other
		// than success must dismiss it because nothing else will.
		HttpRequester httpRequester = new HttpRequester(IssueProductActivity.this);
		httpRequester.getForClass(UrlConstants.qiniuTokenGet, GetUploadImgTokenResponseBean.class, "IssueProductActivity");
		httpRequester.setListener(new HttpRequester.ResultCallback<GetUploadImgTokenResponseBean>() {
			@Override
			public void success(GetUploadImgTokenResponseBean responseBean) {

				// A success with no token data stops the chain silently, with the dialog dismissed
				// and no toast.
				UploadImgTokenData data = responseBean.data;
				if (data != null) {
					String uploadToken = data.token;
					uploadImages(uploadToken);
				} else {
					submitDialog.dismiss();
				}
			}

			@Override
			public void errorDueToNull(String error) {
				submitDialog.dismiss();
				LogUtils.printLong("IssueProductActivity", error);
			}

			@Override
			public void failure(Call call, Response response, Exception e) {
				submitDialog.dismiss();
				LogUtils.printLong("IssueProductActivity", e.getMessage());
			}

			@Override
			public void errorDueToVerify(GetUploadImgTokenResponseBean responseBean) {
				submitDialog.dismiss();
				ToastUtils.show(responseBean.err_msg);
			}

			@Override
			public void errorDueToOthers(GetUploadImgTokenResponseBean responseBean) {
				submitDialog.dismiss();
				ToastUtils.show(responseBean.err_msg);
			}
		});
	}

	/**
	 * 将所以的图片上传至七牛
	 */
	private void uploadImages(String uploadToken) {
		// Both containers are cleared so keys from an earlier, failed attempt do not mix into this
		// one.
		imageKeys.clear();
		uploadedKeys.clear();
		// With no photos, which is allowed when images are not required, the chain goes straight
		// to publishing with an empty key list.
		if (photoLayout.getData().size() == 0) {
			publishProduct();
			return;
		}
		// Photos are handled in grid order. A remote photo gets its key at once; a local photo
		// gets its key later in the upload callback. Whichever step fills the last missing
		// position calls publishProduct.
		for (int i = 0; i < photoLayout.getData().size(); i++) {
			String path = photoLayout.getData().get(i);
			// Any path that starts with "http" is taken to be already stored remotely, and its key
			// is the text after the last "/" with any query removed.
			if (path.startsWith("http")) {
				//已经是网络图片
				if (path.lastIndexOf("?") == -1) {
					uploadedKeys.put(i, path.substring(path.lastIndexOf("/") + 1));
				} else {
					String pathWithoutQuery = path.substring(0, path.lastIndexOf("?"));
					uploadedKeys.put(i, pathWithoutQuery.substring(path.lastIndexOf("/") + 1));
				}
				// All positions are filled only when every earlier local upload has already
				// finished or when there are no local photos. Otherwise the completing upload
				// callback does this check and the publishing.
				if (photoLayout.getData().size() == uploadedKeys.size()){
					for (int j = 0; j < uploadedKeys.size(); j++) {
						imageKeys.add(uploadedKeys.get(j));
						LogUtils.printLong("IssueProductActivity", j + " ---- " + uploadedKeys.get(j));
					}
					//进入准备提交
					publishProduct();
				}
			} else {
				//本地图片
				String imgExtensionName = ".jpg";
				// The copy keeps the source extension, from the last "." to the end, and falls
				// back to ".jpg" when the path has none.
				if (path.lastIndexOf(".") != -1) {
					imgExtensionName = path.substring(path.lastIndexOf("."));
				}
				// The copy is named by the current time in milliseconds and the photo position, and
				// uploaded in place of the original path.
				File imgFile = new File(cacheDirPath + System.currentTimeMillis() + "_" + i + imgExtensionName);
				//复制到缓存目录
				FileUtils.copyFile(path, imgFile);
				//把数据上传到七牛
				Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
				UploadManager uploadManager = new UploadManager(config);
				// A copy of the loop index, so that the callback, which runs after the loop,
				// records the key at the right grid position.
				int index = i;
				// A null key lets the upload service name the file; the key it chose is read from
				// the JSON response below.
				uploadManager.put(imgFile, null, uploadToken, new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						// Only a successful response stores a key. Any failure dismisses the
						// dialog and sets uploadCancelled, so the chain never reaches
						// publishProduct.
						if (info.isOK()) {
							LogUtils.printLong("qiniu", "Upload Success");
							LogUtils.printLong("IssueProductActivity", response.toString());
							try {
								String imgKey = response.getString("key");
								// Keys are stored by grid position, not in the order the uploads
								// finish, so the key list matches the photo order even when later
								// uploads end first.
								uploadedKeys.put(index, imgKey);
								String imageUrl = "http://images.example/" + imgKey;
								LogUtils.printLong("IssueProductActivity", imageUrl);
								// The same completeness check as the remote branch. Example: with
								// three photos, the callback that stores the third key sees size 3
								// equal to 3 and copies keys 0, 1 and 2 into imageKeys in that
								// order.
								if (photoLayout.getData().size() == uploadedKeys.size()){
									for (int j = 0; j < uploadedKeys.size(); j++) {
										imageKeys.add(uploadedKeys.get(j));
										LogUtils.printLong("IssueProductActivity", j + " ---- " + uploadedKeys.get(j));
									}
									//进入准备提交
									publishProduct();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								submitDialog.dismiss();
								ToastUtils.show("上传图片失败,请重试");
							}
						} else {
							LogUtils.printLong("qiniu", "Upload Fail");
							submitDialog.dismiss();
							ToastUtils.show("上传图片失败,请重试");
							// Set after the failure toast, so the cancellation signal of every
							// upload still running returns true.
							uploadCancelled = true;
						}
						LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + response);
					}
				}, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
					@Override
					public boolean isCancelled() {
						// Every upload of a submit polls the same shared flag, so one failure
						// stops them all.
						return uploadCancelled;
					}
				}));
			}
		}
	}

	/**
	 * Returns true both for numbers outside [priceMin, priceMax] and for text that does not parse.
	 * With bounds 1 and 1000, "0.5" and "1500" are rejected, "1000" passes and "abc" is rejected
	 * through the exception.
	 */
	private boolean isPriceOutOfRange(String price) {
		try {
			double value = Double.parseDouble(price);
			return value < priceMin || value > priceMax;
		} catch (NumberFormatException e) {
			// Text that cannot be parsed counts as out of range, so the submit check shows the
			// range toast for it too.
			return true;
		}
	}


	/**
	 * 发布或者修改产品到服务器
	 */
	private void publishProduct() {
		// The last step of the submit chain. It reads the field values onClick saved and the keys
		// uploadImages collected; it does not read the text fields again.
		HttpRequester httpRequester = new HttpRequester<BaseResponseBean<IssuedProductInfoData>>(IssueProductActivity.this);
		HttpParams params = new HttpParams();

		// The pixel size is sent only when the grid holds exactly one photo and that photo is a
		// local file, not an address.
		if (photoLayout.getData() != null && photoLayout.getData().size() == 1 && !photoLayout.getData().get(0).startsWith("http")) {
			//只有一张本地图片时传入其宽高
			int[] size = FileUtils.getImageSize(photoLayout.getData().get(0));
			imageWidth = size[0];
			imageHeight = size[1];
			params.put("image_width", imageWidth);//图片的宽度
			params.put("image_height", imageHeight);//图片的高度
		}
		// Values of fields left empty are sent as empty strings, and productTagId, categoryTwoId
		// and styleId are sent as 0 when nothing was chosen.
		params.put("factory_id", factoryId);//工厂id
		params.put("product_title", productTitle);//产品名称
		params.put("product_amount", productAmount);//产品价格
		params.put("product_model", productModel);//产品型号
		params.put("product_tag_id", productTagId);//产品标签
		// For example ["a.jpg","b.png"], in grid order.
		params.put("product_url", gson.toJson(imageKeys));//上传至七牛的图片json
		params.put("sort_id", sortId);//排序
		params.put("post_category_id", categoryTwoId);//分类id
		params.put("post_contents", productContents);//产品说明

		LogUtils.printLong("IssueProductActivity", "当前上传的排序ID: " + sortId);
		//编辑模式下传入产品ID
		if (ActionKeys.editProductAction.equals(action)) {
			params.put("product_id", productId);
		}
		params.put("style_id", styleId);
		// Sent as a JSON array of user ids such as [5,9]; it is an empty array when the user
		// unselected everyone.
		params.put("salesman", new Gson().toJson(salesmanIds));
		params.put("product_inventory", nbInventory.getNumber());
		// Encoded as 1 or 0, the same encoding the rule and the saved product use.
		params.put("is_watermark", watermarkOn ? 1 : 0);

		Type type = new TypeToken<BaseResponseBean<IssuedProductInfoData>>() {
		}.getType();
		// Publishing and editing post to the same address; only the extra product_id tells the
		// server it is an edit.
		httpRequester.postForType(UrlConstants.productAdd, params, type, "IssueProductActivity");
		httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<IssuedProductInfoData>>() {
			@Override
			public void success(BaseResponseBean<IssuedProductInfoData> responseBean) {
				// The refresh broadcast goes out in both modes. Editing closes the screen;
				// publishing opens the success screen with the returned product.
				submitDialog.dismiss();
				//发送刷新广播
				Intent broadcast = new Intent();
				broadcast.setAction(ActionKeys.refreshWebAction);
				sendBroadcast(broadcast);
				ToastUtils.show("发布成功");
				IssuedProductInfoData data = responseBean.data;
				// The response data is used only when publishing; in edit mode it is ignored.
				if (ActionKeys.editProductAction.equals(action)) {
					//若是编辑的工厂产品，在发布成功后退出当前产品发布界面
					IssueProductActivity.this.finishActivityWithSlide(IssueProductActivity.this);
				} else {
					goToSuccess(data);
				}
			}

			@Override
			public void errorDueToNull(String error) {
				submitDialog.dismiss();
				LogUtils.printLong("IssueProductActivity", error);
			}

			@Override
			public void failure(Call call, Response response, Exception e) {
				submitDialog.dismiss();
				if (!NetworkStateUtils.isNetworkAvailable(IssueProductActivity.this)) {
					ToastUtils.showResource(R.string.network_exception_tip);
				} else {
					ToastUtils.showResource(R.string.request_netword_failure_tips1);
				}
				String result = "错误是: " + e.getLocalizedMessage();
				LogUtils.printLong("IssueProductActivity", result);
			}

			@Override
			public void errorDueToVerify(BaseResponseBean<IssuedProductInfoData> responseBean) {
				submitDialog.dismiss();
				ToastUtils.show(responseBean.err_msg);
				SpUtils.put(IssueProductActivity.this, ExtraKeys.userToken, "");
				LoginCacheCleaner.clearLoginCache(IssueProductActivity.this);
				LoginStatusChecker.gotoLogin(IssueProductActivity.this, null);
			}

			@Override
			public void errorDueToOthers(BaseResponseBean<IssuedProductInfoData> responseBean) {
				submitDialog.dismiss();
				ToastUtils.show(responseBean.err_msg);
			}
		});
	}

	/**
	 * 发布成功页面
	 */
	private void goToSuccess(IssuedProductInfoData data) {
		// The activity is finished after the success screen starts, so going back from that screen
		// does not return to this form.
		Intent intent = new Intent(IssueProductActivity.this, IssueSuccessActivity.class);
		intent.putExtra(ExtraKeys.issueSuccessProductData, data);
		intent.setAction(ActionKeys.issueProSuccessAction);
		startActivityWithSlide(IssueProductActivity.this, intent);
		finish();
	}

	/**
	 * Results arrive with null data when a child screen is backed out of without a result, and
	 * every branch needs data, so nothing changes in that case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			//----------------------------风格：风格返回------------------------
			if (requestCode == 1002) {
				// Request code 1002 is the style chooser started from onClick.
				Bundle value = data.getBundleExtra("value");
				ProductStyle productStyle = (ProductStyle) value.getSerializable("style");
				if (productStyle != null) {
					String styleName = productStyle.style_name;
					//界面显示
					tvStyle.setText(TextUtils.isEmpty(styleName) ? "未知风格" : styleName);
					tvStyle.setTextColor(getResources().getColor(R.color.issue_demand_tips_text));
					this.styleId = productStyle.style_id;
					//未选择风格时恢复默认显示
					if (this.styleId == 0) {
						// A returned style id of 0 puts back the grey "选择" placeholder.
						tvStyle.setText("选择");
						tvStyle.setTextColor(Color.parseColor("#999999"));
					}
				}
			}
			//------------------------图片选择预览界面的返回------------------------
			if (resultCode == RESULT_OK) {
				//拍照或者图库选择成功返回
				if (requestCode == 1) {
					// Request code 1 is the photo picker started in pickImages; the grid takes its
					// list of selected images.
					photoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
				}
				//图片在预览的时候有改动
				else if (requestCode == 2) {
					// Request code 2 is the preview started from a grid item; the grid takes the
					// list that may have been changed there.
					photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
				}
			} else {
				//---------------------------分类的返回-------------------
				if (resultCode == ExtraKeys.requestCodeIssue) {
					// The category screen is recognised by its result code, not by its request
					// code 1001. Each missing level clears its id, so leaving out the second level
					// blocks submission.
					levelOneCategory = (CategoryLevelOneData) data.getSerializableExtra(ExtraKeys.issueCategoryDate);
					levelTwoCategory = (CategoryLevelSecondData) data.getSerializableExtra(ExtraKeys.issueCategoryLevel2Date);
					categoryIndex = data.getIntExtra(ExtraKeys.issueCategoryPosition, 0);
					//一级分类
					if (levelOneCategory != null) {
						tvCategoryLevel1.setVisibility(View.VISIBLE);
						categoryOneId = levelOneCategory.id;
						tvCategoryLevel1.setText(levelOneCategory.product_name);
						LogUtils.printLong("IssueProductActivity", levelOneCategory.product_name);
						tvCategoryNecessary.setVisibility(View.GONE);//去除"必填"
						ivSkip.setVisibility(View.GONE);//隐藏右箭头
					} else {
						categoryOneId = 0;
						tvCategoryLevel1.setVisibility(View.GONE);
						tvCategoryNecessary.setVisibility(View.VISIBLE);//显示"必填"
						ivSkip.setVisibility(View.VISIBLE);//恢复右箭头
					}
					//二级分类
					if (levelTwoCategory != null) {
						LogUtils.printLong("IssueProductActivity", levelTwoCategory.product_name);
						ivCategoryRelevance.setVisibility(View.VISIBLE);
						tvCategoryLevel2.setVisibility(View.VISIBLE);
						categoryTwoId = levelTwoCategory.id;
						tvCategoryLevel2.setText(levelTwoCategory.product_name);
						tvCategoryNecessary.setVisibility(View.GONE);//去除"必填"
						ivSkip.setVisibility(View.GONE);//隐藏右箭头
					} else {
						categoryTwoId = 0;
						ivCategoryRelevance.setVisibility(View.INVISIBLE);
						tvCategoryLevel2.setText("");
						tvCategoryLevel2.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// One handler serves every clickable view registered in setListeners and branches on the
		// view id.
		switch (v.getId()) {
			case R.id.issue_product_iv_back:
				confirmDiscard();
				break;
			case R.id.issue_product_rl_category:
				//产品分类的选择
				Intent i = new Intent(IssueProductActivity.this, IssueCategoryActivity.class);
				i.putExtra(ExtraKeys.issueCategoryDate, levelOneCategory);
				i.putExtra(ExtraKeys.issueCategoryPosition, categoryIndex);
				LogUtils.printLong("IssueProductActivity", (levelOneCategory == null) + "");
				startActivityForResult(i, 1001);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			case R.id.issue_product_rl_style:
				//产品风格的选择
				ProStyleChooseActivity.launchForResult(IssueProductActivity.this, styleId, 1002);
				break;
			case R.id.issue_product_rl_watermark:
				//图片水印开关
				if (watermarkOn) {
					// Both branches flip the flag and swap the icon, so each tap turns the
					// watermark from on to off or the other way round.
					ivWatermark.setImageResource(R.drawable.category_unselected);
					watermarkOn = watermarkOn ? false : true;
				} else {
					ivWatermark.setImageResource(R.drawable.category_selected);
					watermarkOn = watermarkOn ? false : true;
				}
				break;
			case R.id.issue_product_tv_currentlocation:
				ToastUtils.show("产品位置显示为实际工厂位置");
				break;
			case R.id.issue_product_contact_tip:
				TipPopupWindow tipPopupWindow = new TipPopupWindow(IssueProductActivity.this,
						TextUtils.isEmpty(promptContent) ? "获取提示信息失败" : promptContent, false);
				tipPopupWindow.showRelativeToWithOffset(ivContactTip, 1, 3, -ScreenUtils.dp2px(IssueProductActivity.this, 44), ScreenUtils.dp2px(IssueProductActivity.this, 10));
				break;
			case R.id.issue_product_contact_edit:
				//获取本地缓存的传送给dialog的数据
				if (salesmanList != null && salesmanList.size() != 0) {
					// The list cached by the first automatic load is reused, so the dialog opens
					// without a new request when contacts are already known.
					showSalesmanDialog(salesmanList);
				} else {
					//开启对话框（获取网络数据）
					salesmanDialog.show();
					// Cleared before loading so that the success callback opens the selection
					// dialog this time.
					salesmanFirstLoad = false;
					loadSalesmen();
				}
				break;
			case R.id.issue_product_bt_confirm:
				// 防止快速重复点击
				if (RepeatGuard.isRapidRepeat(R.id.issue_product_bt_confirm)) {
					// Fast repeated taps are dropped before anything is read, so a single submit
					// chain starts per tap burst.
					return;
				}
				// Trimmed values are kept in fields because publishProduct reads them later, after
				// the asynchronous token and upload steps.
				productTitle = etTitle.getText().toString().trim();
				productModel = etType.getText().toString().trim();
				productAmount = etPrice.getText().toString().trim();
				productContents = etSupplement.getText().toString().trim();

				//必填项---图片验证
				if (imageRequired && photoLayout.getData().size() == 0) {
					// The checks run in a fixed order and the first failure shows its toast and
					// stops. Image, name, model, price, tag and description depend on rule flags;
					// the category check does not.
					ToastUtils.show("请选择产品图片");
					return;
				}
				//必填项---产品名称
				if (TextUtils.isEmpty(productTitle) && productNameRequired) {
					ToastUtils.show("请输入产品名称");
					return;
				}
				//必填项---产品型号
				if (TextUtils.isEmpty(productModel) && modelRequired) {
					ToastUtils.show("请输入产品型号");
					return;
				}
				//必填项---产品价格
				if (TextUtils.isEmpty(productAmount) && priceRequired) {
					ToastUtils.show("请输入产品价格");
					return;
				}
				// Any typed price is range-checked even when the price is optional; an empty
				// optional price skips the check.
				if (!TextUtils.isEmpty(productAmount) && isPriceOutOfRange(productAmount)) {
					ToastUtils.show("产品价格不能小于" + priceMin + "/不能大于" + priceMax);
					return;
				}
				//必填项---产品二级分类ID
				if (categoryTwoId == 0) {
					// A second-level category is required in every case, whatever the rule says.
					ToastUtils.show("请选择产品分类");
					return;
				}
				//必填项---产品标签验证
				if (productTagId == 0 && tagRequired) {
					ToastUtils.show("请选择产品标签");
					return;
				}
				//必填项---产品补充说明
				if (TextUtils.isEmpty(productContents) && contentRequired) {
					ToastUtils.show("请输入产品说明");
					return;
				}

				//发布产品中的等待提示框
				uploadCancelled = false;
				// A new dialog is made for each submit, and every failure point in the chain
				// dismisses it.
				submitDialog = DialogHelper.createTipDialog(IssueProductActivity.this, "正在发布产品中...");
				submitDialog.show();

				//发布产品
				requestUploadToken();
				break;
			case R.id.issue_product_tv_delete:
				//确认删除
				confirmDelete();
				break;
			case R.id.issue_product_ll_failure_tip:
				//点击刷新
				llFailureTip.setVisibility(View.GONE);
				// Both layouts stay hidden while the retry request runs; the callbacks of
				// loadProductRules show one of them again.
				llContent.setVisibility(View.GONE);
				loadProductRules();
				break;
		}
	}

	/**
	 * 获取联系人列表网络请求
	 */
	private void loadSalesmen() {
		// The branch depends on whether a request is still running; the else branch cancels it and
		// calls this method again with the flag cleared, which then takes this branch.
		if (!salesmanLoading) {
			salesmanLoading = true;
			HttpRequester httpRequester = new HttpRequester<BaseResponseBean<ArrayList<FactorySalesmanDetailData>>>(IssueProductActivity.this);
			Type type = new TypeToken<BaseResponseBean<ArrayList<FactorySalesmanDetailData>>>() {
			}.getType();
			// The tag ties this request to GET_SALESMAN_LIST_URL so that a later call can cancel
			// it.
			httpRequester.getForType(UrlConstants.salesmenDisplay + "?factory_id=" + factoryId, type, GET_SALESMAN_LIST_URL);
			httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<ArrayList<FactorySalesmanDetailData>>>() {
				@Override
				public void success(BaseResponseBean<ArrayList<FactorySalesmanDetailData>> responseBean) {
					// The response list becomes salesmanList, and each item's isSelected is set
					// from salesmanIds, so the dialog opens with the current choice already
					// checked.
					salesmanList = responseBean.data;
					if (salesmanList != null && salesmanList.size() != 0) {
						//----逐个将数据匹配---
						for (FactorySalesmanDetailData item : salesmanList) {
							if (salesmanIds.contains(item.user_id)) {
								item.isSelected = true;
							} else {
								item.isSelected = false;
							}
						}
						//首次加载时不弹出对话框
						if (!salesmanFirstLoad) {
							// Opens only when the user asked for contacts; the automatic load
							// after the rules only fills the cache.
							showSalesmanDialog(salesmanList);
						}
					} else {
						ToastUtils.show("当前没有可选择的工厂联系人");
					}

					// The dialog is dismissed only if it is showing, because the automatic first
					// load never opens it.
					if (salesmanDialog != null && salesmanDialog.isShowing()) {
						salesmanDialog.dismiss();
					}
					salesmanLoading = false;
					salesmanFirstLoad = false;
				}

				@Override
				public void errorDueToNull(String error) {
					LogUtils.printLong("IssueProductActivity", error);
					if (salesmanDialog != null && salesmanDialog.isShowing()) {
						salesmanDialog.dismiss();
					}
					salesmanLoading = false;
					salesmanFirstLoad = false;
				}

				@Override
				public void failure(Call call, Response response, Exception e) {
					if (salesmanDialog != null && salesmanDialog.isShowing()) {
						salesmanDialog.dismiss();
					}
					salesmanLoading = false;
					salesmanFirstLoad = false;
					if (!NetworkStateUtils.isNetworkAvailable(IssueProductActivity.this)) {
						ToastUtils.showResource(R.string.network_exception_tip);
					} else {
						ToastUtils.showResource(R.string.request_netword_failure_tips1);
					}
				}

				@Override
				public void errorDueToVerify(BaseResponseBean<ArrayList<FactorySalesmanDetailData>> responseBean) {
					ToastUtils.show(responseBean.err_msg);
					SpUtils.put(IssueProductActivity.this, ExtraKeys.userToken, "");
					LoginStatusChecker.gotoLogin(IssueProductActivity.this, null);
					if (salesmanDialog != null && salesmanDialog.isShowing()) {
						salesmanDialog.dismiss();
					}
					salesmanLoading = false;
					salesmanFirstLoad = false;
				}

				@Override
				public void errorDueToOthers(BaseResponseBean<ArrayList<FactorySalesmanDetailData>> responseBean) {
					ToastUtils.show(responseBean.err_msg);
					if (salesmanDialog != null && salesmanDialog.isShowing()) {
						salesmanDialog.dismiss();
					}
					salesmanLoading = false;
					salesmanFirstLoad = false;
				}
			});
		} else {
			//取消相同的httpRequest
			HttpRequester.cancelRequests(GET_SALESMAN_LIST_URL);
			// The flag is cleared before the call again, otherwise that call would cancel once
			// more instead of requesting.
			salesmanLoading = false;
			loadSalesmen();
		}
	}

	/**
	 * 联系人显示的Dialog
	 */
	private void showSalesmanDialog(ArrayList<FactorySalesmanDetailData> salesmen) {
		// A new dialog with its own adapter in select mode is built each time. It changes
		// salesmanIds and the main list only when confirmed.
		final Dialog dialog;
		View contentView = View.inflate(IssueProductActivity.this, R.layout.dialog_choose_contact, null);
		RecyclerView rvContactList = (RecyclerView) contentView.findViewById(R.id.dialog_rv_contact);
		LinearLayout llContact = (LinearLayout) contentView.findViewById(R.id.dialog_ll_contact);

		//超过4个联系人时限制高度
		if (salesmen.size() > 4) {
			// More than 4 contacts caps the list at 280dp so the dialog stays on screen; 4 or
			// fewer let it wrap its content.
			llContact.getLayoutParams().height = ScreenUtils.dp2px(IssueProductActivity.this, 280);
		} else {
			llContact.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		rvContactList.setLayoutManager(new LinearLayoutManager(IssueProductActivity.this));
		rvContactList.setNestedScrollingEnabled(false);
		final ShowSalesmanRecyclerViewAdapter adapter = new ShowSalesmanRecyclerViewAdapter(rvContactList, new ArrayList<FactorySalesmanDetailData>(),
				IssueProductActivity.this, ShowSalesmanRecyclerViewAdapter.MODE_SELECT);
		rvContactList.setAdapter(adapter);
		adapter.setLoadMoreEnabled(false);//禁用加载更多功能
		adapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
		adapter.getLoadMoreHelper().hideView();

		// The dialog's adapter gets the list passed in, which carries the isSelected marks set by
		// loadSalesmen.
		adapter.setData(salesmen, 1);

		final Button confirm = (Button) contentView.findViewById(R.id.dialog_bt_confirm);
		final Button cancel = (Button) contentView.findViewById(R.id.dialog_bt_cancel);
		dialog = new Dialog(IssueProductActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// On confirm the ticked user ids become the new salesmanIds sent by publishProduct, and
		// the main list is refreshed to show only the ticked contacts.
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.hideKeyboard(confirm, IssueProductActivity.this);
				salesmanIds.clear();
				salesmanIds.addAll(adapter.getSelectedUserIds());
				salesmanList.clear();
				salesmanList.addAll(adapter.getData());
				salesmanAdapter.setData(adapter.getSelectedItems(), 1);
				dialog.dismiss();
			}
		});
		//显示出对话框
		dialog.show();
	}

	/**
	 * 确认删除的对话框
	 */
	private void confirmDelete() {
		// Deletion starts only from the confirm button of this dialog; cancel and dismiss do
		// nothing.
		Dialog dialog = DialogHelper.createListenerConfirmDialog(this,
                "温馨提示",
                "您确认删除该产品?"
                , new DialogHelper.DialogListener() {
					@Override
					public void onConfirm(Dialog dialog) {
						deleteProduct();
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
				});

		dialog.show();
	}


	/**
	 * 产品删除网络请求
	 */
	private void deleteProduct() {
		// The delete link is shown only in edit mode, so productId is the id of the product being
		// edited.
		HttpRequester httpRequester = new HttpRequester<BaseResponseBean<Object>>(IssueProductActivity.this);
		Type type = new TypeToken<BaseResponseBean<Object>>() {
		}.getType();
		HttpParams params = new HttpParams();
		// The user id is read from preferences, with 0 when none is stored, unlike the rule
		// request, which takes it from UserInfoManager.
		params.put("user_id", SpUtils.getInt(IssueProductActivity.this, ExtraKeys.loginUserId, 0));
		params.put("factory_id", factoryId);
		params.put("product_id", productId);
		httpRequester.postForType(UrlConstants.productDelete, params, type, "IssueProductActivity");
		httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {
			@Override
			public void success(BaseResponseBean<Object> responseBean) {
				// Success sends the same refresh broadcast as publishing and closes the screen.
				ToastUtils.show("删除产品成功");
				//发送刷新广播
				Intent broadcast = new Intent();
				broadcast.setAction(ActionKeys.refreshWebAction);
				sendBroadcast(broadcast);
				IssueProductActivity.this.finishActivityWithSlide(IssueProductActivity.this);
			}

			@Override
			public void errorDueToNull(String error) {
				LogUtils.printLong("IssueProductActivity", error);
			}

			@Override
			public void failure(Call call, Response response, Exception e) {
				if (!NetworkStateUtils.isNetworkAvailable(IssueProductActivity.this)) {
					ToastUtils.showResource(R.string.network_exception_tip);
				} else {
					ToastUtils.showResource(R.string.request_netword_failure_tips1);
				}
				String result = "错误码是: " + (response != null ? response.code() : "null") + " ---- " + e.getLocalizedMessage();
				LogUtils.printLong("IssueProductActivity", result);
			}

			@Override
			public void errorDueToVerify(BaseResponseBean<Object> responseBean) {
				ToastUtils.show(responseBean.err_msg);
				SpUtils.put(IssueProductActivity.this, ExtraKeys.userToken, "");
				LoginCacheCleaner.clearLoginCache(IssueProductActivity.this);
				LoginStatusChecker.gotoLogin(IssueProductActivity.this, null);
			}

			@Override
			public void errorDueToOthers(BaseResponseBean<Object> responseBean) {
				ToastUtils.show(responseBean.err_msg);
			}
		});
	}

	/**
	 * 标签被点击
	 */
	@Override
	public void onItemClick(int position, ExtendTagsDetailData item) {
		// Single choice: the clicked tag becomes productTagId and every other tag is unmarked.
		// Clicking the chosen tag again keeps it chosen, so it cannot be cleared this way.
		if (item != null) {
			productTagId = item.id;
			for (ExtendTagsDetailData tagItem : tagList) {
				if (tagItem.id == productTagId) {
					tagItem.isChecked = true;
				} else {
					tagItem.isChecked = false;
				}
			}
			tagAdapter.notifyDataSetChanged();
			LogUtils.printLong("IssueProductActivity", "当前标签id: " + productTagId);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The same watcher is attached to four fields and the Editable argument is not used, so
		// the focused field is taken to be the one that changed.
		if (etTitle.isFocused()) {
			// Input longer than the rule limit is cut back. With productNameLen 20, pasting 25
			// characters leaves the first 20 with the cursor at the end. The setText inside
			// triggers this method again, but the length then equals the limit, so it does not
			// repeat.
			if (etTitle.length() > productNameLen) {
				String tempString = etTitle.getText().toString().substring(0, productNameLen);
				etTitle.setText(tempString);
				etTitle.setSelection(productNameLen);
				ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + productNameLen + getResources().getString(R.string.issue_demand_title_inputing_tips2));
			}
		}
		// The model field is cut to modelLen the same way and shows the same kind of toast.
		if (etType.isFocused()) {
			if (etType.length() > modelLen) {
				String tempString = etType.getText().toString().substring(0, modelLen);
				etType.setText(tempString);
				etType.setSelection(modelLen);
				ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + modelLen + getResources().getString(R.string.issue_demand_title_inputing_tips2));
			}
		}
		// The description is cut to contentMaxNum, and the counter is refreshed in both branches,
		// for example "(37/200)" after the 37th character with a limit of 200.
		if (etSupplement.isFocused()) {
			if (etSupplement.length() > contentMaxNum) {
				String tempString = etSupplement.getText().toString().substring(0, contentMaxNum);
				etSupplement.setText(tempString);
				etSupplement.setSelection(contentMaxNum);
				tvWordNumber.setText("(" + etSupplement.getText().toString().length() + "/" + contentMaxNum + ")");
				ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1) + contentMaxNum + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));

			} else {
				//文本内容及字数显示
				tvWordNumber.setText("(" + etSupplement.getText().toString().length() + "/" + contentMaxNum + ")");
			}
		}
		// The price is parsed only to check it: the stock buttons are disabled while the text is
		// not a number and enabled when it is a number or empty. The range is checked only on
		// submit.
		if (etPrice.isFocused()) {
			String price = etPrice.getText().toString().trim();
			try {
				//不为空才执行
				if (!TextUtils.isEmpty(price)) {
					Double.parseDouble(price);//非数字时抛出异常
					nbInventory.setButtonEnable(true);//启用按钮
				} else {
					nbInventory.setButtonEnable(true);//启用按钮
				}

			} catch (Exception e) {
				nbInventory.setButtonEnable(false);//关闭按钮
			}
		}
	}

	/**
	 * 放弃编辑
	 */
	private void confirmDiscard() {
		// Both the back arrow and the system back key come here, so the screen closes only after
		// the user confirms.
		Dialog dialog = DialogHelper.createListenerConfirmDialog(this,
                "温馨提示"
                , "您确认放弃编辑?"
                , new DialogHelper.DialogListener() {
					@Override
					public void onConfirm(Dialog dialog) {
						finishActivityWithSlide(IssueProductActivity.this);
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
				});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the back key never closes the screen without this
		// confirmation.
		confirmDiscard();
	}

	@Override
	public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
		// The plus cell goes through the permission check before the picker opens.
		pickImages();
	}

	@Override
	public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
		// Removes only the photo from the grid; keys already uploaded are not touched.
		photoLayout.removeItem(position);
	}

	/**
	 * The preview is given the whole grid list as both the full and the selected list, and its
	 * result comes back as request code 2 in onActivityResult.
	 */
	@Override
	public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
		//打开图片预览
		startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, photoLayout.getMaxItemCount(), models, models, position, false), 2);
	}

	/**
	 * 调用拍照和读写权限的获取
	 */
	@PermissionRequest(value = 1)
	private void pickImages() {
		// The picker needs storage and camera. Request code 1 here matches the @PermissionRequest
		// value and the check in onPermissionsDenied.
		String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

		if (PermissionUtils.hasPermissions(this, perms)) {
			// The picker saves photos into a fixed folder on external storage and is given the
			// current grid list and the grid's limit as its maximum.
			Intent photoPickerIntent = BGAPhotoPickerActivityNew.newIntent(this, new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "photo"), photoLayout.getMaxItemCount(), photoLayout.getData(), false);
			// Request code 1 routes the chosen photos back to photoLayout.setData in
			// onActivityResult.
			startActivityForResult(photoPickerIntent, 1);
		} else {
			//权限不足时申请权限
			PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The results are forwarded so PermissionUtils can call onPermissionsGranted or
		// onPermissionsDenied.
		PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// A refusal shows a toast only for request code 1, the photo picker request.
		if (requestCode == 1) {
			Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the description field is handled here; other views fall through and return false.
		switch (v.getId()) {
			//scrollview中的edittext可滑动问题
			case R.id.issue_product_et_supplement:
				// While a finger is down on the description field, the parent stops taking the
				// touch, so the field can scroll its own text inside the scrolling page; lifting
				// the finger hands control back.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
				break;
		}
		// Returns false so the field still receives the event and handles focus, cursor and its
		// own scrolling.
		return false;
	}
}
