/*
 * Drives the screen for editing an existing order and saving it back to the server. The
 * constructor reads the order number from the Intent, init builds the product adapter over
 * productList, and loadData fetches the order detail. bindOrderDetail then fills the view and the
 * list and calls calculateOrder, which posts every product for repricing; bindCalculateResult
 * writes the totals and per-item prices back. Adding, editing or deleting a product changes
 * productList and recalculates. submitOrder rebuilds orderUploadData from the adapter's products
 * and posts it. init must run before loadData, and calculateOrder needs orderDetail to be set.
 */
package com.norvarel.lansarex.ui.activity.deal.order_submit.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.helper.image.TradingOperationHelper;
import com.norvarel.lansarex.helper.image.util.ImageUploader;
import com.norvarel.lansarex.net.bean.deal.CalculateResult;
import com.norvarel.lansarex.net.bean.deal.OrderDetail;
import com.norvarel.lansarex.net.bean.deal.ShopProductItem;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.deal.upload.CustomProduct;
import com.norvarel.lansarex.net.bean.deal.upload.OrderConfirmUpload;
import com.norvarel.lansarex.net.bean.deal.upload.OrderDetailUpload;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.TradingOperationResponseData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.exception.base.ExceptionEnums;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.deal.ChoseLocationActivity;
import com.norvarel.lansarex.ui.activity.deal.InvoiceActivity;
import com.norvarel.lansarex.ui.activity.deal.ProductChooseActivity;
import com.norvarel.lansarex.ui.activity.deal.order_submit.SubmitOrderView;
import com.norvarel.lansarex.ui.adapter.deal.OrderProductEditAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.DateUtils2;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.BeanConverter;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 提交订单界面
 */
public class OrderSubmitPresenter2 implements OrderSubmitContract {
    /**
     * Receives every UI update and supplies the Context for dialogs, requests and activity starts.
     */
    private SubmitOrderView view;
    private String orderNumber;
    /**
     * One upload object reused for every save attempt; the bind methods keep its totals current
     * and submitOrder refills its product lists.
     */
    private OrderConfirmUpload orderUploadData;
    /**
     * Stays null until the detail request succeeds; calculateOrder, addFromShop, addProduct and
     * selectInvoice dereference it.
     */
    private OrderDetail orderDetail;
    private OrderProductEditAdapter productAdapter;
    /**
     * Handed to the adapter in init, so every change made here is followed by notifyDataSetChanged
     * to redraw the rows.
     */
    private List<OrderDetail.ProductListItem> productList;
    /**
     * Set to -1 when the Intent has no "position" extra.
     */
    private int position = -1;

    public OrderSubmitPresenter2(SubmitOrderView activity, Intent intent) {
        view = activity;
        orderUploadData = new OrderConfirmUpload();
        orderNumber = intent.getStringExtra("orderNumber");
        // Copied into the upload object at construction so every later save carries the order
        // number.
        orderUploadData.order_number = orderNumber;
        position = intent.getIntExtra("position", -1);
    }

    @Override
    public void init() {
        // The list must exist before the adapter is created, because the adapter is constructed
        // with this same list.
        productList = new ArrayList<>();
        productAdapter = new OrderProductEditAdapter(view.getContext(), productList);
        // Both row actions report the adapter position, which is used directly as an index into
        // productList.
        productAdapter.setListener(new OrderProductEditAdapter.ProductActionListener() {
            @Override
            public void onEditClick(int position) {
                editProduct(position);
            }

            @Override
            public void onDeleteClick(int position) {
                confirmDeleteProduct(position);
            }
        });
        view.getProductRecyclerView().setAdapter(productAdapter);
    }

    /**
     * 编辑产品
     *
     * @param position
     */
    private void editProduct(int position) {
        // Items with belong_to_store == 1 go to updateProductItem; every other value goes to
        // removeProductItem with the same item and position, which addManually also calls with a
        // null item.
        OrderDetail.ProductListItem listItem = productList.get(position);
        if (listItem.belong_to_store == 1) {
            // 匠品编辑
            view.updateProductItem(listItem, position);


        } else {
            // 非匠品编辑
            view.removeProductItem(listItem, position);
        }
    }

    /**
     * 确认后移除产品
     *
     * @param position
     */
    private void confirmDeleteProduct(final int position) {
        // The removal runs only inside the dialog's confirm callback, so cancelling leaves the
        // list untouched.
        DialogHelper.createDefaultConfirmDialog(view.getContext(), "提示", "确定删除吗?", new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Refuses to remove the last remaining row, so deleting can never leave the order
                // with zero products. The count comes from the adapter, while the removal below
                // acts on productList.
                if (productAdapter.getProducts().size() == 1) {
                    ToastUtils.show("订货单至少需要一款产品");
                    return;
                }
                // 移除产品
                productList.remove(position);
                // 刷新列表
                productAdapter.notifyDataSetChanged();

                // 更新页面
                calculateOrder(productList, false);
            }
        }).show();
    }

    @Override
    public void loadData() {
        // This full-screen loading state is cleared either by the detail error handler or by the
        // first calculateOrder callback, which runs with fetchLoading set to true.
        view.setLoadingVisible(true);
        fetchOrderDetail();
    }

    /**
     * 请求订货单详情
     */
    private void fetchOrderDetail() {
        String ORDER_DETAIL_URL = UrlConstants.orderDetail;
        Map<String, String> map = new HashMap<>();
        map.put("order_number", orderNumber);
        // The detail is always requested with identity fixed to "1".
        map.put("identity", String.valueOf(1));

        // An anonymous TypeToken subclass keeps the generic type so the callback can parse
        // BaseResponseBean<OrderDetail>.
        Type type = new TypeToken<BaseResponseBean<OrderDetail>>() {
        }.getType();
        HttpRequests.getWithParams(view.getContext(), ORDER_DETAIL_URL, map, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object object, Call call, Response response) {
                handleOrderDetail((BaseResponseBean<OrderDetail>) object, call, response);
            }

            public void handleOrderDetail(BaseResponseBean<OrderDetail> response, Call call, Response
                    rawResponse) {
                // A detail whose checkNull reports true is sent through the same error handler
                // with DATA_NULL, so the loading state is cleared and a toast is shown.
                if (!response.data.checkNull()) {
                    bindOrderDetail(response.data);
                } else {
                    onDataOrNetError(new ApiException(ExceptionEnums.DATA_NULL));
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                view.setLoadingVisible(false);
                // Re-enables submitting whenever the detail load fails.
                view.setSubmitEnabled(true);
                ToastUtils.show(e.getError().getErrorMessage());
            }
        });
    }

    /**
     * 绑定详情
     *
     * @param data
     */
    private void bindOrderDetail(final OrderDetail data) {
        // Must be stored before calculateOrder runs at the end of this method, because that call
        // reads the order number, factory, invoice, voucher and picture base URL from it.
        orderDetail = data;
        // 绑定地址
        view.showAddress(BeanConverter.toAddressItem(data.delivery_address));
        // 绑定厂家信息
        view.showVendorInfo(data.vendor_info);

        view.showMessage("确认订货单");

        view.showTotalDetail(true, null);
        // 绑定支付模式
        view.setTitleText(data.payment_mode.text);
        // 添加产品
        productList.clear();
        // The list is replaced wholesale with the server's products. Positions in this list are
        // what calculateOrder sends and what updateProductPrices indexes by sort_id.
        productList.addAll(data.product_list);
        // 绑定厂家信息
        view.showVendorInfo(data.vendor_info);
        // 显示发票信息
        view.showErrorMessage(data.invoice_text);
        view.refreshPage();
        // 绑定总额信息
        view.showShippingOption(data.total.style_amount, data.total.amount, data.total.price_unit,
                DateUtils2.formatDecimal(data.total.total_discount_price));
        // 绑定杂费 - 组合选项
        view.showMiscInfo(data.miscellaneous_info);
        // 设置优惠券情况
        if (data.voucher_id > 0) {
            // A bound voucher (voucher_id > 0) clears the checked flag, shows the warning with
            // voucher_text and hides the keyboard. Without a voucher the flag is set and the
            // warning is hidden.
            view.setCheckedFlag(false);
            view.showWarning(true, data.voucher_text);
            view.hideKeyboard();
        } else {
            view.setCheckedFlag(true);
            view.showWarning(false, data.voucher_text);
        }
        // 设置发票按钮是否可用
        if (data.invoice_id > 0) {
            // Any invoice_id above 0 disables the button; 0 or below enables it.
            view.setButtonEnabled(false);// 已经绑定了 - 不能再添加
        } else {
            view.setButtonEnabled(true);// 没有绑定过 - 就可以添加了
        }
        LogUtils.printLong("wang", "data.freight_settlement_way:" + data.freight_settlement_way);
        // Passes the server's freight_settlement_way straight to the view; submitOrder later
        // derives its own value from getProductCount.
        view.setDeliveryType(data.freight_settlement_way);
        // 记录总额
        orderUploadData.total.amount = data.total.amount;
        orderUploadData.total.style_amount = data.total.style_amount;
        orderUploadData.total.total_price = data.total.total_price;
        // Redraws the rows after the list was replaced above.
        productAdapter.notifyDataSetChanged();
        // 显示特殊要求
        view.showInvoiceState(false, data.special_requirements);
        // 显示发货日期
        view.setItemCount(data.date_of_delivery.date_of_delivery);
        // 显示首付款比例
        view.setDiscountIndex((int) (data.earnest_percent * 100.0));

        // 更新一下总额
        calculateOrder(productList, true);
    }


    /**
     * 绑定计算结果
     *
     * @param data 计算数据
     */
    private void bindCalculateResult(CalculateResult data) {
        // 总金额
        orderUploadData.total.amount = data.total.amount;
        // These totals overwrite the ones seeded by bindOrderDetail, so a save sends the most
        // recent calculation.
        orderUploadData.total.style_amount = data.total.style_amount;
        orderUploadData.total.total_price = data.total.total_price;
        orderUploadData.total.original_total_price = data.total.original_total_price;
        LogUtils.printLong("wang", "data.total.total_price:" + data.total.total_price);
        // Uses the same display call and argument order as bindOrderDetail, now with the
        // recalculated figures.
        view.showShippingOption(data.total.style_amount, data.total.amount, data.total.price_unit,
                DateUtils2.formatDecimal(data.total.total_discount_price));
        // 优惠券
        view.showWarning(data.voucher_id > 0, data.voucher_info_text);
        // 发货日期
        view.setSelectedTab(data.delivery_date);
        // 更新产品信息
        updateProductPrices(data.factory_product_list, data.custom_product_list);
    }

    /**
     * 更新产品价格
     *
     * @param factory_product_list
     * @param custom_product_list
     */
    private void updateProductPrices(List<CalculateResult.PartOfFactoryProduct> factory_product_list, List<CalculateResult
            .PartOfCustomProduct> custom_product_list) {
        // Each sort_id is used as an index into productList and must point at the row it was
        // computed for; an index outside the list throws IndexOutOfBoundsException. Factory items
        // also get id and original_product_price updated.
        for (CalculateResult.PartOfFactoryProduct item : factory_product_list) {
            this.productList.get(item.sort_id).id = item.id;
            this.productList.get(item.sort_id).amount = item.amount;
            this.productList.get(item.sort_id).product_inventory = item.product_inventory;
            this.productList.get(item.sort_id).promotion = item.promotion;
            this.productList.get(item.sort_id).product_price = item.product_price;
            this.productList.get(item.sort_id).product_discount_price = item.product_discount_price;
            this.productList.get(item.sort_id).original_product_price = item.original_product_price;
        }
        // Custom items keep their own id and original price; only amount, inventory, promotion and
        // both prices are replaced.
        for (CalculateResult.PartOfCustomProduct item : custom_product_list) {
            this.productList.get(item.sort_id).amount = item.amount;
            this.productList.get(item.sort_id).product_inventory = item.product_inventory;
            this.productList.get(item.sort_id).promotion = item.promotion;
            this.productList.get(item.sort_id).product_price = item.product_price;
            this.productList.get(item.sort_id).product_discount_price = item.product_discount_price;
        }
        // A single redraw after both loops covers every changed row.
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Only request code 4369 is handled. Its Intent holds a Bundle under "value",
                // which carries the chosen items as an ArrayList<ShopProductItem> under "data".
                case 4369:
                    // 添加产品
                    if (null != data) {
                        // A null result Intent is skipped and nothing is added.
                        Bundle bundle = data.getBundleExtra("value");
                        addShopProducts((ArrayList<ShopProductItem>) bundle.getSerializable("data"));
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    /**
     * 添加店内产品
     *
     * @param products
     */
    private void addShopProducts(ArrayList<ShopProductItem> products) {
        // Each chosen item is converted by BeanConverter and appended after the existing rows, so
        // current positions and sort_ids stay unchanged, and then the order is recalculated.
        List<OrderDetail.ProductListItem> formatList = new ArrayList<>();
        //格式化一下
        for (ShopProductItem item : products) {
            formatList.add(BeanConverter.fromShopProductItem(item));
        }
        this.productList.addAll(formatList);
        productAdapter.notifyDataSetChanged();

        // 更新页面
        calculateOrder(productList, false);
    }

    /**
     * 添加非匠产品
     *
     * @param customProduct 上传的产品
     */
    private void addCustomProduct(CustomProduct customProduct) {
        // The server-returned product is converted and appended as the last row before
        // recalculating.
        productList.add(BeanConverter.toProductListItemByProductId(customProduct));
        productAdapter.notifyDataSetChanged();

        // 更新页面
        calculateOrder(productList, false);
    }

    /**
     * 计算订单
     *
     * @param list
     */
    private void calculateOrder(List<OrderDetail.ProductListItem> list, final boolean fetchLoading) {
        // 显示加载中
        this.view.showPromptState(true, "正在计算");
        // 获取上传格式
        OrderDetailUpload calculateData = new OrderDetailUpload();
        // Order-level fields come from orderDetail, not from the view, so the request reflects the
        // loaded invoice and voucher even after products change.
        calculateData.order_number = orderDetail.order_number;
        calculateData.factory_id = orderDetail.vendor_info.factory_id;
        calculateData.invoice_id = orderDetail.invoice_id;
        calculateData.voucher_id = orderDetail.voucher_id;
        // 赋值工厂和非工厂产品
        for (int i = 0; i < list.size(); i++) {
            // The loop index i is passed into each detail object. This is the position that the
            // result's sort_id later addresses in productList.
            OrderDetail.ProductListItem item = list.get(i);
            // Rows with belong_to_store == 1 go to factory_product_list and all others to
            // custom_product_list. The cast truncates the amount, for example 2.7 becomes 2.
            if (item.belong_to_store == 1) {
                // 工厂产品
                OrderDetailUpload.FactoryProductDetail product = new OrderDetailUpload.FactoryProductDetail(item.id, item
                        .product_id, (int) item.amount, i, item.product_title, DateUtils2.stripUrlPrefixes(item
                        .product_image_url, orderDetail.qiniu_picture_base_url));
                // The price is not a constructor argument, so it is copied afterwards; the same
                // applies to the custom branch.
                product.product_price = item.product_price;
                calculateData.factory_product_list.add(product);
            } else {
                // 自定义产品
                OrderDetailUpload.CustomProductDetail product = new OrderDetailUpload.CustomProductDetail(item.id, (int)
                        item.amount, i, item.product_title, DateUtils2.stripUrlPrefixes(item.product_image_url,
                        orderDetail.qiniu_picture_base_url));
                product.product_price = item.product_price;
                calculateData.custom_product_list.add(product);
            }
        }

        // 组合请求
        ActionRequest request = new ActionRequest();
        // Every request body in this presenter is wrapped in an ActionRequest under data and
        // serialized with Gson.
        request.data = calculateData;

        String url = UrlConstants.calcOrderWhenModify;
        String json = new Gson().toJson(request);
        Type type = new TypeToken<BaseResponseBean<CalculateResult>>() {
        }.getType();

        HttpRequests.postUrl(view.getContext(), url, json, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object object, Call call, Response response) {
                handleCalculate((BaseResponseBean<CalculateResult>) object, call, response);
            }

            public void handleCalculate(BaseResponseBean<CalculateResult> response, Call call, Response rawResponse) {
                // With fetchLoading true, from the first load, the full loading state is hidden.
                // With false, from an edit, the "正在计算" prompt is hidden instead.
                bindCalculateResult(response.data);
                // 隐藏加载中
                if (fetchLoading) {
                    view.setLoadingVisible(false);
                } else {
                    view.showPromptState(false, "");
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // The full loading state is hidden only for the first load; the prompt is hidden
                // in both cases before the error toast.
                if (fetchLoading) {
                    view.setLoadingVisible(false);
                }
                view.showPromptState(false, "");
                ToastUtils.show(e.getError().getErrorMessage());
            }
        });
    }

    @Override
    public void addFromShop() {
        // Collects the product_id values of store products already in the list, parsed with
        // Integer.valueOf, and passes them to the chooser with the vendor info.
        List<OrderDetail.ProductListItem> products = productAdapter.getProducts();
        List<Integer> selectedId = new ArrayList<>();

        for (OrderDetail.ProductListItem item : products) {
            if (item.belong_to_store == 1) {
                selectedId.add(Integer.valueOf(item.product_id));
            }
        }
        ProductChooseActivity.start(view.getContext(), orderDetail.vendor_info, selectedId);
    }

    @Override
    public void addManually() {
        // Uses the same view call as the non-store edit path but passes no item, at position 0.
        view.removeProductItem(null, 0);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void submitOrder() {

        // 清空数据
        orderUploadData.factory_product_list.clear();
        orderUploadData.custom_product_list.clear();

        // 显示加载中
        view.showPromptState(true, "正在保存订单");

        // 获取产品详情
        List<OrderDetail.ProductListItem> products = productAdapter.getProducts();

        // 拼装数据
        orderUploadData.date_of_delivery = view.getSelectedPayType();
        // The percent is rounded to 4 decimals with HALF_UP and then divided by 100. For example,
        // 30.123456 becomes 30.1235 and then 0.301235.
        double total = view.getDepositPercent();
        BigDecimal amount = new BigDecimal(total);
        amount = amount.setScale(4, BigDecimal.ROUND_HALF_UP);
        amount.doubleValue();
        // 运费结算方式
        int deliveryType = 0;
        // A product count of 0 gives settlement way 0, a count of 1 gives 2, and any other count
        // gives 1.
        if (view.getProductCount() != 0) {
            if (view.getProductCount() == 1) {
                deliveryType = 2;
            } else {
                deliveryType = 1;
            }
        }
        orderUploadData.freight_settlement_way = deliveryType;
        orderUploadData.earnest_percent = amount.doubleValue() / 100;
        // Each product becomes an id-and-amount pair with a truncated int amount, split by
        // belong_to_store in the same way as calculateOrder.
        for (OrderDetail.ProductListItem item : products) {
            OrderConfirmUpload.OrderProductAmount action = new OrderConfirmUpload.OrderProductAmount();
            if (item.belong_to_store == 1) {
                action.amount = (int) item.amount;
                action.id = item.id;
                orderUploadData.factory_product_list.add(action);
            } else {
                action.amount = (int) item.amount;
                action.id = item.id;
                orderUploadData.custom_product_list.add(action);
            }
        }
        // 校验数据完整性
        if (!orderUploadData.verity()) {
            view.showPromptState(false, "");
            return;
        }

        // 组装请求
        ActionRequest request = new ActionRequest();
        request.data = orderUploadData;

        String url = UrlConstants.modifyOrder;
        String json = new Gson().toJson(request);
        // The response payload is parsed as Object and never read; only success or failure
        // matters.
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();

        HttpRequests.postUrl(view.getContext(), url, json, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object object, Call call, Response response) {
                handleSave((BaseResponseBean<Object>) object, call, response);
            }

            public void handleSave(BaseResponseBean<Object> response, Call call, Response rawResponse) {
                // On success the prompt is hidden and a toast is shown. An operation with null
                // data and -1 is broadcast before the screen finishes.
                view.showPromptState(false, "正在保存订单");
                ToastUtils.show("修改成功啦");
                // 广播操作
                TradingOperationHelper.broadcastOperation(view.getContext(), (TradingOperationResponseData) null,
                        -1);
                view.finish();
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // On failure the prompt is hidden and the screen stays open with the edited data,
                // so submitting again resends it.
                view.showPromptState(false, "正在保存订单");
                ToastUtils.show(e.getError().getErrorMessage());
            }
        });
    }

    @Override
    public void onTipClick() {
        // The HTML-colored text is shown with type 1; onExtraTipClick uses the same view call with
        // type 3.
        view.showStatusText("<font color='#ffa200'>首款支付：</font><font color='#ffffff'>订单全额的30%，首款可作为定金，供卖家备货生产<br/></font><font color='#ffa200'>余款支付：</font><font color='#ffffff'>备货完成之后卖家上传验货，买家上传余款</br></font>", 1);
    }

    @Override
    public void editPayMode() {

    }

    @Override
    public void selectAddress() {
    }

    @Override
    public void selectPayMode(CalculateResult.PayModBean.ModListBean modBean) {


    }

    @Override
    public void selectCoupon() {
    }

    @Override
    public void onBackPressed() {
        // Going back closes the screen without saving.
        view.finish();
    }

    @Override
    public void addAddress() {
        ChoseLocationActivity.start(view.getContext());
    }

    /**
     * 上传非匠产品图片
     *
     * @param product
     */
    @Override
    public void addProduct(final CustomProduct product) {
        // 显示上传中
        view.showPromptState(true, "正在生成非匠铺产品");
        // 上传产品图标
        final ImageUploader uploader = new ImageUploader(view.getContext());
        // The picture is uploaded before the product is created. On success the uploaded map and
        // the order's picture base URL are turned into a URL list for submitCustomProduct; on
        // failure the prompt is hidden and a toast is shown.
        uploader.uploadImages(product.product_image_url, new ImageUploader.UploadCallback() {
            @Override
            public void onUploadSucceeded(Map<String, String> map) {
                // 上传图片成功
                List<String> imageUrls = uploader.extractValues(product.product_image_url, map, orderDetail
                        .qiniu_picture_base_url);
                // 上传自定义产品
                submitCustomProduct(product, imageUrls);
            }

            @Override
            public void onUploadFailed() {
                view.showPromptState(false, "");
                ToastUtils.show("图片上传失败");
            }
        });
    }

    /**
     * 上传自定义产品
     *
     * @param action
     */
    private void submitCustomProduct(final CustomProduct action, List<String> images) {
        // Replaces the image list on the caller's CustomProduct object with the uploaded URLs
        // before serializing it.
        action.product_image_url = images;
        String url = UrlConstants.addCustomProduct;
        // 格式化为Json
        ActionRequest request = new ActionRequest();
        request.data = action;
        String json = new Gson().toJson(request);

        Type type = new TypeToken<BaseResponseBean<CustomProduct>>() {
        }.getType();

        HttpRequests.postUrl(view.getContext(), url, json, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object object, Call call, Response response) {
                // On success the server's returned product, not the local one, is appended through
                // addCustomProduct, which triggers a recalculation.
                handleCustomProduct((BaseResponseBean<CustomProduct>) object, call, response);
            }

            public void handleCustomProduct(BaseResponseBean<CustomProduct> response, Call call, Response
                    rawResponse) {
                // 非匠铺产品上传成功
                addCustomProduct(response.data);
                // 关闭加载
                view.showPromptState(false, "");
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // 关闭加载
                view.showPromptState(false, "");
                // On failure nothing is added to the list.
                ToastUtils.show(e.getError().getErrorMessage());
            }
        });
    }

    /**
     * 更新产品
     *
     * @param product
     * @param position
     */
    @Override
    public void updateProduct(CustomProduct product, int position) {
        // Overwrites title, image list, price and amount in place at the given position, with
        // amount taken from product_amount, then recalculates. The position must be a valid index
        // into productList.
        productList.get(position).product_title = product.product_title;
        productList.get(position).product_image_url = product.product_image_url;
        productList.get(position).product_price = product.product_price;
        productList.get(position).amount = product.product_amount;
        calculateOrder(productList, false);
    }

    @Override
    public void onDialogDismiss() {
    }

    @Override
    public void selectInvoice() {
        // Opens the invoice preview only when an invoice is bound (invoice_id > 0); otherwise the
        // call does nothing.
        if (orderDetail.invoice_id > 0) {
            InvoiceActivity.launchPreview(view.getContext(), orderDetail.invoice_id);
        }
    }


    @Override
    public void updatePrice(int position, double price, int amount) {
        // Edits the adapter's product list and sends that list to calculateOrder, while
        // updateProductPrices writes results back into productList.
        List<OrderDetail.ProductListItem> products = productAdapter.getProducts();
        products.get(position).product_price = price;
        products.get(position).amount = amount;
        calculateOrder(products, false);
    }


    @Override
    public void onExtraTipClick() {
        // Shows the HTML-colored text with type 3.
        view.showStatusText("<font color='#ffffff'>库存充足发货期默认3天<br/></font><font color='#ffffff'>预定产品发货期默认20天</br></font>", 3);
    }
}
