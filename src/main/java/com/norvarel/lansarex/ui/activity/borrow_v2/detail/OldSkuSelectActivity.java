/*
 * Runs a product SKU picker as a full-width window pinned to the bottom of the screen, where the
 * user chooses dimension values, an amount and a delivery address. Intent extras seed the product
 * id, region id, preselected dimension ids, amount and dimension list. Every change, whether a
 * dimension tap, an amount step, the number dialog or an address pick, updates the shared fields
 * and calls refreshSku, which posts them to the SKU endpoint. showSku then writes the server's
 * selection, amount, stock and freight back into the same fields and views. Leaving through the
 * back area returns the selection with result code 10, while the action button adds to the cart,
 * opens stock order confirmation or returns the selection, depending on the "tag" extra.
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
import com.bumptech.glide.request.f;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.BaseBean;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.Sku;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.request.SkuRequest;
import com.norvarel.lansarex.net.bean.province.ProvinceAreaData;
import com.norvarel.lansarex.net.bean.province.ProvinceCityData;
import com.norvarel.lansarex.net.bean.province.ProvinceProvData;
import com.norvarel.lansarex.net.bean.province.ProvinceResponseBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.GrayDelTextView;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.LoadingDialog;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.SkuItemView;
import com.norvarel.lansarex.ui.activity.borrowsale.stock.BsConfirmStockOrderActivity;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.ItemClickListener;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.LargerFreightNoteAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.NormalFreightNoteAdapter;
import com.norvarel.lansarex.ui.custom.bottomDialog.AddressOptionDialog;
import com.norvarel.lansarex.ui.custom.bottomDialog.NumberSetDialog;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.PreferenceUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lansarex.common.net.ApiClient;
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

import rx.h;

/** SKU选择 页面 */

public class OldSkuSelectActivity extends Activity {

    //region 界面显示控件
    /** 返回键布局 */
    private RelativeLayout backLayout;

    /** Sku页面商品图 */
    private ImageView productImage;

    /** Sku页面商品名 */
    private TextView productNameView;

    /** 商品单位显示*/
    private TextView priceUnitView;

    /** 实际价格*/
    private TextView actualPriceView;

    /** 商品原价 */
    private GrayDelTextView originalPriceView;

    /** 商品库存 */
    private TextView stockView;

    /** NestedScrollView控件 */
    private NestedScrollView scrollView;

    /** 数量布局 */
    private RelativeLayout amountLayout;

    /** SKU列表 */
    private RecyclerView  skuRecyclerView;

    /** sku选择显示 */
    private TextView skuSelectedView;

    /** 选择数量显示 */
    private TextView amountSelectedView;
    /** 运费显示 */
    private TextView deliveryCostView;

    /** 体积信息 */
    private TextView costInfoView;

    /** 地区显示 */
    private TextView districtView;

    /** 数量减小按钮 */
    private Button amountDecreaseButton;

    /** 数量增加按钮 */
    private Button amountIncreaseButton;

    /** 运费布局 */
    private RelativeLayout costLayout;

    /** 运费说明--大货*/
    private RecyclerView largeFreightNoteView;

    /** 运费说明--普货*/
    private RecyclerView normalFreightNoteView;

    /** 添加到购物车按钮 */
    private TextView addCartView;

    /** 立即购买按钮 */
    private TextView buyNowView;

    /** 控制请求时的Loading对话框 */
    private LoadingDialog loadingDialog;

    /** 选择地址弹框 */
    private AddressOptionDialog provinceDialog;

    //endregion

    //region 数据有关变量

    /** 产品ID */
    private String productId = "";

    /** 区域ID */
    private String regionId = "";

    /** 数量*/
    private int selectedAmount = 1;

    /** 该产品的库存 */
    private int stockCount = 0;

    /** 选择的省 */
    private String province = "";

    /** 选择的市 */
    private String city = "";

    /** 选择的区 */
    private String county = "";

    /**
     * Display names of the last address picked in the dialog. They stay null until the first pick,
     * which refreshSku uses to decide whether to load the cached address, and they are passed to
     * AddressOptionDialog as its preselection.
     */
    private String provName;
    private String cityName;
    private String areaName;

    /** 选择的skuid*/
    private String skuId = "";

    /** Sku 列表信息 */
    private List<Sku.Dimensions> dimensions;

    /** 选择的Sku返回的信息*/
    private Sku.Data skuData;

    /** 进入的方式(是否去往购物车页面）*/
    private int entryMode = 0;

    /** 商品图片地址 */
    private List<String> productImageUrls = null;

    /** 在商品详情页面中显示的sku选择字符串 */
    private String skuSelectionDetailText = "";

    /** 从商品详情页面传入的ArrayList*/
    private ArrayList<String> selectedDimensions;

    /** 要传回详情页的不同dimensionId*/
    private ArrayList<String> selectedDimensionIds;

    /** sku选择的字符串 */
    private String skuSelectionText = "";

    /** 选择地址的字符串 */
    private String selectedAddressText;

    /**
     * Stays true until the first String result of refreshSku arrives. While it is true and
     * provName is still null, refreshSku fills province, city and county from preferences.
     */
    private boolean isFirstLoad = true;

    //endregion
    //region  生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. bindViews needs the content view, and showDimensions needs
        // skuRecyclerView from bindViews. setClickListeners allocates productImageUrls, which
        // showSku clears when the first response arrives. refreshSku(true) then stops that first
        // response from rebuilding the dimension rows already drawn from the intent list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sku_select);
        adjustWindow();
        loadIntentData();
        bindViews();
        showDimensions(dimensions);
        setClickListeners();
        // The flag is written as true before the first request; showSku reads it with a default of
        // false and passes it to NormalFreightNoteAdapter as isOpen.
        PreferenceUtils.saveBoolean(this,"freightShow","freightShow",true);
        refreshSku(true);
    }

    //endregion

    //region 辅助方法
    private void loadIntentData() {
        // This fresh list is replaced on the next lines by the extra. getStringArrayListExtra
        // returns null when the extra is absent, and in that case refreshSku keeps its own empty
        // list.
        selectedDimensions = new ArrayList<>();
        Intent intent = getIntent();
        // The "tag" extra selects the action button's behaviour: 1 adds to the cart, 2 opens stock
        // order confirmation, and 3 returns the selection to the caller.
        entryMode = intent.getIntExtra("tag", 0);
        productId = intent.getStringExtra("product_id");
        regionId = intent.getStringExtra("region_id");
        selectedDimensions = intent.getStringArrayListExtra("dimension_selected");
        // A missing "amount" extra yields 0, which overrides the field's initial value of 1 until
        // the first response sets the server amount.
        selectedAmount = intent.getIntExtra("amount",0);
        // This is an unchecked cast of the serialized extra. It is null when the extra is absent,
        // and showDimensions then draws nothing.
        dimensions = (List<Sku.Dimensions>) intent.getSerializableExtra("borrowsaledetail");
    }

    /** 绑定几种不同的view*/
    private void bindViews() {
        // Must run after setContentView, because findViewById searches the inflated layout. The
        // LoadingDialog created at the end is the one that refreshSku, addToCart and
        // showAddressPicker show and dismiss.
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        productImage = (ImageView) findViewById(R.id.iv_product_img);
        productNameView = (TextView) findViewById(R.id.tv_product_name);
        priceUnitView = (TextView) findViewById(R.id.tv_actual_price_unit);
        actualPriceView = (TextView) findViewById(R.id.tv_actual_price);
        originalPriceView = (GrayDelTextView) findViewById(R.id.tv_original_price);
        stockView = (TextView) findViewById(R.id.tv_product_stock);
        scrollView = (NestedScrollView) findViewById(R.id.nsv);
        amountLayout = (RelativeLayout) findViewById(R.id.rl_amount);
        skuRecyclerView = (RecyclerView) findViewById(R.id.rv_sku);
        skuSelectedView = (TextView) findViewById(R.id.tv_sku_selected);
        amountSelectedView = (TextView) findViewById(R.id.tv_amount_selected);
        deliveryCostView = (TextView) findViewById(R.id.tv_delivery_cost);
        costInfoView = (TextView) findViewById(R.id.tv_cost_info);
        districtView = (TextView) findViewById(R.id.tv_district);
        amountDecreaseButton = (Button) findViewById(R.id.amount_decrease);
        amountIncreaseButton = (Button) findViewById(R.id.amount_increase);
        costLayout = (RelativeLayout) findViewById(R.id.rl_cost);
        largeFreightNoteView = (RecyclerView) findViewById(R.id.rv_freight_note_large);
        normalFreightNoteView = (RecyclerView) findViewById(R.id.rv_freight_note_normal);
        addCartView = (TextView) findViewById(R.id.tv_add_shoppingcart);
        buyNowView = (TextView) findViewById(R.id.tv_buy_now);
        loadingDialog = new LoadingDialog(this);
    }

    private void setClickListeners() {
        // A single listener instance serves every clickable view and dispatches on the view id.
        ActionClickListener actionClickListener = new ActionClickListener();
        backLayout.setOnClickListener(actionClickListener);
        productImage.setOnClickListener(actionClickListener);
        amountDecreaseButton.setOnClickListener(actionClickListener);
        amountIncreaseButton.setOnClickListener(actionClickListener);
        amountSelectedView.setOnClickListener(actionClickListener);
        addCartView.setOnClickListener(actionClickListener);
        costLayout.setOnClickListener(actionClickListener);
        buyNowView.setOnClickListener(actionClickListener);
        // showSku calls productImageUrls.clear() on each response, so the list must exist before
        // refreshSku's first result arrives.
        productImageUrls = new ArrayList<>();
        dimensionItems = new ArrayList<>();
    }

    /** 显示Sku的一些参数*/
    private void showSku(Sku sdata,boolean isInit) {
        // The response data becomes skuData, and the current productId and regionId are stamped
        // onto its selection object. That same object is later passed to
        // BsConfirmStockOrderActivity.startFromSku.
        skuData = sdata.data;
        skuData.sku_selection.tmp_product_id = productId;
        skuData.sku_selection.tmp_region_id = regionId;
        productImageUrls.clear();
        // When the returned sku_id equals this fixed literal, the first product image is shown;
        // otherwise the first SKU image is shown. Only that one URL goes into productImageUrls, so
        // the image viewer gets at most one picture.
        if (sdata.data.sku_selection.sku_id.equals("00000000-0000-0000-0000-000000000000"))  //没有选中sku
        {
            if (sdata.data.sku_selection.product_image_url != null && sdata.data.sku_selection.product_image_url.size() > 0) {
                Glide.with(this)
                        .a(sdata.data.sku_selection.product_image_url.get(0))
                        .a(new f().c(R.drawable.picture_null_icon))
                        .a(productImage);
                productImageUrls.add(sdata.data.sku_selection.product_image_url.get(0));
            }
        } else {
            if (sdata.data.sku_selection.sku_image_url != null && sdata.data.sku_selection.sku_image_url.size() > 0) {
                Glide.with(this)
                        .a(sdata.data.sku_selection.sku_image_url.get(0))
                        .a(new f().c(R.drawable.picture_null_icon))
                        .a(productImage);

                productImageUrls.add(sdata.data.sku_selection.sku_image_url.get(0));
            }
        }
        productNameView.setText(sdata.data.sku_selection.sku_title);
        priceUnitView.setText(sdata.data.sku_selection.product_price_unit);
        // A discount_enabled of 0 shows the plain SKU price and hides the original price. Any
        // other value shows the discount price and fills the original price view with unit plus
        // SKU price, for example "¥" + "12.00" gives "¥12.00".
        if (sdata.data.sku_selection.discount_enabled == 0) {
            actualPriceView.setText(sdata.data.sku_selection.sku_price_string);
            originalPriceView.setVisibility(View.GONE);
        } else {
            actualPriceView.setText(sdata.data.sku_selection.discount_price_string);
            originalPriceView.setVisibility(View.VISIBLE);
            originalPriceView.setText(sdata.data.sku_selection.product_price_unit + sdata.data.sku_selection.sku_price_string);
        }
        stockView.setText(sdata.data.sku_selection.inventory_string);
        skuSelectedView.setText(sdata.data.sku_selection.sku_selection_string);
        skuSelectionText = sdata.data.sku_selection.sku_selection_string;
        // The int is concatenated with an empty string because TextView.setText(int) treats an int
        // as a string resource id, not as text.
        amountSelectedView.setText(sdata.data.sku_selection.amount + "");
        deliveryCostView.setText(sdata.data.freight.fee_unit + sdata.data.freight.total_fee);
        // At most the first two freight notes are shown, joined by a newline, and any further
        // notes are ignored. A null or empty list shows the fixed label text with blank values.
        if (sdata.data.freight.note != null && !sdata.data.freight.note.isEmpty()) {
            if (sdata.data.freight.note.size() == 1) {
                costInfoView.setText(sdata.data.freight.note.get(0));
            } else {
                costInfoView.setText(sdata.data.freight.note.get(0) + "\n" + sdata.data.freight.note.get(1));
            }
        } else {
            costInfoView.setText("体积: , 重量: ," + "费率: ");
        }
        districtView.setText(sdata.data.freight.hint);
        // The address colour changes only when the hint differs from the prompt text, and nothing
        // in this class sets it back.
        if (!sdata.data.freight.hint.equals("请选择区域预估物流费")) {
            districtView.setTextColor(getResources().getColor(R.color.color_sku_address));
        }
        // Server values overwrite the local state, so the next refreshSku, addToCart or amount
        // check uses the SKU id, amount and stock the server returned. For example, stockCount
        // drives both the increase limit and the number dialog maximum.
        skuId = sdata.data.sku_selection.sku_id;
        skuSelectionDetailText = sdata.data.sku_selection.sku_selection_string_on_detail;
        selectedAmount = sdata.data.sku_selection.amount;
        stockCount = sdata.data.sku_selection.inventory;
        dimensions = sdata.data.dimension;
        // On the first response the rows drawn in onCreate from the intent list are kept. Later
        // responses replace the adapter so that the selected and disabled states match the server.
        if (!isInit) {
            showDimensions(dimensions);
        }
        showLargerFreightNotes(sdata.data.freight.larger_size_freight_note);
        showNormalFreightNotes(sdata.data.freight.normal_size_freight_note, sdata.data.sku_selection.sku_id, PreferenceUtils.getBoolean(this, "freightShow", "freightShow", false));
    }

    /** 显示dimensionList,创建Sku页的Adapter*/
    private void showDimensions(List<Sku.Dimensions> sData) {
        // Each call installs a new adapter. A null or empty list leaves whatever adapter was
        // already set.
        if (sData != null && sData.size() > 0) {
            skuRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            skuRecyclerView.setItemAnimator(new DefaultItemAnimator());
            DimensionAdapter adapter = new DimensionAdapter(sData);
            skuRecyclerView.setAdapter(adapter);
        }
    }

    /**  大货运费说明*/
    private void showLargerFreightNotes(List<Sku.Freight.LargerSizeNote> sData)
    {
        // The large-freight note adapter is replaced only for a non-empty list, and its item click
        // handler does nothing.
        if(sData != null && sData.size() > 0)
        {
            largeFreightNoteView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
            largeFreightNoteView.setItemAnimator(new DefaultItemAnimator());
            LargerFreightNoteAdapter  adapter = new LargerFreightNoteAdapter(this,sData, new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });
            largeFreightNoteView.setAdapter(adapter);
        }
    }

    /**  普货运费说明*/
    private void showNormalFreightNotes(List<Sku.Freight.NormalSizeNote> sData, String skuId, boolean isOpen)
    {
        // The normal-freight note adapter receives the current sku id and the open flag read from
        // preferences. An empty or null list keeps the previous adapter.
        if(sData != null && sData.size() > 0)
        {
            normalFreightNoteView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
            normalFreightNoteView.setItemAnimator(new DefaultItemAnimator());
            NormalFreightNoteAdapter  adapter = new NormalFreightNoteAdapter(this,sData,skuId,isOpen);
            normalFreightNoteView.setAdapter(adapter);
        }
    }
    /** 关闭前回传数据*/
    private void finishWithSelection() {
        // The caller receives result code 10, not RESULT_OK. The intent carries the detail string,
        // the selected dimension ids, the current dimension list and the amount. The list must be
        // a Serializable implementation at runtime for putExtra to accept it.
        Intent intent = new Intent();
        intent.putExtra("dimension_selected_string", skuSelectionDetailText);
        intent.putExtra("dimension_selected", selectedDimensionIds);
        intent.putExtra("dimension_list",(Serializable)dimensions);
        intent.putExtra("amount",selectedAmount);
        setResult(10, intent);
        finish();
    }

    /** 刷新Sku列表*/
    private void refreshSku(final boolean isInit) {

        // When selectedDimensions came from the intent, both fields refer to the same list from
        // here on. The clear and add calls in selectDimension therefore change that intent list as
        // well.
        if (selectedDimensionIds == null) selectedDimensionIds = new ArrayList<>();
        if(selectedDimensions != null)
        {
            selectedDimensionIds = selectedDimensions;
        }

        //没有选过地址，选择缓存中的地址
        if(isFirstLoad && provName == null)
        {
            // On the first request before any address is picked, the address saved by an earlier
            // response is reused. Each key falls back to an empty string.
            province = PreferenceUtils.getString(this, "address_province", "address_province", "");
            city = PreferenceUtils.getString(this, "address_city", "address_city", "");
            county = PreferenceUtils.getString(this, "address_country", "address_country", "");
        }
        // SkuRequest.Data is an inner class, so it is created through the request instance. Gson
        // then turns the whole request into the JSON body.
        SkuRequest request = new SkuRequest();
        SkuRequest.Data qdata = request.new Data();
        qdata.region_id = regionId;
        qdata.amount = selectedAmount;
        qdata.dimension_selected = selectedDimensionIds;
        qdata.province = province;
        qdata.city = city;
        qdata.county = county;
        request.data = qdata;
        String jsonData = new GsonBuilder().create().toJson(request);
        // The loading dialog is dismissed by the no-argument and Throwable overrides below; the
        // String override does not touch it.
        loadingDialog.showWithMessage("正在加载中...");
        final ApiClient httpClient = new ApiClient(this);
        // The endpoint template is formatted with productId. The body carries the region, amount,
        // selected dimension ids and the address.
        httpClient.request(String.format(UrlConstants.dsProductSkuV4, productId), jsonData, new h<String>() {


            @Override
            public void q_() {
                loadingDialog.dismiss();
            }

            @Override
            public void a(Throwable e) {
                loadingDialog.dismiss();
            }

            @Override
            public void a(String s) {
                Log.i("SkuSelectActivity", "success  s :" + s);
                // The view is updated only when parsing yields a bean with data. Even without one,
                // isFirstLoad is cleared and the current address is saved.
                Sku bean = new Gson().fromJson(s, Sku.class);
                if(bean != null && bean.data != null)
                {
                    showSku(bean, isInit);
                }
                isFirstLoad = false;
                // Saving the address here lets the next page open send the same province, city and
                // county through the cached branch of refreshSku.
                PreferenceUtils.saveString(OldSkuSelectActivity.this, "address_province", "address_province", province);
                PreferenceUtils.saveString(OldSkuSelectActivity.this, "address_city", "address_city", city);
                PreferenceUtils.saveString(OldSkuSelectActivity.this, "address_country", "address_country", county);

            }
        });

    }

    /**
     * 添加商品到购物车
     */
    private void addToCart() {
        // Builds
        // {"data":{"offset":20,"product_list":[{"warehouse_region_id","product_id","sku_id","amount"}]}}
        // with the SKU and amount from the last response. A JSONException is only printed, and the
        // request is still sent.
        loadingDialog.showWithMessage("正在加载中...");
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject jsonItem = new JSONObject();
        JSONArray productList = new JSONArray();
        try {
            jsonItem.put("warehouse_region_id", regionId);
            jsonItem.put("product_id", productId);
            jsonItem.put("sku_id", skuId);
            jsonItem.put("amount", selectedAmount);
            productList.put(jsonItem);
            data.put("offset", 20);
            data.put("product_list", productList);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final ApiClient httpClient = new ApiClient(this);
        httpClient.submit(UrlConstants.dsCartOffset, json.toString(), new h<String>() {


            @Override
            public void q_() {
                loadingDialog.dismiss();
            }

            @Override
            public void a(Throwable e) {

                loadingDialog.dismiss();
                e.printStackTrace();
            }

            @Override
            public void a(String s) {
                Log.i("SkuSelectActivity", "添加购物车:" + s);
                BaseBean bean = new Gson().fromJson(s, BaseBean.class);
                if (bean != null) {
                    // An err_code of 0 shows a toast, sets RESULT_OK and closes the page. Any
                    // other code shows the server's err_msg and keeps the page open.
                    if (bean.err_code == 0) {
                        ToastUtils.show("添加成功!");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.show(bean.err_msg + "");
                    }
                }
            }
        });
    }

    /**
     * 弹出数量选择框
     */
    private void showAmountPicker() {
        // The dialog is capped at the stock from the last response and starts at the current
        // amount. A confirmed number is shown at once and then sent to the server, whose returned
        // amount replaces it in showSku.
        NumberSetDialog dialog = new NumberSetDialog(OldSkuSelectActivity.this);
        dialog.setMaxNumber(stockCount);
        dialog.setListener(new NumberSetDialog.NumberSetListener() {
            @Override
            public void onNumberConfirmed(int number) {
                amountSelectedView.setText("" + number);
                selectedAmount = number;
                refreshSku(false);
            }
        });
        dialog.showWithNumber(selectedAmount);
    }

    private List<Sku.Dimensions.DimensionList> dimensionItems = null;
    /** 选择规格商品 SKU*/
    private void selectDimension(List<Sku.Dimensions> dimensionList, int index, int tagPosition) {
        // The selected id list is rebuilt from scratch. In every row except the tapped one,
        // enabled items with selected == 1 are kept. In the tapped row, only the tapped item
        // counts: it is added if it was unselected and left out if it was selected, so a second
        // tap deselects it. Example: colour [red*, blue] and size [S, M*], tapping blue gives
        // [blue, M], and tapping red instead gives [M].
        selectedDimensionIds.clear();

        for (int row = 0; row < dimensionList.size(); row++) {
            //遍历所有维度的row
            Sku.Dimensions dimensions = dimensionList.get(row);
            for (int item = 0; item < dimensions.dimension_list.size(); item++) {
                //遍历当前维度的所有item
                Sku.Dimensions.DimensionList dimensionItem = dimensions.dimension_list.get(item);
                if (dimensionItem.disabled == 0 && dimensionItem.selected == 1 && row != index) {
                    //如果当前遍历的item已经选中，且不是用户当新点击的item，将该item加入到已选列表中
                    selectedDimensionIds.add(dimensionItem.dimension_id);
                } else if (row == index && item == tagPosition) {
                    //新点击的item，如果原来不是选中，则加入到已选列表
                    if(dimensionItem.selected == 0)
                    {
                        selectedDimensionIds.add(dimensionItem.dimension_id);
                    }

                }
            }
        }
        //加载完所有数据后，刷新sku数据
        refreshSku(false);
    }


    /** 选择地址时，检验是否已经缓存在本地*/
    private void showAddressPicker() {
        // The province, city and area tree is fetched from cityGet only when no JSON is cached in
        // SpUtils. Both paths end in showAddressDialog with the same JSON form.
        String cityJson = SpUtils.getString(this, ExtraKeys.cityJson);
        if (TextUtils.isEmpty(cityJson)) {
            loadingDialog.show();
            Type type = new TypeToken<ProvinceResponseBean>() {
            }.getType();
            HttpRequests.getWithParams(this, UrlConstants.cityGet, null, new ExceptionCallback(type) {
                @Override
                public void onSuccess(Object data, Call call, Response response) {
                    handleResponse((ProvinceResponseBean) data, call, response);
                }

                public void handleResponse(ProvinceResponseBean cityBean, Call call, Response response) {
                    loadingDialog.dismiss();
                    if (cityBean != null) {
                        // The bean is cached as JSON for later openings, and the same JSON is then
                        // handed to the dialog.
                        SpUtils.putString(OldSkuSelectActivity.this, ExtraKeys.cityJson, new Gson().toJson(cityBean));
                        String cityJson = new Gson().toJson(cityBean);
                        showAddressDialog(cityJson);
                    } else {
                        ToastUtils.showResource(R.string.get_identity_address_error);
                    }
                }

                @Override
                public void onDataOrNetError(ApiException error) {
                    loadingDialog.dismiss();
                    // On a data or network error, the dialog is dismissed and the error
                    // description is shown; nothing is cached, so the next tap fetches again.
                    ToastUtils.show(error.getError().getDescription());
                }
            });
        } else {
            showAddressDialog(cityJson);
        }
    }

    /** 显示地址选择框*/
    private void showAddressDialog(String cityJson) {
        //地区选择的对话框
        if (provinceDialog == null) {
            // The dialog is built once from the parsed tree and reused. Later openings only call
            // setSelection with the last picked names.
            ProvinceResponseBean addressBean = new Gson().fromJson(cityJson, ProvinceResponseBean.class);
            if (addressBean != null) {
                ArrayList<ProvinceProvData> addData = (ArrayList<ProvinceProvData>) addressBean.data;
                provinceDialog = new AddressOptionDialog(OldSkuSelectActivity.this, addData, provName, cityName, areaName);
                provinceDialog.setOnAddressSelectedListener(new AddressOptionDialog.OnAddressSelectedListener() {
                    @Override
                    public void onAddressSelected(ProvinceProvData prov, ProvinceCityData city, ProvinceAreaData area) {
                        Log.i("SkuSelectActivity", "prov:" + prov);
                        Log.i("SkuSelectActivity", "city:" + city);
                        Log.i("SkuSelectActivity", "area:" + area);
                        String addressText = "";

                        // A full pick sets province, city and county to the three names. A pick
                        // without an area builds the text from the province and city only. Any
                        // other combination only shows a toast.
                        if (prov != null && city != null && area != null) {
                            addressText = prov.prov_name + " " + city.city_name + " " + area.area_name;
                            province = prov.prov_name;
                            OldSkuSelectActivity.this.city = city.city_name;
                            county = area.area_name;
                        }
                        else if(area == null)
                        {
                            addressText = prov.prov_name + " " + city.city_name;
                            province = prov.prov_name;
                            OldSkuSelectActivity.this.city = prov.prov_name;
                            county = city.city_name;
                        }
                        else
                        {
                            ToastUtils.show("数据出现异常，请重新选择");
                        }

                        // Null parts become empty strings. Once provName is non-null, refreshSku
                        // stops reading the cached address.
                        selectedAddressText = addressText;
                        provName = prov == null ? "" :prov.prov_name;
                        cityName = city == null ? "" :city.city_name;
                        areaName = area == null ? "" :area.area_name;
                        provinceDialog.dismiss();
                        provinceDialog.showProvincePage();
                        // Re-requests the SKU with the new address so the freight and hint shown
                        // by showSku match it.
                        refreshSku(false);
                    }
                });
            }
        } else {
            provinceDialog.setSelection(provName, cityName, areaName);
        }
        provinceDialog.show();

    }

    /** 调整窗口大小*/
    private void adjustWindow()
    {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Multiplying by 1.0 keeps the full display width, and bottom gravity anchors the window
        // to the screen's lower edge.
        layoutParams.width = (int) (display.getWidth() * 1.0);

        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);

    }


    //endregion

    //region  监听器
    private class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_back:
                    finishWithSelection();
                    break;
                case R.id.rl_cost:
                    showAddressPicker();
                    break;
                case R.id.iv_product_img:
                    // The image viewer opens only when showSku has added a URL for the current
                    // selection.
                    if (productImageUrls != null && productImageUrls.size() > 0) {
                        ImageDetailActivity.startWithUrls(OldSkuSelectActivity.this, 0, productImageUrls);
                    }
                    break;
                case R.id.amount_decrease:   //数量减小
                    // The amount never goes below 1 through this button; each step is sent to the
                    // server at once.
                    if (selectedAmount > 1) {
                        selectedAmount--;
                        refreshSku(false);
                    }
                    break;
                case R.id.tv_amount_selected:   //直接输入数量
                    showAmountPicker();
                    break;
                case R.id.amount_increase:  //数量增加
                    // The increase is capped by the stock from the last response. For example,
                    // with stockCount 5 and an amount of 5, the toast is shown and no request is
                    // sent.
                    if (selectedAmount < stockCount) {
                        selectedAmount++;
                        Log.i("SkuSelectActivity", "传入的数量:" + selectedAmount);
                        refreshSku(false);
                    } else {
                        ToastUtils.show("当前库存不足!");
                    }
                    break;
                case R.id.tv_add_shoppingcart:  //加入购物车或者确认
                    // In mode 3 the page finishes with the selection. Modes 1 and 2 first require
                    // that the last response had a sku_id other than the fixed literal.
                    if (entryMode == 3)  //回传所选规格
                    {
                        finishWithSelection();
                    }
                    if (entryMode == 1)  //加入购物车
                    {
                        // While no SKU data has arrived or the server still returns the literal id,
                        // the selection string is shown as a toast instead of proceeding; an empty
                        // string shows nothing.
                        if (skuData == null || "00000000-0000-0000-0000-000000000000".equals(skuData.sku_selection.sku_id))
                        {
                            if(!skuSelectionText.equals(""))
                            {
                                ToastUtils.show(skuSelectionText);
                            }

                        } else
                        {
                            addToCart();
                        }

                    } else if (entryMode == 2)  //确认库存订单
                    {
                        if (skuData == null || "00000000-0000-0000-0000-000000000000".equals(skuData.sku_selection.sku_id)) {
                            if(!skuSelectionText.equals(""))
                            {
                                ToastUtils.show(skuSelectionText);
                            }
                        } else {
                            // The whole skuData, including the product and region ids stamped in
                            // showSku, is handed to stock order confirmation.
                            BsConfirmStockOrderActivity.startFromSku(OldSkuSelectActivity.this,skuData);
                        }
                    }
                    break;
            }
        }
    }

    //endregion

    //region 内部类

    public class DimensionAdapter extends RecyclerView.Adapter{

        /**
         * Holds the same list object passed to showDimensions, with one row per dimension group.
         */
        private List<Sku.Dimensions> dimensionGroups = null;
        public DimensionAdapter(List<Sku.Dimensions> list)
        {
            dimensionGroups = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildViewHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDimension((DimensionViewHolder) holder,position);
        }

        @Override
        public int getItemCount() {
            return dimensionGroups.size();
        }

        public DimensionViewHolder buildViewHolder(ViewGroup parent, int viewType)
        {
            // Inflates item_sku_section without a parent, so the row's root layout parameters are
            // not taken from the RecyclerView.
            View view = LayoutInflater.from(OldSkuSelectActivity.this).inflate(R.layout.item_sku_section,null);
            DimensionViewHolder viewHolder = new DimensionViewHolder(view);
            return viewHolder;
        }

        public void bindDimension(DimensionViewHolder holder, final int position)
        {
            holder.nameView.setText(dimensionGroups.get(position).dimension_name);
            holder.tagView.setCustomTags(dimensionGroups.get(position).dimension_list);
            // A group with a single option selects index 0 and turns off clicks. Groups with more
            // options send each tap to selectDimension, together with the row position captured as
            // final.
            if(dimensionGroups.get(position).dimension_list.size() == 1)
            {
                holder.tagView.setTagSelected(0);
                holder.tagView.setClickable(false);
            }
            else
            {
                holder.tagView.setOnTagClickListener(new SkuItemView.OnTagClickListener() {
                    @Override
                    public void onTagClick(int tagPosition) {
                        selectDimension(dimensionGroups, position, tagPosition);
                    }
                });
            }
        }

        class DimensionViewHolder extends RecyclerView.ViewHolder
        {
            SkuItemView tagView;
            TextView nameView;

            public DimensionViewHolder(View itemView) {
                super(itemView);
                // Only the group name view is looked up from the inflated row; bindDimension fills
                // it with dimension_name.
                nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
            }
        }
    }
    //endregion
}
