/*
 * Shows the comments of one order in two lists: products already rated, and, for non-vendor users,
 * products still waiting for a rating. It also lets a vendor reply to a rating. onResume calls
 * initData, which clears both lists and fetches the order's details by order number and mode;
 * showComments then sorts each entry by is_commented into the lists the adapters hold by reference
 * and refreshes them. Tapping the comment text of a rated row opens the reply box for that entry,
 * and submitComment posts the reply and reloads. Tapping a pending row opens the product comment
 * screen. The lists and adapters exist only after setupViews has run setupRecyclerViews, and the
 * loading flag keeps a second fetch from starting while one is still open.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.net.bean.deal.OrderCommentDetail;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.deal.upload.OrderMessageUpload;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.activity.transaction.ProOrderCommentActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.animation.SlideAnimations;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/** 订单评价详情界面 */
public class OrderCommentDetailActivity extends NormalBaseActivity
{
    /**
     * Filled by OrderCommentDetailActivity_ViewBinding from the activity's layout, and set back to
     * null by its unbind.
     */
    @BindView(R.id.listview1) RecyclerView listview1;
    @BindView(R.id.listview2) RecyclerView listview2;
    @BindView(R.id.scrollView) NestedScrollView scrollView;
    @BindView(R.id.rl_publish) RelativeLayout rlPublish;
    @BindView(R.id.et_comment) EditText etComment;
    @BindView(R.id.btn_publish) Button btnPublish;

    /**
     * Read from the intent in initIntentData and sent with both the detail fetch and the reply
     * upload.
     */
    private String orderNumber;
    /**
     * Tracks the base class's loading indicator through setLoadingVisible. initData skips a fetch
     * while it is true, and both the success path and the error path of the fetch set it back to
     * false.
     */
    private boolean loading = false;//是否正在评价加载中
    /**
     * Set once in setupViews from LocationHelper.getMode. It decides whether the
     * second list is built and filled at all.
     */
    private boolean isVendor;//是否是供应商

    // 商家回复需要这个product_id
    private OrderCommentDetail selectedDetail;

    /**
     * Backs commentAdapter by reference. showComments adds to this same object and then notifies
     * the adapter, with no copy in between.
     */
    private List<OrderCommentDetail> commentedItems;// 已评价
    private CommentDetailAdapter commentAdapter;

    /**
     * Backs noCommentAdapter. It stays empty when isVendor is true, because showComments adds
     * nothing to it then.
     */
    private List<OrderCommentDetail> pendingItems;// 未评价
    private NoCommentAdapter noCommentAdapter;

    /**
     * Lets showReplyBox and hideReplyBox act only on a real change, so repeated calls do nothing.
     */
    private boolean replyVisible = false; // 回复的输入框隐藏


    /**
     * The order number is passed under "order_number", which initIntentData reads back.
     */
    public static void start(Context context, String orderNumber)
    {
        Intent intent = new Intent(context, OrderCommentDetailActivity.class);
        intent.putExtra("order_number", orderNumber);
        context.startActivity(intent);
    }

    @Override
    protected void initIntentData()
    {
        super.initIntentData();
        // getStringExtra gives null when the extra is absent; start always puts it.
        orderNumber = getIntent().getStringExtra("order_number");
    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_order_comment_detail;
    }

    @Override
    protected void initData()
    {
        //防止多次加载评价
        if (!loading)
        {
            // Raised before the request goes out, so another initData, such as from a second
            // onResume, skips the fetch until this one ends.
            setLoadingVisible(true);

            // Cleared so a reload after a reply, or after returning to the screen, does not append
            // the same entries again. This needs the lists that setupRecyclerViews creates.
            commentedItems.clear();
            pendingItems.clear();

            loadCommentDetail();
        }
    }

    @Override
    public void setLoadingVisible(boolean loadingVisible)
    {
        super.setLoadingVisible(loadingVisible);
        // loading is assigned only here, so it always equals the indicator state that was last
        // set.
        loading = loadingVisible;
    }

    private void loadCommentDetail()
    {
        String getObj = getCommentDetailUrl();
        // The anonymous subclass keeps the full generic type at runtime, and the callback receives
        // it as the shape to parse the body into.
        Type mType = new TypeToken<BaseResponseBean<List<OrderCommentDetail>>>()
        {
        }.getType();

        Map<String, String> data = new HashMap<>();
        data.put("order_number", orderNumber);
        // The mode goes out as its number in string form, the same value that submitComment sends
        // as identity.
        data.put("identity", String.valueOf(LocationHelper.getMode(this)));
        HttpRequests.getWithParams(this, getObj, data, new ExceptionCallback(mType)
        {
            @Override
            public void onSuccess(Object response, Call call, Response response2)
            {
                // The cast matches the type built above.
                handleResponse((BaseResponseBean<List<OrderCommentDetail>>) response, call, response2);
            }

            public void handleResponse(BaseResponseBean<List<OrderCommentDetail>> resp, Call call, Response response)
            {
                showComments(resp.data);
            }

            @Override
            public void onDataOrNetError(ApiException error)
            {
                // Clears the loading flag so that the next initData can try the fetch again.
                ToastUtils.show(error.getError().getErrorMessage());
                setLoadingVisible(false);
                setSubmitEnabled(true);
            }
        });
    }


    private void showComments(List<OrderCommentDetail> list)
    {
        // list must not be null, because the loop reads it directly. Example: entries with
        // is_commented 1, 0 and 2 give a non-vendor user one rated row and two pending rows, since
        // any value other than 1 counts as pending. When isVendor is true they give one rated row
        // only.
        for (OrderCommentDetail info : list)
        {
            if (info.is_commented == 1)
            {
                commentedItems.add(info);
            } else
            {
                // 供应商的话，不显示列表2
                if (!isVendor)
                {
                    pendingItems.add(info);
                }
            }
        }

        commentAdapter.notifyDataSetChanged();

        // noCommentAdapter is created only when isVendor is false, so it is touched only in that
        // case.
        if (!isVendor)
        {
            noCommentAdapter.notifyDataSetChanged();
        }

        // Clearing loading here lets the next initData fetch again.
        setLoadingVisible(false);

        // The empty state appears only when both lists are still empty after this response.
        if (commentedItems.size() == 0 && pendingItems.size() == 0)
        {
            setNoData(true);
        }
    }

    @Override
    protected void setupViews()
    {
        setThemeSyncEnabled(false);
        setTitleBar(R.id.tv_title, "\u8bc4\u8bba\u8be6\u60c5", R.id.iv_back);

        setLoadingConfig(R.id.scrollView, "\u6b63\u5728\u52a0\u8f7d\u8bc4\u8bba");
        initStateWidget(R.id.widget_state);

        // Fixed for the life of the activity. setupRecyclerViews reads it on the next line, so
        // this assignment must come first.
        isVendor = LocationHelper.getMode(this) == LocationHelper.MODE_ALT;

        setupRecyclerViews();

        // A tap on rlPublish hides the reply box.
        rlPublish.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideReplyBox();
            }
        });
        btnPublish.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitComment();
            }
        });
    }

    private void submitComment()
    {
        // Trimmed, so text made only of spaces counts as empty.
        String comment = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(comment))
        {
            // Empty text shows a toast only when isVendor is true; otherwise the tap does nothing.
            if(isVendor) {
                ToastUtils.show("\u8bf7\u8f93\u5165\u56de\u590d\u7684\u8bc4\u8bba");
            }
        } else
        {

            showTip("\u6b63\u5728\u4e0a\u4f20\u8bc4\u8bba");

            OrderMessageUpload upload = new OrderMessageUpload();
            upload.order_number = orderNumber;
            // selectedDetail is set in replyTo, the only caller of showReplyBox. The reply
            // therefore goes to the product of the rated row tapped last.
            upload.product_id = selectedDetail.product_id;
            // Identity uses the same mode value as the fetch in loadCommentDetail.
            upload.identity = LocationHelper.getMode(this);
            upload.text = comment;

            String getObj = UrlConstants.vendorReplyComment;
            Type mType = new TypeToken<BaseResponseBean<Object>>()
            {
            }.getType();
            Gson gson = new Gson();
            // The upload is wrapped in ActionRequest and sent as the JSON body of the POST.
            String json = gson.toJson(new ActionRequest(upload));
            HttpRequests.postUrl(this, getObj, json, new ExceptionCallback(mType)
            {
                @Override
                public void onSuccess(Object response, Call call, Response response2)
                {
                    handleResponse((BaseResponseBean<Object>) response, call, response2);
                }

                public void handleResponse(BaseResponseBean<Object> resp, Call call, Response response)
                {
                    dismissTipDialog();
                    // Closes the box, then initData refetches so the new reply shows in its row.
                    hideReplyBox();
                    //刷新
                    initData();
                }

                @Override
                public void onDataOrNetError(ApiException error)
                {
                    ToastUtils.show(error.getError().getErrorMessage());
                    // On failure the box stays open with the typed text, so the user can send
                    // again.
                    dismissTipDialog();
                }
            });
        }
    }

    private void setupRecyclerViews()
    {
        // Both lists are created here and nowhere else, before the adapters that hold them.
        pendingItems = new ArrayList<>();
        FullyLinearLayoutManager layoutManager1 = new FullyLinearLayoutManager(this);
        layoutManager1.setSmoothScrollbarEnabled(true);
        //设置自动测量，计算RecyclerView的宽高
        layoutManager1.setAutoMeasureEnabled(true);
        listview1.setLayoutManager(layoutManager1);
        listview1.setItemAnimator(new DefaultItemAnimator());
        // Declares that item changes do not change the RecyclerView's own size.
        listview1.setHasFixedSize(true);
        //禁止嵌套滑动
        listview1.setNestedScrollingEnabled(false);

        commentedItems = new ArrayList<>();
        // The adapter keeps this list object itself, so code must add to it rather than replace
        // it.
        commentAdapter = new CommentDetailAdapter(this, commentedItems);
        listview1.setAdapter(commentAdapter);

        // 供应商的话，不显示列表2
        if (!isVendor)
        {
            // The second list is set up only for non-vendor users. For vendors, noCommentAdapter
            // stays null and listview2 is hidden.
            FullyLinearLayoutManager layoutManager2 = new FullyLinearLayoutManager(this);
            layoutManager2.setSmoothScrollbarEnabled(true);
            //设置自动测量，计算RecyclerView的宽高
            layoutManager2.setAutoMeasureEnabled(true);
            listview2.setLayoutManager(layoutManager2);
            listview2.setItemAnimator(new DefaultItemAnimator());
            listview2.setHasFixedSize(true);
            //禁止嵌套滑动
            listview2.setNestedScrollingEnabled(false);

            noCommentAdapter = new NoCommentAdapter(this, pendingItems);
            listview2.setAdapter(noCommentAdapter);
            // A tap on a pending row's comment text opens the product comment screen for that
            // entry.
            noCommentAdapter.setListener(new OnCommentClickListener()
            {
                @Override
                public void onClick(OrderCommentDetail detail, View view)
                {
                    openProductComment(detail);
                }
            });
        } else
        {
            listview2.setVisibility(View.GONE);
        }


        // A tap on a rated row's comment text opens the reply box for that entry. The adapter
        // shows rlComment only in MODE_ALT when no reply exists yet.
        commentAdapter.setListener(new OnCommentClickListener()
        {
            @Override
            public void onClick(OrderCommentDetail detail, View view)
            {
                replyTo(detail);
            }
        });
    }

    private void hideReplyBox()
    {
        // Does nothing when the box is already hidden, so both the rlPublish tap and the success
        // path of submitComment can call it.
        if (replyVisible)
        {
            replyVisible = false;
            rlPublish.setVisibility(View.GONE);
            CommonUtils.hideKeyboard(etComment, this);
            rlPublish.setAnimation(SlideAnimations.createHideAnimation());
        }
    }

    private void replyTo(OrderCommentDetail detail)
    {
        // Removes text left from an earlier reply before the box opens.
        etComment.setText("");
        // Kept until the next replyTo; submitComment reads its product_id.
        selectedDetail = detail;
        // 商家回复评论
        showReplyBox();
    }

    /**
     * Opens the product comment screen for a pending item. The product id is passed as a string
     * and the action from getCommentAction().
     */
    private void openProductComment(OrderCommentDetail detail)
    {
        //打开商品评价界面
        ProOrderCommentActivity.start(this, detail.order_number, detail.product_id + "", getCommentAction());
    }

    /**
     * Where the order's comment details come from; the borrow-sale subclass reads them elsewhere.
     */
    protected String getCommentDetailUrl()
    {
        return UrlConstants.examineCommentDetailMain;
    }

    /**
     * Action of the product comment screen; empty is the trading order comment.
     */
    protected String getCommentAction()
    {
        return "";
    }

    private void showReplyBox()
    {
        // Acts only when the box is hidden. A tap on another row while it is open keeps it open
        // and only changes selectedDetail.
        if (!replyVisible)
        {
            replyVisible = true;
            // 显示键盘
            CommonUtils.showKeyboard(this, etComment);
            rlPublish.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refetches each time the screen comes back, for example after ProOrderCommentActivity
        // closes, so newly rated products move to the first list. The loading flag skips this
        // while a fetch is still open.
        initData();
    }

    /**
     * Used by both adapters to report a tap on a row's comment text, together with that row's
     * entry.
     */
    public interface OnCommentClickListener
    {
        void onClick(OrderCommentDetail detail, View view);
    }

    // 已评价
    static class CommentDetailAdapter extends RecyclerView.Adapter
    {
        /**
         * Used for image loading, the mode check and, cast to Activity, the photo grid, so it must
         * be an Activity.
         */
        private Context context;
        private List<OrderCommentDetail> items;
        private OnCommentClickListener listener;

        public CommentDetailAdapter(Context context, List<OrderCommentDetail> items)
        {
            this.context = context;
            // Stored without a copy. The activity fills this list and calls notifyDataSetChanged.
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position)
        {
            // There is one row layout, and the int argument does not choose among layouts.
            return inflateViewHolder(viewGroup, position);
        }

        public ViewHolder inflateViewHolder(ViewGroup viewGroup, int position)
        {
            // Inflated with the parent for layout params but not attached, because RecyclerView
            // adds the row itself.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_order_comment_detail, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            bindItem((ViewHolder) viewHolder, position);
        }

        public void bindItem(final ViewHolder holder, int position)
        {
            final OrderCommentDetail detail = items.get(position);

            // Product model and title, joined by one space.
            holder.tvName.setText(detail.product_model + " " + detail.product_title);

            ImageHelper.loadSlimImage(context, holder.ivImg, detail.product_image_url,
                    333, 333, true, 0);

            holder.rbRating.setRating(detail.buyer_comment_star_level);
            // Indicator mode makes the bar display-only, so taps cannot change the shown stars.
            holder.rbRating.setIsIndicator(true);


            holder.tvTab1.setText(detail.materials_tags);
            holder.tvTab2.setText(detail.workmanship_tags);

            // Each optional block sets visibility in both branches because row views are reused.
            // Without that, a recycled row would keep the state of the entry it showed before.
            if (TextUtils.isEmpty(detail.buyer_comment_remark))
            {
                holder.tvContent.setVisibility(View.GONE);
            } else
            {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent.setText(detail.buyer_comment_remark);
            }

            // 供应商且尚未回复时显示回复入口
            if (LocationHelper.getMode(context) == LocationHelper.MODE_ALT
                    && detail.is_vendor_reply_commented == 0)
            {
                // Example: in MODE_ALT with is_vendor_reply_commented 0, the reply entry shows and
                // rlReply stays hidden. Once the flag is 1, the entry hides and the reply text and
                // time show instead.
                holder.rlComment.setVisibility(View.VISIBLE);
            } else
            {
                holder.rlComment.setVisibility(View.GONE);
            }
            // 回复评论
            if (detail.is_vendor_reply_commented == 1)
            {
                holder.rlReply.setVisibility(View.VISIBLE);
                holder.tvReply.setText("\u5546\u5bb6\u56de\u590d\uff1a" + detail.vendor_reply_comment);
                holder.tvReplydate.setText(detail.vendor_reply_time);
            } else
            {
                holder.rlReply.setVisibility(View.GONE);
            }
            // 追评
            if (detail.is_additional_commented == 1)
            {
                // Shown only when is_additional_commented is 1. Its photo grid follows the same
                // rules as the main one below.
                holder.rlZhui.setVisibility(View.VISIBLE);
                holder.tvChase.setText("\u4e70\u5bb6\u8ffd\u8bc4\uff1a" + detail.buyer_additional_comment);
                // 追评照片
                setupPhotos(holder.widgetPhoto2, detail.buyer_additional_picture_collections);
                holder.tvZhuidate.setText(detail.buyer_additional_time);
            } else
            {
                holder.rlZhui.setVisibility(View.GONE);
            }

            // Set on every bind so that the click reports the entry now in this row. listener is
            // read at click time, so a later setListener still takes effect.
            holder.tvComment.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        listener.onClick(detail, holder.tvComment);
                    }
                }
            });

            holder.tvDate.setText(detail.create_time);
            // 照片
            setupPhotos(holder.widgetPhoto, detail.picture_collections);
        }

        /**
         * Fields are set through ButterKnife.bind, which uses the matching _ViewBinding class.
         * Three of them are package-private, which that class can still reach because it is in the
         * same package.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder
        {
            @BindView(R.id.tv_comment) public TextView tvComment;
            @BindView(R.id.iv_img) public ImageView ivImg;
            @BindView(R.id.tv_name) public TextView tvName;
            @BindView(R.id.content) public RelativeLayout content;
            @BindView(R.id.tv_date) public TextView tvDate;
            @BindView(R.id.tv_zhuidate) TextView tvZhuidate;
            @BindView(R.id.rb_rating) public RatingBar rbRating;
            @BindView(R.id.tv_tab1) public TextView tvTab1;
            @BindView(R.id.tv_tab2) public TextView tvTab2;
            @BindView(R.id.widget_photo) public BGASortableNinePhotoLayout widgetPhoto;
            @BindView(R.id.widget_photo2) public BGASortableNinePhotoLayout widgetPhoto2;
            @BindView(R.id.tv_content) public TextView tvContent;
            @BindView(R.id.tv_reply) public TextView tvReply;
            @BindView(R.id.tv_replydate) TextView tvReplydate;
            @BindView(R.id.tv_chase) public TextView tvChase;
            @BindView(R.id.rl_reply) public RelativeLayout rlReply;
            @BindView(R.id.rl_comment) public RelativeLayout rlComment;
            @BindView(R.id.rl_zhui) RelativeLayout rlZhui;

            public ViewHolder(View itemView)
            {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        private void setupPhotos(BGASortableNinePhotoLayout layout, List<String> urls)
        {
            // A null or empty list hides the grid for this row.
            if (urls != null && urls.size() > 0)
            {
                layout.setVisibility(View.VISIBLE);
                layout.setMaxItemCount(10);
                // 禁用删除
                layout.setDeleteEnable(false);
                // 禁用排序
                layout.setIsSortable(false);
                // 禁用添加图片按钮
                layout.setIsPlusSwitchOpened(false);
                // The cast needs context to be an Activity; the activity passes itself.
                layout.init((Activity) context);

                // 禁用item点击
                layout.setClickable(false);

                // A copy taken at bind time, so the click handler opens exactly the urls of this
                // row.
                final ArrayList<String> imgs = new ArrayList<>();
                imgs.addAll(urls);
                layout.setData(imgs);
                layout.setDelegate(new BGASortableNinePhotoLayout.Delegate()
                {
                    @Override
                    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models)
                    {

                    }

                    @Override
                    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models)
                    {

                    }

                    @Override
                    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models)
                    {
                        // Passes 0 as the start index whichever item was tapped.
                        RecommendImageDetailActivity.startWithUrls(context, 0, imgs);
                    }
                });
            } else
            {
                layout.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount()
        {
            // Reads the shared list, so the count follows whatever the activity added last.
            return items.size();
        }

        public void setListener(OnCommentClickListener listener)
        {
            // May stay null; taps are then ignored.
            this.listener = listener;
        }
    }

    // 未评价
    static class NoCommentAdapter extends RecyclerView.Adapter
    {
        /**
         * Used here only to load the product image.
         */
        private Context context;
        private List<OrderCommentDetail> items;
        private OnCommentClickListener listener;

        public NoCommentAdapter(Context context, List<OrderCommentDetail> items)
        {
            this.context = context;
            // Stored without a copy, and filled by showComments.
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position)
        {
            return inflateViewHolder(viewGroup, position);
        }

        public ViewHolder inflateViewHolder(ViewGroup viewGroup, int position)
        {
            // Inflated unattached, because RecyclerView adds the row itself.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_order_comment_detail_no, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            bindItem((ViewHolder) viewHolder, position);
        }

        public void bindItem(final ViewHolder holder, int position)
        {
            final OrderCommentDetail detail = items.get(position);

            String title = detail.product_model + " " + detail.product_title;
            holder.tvTitle.setText(title);

            ImageHelper.loadSlimImage(context, holder.ivImg, detail.product_image_url,
                    333, 333, true, 0);

            // Rebound on each bind so the tap reports the entry now in this reused row.
            holder.tvComment.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        listener.onClick(detail, holder.tvComment);
                    }
                }
            });
        }

        /**
         * Its three fields are set by NoCommentAdapter$ViewHolder_ViewBinding through
         * ButterKnife.bind.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder
        {
            @BindView(R.id.iv_img) public ImageView ivImg;
            @BindView(R.id.tv_title) public TextView tvTitle;
            @BindView(R.id.tv_comment) public TextView tvComment;

            public ViewHolder(View itemView)
            {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        public void setListener(OnCommentClickListener listener)
        {
            // May stay null; taps on tvComment are then ignored.
            this.listener = listener;
        }
    }
}
