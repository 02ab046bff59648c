package com.norvarel.lansarex.warehouse;

import android.Manifest;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.borrow.BorrowDriver;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowSaleOrderListActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowSaleStockingActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.SalesVolumeSummaryActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.VendorCloudWarehouseActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.BorrowSendGoodsActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.SendLogisticalDetailActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.SendOrderDetailActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.stock.StockDetailActivity;
import com.norvarel.lansarex.helper.image.LocationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A buyer's paid stocking order shows in its supplier's stock check list and monthly sales volume. */
@RunWith(RobolectricTestRunner.class)
public class VendorWarehouseTest extends BorrowDriver {

    @Test
    public void paidStockingShowsInTheSuppliersWarehouse() throws Exception {
        MainActivityTemp buyer = loginFromMine("13100090101", "Vendor Buyer");
        stock(openJiangpin(buyer), "紫砂茶壶", "200ml", "合计: ¥168.00");
        logOut(buyer);

        // the teapot's supplier (the catalogue names it by mobile), in the seller view of the Mine tab
        MainActivityTemp seller = loginFromMine("13100090002", "Zisha Works");
        mineTab(seller);
        click(seller, R.id.fragment_mine_ll_switch);
        assertEquals(LocationHelper.MODE_ALT, LocationHelper.getMode(seller));
        settle();
        clickMine(seller, R.id.fragment_mine_item_cloud_warehouse);
        VendorCloudWarehouseActivity warehouse = next(VendorCloudWarehouseActivity.class);
        View root = warehouse.getWindow().getDecorView();
        waitFor("stock check", () -> shows(root, "库存盘点") && shows(root, "华东仓"));
        // the order grid is whole, down to its last status (the page scrolls, not the grid)
        assertTrue(shows(root, "已完成"));
        // each status has its picture, not the empty placeholder
        int placeholder = warehouse.getResources().getDrawable(R.drawable.picture_null_icon).getIntrinsicWidth();
        android.widget.ImageView status = row(warehouse.findViewById(R.id.vendor_warehouse_delivery_list), 0).findViewById(R.id.bs_order_status_image);
        waitFor("status picture", () -> status.getDrawable() != null && status.getDrawable().getIntrinsicWidth() != placeholder);

        // the stock check list: the SKU sold is held in the buyer's warehouse
        click(warehouse, R.id.vendor_warehouse_ll_inventory);
        BorrowSaleStockingActivity check = next(BorrowSaleStockingActivity.class);
        View checkRoot = check.getWindow().getDecorView();
        waitFor("check list", () -> shows(checkRoot, "云库存: 1") && shows(checkRoot, "紫砂茶壶"));
        assertFalse(shows(checkRoot, "青瓷茶杯"));
        assertTrue(shows(checkRoot, "库存盘点"));
        // the warehouse picker (华东仓) is a finger high (it was a 22dp word)
        fingerHigh(check.findViewById(R.id.stocking_tv_location));

        // the buyer ships the teapot from stock: it is on the supplier's orders waiting to ship, and opens
        Phone buyerPhone = new Phone("13100090101", null);
        String number = buyerPhone.json("/api/v1/ds/shipment/shortcut_shipment", new JsonParser().parse(
                "{\"delivery_service_type\": \"pick_up\", \"product_sku_list\": [{\"sku_id\": \"s1002-200\", \"amount\": 1}]}").getAsJsonObject())
                .getAsJsonObject().getAsJsonObject("payment_result").getAsJsonArray("order_tip").get(0).getAsString().substring("发货单号: ".length());
        click(warehouse, R.id.vendor_warehouse_rl_wait_send);
        View toShip = next(BorrowSaleOrderListActivity.class).getWindow().getDecorView();
        waitFor("order to ship", () -> showsTextContaining(toShip, "(1)") && shows(toShip, "200ml 紫砂茶壶"));
        tapText(toShip, "200ml 紫砂茶壶");
        View shipment = next(SendOrderDetailActivity.class).getWindow().getDecorView();
        waitFor("shipment detail", () -> shows(shipment, "紫砂茶壶"));
        // the warehouse, opened again, tells of the order to ship
        VendorCloudWarehouseActivity.start(warehouse);
        View again = next(VendorCloudWarehouseActivity.class).getWindow().getDecorView();
        waitFor("order to ship told", () -> shows(again, "您有 1 个订单待发货"));
        // the buyer cancels it: the supplier's 全部, its 售后 tab chosen, lists it (it read 暂无数据)
        JsonObject cancel = new JsonParser().parse("{\"top_title\": \"apply_cancel_deliver\", \"service_name\": \"申请取消发货\","
                + " \"refund_info\": {\"reason_list\": [\"地址填错了\"]}}").getAsJsonObject();
        cancel.addProperty("order_number", number);
        buyerPhone.json("/api/v1/ds/after_sale", cancel);
        click(warehouse, R.id.vendor_warehouse_rl_all_order);
        BorrowSaleOrderListActivity all = next(BorrowSaleOrderListActivity.class);
        waitFor("售后 tab", () -> shows(all, "售后 (1)"));
        tapText(all.findViewById(R.id.bs_order_list_tablayout), "售后 (1)");
        waitFor("the after-sale order", () -> all.getSupportFragmentManager().getFragments().stream().anyMatch(page ->
                page.getUserVisibleHint() && page.getView() != null && shows(page.getView(), "订单号: " + number)));

        // the month's sales volume: the paid stocking order
        click(warehouse, R.id.vendor_warehouse_ll_trading_volume);
        SalesVolumeSummaryActivity sales = next(SalesVolumeSummaryActivity.class);
        View salesRoot = sales.getWindow().getDecorView();
        waitFor("sales volume", () -> shows(salesRoot, "进货共 1 笔") && viewsShowing(salesRoot, "168.00").size() == 2);
        assertTrue(shows(salesRoot, "购销存总览"));
        // each 返回 is as high as its bar
        float dp = sales.getResources().getDisplayMetrics().density;
        assertTrue(warehouse.findViewById(R.id.vendor_warehouse_tv_back).getHeight() >= 48 * dp
                && check.findViewById(R.id.stocking_tv_back).getHeight() >= 48 * dp && sales.findViewById(R.id.summary_tv_back).getHeight() >= 48 * dp);

        // a sale opens its stocking order: the supplier's SKU sold on it
        tap(salesRoot.findViewById(R.id.ll_content));
        StockDetailActivity sold = next(StockDetailActivity.class);
        waitFor("sold order", () -> ((android.support.v7.widget.RecyclerView) sold.findViewById(R.id.listView)).getAdapter().getItemCount() == 2);
        assertEquals("售出详情", text(sold, R.id.tv_title));
        assertEquals("总额：¥168.00", text(sold, R.id.tv_price2));
        assertEquals("200ml", rowText(sold.findViewById(R.id.listView), 1, R.id.tv_row1));
        assertReadOnlyProductRow(sold.findViewById(R.id.listView), "紫砂茶壶");
    }

    /** The supplier ships its order waiting to ship; the buyer's 物流详情 reads the carrier, waybill number and phone typed. */
    @Test
    public void supplierShipsAnOrderToShip() throws Exception {
        MainActivityTemp buyer = loginFromMine("13100090111", "Ship Buyer");
        stock(openJiangpin(buyer), "青瓷茶杯", "青色", "合计: ¥35.00");
        logOut(buyer);
        // on the buyer's other phone, the cup is shipped to a customer by logistics, its freight paid
        Phone phone = new Phone("13100090111", null);
        String trade = phone.json("/api/v2/ds/shipment/order", new JsonParser().parse("{\"product_sku_list\": [{\"product_id\": \"p1001\","
                + " \"sku_id\": \"s1001-green\", \"amount\": 1}], \"delivery_service_type\": \"svc-logistics\", \"payment_type\": 0, \"delivery_info\":"
                + " {\"name\": \"王客户\", \"contact\": \"13100000999\", \"region\": \"浙江省杭州市西湖区\", \"address\": \"文三路 1 号\"}}").getAsJsonObject())
                .getAsJsonObject().get("out_trade_no").getAsString();
        server.markPaid(trade);
        JsonObject paid = new JsonObject();
        paid.addProperty("out_trade_no", trade);
        phone.json("/api/v2/ds/shipment/payment/confirm", paid);

        // the cup's supplier: its order waiting to ship offers 发货, in the list and in the order's detail
        MainActivityTemp seller = loginFromMine("13100090001", "Celadon Works");
        mineTab(seller);
        click(seller, R.id.fragment_mine_ll_switch);
        settle();
        clickMine(seller, R.id.fragment_mine_item_cloud_warehouse);
        VendorCloudWarehouseActivity warehouse = next(VendorCloudWarehouseActivity.class);
        click(warehouse, R.id.vendor_warehouse_rl_wait_send);
        View toShip = next(BorrowSaleOrderListActivity.class).getWindow().getDecorView();
        waitFor("order to ship", () -> shows(toShip, "青色 青瓷茶杯") && shows(toShip, "发货"));
        tapText(toShip, "青色 青瓷茶杯");
        View detail = next(SendOrderDetailActivity.class).getWindow().getDecorView();
        waitFor("its 发货", () -> shows(detail, "发货"));
        tapText(detail, "发货");

        // the form: the order's receiver, goods and total
        BorrowSendGoodsActivity form = next(BorrowSendGoodsActivity.class);
        waitFor("the order", () -> "王客户".equals(text(form, R.id.tv_receiver)));
        assertEquals("13100000999", text(form, R.id.tv_phone));
        assertEquals("浙江省杭州市西湖区 文三路 1 号", text(form, R.id.tv_address));
        assertTrue(shows(form, "青瓷茶杯 青色"));
        assertEquals("订单金额 共1款1件 合计￥10.6", text(form, R.id.tv_sum));
        // the carrier, its phone and a photo, but no waybill number: the server's refusal shows, the form stays
        type(form, R.id.et_company, "顺丰速运");
        type(form, R.id.et_phone, "95338");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        addPhotos(form, R.id.issue_product_photolayout, "waybill");
        click(form, R.id.btn_send);
        waitFor("refused", () -> "请填写运单号".equals(toast()));
        assertFalse(form.isFinishing());
        type(form, R.id.et_number, "SF1310009001");
        click(form, R.id.btn_send);
        waitFor("shipped", () -> "发货成功".equals(toast()) && form.isFinishing());
        View shipped = next(SendOrderDetailActivity.class).getWindow().getDecorView();
        waitFor("shipped detail", () -> shows(shipped, "已发货"));
        logOut(seller);

        // the buyer's 物流详情: that carrier, waybill number and phone
        JiangpinMainActivity jiangpin = openJiangpin(loginFromMine("13100090111", null));
        tap(((TabLayout) jiangpin.findViewById(R.id.tabLayout_main_jiangpin)).getTabAt(4).getCustomView());
        settle();
        click(jiangpin, R.id.cloud_warehouse_rl_all_order);
        View list = next(BorrowSaleOrderListActivity.class).getWindow().getDecorView();
        waitFor("shipped", () -> shows(list, "已发货 (1)") && shows(list, "查看物流"));
        tapText(list, "查看物流");
        SendOrderDetailActivity order = next(SendOrderDetailActivity.class);
        waitFor("logistics row", () -> order.findViewById(R.id.rl_logistics).hasOnClickListeners());
        click(order, R.id.rl_logistics);
        View logistics = next(SendLogisticalDetailActivity.class).getWindow().getDecorView();
        assertTrue(shows(logistics, "物流公司：顺丰速运") && shows(logistics, "物流单号：SF1310009001") && shows(logistics, "联系方式：95338"));
    }

    /** Clicks a view of the Mine page shown now (the buyer's and the seller's pages share ids). */
    private static void clickMine(MainActivityTemp main, int id) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page.isResumed() && page.getView() != null && page.getView().findViewById(id) != null
                        && page.getView().findViewById(id).isShown()) {
                    tap(page.getView().findViewById(id));
                    return;
                }
            }
        }
        throw new AssertionError("no Mine page shows " + id);
    }
}
