/*
 * Lets the user pick a coupon and hands its id back to the caller. Launched with a bundle through
 * startForResult, it posts the order's products and splits the reply into usable and unusable
 * coupons, with a "no coupon" checkbox row. Launched without a bundle, it fetches every coupon
 * into a single list with no selection row. Both lists are ArrayLists created in initRecyclerViews
 * and shared with their adapters, so the loaders only append and notify. A choice returns
 * ticket_id (plus position for a tapped coupon) through setResult and finishes, either at once or
 * through the handler after 200 ms.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.deal.BaseResult;
import com.norvarel.lansarex.net.bean.deal.SubmitInit;
import com.norvarel.lansarex.net.bean.deal.UsableTicket;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.deal.upload.TicketProductBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.utils.DateUtils2;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 优惠券
 */

public class TicketChoseActivity extends NormalBaseActivity {
    @BindView(R.id.listview1) RecyclerView listview1;
    @BindView(R.id.ll_usable) LinearLayout llUsable;
    @BindView(R.id.listview2) RecyclerView listview2;
    @BindView(R.id.ll_disable) LinearLayout llDisable;
    @BindView(R.id.scrollView) NestedScrollView scrollView;
    @BindView(R.id.cb) CheckBox cb;
    @BindView(R.id.tv_usable) TextView tv_usable;
    @BindView(R.id.tv_disable) TextView tv_disable;
    @BindView(R.id.rl_cb) RelativeLayout rlCb;

    /**
     * True when the intent carries no "value" bundle; loadTickets then takes the all-coupons
     * request, and setupViews hides the "no coupon" row and the unusable section.
     */
    private boolean noBundle=false;
    private TicketProductBean uploadBean;
    /**
     * Currently chosen coupon id; 0 means no coupon, which is the value the checkbox row sends
     * back.
     */
    private int ticketId;
    private List<SubmitInit.TicketRule> usableTickets;
    private List<SubmitInit.TicketRule> disableTickets;

    private TicketAdapter usableAdapter;
    private TicketAdapter disableAdapter;

    /**
     * Message 1 returns the current ticketId as "ticket_id" with RESULT_OK and closes the screen;
     * the checkbox handlers post it with a 200 ms delay instead of finishing directly.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Intent intent=new Intent();
                    intent.putExtra("ticket_id",ticketId);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * 对外跳转方法
     */
    public static void start(Context context){
        Intent intent = new Intent(context, TicketChoseActivity.class);
        context.startActivity(intent);
    }

    /**
     * 对外跳转方法
     */
    public static void startWithOrderNumber(Context context,String orderNumber){
        Intent intent = new Intent(context, TicketChoseActivity.class);
        intent.putExtra("order_number",orderNumber);
        context.startActivity(intent);
    }

    /**
     * 对外跳转方法
     */
    public static void startForResult(Context context, TicketProductBean uploadBean,int ticketId){
        // The context must be an Activity because of the cast below; uploadBean and ticketId
        // travel inside a Bundle under "value", and the caller gets the answer in onActivityResult
        // under request code 26214.
        Intent intent = new Intent(context, TicketChoseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("uploadBean",uploadBean);
        bundle.putInt("ticket_id",ticketId);
        intent.putExtra("value",bundle);
        ((Activity)context).startActivityForResult(intent, 26214);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // A missing bundle switches to all-coupons mode; otherwise ticket_id defaults to 0 (no
        // coupon) when absent.
        Bundle bundle=getIntent().getBundleExtra("value");
        if (bundle==null){
            noBundle=true;
        }else {
            uploadBean = (TicketProductBean) bundle.getSerializable("uploadBean");
            ticketId = bundle.getInt("ticket_id",0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ticket_choose;
    }

    @Override
    protected void initData() {
        setLoadingVisible(true);
        loadTickets();
    }

    private void loadTickets() {
        if (noBundle){
            // All-coupons mode: a GET with no parameters whose result is a bare list of coupon
            // rules.
            Type getTicketType = new TypeToken<BaseResponseBean<BaseResult<List<SubmitInit.TicketRule>>>>(){}.getType();
            HttpRequests.getWithParams(this, UrlConstants.getAllVoucher, (Map) null, new ExceptionCallback(getTicketType) {

                @Override
                public void onSuccess(Object o, Call call, Response response2) {
                    handleResponse((BaseResponseBean) o, call, response2);
                }

                public void handleResponse(BaseResponseBean<BaseResult<List<SubmitInit.TicketRule>>> response, Call call, Response response2) {
                    // response.data and its result must be non-null here, and onTicketsLoaded
                    // needs the lists from initRecyclerViews to exist already.
                    onTicketsLoaded(response.data.result);
                }

                @Override
                public void onDataOrNetError(ApiException apiException) {
                    // On a network or data failure the spinner is removed and the empty state
                    // shown; the lists stay as they were.
                    setLoadingVisible(false);
                    setNoData(true);
                }
            });
        }else {
            // Order mode: uploadBean is wrapped in ActionRequest.data and sent as a JSON body; the
            // reply separates available from non_available coupons.
            Type usableTicketType = new TypeToken<BaseResponseBean<BaseResult<UsableTicket>>>(){}.getType();
            String url = UrlConstants.voucher;
            ActionRequest<TicketProductBean> actionRequest = new ActionRequest<>();
            actionRequest.data = uploadBean;
            HttpRequests.postUrl(this, url, new Gson().toJson(actionRequest), new ExceptionCallback(usableTicketType) {

                @Override
                public void onSuccess(Object o, Call call, Response response2) {
                    handleResponse((BaseResponseBean) o, call, response2);
                }

                public void handleResponse(BaseResponseBean<BaseResult<UsableTicket>> response, Call call, Response response2) {
                    bindTickets(response.data.result);
                }

                @Override
                public void onDataOrNetError(ApiException apiException) {
                    setLoadingVisible(false);
                    setNoData(true);
                }
            });
        }
    }

    /**
     * Fills only the usable list and hides both section headers, because a plain list has no
     * usable/unusable split. An empty result shows the empty state instead.
     */
    public void onTicketsLoaded(List<SubmitInit.TicketRule> result){
        setLoadingVisible(false);
        if (result.size()==0){
            setNoData(true);
        }else {
            setNoData(false);
            tv_disable.setVisibility(View.GONE);
            tv_usable.setVisibility(View.GONE);
            usableTickets.addAll(result);
            usableAdapter.notifyDataSetChanged();
        }
    }

    private void bindTickets(UsableTicket usableTicket) {
        // The checkbox stands for "no coupon", so it starts checked only when the caller passed
        // ticket id 0.
        if (ticketId==0){
            cb.setChecked(true);
        }else {
            cb.setChecked(false);
        }
        // Appends into the list the adapter already holds, so notifyDataSetChanged below is enough
        // to show it. For example, 3 available and 0 non_available coupons give the header
        // "可用优惠券3张" and a hidden unusable header; the text is set even when the header is hidden.
        usableTickets.addAll(usableTicket.available);
        if (usableTickets.size() == 0) {
            tv_usable.setVisibility(View.GONE);
        }
        tv_usable.setText("可用优惠券" + usableTickets.size() + "张");

        disableTickets.addAll(usableTicket.non_available);
        if (disableTickets.size() == 0) {
            tv_disable.setVisibility(View.GONE);
        }
        tv_disable.setText("不可用优惠券" + disableTickets.size() + "张");

        usableAdapter.notifyDataSetChanged();
        disableAdapter.notifyDataSetChanged();
        setLoadingVisible(false);
    }

    @Override
    protected void setupViews() {
        setTitleBar(R.id.tv_title, "优惠券", R.id.iv_back);
        setLoadingConfig(R.id.scrollView, "正在获取您的优惠券信息");
        initStateWidget(R.id.widget_state);
        initRecyclerViews();
        // A CheckBox flips its own state before onClick runs, so !isChecked() means it was checked
        // before the tap. In that case it is put back to checked and the current choice is
        // returned. Otherwise the tap just checked it, so the selection is cleared to 0 and the
        // list redrawn before returning.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cb.isChecked()){
                    cb.setChecked(true);
                    handler.sendEmptyMessageDelayed(1,200);
                }else{
                    ticketId=0;
                    usableAdapter.setSelectedId(ticketId);
                    usableAdapter.notifyDataSetChanged();
                    handler.sendEmptyMessageDelayed(1,200);
                }
            }
        });
        // A tap anywhere on the row clears the selection to 0 and returns, like checking the box.
        rlCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ticketId=0;
                usableAdapter.setSelectedId(ticketId);
                usableAdapter.notifyDataSetChanged();
                handler.sendEmptyMessageDelayed(1,200);
            }
        });

        if (noBundle){
            rlCb.setVisibility(View.GONE);
            llDisable.setVisibility(View.GONE);
            tv_disable.setVisibility(View.GONE);
        }
    }

    /**
     * Both lists sit inside a NestedScrollView, so their own nested scrolling is turned off and
     * the outer view scrolls; auto-measure lets each list take its full content height.
     */
    private void initRecyclerViews() {
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setSmoothScrollbarEnabled(true);
        linearLayoutManager1.setAutoMeasureEnabled(true);
        listview1.setLayoutManager(linearLayoutManager1);
        listview1.setHasFixedSize(true);
        listview1.setNestedScrollingEnabled(false);

        usableTickets = new ArrayList<>();
        // The adapter copies ticketId when it is built, so it shows the caller's selection only if
        // initIntentData ran first; later changes reach it only through setSelectedId.
        usableAdapter = new TicketAdapter(this,usableTickets,ticketId,true);
        usableAdapter.setOnItemClickListener(new TicketAdapter.OnTicketClickListener(){

            @Override
            public void onItemClick(int ticketIndex, int ticketId) {
                Intent intent=new Intent();
                intent.putExtra("position",ticketIndex);
                intent.putExtra("ticket_id",ticketId);
                cb.setChecked(false);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        listview1.setAdapter(usableAdapter);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setSmoothScrollbarEnabled(true);
        linearLayoutManager2.setAutoMeasureEnabled(true);
        listview2.setLayoutManager(linearLayoutManager2);
        listview2.setHasFixedSize(true);
        listview2.setNestedScrollingEnabled(false);

        disableTickets = new ArrayList<>();
        // No click listener is set on this adapter, so taps on unusable coupons do nothing.
        disableAdapter = new TicketAdapter(this,disableTickets,ticketId,false);
        listview2.setAdapter(disableAdapter);
    }

    /**
     * Renders one list of coupon rules into cards. selectedId marks the row with a matching id
     * with a check icon; usable false grays all text and hides the icon.
     */
    static class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketViewHolder> {
        private Context context;
        private List<SubmitInit.TicketRule> tickets;
        private int selectedId;
        private OnTicketClickListener listener;
        private boolean usable;

        public interface OnTicketClickListener{
            void onItemClick(int ticketIndex, int ticketId);
        }

        public void setSelectedId(int selectedId) {
            this.selectedId = selectedId;
        }

        public void setOnItemClickListener(OnTicketClickListener listener){
            this.listener=listener;
        }

        public TicketAdapter(Context context, List<SubmitInit.TicketRule> tickets, int selectedId, boolean usable) {
            this.context = context;
            this.tickets = tickets;
            this.selectedId = selectedId;
            this.usable = usable;
        }

        @Override
        public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.deal_item_ticket_chose, parent, false);
            return new TicketViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TicketViewHolder holder, final int position) {
            // position is captured at bind time, and the click reports that index together with
            // the rule's id.
            final SubmitInit.TicketRule ticketRule = tickets.get(position);
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onItemClick(position,ticketRule.id);
                    }
                }
            });
            // Rows are recycled, so both branches set the icon's visibility; with selectedId 0 no
            // row shows it unless a coupon's id is 0.
            if (ticketRule.id == selectedId) {
                holder.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkedIcon.setVisibility(View.GONE);
            }
            holder.onlineText.setText(ticketRule.voucher_subtitle);
            holder.titleText.setText(ticketRule.voucher_title);
            // A positive effective_amount selects the amount-off display, which shows
            // discount_amount; otherwise the percentage display shows discount_percent * 10, so
            // 0.8 becomes "8.0".
            if (ticketRule.effective_amount>0.0){
                holder.conditionText.setVisibility(View.VISIBLE);
                holder.discountText.setVisibility(View.GONE);
                holder.numText.setText(String.valueOf(""+ticketRule.discount_amount));
            }else {
                holder.conditionText.setVisibility(View.GONE);
                holder.discountText.setVisibility(View.VISIBLE);
                holder.numText.setText(String.valueOf(ticketRule.discount_percent*10.0));
            }
            holder.discountText.setText(ticketRule.discount_unit);
            holder.onlineText.setText(ticketRule.voucher_subtitle);
            holder.dateText.setText("截止日期："+DateUtils2.formatTimestamp(ticketRule.not_valid_after));
            // voucher_image_url must hold at least one URL, because get(0) throws on an empty
            // list.
            Glide.with(context).load(ticketRule.voucher_image_url.get(0)).into(holder.voucherImage);
            // No branch restores the original colour; each adapter's usable flag is fixed, so rows
            // in one list are either always grayed or never.
            if (!usable){
                setGrayText(holder.discountText);
                setGrayText(holder.onlineText);
                setGrayText(holder.dateText);
                setGrayText(holder.titleText);
                setGrayText(holder.conditionText);
                setGrayText(holder.numText);
                holder.checkedIcon.setVisibility(View.GONE);
            }
        }

        public void setGrayText(TextView textView){
            textView.setTextColor(Color.parseColor("#999999"));
        }

        @Override
        public int getItemCount() {
            return tickets.size();
        }

        /**
         * Looks up each row view once per inflated layout, so binding does not repeat
         * findViewById.
         */
        public static class TicketViewHolder extends RecyclerView.ViewHolder {
            public CardView cardView;
            public ImageView checkedIcon, voucherImage;
            private TextView titleText, onlineText, dateText, discountText, conditionText, numText;

            public TicketViewHolder(View view) {
                super(view);
                cardView = (CardView) view.findViewById(R.id.cardview);
                checkedIcon = (ImageView) view.findViewById(R.id.iv_checked);
                voucherImage = (ImageView) view.findViewById(R.id.iv_img);
                titleText = (TextView) view.findViewById(R.id.tv_title);
                onlineText = (TextView) view.findViewById(R.id.tv_online);
                dateText = (TextView) view.findViewById(R.id.tv_date);
                discountText = (TextView) view.findViewById(R.id.tv_discount);
                conditionText = (TextView) view.findViewById(R.id.tv_condition);
                numText = (TextView) view.findViewById(R.id.tv_num);
            }
        }
    }

}
