/*
 * Presenter for an order-submit screen: it loads the order's starting data, prices every change to
 * the product list on the server, and finally posts the order. Data flows from the init response
 * into productList (the list the adapter draws) and into submitUpload (the payload that is later
 * posted). Every edit, whether amount, delete, added products, coupon, invoice or pay mode, builds
 * a candidate list and sends it to requestCalculate. The candidate becomes the live list only when
 * the calculation succeeds. init() must run before loadData(), and submitInit must be set before
 * any calculation, coupon choice, shop add or image upload, since each of these reads it.
 */
package com.norvarel.lansarex.ui.activity.deal.order_submit.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.util.ImageUploader;
import com.norvarel.lansarex.net.bean.deal.CalculateResult;
import com.norvarel.lansarex.net.bean.deal.OrderDetail;
import com.norvarel.lansarex.net.bean.deal.ShopProductItem;
import com.norvarel.lansarex.net.bean.deal.SubmitInit;
import com.norvarel.lansarex.net.bean.deal.SubmitOrderSuccess;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.deal.upload.AddressItem;
import com.norvarel.lansarex.net.bean.deal.upload.CustomProduct;
import com.norvarel.lansarex.net.bean.deal.upload.FactoryOrderUpload;
import com.norvarel.lansarex.net.bean.deal.upload.SubmitOrderUpload;
import com.norvarel.lansarex.net.bean.deal.upload.TicketProductBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.authentication.AuthenticationActivity;
import com.norvarel.lansarex.ui.activity.deal.ChoseLocationActivity;
import com.norvarel.lansarex.ui.activity.deal.InvoiceActivity;
import com.norvarel.lansarex.ui.activity.deal.ProductChooseActivity;
import com.norvarel.lansarex.ui.activity.deal.ShopPayActivity;
import com.norvarel.lansarex.ui.activity.deal.TicketChoseActivity;
import com.norvarel.lansarex.ui.activity.deal.order_detail.OrderDetailActivity;
import com.norvarel.lansarex.ui.activity.deal.order_submit.SubmitOrderView;
import com.norvarel.lansarex.ui.adapter.deal.OrderProductSubmitAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.widget.DialogListenerAdapter;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.BeanConverter;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 交易提交订单 页面
 */

public class OrderSubmitPresenter implements OrderSubmitContract {

    /**
     * Screen this presenter drives; every UI change and page close goes through it.
     */
    private SubmitOrderView view;
    /**
     * Read from the launching intent; -1 when the extra is absent, which selects cart mode.
     */
    private int productId;
    private boolean isCartMode = false;
    private String cartId;

    /**
     * 初始化
     */
    private SubmitInit submitInit;

    /**
     * 初始化 带回的地址
     */
    private AddressItem address;

    /**
     * 要提交的数据
     */
    private SubmitOrderUpload submitUpload;

    /**
     * 商品列表适配器
     */
    private OrderProductSubmitAdapter adapter;

    //当前订货单中的产品列表
    private List<OrderDetail.ProductListItem> productList;
    /**
     * Null until the first calculation succeeds; the tip and pay-mode handlers read its totals.
     */
    private CalculateResult calculateResult;

    //-1代表不开发票，0代表普票，1代表专票
    private int invoiceType = -1;


    /**
     * Reads the launch extras once. A missing "product_id" leaves productId at -1 and switches the
     * endpoints to their cart variants. cart_id is copied into the payload either way.
     */
    public OrderSubmitPresenter(SubmitOrderView view, Intent intent) {
        this.view = view;
        submitUpload = new SubmitOrderUpload();

        this.productId = intent.getIntExtra("product_id", -1);
        this.cartId = intent.getStringExtra("cart_id");
        submitUpload.cart_id = cartId;
        if (productId == -1) {
            isCartMode = true;
        }
    }


    /**
     * Must run before loadData: it creates the live productList and binds the adapter to that same
     * list object, so later clear/addAll calls on productList show up after notifyDataSetChanged.
     */
    @Override
    public void init() {
        productList = new ArrayList<>();
        adapter = new OrderProductSubmitAdapter(view.getContext(), productList);
        adapter.setListener(new OrderProductSubmitAdapter.OnProductActionListener() {
            @Override
            public void onDelete(int position) {
                confirmDeleteProduct(position);
            }

            @Override
            public void onCountChanged(int position, int amount) {
                LogUtils.printLong("wang", "position:" + position + ",number:" + amount);
                updateProductAmount(position, amount);
            }

            @Override
            public void onEdit(int position) {
                editProduct(position);
            }
        });
        // The address and price areas start empty until the init and calculation responses arrive.
        view.getProductRecyclerView().setAdapter(adapter);

        //此时 地址信息和价格信息都没有 显示为空。
        view.showEmptyState();
        view.showMiscInfo(null);
    }

    private void updateProductAmount(int position, int amount) {
        // Amounts below 1 are ignored and no request is sent. For example, a count change to 0
        // leaves the item as it was.
        if (amount >= 1) {
            List<OrderDetail.ProductListItem> productList = copyProductList();
            productList.get(position).amount = amount;
            requestCalculate(false, productList);

        }
    }

    private void editProduct(int position) {
        OrderDetail.ProductListItem productListItem = productList.get(position);
        // Editing only hands the live item and its position to the view; the change comes back
        // later through updateProduct or updatePrice.
        view.removeProductItem(productListItem, position);
    }

    private void confirmDeleteProduct(final int position) {
        DialogHelper.createDefaultConfirmDialog(view.getContext(), "提示", "确定删除吗?", new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The last remaining product cannot be deleted. Otherwise the removal is made on a
                // copy, which replaces the live list only if pricing succeeds.
                if (adapter.getProductList().size() == 1) {
                    ToastUtils.show("订货单至少需要一款产品");
                } else {
                    List<OrderDetail.ProductListItem> productList = copyProductList();
                    productList.remove(position);
                    requestCalculate(false, productList);
                }
            }
        }).show();
    }


    /**
     * 请求初始化信息
     */
    @Override
    public void loadData() {
        // The loading view stays up until the first calculation finishes or the init request
        // fails.
        view.setLoadingVisible(true);
        requestSubmitInit();

    }

    /**
     * 获取初始化信息
     */
    private void requestSubmitInit() {


        Map<String, String> params = new HashMap<>();
        String url;
        // Cart mode posts the cart id to the cart endpoint; single-product mode sends the product
        // id to the initialize endpoint.
        if (isCartMode) {
            url = UrlConstants.cartOrder;
            params.put("cart_id", cartId);
        } else {
            url = UrlConstants.initializeOrder;
            params.put("product_id", String.valueOf(productId));
        }
        Type type = new TypeToken<BaseResponseBean<SubmitInit>>() {
        }.getType();
        HttpRequests.getWithParams(view.getContext(), url, params, new ExceptionCallback<BaseResponseBean<SubmitInit>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<SubmitInit> response, Call call, Response rawResponse) {
                applySubmitInit(response.data);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // On failure the loading view is hidden and submit is re-enabled; submitInit stays
                // unset, so calculation-dependent actions cannot work yet.
                ToastUtils.show(e.getError().getMessage());
                view.setLoadingVisible(false);
                view.setSubmitEnabled(true);
            }
        });

    }

    /**
     * Applies the init response. The unauthenticated dialog does not stop the rest of this method,
     * so the page is filled either way. Its confirm button opens authentication and closes this
     * page, while its cancel button leaves the user on the page.
     */
    private void applySubmitInit(SubmitInit data) {
        //未认证，弹框
        if (data.is_authenticated != 1) {
            DialogHelper.showRetryDialog(view.getContext(), "交易实名认证",
                    "通过实名认证之后，您可以采用首款支付30%定金，验货后支付余款的方式购买",
                    "无需认证，全款购买", "去认证", new DialogHelper.RetryListener() {
                        @Override
                        public void nextOpera() {
                            AuthenticationActivity.launch(view.getContext(), 0);
                            OrderSubmitPresenter.this.view.finish();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
        }
        // Stored before requestCalculate below, which reads submitInit.vendor_info.
        this.submitInit = data;
        address = BeanConverter.toAddressItem(data.delivery_address);
        // The address id is recorded even when has_default_address is not 1; only the display
        // switches between the address and the empty state.
        submitUpload.delivery_address_id = address.id;
        if (data.has_default_address == 1) {
            view.showAddress(address);
        } else {
            view.showEmptyState();
        }
        view.showVendorInfo(data.vendor_info);
        view.showMessage("提交订货单");
        view.setPageStatus(data.max_delivery_date);

        productList.clear();
        // The server's product list becomes the live list; the copy sent for the first calculation
        // holds the same item objects.
        productList.addAll(data.factory_product_list);
        List<OrderDetail.ProductListItem> points = copyProductList();
        submitUpload.vendor_id = data.vendor_info.factory_id; //记录 vendor_id

        // popState true marks this as the first calculation, so its callbacks also hide the page
        // loading view.
        requestCalculate(true, points);
    }


    /**
     * Returns a new list holding the same item objects. Adding or removing entries on the copy
     * leaves the live list alone, but setting a field on an item changes the live item too.
     */
    private List<OrderDetail.ProductListItem> copyProductList() {
        List<OrderDetail.ProductListItem> productList = new ArrayList<>();
        productList.addAll(this.productList);
        return productList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored for every request code.
        if ((resultCode != Activity.RESULT_OK)) {
            return;
        }
        // The result for request code 4660 carries an address in the "value" bundle. A null
        // address clears the display and sets delivery_address_id to 0.
        if (requestCode == 4660) {
            if (data != null) {

                Bundle bundle = data.getBundleExtra("value");
                AddressItem item = (AddressItem) bundle.getSerializable("data");

                address = item;
                if (item == null) {
                    view.showEmptyState();
                    submitUpload.delivery_address_id = 0;
                } else {
                    submitUpload.delivery_address_id = item.id;
                    view.showAddress(item);
                }
            }
        } else if (requestCode == 4369) {
            if (data != null) {
                Bundle bundle = data.getBundleExtra("value");
                // The result for request code 4369 carries a list of shop products, which are
                // appended through a new calculation.
                ArrayList<ShopProductItem> arrayList = (ArrayList<ShopProductItem>) bundle.getSerializable("data");
                addShopProducts(arrayList);
            }
        } else if (requestCode == 26214) {
            if (data != null) {
                int position = data.getIntExtra("position", -1);
                int ticketId = data.getIntExtra("ticket_id", -1);

                // Recalculates only when the chosen voucher differs from the current one. A
                // missing ticket_id extra reads as -1.
                if (submitUpload.voucher_id != ticketId) {
                    submitUpload.voucher_id = ticketId;
                    requestCalculate(false, copyProductList());
                }
            }
        } else if (requestCode == 21074) {
            if (data != null) {
                int invoiceId = data.getIntExtra("id", 0);
                // A missing "id" extra reads as 0, which still passes the check. invoiceType is
                // kept for the tip text in applyCalculateResult.
                if (invoiceId >= 0) {
                    submitUpload.invoice_id = invoiceId;
                    invoiceType = data.getIntExtra("type", -1);
                    requestCalculate(false, copyProductList());
                }
            }
        }

    }


    @Override
    public void onResume() {
        // Only acts when LocationHelper reports MODE_ALT; the value returned by toggleMode is
        // passed to setProductCount, the same view value submitOrder later reads for freight.
        if (LocationHelper.getMode(view.getContext()) == LocationHelper.MODE_ALT) {
            int tag = LocationHelper.toggleMode(view.getContext(), LocationHelper.MODE_ALT);
            view.setProductCount(tag);
        }
    }


    /**
     * Converts each shop item to a list item and appends it after the current products. The
     * appended items get the next indexes, which become their sort_id in the calculation.
     */
    private void addShopProducts(ArrayList<ShopProductItem> arrayList) {
        List<OrderDetail.ProductListItem> productList = copyProductList();

        List<OrderDetail.ProductListItem> listItems = new ArrayList<>();
        for (ShopProductItem listItem : arrayList
                ) {
            listItems.add(BeanConverter.fromShopProductItem(listItem));
        }

        productList.addAll(
                listItems
        );

        requestCalculate(false, productList);
    }

    /**
     * Appends the server's copy of a newly created custom product and reprices.
     */
    private void addCustomProduct(CustomProduct customProduct) {


        List<OrderDetail.ProductListItem> productList = copyProductList();
        productList.add(BeanConverter.toProductListItem(customProduct));

        requestCalculate(false, productList);
    }


    /**
     * Sends the candidate list to the server for pricing. On success it becomes the live list and
     * the returned totals are applied. On error the prompt (and, on the first calculation, the
     * page loading) is hidden and the live list is kept. popState is true only for the first calculation after init data arrives. This needs
     * submitInit to be set, since vendor_info is read here.
     */
    private void requestCalculate(final boolean popState,final List<OrderDetail.ProductListItem> productList) {

        // Shown for every calculation and hidden in both callbacks.
        view.showPromptState(true, "正在加载");


        FactoryOrderUpload orderInfo = new FactoryOrderUpload();
        orderInfo.factory_id = submitInit.vendor_info.factory_id;
        orderInfo.invoice_id = submitUpload.invoice_id;
        // The tax point is fixed at 0.1 in each request.
        orderInfo.tax_point = 0.1d;
        orderInfo.voucher_id = submitUpload.voucher_id;
        // Maps the payload's earnest_percent to the request's business value: 1 gives 0, -1 gives
        // -1, and anything else gives 1. For example, 0.3 gives 1.
        if (submitUpload.earnest_percent == 1d) {
            orderInfo.business = 0d;
        } else if (submitUpload.earnest_percent == -1d) {
            orderInfo.business = -1d;
        } else {
            orderInfo.business = 1d;
        }

        // Each item's list index is sent as its sort_id, which the response echoes back. For
        // example, [store item A, custom item B] sends A in factory_product_list with index 0 and
        // B in custom_product_list with index 1. Store items are sent by product_id, and other
        // items by their own id.
        for (int i = 0; i < productList.size(); i++) {
            OrderDetail.ProductListItem productListItem = productList.get(i);
            if (productListItem.belong_to_store == 1) {
                FactoryOrderUpload.FactoryProductItem pid = new FactoryOrderUpload.FactoryProductItem(productListItem.product_id,
                        (int) productListItem.amount,
                        i,
                        productListItem.product_price

                );
                orderInfo.factory_product_list.add(pid);
            } else {
                FactoryOrderUpload.CustomProductItem apid = new FactoryOrderUpload.CustomProductItem(productListItem.id,
                        (int) productListItem.amount,
                        i,
                        productListItem.product_price

                );
                orderInfo.custom_product_list.add(apid);
            }
        }


        ActionRequest<FactoryOrderUpload> actionRequest = new ActionRequest<>();
        actionRequest.data = orderInfo;
        Gson gson = new Gson();
        // The request body is the Gson JSON of the ActionRequest wrapper, with the order under its
        // data field.
        String bodyString = gson.toJson(actionRequest);
        String url = UrlConstants.calcOrder;
        Type type = new TypeToken<BaseResponseBean<CalculateResult>>() {
        }.getType();
        HttpRequests.postUrl(view.getContext(), url, bodyString, new ExceptionCallback<BaseResponseBean<CalculateResult>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<CalculateResult> response, Call call, Response rawResponse) {

                // On the first calculation only, the saved "submit_guide" counter triggers
                // notifyDataChanged while it is below 3. The counter rises by one each time, so
                // this happens for counts 0, 1 and 2 only.
                if (popState) {
                    view.setLoadingVisible(false);
                    // 前三次进入时显示引导蒙层
                    int n = SpUtils.getInt(view.getContext(), "submit_guide", 0);
                    if (n < 3) {
                        view.notifyDataChanged();
                        SpUtils.putInt(view.getContext(), "submit_guide", n + 1);
                    }
                }

                // The candidate list replaces the live list here, before applyCalculateResult,
                // because the response's sort_id values index the candidate list.
                OrderSubmitPresenter.this.productList.clear();
                OrderSubmitPresenter.this.productList.addAll(productList);
                applyCalculateResult(response.data);
                view.showPromptState(false, "");

            }

            @Override
            public void onDataOrNetError(ApiException e) {
                ToastUtils.show(e.getError().getMessage());
                if (popState) {
                    view.setLoadingVisible(false);
                }
                view.showPromptState(false, "");
            }
        });

    }

    /**
     * Copies the server's pricing into the view and into submitUpload, so the next calculation and
     * the final submit use the server's values.
     */
    private void applyCalculateResult(CalculateResult result) {
        //记录 calculateResult
        calculateResult = result;
        // The invoice counts as chosen only for an id above 0.
        boolean invoiceChosen = (result.invoice_id > 0);

        // The server's earnest_percent is stored here and mapped to business on the next request.
        submitUpload.earnest_percent = result.total.earnest_percent;

        view.showTotal(result.total, invoiceChosen);

        if (result.voucher_meet_conditions > 0) {
            view.showWarning(true, result.voucher_info_text);

        } else {
            view.showWarning(false, "没有可用优惠券0");
        }

        // The delivery date the server returns is what the order will be submitted with.
        submitUpload.date_of_delivery = result.delivery_date;

        // The server's invoice id overrides the one picked in the invoice screen.
        submitUpload.invoice_id = result.invoice_id;

        // With an invoice, the tip text depends on invoiceType: 0 and 1 each have their own label,
        // and any other value leaves the text empty.
        if (submitUpload.invoice_id > 0) {
            String tipText = "";

            if (invoiceType == 0) {
                tipText += ("普通发票(10%税点)");
            } else if (invoiceType == 1) {
                tipText += ("增值税发票(10%税点)");
            }
            view.showErrorMessage(tipText);
        } else {
            view.showErrorMessage("不开发票");
        }

        //设置 日期
        view.setSelectedTab(result.delivery_date);


        //准备好提交用的数据

        //金额
        submitUpload.total.original_total_price = result.total.original_total_price;
        // These totals and the voucher id are taken from this response, so a submit sends the
        // figures last returned by the server.
        submitUpload.total.amount = result.total.amount;
        submitUpload.total.style_amount = result.total.style_amount;
        submitUpload.total.total_price = result.total.total_price;
        submitUpload.voucher_id = result.voucher_id;
        //加载 显示 价格信息
        view.showTotalDetail(false, result.total);

        // The title changes only when pay_mod exists and has non-empty text; otherwise the
        // previous title stays.
        if (result.total.pay_mod != null && !TextUtils.isEmpty(result.total.pay_mod.show_text)) {
            view.setTitleText(result.total.pay_mod.show_text);
        }


        //刷新 价格计算后的产品列表项目
        updateProductsFromCalculate(result.factory_product_list, result.custom_product_list);

    }

    /**
     * Writes the priced fields back into the live list by sort_id. Custom products do not get
     * original_product_price. A sort_id outside the list range would throw, so the live list must
     * be the one just sent.
     */
    private void updateProductsFromCalculate(List<CalculateResult.PartOfFactoryProduct> factoryProducts, List<CalculateResult.PartOfCustomProduct> customProducts) {
        for (CalculateResult.PartOfFactoryProduct product : factoryProducts
                ) {
            productList.get(product.sort_id).amount = product.amount;
            productList.get(product.sort_id).product_inventory = product.product_inventory;
            productList.get(product.sort_id).promotion = product.promotion;
            productList.get(product.sort_id).product_price = product.product_price;
            productList.get(product.sort_id).product_discount_price = product.product_discount_price;
            productList.get(product.sort_id).original_product_price = product.original_product_price;


        }
        for (CalculateResult.PartOfCustomProduct product : customProducts
                ) {

            productList.get(product.sort_id).amount = product.amount;
            productList.get(product.sort_id).product_inventory = product.product_inventory;
            productList.get(product.sort_id).promotion = product.promotion;
            productList.get(product.sort_id).product_price = product.product_price;
            productList.get(product.sort_id).product_discount_price = product.product_discount_price;

        }
        // One refresh after both loops redraws all changed rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addFromShop() {
        // Collects the product_id of each store item and passes the list with vendor_info to the
        // product chooser; custom items are not included.
        List<OrderDetail.ProductListItem> productList = adapter.getProductList();
        //只收集 belong_to_store 为1 的商品 id
        List<Integer> ids = new ArrayList<>();
        for (OrderDetail.ProductListItem item : productList
                ) {
            if (item.belong_to_store == 1) {
                ids.add(item.product_id);
            }

        }


        ProductChooseActivity.start(view.getContext(), submitInit.vendor_info, ids);
    }


    @Override
    public void addManually() {

        // Uses the same view call as editProduct, with no item and position 0.
        view.removeProductItem(null, 0);
    }

    @Override
    public void selectAddress() {
        // Opens address selection with the current address id; the chosen address returns through
        // onActivityResult.
        ChoseLocationActivity.startWithAddressId(view.getContext(),address.id);
    }

    @Override
    public void submitOrder() {
        view.showPromptState(true, "正在创建订单");


        // Both line lists are rebuilt on every attempt, so a failed or repeated submit does not
        // send duplicate lines.
        submitUpload.custom_product_list.clear();
        submitUpload.factory_product_list.clear();

        submitUpload.special_requirements = view.getRemark();
        // 运费结算方式, as the seller's form sends it: 包邮 2, 运费到付 1, none ticked 0
        submitUpload.freight_settlement_way = view.getProductCount() == 1 ? 2 : view.getProductCount() == 2 ? 1 : 0;

        //添加数据
        List<OrderDetail.ProductListItem> productList = adapter.getProductList();
        // Lines are built from the adapter's list in order, so adapter.getRemark(i) pairs each
        // line with its row's remark. The amount is cast to int.
        for (int i = 0; i < productList.size(); i++) {
            OrderDetail.ProductListItem productListItem = productList.get(i);
            if (productListItem.belong_to_store == 1) {
                String remark = adapter.getRemark(i);
                submitUpload.factory_product_list.add(new SubmitOrderUpload.FactoryProductLine(productListItem.product_id, (int) productListItem.amount, remark,productListItem.product_price));
            } else {
                submitUpload.custom_product_list.add(new SubmitOrderUpload.CustomProductLine(productListItem.product_id, (int) productListItem.amount, adapter.getRemark(i),productListItem.product_price));
            }
        }


        // If the payload fails verity(), the prompt is hidden and nothing is posted.
        if (!submitUpload.verity()) {
            view.showPromptState(false, "");
            return;
        }

        // Cart mode creates the order through the cart endpoint; otherwise the single-product
        // endpoint is used.
        String orderUrl;
        if (isCartMode) {
            orderUrl = UrlConstants.cartCreateOrder;
        } else {
            orderUrl = UrlConstants.createOrder;
        }

        Type type = new TypeToken<BaseResponseBean<SubmitOrderSuccess>>() {
        }.getType();

        ActionRequest<SubmitOrderUpload> actionRequest = new ActionRequest<>();
        actionRequest.data = submitUpload;
        Gson gson = new Gson();
        String bodyString = gson.toJson(actionRequest);

        HttpRequests.postUrl(view.getContext(), orderUrl, bodyString, new ExceptionCallback<BaseResponseBean<SubmitOrderSuccess>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<SubmitOrderSuccess> response, Call call, Response rawResponse) {
                view.showPromptState(false, "");
                ToastUtils.show("创建订单成功");
                if (response.data.state_id >= 130) {
                    //如果这个的状态 >= 130 则应该跳到支付页面去。
                    ShopPayActivity.startDetail(view.getContext(), response.data.order_number);
                } else {
                    //如果订单小于130 则进入交易详情
                    OrderDetailActivity.start(view.getContext(), response.data.order_number);
                }
                // The page closes after either navigation.
                view.finish();
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // On failure the page stays open with the payload filled in, so submitting again
                // rebuilds the lines from the current list.
                view.showPromptState(false, "");
                ToastUtils.show(e.getError().getMessage());
            }
        });


    }


    @Override
    public void onTipClick() {
        // calculateResult is null until the first calculation succeeds. This, onExtraTipClick and
        // editPayMode assume it has.
        String text = calculateResult.total.help2;
        // Shows help2 with mode 1; onExtraTipClick shows help1 with mode 3.
        view.showStatusText(text, 1);
    }


    @Override
    public void onBackPressed() {
        // Backing out needs confirmation; only the confirm button closes the page.
        DialogHelper.createListenerConfirmDialog(view.getContext(), "提示", "您确定取消此订单吗？", new DialogListenerAdapter() {
            @Override
            public void onConfirm(Dialog dialog) {
                view.finish();
            }
        }).show();
    }

    @Override
    public void onDialogDismiss() {
        // Closing the dialog closes the page without confirmation.
        view.finish();
    }

    @Override
    public void addAddress() {
        ChoseLocationActivity.start(view.getContext());
    }


    //上传图片，完成后提交自定义产品
    @Override
    public void addProduct(final CustomProduct product) {
        view.showPromptState(true, "正在上传产品");
        // Uploads the product's images first. Only on success is the product created on the
        // server, and then added to the list and repriced.
        final ImageUploader helper = new ImageUploader(view.getContext());

        helper.uploadImages(product.product_image_url, new ImageUploader.UploadCallback() {
            @Override
            public void onUploadSucceeded(Map<String, String> imageParams) {


                // Uploaded images become their keys and existing URLs lose the
                // qiniu_picture_base_url prefix before the product is posted, so submitInit must
                // already be loaded.
                List<String> strings = helper.extractValues(product.product_image_url, imageParams, submitInit.qiniu_picture_base_url);
                product.product_image_url = strings;

                uploadCustomProduct(product);
            }

            @Override
            public void onUploadFailed() {
                // The prompt is hidden on upload failure, and the product is neither created nor
                // added.
                view.showPromptState(false, "正在上传产品");
                ToastUtils.show("图片上传失败");
            }
        });
    }

    @Override
    public void updateProduct(final CustomProduct product, final int position) {
        // Unlike addProduct, no prompt is shown while the images upload or the product is
        // modified.
        final ImageUploader helper = new ImageUploader(view.getContext());
        helper.uploadImages(product.product_image_url, new ImageUploader.UploadCallback() {
            @Override
            public void onUploadSucceeded(Map<String, String> imageParams) {

                List<String> strings = helper.extractValues(product.product_image_url, imageParams, submitInit.qiniu_picture_base_url);
                product.product_image_url = strings;


                Type type = new TypeToken<BaseResponseBean<CustomProduct>>() {
                }.getType();
                String url = UrlConstants.modifyCustomProduct;

                ActionRequest<CustomProduct> bodyString = new ActionRequest<>();
                bodyString.data = product;

                Gson gson = new Gson();
                String requestBody = gson.toJson(bodyString);

                HttpRequests.postUrl(view.getContext(), url, requestBody, new ExceptionCallback<BaseResponseBean<CustomProduct>>(type) {
                    @Override
                    public void onSuccess(BaseResponseBean<CustomProduct> response, Call call, Response rawResponse) {
                        //提交之后，更新该项显示的内容
                        CustomProduct customProduct = response.data;
                        // The server's title, images, price and amount are written onto the item
                        // at the same position. Because the copy shares item objects, these fields
                        // change on the live item before the calculation returns.
                        List<OrderDetail.ProductListItem> productListItems = copyProductList();
                        productListItems.get(position).product_title = customProduct.product_title;
                        productListItems.get(position).product_image_url = customProduct.product_image_url;
                        productListItems.get(position).product_price = customProduct.product_price;
                        productListItems.get(position).amount = customProduct.product_amount;
                        requestCalculate(false, productListItems);
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        // On failure only a toast is shown; the list and prices stay as they are.
                        ToastUtils.show(e.getError().getMessage());
                    }
                });

            }

            @Override
            public void onUploadFailed() {
                ToastUtils.show("图片上传失败");
            }
        });
    }


    @Override
    public void selectCoupon() {

        TicketProductBean bean = new TicketProductBean();
        // Lists every product with its amount for the coupon screen. Custom products go in with id
        // 0, so only their amounts count.
        bean.factory_id = submitInit.vendor_info.factory_id;
        List<OrderDetail.ProductListItem> productList = adapter.getProductList();
        for (OrderDetail.ProductListItem item : productList
                ) {
            TicketProductBean.ProductIdAmount ia;
            if (item.belong_to_store == 1) {
                ia = new TicketProductBean.ProductIdAmount(item.product_id, item.amount);
            } else {
                ia = new TicketProductBean.ProductIdAmount(0, item.amount);
            }
            bean.product_id_amount.add(
                    ia
            );
        }

        // The current voucher id is passed along, and the chosen voucher returns through
        // onActivityResult.
        TicketChoseActivity.startForResult(view.getContext(), bean, submitUpload.voucher_id);
    }

    @Override
    public void selectInvoice() {

        // Opens the invoice screen with the current invoice id; the result returns through
        // onActivityResult.
        InvoiceActivity.launchEdit(view.getContext(), submitUpload.invoice_id);
    }

    @Override
    public void updatePrice(final int position, double productPrice, int amount) {
        // The new price and amount are set on the shared item before repricing. The server may
        // replace them in updateProductsFromCalculate.
        List<OrderDetail.ProductListItem> productListItems = copyProductList();
        productListItems.get(position).product_price = productPrice;
        productListItems.get(position).amount = amount;

        requestCalculate(false, productListItems);
    }

    @Override
    public void onExtraTipClick() {
        String text = calculateResult.total.help1;
        view.showStatusText(text, 3);
    }

    @Override
    public void editPayMode() {
        // Needs calculateResult; the current earnest_percent tells the dialog which mode is
        // selected.
        view.showPayMode(calculateResult.total.pay_mod, submitUpload.earnest_percent);
    }

    @Override
    public void selectPayMode(CalculateResult.PayModBean.ModListBean item) {

        // The chosen percent becomes earnest_percent, and the next request's business value is
        // derived from it.
        submitUpload.earnest_percent = item.percent;//提交的业务类型
        requestCalculate(false, copyProductList());
    }

    @Override
    public void onDestroy() {

    }

    private void uploadCustomProduct(CustomProduct product) {

        //刚上传完图片的就是 提交自定义产品了
        Type type = new TypeToken<BaseResponseBean<CustomProduct>>() {
        }.getType();
        // Creates the custom product on the server; the response, not the local object, is what
        // gets added to the list.
        String url = UrlConstants.addCustomProduct;

        ActionRequest<CustomProduct> bodyString = new ActionRequest<>();
        bodyString.data = product;

        Gson gson = new Gson();
        String requestBody = gson.toJson(bodyString);



        //提交自定义产品
        HttpRequests.postUrl(view.getContext(), url, requestBody, new ExceptionCallback<BaseResponseBean<CustomProduct>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<CustomProduct> response, Call call, Response rawResponse) {

                CustomProduct customProduct = response.data;
                // addCustomProduct starts a calculation, which shows its own prompt, and this
                // callback then hides the prompt with the next line.
                addCustomProduct(customProduct);

                view.showPromptState(false, "");
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // On failure the uploaded images are not used and nothing is added.
                view.showPromptState(false, "");
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

}
