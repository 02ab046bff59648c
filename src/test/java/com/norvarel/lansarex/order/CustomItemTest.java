package com.norvarel.lansarex.order;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.ShopPayActivity;
import com.norvarel.lansarex.ui.activity.deal.order_detail.OrderDetailActivity;
import com.norvarel.lansarex.ui.activity.deal.order_submit.SubmitOrderActivity;
import com.norvarel.lansarex.ui.custom.NumberButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
import server.OrderRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An item the buyer types in (no shop product) joins the order, its price and its detail. */
@RunWith(RobolectricTestRunner.class)
public class CustomItemTest extends OrderDriver {

    /** Taps the "+" cell of the item dialog's photo grid and answers the picker the form opens with a photo. */
    static void addDialogPhoto(SubmitOrderActivity submit, Dialog dialog, String name) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView cells = (RecyclerView) ((ViewGroup) dialog.findViewById(R.id.widget_photo)).getChildAt(0);
        waitFor("the photo grid", () -> cells.getChildCount() > 0);
        tap(cells.getChildAt(cells.getChildCount() - 1));
        ShadowActivity.IntentForResult pick = startedForResult(submit);
        File file = new File(submit.getFilesDir(), name + ".jpg");
        Files.write(file.toPath(), (name + " photo").getBytes("UTF-8"));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        Intent chosen = BGAPhotoPickerActivityNew.newIntent(submit, null, 1, paths, false);
        shadowOf(submit).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
    }

    @Test
    public void typedInItemJoinsOrderAndDetail() throws IOException {
        int pump = OrderRoutes.addProduct(server, "13900026200", "Fan Pumps", "Water pump", 120.0);
        MainActivityTemp main = buyerWithAddress("13900026201", "Lu Jia", "Road 62");
        SubmitOrderActivity submit = orderForm(main, "13900026201", pump, 2);

        ProductChooseTest.addMenu(submit, R.id.tv_hand);
        Dialog item = ShadowDialog.getLatestDialog();
        // the item's name field is wide enough for a name (the dialog had shrunk to 168px)
        settle();
        assertTrue(item.findViewById(R.id.et_dec).getWidth() >= 250 * submit.getResources().getDisplayMetrics().density);
        ((EditText) item.findViewById(R.id.et_dec)).setText("Brass hinge");
        // a lone decimal point is no price: the dialog stays (it closed the app on 确认)
        keyIn(item.findViewById(R.id.et_price), ".");
        tap(item.findViewById(R.id.dialog_bt_confirm));
        assertEquals("产品单价请输入一个有效数字", toast());
        ((EditText) item.findViewById(R.id.et_price)).setText("");
        // the price takes a number only (a letter typed in closed the app on 确认)
        keyIn(item.findViewById(R.id.et_price), "8元");
        assertEquals("8", readText(item.findViewById(R.id.et_price)));
        ((NumberButton) item.findViewById(R.id.nb)).setCount(10);
        // no photo yet: the dialog stays
        tap(item.findViewById(R.id.dialog_bt_confirm));
        assertEquals("请上传图片", toast());
        addDialogPhoto(submit, item, "hinge");
        tap(item.findViewById(R.id.dialog_bt_confirm));
        waitFor("the hinge in the order", () -> "订单 共2款12件".equals(text(submit, R.id.tv_count)));
        assertTrue(text(submit, R.id.tv_sum), text(submit, R.id.tv_sum).contains("320"));

        ShopPayActivity pay = submitOrder(submit);
        waitFor("amount to pay", () -> "¥320.0".equals(text(pay, R.id.tv_sheng)));

        // the order's detail lists the typed-in item with the shop product
        OrderDetailActivity detail = newestOrder(main);
        RecyclerView products = detail.findViewById(R.id.listview1);
        waitFor("the order's items", () -> products.getAdapter() != null && products.getAdapter().getItemCount() == 2);
        assertEquals("Brass hinge", rowText(products, 1, R.id.tv_name));
        assertEquals("x10", rowText(products, 1, R.id.tv_count));
    }
}
