package com.norvarel.lansarex.borrow;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.borrowsale.ShopCartLatesetActivity;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.stock.StockPayResultActivityV2;
import com.norvarel.lansarex.ui.activity.borrowsale.print.ConnectedDeviceListActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.print.PrintPriviewActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.stock.StockOrderDetailActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.stock.AskForServiceActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowSaleOrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A paid stocking order's detail (from the payment result), and its delivery note
 * printed on a paired Bluetooth printer (the bytes the printer's socket receives carry the order),
 * then bought again into the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class BorrowOrderDetailTest extends BorrowDriver {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: the device list's controls a finger high
    public void paidOrderDetailPrintsItsDeliveryNote() throws Exception {
        JiangpinMainActivity jiangpin = openJiangpin(loginFromMine("13500090001", "Print One"));
        StockPayResultActivityV2 result = stock(jiangpin, "紫砂茶壶", "300ml", "合计: ¥198.00");
        waitFor("result", () -> result.findViewById(R.id.tv_left).isShown());
        float dp = result.getResources().getDisplayMetrics().density;
        assertTrue(result.findViewById(R.id.tv_left).getHeight() >= 48 * dp && result.findViewById(R.id.tv_right).getHeight() >= 48 * dp);

        // the order's detail: stocked, its SKU and totals
        click(result, R.id.tv_left);
        StockOrderDetailActivity detail = next(StockOrderDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        waitFor("order detail", () -> shows(root, "已入仓"));
        assertTrue(shows(root, "再次购买"));
        assertButtonsHoldTheirWords(root, "再次购买");
        assertTrue(detail.findViewById(R.id.tv_print).getHeight() >= 48 * dp && detail.findViewById(R.id.tv_return).getHeight() >= 48 * dp);
        assertTrue(((RecyclerView) detail.findViewById(R.id.listview)).getAdapter().getItemCount() == 2);
        assertReadOnlyProductRow(detail.findViewById(R.id.listview), "紫砂茶壶");
        String number = orderNumberShown(root);
        assertTrue(String.valueOf(number), number != null && number.startsWith("DS"));

        // a paired printer; what it receives is read off its socket
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("Receipt Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        Thread reader = new Thread(() -> {
            try {
                int b;
                while ((b = sink.read()) != -1) {
                    synchronized (received) {
                        received.write(b);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();

        // print: no printer chosen yet, so the paired devices are offered; the printer is picked
        click(detail, R.id.tv_print);
        PrintPriviewActivity preview = next(PrintPriviewActivity.class);
        assertTrue(preview.findViewById(R.id.tv_print).getHeight() >= 48 * dp);
        click(preview, R.id.tv_print);
        ShadowActivity.IntentForResult pick = startedForResult(preview);
        ConnectedDeviceListActivity devices = org.robolectric.Robolectric.buildActivity(ConnectedDeviceListActivity.class, pick.intent).setup().get();
        RecyclerView list = devices.findViewById(R.id.listview2);
        waitFor("paired printer", () -> list.getChildCount() == 1);
        // 搜索, 蓝牙设置 and the printer's row are a finger high (they were bare words)
        fingerHigh(devices.findViewById(R.id.tv_search));
        fingerHigh(devices.findViewById(R.id.tv_sou));
        fingerHigh(list.getChildAt(0));
        tap(list.getChildAt(0));
        waitFor("connected", devices::isFinishing);
        shadowOf(preview).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(devices).getResultIntent());
        TextView state = preview.findViewById(R.id.tv_state);
        assertEquals("已连接打印机，可直接打印", readText(state));

        // the delivery note goes to the printer: the order's number, product and SKU
        click(preview, R.id.tv_print);
        Charset gbk = Charset.forName("GBK");
        waitFor("printed note", () -> {
            synchronized (received) {
                return new String(received.toByteArray(), gbk).contains("请于48小时内发货");
            }
        });
        String printed;
        synchronized (received) {
            printed = new String(received.toByteArray(), gbk);
        }
        assertTrue(printed, printed.contains("订单编号:" + number));
        assertTrue(printed, printed.contains("紫砂茶壶"));
        assertTrue(printed, printed.contains("300ml"));
        assertTrue(printed, printed.contains("x1"));
        // its totals carry the yuan sign the printer's GBK text has (a sign it can't encode prints "?")
        assertTrue(printed, printed.contains("￥198.00"));
        assertFalse(printed, printed.contains("?"));

        // buy again: the order's SKU goes back into the borrow-sale cart (its badge counts it); the cart screen opens
        preview.finish();
        tapText(root, "再次购买");
        next(ShopCartLatesetActivity.class);
        jiangpin.refreshCartBadge();
        waitFor("cart badge", () -> BorrowCartTest.cartBadge(jiangpin).getVisibility() == View.VISIBLE);
        assertEquals("1", readText(BorrowCartTest.cartBadge(jiangpin)));

        // after-sales: a refund of the stocked order is asked for; a reason is required, one of the reasons offered is picked
        assertTrue(detail.findViewById(R.id.tv_return).isShown());
        click(detail, R.id.tv_return);
        confirmDialog();
        AskForServiceActivity ask = next(AskForServiceActivity.class);
        View askRoot = ask.getWindow().getDecorView();
        waitFor("refund reasons", () -> shows(askRoot, "不想要了"));
        click(ask, R.id.btn_confirm);
        waitFor("reason required", () -> "必须选择退款原因".equals(toast()));
        tapText(askRoot, "不想要了");
        click(ask, R.id.btn_confirm);
        waitFor("refund asked", () -> "提交成功".equals(toast()));
        assertTrue(ask.isFinishing());

        // the order is listed under after-sales
        jiangpin.selectTab(4);
        settle();
        click(jiangpin, R.id.cloud_warehouse_rl_all_stock);
        BorrowSaleOrderListActivity orders = next(BorrowSaleOrderListActivity.class);
        View ordersRoot = orders.getWindow().getDecorView();
        waitFor("after-sales", () -> shows(ordersRoot, "售后 (1)"));
        assertFalse(shows(ordersRoot, "已入仓 (1)"));
    }

    /** The order number the detail shows on its "订单编号: " line. */
    private static String orderNumberShown(View view) {
        String line = shownTextStartingWith(view, "订单编号: ");
        return line == null ? null : line.substring("订单编号: ".length());
    }
}
