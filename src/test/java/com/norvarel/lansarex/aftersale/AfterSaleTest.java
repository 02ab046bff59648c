/*
 * Each test lists a product on the shared test server, makes a seller and a buyer phone, and
 * drives the order over HTTP to the state it needs. It then logs one side in and taps through the
 * app's after-sale screens. The first test stays on the buyer's side: it applies, edits the
 * request and reads the history. The other two file the request over HTTP and work the seller's
 * side. The refusal case then hands the request to the platform, whose decision
 * AfterRoutes.arbitrate sets on the server. Between two taps on a guarded confirm button,
 * pastRepeatGuard must run. state reads an order's state text straight from the API.
 */
package com.norvarel.lansarex.aftersale;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.WebViewActivity;
import com.norvarel.lansarex.ui.activity.deal.order_detail.OrderDetailActivity;
import com.norvarel.lansarex.ui.activity.transaction.ConsultationHistoryActivity;
import com.norvarel.lansarex.ui.activity.transaction.CustomerServiceActivity;
import com.norvarel.lansarex.ui.activity.transaction.CustomerServiceDetailActivity;
import com.norvarel.lansarex.ui.activity.transaction.SellerRefuseApplyActivity;
import com.norvarel.lansarex.ui.adapter.transaction.ConsultationHistoryRvAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;

import server.AfterRoutes;
import server.OrderRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After-sales of a trading order: the buyer applies from the order detail and edits the
 * request; the seller refuses it, the buyer's side asks the platform in and the platform refunds.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest extends AfterDriver {

    @Test
    public void buyerAppliesEditsAndSeesTheHistory() throws Exception {
        int sofa = OrderRoutes.addProduct(server, "13000003200", "Kong Sofas", "Sofa", 40.0);
        Phone seller = new Phone("13000003200", null);
        Phone buyer = new Phone("13000003201", "Shen Qi");
        // Two sofas at 40.0 each come to 80, so "80.00" pays the order in full, and the form's
        // refund field is filled with that paid amount.
        String number = shipped(buyer, seller, sofa, 2, "80.00");

        MainActivityTemp main = loginFromMine("13000003201", null);
        mineTab(main);
        RecyclerView list = tradeList(main);
        waitFor("the shipped order", () -> shows(list, 0, R.id.item_trade_info_tv_status_tip, "待收货"));
        tap(row(list, 0).findViewById(R.id.item_trade_info_cv_content));
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        waitFor("after-sale entry", () -> "待收货".equals(text(detail, R.id.tv_state))
                && detail.findViewById(R.id.tv_shou).getVisibility() == View.VISIBLE);
        click(detail, R.id.tv_shou);

        CustomerServiceActivity apply = next(CustomerServiceActivity.class);
        waitFor("the form", () -> apply.findViewById(R.id.customer_service_tv_confirm).getVisibility() == View.VISIBLE);
        // The refund amount starts at what was paid, shown as a float: 2 × 40.0 gives "80.0".
        assertEquals("80.0", text(apply, R.id.customer_service_et_price));
        assertTrue(shows(apply, "申请售后"));
        float dp = apply.getResources().getDisplayMetrics().density;
        assertTrue(apply.findViewById(R.id.customer_service_tv_confirm).getHeight() >= 48 * dp);
        fingerHigh(apply.findViewById(R.id.customer_service_tv_help)); // 帮助 was a 21dp word
        // 帮助 opens the after-sale help that ships with the app
        click(apply, R.id.customer_service_tv_help);
        WebViewActivity help = next(WebViewActivity.class);
        // The help page is a packaged asset loaded by file URL, not a server page.
        assertEquals("file:///android_asset/afterSale.html", shadowOf((WebView) help.findViewById(R.id.webView_comm)).getLastLoadedUrl());
        // The "\\A" delimiter makes Scanner return the whole asset as one token, so the check
        // searches the full page.
        assertTrue(new Scanner(help.getAssets().open("afterSale.html"), "UTF-8").useDelimiter("\\A").next().contains("申请售后"));
        assertEquals("请选择", readText(apply.findViewById(R.id.customer_service_tv_status)));
        assertEquals("请选择", readText(apply.findViewById(R.id.customer_service_tv_reason)));
        // With all three choices still at "请选择", confirm is refused, and the service choice is
        // asked for first.
        click(apply, R.id.customer_service_tv_confirm);
        assertEquals("请选择您所要申请的服务", toast());
        // Each row opens a bottom list dialog, and pick taps the entry in the newest one, so each
        // open must come right before its pick.
        click(apply, R.id.customer_service_rl_apply);
        pick("仅退款");
        click(apply, R.id.customer_service_rl_status);
        pick("未收到货");
        click(apply, R.id.customer_service_rl_reason);
        pick("卖家发货太慢");
        // 50 is less than the 80 paid, so this is a partial refund.
        type(apply, R.id.customer_service_et_price, "50");
        type(apply, R.id.customer_service_et_remarks, "Please refund part");
        // Confirm was already tapped at the empty-form check, and a second tap within a second
        // would be dropped.
        pastRepeatGuard();
        click(apply, R.id.customer_service_tv_confirm);

        ActivityController<CustomerServiceDetailActivity> shown = nextScreen(CustomerServiceDetailActivity.class);
        CustomerServiceDetailActivity request = shown.get();
        waitFor("request shown", () -> "等待卖家处理".equals(text(request, R.id.service_detail_tv_status)));
        // The after-sale number is made by the server, so it is read from there for the order
        // rather than from the screen.
        String afterSale = AfterRoutes.afterSaleNumber(server, number);
        assertEquals("售后服务单号: " + afterSale + " 仅退款", text(request, R.id.service_detail_tip));
        assertEquals("修改申请", text(request, R.id.service_detail_operation1));
        assertTrue(shows(request, "售后详情"));
        // the request's controls are bars a finger hits
        assertTrue(request.findViewById(R.id.service_detail_tv_contact).getHeight() >= 48 * dp
                && request.findViewById(R.id.service_detail_operation1).getHeight() >= 48 * dp);

        // edit: the form comes back filled in
        click(request, R.id.service_detail_operation1);
        CustomerServiceActivity edit = next(CustomerServiceActivity.class);
        // The edit form loads the old request after it opens, so the saved 50 is awaited before
        // anything is read.
        waitFor("old request", () -> "50.0".equals(text(edit, R.id.customer_service_et_price)));
        assertEquals("卖家发货太慢", readText(edit.findViewById(R.id.customer_service_tv_reason)));
        // switching the service away and back keeps the cargo state the form shows
        click(edit, R.id.customer_service_rl_apply);
        pick("退货退款");
        assertEquals(View.GONE, edit.findViewById(R.id.customer_service_rl_status).getVisibility()); // goods go back: no cargo row
        click(edit, R.id.customer_service_rl_apply);
        pick("仅退款");
        // more than was paid is refused
        type(edit, R.id.customer_service_et_price, "90");
        // Clearing old toasts means toast() stays null until the refusal appears, so the wait
        // below cannot pass on an earlier toast.
        ShadowToast.reset();
        pastRepeatGuard();
        click(edit, R.id.customer_service_tv_confirm);
        waitFor("refused", () -> toast() != null);
        // If the service switch had lost the cargo state, the refusal would be the cargo prompt
        // instead of the over-amount message.
        assertTrue(toast(), !"请选择您的货物状态".equals(toast()));
        assertTrue(!edit.isFinishing());
        // A refused edit opens no screen and keeps the form open.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // 60 is within the 80 paid, so this submit goes through.
        type(edit, R.id.customer_service_et_price, "60");
        pastRepeatGuard();
        click(edit, R.id.customer_service_tv_confirm);
        CustomerServiceDetailActivity edited = next(CustomerServiceDetailActivity.class);
        waitFor("edited request", () -> "等待卖家处理".equals(text(edited, R.id.service_detail_tv_status)));
        fingerHigh(edited.findViewById(R.id.service_detail_rl_factory)); // the seller's row was 19dp

        // the negotiation history, newest first
        click(edited, R.id.service_detail_rl_history);
        ConsultationHistoryActivity history = next(ConsultationHistoryActivity.class);
        RecyclerView talks = history.findViewById(R.id.content_view);
        ConsultationHistoryRvAdapter adapter = (ConsultationHistoryRvAdapter) talks.getAdapter();
        // One entry for the first application and one for the edit.
        waitFor("two entries", () -> adapter.getData() != null && adapter.getData().size() == 2);
        assertTrue(!history.findViewById(R.id.consultation_history_tv_contact).isShown()); // 联系TA, never wired, stood cut at the foot
        // Newest first: entry 0 is the edit at 60 and entry 1 is the first request at 50, both
        // shown with two decimals.
        assertTrue(adapter.getData().get(0).refund_introduction.startsWith("买家修改申请: 仅退款, 退款 ¥60.00"));
        assertTrue(adapter.getData().get(1).refund_introduction.startsWith("买家申请仅退款, 退款 ¥50.00"));
        // The name comes from the buyer's Phone, made as "Shen Qi".
        assertEquals("Shen Qi", adapter.getData().get(1).user_info.user_name);
        // the edited request took the first one's place: back leaves it, not round to the request again
        edited.onBackPressed();
        // The first detail screen is already finishing, so back from the edited one does not land
        // on it.
        assertTrue(request.isFinishing());
    }

    @Test
    public void sellerRefusesThenThePlatformRefunds() {
        int desk = OrderRoutes.addProduct(server, "13000003210", "Fang Desks", "Desk", 120.0);
        // The seller buys the shop membership, since this test then works the Mine tab's seller
        // view.
        Phone seller = new Phone("13000003210", null).buyShopVip();
        Phone buyer = new Phone("13000003211", "Qin Ba");
        String number = shipped(buyer, seller, desk, 1, "120.00");
        // The request is filed over HTTP for the whole 120, so the test starts straight on the
        // seller's side.
        buyer.form("/api/v1/trading/order/create_after_sale", "order_number", number, "refund_reason_id", "2",
                "refund_type", "2", "cargo_state", "2", "refund_amount", "120", "refund_introduction", "Cracked top");
        String afterSale = AfterRoutes.afterSaleNumber(server, number);

        // sellerOpensRequest returns once the detail shows the request waiting for the seller.
        ActivityController<CustomerServiceDetailActivity> shown = sellerOpensRequest("13000003210");
        CustomerServiceDetailActivity request = shown.get();
        assertEquals("拒绝申请", text(request, R.id.service_detail_operation2));
        click(request, R.id.service_detail_operation2);

        SellerRefuseApplyActivity refuse = next(SellerRefuseApplyActivity.class);
        waitFor("refusal form", () -> refuse.findViewById(R.id.refuse_apply_tv_confirm).getVisibility() == View.VISIBLE);
        // Confirm with no reason is refused with a toast.
        click(refuse, R.id.refuse_apply_tv_confirm);
        assertEquals("请选择您的拒绝原因", toast());
        assertTrue(refuse.findViewById(R.id.refuse_apply_tv_confirm).getHeight() >= 48 * refuse.getResources().getDisplayMetrics().density);
        assertTrue(shows(refuse, "拒绝退款"));
        assertEquals("请选择", readText(refuse.findViewById(R.id.refuse_apply_tv_reason)));
        click(refuse, R.id.refuse_apply_rl_reason);
        pick("商品没有问题");
        assertEquals("商品没有问题", readText(refuse.findViewById(R.id.refuse_apply_tv_reason)));
        // The confirm button was tapped just above, so the guard must pass first.
        pastRepeatGuard();
        click(refuse, R.id.refuse_apply_tv_confirm);
        waitFor("refused", () -> "拒绝卖家申请成功".equals(toast()) && refuse.isFinishing());

        // The detail reloads on resume, so coming back to it is what shows the refusal.
        backTo(shown);
        waitFor("refused request", () -> "卖家已拒绝".equals(text(request, R.id.service_detail_tv_status)));
        // the platform is asked in; its staff then decide for a refund
        click(request, R.id.service_detail_operation3);
        waitFor("platform asked", () -> "申请成功，您可以联系我们加快处理进度".equals(toast()));
        // Asking the platform in also starts a dial intent, which is taken off the
        // started-activity queue here.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        backTo(shown);
        waitFor("under arbitration", () -> "平台介入中".equals(text(request, R.id.service_detail_tv_status)));
        // Once the platform decides for the buyer on the server, the next resume should show the
        // full refund.
        AfterRoutes.arbitrate(server, afterSale, true);
        backTo(shown);
        waitFor("refunded", () -> "退款成功".equals(text(request, R.id.service_detail_tv_status)));
        assertEquals(View.VISIBLE, request.findViewById(R.id.service_detail_ll_success).getVisibility());
        // The refunded sum is the whole 120 that was paid.
        assertEquals("¥ 120.00", text(request, R.id.service_detail_tv_success_price));
    }

    @Test
    public void sellerAcceptsTheRefund() {
        int rug = OrderRoutes.addProduct(server, "13000003230", "Wen Rugs", "Rug", 30.0);
        Phone seller = new Phone("13000003230", null).buyShopVip();
        Phone buyer = new Phone("13000003231", "Wen Shi");
        // This order is paid but never shipped, unlike the other two.
        String number = order(buyer, seller, rug, 1);
        pay(buyer, number, "30.00");
        // The request asks for the full 30 paid.
        buyer.form("/api/v1/trading/order/create_after_sale", "order_number", number, "refund_reason_id", "3",
                "refund_type", "1", "cargo_state", "1", "refund_amount", "30", "refund_introduction", "Too slow");

        CustomerServiceDetailActivity request = sellerOpensRequest("13000003230").get();
        assertEquals("同意申请", text(request, R.id.service_detail_operation1));
        click(request, R.id.service_detail_operation1);
        // Agreeing needs a confirmation dialog before the refund goes through.
        confirmDialog();
        waitFor("refunded", () -> "退款成功".equals(text(request, R.id.service_detail_tv_status)));
        assertEquals("通过买家售后申请", toast());
        assertEquals("¥ 30.00", text(request, R.id.service_detail_tv_success_price));
        // Identity 0 reads the buyer's side of the order, which the accepted refund closes.
        assertEquals("交易关闭", state(buyer, number, 0));
    }

    /** The confirm buttons ignore a second tap within a second (RepeatGuard). */
    private static void pastRepeatGuard() {
        try {
            // 1100 ms is one second plus a 100 ms margin, so the next tap lands outside the
            // guard's window.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // An interrupted wait fails the test, so a guarded tap is never made too early.
            throw new AssertionError(e);
        }
    }

    /** The order's state text for one side, as its detail shows it. */
    private static String state(Phone phone, String number, int identity) {
        // The detail is a GET with an empty body, sent with this phone's token, and identity picks
        // whose view of the order is read.
        JsonObject detail = send("GET", "/api/v1/trading/order/detail?order_number=" + number + "&identity=" + identity,
                "", null, phone.token).getAsJsonObject();
        // Only state.state_text is returned, the text the detail screen shows.
        return detail.getAsJsonObject("state").get("state_text").getAsString();
    }
}
