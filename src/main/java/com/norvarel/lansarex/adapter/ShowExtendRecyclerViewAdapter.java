/*
 * Binds each post into a recycler row: the author header, a title with a coloured tag, expandable
 * content, a location that opens a map, images, vote and collect counters, and buttons that depend
 * on who posted. bindItem looks up the row's views into shared fields and fills them. Clicks go
 * either to OnItemActionListener or straight to votePost and collectPost, which send network
 * requests. Those requests update the clicked row through views saved per position at bind time,
 * and they change the post's vote_info so later rebinds show the new state. bindImages picks a
 * single-image or grid layout, and resizeImageUrl sizes the single image and adds resize
 * parameters to its URL.
 */
package com.norvarel.lansarex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.activity.MapViewActivity;
import com.norvarel.lansarex.activity.RecommendImageDetailActivity;
import com.norvarel.lansarex.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.bean.FactoryProductBean;
import com.norvarel.lansarex.bean.extend.ExtendCommentInfoData;
import com.norvarel.lansarex.bean.extend.ExtendResult;
import com.norvarel.lansarex.bean.extend.ExtendVoteData;
import com.norvarel.lansarex.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.bean.user.UserInfoData;
import com.norvarel.lansarex.improve.dao.ImageRecordBuilder;
import com.norvarel.lansarex.improve.helper.AvatarLoader;
import com.norvarel.lansarex.improve.helper.ScoreViewBinder;
import com.norvarel.lansarex.improve.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.util.AccountUtils;
import com.norvarel.lansarex.util.AnalyticsUtils;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.LoginUtils;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.PrefUtil;
import com.norvarel.lansarex.util.ScreenUtils;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.view.expandableTextView.ExpandableTextView;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Uses dataList and context from BaseRecyclerViewAdapter; this class supplies the row layout id
 * and the per-row binding in bindItem.
 */
public class ShowExtendRecyclerViewAdapter extends BaseRecyclerViewAdapter<MoreExtendListDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * These view fields hold only the most recently bound row and are reassigned at the start of
     * every bindItem call. Code that runs later, such as click listeners and network callbacks,
     * must capture a final local or go through the position-keyed arrays below, or it would change
     * whichever row was bound last.
     */
    private ImageView singleImageView,singleImageBackground,supportIconView,trampleIconView,deleteIcon
            ,collectIconView;
    /**
     * Filled by AvatarLoader.loadAvatar from the user's portrait id and URL, the verified factory
     * list and the account id.
     */
    private IdentityImageView avatarView;
    private ImageView genderView,yearIcon;
    private LinearLayout supportLayout,trampleLayout,contentLayout,collectLayout;
    private TextView userNameView,createTimeView,scoreView,addFriendView,
            contactView,locationView,titleView,supportCountView,
            trampleCountView,commentCountView,relayView,deleteView,collectCountView,priceView;
    private ExpandableTextView contentView;
    private OnItemActionListener onItemActionListener;
    private GridView imageGrid;
    private RelativeLayout imageContainer;
    /**
     * Reloaded and given bounds on every bind; it gets its intrinsic minimum size, while
     * hiddenIcon gets zero bounds and so occupies no space when drawn.
     */
    private Drawable attestIcon;
    private Drawable hiddenIcon;
    private Activity activity;
    /**
     * Grid widths are recomputed on each bind from the screen width. For a 1080 px screen, two
     * columns are 1080*0.309*2+8 = 675 px and three columns are 1080*0.309*3+16 = 1017 px.
     */
    private int twoColumnWidth;
    private int threeColumnWidth;
    /**
     * Public set of positions, created empty in the constructor and not read or written elsewhere
     * in this class.
     */
    public Set<Integer> selectedPositions;

    /**
     * Passed to ExpandableTextView.bindText together with the position, so each post's expanded or
     * collapsed state follows its position rather than the recycled view.
     */
    private SparseBooleanArray expandedStates;
    // 保存所有的SupportImageView,避免findViewById
    private SparseArray<ImageView> supportIcons;
    // 保存所有的TrampleImageView,避免findViewById
    private SparseArray<ImageView> trampleIcons;
    // 保存所有的CollectIconView,避免findViewById
    private SparseArray<ImageView> collectIcons;
    // 保存所有的SupportCount,避免findViewById
    private SparseArray<TextView> supportCounts;
    /**
     * Trample and collect count views, keyed by adapter position and used like supportCounts so
     * that async results reach the clicked row.
     */
    private SparseArray<TextView> trampleCounts;
    private SparseArray<TextView> collectCounts;
    // 保存所有的收藏layout,避免findViewById
    private SparseArray<LinearLayout> collectLayouts;
    private SparseArray<LinearLayout> layout;

    /**
     * The layout whose view ids bindItem looks up for every row.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_extend_more_list;
    }

    /**
     * 点击事件回调接口
     */
    public interface OnItemActionListener {

        /**
         * Fired by taps on the content area and on the content text view.
         */
        void onItemClick(int position, MoreExtendListDetailData item);

        /**
         * shopName is always the first entry of the post's verify_factory_list.
         */
        void onEnterShop(int position, String shopName, MoreExtendListDetailData item);

        /**
         * Fired by tapping the comment count.
         */
        void onCommentClick(int position, MoreExtendListDetailData item);

        /**
         * Fired by tapping the relay count.
         */
        void onRelayClick(int position, MoreExtendListDetailData item);

        /**
         * Fired by the delete icon and the delete text, which are shown only on the current user's
         * own posts.
         */
        void onDeleteClick(int position, MoreExtendListDetailData item);

        /**
         * Fired by contactView, or by addFriendView when the poster has no verified factory and no
         * year mark.
         */
        void onContactClick(int position, MoreExtendListDetailData item);
    }

    /**
     * The listener may stay null; every click path checks for null before calling it.
     */
    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    /**
     * Keeps the activity for the login redirect in the request callbacks, and creates the
     * per-position view maps empty; they fill as rows are bound.
     */
    public ShowExtendRecyclerViewAdapter(RecyclerView recyclerView, List<MoreExtendListDetailData> items, Activity activity) {
        super(recyclerView, items);
        this.activity = activity;
        this.selectedPositions = new HashSet<>();
        this.expandedStates = new SparseBooleanArray();
        this.supportIcons = new SparseArray<>();
        this.trampleIcons = new SparseArray<>();
        this.collectIcons = new SparseArray<>();
        this.supportCounts = new SparseArray<>();
        this.trampleCounts = new SparseArray<>();
        this.collectCounts = new SparseArray<>();
        this.collectLayouts = new SparseArray<>();
        this.layout = new SparseArray<>();
    }

    /**
     * Returns the base adapter's own list, so changes the caller makes to it affect what later
     * binds show.
     */
    public List<MoreExtendListDetailData> getDataList() {
        return dataList;
    }

    /**
     * Looks up the views, registers them under position, then fills them from item and attaches
     * listeners. Registration happens before the null check, so even a null item replaces the map
     * entries for its position.
     */
    @Override
    public void bindItem(RecyclerViewHolder holder, final MoreExtendListDetailData item, final int position) {
        // Both drawables are fetched from the same resource and differ only in the bounds set
        // below.
        attestIcon = context.getResources().getDrawable(R.drawable.attestation_icon_small);
        hiddenIcon = context.getResources().getDrawable(R.drawable.attestation_icon_small);
        // 图片大小
        attestIcon.setBounds(0, 0, attestIcon.getMinimumWidth(), attestIcon.getMinimumHeight());
        // Zero bounds make hiddenIcon take no room if placed in a TextView's compound drawables.
        hiddenIcon.setBounds(0, 0, 0, 0);

        // 两列显示的图片宽度
        twoColumnWidth = (int) (ScreenUtils.getScreenWidth(context) * 0.309 * 2 + 8.0);
        // Three columns and two gaps: 0.309*3 of the screen width plus 16 px.
        threeColumnWidth = (int) (ScreenUtils.getScreenWidth(context) * 0.309 * 3 + 16.0);

        // 用户头像
        avatarView = holder.findView(R.id.iv_avatar);
        // 用户性别
        genderView = holder.findView(R.id.item_extend_iv_user_gender);
        // 只有一张图片的容器
        singleImageView = holder.findView(R.id.item_extend_iv_one_image);
        // 只有一张图片时ImageView的背景
        singleImageBackground = holder.findView(R.id.item_extend_iv_one_image_background);
        // 用户昵称
        userNameView = holder.findView(R.id.item_extend_tv_user_name);
        // 发布时间
        createTimeView = holder.findView(R.id.item_extend_tv_create_time);
        // 恒哈值
        scoreView = holder.findView(R.id.item_extend_tv_henagha_score);
        // 加好友
        addFriendView = holder.findView(R.id.item_extend_tv_add_friend);
        // 联系ta
        contactView = holder.findView(R.id.item_extend_tv_contact);
        // 删除按钮
        deleteIcon = holder.findView(R.id.item_extend_iv_delete);
        // Price label shown by bindImages only for a single image whose product_id is positive.
        priceView = holder.findView(R.id.tv_oneprice);
        // Delete text shown together with deleteIcon on the user's own posts.
        deleteView = holder.findView(R.id.item_extend_tv_delete);
        // 地点
        locationView = holder.findView(R.id.item_extend_tv_location);
        // 标题
        titleView = holder.findView(R.id.item_extend_tv_title);
        // 内容
        contentView = holder.findView(R.id.item_extend_tv_content);
        // 点赞数
        supportCountView = holder.findView(R.id.item_extend_tv_support);
        // 点踩数
        trampleCountView = holder.findView(R.id.item_extend_tv_trample);
        // 收藏数
        collectCountView = holder.findView(R.id.item_extend_tv_collect);
        // 点赞布局
        supportLayout = holder.findView(R.id.item_extend_ll_support);
        // 点赞icon
        supportIconView = holder.findView(R.id.item_extend_iv_support);
        // 点踩布局
        trampleLayout = holder.findView(R.id.item_extend_ll_trample);
        // 点踩icon
        trampleIconView = holder.findView(R.id.item_extend_iv_trample);
        // 收藏布局
        collectLayout = holder.findView(R.id.item_extend_ll_collect);
        // 收藏Icon
        collectIconView = holder.findView(R.id.item_extend_iv_collect);
        // 评论数
        commentCountView = holder.findView(R.id.item_extend_tv_comment);
        // 转发数
        relayView = holder.findView(R.id.item_extend_tv_relay);
        // 图片
        imageGrid = holder.findView(R.id.item_extend_gv_image);
        // 图片容器
        imageContainer = holder.findView(R.id.item_extend_rl_image);
        //点击跳转
        contentLayout = holder.findView(R.id.item_extend_ll_content);
        // 年限图标
        yearIcon = holder.findView(R.id.iv_year);
        // 保存supportIconView
        supportIcons.put(position, supportIconView);
        // 保存supportCountView
        supportCounts.put(position, supportCountView);
        // 保存trampleIconView
        trampleIcons.put(position, trampleIconView);
        // 保存trampleCountView
        trampleCounts.put(position, trampleCountView);
        // 保存collectIconView
        collectIcons.put(position, collectIconView);
        // 保存collectCountView
        collectCounts.put(position, collectCountView);
        // 保存collectLayout
        collectLayouts.put(position, collectLayout);

        // A null item is only logged; the row's views keep whatever text and listeners a previous
        // bind gave them.
        if (item == null) {
            LogUtil2.log("ShowExtendRecyclerViewAdapter", "位置信息:" + position);
            return;
        }

        // Without user_info, or when the username is empty, the name falls back to "匿名用户" and no
        // avatar or year icon is loaded.
        UserInfoData userInfoData = item.user_info;
        if (userInfoData != null) {
            userNameView.setText(TextUtils.isEmpty(userInfoData.username) ? "匿名用户" : userInfoData.username);

            // 设置头像
            AvatarLoader.loadAvatar(context, avatarView, userInfoData.portrait_id
                    , userInfoData.portrait_url, item.verify_factory_list, false,item.user_acc_info.acc_id);

            // 设置标题图标
            LogUtil2.log("wang","acc_id:"+item.user_acc_info.acc_id+",年限vip:"+item.factory_mark_date);
            // The same factory_mark_date later decides, at the factory_mark_date check, whether
            // the secondary button reads "进入店铺".
            AvatarLoader.loadYearIcon(context, yearIcon, item.factory_mark_date);
        } else {
            userNameView.setText("匿名用户");
        }

        // Copied into a final local so the click listeners and votePost/collectPost use this
        // post's id after the row is bound.
        final int id = item.id;
        String titleString = item.post_title;
        String time = item.created_date;
        String content = item.post_contents;
        String location = item.post_position;
        final ArrayList<String> localPaths = item.image_list;
        int friend = item.is_friend;
        String tagName = item.post_tag_name;
        String tagColor = item.tag_color;
        // An empty tag colour defaults to #FFA200 before it goes into the font tag.
        if (TextUtils.isEmpty(tagColor)) {
            tagColor = "#FFA200";
        }
        String title = "";
        if (!TextUtils.isEmpty(titleString)) {
            // For title "Hello", tag "Sale" and the default colour, this builds "Hello<font
            // color='#FFA200'>#Sale#</font>", rendered by Html.fromHtml below. An empty title
            // shows "无标题" with no tag.
            title = titleString + "<font color='" + tagColor + "'>#" + tagName + "#</font>";
        } else {
            title = "无标题";
        }

        // The score is bound with both the user id and the account id, so ScoreViewBinder can
        // decide how to show it per user.
        int norvarelScore = item.henghazhi;
        final int user_id = item.user_id;
        // The displayed time comes from update_date, not created_date.
        String datetime = item.update_date;
        ScoreViewBinder.bindScore(scoreView,user_id,item.user_acc_info.acc_id, norvarelScore);
        // Shows the placeholder "--:--" when there is no update date.
        createTimeView.setText(TextUtils.isEmpty(datetime) ? "--:--" : datetime);
        titleView.setText(Html.fromHtml(title));
        contentView.setText(TextUtils.isEmpty(content) ? "" : content);
        // The text is bound twice: once as plain text and once through bindText, which also
        // restores the expanded state saved for this position.
        contentView.bindText(TextUtils.isEmpty(content)?"":content, expandedStates, position);
        // 适配地理位置信息
        if (!TextUtils.isEmpty(location)) {
            // Only the part before the first "-" is shown: "Beijing-Chaoyang" shows "Beijing", and
            // "Beijing" alone shows as is. A location of just "-" splits to an empty array, which
            // is why the length check falls back to the hint string.
            if (location.contains("-")) {
                String[] locationInfo = location.split("-");
                if (locationInfo.length > 0) {
                    locationView.setText(locationInfo[0]);
                } else {
                    locationView.setText(R.string.issue_success_location_hint);
                }
            } else {
                locationView.setText(location);
            }
        } else {
            locationView.setText(R.string.issue_success_location_hint);
        }

        // 地理位置
        final String locationText = locationView.getText().toString().trim();
        final double posX = item.post_pos_x;
        final double posY = item.post_pos_y;
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates of exactly (0, 0) are treated as "no position" and only show a
                // toast.
                if (posX == 0 && posY == 0) {
                    // 如果无法获取到用户地理位置,不进行地图跳转
                    ToastUtils.showToast(context.getResources().getString(R.string.issue_success_skip_map_hint));
                } else {
                    Intent intent = MapViewActivity.newIntent(context, posX, posY, locationText);
                    // Casting context to Activity for the slide transition requires the adapter to
                    // be built with an Activity context.
                    context.startActivity(intent);
                    // 设置打开动画
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });

        //获取图片地址
        final List<FactoryProductBean> images = item.factory_image;
        // 绑定图片
        bindImages(item, images);

        // Final so the vote and collect listeners and the request callbacks share this same object
        // and can change its flags and counts.
        final ExtendCommentInfoData voteInfo = item.vote_info;

        // When vote_info is null, none of the vote icons, counts or the collect listener are set
        // in this block.
        if (voteInfo != null) {
            // 是否点赞
            boolean isSupport = voteInfo.is_like_state;
            // 是否点踩
            boolean isTread = voteInfo.is_unlike_state;
            int comment = voteInfo.post_comments;
            int support = voteInfo.post_like_count;
            int relay = voteInfo.post_share_count;
            int trample = voteInfo.post_unlike_count;
            final boolean isCollect = voteInfo.is_collect_status;
            int collectCount = voteInfo.post_collect_count;
            /* 设置是否点赞 */
            if (isSupport) {
                // The server flags are also copied onto item.isSupport, isTrample and isCollect
                // for code that reads the item rather than vote_info.
                supportIconView.setImageResource(R.drawable.support_icon_pressed);
                supportCountView.setTextColor(context.getResources().getColor(R.color.main_rb_text_checked));
                item.isSupport = true;
            } else {
                supportCountView.setTextColor(context.getResources().getColor(R.color.main_rb_text_normal));
                supportIconView.setImageResource(R.drawable.selector_tv_extend_support);
                item.isSupport = false;
            }

            /* 设置是否点踩 */
            if (isTread) {
                trampleIconView.setImageResource(R.drawable.trample_icon_pressed);
                trampleCountView.setTextColor(context.getResources().getColor(R.color.main_rb_text_checked));
                item.isTrample = true;
            } else {
                trampleCountView.setTextColor(context.getResources().getColor(R.color.main_rb_text_normal));
                trampleIconView.setImageResource(R.drawable.trample_icon_normal);
                item.isTrample = false;
            }
            // 设置评论点赞转发
            supportCountView.setText(support + "");
            // Counts are turned into strings by concatenation because setText(int) would treat an
            // int as a resource id.
            trampleCountView.setText(trample + "");
            commentCountView.setText(comment + "");
            relayView.setText(relay + "");
            // 设置是否收藏
            if (isCollect) {
                collectIconView.setImageResource(R.drawable.collect_icon_pressed);
                collectCountView.setTextColor(context.getResources().getColor(R.color.main_rb_text_checked));
                item.isCollect = true;
            } else {
                collectCountView.setTextColor(context.getResources().getColor(R.color.main_rb_text_normal));
                collectIconView.setImageResource(R.drawable.selector_tv_extend_collect);
                item.isCollect = false;
            }
            // 设置收藏数目
            collectCountView.setText(collectCount + "");

            // Login is checked first. The collect layout is then disabled through the position map
            // until collectPost re-enables it in every callback, which blocks duplicate requests.
            // The request passes voteInfo.is_collect_status as read at tap time, not the captured
            // isCollect, so a second tap after a successful collect sends "cancel".
            collectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginUtils.checkLogin(context)) {
                        // 设置收藏按钮不可点击
                        collectLayouts.get(position).setEnabled(false);
                        // 收藏
                        collectPost(voteInfo.is_collect_status, id, voteInfo, position);
                    }
                }
            });

        }

        // 判断是否是自己
        if (item.user_id == PrefUtil.getInt(context, Constants.USER_ID, 0)) {
            // A post is the user's own when its user_id equals the stored USER_ID (default 0); own
            // posts show delete controls and hide both friend and contact buttons.
            deleteIcon.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
            addFriendView.setVisibility(View.GONE);
            contactView.setVisibility(View.GONE);
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemActionListener != null) {
                        onItemActionListener.onDeleteClick(position, item);
                    }
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemActionListener != null) {
                        onItemActionListener.onDeleteClick(position, item);
                    }
                }
            });
        } else {
            deleteIcon.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
            addFriendView.setVisibility(View.VISIBLE);
            contactView.setVisibility(View.VISIBLE);


            // A positive factory_mark_date turns the first button into "进入店铺", which opens the
            // first verified factory, and keeps contactView as a separate contact button.
            if (item.factory_mark_date > 0) {
                //年限vip
                addFriendView.setText("进入店铺");
                addFriendView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemActionListener != null) {
                            // Reads the list's first entry when tapped, not when bound.
                            onItemActionListener.onEnterShop(position, item.verify_factory_list.get(0), item);
                        }
                    }
                });
                contactView.setVisibility(View.VISIBLE);
                contactView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemActionListener != null) {
                            onItemActionListener.onContactClick(position, item);
                        }
                    }
                });
            } else {
                // With no verified factories, addFriendView itself becomes the contact button and
                // contactView is hidden, so the two buttons never duplicate each other.
                if (item.verify_factory_list == null || item.verify_factory_list.size() == 0) {
                    addFriendView.setText("联系Ta");
                    addFriendView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemActionListener != null) {
                                onItemActionListener.onContactClick(position, item);
                            }
                        }
                    });
                    contactView.setVisibility(View.GONE);
                } else {
                    // With at least one verified factory and no year mark, the button enters the
                    // first factory instead.
                    addFriendView.setText("进入工厂");
                    addFriendView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemActionListener != null) {
                                onItemActionListener.onEnterShop(position, item.verify_factory_list.get(0), item);
                            }
                        }
                    });
                    contactView.setVisibility(View.VISIBLE);
                    contactView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemActionListener != null) {
                                onItemActionListener.onContactClick(position, item);
                            }
                        }
                    });
                }
            }
        }

        // 评论
        commentCountView.setOnClickListener(new View.OnClickListener() {
            // Comment taps are only forwarded; this adapter makes no comment request.
            @Override
            public void onClick(View v) {
                if (onItemActionListener != null) {
                    onItemActionListener.onCommentClick(position, item);
                }
            }
        });

        // 进入详情
        contentLayout
                .setOnClickListener(new View.OnClickListener() {
                    // Both the content container and the content text view forward to onItemClick,
                    // so a tap on either opens the detail.
                    @Override
                    public void onClick(View v) {
                        if (onItemActionListener != null) {
                            onItemActionListener.onItemClick(position, item);
                        }
                    }
                });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemActionListener != null) {
                    onItemActionListener.onItemClick(position, item);
                }
            }
        });

        // 点赞
        supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks read item.vote_info, the same object as voteInfo, at tap time, so a
                // successful vote in votePost blocks further taps. Either an existing like or an
                // existing tread blocks both buttons, so a user can cast only one of the two.
                if (voteInfo != null) {
                    if (item.vote_info.is_like_state) {
                        ToastUtils.showToast("您已经点过赞了");
                    } else if (item.vote_info.is_unlike_state) {
                        ToastUtils.showToast("您已经踩过了");
                    } else {
                        // 请求网络,进行点赞
                        votePost(1, id, voteInfo, position);
                    }
                } else {
                    // With no vote_info nothing is sent; the toast is the only result.
                    ToastUtils.showToast("对不起,当前状态不可操作");
                }
            }
        });

        // 点踩
        trampleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rules as the like button, but sends type 2 to votePost.
                if (voteInfo != null) {
                    if (item.vote_info.is_like_state) {
                        ToastUtils.showToast("您已经点过赞了");
                    } else if (item.vote_info.is_unlike_state) {
                        ToastUtils.showToast("您已经踩过了");
                    } else {
                        // 请求网络,点踩
                        votePost(2, id, voteInfo, position);
                    }
                } else {
                    ToastUtils.showToast("对不起,当前状态不可操作");
                }
            }
        });

        // 转发
        relayView.setOnClickListener(new View.OnClickListener() {
            // Relay taps are forwarded to the listener as is.
            @Override
            public void onClick(View v) {
                if (onItemActionListener != null) {
                    onItemActionListener.onRelayClick(position, item);
                }
            }
        });

        // Logs the position on every bind that reaches the end.
        LogUtil2.log("ShowExtendRecyclerViewAdapter", "位置信息:" + position);
    }

    /**
     * Toggles the collect state. "cancel" is sent when isCollect is true, otherwise
     * "add".
     */
    private void collectPost(final boolean isCollect, final int id, final ExtendCommentInfoData voteInfo, final int position) {
        // The outcome follows the returned status, not the operation that was sent: status true
        // marks the post collected and adds one (for example 5 becomes 6), and false clears it and
        // subtracts one. Every callback re-enables the layout disabled in bindItem.
        HttpRequest<ExtendResult> httpRequest = new HttpRequest<>(context);
        HttpParams params = new HttpParams();
        params.put("post_id", id);
        if (isCollect) {
            params.put("operation", "cancel");
        } else {
            params.put("operation", "add");
        }
        // An anonymous TypeToken subclass keeps the generic BaseResponse<ExtendResult> type, which
        // would otherwise be erased, for response parsing.
        final Type type = new TypeToken<BaseResponse<ExtendResult>>() {
        }.getType();
        // The tag string passed with the request is the same name this class uses in its log
        // calls.
        httpRequest.request(ApiUrls.COLLECT_POST, params, type, "ShowExtendRecyclerViewAdapter");
        httpRequest.setCallback(new HttpRequest.HttpCallback<BaseResponse<ExtendResult>>() {
            @Override
            public void onSuccess(BaseResponse<ExtendResult> mBaseResponse) {
                ExtendResult extendResult = mBaseResponse.data;
                // 设置收藏按钮可点击
                collectLayouts.get(position).setEnabled(true);
                if (extendResult != null) {
                    if (extendResult.status) {
                        // 收藏成功
                        collectIcons.get(position).setImageResource(R.drawable.collect_icon_pressed);
                        collectCounts.get(position).setTextColor(context.getResources().getColor(R.color.main_rb_text_checked));
                        voteInfo.is_collect_status = true;
                        voteInfo.post_collect_count++;
                        ToastUtils.showToast("收藏成功");
                        collectCounts.get(position).setText(voteInfo.post_collect_count + "");
                    } else {
                        collectCounts.get(position).setTextColor(context.getResources().getColor(R.color.main_rb_text_normal));
                        collectIcons.get(position).setImageResource(R.drawable.selector_tv_extend_collect);
                        voteInfo.is_collect_status = false;
                        voteInfo.post_collect_count--;
                        collectCounts.get(position).setText(voteInfo.post_collect_count + "");
                    }
                }
            }

            @Override
            public void onLoginExpired(BaseResponse<ExtendResult> mBaseResponse) {
                // On an expired login, the token is blanked, the login screen is opened from the
                // stored activity, and the account data is cleared.
                PrefUtil.putString(context, Constants.TOKEN, "");
                LoginUtils.toLogin(activity, null);
                AccountUtils.clearAccount(context);
                // 设置收藏按钮可点击
                collectLayouts.get(position).setEnabled(true);
            }

            @Override
            public void onError(BaseResponse<ExtendResult> mBaseResponse) {
                // err_msg from the response is shown as is.
                ToastUtils.showToast(mBaseResponse.err_msg);
                // 设置收藏按钮可点击
                collectLayouts.get(position).setEnabled(true);
            }

            @Override
            public void onParseError(String s) {
                // Parse failures are logged with the raw text and show a generic failure message.
                LogUtil2.log("ShowExtendRecyclerViewAdapter", s);
                ToastUtils.showToastRes(R.string.request_netword_failure_tips2);
                // 设置收藏按钮可点击
                collectLayouts.get(position).setEnabled(true);
            }

            @Override
            public void onRequestFailure(Call call, Response response, Exception e) {
                // A missing network connection and any other request failure show different
                // messages.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToastRes(R.string.network_exception_tip);
                } else {
                    LogUtil2.log("ShowExtendRecyclerViewAdapter", "请求失败" + e);
                    ToastUtils.showToastRes(R.string.request_netword_failure_tips1);
                }
                // 设置收藏按钮可点击
                collectLayouts.get(position).setEnabled(true);
            }
        });
    }


    /**
     * type 1 means a like and 2 a tread; it is sent as classid. On success with non-null data, it
     * sets the matching flag on voteInfo, adds one to its count (for example 9 becomes 10) and
     * updates the views saved for position. Unlike collectPost, it does not disable the button
     * while the request runs.
     */
    private void votePost(final int type,int id, final ExtendCommentInfoData voteInfo, final int position) {
        HttpRequest<ExtendVoteData> httpRequest = new HttpRequest<>(context);
        HttpParams params = new HttpParams();
        params.put("post_id", id);
        params.put("classid", type);
        // Named type2 because the int parameter already uses the name type.
        final Type type2 = new TypeToken<BaseResponse<ExtendVoteData>>() {
        }.getType();
        // The vote endpoint gets only post_id and classid.
        httpRequest.request(ApiUrls.VOTE_POST, params, type2, "ShowExtendRecyclerViewAdapter");
        httpRequest.setCallback(new HttpRequest.HttpCallback<BaseResponse<ExtendVoteData>>() {
            @Override
            public void onSuccess(BaseResponse<ExtendVoteData> mBaseResponse) {
                ExtendVoteData voteData = mBaseResponse.data;
                if (voteData != null) {
                    if (type == 1) {
                        //存储点赞标记进对象中
                        voteInfo.is_like_state = true;
                        voteInfo.post_like_count++;
                        supportIcons.get(position).setImageResource(R.drawable.support_icon_pressed);
                        supportCounts.get(position).setTextColor(context.getResources().getColor(R.color.main_rb_text_checked));
                        supportCounts.get(position).setText(voteInfo.post_like_count + "");
                        ToastUtils.showToast("点赞成功");
                    } else if (type == 2) {
                        //存储点踩标记进对象中
                        voteInfo.is_unlike_state = true;
                        voteInfo.post_unlike_count++;
                        trampleIcons.get(position).setImageResource(R.drawable.trample_icon_pressed);
                        trampleCounts.get(position).setTextColor(context.getResources().getColor(R.color.main_rb_text_checked));
                        trampleCounts.get(position).setText(voteInfo.post_unlike_count + "");
                        ToastUtils.showToast("点踩成功");
                    }
                }
            }

            @Override
            public void onLoginExpired(BaseResponse<ExtendVoteData> mBaseResponse) {
                // Handles an expired login the same way as collectPost, minus re-enabling a
                // button.
                PrefUtil.putString(context, Constants.TOKEN, "");
                LoginUtils.toLogin(activity, null);
                AccountUtils.clearAccount(context);
            }

            @Override
            public void onError(BaseResponse<ExtendVoteData> mBaseResponse) {
                // A vote rejected by the server changes no local state or views.
                ToastUtils.showToast(mBaseResponse.err_msg);
            }

            @Override
            public void onParseError(String s) {
                LogUtil2.log("ShowExtendRecyclerViewAdapter", s);
                ToastUtils.showToastRes(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onRequestFailure(Call call, Response response, Exception e) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToastRes(R.string.network_exception_tip);
                } else {
                    LogUtil2.log("ShowExtendRecyclerViewAdapter", "请求失败" + e);
                    ToastUtils.showToastRes(R.string.request_netword_failure_tips1);
                }
            }
        });
    }


    /**
     * image_width and image_height on the post are used only to size a single image; grids ignore
     * them. A null or empty list hides the whole image container.
     */
    private void bindImages(final MoreExtendListDetailData data, final List<FactoryProductBean> images) {
        //高度
        int height = data.image_height;
        //宽度
        int width = data.image_width;

        LogUtil2.log("ShowExtendRecyclerViewAdapter", width + " ---- " + height);

        if (images == null || images.size() == 0) {
            imageContainer.setVisibility(View.GONE);

            return;
        }
        imageContainer.setVisibility(View.VISIBLE);
        // With exactly one image, the grid is hidden and the single view and its background are
        // shown. A missing URL shows the placeholder drawable and skips the price and resize
        // steps.
        if (images.size() == 1) {
            // 单张图片显示
            singleImageView.setVisibility(View.VISIBLE);
            singleImageBackground.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.GONE);
            String path = images.get(0).image_url;
            // 加载图片,如果不存在,显示默认图片
            if (TextUtils.isEmpty(path)) {
                singleImageView.setImageResource(R.drawable.picture_null_icon);
            } else {
                // The price label shows the product's amount only when product_id is positive.
                if (images.get(0).product_id <= 0) {
                    priceView.setVisibility(View.GONE);
                } else {
                    priceView.setVisibility(View.VISIBLE);
                    priceView.setText(images.get(0).amount);
                }
                // Besides returning the URL with resize parameters, this sets the layout width and
                // height of both the image and its background.
                path = resizeImageUrl(singleImageView, singleImageBackground, width, height, path);
                LogUtil2.log("ShowExtendRecyclerViewAdapter", path);
                // 加载完成时隐藏的是本条目的背景,而不是之后绑定的条目的背景
                final ImageView background = singleImageBackground;
                // The target subclass overrides a(...) to call the parent first and then hide the
                // background captured above, not the shared field, which may point to another row
                // by then.
                Glide.with(context).load(path).c().b(R.drawable.picture_null_icon)
                        .into(new com.bumptech.glide.request.b.d(singleImageView) {
                            @Override
                            public void a(com.bumptech.glide.load.resource.a.b resource, com.bumptech.glide.request.a.c animation) {
                                super.a(resource, animation);
                                background.setVisibility(View.GONE);
                            }
                        });
            }
            // The tap records an analytics event with the post id and thumbnail URL, then opens
            // the image detail at index 0 with the full list.
            singleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.record(ImageRecordBuilder.create(data.id, data.post_thumb_url));
                    RecommendImageDetailActivity.start2(context, 0, images);
                }
            });
        } else {
            // Two or four images use two columns (2x1 or 2x2); any other count of two or more uses
            // three columns. For example, five images fill two rows of three and two.
            priceView.setVisibility(View.GONE);
            singleImageView.setVisibility(View.GONE);
            singleImageBackground.setVisibility(View.GONE);
            imageGrid.setVisibility(View.VISIBLE);
            if (images.size() == 2 || images.size() == 4) {
                imageGrid.getLayoutParams().width = twoColumnWidth;
                imageGrid.setNumColumns(2);
            } else {
                imageGrid.getLayoutParams().width = threeColumnWidth;
                imageGrid.setNumColumns(3);
            }

            // 设置适配器
            ImageGridAdapter imageGridAdapter = new ImageGridAdapter(context, data.factory_image, data);
            imageGrid.setAdapter(imageGridAdapter);
            imageGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 适配图片
     *
     * @param path 图片地址
     * @return 适配后的图片地址
     */
    private String resizeImageUrl(ImageView imageView, ImageView imageBackground, int width, int height, String path) {
        // Small images are doubled first. On a 1080x1920 screen the limits are a height under
        // 1920*0.371/2 = 356 and a width under 1080*0.94/3 = 338, so a 200x300 image (width x
        // height) is treated as 400x600.
        if(height < ScreenUtils.getScreenHeight(context) * 0.371f/2 &&
                width <ScreenUtils.getScreenWidth(context)* 0.94f/3){
            height = height*2;
            width = width*2;
        }
        // The display box: 94% of the screen width and 37.1% of the height, 1015x712 on a
        // 1080x1920 screen.
        float minWidth = ScreenUtils.getScreenWidth(context) * 0.94f;
        float minHeight = ScreenUtils.getScreenHeight(context) * 0.371f;
        // Exactly 226x226 (compared after any doubling) or 0x0 skips view sizing and asks for an
        // image scaled into the full box, for example w/1015/h/712. Catching 0x0 here also keeps
        // the divisions below from dividing by zero.
        if ((height == 226 && width == 226) || (height == 0 && width == 0)) {
            LogUtil2.log("ShowExtendRecyclerViewAdapter", "133*133: w----" + minWidth + " ---- h----" + minHeight);
            path = path + "?imageView2/2/w/" + (int) minWidth + "/h/" + (int) minHeight + "/imageslim";
        } else {
            // width:存储的宽  height:存储的高
            float minWidthRate = minWidth / width;
            float minHeightRate = minHeight / height;

            float width_height = (float) width / height;
            float minWidth_minHeight = minWidth / minHeight;


            // An image that fits keeps its size in the view, and the URL asks for two thirds of
            // it: 400x600 shows at 400x600 and requests w/266/h/400.
            if (width <= minWidth && height <= minHeight) {
                imageView.getLayoutParams().height = height;
                imageView.getLayoutParams().width = width;
                imageBackground.getLayoutParams().height = height;
                imageBackground.getLayoutParams().width = width;
                LogUtil2.log("ShowExtendRecyclerViewAdapter", "所显示的图片小于可显示的大小: w----" + width + " ---- h----" + height);
                LogUtil2.log("ShowExtendRecyclerViewAdapter", "url: " + path + "?imageView2/2/w/" + width + "/h/" + height + "/imageslim");
                path = path + "?imageView2/2/w/" + width * 2 / 3 + "/h/" + height * 2 / 3 + "/imageslim";

            } else if (minWidthRate <= minHeightRate) {
                imageView.getLayoutParams().height = (int) (height * minWidthRate);
                imageView.getLayoutParams().width = (int) minWidth;
                imageBackground.getLayoutParams().height = (int) (height * minWidthRate);
                imageBackground.getLayoutParams().width = (int) minWidth;
                LogUtil2.log("ShowExtendRecyclerViewAdapter", "宽图(以长为比例进行缩放): w----" + (width * minWidthRate) + " ---- h----" + (height * minWidthRate));
                LogUtil2.log("ShowExtendRecyclerViewAdapter", "url: " + path + "?imageView2/2/w/" + (width * minWidthRate) + "/h/" + (height * minWidthRate) + "/imageslim");
                path = path + "?imageView2/2/w/" + (int) (width * minWidthRate * 2f / 3) + "/h/" + (int) (height * minWidthRate * 2f / 3) + "/imageslim";
            } else {
                // Height limits the fit, so the view height is set to the full box height.
                imageView.getLayoutParams().height = (int) minHeight;
                imageBackground.getLayoutParams().height = (int) minHeight;
                // Too narrow at full height: the width is raised to a third of the box. For
                // 500x1500, 500*0.4749 = 237 < 338, so the view is 338x712. The URL uses mode 1
                // instead of 2 and requests w/225/h/1000, from two thirds of the raw height.
                if (width * minHeightRate < minWidth / 3f) {
                    imageView.getLayoutParams().width = (int) (minWidth / 3f);
                    imageBackground.getLayoutParams().width = (int) (minWidth / 3f);
                    LogUtil2.log("ShowExtendRecyclerViewAdapter", "长图(以宽为比例进行缩放): w----" + minWidth + " ---- h----" + height);
                    LogUtil2.log("ShowExtendRecyclerViewAdapter", "url: " + path + "?imageView2/1/w/" + (int) (minWidth / 3f) + "/h/" + height + "/imageslim");
                    path = path + "?imageView2/1/w/" + (int) (minWidth / 3f * 2f / 3) + "/h/" + height * 2 / 3 + "/imageslim";
                } else {
                    // Otherwise the width is scaled by the height rate. For 1000x1500 the view is
                    // 474x712 and the URL requests w/316/h/474.
                    imageView.getLayoutParams().width = (int) (width * minHeightRate);
                    imageBackground.getLayoutParams().width = (int) (width * minHeightRate);
                    LogUtil2.log("ShowExtendRecyclerViewAdapter", "??: w----" + (width * minHeightRate) + " ---- h----" + (height * minHeightRate));
                    LogUtil2.log("ShowExtendRecyclerViewAdapter", "url: " + path + "?imageView2/2/w/" + (width * minHeightRate) + "/h/" + (height * minHeightRate) + "/imageslim");
                    path = path + "?imageView2/2/w/" + (int) (width * minHeightRate * 2f / 3) + "/h/" + (int) (height * minHeightRate * 2f / 3) + "/imageslim";
                }
            }
        }
        // Returns the original path plus one of the query strings above, since every branch
        // appends one.
        return path;
    }

}
