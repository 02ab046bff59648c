/*
 * Builds the order page for a stock purchase from a cart snapshot passed in the intent.
 * initIntentData reads the SubmitState and SubmitInit. setupViews creates the list, adapter,
 * listeners and first summary, and initData then flattens the cart into the list, so setupViews
 * has to run before initData. When the adapter reports a new SKU count, the count is written into
 * submitState and the totals are redrawn from it. Taps on the help label open a tip popup with the
 * server's help text.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.stock;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.SaleDetail;
import com.norvarel.lansarex.net.bean.borrowsale.ShopCartBorrow;
import com.norvarel.lansarex.net.bean.borrowsale.upload.SubmitState;
import com.norvarel.lansarex.net.bean.widget.ListTypeItem;
import com.norvarel.lansarex.ui.activity.borrowsale.stock.adapter.StockSubmitAdapter;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.popupTip.TipPopupWindow;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 集采下单页面
 */
public class StockSubmitActivity extends NormalBaseActivity {
    @BindView(R.id.rl_reduce)
    RelativeLayout rlReduce;
    @BindView(R.id.tv_reduce)
    TextView tvReduce;
    @BindView(R.id.tv_reduce2)
    TextView tvReduce2;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.tv_dateline)
    TextView tvDateline;
    @BindView(R.id.et_teshu)
    EditText etTeshu;
    @BindView(R.id.tv_teshu)
    TextView tvTeshu;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_sum)
    TextView tvSum;
    @BindView(R.id.tv_amout)
    TextView tvAmout;
    @BindView(R.id.rl_store)
    RelativeLayout rlStore;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.listview)
    RecyclerView listview;
    @BindView(R.id.tv_store)
    TextView tvStore;
    @BindView(R.id.tv_storeHelp)
    TextView tvStoreHelp;
    /**
     * Cart contents and totals. The adapter's count changes are written back into it, and
     * refreshSummary reads its totals.
     */
    private SubmitState submitState;
    private SaleDetail.SubmitInit submitInit;
    private StockSubmitAdapter adapter;
    /**
     * Flat rows for the adapter: a type 1 row for each cart entry, followed by a type 2 row for
     * each of its SKUs. The adapter is given this same list object, so rows are added in place.
     */
    private List<ListTypeItem> listItems;

    /**
     * Read from "isFromCart" and left at 0 when the key is absent.
     */
    private int fromCart = 0;//是否从购物车进入

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // Throws if the activity is started without a "value" bundle. "submit" and "submit_init"
        // must both be present, since later code uses them without null checks.
        Bundle b = getIntent().getBundleExtra("value");
        submitState = (SubmitState) b.getSerializable("submit");
        submitInit = (SaleDetail.SubmitInit) b.getSerializable("submit_init");
        fromCart = b.getInt("isFromCart", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock;
    }

    @Override
    protected void initData() {
        setLoadingVisible(true);
        showCartItems();
    }


    private void showCartItems() {
        // For example, two cart entries with three SKUs and one SKU give six rows: header, three
        // SKUs, header, one SKU.
        for (int k = 0; k < submitState.cart_list.size(); k++) {
            ListTypeItem<ShopCartBorrow.CartListBean> item = new ListTypeItem<>();
            item.type = 1;
            ShopCartBorrow.CartListBean data = submitState.cart_list.get(k);
            item.data = data;
            listItems.add(item);

            for (int j = 0; j < data.sku_info.size(); j++) {
                List<ShopCartBorrow.CartListBean.SkuInfoBean> roles = data.sku_info;
                ShopCartBorrow.CartListBean.SkuInfoBean role = roles.get(j);
                ListTypeItem<ShopCartBorrow.CartListBean.SkuInfoBean> item1 = new ListTypeItem<>();
                item1.type = 2;
                item1.data = role;
                listItems.add(item1);
            }
        }
        // The whole list was appended to, so the adapter is told to redraw everything rather than
        // single rows.
        adapter.notifyDataSetChanged();
        setLoadingVisible(false);
    }

    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        setTitleBar(R.id.tv_title, "", R.id.iv_back);
        setLoadingConfig(R.id.rl_content, "正在加载进货单");
        initStateWidget(R.id.widget_state);

        listItems = new ArrayList<>();
        FullyLinearLayoutManager entityLayoutManager = new FullyLinearLayoutManager(this);
        entityLayoutManager.setSmoothScrollbarEnabled(true);
        entityLayoutManager.setAutoMeasureEnabled(true);
        listview.setLayoutManager(entityLayoutManager);
        listview.setItemAnimator(new DefaultItemAnimator());
        listview.setHasFixedSize(true);

        adapter = new StockSubmitAdapter(this, listItems);
        listview.setAdapter(adapter);
        // The adapter reports a SKU id and its new count. submitState is updated first, so
        // refreshSummary reads the new values.
        adapter.setOnSkuCountChangedListener(new StockSubmitAdapter.OnSkuCountChangedListener() {
            @Override
            public void onSkuCountChanged(String skuId, int count) {
                submitState.updateCount(skuId, count);
                refreshSummary();
            }
        });
        tvDateline.setText(submitInit.deadline);

        etTeshu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns with a toast and does not cut the text here. Each further edit at 200
                // characters or more shows the toast again.
                if (s.toString().length() >= 200) {
                    ToastUtils.show("超过字数限制");
                }
            }
        });

        // Fills the summary once from the incoming state, before any count changes.
        refreshSummary();
    }

    private void refreshSummary() {
        String num = "" + submitState.styleCount + "" + submitState.allCount + "";
        tvCount.setText(num);
        // One price string feeds all three total views, so they always match.
        num = submitState.allPrice + "";
        tvSum.setText(num);
        tvAll.setText(num);
        tvAmout.setText("" + num);
    }

    private void submitOrder() {
        // 暂未实现
    }

    @OnClick({R.id.tv_submit, R.id.tv_storeHelp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                submitOrder();
                break;
            case R.id.tv_storeHelp:
                TipPopupWindow popup = new TipPopupWindow(this, submitInit.help_content, true);
                // The tip is placed relative to the help label, with offsets of 36 dp and 10 dp
                // converted to pixels for the screen's density.
                popup.showRelativeToWithOffset(tvStoreHelp, 1, 1, ScreenUtils.dp2px(this, 36.0F), ScreenUtils.dp2px(this, 10.0F));
                break;
        }
    }
}
