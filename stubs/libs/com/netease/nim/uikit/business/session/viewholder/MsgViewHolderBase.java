// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Binds one message into a chat row (nim_message_item): the time line, the sender for team
 * messages, and the bubble whose content subclasses inflate (getContentResId) and fill
 * (bindContentView). Received messages sit on the left, sent ones on the right.
 */
public abstract class MsgViewHolderBase {
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    /** The whole row; content views are found in it. */
    protected View view;
    protected IMMessage message;
    protected final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return onItemLongClick();
        }
    };

    private LinearLayout body;
    private FrameLayout contentContainer;
    private TextView timeText;
    private TextView nameText;
    private TextView statusText;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Rows in this stub carry no avatars. The library's row shows the sender's avatar beside the
     * bubble.
     */
    public void convert(BaseViewHolder holder, IMMessage message, boolean showTime) {
        this.message = message;
        if (view == null) {
            view = holder.itemView;
            context = holder.getContext();
            body = holder.getView(R.id.message_item_body);
            contentContainer = holder.getView(R.id.message_item_content);
            timeText = holder.getView(R.id.message_item_time);
            nameText = holder.getView(R.id.message_item_nickname);
            statusText = holder.getView(R.id.message_item_status);
            View.inflate(context, getContentResId(), contentContainer);
            inflateContentView();
            contentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick();
                }
            });
            contentContainer.setOnLongClickListener(longClickListener);
        }
        timeText.setVisibility(showTime ? View.VISIBLE : View.GONE);
        timeText.setText(TimeUtil.getTimeShowString(message.getTime(), false));
        boolean received = isReceivedMessage();
        if (isMiddleItem()) {
            body.setGravity(Gravity.CENTER_HORIZONTAL);
            contentContainer.setBackgroundResource(0);
        } else {
            body.setGravity(received ? Gravity.LEFT : Gravity.RIGHT);
            contentContainer.setBackgroundResource(received ? leftBackground() : rightBackground());
        }
        boolean showName = received && !isMiddleItem() && message.getSessionType() == SessionTypeEnum.Team;
        nameText.setVisibility(showName ? View.VISIBLE : View.GONE);
        nameText.setGravity(received ? Gravity.LEFT : Gravity.RIGHT);
        // The sender is shown as its raw account id. The library shows the team member's display
        // name instead.
        nameText.setText(message.getFromAccount());
        // Only a failed outgoing message gets a mark here. The library's row also shows a progress
        // spinner while a message is still sending.
        statusText.setVisibility(!received && message.getStatus() == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
        bindContentView();
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    /** Tips and similar rows are centred without a bubble. */
    protected boolean isMiddleItem() {
        return false;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    /** Returns true when it handled the long press. */
    protected boolean onItemLongClick() {
        return false;
    }

    protected int leftBackground() {
        return R.drawable.nim_message_left_white_bg;
    }

    protected int rightBackground() {
        return R.drawable.nim_message_right_blue_bg;
    }
}
