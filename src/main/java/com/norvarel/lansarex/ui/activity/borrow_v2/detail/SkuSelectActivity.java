/*
 * Shows a bottom-anchored, full-width screen for picking a product's dimension values, quantity
 * and delivery area, and asks the server for the matching SKU after each change. Intent extras
 * seed the product, region, quantity, earlier selection and dimension rows. loadSkuData then posts
 * the current selection, quantity and address, and bindSkuData fills in price, stock, freight
 * notes and tag rows from the reply. The fields selectedDimensions, amount, inventory and the
 * province, city and county strings carry state between click handlers and requests. Back returns
 * result code 10 with the selection; the cart button returns, adds to cart or opens stock-order
 * confirmation, depending on the "tag" extra.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lansarex.common.net.ApiClient;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.BaseBean;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.Sku;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.request.SkuRequest;
import com.norvarel.lansarex.net.bean.province.DistrictAreaData;
import com.norvarel.lansarex.net.bean.province.DistrictCityData;
import com.norvarel.lansarex.net.bean.province.DistrictProvData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.sku.SkuItemTagAdapter;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.sku.SkuItemTagView;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.GrayDelTextView;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.LoadingDialog;
import com.norvarel.lansarex.ui.activity.borrowsale.stock.BsConfirmStockOrderActivity;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.FreightNoticeAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.ItemClickListener;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.NormalFreightNoticeAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.areaoptions.AddressOptionsDialog;
import com.norvarel.lansarex.ui.custom.bottomDialog.NumberSetDialog;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.FlexBoxTagLayout;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.PreferenceUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lansarex.image.ui.ImageDetailActivity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class SkuSelectActivity extends Activity {

    /**
     * Product id from the intent; it is formatted into the SKU URL, sent in the cart body and
     * stamped onto skuData.
     */
    private String productId = "";
    private String regionId = "";
    /**
     * Replaced by the "amount" extra (0 when absent) and then by the server's sku_selection.amount
     * on each bound response.
     */
    private int amount = 1;
    /**
     * Stays 0 until the first response binds, so the increase button only shows the low-stock
     * toast before then; it also caps the number dialog.
     */
    private int inventory = 0;
    /**
     * Comes from the last bound response and is the id that addToCart sends.
     */
    private String skuId = "";
    /**
     * Set by a tag click and read once by the next loadSkuData, which clears it, so that request's
     * error handler can undo that click.
     */
    private String selectedDimensionId;
    /**
     * The id a tag click displaced from its row; loadSkuData hands it to the error handler so it
     * can be put back.
     */
    private String replacedDimensionId;
    private List<String> imageUrls = null; //sku图片列表
    /**
     * Taken from sku_selection_string_on_detail and returned to the caller as
     * "dimension_selected_string".
     */
    private String skuSelectionText = "";
    /**
     * Value of the "tag" extra. On the cart button, 1 adds to cart, 2 opens stock-order
     * confirmation and 3 returns the result; any other value does nothing.
     */
    private int sourceType = 0;

    private RelativeLayout backLayout, costLayout;
    private ImageView productImage;
    private TextView productName, priceUnit, actualPrice, stockText, skuSelectedText, amountText, deliveryCostText, costInfoText, districtText;
    private GrayDelTextView originalPrice;
    private Button decreaseButton, increaseButton;
    private TextView addToCartButton, buyNowButton;
    private RecyclerView skuRecyclerView, largeFreightList, normalFreightList;
    private RelativeLayout amountLayout;
    private NestedScrollView scrollView;

    /**
     * Starts as the intent's dimension rows, is replaced by each response's dimension list, and is
     * returned in the result intent.
     */
    private List<Sku.Dimensions> dimensions;
    private List<Sku.Dimensions.DimensionList> dimensionItems = null;
    private Sku.Data skuData;
    /**
     * selectedDimensions holds the chosen dimension ids sent with every request. Once
     * initialSelection is non-null, loadSkuData assigns it on each call, so both names refer to
     * one list and tag-click edits carry over.
     */
    private ArrayList<String> selectedDimensions, initialSelection;


    /**
     * Cached district JSON read from SpUtils under ExtraKeys.districtJson; it is written by
     * loadProvinces.
     */
    private String addressJson;
    /**
     * Null until the cache is parsed or the download succeeds; showAreaPicker does nothing while
     * it is null.
     */
    private ArrayList<DistrictProvData> provinces;
    /**
     * Address names sent with each SKU request and saved to preferences after each success.
     */
    private String province, city, county;
    /**
     * Built lazily on the first picker open and reused after that, with the current values preset.
     */
    private AddressOptionsDialog areaPicker;


    private LoadingDialog loadingDialog;
    /**
     * Shown as a toast when the cart button is blocked by the all-zero sku id, unless it is empty.
     */
    private String skuSelectionTip = "";//选择规格提示信息

    /**
     * 首次加载
     */
    private boolean firstLoad = true;


    /**
     * Order matters: views exist only after setContentView, and readIntentExtras must run before
     * setupDimensionList so the intent's rows show at once. bindClickListeners creates imageUrls,
     * which bindSkuData clears. loadSkuData(true) tells the first bind not to rebuild the rows
     * built here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sku_select);
        // Sizes and positions the window only after the content view is set.
        setupWindow();
        
        //获取传入的参数
        readIntentExtras();

        //根据id获取控件实例
        bindViews();

        //初始化流式布局--规格
        setupDimensionList(dimensions);

        //设置点击监听
        bindClickListeners();

        // Sets the freightShow flag on every open; bindSkuData reads it and passes it to
        // NormalFreightNoticeAdapter as its last argument.
        PreferenceUtils.putBoolean(this, "freightShow", "freightShow", true);

        //从服务器获取sku信息
        loadSkuData(true);

    }

    /**
     * String and list extras are null when absent, while the int extras fall back to 0.
     */
    private void readIntentExtras() {
        initialSelection = new ArrayList<>();
        Intent localIntent = getIntent();
        sourceType = localIntent.getIntExtra("tag", 0);
        productId = localIntent.getStringExtra("product_id");
        regionId = localIntent.getStringExtra("region_id");
        // May be null. loadSkuData then starts from a new empty list that later requests keep.
        initialSelection = localIntent.getStringArrayListExtra("dimension_selected");
        amount = localIntent.getIntExtra("amount", 0);
        // Unchecked cast of a Serializable extra. When the extra is missing, dimensions is null
        // and setupDimensionList shows no rows.
        dimensions = (List<Sku.Dimensions>) localIntent.getSerializableExtra("borrowsaledetail");
    }

    /**
     * Must run after setContentView, because findViewById returns null for views that are not
     * inflated yet. The loading dialog made here is shared by both network calls.
     */
    private void bindViews() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        productImage = (ImageView) findViewById(R.id.iv_product_img);
        productName = (TextView) findViewById(R.id.tv_product_name);
        priceUnit = (TextView) findViewById(R.id.tv_actual_price_unit);
        actualPrice = (TextView) findViewById(R.id.tv_actual_price);
        originalPrice = (GrayDelTextView) findViewById(R.id.tv_original_price);
        stockText = (TextView) findViewById(R.id.tv_product_stock);
        scrollView = (NestedScrollView) findViewById(R.id.nsv);
        amountLayout = (RelativeLayout) findViewById(R.id.rl_amount);
        skuRecyclerView = (RecyclerView) findViewById(R.id.rv_sku);
        skuSelectedText = (TextView) findViewById(R.id.tv_sku_selected);
        amountText = (TextView) findViewById(R.id.tv_amount_selected);
        deliveryCostText = (TextView) findViewById(R.id.tv_delivery_cost);
        costInfoText = (TextView) findViewById(R.id.tv_cost_info);
        districtText = (TextView) findViewById(R.id.tv_district);
        decreaseButton = (Button) findViewById(R.id.amount_decrease);
        increaseButton = (Button) findViewById(R.id.amount_increase);
        costLayout = (RelativeLayout) findViewById(R.id.rl_cost);
        largeFreightList = (RecyclerView) findViewById(R.id.rv_freight_note_large);
        normalFreightList = (RecyclerView) findViewById(R.id.rv_freight_note_normal);
        addToCartButton = (TextView) findViewById(R.id.tv_add_shoppingcart);
        buyNowButton = (TextView) findViewById(R.id.tv_buy_now);

        //初始化加载对话框
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * 设置点击监听事件
     */
    private void bindClickListeners() {
        //设置点击事件
        ClickHandler clickHandler = new ClickHandler();
        // One ClickHandler serves all these views and tells them apart by view id.
        backLayout.setOnClickListener(clickHandler);
        productImage.setOnClickListener(clickHandler);
        decreaseButton.setOnClickListener(clickHandler);
        increaseButton.setOnClickListener(clickHandler);
        amountText.setOnClickListener(clickHandler);
        addToCartButton.setOnClickListener(clickHandler);
        costLayout.setOnClickListener(clickHandler);
        buyNowButton.setOnClickListener(clickHandler);

        // These lists are created here rather than at declaration, so bindSkuData's
        // imageUrls.clear() relies on this method having run first.
        imageUrls = new ArrayList<>();
        dimensionItems = new ArrayList<>();
    }

    /**
     * 绑定数据
     *
     * @param skuInfo Sku
     */
    private void bindSkuData(Sku skuInfo, boolean isInit) {
        //skuData数据
        skuData = skuInfo.data;
        // Stamps the product and region ids onto skuData, so the object later passed to
        // BsConfirmStockOrderActivity.startFromSku carries them.
        skuData.sku_selection.tmp_product_id = productId;
        skuData.sku_selection.tmp_region_id = regionId;

        // Each branch below adds at most one URL, so the viewer gets zero or one image. When the
        // chosen list is empty, the old picture stays on screen while imageUrls is empty.
        imageUrls.clear();
        // sku图片或者商品图片
        if (skuInfo.data.sku_selection.sku_id.equals("00000000-0000-0000-0000-000000000000")) {
            // With the all-zero sku_id, the first product image is used; otherwise the first SKU
            // image is used.
            if (skuInfo.data.sku_selection.product_image_url != null && skuInfo.data.sku_selection.product_image_url.size() > 0) {
                Glide.with(this).load(skuInfo.data.sku_selection.product_image_url.get(0)).apply(new RequestOptions().placeholder(R.drawable.picture_null_icon)).into(productImage);
                imageUrls.add(skuInfo.data.sku_selection.product_image_url.get(0));
            }
        } else {
            if (skuInfo.data.sku_selection.sku_image_url != null && skuInfo.data.sku_selection.sku_image_url.size() > 0) {
                Glide.with(this).load(skuInfo.data.sku_selection.sku_image_url.get(0)).apply(new RequestOptions().placeholder(R.drawable.picture_null_icon)).into(productImage);
                imageUrls.add(skuInfo.data.sku_selection.sku_image_url.get(0));
            }
        }
        //商品名
        productName.setText(skuInfo.data.sku_selection.sku_title);
        //售价单位
        priceUnit.setText(skuInfo.data.sku_selection.product_price_unit);
        //价格
        if (skuInfo.data.sku_selection.discount_enabled == 0) {
            //discount_enabled == 0时表示无折扣，使用sku_price_string，并隐藏原价，反之，则使用discount_price_string
            actualPrice.setText(skuInfo.data.sku_selection.sku_price_string);
            // With discount_enabled at 0, the regular price is the only price shown.
            originalPrice.setVisibility(View.GONE);
        } else {
            // With a discount, the discount price is the main text and the regular price is shown
            // struck through with the unit prefix, e.g. unit "¥" and price "99" give "¥99".
            actualPrice.setText(skuInfo.data.sku_selection.discount_price_string);
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText(skuInfo.data.sku_selection.product_price_unit + skuInfo.data.sku_selection.sku_price_string);
        }

        //库存
        stockText.setText(skuInfo.data.sku_selection.inventory_string);
        //规格展示
        skuSelectedText.setText(skuInfo.data.sku_selection.sku_selection_string);
        // Kept for the cart-button toast when the all-zero sku id blocks the action.
        skuSelectionTip = skuInfo.data.sku_selection.sku_selection_string;
        //数量
        amountText.setText(skuInfo.data.sku_selection.amount + "");
        //运费
        deliveryCostText.setText(skuInfo.data.freight.fee_unit + skuInfo.data.freight.total_fee);
        // Shows at most two notes joined by a newline; a third or later note is not shown.
        if (skuInfo.data.freight.note != null && !skuInfo.data.freight.note.isEmpty()) {
            if (skuInfo.data.freight.note.size() == 1) {
                costInfoText.setText(skuInfo.data.freight.note.get(0));
            } else {
                costInfoText.setText(skuInfo.data.freight.note.get(0) + "\n" + skuInfo.data.freight.note.get(1));
            }
        } else {
            // Placeholder labels used when the note list is null or empty.
            costInfoText.setText("体积: , 重量: ,费率: ");
        }

        //收货区域
        districtText.setText(skuInfo.data.freight.hint);
        //当hint不为"请选择区域预估物流费"时，修改text颜色
        if (!skuInfo.data.freight.hint.equals("请选择区域预估物流费")) {
            // The color is changed only when the hint differs from the fixed prompt and is never
            // set back, so it stays for the rest of this screen.
            districtText.setTextColor(getResources().getColor(R.color.color_sku_address));
        }
        //skuId
        skuId = skuInfo.data.sku_selection.sku_id;
        skuSelectionText = skuInfo.data.sku_selection.sku_selection_string_on_detail;
        amount = skuInfo.data.sku_selection.amount;
        inventory = skuInfo.data.sku_selection.inventory;


        // With isInit true (the first response), the rows are not rebuilt, so the tags shown are
        // still those built in onCreate from the intent extra.
        dimensions = skuInfo.data.dimension;
        //初始化流式布局--规格
        if (!isInit) {
            setupDimensionList(dimensions);
        }

        //如果存在大尺寸快递提示，则显示
        setupLargerFreightNotes(skuInfo.data.freight.larger_size_freight_note);

        //如果存在普通尺寸快递提示，则显示
        setupNormalFreightNotes(skuInfo.data.freight.normal_size_freight_note, skuInfo.data.sku_selection.sku_id, PreferenceUtils.getBoolean(this, "freightShow", "freightShow", false));
    }

    /**
     * 初始化流式布局--规格的adapter
     */
    private void setupDimensionList(List<Sku.Dimensions> dimensionsList) {
        //如果有集合有数据，用一个adapter展示
        if (dimensionsList != null && dimensionsList.size() > 0) {
            // A new adapter replaces the whole row list on each call. A null or empty list leaves
            // the previous adapter in place.
            skuRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            skuRecyclerView.setItemAnimator(new DefaultItemAnimator());
            DimensionAdapter dimensionAdapter = new DimensionAdapter(dimensionsList);
            skuRecyclerView.setAdapter(dimensionAdapter);
        }
    }

    /**
     * 发货快递提示的adapter
     */
    private void setupLargerFreightNotes(List<Sku.Freight.LargerSizeNote> largerNotes) {
        //如果有集合有数据，用一个adapter展示
        if (largerNotes != null && largerNotes.size() > 0) {
            // The large-size note list is shown only when it has items; its click listener does
            // nothing.
            largeFreightList.setVisibility(View.VISIBLE);
            largeFreightList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            largeFreightList.setItemAnimator(new DefaultItemAnimator());
            FreightNoticeAdapter largerFreightNoticeAdapter = new FreightNoticeAdapter(this, largerNotes, new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
            });
            largeFreightList.setAdapter(largerFreightNoticeAdapter);
        } else {
            //如果集合中没有数据，就不显示
            largeFreightList.setVisibility(View.GONE);
        }
    }

    /**
     * 发货快递提示的adapter
     */
    private void setupNormalFreightNotes(List<Sku.Freight.NormalSizeNote> normalNotes, String skuId, boolean first) {
        //如果有集合有数据，用一个adapter展示
        if (normalNotes != null && normalNotes.size() > 0) {
            // The skuId and the freightShow flag are passed to the adapter along with the notes.
            normalFreightList.setVisibility(View.VISIBLE);
            normalFreightList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            normalFreightList.setItemAnimator(new DefaultItemAnimator());
            NormalFreightNoticeAdapter normalFreightNoticeAdapter = new NormalFreightNoticeAdapter(this, normalNotes, skuId, first);
            normalFreightList.setAdapter(normalFreightNoticeAdapter);
        } else {
            //如果集合中没有数据，就不显示
            normalFreightList.setVisibility(View.GONE);
        }
    }

    /**
     * 流式布局的Adapter
     */
    public class DimensionAdapter extends RecyclerView.Adapter {

        /**
         * One row per dimension, each with a flex-box of value tags. It is built only by
         * setupDimensionList with a non-empty list, so dimensions is not null here.
         */
        private List<Sku.Dimensions> dimensions = null;

        public DimensionAdapter(List<Sku.Dimensions> dimensions) {
            super();
            this.dimensions = dimensions;
        }

        public DimensionViewHolder createItemViewHolder(ViewGroup viewGroup, int type) {
            // Inflating with a null parent means the layout_* attributes on the item's root in XML
            // are not applied; the tag width is set by hand in bind.
            View skuSectionItemView = LayoutInflater.from(SkuSelectActivity.this).inflate(R.layout.item_sku_section, null);
            return new DimensionViewHolder(skuSectionItemView);
        }

        public void bindItemViewHolder(DimensionViewHolder viewHolder, int position) {

            // Collects the values the server marked selected == 1; SkuItemTagAdapter gets them as
            // the preselected tags.
            final List<Sku.Dimensions.DimensionList> list = new ArrayList<>();
            list.clear();
            if (dimensions != null && dimensions.size() > 0) {
                if (dimensions.get(position).dimension_list != null && dimensions.get(position).dimension_list.size() > 0) {

                    for (int j = 0; j < dimensions.get(position).dimension_list.size(); j++) {

                        if (dimensions.get(position).dimension_list.get(j).selected == 1) {
                            list.add(dimensions.get(position).dimension_list.get(j));
                        }

                    }

                }
            }

            viewHolder.dimensionName.setText(dimensions.get(position).dimension_name);
            // Tag area width is the screen width minus 10dp on each side, e.g. 1080px at density 3
            // gives 1080 - 30*2 = 1020px.
            viewHolder.tagLayout.getLayoutParams().width = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(NorvaRelApplication.getInstance(), 10.0F) * 2;
            final SkuItemTagAdapter tagAdapter = new SkuItemTagAdapter(
                    SkuSelectActivity.this, dimensions.get(position).dimension_list, list);
            viewHolder.tagLayout.setAdapter(tagAdapter);
            tagAdapter.setOnTagClickListener(new BaseTagAdapter.OnTagClickListener<SkuItemTagView, Sku.Dimensions.DimensionList>() {
                @Override
                public void onTagClick(Sku.Dimensions.DimensionList item, SkuItemTagView skuItemTagView) {
                    // One value per row. Clicking an unselected value adds it when the row has
                    // none selected; otherwise it swaps out the first selected one. Clicking a
                    // selected value removes it. For example, with red selected, clicking blue
                    // removes red's id, adds blue's id and records red as replaced.
                    if (!tagAdapter.getSelectedItems().contains(item)) {

                        if (tagAdapter.getSelectedItems().size() == 0) {
                            selectedDimensions.add(item.dimension_id);
                        } else {
                            replacedDimensionId = ((Sku.Dimensions.DimensionList) tagAdapter.getSelectedItems().get(0)).dimension_id;
                            selectedDimensions.remove(replacedDimensionId);
                            selectedDimensions.add(item.dimension_id);
                        }

                    } else {
                        selectedDimensions.remove(item.dimension_id);
                    }
                    //记录dimensionID
                    selectedDimensionId = item.dimension_id;
                    //新的请求
                    loadSkuData(false);
                }
            });
        }

        /**
         * Safe to dereference because the adapter is only built with a non-empty list.
         */
        public int getItemCount() {
            return dimensions.size();
        }

        class DimensionViewHolder extends RecyclerView.ViewHolder {
            TextView dimensionName;
            FlexBoxTagLayout tagLayout;

            public DimensionViewHolder(View itemView) {
                super(itemView);
                dimensionName = (TextView) itemView.findViewById(R.id.tv_item_name);
                tagLayout = (FlexBoxTagLayout) itemView.findViewById(R.id.tagLayout_item_sku);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // RecyclerView's entry points just cast and delegate to the typed helpers above.
            bindItemViewHolder((DimensionViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }
    }


    /**
     * Returns result code 10, not RESULT_OK, so the caller must check for 10. The dimensions extra
     * relies on the list object being Serializable; Gson builds List fields as ArrayList.
     */
    private void finishWithResult() {
        Intent localIntent = new Intent()
                .putExtra("dimension_selected_string", skuSelectionText) // 规格参数
                .putExtra("dimension_selected", selectedDimensions)
                .putExtra("dimension_list", (Serializable) dimensions)
                .putExtra("amount", amount);
        setResult(10, localIntent);
        finish();
    }

    /**
     * 点击事件
     */
    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatches on the view id of whichever registered view was clicked.
            switch (v.getId()) {
                case R.id.rl_back:
                    //返回选择结果
                    finishWithResult();
                    break;

                case R.id.rl_cost:
                    //选择地区
                    showAreaPicker();
                    break;
                case R.id.iv_product_img:
                    // 查看图片
                    if (imageUrls != null && imageUrls.size() > 0) {
                        ImageDetailActivity.startWithUrls(SkuSelectActivity.this, 0, imageUrls);
                    }
                    break;
                case R.id.amount_decrease:
                    //减少数量
                    if (amount > 1) {
                        amount = amount - 1;
                        loadSkuData(false);
                    }
                    break;
                case R.id.tv_amount_selected:
                    //选择数量
                    showAmountPicker();
                    break;
                case R.id.amount_increase:
                    //增加数量
                    if (amount < inventory) {
                        amount = amount + 1;
                        Log.i("SkuSelectActivity", "传入的数量:" + amount);
                        loadSkuData(false);
                    } else {
                        ToastUtils.show("当前库存不足!");
                    }
                    break;
                case R.id.tv_add_shoppingcart:
                    //添加到购物车
                    if (skuData != null && skuData.sku_selection != null) {
                        // Source 3 only returns the result; the checks for 1 and 2 below cannot
                        // match after this.
                        if (sourceType == 3) {
                            finishWithResult();
                        }

                        if (sourceType == 1) {
                            // For source 1, the all-zero sku id blocks adding to cart and shows
                            // the selection tip instead.
                            if (!"00000000-0000-0000-0000-000000000000".equals(skuData.sku_selection.sku_id)) {
                                addToCart();
                            } else {
                                if (!skuSelectionTip.equals("")) {
                                    ToastUtils.show(skuSelectionTip);
                                }
                            }
                        } else if (sourceType == 2) {
                            //借卖
                            if (!"00000000-0000-0000-0000-000000000000".equals(skuData.sku_selection.sku_id)) {
                                // Passes the whole skuData, including the product and region ids
                                // stamped in bindSkuData.
                                BsConfirmStockOrderActivity.startFromSku(SkuSelectActivity.this, skuData);
                            } else {
                                if (!skuSelectionTip.equals("")) {
                                    ToastUtils.show(skuSelectionTip);
                                }
                            }
                        }
                    }


                    break;
                default:
                    break;
            }
        }
    }

    /**
     * SKU数据
     *
     * @param loadUI 是否为首次加载，首次加载时不重新初始化规格列表
     */
    private void loadSkuData(final boolean loadUI) {
        //dimensionSelected
        if (selectedDimensions == null) {
            // Created only when nothing came from the intent; after that, the same list is kept
            // and edited across requests.
            selectedDimensions = new ArrayList<>();
        }
        // The id from a tag click belongs to this request only.
        final String clickedDimensionId = selectedDimensionId;
        final String replacedId = replacedDimensionId;
        selectedDimensionId = null;
        replacedDimensionId = null;
        if (initialSelection != null) {
            // Reassigning the same list object each call keeps tag-click edits, because they were
            // made on that list.
            selectedDimensions = initialSelection;
        }


        // When the district cache is empty, a download starts in the background and this SKU
        // request goes ahead without waiting for it.
        addressJson = SpUtils.getString(SkuSelectActivity.this, ExtraKeys.districtJson);
        if (TextUtils.isEmpty(addressJson)) {
            //下载省份区域json
            loadProvinces();
        } else {
            //Gson解析json
            provinces = new Gson().fromJson(addressJson, new TypeToken<ArrayList<DistrictProvData>>() {
            }.getType());
        }

        // The saved address is read only before the first successful response or area pick.
        // After that, province, city and county come from the area picker and are written back
        // on each success.
        if (firstLoad) {
            // The saved keys "address_country" hold the county name; these are the same keys
            // onNext writes.
            province = PreferenceUtils.getString(SkuSelectActivity.this, "address_province", "address_province", "");
            city = PreferenceUtils.getString(SkuSelectActivity.this, "address_city", "address_city", "");
            county = PreferenceUtils.getString(SkuSelectActivity.this, "address_country", "address_country", "");
        }

        // The body holds region, amount, selected ids and address names, serialized with Gson; the
        // product id goes into the URL through String.format.
        SkuRequest skuRequest = new SkuRequest();
        SkuRequest.Data data = skuRequest.new Data();
        data.region_id = regionId;
        data.amount = amount;
        data.dimension_selected = selectedDimensions;
        data.province = province;
        data.city = city;
        data.county = county;
        skuRequest.data = data;
        Gson gson = new GsonBuilder().create();
        String postData = gson.toJson(skuRequest);

        // Dismissed by either onCompleted or onError.
        loadingDialog.showWithMessage("正在加载中...");

        new ApiClient(this).request(String.format(UrlConstants.dsProductSkuV4, productId), postData, new Subscriber<String>() {
            @Override
            public void onCompleted() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                // Flips clickedDimensionId's membership in selectedDimensions and puts back the id
                // that click replaced, so the list is as it was before the click.
                if (clickedDimensionId != null) {
                    if (selectedDimensions.contains(clickedDimensionId)) {
                        selectedDimensions.remove(clickedDimensionId);
                    } else {
                        selectedDimensions.add(clickedDimensionId);
                    }
                    if (replacedId != null) {
                        selectedDimensions.add(replacedId);
                    }
                }


            }

            @Override
            public void onNext(String s) {
                Log.i("SkuSelectActivity", "success  s :" + s);
                // A null bean or null data leaves the screen unchanged, but firstLoad is still
                // cleared and the address is still saved.
                Sku bean = new Gson().fromJson(s, Sku.class);
                if (bean != null && bean.data != null) {
                    bindSkuData(bean, loadUI);
                }
                // Set when a response arrives or an area is picked, so the saved address is read
                // again until then.
                firstLoad = false;

                // Saves the address used for this request, so the next screen opening starts from
                // it.
                PreferenceUtils.putString(SkuSelectActivity.this, "address_province", "address_province", province);
                PreferenceUtils.putString(SkuSelectActivity.this, "address_city", "address_city", city);
                PreferenceUtils.putString(SkuSelectActivity.this, "address_country", "address_country", county);


            }
        });

    }

    /**
     * 添加到购物车
     */
    private void addToCart() {
        // The cart body sends a one-item product_list made of region, product, current skuId and
        // amount.
        loadingDialog.showWithMessage("正在加载中...");

        JSONObject jsonParam = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject oneCartData = new JSONObject();
        JSONArray productList = new JSONArray();
        try {
            oneCartData.put("warehouse_region_id", regionId);
            oneCartData.put("product_id", productId);
            oneCartData.put("sku_id", skuId);
            oneCartData.put("amount", amount);
            productList.put(oneCartData);
            data.put("offset", 20);
            data.put("product_list", productList);
            jsonParam.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses submit to the cart endpoint, while SKU loading uses request.
        new ApiClient(this).submit(UrlConstants.dsCartOffset, jsonParam.toString(), new Subscriber<String>() {
            @Override
            public void onCompleted() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                // Failure only dismisses the dialog and prints the trace; the screen stays open.
                loadingDialog.dismiss();
                e.printStackTrace();
            }

            @Override
            public void onNext(String s) {
                Log.i("SkuSelectActivity", "添加购物车:" + s);
                BaseBean bean = new Gson().fromJson(s, BaseBean.class);
                if (bean != null) {
                    // err_code 0 returns RESULT_OK and closes the screen; any other code shows
                    // err_msg, and a null message shows as "null".
                    if (bean.err_code == 0) {
                        ToastUtils.show("添加成功!");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.show(bean.err_msg + "");
                    }
                }
            }
        });

    }


    /**
     * 选择数量对话框
     */
    private void showAmountPicker() {
        // The dialog is capped at the current inventory. A confirmed number is shown at once and
        // then replaced by the server's amount after the reload.
        NumberSetDialog numberSetDialog = new NumberSetDialog(this);
        numberSetDialog.setMaxNumber(inventory);
        numberSetDialog.setListener(new NumberSetDialog.NumberSetListener() {
            @Override
            public void onNumberConfirmed(int number) {
                amountText.setText(number + "");
                amount = number;
                loadSkuData(false);
            }
        });
        numberSetDialog.showWithNumber(amount);
    }


    private void loadProvinces() {

        // The type token describes the wrapped list, so ExceptionCallback can parse the response
        // into BaseResponseBean before onSuccess casts it.
        Type type = new TypeToken<BaseResponseBean<ArrayList<DistrictProvData>>>() {
        }.getType();

        HttpRequests.getWithParams(SkuSelectActivity.this, UrlConstants.districtApi, null, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object data, Call call, Response response) {
                handleProvinces((BaseResponseBean<ArrayList<DistrictProvData>>) data, call, response);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                ToastUtils.show(e.getError().getMessage());
            }

            public void handleProvinces(BaseResponseBean<ArrayList<DistrictProvData>> provinceResponse, Call call, Response response) {

                if (provinceResponse.data != null) {
                    ArrayList<DistrictProvData> data = provinceResponse.data;
                    provinces = data;
                    // Caches the list as JSON, so later loadSkuData calls parse the cache instead
                    // of downloading again.
                    SpUtils.putString(SkuSelectActivity.this, ExtraKeys.districtJson, new Gson().toJson(data));
                } else {
                    // A response with no data shows an error string and leaves provinces as it
                    // was.
                    ToastUtils.showResource(R.string.get_identity_address_error);
                }
            }
        });

    }

    /**
     * 弹出地址选择器，区域数据尚未加载时不弹出
     */
    private void showAreaPicker() {

        // The first open builds the dialog from provinces. With provinces still null, the tap does
        // nothing and shows no message.
        if (areaPicker == null) {
            if (provinces != null) {
                areaPicker = new AddressOptionsDialog(this, provinces, province, city, county);
                areaPicker.setOnAddressSelectedListener(new AddressOptionsDialog.OnAddressSelectedListener() {
                    @Override
                    public void onAddressSelected(DistrictProvData province, DistrictCityData city, DistrictAreaData area) {
                        LogUtils.printLong("SkuSelectActivity", "省：" + province.prov_name + " ---- " + "市：" + city.city_name + (area == null ? " ---- 当前是直辖市" : " ---- 区：" + area.area_name));
                        // A missing area takes the two-level branch and shows province and city
                        // names; any other missing part only shows a toast.
                        if (province == null || city == null || area == null) {

                            if (area == null) {
                                SkuSelectActivity.this.province = province == null ? "" : province.prov_name;
                                SkuSelectActivity.this.city = province == null ? "" : province.prov_name;
                                SkuSelectActivity.this.county = city == null ? "" : city.city_name;
                                districtText.setText(province.prov_name + " " + city.city_name);
                            } else {
                                ToastUtils.show("数据出现异常，请重新选择");
                            }
                        } else {
                            SkuSelectActivity.this.province = province == null ? "" : province.prov_name;
                            SkuSelectActivity.this.city = city == null ? "" : city.city_name;
                            SkuSelectActivity.this.county = area == null ? "" : area.area_name;
                            districtText.setText(province.prov_name + " " + city.city_name + " " + area.area_name);
                        }
                        //恢复展示省份选择
                        areaPicker.dismiss();
                        areaPicker.showProvinceTab();
                        firstLoad = false;
                        loadSkuData(false);
                    }
                });
                areaPicker.show();
            }
        } else {

            // Reuses the dialog, presetting it to the current address before showing it.
            areaPicker.setInitialSelection(province, city, county);
            LogUtils.printLong("SkuSelectActivity", "省：" + province + " ---- " + "市：" + city + (TextUtils.isEmpty(county) ? " ---- 当前是直辖市" : " ---- 区：" + county));
            areaPicker.show();
        }

    }

    /**
     * Makes the window as wide as the display and anchors it to the bottom edge.
     */
    private void setupWindow() {

        Display dsp = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = (int) (dsp.getWidth() * 1.0);
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
    }

}
