// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.business.recent.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The recent-contacts list; rows are drawn by the app's HhjRecentViewHolder and clicks go to the callback.
 * A contact whose name is not known yet is fetched once, and the list redrawn when the name comes.
 */
public class RecentContactAdapter extends BaseQuickAdapter<RecentContact, BaseViewHolder> {
    private final RecentContactsCallback callback;
    private final Set<String> asked = new HashSet<>();

    public RecentContactAdapter(RecyclerView recyclerView, List<RecentContact> data, RecentContactsCallback callback) {
        super(recyclerView, R.layout.nim_recent_contact_list_item, data);
        this.callback = callback;
    }

    public RecentContactsCallback getCallback() {
        return callback;
    }

    @Override
    protected void convert(BaseViewHolder holder, final RecentContact recent, int position) {
        RecentViewHolder row = new HhjRecentViewHolder(this);
        row.inflate(holder, recent);
        row.refresh(holder, recent, position);
        NimUserInfo known = NimUserInfoCache.getInstance().getUserInfo(recent.getContactId());
        if (recent.getSessionType() == SessionTypeEnum.P2P && (known == null || TextUtils.isEmpty(known.getName()))
                && asked.add(recent.getContactId())) {
            NimUserInfoCache.getInstance().getUserInfoFromRemote(recent.getContactId(), new RequestCallbackWrapper<NimUserInfo>() {
                @Override
                public void onResult(int code, NimUserInfo user, Throwable exception) {
                    if (user != null && !TextUtils.isEmpty(user.getName())) {
                        notifyDataSetChanged();
                    }
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onItemClick(recent);
                }
            }
        });
    }
}
