/*
 * Runs three end-to-end card scenarios on one simulated app. In each, a receiver account is
 * registered first and a second user sends them a card-type chat message from a borrow-sale
 * product page or from a promotion page. The sender is then logged out and the receiver logs in,
 * so the card is checked from the receiving side. The checks cover the attachment class the
 * receiver's message list rebuilt, or the product id that tapping the card opens. Phone book,
 * permission, layout and friendship helpers come from ChatTest and ContactsTest.
 */
package com.norvarel.lansarex.im;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.borrow.BorrowDriver;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.BorrowSaleDetailActivity;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.yxim.session.activity.HhjP2PMessageActivity;
import com.norvarel.lansarex.yxim.session.extension.BorrowDetailAttachment;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.HomeRoutes;

import static com.norvarel.lansarex.im.ChatTest.chatFromMessagesTab;
import static com.norvarel.lansarex.im.ChatTest.grantChatPermissions;
import static com.norvarel.lansarex.im.ChatTest.layout;
import static com.norvarel.lansarex.im.ChatTest.phoneBook;
import static com.norvarel.lansarex.im.ContactsTest.befriendFromPhoneBook;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's cards: a borrow-sale product shared to a friend from its page arrives in the
 * friend's chat as a product card (the attachment parser and its view holder registered at start).
 */
@RunWith(RobolectricTestRunner.class)
public class CardTest extends BorrowDriver {

    @Test
    public void productCardSharedToFriend() {
        // The receiver is registered and logged out first, so their account exists when the sender
        // later matches the phone book against registered users.
        logOut(loginFromMine("13300000052", "Bai Bing"));
        // This single phone-book row carries the receiver's number, which is what lets
        // befriendFromPhoneBook find them and offer the contact button.
        phoneBook(new String[]{"老白", "13300000052"});
        grantChatPermissions();
        MainActivityTemp main = loginFromMine("13300000051", "An Ai");
        befriendFromPhoneBook(main, "Bai Bing");

        JiangpinMainActivity jiangpin = openJiangpin(main);
        BorrowSaleDetailActivity detail = productDetail(jiangpin, "紫砂茶壶", "168.00");
        // The share entry is behind a popup menu, and the share dialog comes after it. Both are
        // fetched as the latest popup and dialog shown, so nothing else may open one in between.
        click(detail, R.id.tv_point);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(menu.getContentView().findViewById(R.id.popup_share));
        Dialog share = ShadowDialog.getLatestDialog();
        tapText(share.getWindow().getDecorView(), "优品汇好友");

        ContactActivity pick = next(ContactActivity.class);
        ExpandableListView groups = pick.findViewById(R.id.contacts_elv_list);
        waitFor("friends", () -> {
            // While friends are still loading, the adapter can be null or have no groups.
            // Returning false here avoids calling expandGroup on a group that does not exist yet.
            if (groups.getExpandableListAdapter() == null || groups.getExpandableListAdapter().getGroupCount() == 0) {
                return false;
            }
            // Expanding the group and laying the screen out are redone on every check, so that
            // child rows exist as views before their text is searched.
            groups.expandGroup(0);
            layout(pick);
            return shows(groups, "Bai Bing");
        });
        View row = firstViewShowing(groups, "Bai Bing");
        // Climbs from the matching text view to the row that is a direct child of the list, so the
        // tap reaches the list's own row click handling.
        while (!(row.getParent() instanceof ExpandableListView)) {
            row = (View) row.getParent();
        }
        tap(row);
        // the confirm is at least 300dp wide, so the shared product reads whole (it shrank to 136dp, showing [借卖产品])
        waitFor("share confirm", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_tv_content) != null);
        settle();
        TextView item = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_tv_content);
        // Compares pixels with dp scaled by density. At density 2.0, for example, the dialog
        // content's grandparent must be at least 600 px wide.
        assertTrue("the confirm is narrow", ((View) item.getParent().getParent()).getWidth() >= 300 * pick.getResources().getDisplayMetrics().density);
        confirmDialog();
        HhjP2PMessageActivity chat = next(HhjP2PMessageActivity.class);
        RecyclerView messages = chat.findViewById(R.id.messageListView);
        // Exactly one row, because the card is the only message in this newly opened chat.
        waitFor("card shown", () -> rowCount(messages) == 1);

        logOut(main);
        MainActivityTemp mainB = loginFromMine("13300000052", null);
        HhjP2PMessageActivity chatB = chatFromMessagesTab(mainB, "An Ai");
        RecyclerView messagesB = chatB.findViewById(R.id.messageListView);
        waitFor("card received", () -> {
            layout(chatB);
            return shows(messagesB, "紫砂茶壶");
        });
        // Checks the attachment class rather than only the shown text. This proves the receiver
        // rebuilt the message as a BorrowDetailAttachment, not as plain text.
        assertTrue(((MsgAdapter) messagesB.getAdapter()).getItem(0).getAttachment() instanceof BorrowDetailAttachment);
    }

    /** A promotion's "contact" button (behind the certificate) sends its poster the promotion as a card. */
    @Test
    public void promotionCardFromItsContactButton() {
        logOut(loginFromMine("13300000054", "Chen Si"));
        // addPost returns the new promotion's id, which the detail screen is opened with directly
        // below.
        int post = HomeRoutes.addPost(server, "13300000054", "柚木餐椅现货", "广州", 1, 1, "工厂", 1, new byte[]{1});
        // the reader's real-name authentication, submitted from another phone and passed by the platform
        com.google.gson.JsonObject auth = new com.google.gson.JsonObject();
        com.google.gson.JsonArray images = new com.google.gson.JsonArray();
        images.add("id.jpg");
        auth.addProperty("real_name", "陈三");
        auth.addProperty("identity_card_number", "110101199003071234");
        auth.add("identity_card_images", images);
        new Phone("13300000053", "Chen San").json("/api/v1/trading/buyer/user_authenticate", auth);
        // Approval is applied on the server before this user logs in, so the detail screen reached
        // below sees an authenticated reader.
        server.approve("13300000053");
        grantChatPermissions();
        MainActivityTemp main = loginFromMine("13300000053", null);

        com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity.startWithId(main, post);
        com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity detail =
                next(com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity.class);
        waitFor("promotion", () -> text(detail, R.id.tv_title).endsWith("柚木餐椅现货"));
        click(detail, R.id.item_extend_ll_contact);
        HhjP2PMessageActivity sent = next(HhjP2PMessageActivity.class);
        // The chat opened by the contact button is addressed to the poster's account, carried as
        // the intent extra "account".
        org.junit.Assert.assertEquals("13300000054", sent.getIntent().getStringExtra("account"));
        settle();
        // Both screens are finished before logging out, so they do not linger beneath the poster's
        // session.
        sent.finish();
        detail.finish();
        logOut(main);

        MainActivityTemp poster = loginFromMine("13300000054", null);
        HhjP2PMessageActivity chat = chatFromMessagesTab(poster, "Chen San");
        RecyclerView messages = chat.findViewById(R.id.messageListView);
        waitFor("card received", () -> {
            layout(chat);
            // Every item is scanned rather than just the first, because the poster's chat may hold
            // other messages. Any RecommendAttachment ends the wait.
            for (int i = 0; i < messages.getAdapter().getItemCount(); i++) {
                if (((MsgAdapter) messages.getAdapter()).getItem(i).getAttachment()
                        instanceof com.norvarel.lansarex.yxim.session.extension.RecommendAttachment) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A product's promotion goes as a product card, and a tap on it opens the product named in its link. */
    @Test
    public void productCardOpensTheProductOfItsLink() {
        logOut(loginFromMine("13300000056", "Du Wu"));
        int post = HomeRoutes.addPost(server, "13300000056", "橡木书柜现货", "广州", 1, 1, "工厂", 1, new byte[]{1});
        // the link goes on past the id (…product_id=7&shop_id=…); before, the whole rest was read as the id
        HomeRoutes.linkProduct(server, post, 7);
        certifiedBuyer("13300000055", "Du Liu");
        grantChatPermissions();
        MainActivityTemp main = loginFromMine("13300000055", null);

        com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity.startWithId(main, post);
        com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity detail =
                next(com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity.class);
        waitFor("promotion", () -> text(detail, R.id.tv_title).endsWith("橡木书柜现货"));
        click(detail, R.id.item_extend_ll_contact);
        HhjP2PMessageActivity chat = next(HhjP2PMessageActivity.class);
        RecyclerView messages = chat.findViewById(R.id.messageListView);
        waitFor("card shown", () -> {
            layout(chat);
            // The expected text is the promotion's title followed by the "工厂" value passed to
            // addPost, each ending with '#'.
            return shows(messages, "橡木书柜现货#工厂#");
        });
        View card = firstViewShowing(messages, "橡木书柜现货#工厂#");
        // Walks up to the card's container with id rl_product, which must be an ancestor of the
        // text, and taps it rather than the text itself.
        while (card.getId() != R.id.rl_product) {
            card = (View) card.getParent();
        }
        tap(card);
        ProductDetailActivity product = next(ProductDetailActivity.class);
        // The product screen reads its product id as the int "pId" inside the "value" bundle, so 7
        // must arrive there as a whole number.
        org.junit.Assert.assertEquals(7, product.getIntent().getBundleExtra("value").getInt("pId"));
    }
}
