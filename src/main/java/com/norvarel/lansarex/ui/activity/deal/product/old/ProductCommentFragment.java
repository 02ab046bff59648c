/*
 * Shows the reviews of one product in a scrolling page, fetching them from the server a page at a
 * time by offset. newInstance stores the product id in the arguments, and onCreateView binds the
 * views, sets up the list and the scroll listener, then requests the first page. Each response
 * goes from loadComments to showComments, which fills the list, the total count and up to six
 * score tags, and stores the offset for the next request. The scroll listener and the request
 * callbacks share the offset and the loadingComments flag, so only one page request runs at a time
 * and scroll paging stops once the offset is -1. A state widget and the scroll view swap
 * visibility to show loading, error, empty or content.
 */
package com.norvarel.lansarex.ui.activity.deal.product.old;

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
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 产品详情的评论fragment
 */

public class ProductCommentFragment extends MingBaseFragment {
    /**
     * Read from the arguments; it is -1 when the fragment was built without newInstance, and that
     * value is then sent as-is in the request.
     */
    private int productId;

    /**
     * Use this factory so the id lives in the arguments bundle, which Android restores when it
     * re-creates the fragment.
     */
    public static ProductCommentFragment newInstance(int productId) {
        Bundle bundle = new Bundle();
        bundle.putInt("product_id", productId);
        ProductCommentFragment fragment = new ProductCommentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        // The key must match the one written in newInstance.
        productId = bundle.getInt("product_id", -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_detail_comment;
    }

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

    /**
     * Must run after ButterKnife binding because it touches the bound views. The list has its own
     * nested scrolling turned off inside the NestedScrollView, so the outer scroll view does the
     * scrolling and the bottom of the page is detected on it.
     */
    protected void initCommentList(View view) {
        showLoading(true);

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        listview.setLayoutManager(layoutManager);
        listview.setItemAnimator(new DefaultItemAnimator());
        listview.setHasFixedSize(true);
        listview.setNestedScrollingEnabled(false);

        comments = new ArrayList<>();
        adapter = new DetailCommentAdapter(listview, comments, getActivity());
        adapter.setPageSize(10);

        listview.setAdapter(adapter);
        widgetState.setNoDataContent("当前产品没有评价");

        nestedSctollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(final NestedScrollView diamond, int x, int diamond2, int oldX, int oldY) {
                // The bottom is reached when scrollY equals the content height minus the viewport
                // height. For example, content of 3000 px in a 1200 px viewport fires at a scrollY
                // of 1800.
                int h = diamond.getChildAt(0).getMeasuredHeight();
                int m = diamond.getMeasuredHeight();

                // scrolled to the bottom and more pages remain
                if (diamond2 == h - m) {
                    // An offset of -1 means the server reported no further pages. The flag stops
                    // repeated scroll events at the bottom from sending duplicate requests while
                    // one is in flight.
                    if (offset != -1 && !loadingComments) {
                        ((LoadMoreFooter2) adapter.getPagingHelper()).showContent();
                        loadComments();
                    }
                }

            }
        });

        widgetState.setOnNetErrorViewClick(new CustomStateWeight.OnStateRetryListener() {
            @Override
            public void onRetry() {
                // Shows the loading state again and re-requests using whatever offset is currently
                // stored.
                loadFirstPage();
            }
        });
    }


    private List<ProductDetailComment.Comment> comments;
    /**
     * Offset sent with the next request. It starts at 0 for the first page, is replaced by each
     * non-empty response's offset, and -1 ends scroll paging.
     */
    private int offset = 0;
    /**
     * True while a request is in flight; cleared in both callbacks and in onStop.
     */
    private boolean loadingComments = false;
    DetailCommentAdapter adapter;
    Unbinder unbinder;

    protected void loadFirstPage() {
        showLoading(true);
        loadComments();
    }

    /**
     * The flag is set before sending so the scroll listener cannot start a second request. The
     * TypeToken captures the generic type BaseResponseBean<ProductDetailComment>, which is handed
     * to the callback.
     */
    private void loadComments() {
        loadingComments = true;
        String url = UrlConstants.productComment;
        Type type = new TypeToken<BaseResponseBean<ProductDetailComment>>() {
        }.getType();
        Map<String, String> map = new HashMap<>();
        map.put("offset", String.valueOf(offset));
        map.put("product_id", String.valueOf(productId));

        HttpRequests.getWithParams(getActivity(), url, map, new ExceptionCallback(type) {
            @Override
            public void onDataOrNetError(ApiException e) {

                // The flag is cleared first so that a later scroll or a retry can request again
                // after a failure.
                loadingComments = false;
                ToastUtils.show(e.getError().getMessage());
                showNetError(true);

            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                loadingComments = false;
                // The raw cast relies on the callback having parsed the body into the type built
                // in loadComments.
                onBeanReceived((BaseResponseBean) o, call, response);
            }

            public void onBeanReceived(BaseResponseBean<ProductDetailComment> bean, Call call, Response response) {
                showComments(bean.data);
            }
        });
    }

    /**
     * An empty comment list switches to the no-data view and leaves the offset unchanged.
     * Otherwise the content view is shown and the response's offset becomes the one for the next
     * request.
     */
    private void showComments(ProductDetailComment data) {
        if (data.comment.size() == 0) {
            showNoData(true);
        } else {
            showContent();

            offset = data.offset;
            adapter.setData(data.comment);

            List<TextView> tags = new ArrayList<>();
            tags.add(tag1);
            tags.add(tag2);
            tags.add(tag3);
            tags.add(tag4);
            tags.add(tag5);
            tags.add(tag6);

            // The header shows the server's total count, not the number of rows loaded so far.
            tvComment.setText("评价详情（" + data.total_comment + "）");

            // Scores fill the six tag views in order. With three scores, tag1 to tag3 show them
            // and tag4 to tag6 are hidden; entries past the sixth are not shown, and an empty
            // score list hides the whole tag row.
            if (data.score.size() == 0) {
                llTags.setVisibility(View.GONE);
            } else {
                llTags.setVisibility(View.VISIBLE);
                for (int i = 0; i < 6; i++) {
                    if (i < data.score.size()) {
                        tags.get(i).setVisibility(View.VISIBLE);
                        tags.get(i).setText(data.score.get(i));
                    } else {
                        tags.get(i).setVisibility(View.GONE);
                    }
                }
            }

        }
    }


    @Override
    public void onStop() {
        super.onStop();
        HttpRequests.initialize(getActivity());
        // A cancelled request gets neither callback, so the next page may be asked for again.
        loadingComments = false;
    }

    /**
     * These four state helpers keep the state widget and the scroll view exclusive, so exactly one
     * is visible. This one also clears the widget's error and empty flags.
     */
    private void showContent() {
        widgetState.setNetError(false);
        widgetState.setNoData(false);
        widgetState.setVisibility(View.GONE);
        nestedSctollView.setVisibility(View.VISIBLE);
    }

    private void showNetError(boolean b) {
        if (b) {
            widgetState.setVisibility(View.VISIBLE);
            nestedSctollView.setVisibility(View.GONE);
        } else {
            nestedSctollView.setVisibility(View.VISIBLE);
            widgetState.setVisibility(View.GONE);
        }
        widgetState.setNetError(b);
    }

    private void showNoData(boolean b) {
        if (b) {
            widgetState.setVisibility(View.VISIBLE);
            nestedSctollView.setVisibility(View.GONE);
        } else {
            nestedSctollView.setVisibility(View.VISIBLE);
            widgetState.setVisibility(View.GONE);
        }
        widgetState.setNoData(b);
    }

    /**
     * Called with true before each first-page request. The loading state is left only when the
     * response reaches showContent, showNoData or showNetError.
     */
    private void showLoading(boolean b) {
        if (b) {
            widgetState.setVisibility(View.VISIBLE);
            nestedSctollView.setVisibility(View.GONE);
        } else {
            nestedSctollView.setVisibility(View.VISIBLE);
            widgetState.setVisibility(View.GONE);
        }
        widgetState.setLoading(b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class supplies the root view. Binding must happen before initCommentList and
        // loadFirstPage, which use the bound fields.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initCommentList(view);
        loadFirstPage();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view fields bound in onCreateView; they are bound again the next time the
        // view is created.
        unbinder.unbind();
    }


    /**
     * Binds one review per row. The Context passed in must be an Activity, because the photo grid
     * is initialised with a cast to Activity.
     */
    public static class DetailCommentAdapter extends BaseRecyclerViewAdapter<ProductDetailComment.Comment, BaseRecyclerViewAdapter.RecyclerViewHolder> {
        private Context context5;

        public DetailCommentAdapter(RecyclerView listview, List<ProductDetailComment.Comment> data, Context context45) {
            super(listview, data);
            context5 = context45;
        }


        @Override
        public int getLayoutId() {
            return R.layout.item_product_detail_comment;
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, final ProductDetailComment.Comment comment, int position) {
            IdentityImageView ivAvatar = holder.findViewCached(R.id.iv_cavatar);
            TextView tvNick = holder.findViewCached(R.id.tv_cnick);
            TextView tvDate = holder.findViewCached(R.id.tv_cdate);
            RatingBar ratingBar = holder.findViewCached(R.id.star);
            TextView tvShopPostCount = holder.findViewCached(R.id.tv_shopcount);
            TextView tvContent = holder.findViewCached(R.id.tv_content);
            BGASortableNinePhotoLayout photoContainer = holder.findViewCached(R.id.widget_photo);

            AvatarHelper.setIdentityAvatarBadged(context, ivAvatar, comment.portrait_id, comment.portrait_url, null);
            // A buyer_is_anonymous value of 1 replaces the username with a fixed label; any other
            // value shows the username.
            if (comment.buyer_is_anonymous == 1) {
                tvNick.setText("匿名");
            } else {
                tvNick.setText(comment.username);
            }
            tvDate.setText(comment.create_time);

            tvContent.setText(comment.remark);
            tvShopPostCount.setText("采购" + comment.amount + "件产品");
            ratingBar.setRating(comment.star);
            // Display only, so the user cannot change the star value.
            ratingBar.setIsIndicator(true);
            // The photo grid is read-only: deleting, reordering and the add tile are turned off,
            // and it holds up to 10 items.
            if (comment.image_list.size() > 0) {
                photoContainer.setVisibility(View.VISIBLE);
                photoContainer.setMaxItemCount(10);
                photoContainer.setDeleteEnable(false);
                photoContainer.setIsSortable(false);
                photoContainer.setIsPlusSwitchOpened(false);
                photoContainer.init((Activity) context5);
                photoContainer.setClickable(false);

                // A final copy lets the click delegate pass this comment's photo list to the
                // viewer.
                final ArrayList<String> photos = new ArrayList<String>();
                photos.addAll(comment.image_list);
                photoContainer.setData(photos);

                photoContainer.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
                    @Override
                    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, ArrayList<String> arrayList) {
                    }

                    @Override
                    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
                        // The viewer receives every photo of this comment and starts at the tapped index.
                        RecommendImageDetailActivity.startWithUrls(context5, i, photos);
                    }

                    @Override
                    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
                    }
                });
            } else {
                // Hidden for comments without images, so that a recycled row does not keep the
                // previous comment's photos.
                photoContainer.setVisibility(View.GONE);
            }

        }
    }

}
