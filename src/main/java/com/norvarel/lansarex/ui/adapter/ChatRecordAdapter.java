/*
 * Binds chat search results to RecyclerView rows, each showing an avatar, a name, a content line
 * and an optional time. A record whose unreadCount is above one stands for several matching
 * messages. Its row shows only the count. Tapping it re-runs the keyword search through the NIM
 * message service, turns each hit into a one-message record and opens MoreResultActivity with
 * them. Any other record shows its text with the keyword highlighted, and tapping it opens the
 * peer-to-peer session at that message.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MoreResultActivity;
import com.norvarel.lansarex.ui.activity.SearchContactsActivity2.MyChatRecord;
import com.norvarel.lansarex.yxim.session.SessionHelper;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordAdapter extends RecyclerView.Adapter<ChatRecordAdapter.ChatRecordViewHolder> {

    private Context context;
    /**
     * Fixed at construction; when false, every row hides its time view.
     */
    private boolean showTime;

    public static class ChatRecordViewHolder extends RecyclerView.ViewHolder{
        public TextView nickText;
        public ImageView avatarView;
        public TextView contentText;
        public RelativeLayout parentLayout;
        public TextView timeText;
        /**
         * Looks up the row's views once per inflated item so later binds can reuse them.
         */
        public ChatRecordViewHolder(View view) {
            super(view);
            nickText = (TextView)view.findViewById(R.id.tv_nick);
            avatarView = (ImageView)view.findViewById(R.id.iv_avatar);
            contentText = (TextView)view.findViewById(R.id.tv_content);
            parentLayout = (RelativeLayout)view.findViewById(R.id.rl_parent);
            timeText = (TextView)view.findViewById(R.id.tv_time);
        }
    }

    /**
     * Held by reference from the constructor, not copied; getItemCount and onBindViewHolder read
     * it directly.
     */
    List<MyChatRecord> records;

    public ChatRecordAdapter(Context context, List<MyChatRecord> records, boolean showTime){
        this.records = records;
        this.context = context;
        this.showTime = showTime;
    }

    @Override
    public ChatRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_record, parent, false);
        return new ChatRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatRecordViewHolder holder, int position){
        // Final because both click listeners read it after this bind has returned.
        final MyChatRecord chatRecord = records.get(position);
        //设置头像
        Glide.with(context).load(chatRecord.avatar).into(holder.avatarView);
        //设置昵称
        holder.nickText.setText(chatRecord.name);
        //设置内容
        //一条直接显示
        if (chatRecord.unreadCount > 1){
            // Grouped record: for example, unreadCount 3 shows "3条相关记录" instead of any message
            // text.
            holder.contentText.setText(chatRecord.unreadCount + "条相关记录");
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Searches history for the keyword with chatRecord.message as the anchor and a
                    // limit of 100. The callback runs when the service answers, not during this
                    // click.
                    NIMClient.getService(MsgService.class).searchMessageHistory(chatRecord.keyword, null, chatRecord.message, 100).setCallback(new RequestCallbackWrapper() {
                        @Override
                        public void onResult(int i, Object o, Throwable throwable) {
                            // The result object is cast to a message list; the result code and
                            // throwable are passed along but not examined.
                            handleSearchResult(i, (List<IMMessage>)o, throwable);
                        }

                        public void handleSearchResult(int i, List<IMMessage> result, Throwable throwable) {
                            //无搜索结果时不跳转
                            if (result == null || result.isEmpty()) {
                                // With a null or empty result nothing opens, so the tap has no
                                // visible effect.
                                return;
                            }
                            List<MyChatRecord> chatRecords = new ArrayList<>();
                            for (IMMessage message : result){
                                // The name and avatar come from the cached user info looked up by
                                // the message's session id.
                                NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(message.getSessionId());
                                MyChatRecord record = new MyChatRecord();
                                record.avatar = userInfo.getAvatar();
                                record.name = userInfo.getName();
                                record.text = message.getContent();
                                // Each hit becomes a single-message record that keeps the same
                                // keyword.
                                record.unreadCount = 1;
                                record.message = message;
                                record.sessionId = message.getSessionId();
                                record.time = message.getTime();
                                record.keyword = chatRecord.keyword;
                                chatRecords.add(record);
                            }

                            // The title is the first hit's name. The count in the subtitle comes
                            // from the grouped record's unreadCount, not from the number of hits
                            // returned.
                            MoreResultActivity.start(context, (ArrayList<MyChatRecord>)chatRecords,
                                    2, chatRecords.get(0).name, "共" + chatRecord.unreadCount +"条与\"" + chatRecords.get(0).keyword + "\"相关的聊天记录");
                        }
                    });
                }
            });
        }else {
            // The keyword is escaped first so it can be matched inside the escaped text. If the
            // raw text does not contain the raw keyword, the row shows only the escaped keyword.
            String keyText = TextUtils.htmlEncode(chatRecord.keyword);
            if (chatRecord.text.contains(chatRecord.keyword)){
               String colorKeyWord = "<font color='#ffa200'>" + keyText +"</font>";
               // Escapes the whole text and wraps every escaped keyword occurrence in an orange
               // font tag. Example: text "a<b" with keyword "<" becomes "a&lt;b" with "&lt;"
               // wrapped, which Html.fromHtml renders as "a<b" with "<" coloured.
               keyText = TextUtils.htmlEncode(chatRecord.text).replace(keyText, colorKeyWord);
            }
            holder.contentText.setText(Html.fromHtml(keyText));
            //设置点击事件
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the peer-to-peer chat for the record's session id and passes the
                    // matched message along.
                    SessionHelper.startP2PSession(context, chatRecord.sessionId, chatRecord.message);
                }
            });
        }
        //设置时间显示
        if (showTime){
            // Both branches set the visibility because holders are recycled and may still carry
            // the other state.
            String timeStr = TimeUtil.getTimeShowString(chatRecord.time, true);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(timeStr);
        }else {
            holder.timeText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount(){
        return records.size();
    }
}
