/*
 * Shows a product's buyer comments in a scrolling page, with a state widget standing in for it
 * while loading, when there are no comments or after a network error. The fragment reads the
 * product id from its arguments. onCreateView binds the views, builds the list and sends the first
 * request. Each response goes through showComments, which hands the rows to the adapter, stores
 * the offset the server returned and fills up to six score tags. Scrolling to the bottom of the
 * NestedScrollView requests again with the stored offset, and the retry button on the error view
 * sends the request again. The nested adapter binds each comment row, including a read-only photo
 * grid that opens a large-image viewer when tapped.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.net.bean.deal.ProductDetailComment;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.MingBaseFragment;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class BorrowProductCommentFragment extends MingBaseFragment {

    /**
     * The six tag views are a fixed pool: showComments fills them in order from the score list and
     * hides the ones left over.
     */
    @BindView(R.id.tag1)
    TextView tag1;
    @BindView(R.id.tag2)
    TextView tag2;
    @BindView(R.id.tag3)
    TextView tag3;
    @BindView(R.id.tag4)
    TextView tag4;
    @BindView(R.id.tag5)
    TextView tag5;
    @BindView(R.id.tag6)
    TextView tag6;
    /**
     * Container for the six tags, hidden as a whole when the response has no score entries.
     */
    @BindView(R.id.ll_tags)
    LinearLayout llTags;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    /**
     * Shares the screen area with nestedSctollView; each show helper below makes one of the two
     * visible and the other gone.
     */
    @BindView(R.id.widget_state)
    CustomStateWeight widgetState;
    @BindView(R.id.listview)
    RecyclerView listview;
    @BindView(R.id.nestedSctollView)
    NestedScrollView nestedSctollView;

    private DetailCommentAdapter adapter;
    /**
     * Sent as the "offset" parameter. It starts at 0 and is replaced by the response's offset
     * after each non-empty page. A value of -1 stops the scroll listener from requesting more.
     */
    private int offset = 0;
    /**
     * Set from the "product_id" argument and sent through String.valueOf, so a missing id is sent
     * as the text "null".
     */
    private String productId;



    /**
     * Stores the id under the same "product_id" key that initArguments reads back, so the two keys
     * must stay equal.
     */
    public static BorrowProductCommentFragment newInstance(String productId) {
        Bundle bundle = new Bundle();
        bundle.putString("product_id", productId);
        BorrowProductCommentFragment mFragmentThree = new BorrowProductCommentFragment();
        mFragmentThree.setArguments(bundle);
        return mFragmentThree;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);

        productId = bundle.getString("product_id");
    }

    /**
     * Must run after ButterKnife.bind in onCreateView, because every view field used here is
     * assigned by that binding.
     */
    protected void initViews() {
        showLoading(true);

        // The list sits inside a NestedScrollView, which does the scrolling. Auto-measure lets the
        // list take the height of its content, and nested scrolling is turned off below so the
        // list does not scroll on its own.
        FullyLinearLayoutManager fullyLinearLayoutManager =
                new FullyLinearLayoutManager(getActivity());
        fullyLinearLayoutManager.setSmoothScrollbarEnabled(true);
        fullyLinearLayoutManager.setAutoMeasureEnabled(true);

        listview.setLayoutManager(fullyLinearLayoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // 设置通用动画
        listview.setItemAnimator(itemAnimator);
        // 禁止滑动
        listview.setNestedScrollingEnabled(false);
        listview.setHasFixedSize(true);

        // 初始化数据
        List<ProductDetailComment.Comment> commentList = new ArrayList();

        // The adapter starts empty; rows arrive through setData in showComments, ten per page.
        adapter = new DetailCommentAdapter(listview, commentList, getActivity());
        adapter.setPageSize(10);
        listview.setAdapter(adapter);

        // 设置空白页文字
        widgetState.setNoDataContent("当前产品没有评价");

        nestedSctollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when the scroll position exactly equals the content height minus the
                // viewport height. For example, with 2400 px of content in an 800 px viewport it
                // fires at scrollY 1600.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // Before requesting the next page, the footer is shown; this cast assumes the
                    // adapter's paging helper is a LoadMoreFooter2.
                    if (offset != -1) {
                        // 滑到底部
                        ((LoadMoreFooter2) adapter.getPagingHelper()).showContent();
                        // 加载更多
                        requestComments();
                    }
                }
            }
        });

        // Retry goes back through loadData, which shows the loading view and reuses the current
        // offset rather than resetting it to 0.
        widgetState.setOnNetErrorViewClick(new CustomStateWeight.OnStateRetryListener() {
            @Override
            public void onRetry() {
                // 重新加载数据
                loadData();
            }
        });
    }

    // network request
    protected void loadData() {
        showLoading(true);
        requestComments();
    }

    private void requestComments() {

        String url = UrlConstants.dsCommentList;

        // The TypeToken keeps the generic type so the callback can parse the body into
        // BaseResponseBean<ProductDetailComment>, which onSuccess then casts back.
        Type mType = new TypeToken<BaseResponseBean<ProductDetailComment>>(){}.getType();

        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("product_id", String.valueOf(productId));

        // On success the parsed bean goes through handleComment to showComments. On failure the
        // error message is shown as a toast and the network-error view replaces the list.
        HttpRequests.getWithParams(getActivity(), url, params, new ExceptionCallback(mType) {
            @Override
            public void onSuccess(Object data, Call call, Response response) {
                BaseResponseBean<ProductDetailComment> result = (BaseResponseBean<ProductDetailComment>) data;
                handleComment(result, call, response);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                ToastUtils.show(e.getError().getErrorMessage());
                showNetError(true);
            }

            public void handleComment(final BaseResponseBean<ProductDetailComment> result, Call call, Response response) {

                ProductDetailComment data = result.data;
                showComments(data);
            }
        });
    }

    /**
     * An empty comment_list switches to the no-data view and leaves offset, adapter and tags
     * unchanged, even when earlier pages are already on screen.
     */
    private void showComments(ProductDetailComment data) {

        if (data.comment_list.size() == 0) {
            showNoData(true);
        } else {
            showContent();

            // Storing the returned offset is what moves paging forward; the next scroll-to-bottom
            // request sends this value.
            offset = data.offset;
            adapter.setData(data.comment_list);

            // Collected in display order, so tag i shows score entry i.
            List<TextView> tvList = new ArrayList<>();
            tvList.add(tag1);
            tvList.add(tag2);
            tvList.add(tag3);
            tvList.add(tag4);
            tvList.add(tag5);
            tvList.add(tag6);

            if(data.score.size() == 0) {
                llTags.setVisibility(View.GONE);
            } else {
                llTags.setVisibility(View.VISIBLE);

                // With four score entries, tag1 to tag4 show them and tag5 and tag6 are hidden;
                // entries beyond the sixth are not shown.
                for (int i = 0; i < 6; i++) {
                    if(i < data.score.size()) {
                        tvList.get(i).setVisibility(View.VISIBLE);
                        tvList.get(i).setText(data.score.get(i));
                    } else {
                        tvList.get(i).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        HttpRequests.initialize(getActivity());
    }

    /**
     * Clears both the error flag and the no-data flag before hiding the widget, so neither state
     * is left set when content returns.
     */
    private void showContent() {
        widgetState.setNetError(false);
        widgetState.setNoData(false);
        widgetState.setVisibility(View.GONE);
        nestedSctollView.setVisibility(View.VISIBLE);
    }

    private void showNetError(boolean showError) {

        if (showError) {
            widgetState.setVisibility(View.VISIBLE);
            nestedSctollView.setVisibility(View.GONE);
        } else {
            nestedSctollView.setVisibility(View.VISIBLE);
            widgetState.setVisibility(View.GONE);
        }

        widgetState.setNetError(showError);
    }

    private void showNoData(boolean showNoData) {

        if (showNoData) {
            widgetState.setVisibility(View.VISIBLE);
            nestedSctollView.setVisibility(View.GONE);
        } else {

            nestedSctollView.setVisibility(View.VISIBLE);
            widgetState.setVisibility(View.GONE);
        }
        widgetState.setNoData(showNoData);
    }

    /**
     * True shows the widget in its loading state over a hidden list; false shows the list again.
     */
    private void showLoading(boolean showLoading) {
        if (showLoading) {
            widgetState.setVisibility(View.VISIBLE);
            nestedSctollView.setVisibility(View.GONE);
        } else {
            nestedSctollView.setVisibility(View.VISIBLE);
            widgetState.setVisibility(View.GONE);
        }
        widgetState.setLoading(showLoading);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_detail_comment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Order matters here: the layout is inflated first, then the views are bound, then
        // initViews uses them, and only then does loadData start a request whose callback touches
        // them.
        final View mainView = super.onCreateView(inflater, container, savedInstanceState);
        assert mainView != null;
        unbinder2 = ButterKnife.bind(this, mainView);
        initViews();
        loadData();
        return mainView;
    }

    /**
     * Holds the binding made in onCreateView; unbinding in onDestroyView sets every bound view
     * field back to null.
     */
    Unbinder unbinder2;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder2.unbind();
    }


    /**
     * Static, so it keeps no reference to the fragment. Its context is the activity passed in
     * initViews, and bindItem casts it to Activity for the photo grid.
     */
    private static class DetailCommentAdapter extends
            BaseRecyclerViewAdapter<ProductDetailComment.Comment, BaseRecyclerViewAdapter.RecyclerViewHolder> {

        private Context context;


        DetailCommentAdapter(RecyclerView recyclerView,
                             List<ProductDetailComment.Comment> dataSet, Context context) {
            super(recyclerView, dataSet);
            this.context = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_product_detail_comment_v2;
        }

        @Override
        public void bindItem(final RecyclerViewHolder holder, final ProductDetailComment.Comment item,
                            int position) {

            IdentityImageView ivCavatar = (IdentityImageView) holder.findViewCached(R.id.iv_cavatar);
            TextView tvCnick = (TextView) holder.findViewCached(R.id.tv_cnick);
            TextView tvCdate = (TextView) holder.findViewCached(R.id.tv_cdate);
            RatingBar ratingBar = (RatingBar) holder.findViewCached(R.id.star);
            TextView tvShopcount = (TextView) holder.findViewCached(R.id.tv_shopcount);
            TextView tvContent = (TextView) holder.findViewCached(R.id.tv_content);
            TextView tvExtraComment = (TextView) holder.findViewCached(R.id.tv_extra_comment);

            final BGASortableNinePhotoLayout ivPhotoLayout = (BGASortableNinePhotoLayout) holder.findViewCached(R.id.widget_photo);
            final View vBottom = holder.findViewCached(R.id.view_bottom);

            AvatarHelper.setIdentityAvatarBadged(context, ivCavatar, item.portrait_id,
                    item.portrait_url, null);

            // A buyer_is_anonymous value of 1 shows a fixed anonymous label instead of the
            // username.
            if(item.buyer_is_anonymous == 1) {
                tvCnick.setText("匿名");
            } else {
                tvCnick.setText(item.username);
            }

            tvCdate.setText(item.create_time);
            tvContent.setText(item.remark);
            // The text is cleared for an empty sku_info so a recycled row does not keep the
            // previous row's value.
            if (TextUtils.isEmpty(item.sku_info)) {
                tvShopcount.setText("");
            } else {
                tvShopcount.setText(item.sku_info);
            }

            // The extra-comment text and the bottom divider are shown or hidden together.
            if(TextUtils.isEmpty(item.additional_comment)){
                tvExtraComment.setVisibility(View.GONE);
                vBottom.setVisibility(View.GONE);
            } else {
                tvExtraComment.setText("追加评论: " + item.additional_comment);
                tvExtraComment.setVisibility(View.VISIBLE);
                vBottom.setVisibility(View.VISIBLE);
            }

            ratingBar.setRating(item.star);
            // Makes the bar display-only, so users cannot change the star rating.
            ratingBar.setIsIndicator(true);

            // 处理评论图片
            if(item.image_list.size() > 0) {
                ivPhotoLayout.setVisibility(View.VISIBLE);
                ivPhotoLayout.setMaxItemCount(10);
                // 禁止拖拽排序和删除
                ivPhotoLayout.setDeleteEnable(false);
                ivPhotoLayout.setIsSortable(false);
                // 禁止显示 增加图片tab
                ivPhotoLayout.setIsPlusSwitchOpened(false);
                ivPhotoLayout.init((Activity) context);

                // 禁止点击
                ivPhotoLayout.setClickable(false);

                // The delegate below captures this row's copy, so tapping any photo opens the
                // viewer with this comment's images.
                final ArrayList<String> imageList = new ArrayList<>();
                imageList.addAll(item.image_list);
                ivPhotoLayout.setData(imageList);

                ivPhotoLayout.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
                    @Override
                    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {

                    }

                    @Override
                    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

                    }

                    // Opens the viewer at the tapped position within this row's full image list.
                    @Override
                    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

                        // 跳转到大图显示
                        RecommendImageDetailActivity.startWithUrls(context, position, imageList);
                    }
                });
            } else {
                // Rows without images hide the grid, so a recycled row does not show another
                // comment's photos.
                ivPhotoLayout.setVisibility(View.GONE);
            }
        }
    }

}
