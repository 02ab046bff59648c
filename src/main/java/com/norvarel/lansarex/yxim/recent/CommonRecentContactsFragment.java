/*
 * Shows recent conversations from one list that the adapter reads directly, so every change edits
 * that list in place and then goes through notifyMe to re-sort and redraw. The host may push
 * contacts before the view exists. In that case notifyMe only sorts, and onCreateView draws the
 * already-filled list once the adapter is built.
 */
package com.norvarel.lansarex.yxim.recent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.yxim.session.SessionHelper;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.holder.RecentContactAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 最近会话列表的一页. The host (MsgFragment) hands it the contacts: onContactAdd replaces the list,
 * onContactUpdate puts changed contacts in, notifyMe redraws. Newest first; a tap opens the chat.
 */
public class CommonRecentContactsFragment extends Fragment {

    /**
     * Handed to the adapter by reference in onCreateView, so it is cleared and refilled, never
     * reassigned; a new list would leave the adapter showing the old one.
     */
    private final List<RecentContact> items = new ArrayList<>();
    private RecentContactAdapter adapter;
    private View emptyHint;

    /**
     * Team sessions open the team chat; every other session type opens a P2P chat with that
     * contact's unread count.
     */
    private final RecentContactsCallback callback = new RecentContactsCallback() {
        @Override
        public void onItemClick(RecentContact recent) {
            if (recent.getSessionType() == SessionTypeEnum.Team) {
                SessionHelper.startTeamSession(getActivity(), recent.getContactId());
            } else {
                SessionHelper.startP2PSession(getActivity(), recent.getContactId(), recent.getUnreadCount());
            }
        }

        @Override
        public String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment) {
            return null;
        }

        @Override
        public String getDigestOfTipMsg(RecentContact recent) {
            return null;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nim_recent_contacts, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecentContactAdapter(recyclerView, items, callback);
        recyclerView.setAdapter(adapter);
        emptyHint = view.findViewById(R.id.emptyHint);
        // Draws whatever the host pushed before the view existed and sets the empty hint for it.
        notifyMe();
        return view;
    }

    public void onContactAdd(List<RecentContact> contacts) {
        // Clearing rather than reassigning keeps the list the adapter already holds.
        items.clear();
        items.addAll(contacts);
        notifyMe();
    }

    public void onContactUpdate(ArrayList<RecentContact> contacts) {
        for (RecentContact contact : contacts) {
            // Walks backwards so that a removal never shifts an index not yet visited. Every entry
            // with the same id and session type is removed, so duplicates collapse to one. The
            // same id under P2P and Team stays as two entries.
            for (int i = items.size() - 1; i >= 0; i--) {
                RecentContact item = items.get(i);
                if (item.getContactId().equals(contact.getContactId()) && item.getSessionType() == contact.getSessionType()) {
                    items.remove(i);
                }
            }
            // The new copy goes at the end; its position is set by the sort in notifyMe.
            items.add(contact);
        }
        notifyMe();
    }

    /**
     * 刷新列表
     */
    public void notifyMe() {
        Collections.sort(items, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                // Compares b with a, so later times come first; for example, times 300 and 100
                // give 300 then 100. Long.compare avoids the overflow that subtracting could
                // cause. Collections.sort is stable, so equal times keep their current order.
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        // Before onCreateView, adapter and emptyHint are both null, so only the sort runs; they
        // are set together in onCreateView.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            emptyHint.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
