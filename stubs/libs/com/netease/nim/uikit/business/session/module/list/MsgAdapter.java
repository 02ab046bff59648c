// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.business.session.module.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/** The chat list: each row gets the row binder its message type calls for. */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, BaseViewHolder> {
    /** A time line is shown above a message that comes this long after the one before it. */
    private static final long TIME_GAP = 5 * 60 * 1000;

    private static class RowHolder extends BaseViewHolder {
        final MsgViewHolderBase binder;

        RowHolder(View view, MsgViewHolderBase binder) {
            super(view);
            this.binder = binder;
        }
    }

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data) {
        super(recyclerView, R.layout.nim_message_item, data);
    }

    @Override
    protected int getViewType(IMMessage message) {
        return MsgViewHolderFactory.getViewType(message);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        MsgViewHolderBase binder;
        try {
            binder = MsgViewHolderFactory.getViewHolderClass(viewType)
                    .getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new RowHolder(view, binder);
    }

    @Override
    protected void convert(BaseViewHolder holder, IMMessage message, int position) {
        boolean showTime = position == 0 || message.getTime() - data.get(position - 1).getTime() > TIME_GAP;
        ((RowHolder) holder).binder.convert(holder, message, showTime);
    }
}
