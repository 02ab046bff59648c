/*
 * Drives the logged-in app with AppDriver helpers and with helpers borrowed from ChatTest and
 * ContactsTest. The first test is one long story in which every step depends on the one before: a
 * second account is created and logged out, added to the fake phone book, matched and chatted with
 * by the first account, found through search, deleted as a friend and written to again. search()
 * reopens the messages tab's search screen for each query and returns it, and the caller must
 * finish it. The second test writes messages straight into the IM SDK's local store while the
 * DropManager's touch flag is off, to check that the conversation list holds an update back until
 * the next change.
 */
package com.norvarel.lansarex.im;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.account.AppDriver;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.LocalContactsActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.SearchContactsActivity2;
import com.norvarel.lansarex.yxim.session.activity.HhjP2PMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.norvarel.lansarex.im.ChatTest.addressBook;
import static com.norvarel.lansarex.im.ChatTest.firstVisit;
import static com.norvarel.lansarex.im.ChatTest.grantChatPermissions;
import static com.norvarel.lansarex.im.ChatTest.layout;
import static com.norvarel.lansarex.im.ChatTest.phoneBook;
import static com.norvarel.lansarex.im.ContactsTest.tapInRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules a chat rests on: a message with a risky word brings the platform's safety
 * prompt; the messages tab's search finds friends and chat records; after the friend is deleted
 * from the address book, a message to them stays on this side with a "not friends" notice.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppDriver {

    /**
     * The prompt is compared as an exact string, so any change to its wording makes the wait time
     * out.
     */
    private static final String SAFETY = "平台提示：请勿脱离平台私下转账或提供验证码，谨防诈骗，保障自身财产安全";

    /**
     * Returns the search screen with its query sent; friend results show in listview1 and chat
     * records in listview2, and both arrive later, so callers wait on them.
     */
    static SearchContactsActivity2 search(MainActivityTemp main, String keyword) {
        // The news tab is selected first so that the search view clicked next is the one on the
        // visible tab.
        click(main, R.id.main_rb_news);
        click(main, R.id.fragment_news_search);
        searchBar(main.findViewById(R.id.fragment_news_search));
        SearchContactsActivity2 search = next(SearchContactsActivity2.class);
        type(search, R.id.search_et_input, keyword);
        click(search, R.id.search_tv_button);
        return search;
    }

    /** A search bar (the messages tab's, the address book's) reads 搜索 across its width, a tap high. */
    static void searchBar(View bar) {
        // The bar must show 搜索 in a child that is as wide as the bar itself, and the bar must be
        // at least 48dp high, which is 144 px at a density of 3.
        View word = firstViewShowing(bar, "搜索");
        assertTrue("搜索 bar", word != null && word.getWidth() == bar.getWidth()
                && bar.getHeight() >= 48 * bar.getResources().getDisplayMetrics().density);
    }

    @Test
    public void safetyPromptSearchAndChatAfterFriendDeleted() {
        // The second account must exist on the server before the first account can find it among
        // its matched contacts; logging out frees the app for the first account's login.
        logOut(loginFromMine("13300000042", "Bai Bing"));
        // The phone-book entry carries the second account's number, so the contact match can find
        // that account.
        phoneBook(new String[]{"老白", "13300000042"});
        grantChatPermissions();
        MainActivityTemp main = loginFromMine("13300000041", "An Ai");
        ContactActivity book = addressBook(main);
        LocalContactsActivity local = firstVisit(book);
        View root = local.findViewById(android.R.id.content);
        // Each poll lays out the screen so that rows added after the server's match are measured
        // before shows() looks for them.
        waitFor("contacts matched", () -> {
            layout(local);
            return shows(root, "Bai Bing");
        });
        tapInRow(root, "Bai Bing", "联系TA");
        HhjP2PMessageActivity chat = next(HhjP2PMessageActivity.class);
        RecyclerView messages = chat.findViewById(R.id.messageListView);
        settle(); // the safety words arrive with the chat
        type(chat, R.id.editTextMessage, "请先转账定金");
        click(chat, R.id.buttonSendMessage);
        waitFor("safety prompt", () -> shows(messages, SAFETY));
        // Two rows: the sent message and the safety prompt that follows it.
        assertEquals(2, rowCount(messages));
        local.finish();
        book.finish();

        // search: the friend by name, the chat by its words
        SearchContactsActivity2 byName = search(main, "Bai");
        View nameResults = byName.findViewById(R.id.listview1);
        waitFor("friend found", () -> shows(nameResults, "Bai Bing"));
        byName.finish();
        SearchContactsActivity2 byWords = search(main, "定金");
        View chatResults = byWords.findViewById(R.id.listview2);
        waitFor("chat found", () -> shows(chatResults, "请先转账定金"));
        tapText(chatResults, "请先转账定金");
        next(HhjP2PMessageActivity.class).finish();
        byWords.finish();

        // the friend is deleted from the address book
        ContactActivity book2 = addressBook(main);
        ExpandableListView groups = book2.findViewById(R.id.contacts_elv_list);
        waitFor("friend listed", () -> {
            // Until the contacts load, the adapter can be null or have no groups; returning false
            // keeps polling instead of expanding a group that isn't there.
            if (groups.getExpandableListAdapter() == null || groups.getExpandableListAdapter().getGroupCount() == 0) {
                return false;
            }
            groups.expandGroup(0);
            layout(book2);
            return shows(groups, "Bai Bing");
        });
        View row = firstViewShowing(groups, "Bai Bing");
        // Climbs from the matching text view up to the list's direct child, because the long press
        // is made on that row.
        while (!(row.getParent() instanceof ExpandableListView)) {
            row = (View) row.getParent();
        }
        longTap(row);
        confirmDialog();
        waitFor("deleted", () -> "成功删除好友".equals(toast()));
        book2.finish();
        SearchContactsActivity2 again = search(main, "Bai");
        // Nothing positive appears that could be waited for, so the looper is settled once and the
        // absence is asserted afterwards.
        settle();
        assertFalse(shows(again.findViewById(R.id.listview1), "Bai Bing"));
        again.finish();

        // a message to the former friend stays here, with a notice
        SearchContactsActivity2 words = search(main, "定金");
        View results = words.findViewById(R.id.listview2);
        waitFor("chat found", () -> shows(results, "请先转账定金"));
        tapText(results, "请先转账定金");
        HhjP2PMessageActivity chat2 = next(HhjP2PMessageActivity.class);
        RecyclerView messages2 = chat2.findViewById(R.id.messageListView);
        // The reopened chat loads its history: the earlier message and its safety prompt.
        waitFor("chat loaded", () -> rowCount(messages2) == 2);
        type(chat2, R.id.editTextMessage, "在吗");
        click(chat2, R.id.buttonSendMessage);
        // The notice is matched with its spaces on both sides, exactly as the list shows it.
        waitFor("not friends notice", () -> shows(messages2, " 当前不是好友关系 "));
        // The new message must not appear in the list; only the notice does.
        assertFalse(shows(messages2, "在吗"));
    }

    @Test
    public void chatChangedWhileBadgeHeldShowsOnNextChange() {
        MainActivityTemp main = loginFromMine("13300000043", "Cao Cao");
        click(main, R.id.main_rb_news);
        settle();
        View news = main.findViewById(android.R.id.content);
        // a message comes while an unread badge is held down: the list keeps still
        DropManager.getInstance().setTouchable(false);
        // Saving with notify set to true stores the message locally and tells observers, as an
        // incoming message would, without going through any server.
        NIMClient.getService(MsgService.class).saveMessageToLocal(MessageBuilder.createTextMessage("13300000044", SessionTypeEnum.P2P, "样品到了吗"), true);
        settle();
        DropManager.getInstance().setTouchable(true);
        layout(main);
        // Turning the flag back on does not refresh the list by itself, so the held message is
        // still missing.
        assertFalse(shows(news, "样品到了吗"));
        // the next change, once let go, brings the held one too
        NIMClient.getService(MsgService.class).saveMessageToLocal(MessageBuilder.createTextMessage("13300000045", SessionTypeEnum.P2P, "在吗"), true);
        // The next change refreshes the list, and the message held earlier comes in along with the
        // new one.
        waitFor("both chats", () -> {
            layout(main);
            return shows(news, "在吗") && shows(news, "样品到了吗");
        });
    }
}
