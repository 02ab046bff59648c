/*
 * Binds one post per RecyclerView row: the author, avatar and year badge, a tag-and-title prefix
 * on the expandable content, the location and region, an image area, up to two comments, the vote
 * and collect controls, a view count and the contact and call buttons. bindItem looks up the row's
 * views into shared fields and then calls showImages and buildImageUrl, which read those same
 * fields, so both must run inside the bind that set them. The per-position SparseArrays keep the
 * views bound at each position. That lets the asynchronous callbacks of sendVote and toggleCollect
 * restyle the tapped row and update the item's shared ExtendCommentInfoData. loadFactoryImages
 * fetches a missing image list and rebinds the row, and navigation clicks are passed on through
 * ItemActionListener.
 */
package com.norvarel.lansarex.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.BehaviourHelper;
import com.norvarel.lansarex.helper.image.HashValueTextHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.FactoryProductBean;
import com.norvarel.lansarex.net.bean.OptionRecord;
import com.norvarel.lansarex.net.bean.extend.ExtendCommentInfoData;
import com.norvarel.lansarex.net.bean.extend.ExtendOperationDetailBean;
import com.norvarel.lansarex.net.bean.extend.HomeExtendComment;
import com.norvarel.lansarex.net.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.net.bean.extend.RequestCollectResultData;
import com.norvarel.lansarex.net.bean.user.UserInfoData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.activity.MapViewActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.expandableTextView.ExpandableTextView;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.CertificateChecker;
import com.norvarel.lansarex.utils.api.LoginCacheCleaner;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 更多帖子列表的显示Adapter
 */
public class ShowExtendRecyclerViewAdapter1 extends BaseRecyclerViewAdapter<MoreExtendListDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * Loaded again on every bindItem call and given its intrinsic size as bounds.
     */
    private Drawable attestationDrawable;//认证图标
    /**
     * Loaded from the same resource as attestationDrawable, but its bounds are set to 0,0,0,0, so
     * it takes up no space when drawn.
     */
    private Drawable emptyDrawable;//大小为0的空白图标
    /**
     * This and the other single view fields are overwritten by each bindItem call, so they always
     * refer to the row bound most recently.
     */
    private IdentityImageView avatarImage;//获取服务器传递过来的头像
    private GridView imageGrid;
    private RelativeLayout imageLayout;
    private ExpandableTextView contentText;//帖子内容
    private TextView titleText;
    private TextView supportText;//点赞
    private TextView trampleText;//点踩
    private TextView relayText;//转发
    private TextView commentText;
    private TextView collectText;
    private ImageView deleteImage;
    private ImageView oneImage;
    private ImageView oneImageBackground;//一张图片时的背景，图片加载完成后隐藏
    private TextView userNameText;//用户昵称
    private TextView createTimeText;//帖子创建时间
    private TextView deleteText;
    private TextView locationText;//位置
    private LinearLayout supportLayout;//点赞布局
    private LinearLayout trampleLayout;//点踩布局
    private LinearLayout collectLayout;//收藏布局
    private ImageView supportImage;//点赞图标
    private ImageView trampleImage;//点踩图标
    private ImageView collectImage;//收藏图标
    private ImageView genderImage;
    private TextView scoreText;
    private TextView addFriendText;
    /**
     * Used to start the dialer activity and its transition in the call button handler, and passed
     * to the login screen after a verify error.
     */
    private Activity activity;
    /**
     * Passed with the row position to ExpandableTextView.setText, which stores and reads each
     * row's expanded or collapsed state here across rebinds.
     */
    private SparseBooleanArray expandStates;//用于存放闭合状态的数据
    /**
     * Filled in bindItem from the screen width: 0.309 of the width per column plus 8 pixels per
     * gap, so for a width of 1080 it is (int) (667.44 + 8) = 675, and threeColumnWidth is (int)
     * (1001.16 + 16) = 1017.
     */
    private int twoColumnWidth;//控制GridView显示两列时候的宽度
    private int threeColumnWidth;
    private LinearLayout contentLayout;
    /**
     * Stays null until setItemActionListener is called, and every handler that uses it checks for
     * null first, so clicks before then do nothing.
     */
    private ItemActionListener actionListener;
    /**
     * Keyed by adapter position and filled during bindItem, so a network callback can find the
     * view that was bound at the position of the tapped row; a position bound again replaces its
     * entry.
     */
    private SparseArray<ImageView> supportImages;
    private SparseArray<ImageView> trampleImages;
    private SparseArray<ImageView> collectImages;
    private SparseArray<TextView> supportTexts;
    private SparseArray<TextView> trampleTexts;
    private SparseArray<TextView> collectTexts;
    private SparseArray<LinearLayout> collectLayouts;
    private SparseArray<LinearLayout> extraLayouts;
    /**
     * Public and created empty in the constructor.
     */
    public Set<Integer> positionSet;
    private ImageView yearImage;
    private TextView priceText;//产品的显示价格

    private IdentityImageView commentAvatar1;
    private IdentityImageView commentAvatar2;
    private TextView commentNick1;
    private TextView commentNick2;
    private TextView commentContent1;
    private TextView commentContent2;
    private ImageView commentYear1;
    private ImageView commentYear2;
    private LinearLayout commentsLayout;
    private RelativeLayout comment1Layout;
    private RelativeLayout comment2Layout;
    private TextView viewCountText;

    private LinearLayout callLayout;
    private TextView callText;

    private LinearLayout contactLayout;

    private TextView districtText;

    /**
     * Creates every per-position map and the expand-state array here, so bindItem and the request
     * callbacks can call put and get on them without a null check.
     */
    public ShowExtendRecyclerViewAdapter1(RecyclerView view, List<MoreExtendListDetailData> datas, Activity activity) {
        super(view, datas);
        this.activity = activity;
        positionSet = new HashSet<>();
        expandStates = new SparseBooleanArray();
        supportImages = new SparseArray<>();
        trampleImages = new SparseArray<>();
        collectImages = new SparseArray<>();
        supportTexts = new SparseArray<>();
        trampleTexts = new SparseArray<>();
        collectTexts = new SparseArray<>();
        collectLayouts = new SparseArray<>();
        extraLayouts = new SparseArray<>();
    }

    /**
     * Returns the list held by the base adapter itself, not a copy, so callers that change it
     * change what the adapter shows.
     */
    @Override
    public List<MoreExtendListDetailData> getData() {
        return dataList;
    }

    /**
     * Called for each visible row. It looks up the views, fills them from data and attaches every
     * click handler again, because a recycled holder keeps the listeners of the item it showed
     * before. Closures capture position and data, so a click always acts on the item bound at that
     * moment. The order of steps matters: the view fields must be assigned before showImages runs.
     */
    @Override
    public void bindItem(RecyclerViewHolder holder, final MoreExtendListDetailData data, final int position) {
        // Resources and column widths are recomputed on every bind, not cached once in the
        // constructor.
        attestationDrawable = context.getResources().getDrawable(R.drawable.attestation_icon_small);
        emptyDrawable = context.getResources().getDrawable(R.drawable.attestation_icon_small);
        attestationDrawable.setBounds(0, 0, attestationDrawable.getMinimumWidth(), attestationDrawable.getMinimumHeight());
        emptyDrawable.setBounds(0, 0, 0, 0);
        // For a width of 720 this gives (int) (720 * 0.618 + 8) = 452; the + 8 and + 16 add one
        // gap between two columns and two gaps among three columns.
        twoColumnWidth = (int) (ScreenUtils.getScreenWidth(context) * 0.309 * 2 + 8);
        threeColumnWidth = (int) (ScreenUtils.getScreenWidth(context) * 0.309 * 3 + 8 * 2);//相当于三列
        // findViewCached returns the holder's cached child views, so each lookup refers to this
        // row's own views.
        avatarImage = (IdentityImageView) holder.findViewCached(R.id.iv_avatar);
        commentAvatar1 = (IdentityImageView) holder.findViewCached(R.id.iv_cavatar1);
        commentAvatar2 = (IdentityImageView) holder.findViewCached(R.id.iv_cavatar2);
        commentNick1 = (TextView) holder.findViewCached(R.id.tv_cnick1);
        commentNick2 = (TextView) holder.findViewCached(R.id.tv_cnick2);
        commentContent1 = (TextView) holder.findViewCached(R.id.tv_ccontent1);
        commentContent2 = (TextView) holder.findViewCached(R.id.tv_ccontent2);
        commentsLayout = (LinearLayout) holder.findViewCached(R.id.ll_comment_all);
        comment2Layout = (RelativeLayout) holder.findViewCached(R.id.rl_comment2);
        comment1Layout = (RelativeLayout) holder.findViewCached(R.id.rl_comment1);
        commentYear1 = (ImageView) holder.findViewCached(R.id.iv_cyear1);
        commentYear2 = (ImageView) holder.findViewCached(R.id.iv_cyear2);
        viewCountText = (TextView) holder.findViewCached(R.id.tv_view);

        // Lists with more than two comments match no case. In that case the comment views keep the
        // state left by the previously bound item. Only an empty list hides commentsLayout.
        if (data.comments != null) {
            switch (data.comments.size()) {
                case 0:
                    commentsLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    commentsLayout.setVisibility(View.VISIBLE);
                    comment1Layout.setVisibility(View.VISIBLE);
                    comment2Layout.setVisibility(View.GONE);

                    HomeExtendComment comment10 = data.comments.get(0);

                    AvatarHelper.setIdentityAvatar(context, commentAvatar1, comment10.portrait_id, comment10.portrait_url,
                            comment10.belong_to_factory, comment10.accid);
                    commentNick1.setText(comment10.username);
                    commentContent1.setText(comment10.comment);
                    AvatarHelper.setFactoryLevelIcon(context, commentYear1, comment10.factory_mark_date);
                    break;
                case 2:
                    commentsLayout.setVisibility(View.VISIBLE);
                    comment1Layout.setVisibility(View.VISIBLE);
                    comment2Layout.setVisibility(View.VISIBLE);

                    HomeExtendComment comment20 = data.comments.get(0);
                    HomeExtendComment comment21 = data.comments.get(1);

                    AvatarHelper.setIdentityAvatar(context, commentAvatar1, comment20.portrait_id, comment20.portrait_url,
                            comment20.belong_to_factory, comment20.accid);
                    commentNick1.setText(comment20.username);
                    commentContent1.setText(comment20.comment);
                    AvatarHelper.setFactoryLevelIcon(context, commentYear1, comment20.factory_mark_date);

                    AvatarHelper.setIdentityAvatar(context, commentAvatar2, comment21.portrait_id, comment21.portrait_url,
                            comment21.belong_to_factory, comment21.accid);
                    commentNick2.setText(comment21.username);
                    commentContent2.setText(comment21.comment);
                    AvatarHelper.setFactoryLevelIcon(context, commentYear2, comment21.factory_mark_date);
                    break;
            }
        } else {
            commentsLayout.setVisibility(View.GONE);
        }

        genderImage = (ImageView) holder.findViewCached(R.id.item_extend_iv_user_gender);
        oneImage = (ImageView) holder.findViewCached(R.id.item_extend_iv_one_image);
        oneImageBackground = (ImageView) holder.findViewCached(R.id.item_extend_iv_one_image_background);
        userNameText = (TextView) holder.findViewCached(R.id.item_extend_tv_user_name);
        createTimeText = (TextView) holder.findViewCached(R.id.item_extend_tv_create_time);
        scoreText = (TextView) holder.findViewCached(R.id.item_extend_tv_henagha_score);
        addFriendText = (TextView) holder.findViewCached(R.id.item_extend_tv_add_friend);
        deleteImage = (ImageView) holder.findViewCached(R.id.item_extend_iv_delete);
        priceText = (TextView) holder.findViewCached(R.id.tv_oneprice);
        deleteText = (TextView) holder.findViewCached(R.id.item_extend_tv_delete);
        locationText = (TextView) holder.findViewCached(R.id.item_extend_tv_location);
        titleText = (TextView) holder.findViewCached(R.id.item_extend_tv_title);
        contentText = (ExpandableTextView) holder.findViewCached(R.id.item_extend_tv_content);
        supportText = (TextView) holder.findViewCached(R.id.item_extend_tv_support);//点赞数
        trampleText = (TextView) holder.findViewCached(R.id.item_extend_tv_trample);//点踩数
        collectText = (TextView) holder.findViewCached(R.id.item_extend_tv_collect);//收藏数
        supportLayout = (LinearLayout) holder.findViewCached(R.id.item_extend_ll_support);//点赞布局
        supportImage = (ImageView) holder.findViewCached(R.id.item_extend_iv_support);//点赞图标
        trampleLayout = (LinearLayout) holder.findViewCached(R.id.item_extend_ll_trample);//点踩布局
        trampleImage = (ImageView) holder.findViewCached(R.id.item_extend_iv_trample);//点踩图标
        collectLayout = (LinearLayout) holder.findViewCached(R.id.item_extend_ll_collect);//收藏布局
        collectImage = (ImageView) holder.findViewCached(R.id.item_extend_iv_collect);//收藏图标
        commentText = (TextView) holder.findViewCached(R.id.item_extend_tv_comment);//评论
        relayText = (TextView) holder.findViewCached(R.id.item_extend_tv_relay);//转发
        imageGrid = (GridView) holder.findViewCached(R.id.item_extend_gv_image);
        imageLayout = (RelativeLayout) holder.findViewCached(R.id.item_extend_rl_image);
        contentLayout = (LinearLayout) holder.findViewCached(R.id.item_extend_ll_content);
        yearImage = (ImageView) holder.findViewCached(R.id.iv_year);

        // Records this row's vote and collect views under its position. sendVote and toggleCollect
        // later look them up by the same position, since the shared fields may already point at
        // another row when a response arrives.
        supportImages.put(position, supportImage);
        supportTexts.put(position, supportText);
        trampleImages.put(position, trampleImage);
        trampleTexts.put(position, trampleText);
        collectImages.put(position, collectImage);
        collectTexts.put(position, collectText);
        collectLayouts.put(position, collectLayout);

        callLayout = (LinearLayout) holder.findViewCached(R.id.item_extend_ll_call);
        callText = (TextView) holder.findViewCached(R.id.item_extend_tv_call);

        contactLayout = (LinearLayout) holder.findViewCached(R.id.item_extend_ll_contact);

        districtText = (TextView) holder.findViewCached(R.id.item_extend_tv_district);

        if (data == null) {
            LogUtils.printLong("ShowExtendRecyclerViewAdapter", "位置信息:" + position);
            return;
        }

        final UserInfoData user_info = data.user_info;
        if (user_info != null) {
            // An empty or missing username falls back to the anonymous-user label, as does a null
            // user_info in the else branch.
            String userName = TextUtils.isEmpty(user_info.username) ? "匿名用户" : user_info.username;
            userNameText.setText(userName);
            AvatarHelper.bindIdentityAvatar(context, avatarImage,
                    user_info.portrait_id, user_info.portrait_url,
                    data.verify_factory_list, false, data.user_acc_info.acc_id);
            LogUtils.printLong("tester", "acc_id:" + data.user_acc_info.acc_id + ",年限vip:" + data.factory_mark_date);
            //显示年限
            AvatarHelper.setFactoryLevelIcon(context, yearImage, data.factory_mark_date);
        } else {
            userNameText.setText("匿名用户");
        }

        // Captured as final so the vote and collect closures send the post id from the time of
        // binding.
        final int id = data.id;

        final String post_title = data.post_title;//帖子标题
        final String created_date = data.created_date;//创建时间
        final String post_contents = data.post_contents;//帖子内容
        final String post_position = data.post_position;//位置信息
        final ArrayList<String> image_list = data.image_list;//图片集合
        final int is_friend = data.is_friend;
        final String post_tag_name = data.post_tag_name;//获取标签名
        final String tag_color = data.tag_color;//获取颜色
        String color;
        //标签颜色不存在时设置默认颜色值：#FFA200
        if (TextUtils.isEmpty(tag_color)) {
            color = "#FFA200";
        } else {
            color = tag_color;
        }
        // Builds a coloured tag prefix and then the title. For tag "A", no tag_color and title "B"
        // the result is <font color='#FFA200'>#A#</font>B; an empty title becomes the no-title
        // label.
        final String titleHtml = "<font color='" + color + "'>" + "#" + post_tag_name + "#" + "</font>"
                + (TextUtils.isEmpty(post_title) ? "无标题" : post_title);

        final int henghazhi = data.henghazhi;

        String creatTime = data.update_date;

        HashValueTextHelper.showHashValue(scoreText, data.user_id, data.user_acc_info.acc_id, henghazhi);

        // The creation-time field is filled from update_date, and an empty value is shown as
        // --:--.
        createTimeText.setText(TextUtils.isEmpty(creatTime) ? "--:--" : creatTime);//更新时间

        // titleText receives the formatted title but is hidden right after, so the tag and title
        // are carried only by the content text set below.
        titleText.setText(Html.fromHtml(titleHtml));
        titleText.setVisibility(View.GONE);
        contentText.setText(!TextUtils.isEmpty(post_contents) ? post_contents : "");//设置主体内容
        contentText.setText(!TextUtils.isEmpty(post_contents) ? post_contents : "", expandStates, position);//设置闭合或展开的状态
        // The last of the three setText calls wins: it passes the raw title markup, a space and
        // the contents, together with expandStates and position, so the row restores its expanded
        // state.
        contentText.setText(titleHtml + " " + (TextUtils.isEmpty(post_contents) ? "" : post_contents), expandStates, position);


        // Only the part before the first "-" is shown. "Sichuan-Chengdu" shows "Sichuan". A value
        // of "-" splits into zero elements, so the location hint string is used, as it is for an
        // empty value.
        if (!TextUtils.isEmpty(post_position)) {
            if (post_position.contains("-")) {
                String[] split = post_position.split("-");
                if (split.length > 0) {
                    locationText.setText(split[0]);
                } else {
                    locationText.setText(R.string.issue_success_location_hint);
                }
            } else {
                locationText.setText(post_position);
            }
        } else {
            locationText.setText(R.string.issue_success_location_hint);
        }

        // Read back from the view after it is set, so the map receives the shortened location or
        // the hint text, not the raw post_position.
        final String address = locationText.getText().toString().trim();
        final double posX = data.post_pos_x;
        final double posY = data.post_pos_y;
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates of exactly 0,0 are treated as no position: the user gets a toast and
                // the map is not opened.
                if (posX == 0 && posY == 0) {
                    ToastUtils.show(context.getResources().getString(R.string.issue_success_skip_map_hint));
                    return;
                }

                Intent intent = MapViewActivity.createIntent(context, posX, posY, address);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // With no factory images the row is bound without calling showImages, and the image area
        // is hidden. The request stores the server's list on the item and rebinds this position
        // only when the list is non-empty.
        if (data.factory_image == null || data.factory_image.size() == 0) {
            // Hidden first so the row shows no stale images from the previous item while the
            // request runs.
            imageLayout.setVisibility(View.GONE);
            loadFactoryImages(data, data.id, position);

            LogUtils.printLong("ShowExtendRecyclerViewAdapter", "需要解决图片没有显示的问题");
        } else {
            showImages(data, data.factory_image);

            LogUtils.printLong("ShowExtendRecyclerViewAdapter", "不需要解决图片没有显示的问题");
        }

        // The same voteInfo object is captured by the handlers and changed by sendVote and
        // toggleCollect, so later taps see the updated state without a rebind.
        final ExtendCommentInfoData voteInfo = data.vote_info;
        if (voteInfo != null) {
            boolean is_like_state = voteInfo.is_like_state;
            boolean is_unlike_state = voteInfo.is_unlike_state;
            int post_comments = voteInfo.post_comments;
            int post_like_count = voteInfo.post_like_count;
            int post_share_count = voteInfo.post_share_count;
            int post_unlike_count = voteInfo.post_unlike_count;
            final boolean is_collect_status = voteInfo.is_collect_status;
            int post_collect_count = voteInfo.post_collect_count;

            // Copies the server state into data.isSupport and data.isTrample and picks the pressed
            // or normal icon and text colour.
            if (is_like_state) {//已经点过赞
                supportImage.setImageResource(R.drawable.support_icon_pressed);
                supportText.setTextColor(context.getResources().getColor(R.color.main_rb_text_checked));
                data.isSupport = true;
            } else {
                supportText.setTextColor(context.getResources().getColor(R.color.main_rb_text_normal));
                supportImage.setImageResource(R.drawable.selector_tv_extend_support);
                data.isSupport = false;
            }
            if (is_unlike_state) {//已经点过踩
                trampleImage.setImageResource(R.drawable.trample_icon_pressed);
                trampleText.setTextColor(context.getResources().getColor(R.color.main_rb_text_checked));
                data.isTrample = true;
            } else {
                trampleText.setTextColor(context.getResources().getColor(R.color.main_rb_text_normal));
                trampleImage.setImageResource(R.drawable.trample_icon_normal);
                data.isTrample = false;
            }
            supportText.setText(post_like_count + "");
            trampleText.setText(post_unlike_count + "");
            commentText.setText(post_comments + "");

            // Collected and not-collected states differ in icon, background selector, text colour
            // and the selected flag, and the request callback uses the same four settings to
            // switch between them.
            if (is_collect_status) {//收藏

                Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_extend_collect);
                collectText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                collectText.setCompoundDrawablePadding(4);
                collectText.setBackgroundResource(R.drawable.selector_extend_home_yellow);
                collectText.setTextColor(Color.parseColor("#ffa200"));

                data.isCollect = true;
                collectImage.setSelected(true);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_extend_collect_normal);
                collectText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                collectText.setCompoundDrawablePadding(4);
                collectText.setBackgroundResource(R.drawable.selector_extend_home);
                collectText.setTextColor(Color.parseColor("#666666"));
                data.isCollect = false;
            }
            collectText.setSelected(is_collect_status);

            // Re-enabled on every bind. The collect handler disables it before its request, and
            // the failure callbacks enable it again.
            collectLayouts.get(position).setEnabled(true);
            //收藏
            collectText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginStatusChecker.handleLoginState(context)) {
                        return;
                    }

                    // An item with a nonzero extend_db_id and an id of 0 is refused with a toast
                    // before any request, a check also made by the like and trample handlers.
                    if (data.extend_db_id != 0 && data.id == 0) {
                        ToastUtils.show("sorry,当前操作被外星人拦截了,");
                        return;
                    }
                    collectLayouts.get(position).setEnabled(false);
                    // The operation sent is picked from voteInfo.is_collect_status, which a
                    // successful request updates, so a second tap takes the collect back.
                    toggleCollect(voteInfo.is_collect_status, id, voteInfo, position);//收藏网络请求
                }
            });
        }

        //根据用户ID来判断来显示不同的状态
        if (data.user_id == SpUtils.getInt(context, ExtraKeys.loginUserId, 0)) {

            // Reached when the post's user_id equals the stored login id, read with a default of 0
            // when nothing is stored. Delete is shown while add-friend and contact are hidden, and
            // both delete views call onDeleteClick.
            deleteText.setVisibility(View.VISIBLE);
            addFriendText.setVisibility(View.GONE);
            contactLayout.setVisibility(View.GONE);

            //当前用户可以对自己的帖子进行删除操作
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onDeleteClick(position, data);
                    }
                }
            });
            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onDeleteClick(position, data);
                    }
                }
            });
        } else {//不是当前用户
            deleteImage.setVisibility(View.GONE);
            deleteText.setVisibility(View.GONE);
            addFriendText.setVisibility(View.VISIBLE);
            contactLayout.setVisibility(View.VISIBLE);

            // A factory_mark_date of zero or less picks one of the two branches below, chosen by
            // whether the post has verified factories. A positive value shows the enter-shop
            // button.
            if (data.factory_mark_date <= 0) {
                // With no verified factory only the contact area is shown and the add-friend
                // button is hidden. Every contact handler checks the certificate permission before
                // calling onContactClick.
                if (data.verify_factory_list == null || data.verify_factory_list.size() == 0) {//没有认证工厂时隐藏进入工厂按钮
                    contactLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!CertificateChecker.checkCertificatePermission(context)) {
                                return;
                            }
                            if (actionListener != null) {
                                actionListener.onContactClick(position, data);
                            }
                        }
                    });
                    addFriendText.setVisibility(View.GONE);
                    contactLayout.setVisibility(View.VISIBLE);
                } else {//有认证工厂
                    // The button text is replaced, so it now opens the first verified factory
                    // through onEnterFactory, and the list is known to be non-empty in this
                    // branch.
                    addFriendText.setText("进入工厂");
                    addFriendText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener.onEnterFactory(position, data.verify_factory_list.get(0), data);
                            }
                        }
                    });
                    contactLayout.setVisibility(View.VISIBLE);
                    contactLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!CertificateChecker.checkCertificatePermission(context)) {
                                return;
                            }
                            if (actionListener != null) {
                                actionListener.onContactClick(position, data);
                            }
                        }
                    });
                    addFriendText.setVisibility(View.VISIBLE);
                }
            } else {//有年限
                // Unlike the branch above, this handler checks the factory list itself, because a
                // positive mark date does not ensure the list is non-empty.
                addFriendText.setVisibility(View.VISIBLE);
                addFriendText.setText("进入店铺");

                addFriendText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null && data.verify_factory_list != null && data.verify_factory_list.size() != 0) {
                            actionListener.onEnterFactory(position, data.verify_factory_list.get(0), data);
                        }
                    }
                });

                contactLayout.setVisibility(View.VISIBLE);
                contactLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CertificateChecker.checkCertificatePermission(context)) {
                            return;
                        }
                        if (actionListener != null) {
                            actionListener.onContactClick(position, data);
                        }
                    }
                });
            }
        }
        commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onCommentClick(position, data);
                }
            }
        });

        // Taps on the content block and on the content text both reach onItemClick.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemClick(position, data);
                }
            }
        });

        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemClick(position, data);
                }
            }
        });

        supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.extend_db_id != 0 && data.id == 0) {
                    ToastUtils.show("sorry,当前操作被外星人拦截了,");
                    return;
                }
                // A null voteInfo means the row had no vote data, so the like is refused with a
                // toast. A post that is already liked or trampled takes no second vote of either
                // kind.
                if (voteInfo != null) {
                    if (data.vote_info.is_like_state) {
                        ToastUtils.show("您已经点过赞了");
                        return;
                    }
                    if (data.vote_info.is_unlike_state) {
                        ToastUtils.show("您已经踩过了");
                        return;
                    }
                    // The value 1 asks the server for a like and 2 for a trample, and sendVote
                    // uses the same number to pick which views to restyle.
                    sendVote(1, id, voteInfo, position);//给帖子点赞
                } else {
                    ToastUtils.show("对不起,当前状态不可操作");
                }
            }
        });

        trampleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.extend_db_id != 0 && data.id == 0) {
                    ToastUtils.show("sorry,当前操作被外星人拦截了,");
                    return;
                }
                if (voteInfo != null) {

                    // As in the like handler, these read vote_info, which sendVote updates.
                    if (data.vote_info.is_like_state) {
                        ToastUtils.show("您已经点过赞了");
                        return;
                    }
                    if (data.vote_info.is_unlike_state) {
                        ToastUtils.show("您已经踩过了");
                        return;
                    }

                    sendVote(2, id, voteInfo, position);//给帖子点踩
                } else {
                    ToastUtils.show("对不起,当前状态不可操作");
                }
            }
        });

        relayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onRelayClick(position, data);
                }
            }
        });

        // A count of 0 leaves the view text empty instead of showing "0".
        if (data.post_id_look_num == 0) {
            viewCountText.setText("");
        } else {
            viewCountText.setText(String.valueOf(data.post_id_look_num));
        }

        final String contact_button_text = data.contact_button_text;
        final String contact_phone = data.contact_phone;
        int contact_phone_disabled = data.contact_phone_disabled;
        //显示按钮：1显示
        if (data.show_contact_phone == 1 && !TextUtils.isEmpty(contact_phone)) {
            // Shown only when show_contact_phone is 1 and a number exists, with the text
            // defaulting to the phone label when contact_button_text is empty.
            callLayout.setVisibility(View.VISIBLE);
            callText.setText(TextUtils.isEmpty(contact_button_text) ? "电话" : contact_button_text);
            callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CertificateChecker.checkCertificatePermission(context)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(contact_phone)) {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call; FLAG_ACTIVITY_NEW_TASK starts it as a new task.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact_phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        ToastUtils.show("当前无法拨打电话，请使用线上聊天功能");
                    }
                }
            });
        } else {
            callLayout.setVisibility(View.GONE);
        }

        // An empty region hides the view, so a recycled row does not show the previous item's
        // district.
        if (TextUtils.isEmpty(data.post_region)) {
            districtText.setVisibility(View.GONE);
        } else {
            districtText.setText(data.post_region);
            districtText.setVisibility(View.VISIBLE);
        }

        LogUtils.printLong("ShowExtendRecyclerViewAdapter", "位置信息:" + position);
    }

    /**
     * Requests the full post by id and copies its factory_image list onto item, the same object
     * held in the adapter's list.
     */
    private void loadFactoryImages(final MoreExtendListDetailData item, int id, final int position) {
        HttpRequester requester = new HttpRequester<>(context);
        HttpParams params = new HttpParams();
        // The post id is the only parameter, and the reply is parsed as
        // BaseResponseBean<MoreExtendListDetailData> by the type built below.
        params.put("id", id);
        Type type = new TypeToken<BaseResponseBean<MoreExtendListDetailData>>() {
        }.getType();
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void errorDueToOthers(Object o) {
                handleOtherError((BaseResponseBean) o);
            }

            @Override
            public void errorDueToVerify(Object o) {
                handleVerifyError((BaseResponseBean) o);
            }

            @Override
            public void success(Object o) {
                handleSuccess((BaseResponseBean) o);
            }

            // The list is stored even when null or empty. In that case no rebind happens and the
            // image area stays hidden, and binding this row again sends another request because
            // the list is still empty.
            public void handleSuccess(BaseResponseBean<MoreExtendListDetailData> baseData) {
                MoreExtendListDetailData data = baseData.data;
                if (data != null) {
                    List<FactoryProductBean> factory_image = data.factory_image;
                    item.factory_image = factory_image;
                    // Rebinding the position makes bindItem take the showImages branch, since
                    // factory_image is now non-empty.
                    if (factory_image != null && factory_image.size() > 0) {
                        notifyItemChanged(position);
                    }
                    LogUtils.printLong("ShowExtendRecyclerViewAdapter", "需要解决图片没有显示的问题,重新刷新界面");
                }
            }

            // Every error and failure callback here is empty, so a failed request leaves the image
            // area hidden without a message.
            public void handleVerifyError(BaseResponseBean<MoreExtendListDetailData> baseData) {
            }

            public void handleOtherError(BaseResponseBean<MoreExtendListDetailData> baseData) {
            }

            @Override
            public void errorDueToNull(String errorMsg) {
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
            }
        });

        requester.postForType(UrlConstants.postRecommend, params, type, "ShowExtendRecyclerViewAdapter");
    }

    /**
     * The operation follows is_collect_status: "cancel" when the post is already collected and
     * "add" otherwise. The callbacks restyle the row's views stored under position.
     */
    private void toggleCollect(final boolean is_collect_status, int post_id, final ExtendCommentInfoData info, final int position) {
        HttpRequester requester = new HttpRequester<>(context);
        HttpParams params = new HttpParams();
        params.put("post_id", post_id);
        if (is_collect_status) {
            params.put("operation", "cancel");
        } else {
            params.put("operation", "add");
        }

        Type type = new TypeToken<BaseResponseBean<RequestCollectResultData>>() {
        }.getType();
        requester.postForType(UrlConstants.postCollectUpdate, params, type, "ShowExtendRecyclerViewAdapter");

        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void errorDueToOthers(Object o) {
                handleOtherError((BaseResponseBean) o);
            }

            @Override
            public void errorDueToVerify(Object o) {
                handleVerifyError((BaseResponseBean) o);
            }

            @Override
            public void success(Object o) {
                handleSuccess((BaseResponseBean) o);
            }

            // A non-null data with status true is taken as collected. It flips is_collect_status
            // on the shared info and adds one to the count, so the next tap sends "cancel".
            public void handleSuccess(BaseResponseBean<RequestCollectResultData> baseData) {
                RequestCollectResultData data = baseData.data;
                if (data != null) {
                    boolean status = data.status;
                    if (status) {//收藏成功
                        Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_extend_collect);
                        collectTexts.get(position).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        collectTexts.get(position).setCompoundDrawablePadding(4);
                        collectTexts.get(position).setBackgroundResource(R.drawable.selector_extend_home_yellow);
                        collectTexts.get(position).setTextColor(Color.parseColor("#ffa200"));
                        info.is_collect_status = true;
                        // The collect count is only changed on info; collectText's label is not
                        // set from it here or in bindItem.
                        info.post_collect_count++;
                        ToastUtils.show("收藏成功");
                        collectTexts.get(position).setSelected(true);
                    } else {//已经取消收藏
                        Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_extend_collect_normal);
                        collectTexts.get(position).setBackgroundResource(R.drawable.selector_extend_home);
                        collectTexts.get(position).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        collectTexts.get(position).setCompoundDrawablePadding(4);
                        collectTexts.get(position).setTextColor(Color.parseColor("#666666"));
                        info.is_collect_status = false;
                        // status false is taken as a cancelled collect: it lowers the count by one
                        // and clears the selected state.
                        info.post_collect_count--;
                        collectTexts.get(position).setSelected(false);
                    }
                }
            }

            // A verify error is handled as a lost login: the stored token is cleared, the login
            // screen is opened and the cached login data is removed.
            public void handleVerifyError(BaseResponseBean<RequestCollectResultData> baseData) {
                SpUtils.putString(context, com.norvarel.lansarex.utils.ExtraKeys.userToken, "");//清空token
                LoginStatusChecker.gotoLogin(activity, null);
                LoginCacheCleaner.clearLoginCache(context);
                collectLayouts.get(position).setEnabled(true);
            }

            // Shows the server's err_msg, then enables the collect layout again so the user can
            // retry.
            public void handleOtherError(BaseResponseBean<RequestCollectResultData> baseData) {
                ToastUtils.show(baseData.err_msg);
                collectLayouts.get(position).setEnabled(true);
            }

            @Override
            public void errorDueToNull(String errorMsg) {
                LogUtils.printLong("ShowExtendRecyclerViewAdapter", errorMsg);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
                collectLayouts.get(position).setEnabled(true);
            }

            // Picks the toast from the network state: a no-network tip when offline, otherwise a
            // general failure tip with the exception logged.
            @Override
            public void failure(Call call, Response response, Exception e) {
                if (!NetworkStateUtils.isNetworkAvailable(context)) {
                    ToastUtils.showResource(R.string.network_exception_tip);//判断是否有网
                } else {
                    LogUtils.printLong("ShowExtendRecyclerViewAdapter", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
                collectLayouts.get(position).setEnabled(true);
            }
        });
    }

    //处理点赞,点踩请求的数据
    private void sendVote(final int vote, int post_id, final ExtendCommentInfoData info, final int position) {
        // Sends the vote for post_id with classid set to vote; a success with non-null data
        // updates the shared info and the row's views found by position.
        HttpRequester requester = new HttpRequester<>(context);
        HttpParams params = new HttpParams();
        params.put("post_id", post_id);
        params.put("classid", vote);

        Type type = new TypeToken<BaseResponseBean<ExtendOperationDetailBean>>() {
        }.getType();
        requester.postForType(UrlConstants.postVote, params, type, "ShowExtendRecyclerViewAdapter");
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void errorDueToOthers(Object o) {
                handleOtherError((BaseResponseBean) o);
            }

            @Override
            public void errorDueToVerify(Object o) {
                handleVerifyError((BaseResponseBean) o);
            }

            @Override
            public void success(Object o) {
                handleSuccess((BaseResponseBean) o);
            }

            public void handleSuccess(BaseResponseBean<ExtendOperationDetailBean> baseData) {
                ExtendOperationDetailBean data = baseData.data;
                if (data != null) {
                    // Marks the post liked and adds one to the like count, then shows that count
                    // on the row's views. Both click handlers refuse a second vote once this flag
                    // or is_unlike_state is true.
                    if (vote == 1) {
                        info.is_like_state = true;
                        info.post_like_count++;
                        supportImages.get(position).setImageResource(R.drawable.support_icon_pressed);
                        supportTexts.get(position).setTextColor(context.getResources().getColor(R.color.main_rb_text_checked));
                        supportTexts.get(position).setText(info.post_like_count + "");
                        ToastUtils.show("点赞成功");
                    } else if (vote == 2) {
                        info.is_unlike_state = true;
                        info.post_unlike_count++;
                        trampleImages.get(position).setImageResource(R.drawable.trample_icon_pressed);
                        trampleTexts.get(position).setTextColor(context.getResources().getColor(R.color.main_rb_text_checked));
                        trampleTexts.get(position).setText(info.post_unlike_count + "");
                        ToastUtils.show("点踩成功");
                    }
                }
            }

            // Matches the collect handler: the token is cleared, login is opened and the login
            // cache is cleared.
            public void handleVerifyError(BaseResponseBean<ExtendOperationDetailBean> baseData) {
                SpUtils.putString(context, com.norvarel.lansarex.utils.ExtraKeys.userToken, "");//清空token
                LoginStatusChecker.gotoLogin(activity, null);
                LoginCacheCleaner.clearLoginCache(context);
            }

            // Only shows err_msg; unlike toggleCollect, there is no control here to enable again.
            public void handleOtherError(BaseResponseBean<ExtendOperationDetailBean> baseData) {
                ToastUtils.show(baseData.err_msg);
            }

            @Override
            public void errorDueToNull(String errorMsg) {
                LogUtils.printLong("ShowExtendRecyclerViewAdapter", errorMsg);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            // Uses the same toast choice as the collect request's failure callback.
            @Override
            public void failure(Call call, Response response, Exception e) {
                if (!NetworkStateUtils.isNetworkAvailable(context)) {
                    ToastUtils.showResource(R.string.network_exception_tip);//判断是否有网
                } else {
                    LogUtils.printLong("ShowExtendRecyclerViewAdapter", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * 显示图片的方法
     */
    private void showImages(final MoreExtendListDetailData data, List<FactoryProductBean> imageList) {
        // Uses the fields set by the current bindItem call, so it must only be called from there.
        // The image size from the item is passed to buildImageUrl to size the single-image view.
        int image_height = data.image_height;
        int image_width = data.image_width;
        LogUtils.printLong("ShowExtendRecyclerViewAdapter", image_width + " ---- " + image_height);
        // An id of 0 takes its images from the image_list URLs, with no size or price handling; a
        // nonzero id uses the FactoryProductBean list passed in.
        if (data.id == 0) {
            if (data.image_list == null || data.image_list.size() == 0) {
                imageLayout.setVisibility(View.GONE);
                return;
            }
            imageLayout.setVisibility(View.VISIBLE);
            //处理单张图片(当图片只有一张的时候，隐藏GridView，用一个ImageView来显示该张图片)
            if (data.image_list.size() == 1) {
                // One image is shown in oneImage with its background view over it until Glide
                // delivers the drawable, and the grid is hidden.
                priceText.setVisibility(View.GONE);
                oneImage.setVisibility(View.VISIBLE);
                oneImageBackground.setVisibility(View.VISIBLE);
                imageGrid.setVisibility(View.GONE);
                // The load only starts on the main thread, so a call from another thread leaves
                // oneImage and its background as they are.
                if (com.bumptech.glide.util.Util.isOnMainThread()) {

                    com.bumptech.glide.request.transition.DrawableCrossFadeFactory options = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();//添加淡入动画的效果

                    // Loaded through the application instance with a 300 ms cross-fade and a
                    // placeholder; onResourceReady hides the background view once the image is in
                    // place.
                    Glide.with(NorvaRelApplication.getInstance())
                            .load(data.image_list.get(0))
                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(options))
                            .apply(new com.bumptech.glide.request.RequestOptions().dontAnimate().placeholder(R.drawable.picture_null_icon))
                            .into(new com.bumptech.glide.request.target.DrawableImageViewTarget(oneImage) {
                                @Override
                                public void onResourceReady(Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                    super.onResourceReady(resource, transition);
                                    oneImageBackground.setVisibility(View.GONE);
                                }
                            });
                }
            } else {
                //处理显示多张图片
                priceText.setVisibility(View.GONE);
                oneImage.setVisibility(View.GONE);
                oneImageBackground.setVisibility(View.GONE);
                imageGrid.setVisibility(View.VISIBLE);
                //进行GridView的动态添加
                if (data.image_list.size() == 2 || data.image_list.size() == 4) {
                    // Two or four images use two columns, so four fill a 2x2 block. Any other
                    // count, such as 3 or 5, uses three columns.
                    imageGrid.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth(context) * 0.309 * 2 + 8);
                    imageGrid.setNumColumns(2);
                } else {
                    imageGrid.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth(context) * 0.309 * 3 + 8 * 2);
                    imageGrid.setNumColumns(3);
                }
                // The grid adapter gets data.factory_image and the whole item.
                RecommendImageAdapter imgAdapter = new RecommendImageAdapter(context, data.factory_image, data);
                imageGrid.setAdapter(imgAdapter);
                imgAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty list hides the whole image area and returns before any view sizing.
            if (imageList == null || imageList.size() == 0) {
                imageLayout.setVisibility(View.GONE);
                return;
            }
            imageLayout.setVisibility(View.VISIBLE);
            //处理单张图片(当图片只有一张的时候，隐藏GridView，用一个ImageView来显示该张图片)
            if (imageList.size() == 1) {
                // A single product image uses oneImage with the background shown until loading
                // ends, and an empty image_url shows the placeholder drawable without a request.
                oneImage.setVisibility(View.VISIBLE);
                oneImageBackground.setVisibility(View.VISIBLE);
                imageGrid.setVisibility(View.GONE);
                String oneUrl = imageList.get(0).image_url;
                if (TextUtils.isEmpty(oneUrl)) {
                    oneImage.setImageResource(R.drawable.picture_null_icon);
                } else {

                    // The price shows only for a product_id above 0, with the text taken from
                    // amount.
                    if (imageList.get(0).product_id <= 0) {
                        priceText.setVisibility(View.GONE);//判断是否显示产品的价格
                    } else {
                        priceText.setVisibility(View.VISIBLE);
                        priceText.setText(imageList.get(0).amount);//显示产品的价格
                    }

                    // Sizes oneImage and its background to match and returns the URL. Because id
                    // is nonzero in this branch, an imageView2 query is always appended.
                    String url = buildImageUrl(oneImage, oneImageBackground, image_width, image_height, oneUrl, data.id);
                    // The webp and interlace suffix goes after the size query, and replaceCdnHost
                    // then rewrites the host of the whole string.
                    url = ImageHelper.replaceCdnHost(url + "/format/webp/interlace/1");
                    LogUtils.printLong("ShowExtendRecyclerViewAdapter", url);
                    //处理图片显示(进行服务器的图片压缩加载显示)
                    com.bumptech.glide.request.transition.DrawableCrossFadeFactory options = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();//添加淡入动画的效果

                    // This load uses the adapter's context, unlike the application instance used
                    // for id 0.
                    Glide.with(context)
                            .load(url)
                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(options))
                            .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.picture_null_icon))
                            .into(new com.bumptech.glide.request.target.DrawableImageViewTarget(oneImage) {
                                @Override
                                public void onResourceReady(Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                    super.onResourceReady(resource, transition);
                                    oneImageBackground.setVisibility(View.GONE);
                                }
                            });
                }

                // Records a post event through BehaviourHelper, then opens the image detail at
                // index 0 over the whole factory_image list with the item's watermark settings.
                oneImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BehaviourHelper.reportRecord(OptionRecord.createPostRecord(data.id, data.post_thumb_url));
                        RecommendImageDetailActivity.startWithWatermark(context, 0, data.factory_image, data.watermark_switch, data.water_name);
                    }
                });
            } else {
                //处理显示多张图片
                priceText.setVisibility(View.GONE);
                // The price text is hidden for multi-image rows because it only applies to a
                // single product image.
                oneImage.setVisibility(View.GONE);
                oneImageBackground.setVisibility(View.GONE);
                imageGrid.setVisibility(View.VISIBLE);
                //进行GridView的动态添加
                if (imageList.size() == 2 || imageList.size() == 4) {
                    // Uses the widths computed in bindItem. Setting the layout params width
                    // directly makes the grid wrap the chosen number of columns.
                    imageGrid.getLayoutParams().width = twoColumnWidth;
                    imageGrid.setNumColumns(2);
                } else {
                    imageGrid.getLayoutParams().width = threeColumnWidth;
                    imageGrid.setNumColumns(3);
                }
                RecommendImageAdapter imgAdapter = new RecommendImageAdapter(context, data.factory_image, data);
                imageGrid.setAdapter(imgAdapter);
                imgAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 根据图片宽高调整两个ImageView的尺寸，id不为0时在url后拼接压缩参数
     */
    private String buildImageUrl(ImageView pw, ImageView ph, int w, int h, String url, int id) {
        // Small images are doubled first. On a 1080x1920 screen the limits are 356.16 high and
        // 338.4 wide, so 200x300 becomes 400x600; 0x0 stays 0x0.
        if (h < ScreenUtils.getScreenHeight(context) * 0.371f / 2.0f && w < ScreenUtils.getScreenWidth(context) * 0.94f / 3.0f) {
            h *= 2;
            w *= 2;
        }

        // The display box is 94% of the screen width and 37.1% of its height, 1015.2x712.32 on a
        // 1080x1920 screen.
        float w_i = ScreenUtils.getScreenWidth(context) * 0.94f;
        float h_i = ScreenUtils.getScreenHeight(context) * 0.371f;
        float w_h = (float) w / (float) h;
        float vh = w_i / h_i;

        // A 226x226 size, such as 113x113 after doubling, and a 0x0 size keep the views' layout
        // size. With a nonzero id they request the whole box, 1015x712 on that screen.
        if ((h == 226 && w == 226) || (h == 0 && w == 0)) {
            LogUtils.printLong("ShowExtendRecyclerViewAdapter", "133*133: w----" + w_i + " ---- h----" + h_i);
            if (id != 0) {
                url += "?imageView2/2/w/" + (int) w_i + "/h/" + (int) h_i + "/imageslim";
            }
        } else {
            //判断图片的宽高(是否超出设定的上下左右范围)
            if (w > w_i || h > h_i) {
                // The smaller ratio decides which side limits the scale. For 2000x1000, w_s is
                // 0.5076 and h_s is 0.7123, so the width limits it.
                float w_s = w_i / w;
                float h_s = h_i / h;
                if (w_s <= h_s) {//宽图,以宽为比例进行缩放

                    // Continuing 2000x1000, both views become 1015 wide and (int) 507.6 = 507
                    // high. With a nonzero id the request is two thirds of that, w 676 and h 338.
                    pw.getLayoutParams().height = (int) (h * w_s);
                    pw.getLayoutParams().width = (int) w_i;
                    ph.getLayoutParams().height = (int) (h * w_s);
                    ph.getLayoutParams().width = (int) w_i;
                    LogUtils.printLong("ShowExtendRecyclerViewAdapter", "宽图(以长为比例进行缩放): w----" + w * w_s + " ---- h----" + h * w_s);
                    LogUtils.printLong("ShowExtendRecyclerViewAdapter", "url: " + url + "?imageView2/2/w/" + w * w_s + "/h/" + h * w_s + "/imageslim");
                    if (id != 0) {
                        url += "?imageView2/2/w/" + ((int) (w * w_s * 2.0f / 3.0f)) + "/h/" + ((int) (h * w_s * 2.0f / 3.0f)) + "/imageslim";
                    }

                } else {
                    //长图,以高为比例进行缩放
                    pw.getLayoutParams().height = (int) h_i;
                    // Tall images fill the box height, and their width is then either the scaled
                    // width or at least a third of the box width.
                    ph.getLayoutParams().height = (int) h_i;
                    // For 600x3000 the scaled width is 600 * 0.23744 = 142.5, below 338.4, so both
                    // views are 338 wide and 712 high.
                    if (w * h_s < w_i / 3) {
                        pw.getLayoutParams().width = (int) (w_i / 3);
                        ph.getLayoutParams().width = (int) (w_i / 3);
                        LogUtils.printLong("ShowExtendRecyclerViewAdapter", "长图(以宽为比例进行缩放): w----" + w_i + " ---- h----" + h);
                        LogUtils.printLong("ShowExtendRecyclerViewAdapter", "url: " + url + "?imageView2/1/w/" + (int) (w_i / 3) + "/h/" + h + "/imageslim");
                        // In this narrow case the height part of the query uses the unscaled h.
                        // For 600x3000 the request is w 225 and h 2000.
                        if (id != 0) {
                            url += "?imageView2/2/w/" + ((int) (w_i / 3 * 2.0f / 3.0f)) + "/h/" + (h * 2 / 3) + "/imageslim";
                        }
                    } else {
                        // For 1000x1500, h_s is 0.47488, giving views 474 wide and 712 high and a
                        // request of w 316 and h 474 when id is nonzero.
                        pw.getLayoutParams().width = (int) (w * h_s);
                        ph.getLayoutParams().width = (int) (w * h_s);
                        LogUtils.printLong("ShowExtendRecyclerViewAdapter", "??: w----" + w * h_s + " ---- h----" + h * h_s);
                        LogUtils.printLong("ShowExtendRecyclerViewAdapter", "url: " + url + "?imageView2/2/w/" + w * h_s + "/h/" + h * h_s + "/imageslim");
                        if (id != 0) {
                            url += "?imageView2/2/w/" + ((int) (w * h_s * 2.0f / 3.0f)) + "/h/" + ((int) (h * h_s * 2.0f / 3.0f)) + "/imageslim";
                        }
                    }
                }
            } else {
                // An image within the box keeps its size, after any doubling; for 400x600 the
                // views become 400x600 and the request is w 266, h 400.
                pw.getLayoutParams().height = h;
                pw.getLayoutParams().width = w;
                ph.getLayoutParams().height = h;
                ph.getLayoutParams().width = w;
                LogUtils.printLong("ShowExtendRecyclerViewAdapter", "所显示的图片小于可显示的大小: w----" + w + " ---- h----" + h);
                LogUtils.printLong("ShowExtendRecyclerViewAdapter", "url: " + url + "?imageView2/2/w/" + w + "/h/" + h + "/imageslim");
                // Every branch adds the query only for a nonzero id, so an id of 0 gets the URL
                // back unchanged.
                if (id != 0) {
                    url += "?imageView2/2/w/" + (w * 2 / 3) + "/h/" + (h * 2 / 3) + "/imageslim";
                }
            }
        }
        // The returned string is the input URL plus at most one imageView2 query; the caller adds
        // any format suffix.
        return url;
    }

    /**
     * Each row inflates this layout, and every view id looked up in bindItem has to exist in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_extend_more_list_1;
    }

    /**
     * 按钮点击功能，将监听事件提供给外界
     */
    public void setItemActionListener(ItemActionListener actionListener) {
        // Replaces any listener set before. Passing null turns off every click forwarded through
        // it, since each handler checks for null.
        this.actionListener = actionListener;
    }

    /**
     * Each callback receives the adapter position captured at bind time and the item bound there.
     */
    public interface ItemActionListener {
        void onItemClick(int position, MoreExtendListDetailData data);

        /**
         * factoryId is the first entry of the item's verify_factory_list.
         */
        void onEnterFactory(int position, String factoryId, MoreExtendListDetailData data);

        void onCommentClick(int position, MoreExtendListDetailData data);

        void onRelayClick(int position, MoreExtendListDetailData data);

        void onDeleteClick(int position, MoreExtendListDetailData data);

        void onContactClick(int position, MoreExtendListDetailData data);
    }

}
