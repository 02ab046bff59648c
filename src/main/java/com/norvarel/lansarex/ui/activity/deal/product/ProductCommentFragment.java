/*
 * Shows a paged list of buyer reviews for one product inside a scroll view, with a total-count
 * header, up to six summary tags and a state widget that covers loading, empty and network-error
 * screens. onCreateView binds the views, sets up the list through initViews and starts the first
 * request through reloadData. Each successful response goes through showComments, which fills the
 * adapter and tags and stores the server's next offset. Scrolling the outer NestedScrollView to
 * its bottom requests the next page until that offset is -1. DetailCommentAdapter renders each
 * review row, including a read-only photo grid that opens a full-screen viewer.
 */
package com.norvarel.lansarex.ui.activity.deal.product;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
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
import com.norvarel.lansarex.net.bean.deal.v2.ProductDetailCommentV2;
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

public class ProductCommentFragment extends MingBaseFragment {

    @BindView(R.id.widget_state)
    CustomStateWeight widgetState;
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
    @BindView(R.id.ll_tags)
    LinearLayout llTags;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.listview)
    RecyclerView listview;
    @BindView(R.id.nestedSctollView)
    NestedScrollView nestedSctollView;
    private int productId;
    /**
     * Backing list handed to the adapter at construction; pages arrive through adapter.setData
     * rather than by adding to this list directly.
     */
    private List<ProductDetailCommentV2.CommentRateItem> comments;
    DetailCommentAdapter adapter;
    /**
     * Starts at 0 for the first page and is only replaced by the server's data_offset on a
     * successful, non-empty response. The value -1 stops the scroll listener from requesting more.
     */
    private int offset = 0;

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // Falls back to -1 when no id was passed, and that value is still sent as item_id in every
        // request.
        productId = arguments.getInt("product_id", -1);
    }

    protected void initViews(View convertView) {
        showLoading(true);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        fullyLinearLayoutManager.setSmoothScrollbarEnabled(true);
        fullyLinearLayoutManager.setAutoMeasureEnabled(true);
        listview.setLayoutManager(fullyLinearLayoutManager);
        listview.setItemAnimator(new DefaultItemAnimator());
        // The RecyclerView does not scroll by itself: the FullyLinearLayoutManager gives it its
        // full height inside the NestedScrollView. That is why the bottom-of-list check is
        // attached to the scroll view rather than to the list.
        listview.setHasFixedSize(true);
        listview.setNestedScrollingEnabled(false);
        comments = new ArrayList<>();
        adapter = new DetailCommentAdapter(listview, comments, getActivity());
        adapter.setPageSize(10);
        listview.setAdapter(adapter);
        // Text the state widget shows when showNoData(true) is called, meaning the current product
        // has no reviews.
        widgetState.setNoDataContent("当前产品没有评价");
        nestedSctollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Reached the bottom: load more unless there is nothing left
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    if (offset != -1) {
                        ((LoadMoreFooter2) adapter.getPagingHelper()).showContent();
                        requestComments();
                    }
                }
            }
        });

        widgetState.setOnNetErrorViewClick(new CustomStateWeight.OnStateRetryListener() {
            @Override
            public void onRetry() {
                // The offset is not reset, so a retry repeats the request for the same page that
                // failed.
                reloadData();
            }
        });
    }

    protected void reloadData() {
        showLoading(true);
        requestComments();
    }

    private void requestComments() {
        // The anonymous subclass keeps the full generic type, so ExceptionCallback can parse the
        // body as BaseResponseBean of ProductDetailCommentV2.
        Type type = new TypeToken<BaseResponseBean<ProductDetailCommentV2>>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        // The server pages by offset, and item_id selects the product whose reviews are listed.
        params.put("data_offset", String.valueOf(offset));
        params.put("item_id", String.valueOf(productId));
        HttpRequests.getWithUuidFlag(getActivity(), UrlConstants.topItemRateList,
                params, false, new ExceptionCallback(type) {
                    @Override
                    public void onSuccess(Object response, Call call, Response response2) {
                        // The callback delivers an untyped Object; it is cast to the type given by
                        // the TypeToken above.
                        onBeanSuccess((BaseResponseBean<ProductDetailCommentV2>) response, call, response2);
                    }

                    public void onBeanSuccess(BaseResponseBean<ProductDetailCommentV2> response, Call call, Response response2) {
                        showComments(response.data);
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        ToastUtils.show(e.getError().getErrorMessage());
                        // This also runs when a later page fails, which swaps the already visible
                        // list out for the error view.
                        showNetError(true);
                    }
                });
    }

    private void showComments(ProductDetailCommentV2 data) {
        // A zero total shows the empty state and leaves offset unchanged.
        if (data.data_total == 0)
            showNoData(true);
        else {
            showContent();
            offset = data.data_offset;
            adapter.setData(data.rate_list);
            List<TextView> tvs = new ArrayList<>();
            tvs.add(tag1);
            tvs.add(tag2);
            tvs.add(tag3);
            tvs.add(tag4);
            tvs.add(tag5);
            tvs.add(tag6);
            // Header reads "review details (N)", e.g. a total of 37 gives "评价详情（37）".
            tvComment.setText("评价详情（" + data.data_total + "）");
            if (data.rate_tags.size() == 0)
                llTags.setVisibility(View.GONE);
            else {
                llTags.setVisibility(View.VISIBLE);
                // Walks all six tag views so that views left over from an earlier response are
                // hidden. For example, three tags fill tag1 to tag3 and hide tag4 to tag6; any tag
                // past the sixth is not shown.
                for (int i = 0; i < 6; i++) {
                    if (i < data.rate_tags.size()) {
                        tvs.get(i).setVisibility(View.VISIBLE);
                        tvs.get(i).setText(data.rate_tags.get(i));
                    } else {
                        tvs.get(i).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs each time the fragment stops, passing the host activity to HttpRequests.initialize.
        HttpRequests.initialize(getActivity());
    }

    /**
     * Clears both the error and the no-data flags, then shows the scroll view in place of the
     * state widget.
     */
    private void showContent() {
        widgetState.setNetError(false);
        widgetState.setNoData(false);
        widgetState.setVisibility(View.GONE);
        nestedSctollView.setVisibility(View.VISIBLE);
    }

    /**
     * The state widget and the scroll view are kept mutually exclusive: whichever one is shown,
     * the other is set to GONE.
     */
    private void showNetError(boolean netError) {
        if (netError) {
            widgetState.setVisibility(View.VISIBLE);
            nestedSctollView.setVisibility(View.GONE);
        } else {
            nestedSctollView.setVisibility(View.VISIBLE);
            widgetState.setVisibility(View.GONE);
        }
        widgetState.setNetError(netError);
    }

    private void showNoData(boolean noData) {
        if (noData) {
            widgetState.setVisibility(View.VISIBLE);
            nestedSctollView.setVisibility(View.GONE);
        } else {
            nestedSctollView.setVisibility(View.VISIBLE);
            widgetState.setVisibility(View.GONE);
        }
        widgetState.setNoData(noData);
    }

    private void showLoading(boolean isLoading) {
        if (isLoading) {
            widgetState.setVisibility(View.VISIBLE);
            nestedSctollView.setVisibility(View.GONE);
        } else {
            nestedSctollView.setVisibility(View.VISIBLE);
            widgetState.setVisibility(View.GONE);
        }
        widgetState.setLoading(isLoading);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_detail_comment;
    }

    /**
     * Holds the bindings made in onCreateView so that onDestroyView can release the view
     * references.
     */
    Unbinder unbinder3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder3 = ButterKnife.bind(this, rootView);
        // Must follow binding, because initViews reads the injected view fields.
        initViews(rootView);
        // offset lives on the fragment instance, so a recreated view requests from the last stored
        // offset rather than from 0.
        reloadData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder3.unbind();
    }

    public static class DetailCommentAdapter extends BaseRecyclerViewAdapter<ProductDetailCommentV2.CommentRateItem, BaseRecyclerViewAdapter.RecyclerViewHolder> {
        /**
         * Used to start the photo grid and the image viewer; init casts it to Activity, so the
         * adapter must be built with an Activity context.
         */
        private Context context4;

        public DetailCommentAdapter(RecyclerView recyclerView, List<ProductDetailCommentV2.CommentRateItem> data, Context context) {
            super(recyclerView, data);
            this.context4 = context;
        }

        @Override
        public void bindItem(BaseRecyclerViewAdapter.RecyclerViewHolder holder, final ProductDetailCommentV2.CommentRateItem data, int position) {
            IdentityImageView avatar = (IdentityImageView) holder.findViewCached(R.id.iv_cavatar);
            TextView name = (TextView) holder.findViewCached(R.id.tv_cnick);
            TextView date = (TextView) holder.findViewCached(R.id.tv_cdate);
            RatingBar starBar = (RatingBar) holder.findViewCached(R.id.star);
            TextView tv_shopcount = (TextView) holder.findViewCached(R.id.tv_shopcount);
            TextView content = (TextView) holder.findViewCached(R.id.tv_content);
            BGASortableNinePhotoLayout photos = (BGASortableNinePhotoLayout) holder.findViewCached(R.id.widget_photo);
            AvatarHelper.setIdentityAvatarBadged(context, avatar, 0, data.portrait, null);
            // An anony value of 1 replaces the user name with "匿名" (anonymous).
            if (data.anony == 1)
                name.setText("匿名");
            else {
                name.setText(data.user_name);
            }
            date.setText(data.created_time);
            content.setText(data.content);
            // Reads "purchased N products", e.g. an item_buy_num of 3 gives "采购3件产品".
            tv_shopcount.setText("采购" + data.item_buy_num + "件产品");
            starBar.setRating(data.tally_score);
            // Makes the stars display-only so the user cannot change a review's score.
            starBar.setIsIndicator(true);
            //图片
            if (data.rate_pic.size() > 0) {
                photos.setVisibility(View.VISIBLE);
                photos.setMaxItemCount(10);
                photos.setDeleteEnable(false);
                photos.setIsSortable(false);
                photos.setIsPlusSwitchOpened(false);
                photos.init((Activity)context4);
                photos.setClickable(false);
                // Copied into a final local list so the click delegate below can pass the same
                // URLs to the viewer.
                final ArrayList<String> pictures = new ArrayList<>();
                pictures.addAll(data.rate_pic);
                photos.setData(pictures);
                photos.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
                    @Override
                    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {

                    }

                    @Override
                    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

                    }

                    @Override
                    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                        // Opens the viewer at the tapped picture within this review's picture
                        // list.
                        RecommendImageDetailActivity.startWithUrls(context4, position, pictures);
                    }
                });

            } else {
                // Row holders are recycled, so the grid must be hidden explicitly or a previous
                // review's photos would stay visible.
                photos.setVisibility(View.GONE);
            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_product_detail_comment;
        }
    }
}
