package com.norvarel.lansarex.order;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.ChoseLocationActivity;
import com.norvarel.lansarex.ui.activity.deal.ShopPayActivity;
import com.norvarel.lansarex.ui.activity.deal.order_detail.OrderDetailActivity;
import com.norvarel.lansarex.ui.activity.deal.order_submit.SubmitOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import server.OrderRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Place a trading order from the cart: totals, the address (added from the picker), submit. */
@RunWith(RobolectricTestRunner.class)
public class SubmitOrderTest extends OrderDriver {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void placesOrderWithAddressFromPicker() {
        int pump = OrderRoutes.addProduct(server, "13900002600", "Sun Pumps", "Water pump", 120.0);
        MainActivityTemp main = loginFromMine("13900002601", "Zhou Ba");
        SubmitOrderActivity submit = orderForm(main, "13900002601", pump, 2);
        // first entry: the guide's two steps show in turn on screen, each cleared by a tap
        guideStep(submit, "这里显示订单合计和需付定金");
        guideStep(submit, "核对无误后，点此提交订货单");
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("订单 共1款2件", text(submit, R.id.tv_count));
        assertTrue(text(submit, R.id.tv_sum), text(submit, R.id.tv_sum).startsWith("￥240"));
        // the shop's own product is marked with its word (匠铺)
        ImageView shopMark = submit.findViewById(R.id.iv_pu);
        assertTrue(shopMark.isShown());
        assertEquals(R.drawable.order_badge_shop, shadowOf(shopMark.getDrawable()).getCreatedFromResId());
        // one delivery-days value: the server's, without the seller's stepper
        assertEquals("30天", readText(submit.findViewById(R.id.tv_datefahuo)));
        assertFalse(submit.findViewById(R.id.nb_delivery).isShown());
        // 交易流程 tells the steps of a deal above 我知道了 (its box held only 我知道了)
        click(submit, R.id.tv_flow);
        android.app.Dialog flow = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String steps = readText(flow.findViewById(R.id.tv_flow_text));
        assertTrue(steps, steps.contains("定金") && steps.contains("验货") && steps.contains("确认收货"));
        tap(flow.findViewById(R.id.rl_know));
        assertFalse(flow.isShowing());
        // the payment-mode chooser is wide enough for its modes (it shrank to 104px, 全款支付 a letter a line)
        // the pay mode's 编辑 and the product's 删除 / 编辑 are 48dp high (they were 21dp words)
        float dp = submit.getResources().getDisplayMetrics().density;
        View product = row(submit.findViewById(R.id.listview1), 0);
        assertTrue(submit.findViewById(R.id.tv_pay_edit).getHeight() >= 48 * dp && product.findViewById(R.id.tv_del).getHeight() >= 48 * dp);
        assertTrue(product.findViewById(R.id.tv_edit).getHeight() >= 48 * dp);
        // 优惠券, 发票, 交易流程 and 提交订货单 are 48dp high (they were 37dp)
        assertTrue(submit.findViewById(R.id.rl_coupon).getHeight() >= 48 * dp && submit.findViewById(R.id.rl_invoice).getHeight() >= 48 * dp);
        assertTrue(submit.findViewById(R.id.tv_flow).getHeight() >= 48 * dp && submit.findViewById(R.id.tv_buttom).getHeight() >= 48 * dp);
        click(submit, R.id.tv_pay_edit);
        android.app.Dialog mode = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        settle();
        assertTrue(mode.findViewById(R.id.rl_1).getWidth() >= 250 * dp);
        tap(mode.findViewById(R.id.rl_1));
        assertFalse(mode.isShowing());
        // the deposit row names itself; without authentication picking it keeps the full payment (an empty row crashed)
        click(submit, R.id.tv_pay_edit);
        mode = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(shows(mode.findViewById(R.id.tv_bottom2), "30%定金, 验货后付余款（实名认证后可选）"));
        tap(mode.findViewById(R.id.rl_2));
        settle();
        assertEquals("全款支付", readText(submit.findViewById(R.id.tv_pay_text2)));

        // no address yet: the form refuses to submit
        click(submit, R.id.tv_buttom);
        assertEquals("地址不能为空", toast());

        // add one from the address picker and pick it (its row is 48dp high; it was 37dp)
        fingerHigh(submit.findViewById(R.id.rl_nolocation));
        click(submit, R.id.rl_nolocation);
        ShadowActivity.IntentForResult pick = startedForResult(submit);
        ChoseLocationActivity chose = Robolectric.buildActivity(ChoseLocationActivity.class, pick.intent).setup().get();
        settle();
        besideStateView(chose, R.id.tv_newlocat);
        addAddress(chose, R.id.tv_newlocat, "Zhou Ba", "13900002601", "浙江省 杭州市 西湖区", "Road 1");
        RecyclerView list = chose.findViewById(R.id.listview);
        waitFor("address listed", () -> list.getAdapter().getItemCount() == 1);
        tap(row(list, 0).findViewById(R.id.rl_content));
        assertTrue(chose.isFinishing());
        shadowOf(submit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(chose).getResultIntent());
        // the seller's logo and name, the address's phone and the ? of 付款比例 and 交货期 are a finger high (they were 19-24dp)
        settle();
        for (int id : new int[]{R.id.iv_logo, R.id.tv_name, R.id.tv_phone, R.id.iv_why2, R.id.iv_why3}) fingerHigh(submit.findViewById(id));

        // 运费到付 and 包邮 are 48dp high (they were 32dp)
        fingerHigh(submit.findViewById(R.id.cb_daofu));
        fingerHigh(submit.findViewById(R.id.cb_baoyou));
        // no freight ticked: refused; 包邮 ticked: the order carries it
        click(submit, R.id.tv_buttom);
        assertEquals("请选择运费结算方式", toast());
        click(submit, R.id.cb_baoyou);
        type(submit, R.id.et_teshu, "Call before delivery");
        click(submit, R.id.tv_buttom);
        waitFor("order created", () -> "创建订单成功".equals(toast()));
        ShopPayActivity pay = next(ShopPayActivity.class);
        waitFor("amount to pay", () -> "¥240.0".equals(text(pay, R.id.tv_sheng)));
        assertTrue(submit.isFinishing());
        OrderDetailActivity detail = newestOrder(main);
        waitFor("freight shown", () -> "运费结算方式    包邮".equals(text(detail, R.id.tv_daofu)));
        assertEquals("特殊要求：Call before delivery", text(detail, R.id.tv_special));
        // the seller's name and the address's phone are a finger high (they were 19dp)
        for (int id : new int[]{R.id.tv_name, R.id.tv_phone}) fingerHigh(detail.findViewById(id));
    }

    /** The guide's step shows these words in a box within the screen; a tap beside the box clears it. */
    static void guideStep(SubmitOrderActivity submit, String words) {
        PopupWindow step = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View box = step.getContentView();
        int[] at = new int[2];
        box.getLocationOnScreen(at);
        assertTrue(words, step.isShowing() && shows(box, words));
        assertTrue("box at " + at[1], at[1] + box.getHeight() <= submit.getWindow().getDecorView().getHeight());
        long now = SystemClock.uptimeMillis();
        box.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, -1, 0));
        settle();
        assertFalse(step.isShowing());
    }
}
