package com.norvarel.lansarex.order;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.CheckGoodsListActivity;
import com.norvarel.lansarex.ui.activity.deal.ShopPayActivity;
import com.norvarel.lansarex.ui.activity.deal.ShopPayResultActivity;
import com.norvarel.lansarex.ui.activity.deal.ShotVedioActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.OrderRoutes;

import static com.norvarel.lansarex.order.FollowOrdersTest.rowCount;
import static com.norvarel.lansarex.order.FollowOrdersTest.rowText;
import static com.norvarel.lansarex.order.ShipTest.tradeList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 30: the seller opens the inspection sheet of an order the buyer has paid part of: the check list
 * and photos are filled in, the video recorder opens; without a recorded video the sheet can't be sent.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectGoodsTest extends OrderDriver {

    @After
    public void unpaid() {
        PayTask.setPaid(false);
    }

    @Test
    public void sellerFillsCheckListAndNeedsVideo() throws Exception {
        int pipe = OrderRoutes.addProduct(server, "13900003000", "Fang Pipes", "Pipe", 100.0);
        MainActivityTemp main = loginFromMine("13900003001", "Shi Wu");
        addAddress(openAddresses(main), "Shi Wu", "13900003001", "浙江省 杭州市 西湖区", "Road 7");
        ShopPayActivity pay = placeOrder(main, "13900003001", pipe, 1);
        waitFor("amount", () -> "¥100.0".equals(text(pay, R.id.tv_sheng)));
        click(pay, R.id.cb_much);
        type(pay, R.id.et_should, "30");
        payPaid(pay);
        next(ShopPayResultActivity.class);
        logOut(main);

        MainActivityTemp seller = loginFromMine("13900003000", null);
        mineTab(seller);
        RecyclerView sold = tradeList(seller);
        waitFor("sold order", () -> rowCount(sold) >= 1 && row(sold, 0).findViewById(R.id.item_trade_info_operation2) != null);
        assertEquals("待买家付余款", rowText(sold, 0, R.id.item_trade_info_tv_status_tip));
        assertEquals("上传验货单", rowText(sold, 0, R.id.item_trade_info_operation2));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        row(sold, 0).findViewById(R.id.item_trade_info_operation2).performClick();
        CheckGoodsListActivity sheet = next(CheckGoodsListActivity.class);

        // every check is required
        click(sheet, R.id.rl_bottom);
        waitFor("checks required", () -> "未确定产品材质是否合格".equals(toast()));
        click(sheet, R.id.cb_count);
        click(sheet, R.id.cb_caizhi);
        click(sheet, R.id.cb_size);
        click(sheet, R.id.cb_pack);
        click(sheet, R.id.rl_bottom);
        waitFor("photos required", () -> "图片不能为空".equals(toast()));
        addPhotos(sheet, R.id.widget_photo, "goods");
        type(sheet, R.id.et_remark, "All 1 pipe fine");

        // the recorder opens for the video
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView videoCells = (RecyclerView) ((ViewGroup) sheet.findViewById(R.id.widget_vedio)).getChildAt(0);
        videoCells.getChildAt(videoCells.getChildCount() - 1).performClick();
        next(ShotVedioActivity.class);

        // no video recorded: the sheet is refused
        click(sheet, R.id.rl_bottom);
        waitFor("video required", () -> "视频采集不能为空".equals(toast()));
        assertFalse(sheet.isFinishing());
    }
}
