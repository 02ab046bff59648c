package com.norvarel.lansarex.im;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.account.AppDriver;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.LocalContactsActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.yxim.session.activity.HhjP2PMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

import server.ImRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user finds a phone contact who uses the app in the address book, contacts them
 * (they become friends) and chats; the friend shows in the address book; the other user sees the
 * chat in the messages tab with its unread count and reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppDriver {

    /** The phone's address book (the device's contacts can't be had here): name and number rows. */
    public static class DeviceContacts extends ReadOnlyProvider {
        static final List<String[]> ROWS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < ROWS.size(); i++) {
                List<Object> row = new ArrayList<>();
                for (String column : projection) {
                    if (column.equals(ContactsContract.Contacts._ID) || column.equals(ContactsContract.Data.CONTACT_ID)) {
                        row.add("" + (i + 1));
                    } else if (column.equals(ContactsContract.Contacts.DISPLAY_NAME)) {
                        row.add(ROWS.get(i)[0]);
                    } else if (column.equals(ContactsContract.Contacts.HAS_PHONE_NUMBER)) {
                        row.add("1");
                    } else if (column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER)) {
                        row.add(ROWS.get(i)[1]);
                    } else if (column.equals(ContactsContract.Data.MIMETYPE)) {
                        row.add(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    } else {
                        row.add(null);
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    static void phoneBook(String[]... rows) {
        DeviceContacts.ROWS.clear();
        for (String[] row : rows) {
            DeviceContacts.ROWS.add(row);
        }
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new DeviceContacts());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /** What the chat screen asks for (storage, camera, microphone, location), granted as a user would. */
    static void grantChatPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Screens a login replaced stay alive under Robolectric (on a device they are gone): of the
     * receivers of this action, only the one registered last (by the current main screen) stays.
     */
    static void closeOtherScreens(String action) {
        List<org.robolectric.shadows.ShadowApplication.Wrapper> matching = new ArrayList<>();
        for (org.robolectric.shadows.ShadowApplication.Wrapper w
                : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction(action)) {
                matching.add(w);
            }
        }
        for (int i = 0; i < matching.size() - 1; i++) {
            matching.get(i).context.unregisterReceiver(matching.get(i).broadcastReceiver);
        }
    }

    static ContactActivity addressBook(MainActivityTemp main) {
        click(main, R.id.main_rb_news);
        settle();
        click(main, R.id.icon_address);
        return next(ContactActivity.class);
    }

    /**
     * The first visit to the address book shows a tip and opens the phone's contacts by itself
     * after 3 s.
     */
    static LocalContactsActivity firstVisit(ContactActivity book) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
        return next(LocalContactsActivity.class);
    }

    @Test
    public void contactPhoneFriendChatAndReadInMessagesTab() {
        logOut(loginFromMine("13300000002", "Bai Bing"));
        phoneBook(new String[]{"老白", "133 0000 0002"}, new String[]{"小九", "13300000009"});
        grantChatPermissions();

        MainActivityTemp main = loginFromMine("13300000001", "An Ai");
        ContactActivity book = addressBook(main);
        // the first visit's tip tells, for its 3 s, what comes (its box was empty)
        settle();
        assertTrue(showsTextContaining(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "手机通讯录"));
        LocalContactsActivity local = firstVisit(book);
        View root = local.findViewById(android.R.id.content);
        waitFor("contacts matched", () -> shows(root, "联系TA") && shows(root, "邀请"));
        assertTrue(shows(root, "Bai Bing"));
        // the registered contact's row carries the app's mark, a picture, not an empty band
        assertTrue(((ImageView) local.findViewById(R.id.item_contact_registered)).getDrawable() != null);
        // the floating group title names this app, as the list's headers do, over the list's top
        assertEquals("已使用示例应用的好友", readText(local.findViewById(R.id.local_contact_tv_item_title)));
        assertEquals(local.findViewById(R.id.local_contact_listview).getTop(), local.findViewById(R.id.local_contact_rl_item_title).getTop());

        // the unregistered contact gets an SMS invite
        tapText(root, "邀请");
        waitFor("invite sent", () -> "邀请成功".equals(toast()));
        assertEquals(1, ImRoutes.invitesSentTo(server, "13300000009"));

        // contacting the registered one makes them friends and opens the chat
        fingerHigh(firstViewShowing(root, "联系TA"));
        tapText(root, "联系TA");
        HhjP2PMessageActivity chat = next(HhjP2PMessageActivity.class);
        // the chat is titled with the other user's name, not their IM account (the number)
        waitFor("title", () -> "Bai Bing".equals(text(chat, R.id.message_title)));
        RecyclerView messages = chat.findViewById(R.id.messageListView);
        type(chat, R.id.editTextMessage, "你好，我想订一批货");
        click(chat, R.id.buttonSendMessage);
        waitFor("message shown", () -> rowCount(messages) == 1);

        // the friend is in the address book's default group
        ContactActivity book2 = addressBook(main);
        ExpandableListView groups = book2.findViewById(R.id.contacts_elv_list);
        waitFor("friend listed", () -> {
            for (int i = 0; i < groups.getExpandableListAdapter().getGroupCount(); i++) {
                groups.expandGroup(i);
            }
            layout(book2);
            return shows(groups, "Bai Bing");
        });

        logOut(main);
        MainActivityTemp mainB = loginFromMine("13300000002", null);
        click(mainB, R.id.main_rb_news);
        View news = mainB.findViewById(android.R.id.content);
        waitFor("chat in messages tab", () -> shows(news, "你好，我想订一批货"));
        waitFor("sender's name on the row", () -> shows(news, "An Ai"));
        assertEquals("1", text(mainB, R.id.unread_number_tip));
        // what came while B was away was announced at B's IM login
        NotificationManager notifications = (NotificationManager) mainB.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("你好，我想订一批货", shadowOf(notice).getContentText().toString());
        tapText(news, "你好，我想订一批货");
        HhjP2PMessageActivity chatB = next(HhjP2PMessageActivity.class);
        RecyclerView messagesB = chatB.findViewById(R.id.messageListView);
        waitFor("message read", () -> rowCount(messagesB) == 1);
        assertTrue(shows(messagesB, "你好，我想订一批货"));
    }

    /** Messages tab -> the chat with this contact, once the tab lists it (under its name). */
    static HhjP2PMessageActivity chatFromMessagesTab(MainActivityTemp main, String name) {
        click(main, R.id.main_rb_news);
        View news = main.findViewById(android.R.id.content);
        waitFor("chat listed", () -> shows(news, name));
        tapText(news, name);
        return next(HhjP2PMessageActivity.class);
    }

    /** Lays the screen out at a phone's size, so that list rows exist. */
    static void layout(android.app.Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }
}
