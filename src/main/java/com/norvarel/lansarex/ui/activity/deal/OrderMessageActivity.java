/*
 * Shows a paged list of order notice messages for the identity passed in the launching intent.
 * initIntentData reads the identity and clears the matching unread count. setupViews builds the
 * RecyclerView and an adapter over the shared noticeItems list, and initData fetches the first
 * page. Each response replaces the list on the first page or is appended after it, and the
 * server-supplied offset decides the next request. Scrolling to the end calls loadNoticeList again
 * through the adapter's load-more listener.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.net.bean.deal.BaseResult;
import com.norvarel.lansarex.net.bean.deal.DealNoticeItem;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.deal.order_detail.OrderDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class OrderMessageActivity extends NormalBaseActivity {

    private RecyclerView recyclerView;
    OrderNoticeItemAdapter orderNoticeAdapter;
    private List<DealNoticeItem> noticeItems;
    /**
     * Sent as a request parameter and handed to the adapter; -1 when the intent carries no
     * "identity" extra.
     */
    private int identity;
    /**
     * Offset of the next page to request: 0 means the first page, and -1, taken from a response,
     * means there are no more pages.
     */
    private int offset = 0;

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // An absent extra yields -1, which takes the else branch below like any identity other
        // than 2.
        identity = getIntent().getIntExtra("identity", -1);
        /** 按身份选择对应的通知类型 */
        if (identity == 2) {
            // Both branches republish the cached bean straight after clearing, so they differ only
            // in the unread category handed to clearUnread.
            NoticeManager.clearUnread(this, 17);
            NoticeManager.publish(NoticeManager.getCachedBean());
        }else {
            NoticeManager.clearUnread(this, 9);
            NoticeManager.publish(NoticeManager.getCachedBean());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_message;
    }

    @Override
    protected void initData() {
        //初始化显示内容
        setLoadingVisible(true);
        // Fetches the first page because offset is still 0; the callback writes into noticeItems
        // and orderNoticeAdapter, which setupViews creates.
        loadNoticeList();
    }

    private void loadNoticeList() {
        // This guard makes repeated load-more events harmless once the last page has been reached.
        if(offset != -1){
            String url = UrlConstants.messageSystem;
            // The anonymous TypeToken subclass keeps the full nested generic type, so the callback
            // can parse the body into the wrapper that holds a list of DealNoticeItem.
            Type type = new TypeToken<BaseResponseBean<BaseResult<List<DealNoticeItem>>>>(){}.getType();
            Map<String, String> map = new HashMap<>();
            map.put("identity",String.valueOf(identity));
            map.put("offset",String.valueOf(offset));
            // The page size is fixed at 10, but the next offset is not computed from it here; it
            // is read back from each response.
            map.put("limit",String.valueOf(10));
            HttpRequests.getWithParams(this, url, map,new ExceptionCallback(type) {
                @Override
                public void onSuccess(Object response, Call call, Response response2) {
                    handleBean((BaseResponseBean<BaseResult<List<DealNoticeItem>>>) response,call,response2);
                }

                @Override
                public void onDataOrNetError(ApiException e) {
                    setLoadingVisible(false);
                    // Only a failure on the first page shows the empty state; a failed later page
                    // leaves the items already loaded in place and keeps offset unchanged, so the
                    // next load-more retries it.
                    if(offset==0) {
                        stateWidget.setNoData(true);
                    }
                }

                public void handleBean(BaseResponseBean<BaseResult<List<DealNoticeItem>>> response, Call call, Response response2){
                    // The first page replaces the list contents and hides the loading overlay, and
                    // an empty first page shows the no-data state instead; later pages are only
                    // appended.
                    if(offset==0) {
                        setLoadingVisible(false);
                        noticeItems.clear();
                        if(response.data.result.size() != 0) {
                            noticeItems.addAll(response.data.result);
                        }else {
                            stateWidget.setNoData(true);
                        }
                    }else {
                        noticeItems.addAll(response.data.result);
                    }
                    orderNoticeAdapter.notifyDataSetChanged();
                    // Adopt the server's next offset. A value of -1 stops loadNoticeList from
                    // issuing further requests.
                    offset = response.data.offset;
                    if(offset ==-1){
                        ((LoadMoreFooter2) orderNoticeAdapter.getLoadMoreHelper()).showLoading();
                    }
                }
            });
        }
    }

    @Override
    protected void setupViews() {
        //返回键，状态栏，加载提示框
        setTitleBar(R.id.tv_title, "订单动态消息", R.id.iv_back);
        setLoadingConfig(R.id.rl_content, "正在加载消息");
        initStateWidget(R.id.widget_state);
        recyclerView = (RecyclerView) findViewTyped(R.id.listview);
        initRecyclerView();
    }

    /**
     * 初始化数据
     */
    private void initRecyclerView() {
        noticeItems = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        noticeItems = new ArrayList<>();
        // The adapter gets the same list object that handleBean mutates, so notifyDataSetChanged
        // is enough to refresh the rows.
        orderNoticeAdapter = new OrderNoticeItemAdapter(recyclerView, noticeItems,identity);
        recyclerView.setAdapter(orderNoticeAdapter);
        // Each load-more event calls loadNoticeList, which sends whatever offset the last response
        // left.
        orderNoticeAdapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int loadSize) {
                loadNoticeList();
            }
        });
    }

    /**
     * 订单动态消息Adapter
     */
    static class OrderNoticeItemAdapter extends BaseRecyclerViewAdapter<DealNoticeItem, BaseRecyclerViewAdapter.RecyclerViewHolder> {
        private int identity;
        private TextView contentView;
        private TextView titleView;
        private TextView timeView ;
        private ImageView imageView ;
        private RelativeLayout rootLayout;

        public OrderNoticeItemAdapter(RecyclerView recyclerView, List<DealNoticeItem> data, int identity) {
            super(recyclerView, data);
            this.identity = identity;
        }

        @Override
        public int getLayoutId() {
            return R.layout.deal_item_order_notice;
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, final DealNoticeItem item, int position) {

            contentView = (TextView) holder.findViewCached(R.id.tv_content);
            timeView = (TextView) holder.findViewCached(R.id.tv_time);
            titleView = (TextView) holder.findViewCached(R.id.tv_text);
            imageView = (ImageView) holder.findViewCached(R.id.iv_img);
            rootLayout = (RelativeLayout) holder.findViewCached(R.id.rl_content);
            // A fresh listener is set on every bind, so a recycled row always opens the detail for
            // the item it currently shows, identified by its order_number.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDetailActivity.start(context,item.order_number);
                }
            });

            /** 绑定数据 */
            Glide.with(context).load(item.image_url).into(imageView);
            titleView.setText(item.title);
            contentView.setText(item.content);
            timeView.setText(item.create_time);

        }
    }


}
