/*
 * Lists message-centre entries fetched from the server and opens the screen or chat that matches
 * each entry's type when it is tapped. loadMessages requests the list, and showMessages rebuilds
 * the shared items list from the result and always adds one extra entry from createNpcItem at the
 * end. The list is reloaded in onResume and on every notice from NoticeManager, so the activity
 * registers as a listener in setupViews and removes itself in onDestroy. Order-message rows may
 * first ask the user to switch identity mode through LocationHelper before opening.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.module.notice.NoticeBean;
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.net.bean.deal.BaseResult;
import com.norvarel.lansarex.net.bean.deal.LocalMsgCentreItem;
import com.norvarel.lansarex.net.bean.deal.MsgCentre;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.message.SystemOrderMessageActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.norvarel.lansarex.utils.DateUtils2;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.yxim.session.SessionHelper;
import com.netease.nim.uikit.common.ui.drop.DropFake;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 消息中心
 *
 */
public class MsgCentreActivity extends NormalBaseActivity implements NoticeManager.NoticeListener {

    private RecyclerView recyclerView ;

    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place and never
     * replaced.
     */
    private List<LocalMsgCentreItem> items;
    private MsgCentreAdapter adapter;
    // Identity mode set when the user switches identity from a message row.
    private int selectedIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_centre;
    }

    @Override
    protected void setupViews() {

        setTitleBar(R.id.tv_title, "消息中心",R.id.iv_back);
        setLoadingConfig(R.id.rl_content, "正在加载消息");
        initStateWidget(R.id.widget_state);
        recyclerView = findViewTyped(R.id.listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        items = new ArrayList<>();
        adapter = new MsgCentreAdapter(this, items);
        recyclerView.setAdapter(adapter);

        // Registering here needs the matching removeListener in onDestroy, or NoticeManager would
        // keep calling a destroyed activity.
        NoticeManager.addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NoticeManager.removeListener(this);
    }

    @Override
    protected void initData() {
        setLoadingVisible(true);
        loadMessages();
    }

    /**
     * Each call sends a new request; notices arriving close together can start several, and each
     * response rebuilds the list separately.
     */
    private void loadMessages() {
        String url = UrlConstants.messageCenter ;
        Type type = new TypeToken<BaseResponseBean<BaseResult<List<MsgCentre>>>>() {
        }.getType();
        HttpRequests.getWithParams(this, url, null, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean<BaseResult<List<MsgCentre>>>) o, call, response);
            }

            @Override
            public void onDataOrNetError(ApiException defineException) {
                // On error the list is still rebuilt, so the user sees at least the createNpcItem
                // entry.
                showMessages(null);
                ToastUtils.show(defineException.getError().getMessage());
            }

            public void handleSuccess(BaseResponseBean<BaseResult<List<MsgCentre>>> result, Call call, Response response) {
                showMessages(result.data.result);
            }
        });


    }

    /**
     * Each server entry is wrapped in a LocalMsgCentreItem; with a null or empty result the list
     * holds only the one createNpcItem entry.
     */
    private void showMessages(List<MsgCentre> result) {
        items.clear();
        if(result!=null){
            for(MsgCentre item:result){
                LocalMsgCentreItem temp = new LocalMsgCentreItem(item);
                items.add(temp);
            }
        }

        LocalMsgCentreItem localMsgCentreItem = LocalMsgCentreItem.createNpcItem();
        items.add(localMsgCentreItem);
        adapter.notifyDataSetChanged();
        setLoadingVisible(false);
    }

    @Override
    protected void onResume() {
        // Reloading here refreshes unread counts after returning from any screen opened by a row.
        super.onResume();
        initData();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onNoticeArrived(NoticeBean bean) {
        initData();
    }

    /**
     * Renders LocalMsgCentreItem rows and routes a tap to a screen chosen by the item's type; it
     * holds the activity's list and context, and handleItemClick casts that context back to
     * MsgCentreActivity.
     */
    public static class MsgCentreAdapter extends RecyclerView.Adapter<MsgCentreAdapter.ViewHolder> {

        private Context context;
        private List<LocalMsgCentreItem> items;


        public MsgCentreAdapter(Context context, List<LocalMsgCentreItem> list) {
            this.context = context;
            this.items = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deal_item_msg_centre, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            bindItem(holder, position);
        }

        public void bindItem(final ViewHolder holder, final int position) {

            final LocalMsgCentreItem item = items.get(position);
            // img_id is handed to Glide as the image source.
            Glide.with(context).load(item.img_id).into(holder.ivAvatar);
            holder.tvNickname.setText(item.title);
            holder.tvMessage.setText(item.newest_content);
            // The badge is hidden when unread is zero or negative; otherwise the count is capped
            // for display, for example 150 unread shows "99".
            holder.drapFake.setVisibility(item.unread>0?View.VISIBLE:View.GONE);
            holder.drapFake.setText(String.valueOf(Math.min(item.unread, 99)));

            // The item is captured per bind, so a recycled row opens the entry it was last bound
            // to.
            holder.llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleItemClick(item);
                }
            });

            holder.tvDateTime.setText(item.time_describe);
        }

        private void handleItemClick(final LocalMsgCentreItem item) {
            // Types 2 and 3 open the same order screen with mode 0 or 1; a type with no case here
            // makes the tap do nothing.
            switch (item.type){
                case 1:
                    SystemNoticeActivity.start(context);
                    break;
                case 2:
                    // If the current mode already matches, the screen opens directly; otherwise a
                    // dialog asks first, and cancel leaves the mode unchanged and opens nothing.
                    if(isCurrentType(0)){
                        SystemOrderMessageActivity.start(context,0,String.valueOf(item.label_id));
                    }else{
                        DateUtils2.showSwitchIdentityDialog(context,new DialogHelper.RetryListener(){
                            @Override
                            public void nextOpera() {
                                ((MsgCentreActivity)context).setSelectedIndex(LocationHelper.toggleMode(context, LocationHelper.getMode(context)));
                                SystemOrderMessageActivity.start(context,0,String.valueOf(item.label_id));
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                    break;
                case 3:
                    if(isCurrentType(1)){
                        SystemOrderMessageActivity.start(context,1,String.valueOf(item.label_id));
                    }else{
                        DateUtils2.showSwitchIdentityDialog(context,new DialogHelper.RetryListener(){
                            @Override
                            public void nextOpera() {
                                ((MsgCentreActivity)context).setSelectedIndex(LocationHelper.toggleMode(context, LocationHelper.getMode(context)));
                                SystemOrderMessageActivity.start(context,1,String.valueOf(item.label_id));
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                    break;
                case 4:
                    // Opens a one-to-one chat with the account "lansarex".
                    SessionHelper.startP2PSession(context, "lansarex");
                    break;
            }
        }

        /**
         * Compares the mode LocationHelper stores for this context with the given value, for
         * example 0 for type 2 rows and 1 for type 3 rows.
         */
        public boolean isCurrentType(int selectedMode) {
            return LocationHelper.getMode(context)==selectedMode;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {


            @BindView(R.id.iv_avatar)
            CircleImageView ivAvatar;
            @BindView(R.id.tv_nickname)
            TextView tvNickname;
            @BindView(R.id.tv_message)
            TextView tvMessage;
            @BindView(R.id.tv_date_time)
            TextView tvDateTime;
            @BindView(R.id.ll_content)
            LinearLayout llContent;
            @BindView(R.id.unread_number_tip)
            DropFake drapFake;

            public ViewHolder(final View itemView) {
                super(itemView);
                // ButterKnife fills the fields marked with BindView, so they are usable only after
                // this call.
                ButterKnife.bind(this, itemView);
            }

        }

    }
}
