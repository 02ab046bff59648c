package com.norvarel.lansarex.order;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.CheckGoodsListActivity;
import com.norvarel.lansarex.ui.activity.deal.ShopPayActivity;
import com.norvarel.lansarex.ui.activity.deal.ShopPayResultActivity;
import com.norvarel.lansarex.ui.activity.deal.ShotPreviewActivity;
import com.norvarel.lansarex.ui.activity.deal.ShotVedioActivity;
import com.norvarel.lansarex.ui.activity.deal.VideoPreviewActivity;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import server.OrderRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seller opens the inspection sheet of an order the buyer has paid part of, fills in the
 * check list and photos, records a video, previews and confirms it (uploaded like the photos) and sends
 * the sheet; the buyer then sees it and passes it. Without a recorded video the sheet can't be sent.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectGoodsTest extends OrderDriver {

    /** A new buyer with an address orders one piece of the product and pays 30 of its price; then the seller logs in. */
    private static MainActivityTemp partPaidThenSeller(String seller, String buyer, String name, String road, int product,
                                                        String price) throws InterruptedException {
        MainActivityTemp main = buyerWithAddress(buyer, name, road);
        ShopPayActivity pay = placeOrder(main, buyer, product, 1);
        waitFor("amount", () -> price.equals(text(pay, R.id.tv_sheng)));
        click(pay, R.id.cb_much);
        type(pay, R.id.et_should, "30");
        payForReal(pay.findViewById(R.id.btn_confirm));
        next(ShopPayResultActivity.class);
        logOut(main);
        return sellerLogsIn(seller);
    }

    /** The seller opens the inspection sheet of the newest sold order (the recorder needs the camera and more). */
    private static CheckGoodsListActivity openSheet(RecyclerView sold) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        tap(row(sold, 0).findViewById(R.id.item_trade_info_operation2));
        return next(CheckGoodsListActivity.class);
    }

    /** Ticks the sheet's four checks (count, material, size, packing). */
    private static void checkAll(CheckGoodsListActivity sheet) {
        click(sheet, R.id.cb_count);
        click(sheet, R.id.cb_caizhi);
        click(sheet, R.id.cb_size);
        click(sheet, R.id.cb_pack);
    }

    /** Taps the "+" cell of the sheet's video grid: the recorder opens. */
    private static ShotVedioActivity openRecorder(CheckGoodsListActivity sheet) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView videoCells = (RecyclerView) ((ViewGroup) sheet.findViewById(R.id.widget_vedio)).getChildAt(0);
        tap(videoCells.getChildAt(videoCells.getChildCount() - 1));
        return next(ShotVedioActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: 编辑 a finger high
    public void sellerRecordsVideoAndSendsSheetBuyerSeesIt() throws Exception {
        int valve = OrderRoutes.addProduct(server, "13900003010", "Lu Valves", "Valve", 200.0);
        MainActivityTemp seller = partPaidThenSeller("13900003010", "13900003011", "Lu Qi", "Road 8", valve, "¥200.0");
        CheckGoodsListActivity sheet = openSheet(trades(seller, R.id.item_trade_info_operation2));
        checkAll(sheet);
        addPhotos(sheet, R.id.widget_photo, "valve");
        type(sheet, R.id.et_remark, "Valve checked");

        // record two sections, 4.5 s in all: ok shows from 3 s on
        BGASortableNinePhotoLayout videos = sheet.findViewById(R.id.widget_vedio);
        ShotVedioActivity shot = openRecorder(sheet);
        // the camera's picture has the room the progress bar leaves it
        assertTrue(shot.findViewById(R.id.preview).getHeight() > shot.findViewById(R.id.pb).getHeight());
        click(shot, R.id.iv_record);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        click(shot, R.id.iv_record);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shot.findViewById(R.id.tv_ok).getVisibility());
        click(shot, R.id.iv_record);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        click(shot, R.id.iv_record);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shot.findViewById(R.id.tv_ok).getVisibility());
        click(shot, R.id.tv_ok);
        // 确定 and 重置 are 48dp controls (they were 21dp words in the screen's corner)
        float dp = shot.getResources().getDisplayMetrics().density;
        assertTrue(shot.findViewById(R.id.tv_ok).getHeight() >= 48 * dp && shot.findViewById(R.id.tv_reset).getHeight() >= 48 * dp);

        // the preview plays the saved video; its controller confirms, and the video is uploaded
        ShotPreviewActivity preview = next(ShotPreviewActivity.class);
        View player = preview.findViewById(R.id.VideoView);
        long now = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        PopupWindow controller = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(controller.getContentView().findViewById(R.id.priview_video_tv_confirm));
        // the controller's 确定 is 48dp high, as its 返回 (it was a 21dp word)
        assertTrue(controller.getContentView().findViewById(R.id.priview_video_tv_confirm).getHeight() >= 48 * dp);
        waitFor("video uploaded", preview::isFinishing);
        assertTrue(shot.isFinishing());
        assertEquals(1, videos.getData().size());

        click(sheet, R.id.rl_bottom);
        waitFor("sheet sent", () -> "提交验货单成功".equals(toast()));
        assertTrue(sheet.isFinishing());
        // the seller's sent sheet opens from the list: its 编辑
        RecyclerView sold = trades(seller, R.id.item_trade_info_operation2);
        waitFor("sheet sent", () -> "查看验货单".equals(rowText(sold, 0, R.id.item_trade_info_operation2)));
        CheckGoodsListActivity sent = openSheet(sold);
        waitFor("the sent sheet", () -> "Valve checked".equals(text(sent, R.id.et_remark)));
        fingerHigh(sent.findViewById(R.id.tv_edit)); // it was a 21dp word
        sent.finish();
        logOut(seller);

        // the buyer, owing the rest, looks at the sheet
        MainActivityTemp buyer = loginFromMine("13900003011", null);
        mineTab(buyer);
        RecyclerView bought = trades(buyer, R.id.item_trade_info_operation2);
        assertEquals("查看验货单", rowText(bought, 0, R.id.item_trade_info_operation2));
        tap(row(bought, 0).findViewById(R.id.item_trade_info_operation2));
        CheckGoodsListActivity seen = next(CheckGoodsListActivity.class);
        waitFor("the sheet", () -> "Valve checked".equals(text(seen, R.id.et_remark)));
        assertTrue(((CheckBox) seen.findViewById(R.id.cb_caizhi)).isChecked());
        assertTrue(((CheckBox) seen.findViewById(R.id.cb_pack)).isChecked());
        assertEquals(1, ((BGASortableNinePhotoLayout) seen.findViewById(R.id.widget_photo)).getData().size());
        assertEquals(1, ((BGASortableNinePhotoLayout) seen.findViewById(R.id.widget_vedio)).getData().size());
        assertEquals("货品无误，通过验货", text(seen, R.id.tv_text));

        // the buyer plays the seller's video
        BGASortableNinePhotoLayout seenVideos = seen.findViewById(R.id.widget_vedio);
        String video = seenVideos.getData().get(0);
        tap(((RecyclerView) seenVideos.getChildAt(0)).getChildAt(0));
        VideoPreviewActivity watch = next(VideoPreviewActivity.class);
        assertEquals(video, watch.getIntent().getStringExtra("path"));

        // the buyer signs the sheet off
        watch.finish();
        click(seen, R.id.rl_bottom);
        waitFor("passed", () -> "验货通过".equals(toast()));
        assertTrue(seen.isFinishing());
    }

    @Test
    public void sellerFillsCheckListAndNeedsVideo() throws Exception {
        int pipe = OrderRoutes.addProduct(server, "13900003000", "Fang Pipes", "Pipe", 100.0);
        MainActivityTemp seller = partPaidThenSeller("13900003000", "13900003001", "Shi Wu", "Road 7", pipe, "¥100.0");
        RecyclerView sold = trades(seller, R.id.item_trade_info_operation2);
        assertEquals("待买家付余款", rowText(sold, 0, R.id.item_trade_info_tv_status_tip));
        assertEquals("上传验货单", rowText(sold, 0, R.id.item_trade_info_operation2));
        CheckGoodsListActivity sheet = openSheet(sold);

        // the four checks and the sheet's send bar are 48dp high (32dp, 45dp)
        for (int check : new int[]{R.id.cb_count, R.id.cb_caizhi, R.id.cb_size, R.id.cb_pack, R.id.rl_bottom}) {
            fingerHigh(sheet.findViewById(check));
        }
        // every check is required
        click(sheet, R.id.rl_bottom);
        waitFor("checks required", () -> "未确定产品材质是否合格".equals(toast()));
        // each grid has its caption over it
        captionOver(sheet, R.id.tv_photo_caption, R.id.widget_photo, R.id.tv_video_caption);
        assertEquals("验货视频", readText(sheet.findViewById(R.id.tv_video_caption)));
        assertTrue(sheet.findViewById(R.id.tv_video_caption).getBottom() <= sheet.findViewById(R.id.widget_vedio).getTop());
        checkAll(sheet);
        click(sheet, R.id.rl_bottom);
        waitFor("photos required", () -> "图片不能为空".equals(toast()));
        addPhotos(sheet, R.id.widget_photo, "goods");
        type(sheet, R.id.et_remark, "All 1 pipe fine");

        // the recorder opens for the video
        openRecorder(sheet);

        // no video recorded: the sheet is refused
        click(sheet, R.id.rl_bottom);
        waitFor("video required", () -> "视频采集不能为空".equals(toast()));
        assertFalse(sheet.isFinishing());
    }
}
