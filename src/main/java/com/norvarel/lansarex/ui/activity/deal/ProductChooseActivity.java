/*
 * Lets the user pick products from one vendor's shop and returns the new picks to the calling
 * activity. start packs the vendor and the ids already added into a bundle, and initIntentData
 * unpacks them. setupViews builds a list with a vendor header and an OK button, and initData loads
 * product pages by factory_id, appending each page to the shared products list. Rows whose
 * product_id is already in selectedIds are shown checked and disabled. Pressing OK collects the
 * checked rows, drops the ones already added and finishes with RESULT_OK.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.deal.BaseResult;
import com.norvarel.lansarex.net.bean.deal.OrderDetail;
import com.norvarel.lansarex.net.bean.deal.ShopProductItem;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.MutiRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ProductChooseActivity extends NormalBaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ProductChooseAdapter adapter;
    private List<ShopProductItem> products;
    /**
     * Taken from the launching bundle; its factory_id keys every page request, and its brand name
     * and logo fill the header.
     */
    private OrderDetail.VendorInfo vendor;
    /**
     * Product ids added before this screen opened; the adapter shares this list to lock those
     * rows, and submitSelection uses it to leave them out of the result.
     */
    private List<Integer> selectedIds;
    private TextView okButton;
    private View headerView;
    /**
     * Offset of the next product page; 0 is the first page and -1, copied from a response, stops
     * further requests.
     */
    private int offset = 0;


    /**
     * The context must be an Activity and ids an ArrayList, because both are cast. The result
     * returns to that activity with request code 4369. The bundle keys "value", "data" and "ids"
     * must match those read in initIntentData.
     */
    public static void start(Context context, OrderDetail.VendorInfo vender, List<Integer> ids) {
        Intent intent = new Intent(context, ProductChooseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", vender );
        bundle.putIntegerArrayList("ids", (ArrayList<Integer>) ids);
        intent.putExtra("value", bundle);
        ((Activity) context).startActivityForResult(intent, 4369);
    }


    @Override
    protected void initIntentData() {
        super.initIntentData();
        // The intent must carry the bundle that start builds under "value"; both the vendor and
        // the id list are read from it.
        Bundle bundleExtra = getIntent().getBundleExtra("value");
        vendor = (OrderDetail.VendorInfo) bundleExtra.getSerializable("data");
        selectedIds = bundleExtra.getIntegerArrayList("ids");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_choose;
    }

    @Override
    protected void initData() {
        //初始化显示内容
        setLoadingVisible(true);
        // Loads the first page, since offset is still 0 at this point.
        loadProductList();
    }

    private void loadProductList() {
        if(offset != -1){
            String url = UrlConstants.tradingProduct;
            Type type = new TypeToken<BaseResponseBean<BaseResult<List<ShopProductItem>>>>(){}.getType();
            Map<String, String> map = new HashMap<>();
            // No limit parameter is sent, so the number of items per page is left to the server.
            map.put("factory_id",String.valueOf(vendor.factory_id));
            map.put("offset",String.valueOf(offset));
            HttpRequests.getWithParams(this, url, map,new ExceptionCallback(type) {
                @Override
                public void onSuccess(Object response, Call call, Response response2) {
                    handleBean((BaseResponseBean<BaseResult<List<ShopProductItem>>>) response,call,response2);
                }

                @Override
                public void onDataOrNetError(ApiException e) {
                    // A failure only hides the loading overlay; offset stays the same, so a later
                    // load-more asks for the same page again.
                    setLoadingVisible(false);
                }

                public void handleBean(BaseResponseBean<BaseResult<List<ShopProductItem>>> response, Call call, Response response2){
                    handleProducts(response.data);
                }
            });
        }
    }

    private void handleProducts(BaseResult<List<ShopProductItem>> result) {
        // The first page clears and refills the list, while later pages append; unlike the message
        // list, an empty first page shows no empty state.
        if(offset==0) {
            setLoadingVisible(false);
            products.clear();
            products.addAll(result.result);
        }else {
            products.addAll(result.result);
        }
        // Adopting the server's offset means a value of -1 makes loadProductList send nothing
        // further.
        offset = result.offset;
        if(offset ==-1){
            ((LoadMoreFooter2) adapter.getLoadMore()).showLoading();
        }
        ((TextView)headerView.findViewById(R.id.tv_name)).setText(vendor.factory_brand);
        Glide.with(this).load(vendor.factory_brand_logo).into((ImageView)headerView.findViewById(R.id.iv_img));
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void setupViews() {
        //返回键，状态栏，加载提示框
        setTitleBar(R.id.tv_title, "选择匠铺产品", R.id.iv_back);
        setLoadingConfig(R.id.rl_content, "正在加载匠铺产品");
        initStateWidget(R.id.widget_state);
        recyclerView = (RecyclerView) findViewTyped(R.id.listview);
        okButton = (TextView) findViewById(R.id.tv_ok);
        okButton.setOnClickListener(this);
        initRecyclerView();

    }

    /**
     * 初始化数据
     */
    private void initRecyclerView() {

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        products = new ArrayList<>();
        adapter = new ProductChooseAdapter(recyclerView, products,selectedIds);
        // Added as a header, this view takes the first adapter row, so each product row sits one
        // position after its index in products.
        headerView = LayoutInflater.from(this).inflate(R.layout.deal_widget_product_choose_header, null);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        // Each load-more event fetches the next page using the current offset.
        adapter.setLoadMoreListener(recyclerView, new MutiRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int loadSize) {
                loadProductList();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_ok:
                submitSelection();
                break;
        }
    }

    /**
     * 数据提交选择返回
     */
    private void submitSelection() {
        ArrayList<ShopProductItem> items = new ArrayList<>();
        // Each selected value is turned into a list index by subtracting one, consistent with the
        // header in the first row: a selected value of 3 reads products index 2.
        Integer[] selectedItems = adapter.getSelectedItems();
        for(int i=0;i<selectedItems.length;i++) {
            ShopProductItem item = products.get(selectedItems[i]-1);
            // Already-added rows are drawn checked, so they are filtered here; with selectedIds
            // [5] and checked rows holding ids 5 and 8, only the item with id 8 is returned.
            if(!selectedIds.contains(item.product_id)) {
                items.add(item);
            }
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller finds an ArrayList of ShopProductItem under "data" inside the "value" bundle;
        // it is empty when nothing new was checked.
        bundle.putSerializable("data",items);
        intent.putExtra("value",bundle);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * 工匠铺子Adapter
     */
    static class ProductChooseAdapter extends MutiRecyclerViewAdapter<ShopProductItem, MutiRecyclerViewAdapter.RecyclerViewHolder> {

        private ImageView imageView;
        private TextView priceView;
        private TextView titleView;
        private TextView tagView;
        private TextView contentView;
        private CheckBox checkBox;
        private TextView addedView;
        private LinearLayout layout;
        /**
         * The same list instance as the activity's selectedIds; it is only read here, to decide
         * which rows are locked.
         */
        private List<Integer> selectedIds;
        public ProductChooseAdapter(RecyclerView recyclerView, List<ShopProductItem> data, List<Integer> selectedIds) {
            super(recyclerView, data);
            this.selectedIds = selectedIds;
        }


        /**
         * Supplies the row layout resource used for every product item.
         */
        @Override
        public int notifySelectionChanged() {
            return R.layout.deal_item_shop_product;
        }

        @Override
        public void convertItem(RecyclerViewHolder holder, final ShopProductItem item, final int position) {
            checkBox = (CheckBox) holder.getView(R.id.cb);
            imageView = (ImageView) holder.getView(R.id.iv);
            priceView = (TextView) holder.getView(R.id.tv_price);
            titleView = (TextView) holder.getView(R.id.tv_title);
            tagView = (TextView) holder.getView(R.id.tv_tag);
            contentView = (TextView) holder.getView(R.id.tv_content);
            addedView = (TextView) holder.getView(R.id.tv_hasadd);
            layout  = (LinearLayout) holder.getView(R.id.ll);
            // The row and the checkbox both toggle the same captured position, so tapping either
            // one flips that row's selection.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position);
                }
            });

            // Each branch sets the checked state, enabled state and label visibility explicitly,
            // because recycled rows would otherwise keep the state of a previously bound product.
            if(selectedIds.contains(item.product_id)) {
                checkBox.setChecked(true);
                // Disabling blocks taps on the box itself, but the row listener above still
                // toggles the position; submitSelection drops such items by their id.
                checkBox.setEnabled(false);
                addedView.setVisibility(View.VISIBLE);
            }else {
                addedView.setVisibility(View.GONE);
                checkBox.setEnabled(true);
                if(isSelected(position)) {
                    checkBox.setChecked(true);
                }else {
                    checkBox.setChecked(false);
                }
            }

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position);
                }
            });

            /** 绑定数据 */
            priceView.setText(item.price_unit+item.product_price);
            titleView.setText(item.product_model+" "+item.product_title);
            // The style and tag names are wrapped in "#" marks, so style "Oak" with tag "New"
            // gives "#Oak New#"; the price line above joins unit and amount with no separator.
            String tag = "#"+item.product_style_name +" "+item.product_tag_name+"#";
            tagView.setText(tag);
            contentView.setText(item.product_desc);
            // Only the first entry of product_image_url is loaded into the thumbnail.
            Glide.with(context).load(item.product_image_url.get(0)).into(imageView);
        }
    }

}
