/*
 * Drives one buyer through the review cycle of a received shipment and checks where that review
 * then appears. A pick-up order is placed, shipped on the test server and confirmed as received.
 * It is then reviewed with a rating, one option from each of two lists and a remark, and the
 * review gets an addition. Two helpers carry each step: shipments reopens the order list and waits
 * for a button, and reviewForm goes from an order's button through its line list to the first
 * line's form. The review is finally read back from the order's review detail and from the
 * product's page and review list.
 */
package com.norvarel.lansarex.warehouse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.borrow.BorrowDriver;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.BorrowSaleDetailActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowOrderCommentDetailActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowSaleOrderListActivity;
import com.norvarel.lansarex.ui.activity.transaction.ProCommentListActivity;
import com.norvarel.lansarex.ui.activity.transaction.ProOrderCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BorrowRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The buyer reviews a received shipment from its row and adds to the review; the product's 评价 lists it. */
@RunWith(RobolectricTestRunner.class)
public class ShipmentReviewTest extends BorrowDriver {

    @Test
    public void receivedShipmentIsReviewedAndListedUnderTheProduct() throws Exception {
        JiangpinMainActivity jiangpin = openJiangpin(loginFromMine("13100080101", "Review One"));
        // a pick-up shipment, shipped by the platform's warehouse and received
        String number = ShipmentReceiptTest.placePickUp(jiangpin);
        BorrowRoutes.ship(server, number, "顺丰速运", "SF1310008101");
        View orders = shipments(jiangpin, "确认收货");
        tapText(orders, "确认收货");
        confirmDialog();
        // Once received, the order counts under 已完成 and offers 买家点评; 查看评价 must not show until a
        // review exists.
        waitFor("received: its review is offered", () -> shows(orders, "已完成 (1)") && shows(orders, "买家点评"));
        assertFalse(shows(orders, "查看评价"));

        // 买家点评: the line's review
        ProOrderCommentActivity review = reviewForm(orders, "买家点评", "评论");
        ((RatingBar) review.findViewById(R.id.order_comment_ratingBar)).setRating(5);
        // Taps the first option of the material list and of the work list, one pick from each,
        // before the remark is typed.
        tap(row(review.findViewById(R.id.order_comment_material_list), 0).findViewById(R.id.item_comment_tv_option));
        tap(row(review.findViewById(R.id.order_comment_work_list), 0).findViewById(R.id.item_comment_tv_option));
        type(review, R.id.order_comment_et_remarks, "壶身光润");
        click(review, R.id.order_comment_tv_confirm);
        // The step ends only when both hold: the success toast has appeared and the form has
        // closed itself.
        waitFor("reviewed", () -> "评价成功".equals(toast()) && review.isFinishing());

        // the order now offers the addition and the reviews; the addition asks for its words
        ProOrderCommentActivity addition = reviewForm(shipments(jiangpin, "查看评价"), "追加评价", "追加评论");
        // The same form class serves the review and its addition, so the title is what tells them
        // apart.
        assertEquals("追加评价", text(addition, R.id.order_comment_tv_title));
        // Confirming with an empty remark is refused by a toast. The form must stay open, because
        // the later wait expects this same form to finish.
        click(addition, R.id.order_comment_tv_confirm);
        assertEquals("请输入评论内容完成追评", toast());
        type(addition, R.id.order_comment_et_remarks, "用了一月仍好");
        click(addition, R.id.order_comment_tv_confirm);
        waitFor("added", () -> "追加评价成功".equals(toast()) && addition.isFinishing());

        // 查看评价: the review with its addition
        View reviewed = shipments(jiangpin, "查看评价");
        // With both the review and its addition written, neither entry button is left on the
        // order; only 查看评价 remains.
        assertFalse(shows(reviewed, "追加评价") || shows(reviewed, "买家点评"));
        tapText(reviewed, "查看评价");
        RecyclerView done = next(BorrowOrderCommentDetailActivity.class).findViewById(R.id.listview1);
        // A single row is expected, so the addition must come back inside the review's row rather
        // than as a row of its own.
        waitFor("the review", () -> rowCount(done) == 1);
        assertEquals("200ml 紫砂茶壶", rowText(done, 0, R.id.tv_name));
        assertEquals("壶身光润", rowText(done, 0, R.id.tv_content));
        // The addition is shown in the review's row behind the 买家追评： prefix.
        assertEquals("买家追评：用了一月仍好", rowText(done, 0, R.id.tv_chase));

        // the product's 评价: its page shows the review, its list the review with the addition
        jiangpin.selectTab(0);
        // Opens the product whose page shows the review's remark. The nickname shown there is the
        // one given at login.
        BorrowSaleDetailActivity product = productDetail(jiangpin, "紫砂茶壶", "壶身光润");
        assertEquals("Review One", text(product, R.id.tv_nickname));
        click(product, R.id.ll_comment);
        waitFor("the product's reviews", () -> shows(product, "追加评论: 用了一月仍好") && shows(product, "200ml"));
        // The review list has no scores, so the tag1 rows in its fragment must stay hidden.
        assertFalse("the list has no scores, yet shows their empty rows", product.findViewById(R.id.rl_fragment).findViewById(R.id.tag1).isShown());
    }

    /** 我的发货单, once a row offers this button. */
    private static View shipments(JiangpinMainActivity jiangpin, String button) {
        // Each call pushes a fresh order list. The returned root is used only after some row shows
        // the button the caller will tap.
        click(jiangpin, R.id.cloud_warehouse_rl_all_order);
        View root = next(BorrowSaleOrderListActivity.class).getWindow().getDecorView();
        waitFor(button, () -> shows(root, button));
        return root;
    }

    /** The order's button -> its lines -> the first line's form, whose button reads this. */
    private static ProOrderCommentActivity reviewForm(View orders, String button, String lineButton) {
        tapText(orders, button);
        RecyclerView lines = next(ProCommentListActivity.class).findViewById(R.id.content_view);
        // Row 0 is checked for null before rowText reads it, so the wait keeps polling while the
        // list is still empty.
        waitFor(lineButton, () -> row(lines, 0) != null && lineButton.equals(rowText(lines, 0, R.id.item_pro_comment_operation)));
        assertEquals("200ml 紫砂茶壶", rowText(lines, 0, R.id.item_pro_comment_name));
        tap(row(lines, 0).findViewById(R.id.item_pro_comment_operation));
        ProOrderCommentActivity form = next(ProOrderCommentActivity.class);
        // The form is read only once its confirm button is visible.
        waitFor("the form", () -> form.findViewById(R.id.order_comment_tv_confirm).getVisibility() == View.VISIBLE);
        assertEquals("200ml 紫砂茶壶", text(form, R.id.order_comment_pro_name));
        return form;
    }
}
