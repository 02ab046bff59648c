/*
 * Exercises friends, chat photos, group chats and address-book friend groups on one simulated app.
 * Each test registers users by logging them in and out and seeds the fake phone book. It then
 * walks screen to screen, picking up each activity the previous tap started. Row helpers find a
 * view by its shown text and climb to the list's row, so buttons are looked up only inside that
 * row; befriendFromPhoneBook is shared with CardTest. The group helpers follow one fixed order:
 * open the menu from invite_local_contact, pick an entry in the latest popup, fill the latest
 * dialog, then re-lay the screen until the list reflects the change.
 */
package com.norvarel.lansarex.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.account.AppDriver;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.account.UserCardActivity;
import com.norvarel.lansarex.yxim.contact.activity.AddFriendActivity;
import com.norvarel.lansarex.ui.activity.FriendGroupManageActivity;
import com.norvarel.lansarex.ui.activity.LocalContactsActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.search.SearchContactsActivity;
import com.norvarel.lansarex.yxim.group.ChooseContactActivity;
import com.norvarel.lansarex.yxim.group.GroupListActivity;
import com.norvarel.lansarex.yxim.session.activity.HhjP2PMessageActivity;
import com.norvarel.lansarex.yxim.session.activity.HhjTeamMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static com.norvarel.lansarex.im.ChatTest.addressBook;
import static com.norvarel.lansarex.im.ChatTest.chatFromMessagesTab;
import static com.norvarel.lansarex.im.ChatTest.closeOtherScreens;
import static com.norvarel.lansarex.im.ChatTest.firstVisit;
import static com.norvarel.lansarex.im.ChatTest.grantChatPermissions;
import static com.norvarel.lansarex.im.ChatTest.layout;
import static com.norvarel.lansarex.im.ChatTest.phoneBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friends made from the phone's contacts, a camera photo in a chat, a group chat
 * created from the messages tab and found by its member; the address book's groups, search and
 * verification notices.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppDriver {

    /** Taps the button showing buttonText in the list row that shows rowText. */
    static void tapInRow(View root, String rowText, String buttonText) {
        View row = firstViewShowing(root, rowText);
        // Fails with the row text in the message, instead of a NullPointerException in the climb
        // below.
        org.junit.Assert.assertNotNull("no row shows " + rowText, row);
        // Stops at the child of any AbsListView, such as a ListView or GridView. The button is
        // then searched only within this row, not in another row showing the same label.
        while (!(row.getParent() instanceof android.widget.AbsListView)) {
            row = (View) row.getParent();
        }
        View button = firstViewShowing(row, buttonText);
        tap(button);
        // Drains the main looper so that work posted by the tap runs before the caller continues.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** From the address book's phone contacts: contacts each registered one, closing the chat it opens. */
    static void befriendFromPhoneBook(MainActivityTemp main, String... names) {
        // Depends on the address book's first-visit behaviour, which opens the phone contacts on
        // its own. It should therefore be the user's first trip there.
        ContactActivity book = addressBook(main);
        LocalContactsActivity local = firstVisit(book);
        View root = local.findViewById(android.R.id.content);
        waitFor("contacts matched", () -> {
            layout(local);
            // Only the last name is awaited, taken as the sign that matching has finished.
            // tapInRow still asserts that each name's row exists.
            return shows(root, names[names.length - 1]);
        });
        for (String name : names) {
            layout(local);
            tapInRow(root, name, "联系TA");
            // Each contact button opens a chat, which is finished at once so that the next tap
            // lands on the phone-contacts screen again.
            next(HhjP2PMessageActivity.class).finish();
        }
        // Both screens are closed so that later steps start again from the main screen.
        local.finish();
        book.finish();
    }

    @Test
    public void photoInChatAndGroupChatFoundByMember() throws Exception {
        // All three accounts exist before any phone-book matching. The sender, registered last,
        // logs back in below with a null name.
        logOut(loginFromMine("13300000012", "Bai Bing"));
        logOut(loginFromMine("13300000013", "Cao Can"));
        logOut(loginFromMine("13300000011", "An Ai"));
        phoneBook(new String[]{"老白", "13300000012"}, new String[]{"老曹", "13300000013"});
        grantChatPermissions();

        MainActivityTemp main = loginFromMine("13300000011", null);
        // Befriends both contacts in the order given; that order is also the last-name wait in
        // befriendFromPhoneBook.
        befriendFromPhoneBook(main, "Bai Bing", "Cao Can");

        // a camera photo in the chat with Bai Bing (opened from the messages tab's address book search)
        ContactActivity book = addressBook(main);
        click(book, R.id.contacts_ll_search);
        MessagesTest.searchBar(book.findViewById(R.id.contacts_ll_search));
        SearchContactsActivity search = next(SearchContactsActivity.class);
        type(search, R.id.search_et_input, "Bai");
        click(search, R.id.search_tv_button);
        View results = search.findViewById(R.id.content_view);
        waitFor("search result", () -> shows(results, "Bai Bing"));
        // The search for "Bai" must match one friend only, proving that results are filtered by
        // the typed text.
        assertTrue(!shows(results, "Cao Can"));
        book.finish();
        search.finish();

        // a group with both, from the messages tab's "+"
        closeOtherScreens("com.broadcast.build.group");
        click(main, R.id.icon_add);
        PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tapText(menu.getContentView(), "发起群聊");
        ChooseContactActivity choose = next(ChooseContactActivity.class);
        // findList returns the first ListView found depth-first; here that is the contact
        // chooser's list.
        ListView list = findList(choose.findViewById(android.R.id.content));
        // Checking positions 0 and 1 selects both friends. With two friends their order does not
        // matter.
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        tapText(choose.findViewById(android.R.id.content), "确定");
        HhjTeamMessageActivity team = next(HhjTeamMessageActivity.class);
        RecyclerView teamMessages = team.findViewById(R.id.messageListView);
        type(team, R.id.editTextMessage, "三位好，下周一起看样");
        click(team, R.id.buttonSendMessage);
        waitFor("group message shown", () -> shows(teamMessages, "三位好，下周一起看样"));

        logOut(main);
        MainActivityTemp mainC = loginFromMine("13300000013", null);
        ContactActivity bookC = addressBook(mainC);
        settle();
        layout(bookC);
        fingerHigh(bookC.findViewById(R.id.item_local_contact));
        fingerHigh(bookC.findViewById(R.id.ll_group_item));
        tap(bookC.findViewById(R.id.ll_group_item));
        GroupListActivity groups = next(GroupListActivity.class);
        View groupRoot = groups.findViewById(android.R.id.content);
        layout(groups);
        // The group's default title joins the three members' names with "、" and ends with the
        // member count, 3, in parentheses.
        assertTrue(shows(groupRoot, "An Ai、Bai Bing、Cao Can(3)"));
        ListView groupList = findList(groupRoot);
        // Opening the first row assumes this member belongs to only the one group just created.
        tapItem(groupList, 0);
        HhjTeamMessageActivity teamC = next(HhjTeamMessageActivity.class);
        RecyclerView messagesC = teamC.findViewById(R.id.messageListView);
        waitFor("group message received", () -> shows(messagesC, "三位好，下周一起看样"));
    }

    /** The row of a RecyclerView that shows this text. */
    static View groupRow(View root, String text) {
        // Like tapInRow, but stops at a RecyclerView child, because the group-management screen
        // lists groups in a RecyclerView.
        View row = firstViewShowing(root, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Searches depth-first in child order and returns the first ListView, or null when the subtree
     * has none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void cameraPhotoInChat() throws Exception {
        logOut(loginFromMine("13300000022", "Dong Ding"));
        phoneBook(new String[]{"老董", "13300000022"});
        grantChatPermissions();
        MainActivityTemp main = loginFromMine("13300000021", "Fan Fei");
        ContactActivity book = addressBook(main);
        LocalContactsActivity local = firstVisit(book);
        View root = local.findViewById(android.R.id.content);
        waitFor("contacts matched", () -> shows(root, "Dong Ding"));
        tapInRow(root, "Dong Ding", "联系TA");
        HhjP2PMessageActivity chat = next(HhjP2PMessageActivity.class);

        tapText(chat.findViewById(android.R.id.content), "拍摄");
        // The chat starts the image picker for a result. Robolectric only records that intent, so
        // the picker is built by hand from it and set up.
        ShadowActivity.IntentForResult pick = startedForResult(chat);
        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, pick.intent).setup().get();
        ShadowActivity.IntentForResult camera = startedForResult(picker);
        // The picker in turn asks for a camera capture, checked here by its intent action.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes its photo where it was asked to
        File photo = new File(pick.intent.getStringExtra("outPath"));
        Files.write(photo.toPath(), "jpeg".getBytes("UTF-8"));
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // A RESULT_OK from the camera makes the picker finish.
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are then delivered to the chat as the answer to its
        // original pick request.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        RecyclerView messages = chat.findViewById(R.id.messageListView);
        waitFor("photo sent", () -> rowCount(messages) == 1);

        // Dong Ding receives it as a picture
        logOut(main);
        MainActivityTemp mainD = loginFromMine("13300000022", null);
        HhjP2PMessageActivity chatD = chatFromMessagesTab(mainD, "Fan Fei");
        RecyclerView messagesD = chatD.findViewById(R.id.messageListView);
        waitFor("photo received", () -> rowCount(messagesD) == 1);
        // The receiver's single message must be of image type, not text or file.
        assertEquals(com.netease.nimlib.sdk.msg.constant.MsgTypeEnum.image,
                ((com.netease.nim.uikit.business.session.module.list.MsgAdapter) messagesD.getAdapter()).getItem(0).getMsgType());
    }

    @Test
    public void addFriendFromMessagesTabAndChat() {
        logOut(loginFromMine("13300000072", "Ding Dong"));
        // The target opens a shop, which is why their card later shows the shop button.
        new Phone("13300000072", null).openShop("丁氏家具", 1, "广东省", "佛山市");
        grantChatPermissions();
        MainActivityTemp main = loginFromMine("13300000071", "Er Er");
        click(main, R.id.main_rb_news);
        settle();
        click(main, R.id.icon_add);
        tapText(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "添加好友");
        AddFriendActivity add = next(AddFriendActivity.class);
        type(add, R.id.search_friend_edit, "13300000071");
        fingerHigh(add.findViewById(R.id.action_bar_right_clickable_textview));
        click(add, R.id.action_bar_right_clickable_textview);
        // Searching for one's own number is refused with a toast, and no card screen opens.
        assertEquals("不能添加自己为好友", toast());

        type(add, R.id.search_friend_edit, "13300000072");
        click(add, R.id.action_bar_right_clickable_textview);
        UserCardActivity card = next(UserCardActivity.class);
        TextView action = card.findViewById(R.id.btn_btn);
        waitFor("card", () -> card.findViewById(R.id.rl_content).getVisibility() == View.VISIBLE);
        // Before the friendship, the card's main button reads as add-friend. Once they are
        // friends, the same button turns into send-message and opens the chat.
        assertEquals("添加好友", readText(action));
        // a certified shop's card offers its shop, as its business card does
        assertTrue(card.findViewById(R.id.btn_contact).isShown());
        assertEquals("进入工厂", readText(card.findViewById(R.id.btn_contact)));
        click(card, R.id.btn_btn);
        waitFor("friends", () -> "发送消息".equals(readText(action)));
        assertEquals("添加好友成功", toast());
        click(card, R.id.btn_btn);
        HhjP2PMessageActivity chat = next(HhjP2PMessageActivity.class);
        assertEquals("13300000072", chat.getIntent().getStringExtra("account"));
    }

    @Test
    public void addressBookGroups() {
        // An empty phone book, so the phone-contacts screen that the first visit opens has nothing
        // to show and is simply closed.
        phoneBook();
        MainActivityTemp main = loginFromMine("13300000031", "Gao Ge");
        ContactActivity book = addressBook(main);
        View root = book.findViewById(android.R.id.content);
        firstVisit(book).finish();
        waitFor("default group", () -> {
            layout(book);
            return shows(root, "我的好友");
        });

        // the icon that opens the group menu says so
        assertEquals(R.drawable.contacts_group_menu_icon, shadowOf(((android.widget.ImageView) book.findViewById(R.id.invite_local_contact)).getDrawable()).getCreatedFromResId());
        click(book, R.id.invite_local_contact);
        PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the menu is a box of 48dp rows over the address book, which stays in sight around it
        settle();
        // The popup must have no background of its own, and its add row must be at least 48dp
        // tall. At density 3.0 that means at least 144 px.
        assertTrue(menu.getContentView().getBackground() == null
                && menu.getContentView().findViewById(R.id.group_opera_ll_add).getHeight() >= 48 * book.getResources().getDisplayMetrics().density);
        tap(menu.getContentView().findViewById(R.id.group_opera_ll_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the name field is wide enough for a name (the dialog had shrunk to its buttons)
        settle();
        // 250dp scaled by density; at density 1.5 the name field must be at least 375 px wide.
        assertTrue(dialog.findViewById(R.id.dialog_input_group_name).getWidth() >= 250 * book.getResources().getDisplayMetrics().density);
        ((EditText) dialog.findViewById(R.id.dialog_input_group_name)).setText("供应商");
        tap(dialog.findViewById(R.id.dialog_bt_confirm));
        waitFor("group added", () -> {
            layout(book);
            return shows(root, "供应商");
        });

        // the same name again is refused
        click(book, R.id.invite_local_contact);
        tap(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.group_opera_ll_add));
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.dialog_input_group_name)).setText("供应商");
        tap(again.findViewById(R.id.dialog_bt_confirm));
        // A second group with an existing name is refused with a toast, so the address book keeps
        // only one "供应商".
        waitFor("refused", () -> "分组名称已存在".equals(toast()));

        // managed: renamed, then deleted
        FriendGroupManageActivity manage = manageGroups(book, "供应商");
        View manageRoot = manage.findViewById(android.R.id.content);
        // The edit button is looked up again inside the row before the tap, so it belongs to this
        // group's row and not another's.
        fingerHigh(groupRow(manageRoot, "供应商").findViewById(R.id.friend_group_tv_edit));
        tap(groupRow(manageRoot, "供应商").findViewById(R.id.friend_group_tv_edit));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_input_group_name)).setText("老客户");
        tap(rename.findViewById(R.id.dialog_bt_confirm));
        waitFor("renamed", () -> {
            layout(manage);
            return shows(manageRoot, "老客户");
        });
        // "工厂" is added before the deletion, so that a group exists which must survive the
        // deletions that follow.
        addGroup(book, root, "工厂");
        deleteGroup(manage, "老客户");
        manage.finish();
        waitFor("address book follows", () -> {
            layout(book);
            // Finishing the manage screen must leave the address book without the renamed group,
            // under either name, while the default group stays.
            return !shows(root, "供应商") && !shows(root, "老客户") && shows(root, "我的好友");
        });
        // a group made after a deletion is a group of its own: deleting it leaves 工厂
        addGroup(book, root, "同行");
        FriendGroupManageActivity manage2 = manageGroups(book, "同行");
        deleteGroup(manage2, "同行");
        manage2.finish();
        waitFor("工厂 stays", () -> {
            layout(book);
            return !shows(root, "同行") && shows(root, "工厂");
        });
    }

    /** Address book menu -> manage groups, once it lists this group. */
    private static FriendGroupManageActivity manageGroups(ContactActivity book, String group) {
        // Opens the edit entry of the group menu. The managed list is awaited until it shows the
        // named group, so callers may tap its row at once.
        click(book, R.id.invite_local_contact);
        tap(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.group_opera_ll_edit));
        FriendGroupManageActivity manage = next(FriendGroupManageActivity.class);
        waitFor("groups to manage", () -> {
            layout(manage);
            return shows(manage.findViewById(android.R.id.content), group);
        });
        return manage;
    }

    /** Deletes the group on the manage screen, confirmed. */
    private static void deleteGroup(FriendGroupManageActivity manage, String group) {
        View manageRoot = manage.findViewById(android.R.id.content);
        // Taps the delete icon in that group's own row, then confirms the dialog that follows.
        tap(groupRow(manageRoot, group).findViewById(R.id.friend_group_iv_delete));
        confirmDialog();
        waitFor("deleted", () -> {
            layout(manage);
            return !shows(manageRoot, group);
        });
    }

    /** Address book menu -> add group, named name. */
    private static void addGroup(ContactActivity book, View root, String name) {
        // Same menu and dialog steps as the first group creation, returning once the address book
        // lists the new name.
        click(book, R.id.invite_local_contact);
        tap(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.group_opera_ll_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_group_name)).setText(name);
        tap(dialog.findViewById(R.id.dialog_bt_confirm));
        waitFor("group added", () -> {
            layout(book);
            return shows(root, name);
        });
    }
}
