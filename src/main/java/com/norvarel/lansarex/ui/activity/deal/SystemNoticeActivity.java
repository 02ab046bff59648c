/*
 * Shows system notices for identity 1 as a paged list that loads more pages as the user scrolls.
 * Each page is a GET that sends the current offset and asks for 20 items. The response callback
 * clears the unread count, fills the adapter or shows the empty state, and stores the offset the
 * server returns. The load-more listener calls the same request again, so `offset` is the only
 * paging state shared by the request, the callback and the listener. The callback uses the adapter
 * and state widget built in setupViews, so those must exist before the first response arrives.
 * Tapping a row opens a screen chosen by the notice's type.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.net.bean.deal.BaseResult;
import com.norvarel.lansarex.net.bean.deal.SysNoticeItem;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.WebViewActivity;
import com.norvarel.lansarex.ui.activity.authentication.AuthTypeChooseActivity;
import com.norvarel.lansarex.ui.activity.demand.DemandDetailActivity;
import com.norvarel.lansarex.ui.activity.demand.QuoteDetailActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 系统消息界面
 */
public class SystemNoticeActivity extends NormalBaseActivity {

    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter. It is assigned in initRecyclerView before the adapter is
     * created, and the adapter keeps that instance.
     */
    private List<SysNoticeItem> notices;
    /**
     * Package-private and used from the anonymous request callback through
     * SystemNoticeActivity.this. It is null until setupViews has run.
     */
    SystemNoticeItemAdapter noticeAdapter;

    /**
     * Paging cursor sent as the offset parameter. It starts at 0, and every success replaces it
     * with the server's value. While it is 0, both callbacks take their first-page branch, which
     * hides the loading overlay.
     */
    private int offset = 0;


    /**
     * Launches this screen with a plain intent that carries no extras; nothing here reads the
     * intent later.
     */
    public static void start (Context context){
        Intent intent = new Intent (context,SystemNoticeActivity.class);
        context.startActivity (intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_notice;
    }

    @Override
    protected void initData() {

        // The loading overlay stays up until the first page answers. Only the offset == 0 branches
        // of the response and error handlers hide it.
        setLoadingVisible(true);
        loadSystemNotices();
    }

    /**
     * Requests one page starting at the current offset. The answer comes back asynchronously, so
     * `offset` changes only when handleNoticeResponse runs, not when this method returns.
     */
    private void loadSystemNotices() {
        // offset -1: no more pages
        if (offset == -1) {
            return;
        }
        String url = UrlConstants.messageSystem;
        // The anonymous TypeToken subclass keeps the full nested generic type, so
        // ExceptionCallback can be told to parse BaseResponseBean, BaseResult and the list of
        // SysNoticeItem together. onSuccess then casts the Object back to that type.
        Type type = new TypeToken<BaseResponseBean<BaseResult<List<SysNoticeItem>>>>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        // All parameters travel as strings. Identity is fixed at 1 and limit at 20, so the first
        // call sends identity=1, offset=0, limit=20.
        params.put("identity", String.valueOf(1));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(20));
        HttpRequests.getWithParams(this, url, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleNoticeResponse((BaseResponseBean<BaseResult<List<SysNoticeItem>>>) o, call, response);
            }

            public void handleNoticeResponse(BaseResponseBean<BaseResult<List<SysNoticeItem>>> data, Call call, Response response) {
                // Called on every successful page, not only the first, with the fixed category
                // value shown.
                NoticeManager.clearUnread(SystemNoticeActivity.this, 8);
                if (SystemNoticeActivity.this.offset == 0) {
                    SystemNoticeActivity.this.setLoadingVisible(false);
                    // An empty first page switches the state widget to no-data instead of leaving
                    // a blank list. Later pages skip this check and pass whatever arrived straight
                    // to the adapter.
                    if (data.data.result.size() != 0) {
                        SystemNoticeActivity.this.noticeAdapter.setData(data.data.result);
                    } else {
                        SystemNoticeActivity.this.stateWidget.setNoData(true);
                    }
                } else {
                    SystemNoticeActivity.this.noticeAdapter.setData(data.data.result);
                }
                // The server's offset replaces the local one. When it is -1, the guard at the top
                // of loadSystemNotices stops any further request.
                SystemNoticeActivity.this.offset = data.data.offset;
                // Once the server reports -1, the adapter's load-more helper is cast to
                // LoadMoreFooter2 and its showLoading is called.
                if(SystemNoticeActivity.this.offset == -1){
                    ((LoadMoreFooter2)SystemNoticeActivity.this.noticeAdapter.getLoadMoreHelper()).showLoading();
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // Errors change the screen only on the first page: the overlay is hidden and the
                // empty state is shown. On later pages the stored offset is left as it was, so the
                // next load-more sends the same offset again.
                if (SystemNoticeActivity.this.offset == 0) {
                    SystemNoticeActivity.this.setLoadingVisible(false);
                    SystemNoticeActivity.this.stateWidget.setNoData(true);
                }
            }
        });
    }


    /**
     * Static nested adapter that binds one notice per row from deal_item_system_notice and sends
     * taps to openNotice. Because it is static, it starts activities through the `context` it
     * inherits from BaseRecyclerViewAdapter.
     */
    static class SystemNoticeItemAdapter extends BaseRecyclerViewAdapter<SysNoticeItem, BaseRecyclerViewAdapter.RecyclerViewHolder> {

        private TextView contentText;
        private TextView timeText;
        private RelativeLayout itemContainer;
        public SystemNoticeItemAdapter(RecyclerView recyclerView, List<SysNoticeItem> dataSet) {
            super(recyclerView, dataSet);
        }

        @Override
        public int getLayoutId() {
            return R.layout.deal_item_system_notice;
        }

        @Override
        public void bindItem(BaseRecyclerViewAdapter.RecyclerViewHolder viewHolder, final SysNoticeItem item, int position) {
            // Views come from the holder's findViewCached on every bind. The three fields
            // therefore point only at the row bound most recently.
            contentText = (TextView) viewHolder.findViewCached(R.id.tv_content);
            timeText = (TextView) viewHolder.findViewCached(R.id.tv_time);
            itemContainer = (RelativeLayout) viewHolder.findViewCached(R.id.rl_content);

            TextView titleView =(TextView) viewHolder.findViewCached(R.id.tv_text);
            titleView.setText(item.title);
            // A fresh listener is set on each bind and captures the final item parameter. A
            // recycled row therefore opens the notice it currently shows, not the one it showed
            // before.
            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNotice(item);
                }
            });

            contentText.setText(item.content);
            timeText.setText(item.create_time);
        }

        /**
         * Maps item.type to a target screen. "post" passes the id under
         * ExtraKeys.recommendDetailId, "demand" and "quote" pass the id, "web" passes web_url, and
         * "reject_factory" opens AuthTypeChooseActivity with no extras. The literal is on the left
         * of equals, so a null or unknown type leaves intent null and the tap does nothing.
         */
        private void openNotice(SysNoticeItem item) {
            Intent intent=null;
            if("post".equals(item.type)){//推荐
                intent = new Intent(context, RecommendDetailActivity.class);
                intent.putExtra(ExtraKeys.recommendDetailId, item.id);
            }else if("demand".equals(item.type)){//求购
                intent = new Intent(context, DemandDetailActivity.class);
                // The demand screen receives the id under the plain key "key", together with fixed
                // "action" = "single" and "isUrl" = false extras.
                intent.putExtra("key", item.id);
                intent.putExtra("action", "single");
                intent.putExtra("isUrl", false);
            }else if("quote".equals(item.type)){//报价
                intent = QuoteDetailActivity.newIntent(context,item.id);
            }else if("web".equals(item.type)) {//跳转链接
                String web_url = item.web_url;
                intent = WebViewActivity.newIntent(context,web_url);
            }else if("reject_factory".equals(item.type)){//企业认证信息不通过，重新认证
                intent = new Intent(context, AuthTypeChooseActivity.class);
            }
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }


    @Override
    protected void setupViews() {

        setTitleBar(R.id.tv_title, "系统消息", R.id.iv_back);

        // The overlay is tied to rl_content with its loading message. initData switches it on, and
        // only the first-page callbacks switch it off.
        setLoadingConfig(R.id.rl_content, "正在加载消息");

        initStateWidget(R.id.widget_state);
        recyclerView = (RecyclerView) findViewById(R.id.listview);
        initRecyclerView();

    }

    private void initRecyclerView() {
        notices=new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        notices = new ArrayList<SysNoticeItem>();
        noticeAdapter = new SystemNoticeItemAdapter(recyclerView, notices);
        recyclerView.setAdapter(noticeAdapter);
        // Load-more reuses loadSystemNotices, so each extra page depends on the offset stored from the
        // previous response.
        noticeAdapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int textString) {
                loadSystemNotices();
            }
        });
    }
}
