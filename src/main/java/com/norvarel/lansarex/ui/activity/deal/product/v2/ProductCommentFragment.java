/*
 * Shows the reviews of one product: a header with the total review count, up to six tag labels,
 * and a list of review cards, each with avatar, name, date, star score, purchase count, text and
 * optional photos. The product id arrives through the fragment arguments. Once the views are
 * bound, reload shows the loading state and requestComments fetches a page from the item rate list
 * endpoint; its callback passes the parsed body to showComments. Scrolling the outer
 * NestedScrollView to its bottom asks for the next page, with dataOffset and loadingComments
 * deciding whether a request may go out. The state widget and the scroll view take turns being
 * visible to show loading, error, no-data or content.
 */
package com.norvarel.lansarex.ui.activity.deal.product.v2;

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
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; the view fields
     * below are package-visible so the binding class in this package can assign them.
     */
    Unbinder unbinder5;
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
     * Set from the arguments and sent as item_id; stays -1 if the arguments carry no product id.
     */
    private int productId;
    private List<ProductDetailCommentV2.CommentRateItem> comments;
    DetailCommentAdapter adapter;
    /**
     * Offset of the next page to ask for. It starts at 0 and is replaced by the data_offset the
     * server returns; a value of -1 stops the scroll listener from requesting more.
     */
    private int dataOffset = 0;
    /**
     * True while a request is in flight, so repeated bottom-of-scroll events do not start a second
     * request; it is cleared in both callbacks and in onStop.
     */
    private boolean loadingComments = false;

    /**
     * Puts the product id in the arguments under the same key that initArguments reads.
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
        productId = bundle.getInt("product_id", -1);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_detail_comment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come before initView, which configures the bound views; reload comes last
        // so the request starts only once the state widget and list are set up.
        unbinder5 = ButterKnife.bind(this, root);
        initView(root);
        reload();
        return root;
    }

    protected void initView(View root) {
        showLoading(true);
        // The list sits inside the NestedScrollView, and nested scrolling is turned off below so
        // the outer view does the scrolling; paging is therefore driven from the outer view's
        // scroll listener rather than the RecyclerView's.
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        listview.setLayoutManager(manager);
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
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when the scroll offset equals the content height minus the
                // viewport height; for example, 2400 px of content in a 1600 px viewport is at the
                // bottom when scrollY is 800.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {//滚动到底部
                    if (dataOffset != -1 && !loadingComments) {//如果加载完了，则不再去请求数据
                        ((LoadMoreFooter2) adapter.getPagingHelper()).showContent();
                        requestComments();// 去请求更多评论
                    }
                }
            }
        });

        widgetState.setOnNetErrorViewClick(new CustomStateWeight.OnStateRetryListener() {
            @Override
            public void onRetry() {
                // A retry keeps dataOffset, so the page that failed is requested again.
                reload();
            }
        });

    }

    /**
     * Used for the first load and for a retry; it switches to the loading state first, which hides
     * the list until a callback picks another state.
     */
    protected void reload() {
        showLoading(true);
        requestComments();
    }

    private void requestComments() {
        loadingComments = true;
        // TypeToken captures the full generic type, so the callback can parse the body into a
        // BaseResponseBean of ProductDetailCommentV2 rather than a raw type.
        Type type = new TypeToken<BaseResponseBean<ProductDetailCommentV2>>() {
        }.getType();
        Map<String, String> requestParams = new HashMap<>();
        // The offset comes from the previous response, and the limit asks for 20 items per page.
        requestParams.put("data_offset", String.valueOf(dataOffset));
        requestParams.put("data_limit", String.valueOf(20));
        requestParams.put("item_id", String.valueOf(productId));
        HttpRequests.getWithUuidFlag(getActivity(), UrlConstants.topItemRateList, requestParams, false, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response rawResponse) {
                // The flag is cleared in both outcomes, so a later scroll can page again after
                // either a result or an error.
                loadingComments = false;
                handleResponse((BaseResponseBean) o, call, rawResponse);
            }

            public void handleResponse(BaseResponseBean<ProductDetailCommentV2> response, Call call, Response rawResponse) {
                showComments(response.data);
            }

            @Override
            public void onDataOrNetError(ApiException err) {
                loadingComments = false;
                // On failure the message is toasted and the content is replaced by the net-error
                // state, whose retry button calls reload.
                ToastUtils.show(err.getError().getMessage());
                showNetError(true);
            }
        });
    }

    private void showComments(ProductDetailCommentV2 detailComment) {
        // A total of zero means the product has no reviews, so the no-data text set in initView is
        // shown instead of the list.
        if (detailComment.data_total == 0) {
            showNoData(true);
        } else {
            showContent();
            //否则展示网络上面的数据
            dataOffset = detailComment.data_offset;
            adapter.setData(detailComment.rate_list);
            List<TextView> tagViews = new ArrayList<>();
            tagViews.add(tag1);
            tagViews.add(tag2);
            tagViews.add(tag3);
            tagViews.add(tag4);
            tagViews.add(tag5);
            tagViews.add(tag6);


            // The header shows the total count from the server, not the number of reviews loaded
            // so far.
            tvComment.setText("评价详情（" + detailComment.data_total + "）");

            if (detailComment.rate_tags.size() == 0) {
                // The whole tag row is hidden when there are no tags, so no empty row is left.
                llTags.setVisibility(View.GONE);
            } else {
                llTags.setVisibility(View.VISIBLE);
                // For example, with 3 tags, tag1 to tag3 get text and are shown and tag4 to tag6
                // are hidden; tags beyond the sixth are not shown.
                for (int i = 0; i < 6; i++) {//最多显示6个tag
                    if (i < detailComment.rate_tags.size()) {
                        tagViews.get(i).setVisibility(View.VISIBLE);
                        tagViews.get(i).setText(detailComment.rate_tags.get(i));
                    } else {//剩余的tag隐藏掉
                        tagViews.get(i).setVisibility(View.GONE);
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
     * Unlike the toggles below, this clears both the error and the no-data flags before revealing
     * the list.
     */
    private void showContent() {
        widgetState.setNetError(false);
        widgetState.setNoData(false);
        widgetState.setVisibility(View.GONE);
        nestedSctollView.setVisibility(View.VISIBLE);
    }

    /**
     * This and the two toggles below each keep exactly one of the state widget and the scroll view
     * visible, then pass the flag on to the widget.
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

    private void showNoData(boolean isNoData) {
        if (isNoData) {
            widgetState.setVisibility(View.VISIBLE);
            nestedSctollView.setVisibility(View.GONE);
        } else {
            nestedSctollView.setVisibility(View.VISIBLE);
            widgetState.setVisibility(View.GONE);
        }
        widgetState.setNoData(isNoData);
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
    public void onDestroyView() {
        super.onDestroyView();

        // Nulls every bound view field through the binding object, so those fields must not be
        // used after this point.
        unbinder5.unbind();
    }

    /**
     * Static, so it holds no reference to the fragment; it keeps the context separately for the
     * Activity cast and for opening the image viewer.
     */
    public static class DetailCommentAdapter extends BaseRecyclerViewAdapter<ProductDetailCommentV2.CommentRateItem, BaseRecyclerViewAdapter.RecyclerViewHolder> {
        private Context context6;

        public DetailCommentAdapter(RecyclerView rv, List<ProductDetailCommentV2.CommentRateItem> data, Context cxt) {
            super(rv, data);
            this.context6 = cxt;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_product_detail_comment;
        }

        @Override
        public void bindItem(RecyclerViewHolder helper, ProductDetailCommentV2.CommentRateItem item, int position) {
            // Views are looked up through the holder's cache on every bind, because the same
            // holder is reused for different items.
            IdentityImageView ivCAvatar = (IdentityImageView) helper.findViewCached(R.id.iv_cavatar);
            TextView tvCname = (TextView) helper.findViewCached(R.id.tv_cnick);
            TextView tvCDate = (TextView) helper.findViewCached(R.id.tv_cdate);
            RatingBar starBar = (RatingBar) helper.findViewCached(R.id.star);
            TextView tv_shopcount = (TextView) helper.findViewCached(R.id.tv_shopcount);
            TextView tvContent = (TextView) helper.findViewCached(R.id.tv_content);
            BGASortableNinePhotoLayout photoLayout = (BGASortableNinePhotoLayout) helper.findViewCached(R.id.widget_photo);

            AvatarHelper.setIdentityAvatarBadged(context, ivCAvatar, 0, item.portrait, null);
            // An anony value of 1 replaces the user name with a fixed anonymous label.
            if (item.anony == 1) {
                tvCname.setText("匿名");
            } else {
                tvCname.setText(item.user_name);
            }
            tvCDate.setText(item.created_time);
            tvContent.setText(item.content);
            tv_shopcount.setText("采购" + item.item_buy_num + "件产品");
            starBar.setRating(item.tally_score);
            // Indicator mode makes the bar display-only, so users cannot change the shown score.
            starBar.setIsIndicator(true);

            // Visibility is set in both branches because holders are recycled; without the else, a
            // review with no photos would keep showing the previous item's photos.
            if (item.rate_pic.size() > 0) {
                photoLayout.setVisibility(View.VISIBLE);
                // The photo layout is set up read-only, with no delete, sort or add button, so the
                // delete and add delegate methods below stay empty.
                photoLayout.setMaxItemCount(10);
                photoLayout.setDeleteEnable(false);
                photoLayout.setIsSortable(false);
                photoLayout.setIsPlusSwitchOpened(false);
                // init needs an Activity, so the context given to the constructor must be one; the
                // fragment passes getActivity().
                photoLayout.init((Activity) context6);
                photoLayout.setClickable(false);
                // The copy gives the click handler its own list to pass to the image viewer, where
                // position is the index of the tapped photo.
                final ArrayList<String> photos = new ArrayList<String>();
                photos.addAll(item.rate_pic);
                photoLayout.setData(photos);
                photoLayout.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
                    @Override
                    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

                    }

                    @Override
                    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {

                    }

                    @Override
                    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                        RecommendImageDetailActivity.startWithUrls(context6, position, photos);
                    }
                });
            } else {
                photoLayout.setVisibility(View.GONE);
            }

        }
    }

}
