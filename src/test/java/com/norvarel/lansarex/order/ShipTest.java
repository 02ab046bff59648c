package com.norvarel.lansarex.order;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.LogisticalDetailActivity;
import com.norvarel.lansarex.ui.activity.deal.SendGoodsActivity;
import com.norvarel.lansarex.ui.activity.deal.ShopPayActivity;
import com.norvarel.lansarex.ui.activity.deal.order_detail.OrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.OrderRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seller ships a paid order (logistics data and a photo); the buyer sees it and confirms receipt. */
@RunWith(RobolectricTestRunner.class)
public class ShipTest extends OrderDriver {

    @Test
    public void sellerShipsBuyerSeesLogisticsAndConfirmsReceipt() throws Exception {
        int hook = OrderRoutes.addProduct(server, "13900002900", "Gao Cranes", "Hook", 30.0);
        MainActivityTemp main = buyerWithAddress("13900002901", "He Yi", "Road 4");
        ShopPayActivity pay = placeOrder(main, "13900002901", hook, 2);
        waitFor("amount", () -> "¥60.0".equals(text(pay, R.id.tv_sheng)));
        click(pay, R.id.cb_all);
        payForReal(pay.findViewById(R.id.btn_confirm));
        next(OrderDetailActivity.class);
        logOut(main);

        // the seller, in the seller view of the Mine tab
        MainActivityTemp seller = sellerLogsIn("13900002900");
        // a shop's login opens the seller view
        assertEquals(LocationHelper.MODE_ALT, LocationHelper.getMode(seller));
        RecyclerView list = trades(seller, R.id.item_trade_info_tv_status_tip);
        assertEquals("待发货", rowText(list, 0, R.id.item_trade_info_tv_status_tip));
        assertEquals("发货", rowText(list, 0, R.id.item_trade_info_operation1));
        // a trade's head (the buyer) is a finger high (it was 22dp)
        fingerHigh(row(list, 0).findViewById(R.id.item_trade_info_rl_target));
        tap(row(list, 0).findViewById(R.id.item_trade_info_operation1));
        SendGoodsActivity send = next(SendGoodsActivity.class);
        waitFor("receiver", () -> "He Yi".equals(text(send, R.id.tv_receiver)));
        // the buyer's name is a finger high (it was 19dp)
        fingerHigh(send.findViewById(R.id.tv_name));
        // the shop's own product is marked with its word (匠铺)
        assertEquals(R.drawable.order_badge_shop, shadowOf(((ImageView) send.findViewById(R.id.iv_pu)).getDrawable()).getCreatedFromResId());

        assertEquals("请输入物流单号", ((EditText) send.findViewById(R.id.et_number)).getHint().toString());
        type(send, R.id.et_company, "SF Express");
        type(send, R.id.et_number, "SF1234567");
        type(send, R.id.et_phone, "95338");
        // filled in, each field still reads its caption beside it
        int[] fields = {R.id.et_company, R.id.et_phone, R.id.et_number};
        String[] captions = {"物流公司", "联系电话", "物流单号"};
        for (int i = 0; i < captions.length; i++) {
            TextView caption = firstViewShowing(send.getWindow().getDecorView(), captions[i]);
            assertTrue(captions[i], caption != null && caption.getParent() == send.findViewById(fields[i]).getParent());
        }
        click(send, R.id.btn_send);
        waitFor("photo required", () -> "必须上传运货单".equals(toast()));
        // the gallery needs the storage and camera permissions the user grants
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPhotos(send, R.id.issue_product_photolayout, "parcel");
        click(send, R.id.btn_send);
        // the screen closes on success (the buyer's screens still open here reload too, and under the
        // seller's login get no order: their toast comes last)
        waitFor("shipped", send::isFinishing);
        logOut(seller);

        // the buyer sees the logistics and confirms receipt
        MainActivityTemp buyer = loginFromMine("13900002901", null);
        mineTab(buyer);
        assertEquals(LocationHelper.MODE_DEFAULT, LocationHelper.getMode(buyer));
        RecyclerView bought = trades(buyer, R.id.item_trade_info_tv_status_tip);
        assertEquals("待收货", rowText(bought, 0, R.id.item_trade_info_tv_status_tip));
        tap(row(bought, 0).findViewById(R.id.item_trade_info_cv_content));
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        waitFor("detail", () -> "待收货".equals(text(detail, R.id.tv_state)));
        click(detail, R.id.rl_logistics);
        LogisticalDetailActivity logistics = next(LogisticalDetailActivity.class);
        waitFor("logistics", () -> text(logistics, R.id.tv_company).contains("SF Express"));
        assertTrue(text(logistics, R.id.tv_number).contains("95338"));
        // its 联系TA is 48dp high (a 21dp word)
        fingerHigh(logistics.findViewById(R.id.tv_contact));

        tap(row(bought, 0).findViewById(R.id.item_trade_info_operation1));
        confirmDialog();
        waitFor("received", () -> "确认收货成功".equals(toast()));
    }
}
