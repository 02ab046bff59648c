/*
 * Both tests ship and receive an order over HTTP, then work the app's review screens. In the
 * buyer's test, reviewForm is called twice: once for the first review and once, after that is
 * saved, for the addition. The test then reads both back from the order detail. In the seller's
 * test, the buyer's review is posted over HTTP with the body built by review(). The seller then
 * replies in the app and checks that the reply box closes. NATIVE graphics mode draws text at its
 * real height, so the finger-high checks measure real sizes.
 */
package com.norvarel.lansarex.aftersale;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.OrderCommentDetailActivity;
import com.norvarel.lansarex.ui.activity.deal.order_detail.OrderDetailActivity;
import com.norvarel.lansarex.ui.activity.transaction.ProCommentListActivity;
import com.norvarel.lansarex.ui.activity.transaction.ProOrderCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.OrderRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The buyer reviews a received order's product and adds to the review; the seller replies. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest extends AfterDriver {

    /** From the newest order's row, the review form of its first product, whose button shows this text. */
    private static ProOrderCommentActivity reviewForm(RecyclerView orders, String button) {
        // A received or reviewed order's first button opens its product list, where each product
        // has its own review button.
        tap(row(orders, 0).findViewById(R.id.item_trade_info_operation1));
        ProCommentListActivity products = next(ProCommentListActivity.class);
        RecyclerView list = products.findViewById(R.id.content_view);
        // The product list loads after it opens, so the helper waits until row 0's button shows
        // the expected text.
        waitFor("the product's " + button, () -> shows(list, 0, R.id.item_pro_comment_operation, button));
        fingerHigh(row(list, 0).findViewById(R.id.item_pro_comment_operation)); // it was a 21dp word
        tap(row(list, 0).findViewById(R.id.item_pro_comment_operation));
        ProOrderCommentActivity form = next(ProOrderCommentActivity.class);
        // The form is ready once its confirm button shows.
        waitFor("the form", () -> form.findViewById(R.id.order_comment_tv_confirm).getVisibility() == View.VISIBLE);
        return form;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: 评论 / 追加评论 a finger high
    public void buyerReviewsThenAddsToTheReview() {
        int lamp = OrderRoutes.addProduct(server, "13000003100", "Gao Lamps", "Desk lamp", 30.0);
        Phone seller = new Phone("13000003100", null);
        Phone buyer = new Phone("13000003101", "Zhou Yi");
        // Two lamps at 30.0 come to 60, so "60.00" pays in full.
        String number = shipped(buyer, seller, lamp, 2, "60.00");
        // Only a received order offers a review, so receipt is confirmed over HTTP first.
        receive(buyer, number);

        MainActivityTemp main = loginFromMine("13000003101", null);
        mineTab(main);
        RecyclerView list = tradeList(main);
        waitFor("the received order", () -> shows(list, 0, R.id.item_trade_info_operation1, "评价"));
        // The first visit must show the plain review button, not the one for adding to a review.
        ProOrderCommentActivity review = reviewForm(list, "评论");
        assertEquals(number, text(review, R.id.order_info_id));
        assertTrue(shows(review, "订单号"));
        // 确定 is a bar a finger hits, and the anonymous toggle says what it is
        assertTrue(review.findViewById(R.id.order_comment_tv_confirm).getHeight() >= 48 * review.getResources().getDisplayMetrics().density);
        // The anonymous toggle needs both its label and a drawn icon.
        assertTrue(shows(review, "匿名评价") && ((ImageView) review.findViewById(R.id.order_comment_iv_anonymous)).getDrawable() != null);
        // the app asks for stars and both tags first
        click(review, R.id.order_comment_tv_confirm);
        // Confirm with nothing filled in asks for stars first.
        assertEquals("请您给卖家评星星", toast());
        ((RatingBar) review.findViewById(R.id.order_comment_ratingBar)).setRating(4);
        RecyclerView materials = review.findViewById(R.id.order_comment_material_list);
        RecyclerView work = review.findViewById(R.id.order_comment_work_list);
        tap(row(materials, 0).findViewById(R.id.item_comment_tv_option));
        // the picked tag's word stands out from its background
        TextView picked = row(materials, 0).findViewById(R.id.item_comment_tv_option);
        // The picked tag's text color must differ from its background fill, or the word would not
        // show.
        assertNotEquals(picked.getCurrentTextColor(), ((GradientDrawable) picked.getBackground()).getColor().getDefaultColor());
        // With stars and a material tag set, the missing workmanship tag is asked for next.
        click(review, R.id.order_comment_tv_confirm);
        assertEquals("请您对做工进行评价", toast());
        // Any workmanship tag will do, and the second one is picked here.
        tap(row(work, 1).findViewById(R.id.item_comment_tv_option));
        type(review, R.id.order_comment_et_remarks, "Bright and solid");
        click(review, R.id.order_comment_tv_confirm);
        // Success both toasts and closes the form.
        waitFor("reviewed", () -> "评价成功".equals(toast()) && review.isFinishing());

        // the order list row follows the review
        waitFor("row updated", () -> shows(list, 0, R.id.item_trade_info_tv_status_tip, "已评价"));
        // The same product's button now offers an addition to the review.
        ProOrderCommentActivity addition = reviewForm(list, "追加评论");
        assertEquals("追加评价", text(addition, R.id.order_comment_tv_title));
        type(addition, R.id.order_comment_et_remarks, "Still fine after a month");
        click(addition, R.id.order_comment_tv_confirm);
        waitFor("added", () -> "评价成功".equals(toast()) && addition.isFinishing());

        // the order's reviews, from its detail
        tap(row(list, 0).findViewById(R.id.item_trade_info_cv_content));
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        // every product has its addition: the one button left shows the reviews
        waitFor("detail", () -> "查看我的评价".equals(text(detail, R.id.btn1)) && detail.findViewById(R.id.btn1).getVisibility() == View.VISIBLE);
        // Only one button is left, so the second is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.btn2).getVisibility());
        click(detail, R.id.btn1);
        OrderCommentDetailActivity comments = next(OrderCommentDetailActivity.class);
        RecyclerView done = comments.findViewById(R.id.listview1);
        // One product means one review row.
        waitFor("the review", () -> rowCount(done) == 1);
        assertEquals("Bright and solid", rowText(done, 0, R.id.tv_content));
        // The addition is shown under the review with the buyer's follow-up prefix.
        assertEquals("买家追评：Still fine after a month", rowText(done, 0, R.id.tv_chase));
        assertEquals(View.GONE, row(done, 0).findViewById(R.id.rl_reply).getVisibility());
        // Without a reply, the reply row and its time stay hidden.
        assertFalse("no reply, yet a reply time", row(done, 0).findViewById(R.id.tv_replydate).isShown());
        // the seller's reply box is not the buyer's
        assertFalse(comments.findViewById(R.id.btn_publish).isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: 回复 a finger high
    public void sellerRepliesToTheReview() {
        int chair = OrderRoutes.addProduct(server, "13000003110", "Tan Chairs", "Chair", 45.0);
        Phone seller = new Phone("13000003110", null).buyShopVip();
        Phone buyer = new Phone("13000003111", "Lu Er");
        String number = shipped(buyer, seller, chair, 1, "45.00");
        receive(buyer, number);
        // The buyer's 5-star review is posted over HTTP, so the seller finds the order already
        // reviewed.
        buyer.json("/api/v1/comments/buyer_create_comment", review(number, chair, 5, "Comfortable"));

        MainActivityTemp main = loginFromMine("13000003110", null);
        // The seller's trade list shows only in seller mode.
        sellerMode(main);
        RecyclerView list = tradeList(main);
        waitFor("the reviewed order", () -> shows(list, 0, R.id.item_trade_info_tv_status_tip, "买家已评价"));
        // In the seller's view, the row's first button opens the order detail, and there the
        // second button shows the reviews.
        tap(row(list, 0).findViewById(R.id.item_trade_info_operation1));
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        waitFor("detail", () -> "查看买家评论".equals(text(detail, R.id.btn2)) && detail.findViewById(R.id.btn2).getVisibility() == View.VISIBLE);
        click(detail, R.id.btn2);

        OrderCommentDetailActivity comments = next(OrderCommentDetailActivity.class);
        RecyclerView done = comments.findViewById(R.id.listview1);
        waitFor("the review", () -> rowCount(done) == 1);
        assertEquals("Comfortable", rowText(done, 0, R.id.tv_content));
        assertEquals(View.VISIBLE, row(done, 0).findViewById(R.id.rl_comment).getVisibility());
        fingerHigh(row(done, 0).findViewById(R.id.tv_comment)); // 回复 was a 21dp word
        // Tapping reply opens the reply box.
        tap(row(done, 0).findViewById(R.id.tv_comment));
        click(comments, R.id.btn_publish);
        // An empty reply is refused with a toast.
        assertEquals("请输入回复的评论", toast());
        type(comments, R.id.et_comment, "Thank you");
        click(comments, R.id.btn_publish);
        // The list reloads after the reply, so the wait requires the same single row with its
        // reply shown.
        waitFor("reply shown", () -> rowCount(done) == 1 && row(done, 0).findViewById(R.id.rl_reply).getVisibility() == View.VISIBLE);
        assertEquals("商家回复：Thank you", rowText(done, 0, R.id.tv_reply));
        assertTrue("the reply's time", row(done, 0).findViewById(R.id.tv_replydate).isShown() && !rowText(done, 0, R.id.tv_replydate).isEmpty());
        // Once a reply is posted, the row no longer offers a reply button.
        assertEquals(View.GONE, row(done, 0).findViewById(R.id.rl_comment).getVisibility());
        // the reply box closes with its text
        assertFalse(comments.findViewById(R.id.et_comment).isShown());
    }

    /**
     * Builds the body of the buyer's review call for one product, with both tags set to id 1. The
     * product id is sent as a string, and identity is 0, the same value state() uses for the
     * buyer's side.
     */
    public static JsonObject review(String number, int product, int stars, String text) {
        JsonObject tags = new JsonObject();
        tags.addProperty("materials", 1);
        tags.addProperty("workmanship", 1);
        JsonObject item = new JsonObject();
        item.addProperty("buyer_comment_remark", text);
        item.addProperty("buyer_comment_star_level", stars);
        item.add("buyer_comment_tags", tags);
        item.addProperty("product_id", "" + product);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject d = new JsonObject();
        d.addProperty("order_number", number);
        d.addProperty("identity", 0);
        d.add("order_comments_product_list", items);
        return d;
    }
}
