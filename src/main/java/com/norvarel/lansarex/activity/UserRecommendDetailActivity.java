/*
 * Full-screen image browser for a list of recommendation posts, where each post may own several
 * images, with a bar of like, collect and comment actions. readIntent flattens every post's images
 * into consecutive page indexes held in two maps, initViews wires the views and builds the
 * long-press action dialog, and initPager attaches the ViewPager adapter and rebinds the bar
 * whenever the page moves onto another post. Like, collect and the detail screen's result edit the
 * shared postList and set dataChanged, and back press then returns the edited list to the caller.
 * The activity can also save the current image to external storage, forward it to an IM contact,
 * or delete the post.
 */
package com.norvarel.lansarex.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.bean.extend.ExtendCommentInfoData;
import com.norvarel.lansarex.bean.extend.ExtendResult;
import com.norvarel.lansarex.bean.extend.ExtendVoteData;
import com.norvarel.lansarex.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.bean.recommend.UserRecommendBean;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.improve.navigation.FactoryNavigator;
import com.norvarel.lansarex.improve.login.LoginChecker;
import com.norvarel.lansarex.improve.dao.ImageRecordBuilder;
import com.norvarel.lansarex.improve.widget.ConfirmDialogListener;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.util.AnalyticsUtils;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.Md5Util;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.view.imageView.ZoomImageView;
import com.norvarel.lansarex.view.viewPager.ImageBrowserViewPager;
import com.norvarel.photopicker.imageloader.ImageLoader;
import com.norvarel.photopicker.imageloader.callback.ImageLoadCallback;
import com.norvarel.photopicker.util.ImageSaver;
import com.norvarel.photopicker.util.PermissionHelper;
import com.norvarel.photopicker.util.PermissionRequest;
import com.norvarel.photopicker.util.PhotoToast;
import com.norvarel.photopicker.util.task.SaveCallback;
import com.lzy.okgo.model.HttpParams;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Besides view clicks, the activity receives image-save outcomes through SaveCallback and
 * storage-permission outcomes through PermissionHelper.PermissionCallback.
 */
public class UserRecommendDetailActivity extends AppCompatActivity implements View.OnClickListener ,SaveCallback<Void>, PermissionHelper.PermissionCallback{

    //自己推广并且能够编辑的
    private boolean isMine;
    private ImageBrowserViewPager imagePager;
    private RelativeLayout voteBar;
    private RelativeLayout titleBar;
    private ImageBrowserAdapter pagerAdapter;
    /**
     * Post position taken from the intent, lowered by one when readIntent drops a leading id -1
     * entry. It is passed on to RecommendDetailActivity and returned in the result on back press.
     */
    private int initialPosition = -1;
    /**
     * Index of the page on screen. It is the key into both imageUrls and imagePostIndexes, so it
     * stays in step with those maps only while they are rebuilt after every list change.
     */
    private int currentImageIndex = 0;

    //所有要展示的数据
    private List<UserRecommendBean> postList;
    //展示的每一个大图片界面和UserRecommendBean的关系
    private Map<Integer, Integer> imagePostIndexes;
    //展示的每一个大图片的 url地址
    private Map<Integer, String> imageUrls;
    /**
     * Toggled by a single tap on an image. updateBarVisibility animates the title bar in or out to
     * match it.
     */
    private boolean barVisible = true;
    private boolean firstLoad = true;
    private ImageView backIcon;
    /**
     * Post last passed to bindPost while currentBean was non-null. readIntent seeds it with the
     * first post so that later switches to another post record an analytics entry.
     */
    private UserRecommendBean currentBean;
    /**
     * Post that owns the current page. onPageSelected compares it by reference, so swiping between
     * images of the same post does not rebind the bar.
     */
    private UserRecommendBean currentPost;
    private LinearLayout goLayout;
    private ImageView deleteIcon;
    private TextView priceText;
    /**
     * Set whenever a post's vote or collect state changes. It makes onBackPressed return the
     * edited list.
     */
    private boolean dataChanged = false;
    private TextView contentText;
    private TextView dateText;
    private TextView likeCountText;
    private TextView commentCountText;
    private ImageView likeIcon;
    private ImageView collectIcon;
    private ImageView commentIcon;

    /**
     * Non-null while a download-and-save is in progress. saveImage and downloadImage start nothing
     * new until onSaveSuccess, onSaveFailure or a failed load clears it.
     */
    private ImageSaver imageSaver;
    /**
     * Built once in initViews with two or three items, depending on isMine. It is shown by a
     * long-press on an image and by the delete icon.
     */
    private AlertDialog actionDialog;



    /**
     * Created on the main thread while the activity is being constructed, so the forwarding thread
     * in onActivityResult uses it to show results on the UI. A message with what 1 means the image
     * was sent; it broadcasts a reload action and shows a toast. A message with what 2 shows the
     * failure toast.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Intent broadcast = new Intent("messgae_reload");
                    sendBroadcast(broadcast);
                    ToastUtils.showText("发送图片成功");
                    break;
                case 2:
                    ToastUtils.showText("转发图片失败");
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Packs the post list, the tapped position and the ownership flag into a bundle stored under
     * the "value" extra, which readIntent unpacks. The context must be an Activity because of the
     * cast. Request code 1 lets the caller receive the list that onBackPressed returns.
     */
    public static void start3(Context context, List<UserRecommendBean> data, int position, boolean isMine) {
        Intent intent = new Intent(context, UserRecommendDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("datas", (Serializable)data);
        bundle.putInt("position", position);
        bundle.putBoolean("isMine", isMine);
        intent.putExtra("value", bundle);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: readIntent must run first because initViews reads isMine, and
        // initPager needs both the views and the page maps.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_recommend_detail);
        readIntent();
        initViews();
        initPager();

    }

    /***
     * 初始化页面
     */
    private void initPager() {
        // The listener turns a tap into a show/hide of the bars and a long-press into the action
        // dialog. The current post is resolved through imagePostIndexes before binding, so the bar
        // matches the starting page.
        pagerAdapter = new ImageBrowserAdapter();
        pagerAdapter.setItemListener(new ItemActionListener() {
            @Override
            public void onClick() {
                barVisible = !barVisible;
                updateBarVisibility();
            }

            @Override
            public void onItemLongClick(int position) {
               actionDialog.show();
            }
        });
        //1、设置适配器
        imagePager.setAdapter(pagerAdapter);
        currentPost = postList.get(imagePostIndexes.get(currentImageIndex));
        //2、选中某一个item
        imagePager.setCurrentItem(currentImageIndex);
        //3、数据绑定
        this.bindPost(postList.get(imagePostIndexes.get(currentImageIndex)));
        //4、更新投票等视图
        updateBarVisibility();
        //5、监听viewpager滑动事件
        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Several pages map to the same post index. The bar is rebound only when the new
                // page belongs to a different post object.
                currentImageIndex = position;
                Integer integer = imagePostIndexes.get(currentImageIndex);
                if (currentPost != postList.get(integer)){
                    currentPost = postList.get(integer);
                    bindPost(currentPost);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        contentText.postDelayed(new Runnable() {
            @Override
            public void run() {
                firstLoad = false;
            }
        }, 500);
    }

    /**
     * Uses voteBar.isShown() as the current state, so repeated calls with the same barVisible
     * value do nothing. Hiding makes the vote bar GONE but only slides the title bar up by its own
     * height, leaving it VISIBLE. Showing makes both visible again and slides the title bar back
     * from -height to 0 over 200 ms.
     */
    private void updateBarVisibility() {
        if (barVisible) {
            if (!voteBar.isShown()) {
                titleBar.setVisibility(View.VISIBLE);
                voteBar.setVisibility(View.VISIBLE);

                ObjectAnimator animTop = ObjectAnimator.ofFloat(this.titleBar, "translationY", -titleBar.getHeight(), 0);
                animTop.setDuration(200);
                animTop.start();

            }
        } else {
            if (voteBar.isShown()) {
                voteBar.setVisibility(View.GONE);

                ObjectAnimator animTop = ObjectAnimator.ofFloat(this.titleBar, "translationY", 0, -titleBar.getHeight());
                animTop.setDuration(200);
                animTop.start();
            }
        }
    }

    private void bindPost(UserRecommendBean post) {
        // An analytics record for the new post is saved only when currentBean is already set and
        // differs from the post being bound. currentBean is then moved to that post.
        if (currentBean != null && currentBean != post) {
            AnalyticsUtils.save(ImageRecordBuilder.build(post.id, post.post_thumb_url));
            currentBean = post;
        }
        // The price label appears only for a post with a positive product_id and a non-null first
        // factory_image entry. That same entry's factory_url is opened when the price is clicked.
        if (!(post.product_id > 0) || post.factory_image == null || post.factory_image.isEmpty() || post.factory_image.get(0) == null) {
            priceText.setVisibility(View.GONE);
        } else {
            priceText.setVisibility(View.VISIBLE);
            priceText.setText(post.factory_image.get(0).amount);
        }
        // created_date is written first but is always replaced below. The final text is month plus
        // day from duration_date, or day alone when month is empty.
        dateText.setText(post.created_date);
        if (TextUtils.isEmpty(post.duration_date.get("month"))) {
            dateText.setText(post.duration_date.get("day"));
        } else {
            dateText.setText(post.duration_date.get("month")+post.duration_date.get("day"));
        }
        // Zero counts show as blank text instead of "0".
        if (post.vote_info.post_like_count != 0) {
            likeCountText.setText(String.valueOf(post.vote_info.post_like_count));
        } else {
            likeCountText.setText("");
        }
        if (post.vote_info.post_comments != 0) {
            commentCountText.setText(String.valueOf(post.vote_info.post_comments));
        } else {
            commentCountText.setText("");
        }
        if (post.vote_info.is_like_state) {
            likeIcon.setImageResource(R.drawable.support_icon_pressed);
        } else {
            likeIcon.setImageResource(R.drawable.support_icon_normal);
        }
        if (post.vote_info.is_collect_status) {
            collectIcon.setImageResource(R.drawable.collect_icon_pressed);
        } else {
            collectIcon.setImageResource(R.drawable.collect_icon_normal);
        }
        // When there is no title, the text is the fixed placeholder without any tag. Otherwise the
        // tag is appended in colour as HTML, defaulting to #FFA200. For example, a title "春装" with
        // tag "新品" and an empty colour gives "春装<font color='#FFA200'>#新品#</font>".
        String tag = post.post_tag_name;
        String tagColor = post.tag_color;
        if (TextUtils.isEmpty(tagColor)) {
            tagColor = "#FFA200";
        }
        String desc = TextUtils.isEmpty(post.post_title) ? "无标题" : post.post_title + "<font color='" + tagColor + "'>#" + tag + "#</font>";
        contentText.setText(Html.fromHtml(desc));
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        priceText = (TextView) findViewById(R.id.tv_price);
        backIcon = (ImageView) findViewById(R.id.mine_demand_iv_back);
        backIcon.setOnClickListener(this);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        deleteIcon.setOnClickListener(this);
        // The delete icon is shown for every viewer. It only opens actionDialog, whose third
        // "delete" item exists only when isMine is true.
        deleteIcon.setVisibility(View.VISIBLE);
        imagePager = (ImageBrowserViewPager) findViewById(R.id.pager);
        voteBar = (RelativeLayout) findViewById(R.id.rl_vote);
        contentText = (TextView) findViewById(R.id.tv_content);
        //发布时间
        dateText = (TextView) findViewById(R.id.title);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        likeCountText = (TextView) findViewById(R.id.tv_count_zan);
        commentCountText = (TextView) findViewById(R.id.tv_count_comment);
        likeIcon = (ImageView) findViewById(R.id.iv_like);
        collectIcon = (ImageView) findViewById(R.id.iv_collect);
        commentIcon = (ImageView) findViewById(R.id.iv_comment);
        likeIcon.setOnClickListener(this);
        collectIcon.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        //查看详情
        goLayout = (LinearLayout) findViewById(R.id.ll_go);
        goLayout.setOnClickListener(this);
        // In both dialogs item 0 forwards the current image and item 1 saves it. The URL is copied
        // into shareImageUrl before the contact picker opens because the result comes back later
        // in onActivityResult under request code 3. Delete asks for confirmation before calling
        // deletePost.
        if(isMine) {
            actionDialog = new AlertDialog.Builder(UserRecommendDetailActivity.this, R.style.App_Theme_Dialog_Alert)
                    .setItems(new String[]{"发送给好友", "下载图片", "删除推广"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) {
                                saveImage();
                            }else if(which == 0){
                                shareImageUrl = imageUrls.get(currentImageIndex);
                                ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                                option.title = "选择转发的人";
                                option.type = ContactSelectActivity.ContactSelectType.BUDDY;
                                option.multi = false;
                                option.maxSelectNum = 1;
                                NimUIKit.startContactSelect(UserRecommendDetailActivity.this, option, 3);
                            }else if(which == 2){
                                DialogUtils.createConfirmDialog(UserRecommendDetailActivity.this, "温馨提示", "您确定删除此推广?", new ConfirmDialogListener() {
                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        deletePost();
                                    }
                                }).show();
                            }
                        }
                    }).create();
        } else {
            actionDialog = new AlertDialog.Builder(UserRecommendDetailActivity.this, R.style.App_Theme_Dialog_Alert)
                    .setItems(new String[]{"发送给好友","下载图片"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) {
                                saveImage();
                            }else {
                                shareImageUrl = imageUrls.get(currentImageIndex);
                                ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                                option.title = "选择转发的人";
                                option.type = ContactSelectActivity.ContactSelectType.BUDDY;
                                option.multi = false;
                                option.maxSelectNum = 1;
                                NimUIKit.startContactSelect(UserRecommendDetailActivity.this, option, 3);
                            }
                        }
                    }).create();
        }
        priceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads factory_image.get(0) without a check. bindPost keeps this label hidden
                // unless that entry exists.
                FactoryNavigator.open(UserRecommendDetailActivity.this,getCurrentPost().factory_image.get(0).factory_url);
            }
        });

    }
    /**
     * Request code 1 is the one passed to requestPermissions below and checked in
     * onPermissionsDenied.
     */
    @PermissionRequest(1)
    private void saveImage() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.hasPermissions(this, perms)) {
            // The download directory is created on demand under external storage. Without the
            // permission, nothing is written, and the user is asked for it.
            File imgDir = new File(Environment.getExternalStorageDirectory() + File.separator + "ExampleApp" + File.separator + "mine" + File.separator + "download" + File.separator);
            if (imgDir != null && !imgDir.exists()) {
                imgDir.mkdirs();
            }
            if (imageSaver == null) {
                LogUtil2.debug("dev", "下载图片:" + imageUrls.get(currentImageIndex) );
                downloadImage(imgDir, imageUrls.get(currentImageIndex));
            }
        } else {
            PermissionHelper.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n", 1, perms);
        }
    }
    /**
     * 下载图片
     */
    private synchronized void downloadImage(File imgDir, final String url) {
        // The file name is the MD5 of the URL plus ".png", so saving the same image twice finds
        // the existing file and only reports the folder. Otherwise a new ImageSaver is created,
        // the bitmap is fetched, and it is handed to the saver. The saver reports back through
        // onSaveSuccess or onSaveFailure, both of which clear imageSaver.
        if (imageSaver == null) {
            File imgFile = new File(imgDir, Md5Util.md5(url) + ".png");
            if (imgFile.exists()) {
                PhotoToast.showText(this, getString(R.string.bga_pp_save_img_success_folder, imgDir.getAbsolutePath()));
            } else {
                imageSaver = new ImageSaver(this, this, imgFile);
                ImageLoader
                        .download(this, url, new ImageLoadCallback() {
                            @Override
                            public void onLoadSuccess(String requestUrl, Bitmap bitmap) {
                                imageSaver.save(bitmap);
                            }

                            @Override
                            public void onLoadFailed(String requestUrl) {
                                // A failed fetch never reaches the saver's callbacks, so the guard
                                // is cleared here so that a later save can start.
                                imageSaver = null;
                                PhotoToast.showRes(UserRecommendDetailActivity.this, R.string.bga_pp_save_img_failure);
                            }
                        });
            }
        }
    }

    /****
     *
     *  初始化数据
     *
     */
    private void readIntent() {
        Intent intent = getIntent();
        // Expects the bundle built by start3. A missing "value" extra or "datas" list makes the
        // reads below throw.
        Bundle bundle = intent.getBundleExtra("value");
        int position = bundle.getInt("position");
        initialPosition = position;
        isMine = bundle.getBoolean("isMine");
        //接收所有需要展示的大图
        postList = (List<UserRecommendBean>) bundle.getSerializable("datas");
        // A leading entry whose id is -1 is dropped, and both position copies are lowered by one
        // so they still point at the same post.
        if (postList.get(0).id == -1) {
            postList.remove(postList.get(0));
            initialPosition -= 1;
            position -= 1;
        }
        currentBean = postList.get(0);
        imagePostIndexes = new HashMap<>();
        imageUrls = new HashMap<>();
        int index = 0;
        // Walks posts in order and numbers every image from 0. Each number maps to its URL and to
        // its post index. For example, post A with 2 images and post B with 3 images give pages
        // 0–1 for A and 2–4 for B. With position 1, currentImageIndex becomes 2, B's first image.
        // When initialPosition is 0, currentImageIndex stays 0.
        for (int i = 0; i < postList.size(); i++) {
            for (int j = 0; j < postList.get(i).image_list.size(); j++) {
                imageUrls.put(index, postList.get(i).image_list.get(j));
                if (initialPosition != 0 && i == position) {
                    currentImageIndex = index;
                    position = -1;
                }
                imagePostIndexes.put(index++, i);
            }
        }
    }

    /**
     * The like, collect and comment handlers act on currentPost. The "go" layout and openComments
     * both open RecommendDetailActivity with request code 1, and onActivityResult reads that
     * screen's returned vote info.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_demand_iv_back:
                finish();
                break;
            case R.id.iv_delete:
                actionDialog.show();
                break;
            case R.id.iv_like:
                toggleLike();
                break;
            case R.id.iv_collect:
                toggleCollect();
                break;
            case R.id.iv_comment:
                openComments();
                break;
            case R.id.ll_go:
                boolean isLogin = LoginChecker.checkLogin(this);
                if (isLogin) {
                    Intent in2 = new Intent(this, RecommendDetailActivity.class);
                    in2.putExtra(Constants.EXTRA_POST_ID, currentPost.id);
                    in2.putExtra(Constants.EXTRA_POSITION, initialPosition);
                    startActivityForResult(in2, 1);
                }
                break;
        }
    }

    /***
     * 删除一个item
     */
    private void  removeCurrentPost(){
        // Runs only after the server confirms a delete. The post removed is the one owning the
        // current page, and all of that post's images go with it.
        Integer integer = imagePostIndexes.get(currentImageIndex);
        LogUtil2.debug("dev", "integer:" + integer );
        //发送删除广播
        Intent intent = new Intent(BroadcastActions.RECOMMEND_DELETED);
        // The broadcast carries the post index plus one. For example, deleting the post at index 2
        // sends 3.
        intent.putExtra("position",integer+ 1);
        sendBroadcast(intent);
        UserRecommendBean postAt =  postList.get(imagePostIndexes.get(currentImageIndex));
        postList.remove(postAt);
        // Re-numbers the page maps from 0 over the shortened postList, using the same walk as
        // readIntent. Both maps are cleared first so no entries remain past the new last page.
        imageUrls.clear();
        imagePostIndexes.clear();
        int index = 0;
        for (int i = 0; i < postList.size(); i++) {
            for (int j = 0; j < postList.get(i).image_list.size(); j++) {
                imageUrls.put(index, postList.get(i).image_list.get(j));
                imagePostIndexes.put(index++, i);
            }
        }
        // currentImageIndex is kept as it was, so the same page number now shows whatever image
        // moved into it. If the deleted post held the last pages, that number no longer exists in
        // the rebuilt map and the activity finishes. notifyDataSetChanged makes the adapter
        // rebuild every page through getItemPosition.
        if (postList.size() > 0 && imagePostIndexes.containsKey(currentImageIndex) && postList.size() > imagePostIndexes.get(currentImageIndex)){
            this.bindPost(postList.get(imagePostIndexes.get(currentImageIndex)));
            pagerAdapter.notifyDataSetChanged();
            imagePager.setCurrentItem(currentImageIndex);
            currentPost = postList.get(imagePostIndexes.get(currentImageIndex));
        }else {
            finish();
        }
    }

    private void deletePost() {
        // The loading dialog is dismissed in every callback branch. Only onSuccess changes local
        // data, through removeCurrentPost.
        final Dialog dialog = DialogUtils.createLoadingDialog(this, "正在删除中");
        dialog.show();
        HttpParams params = new HttpParams();
        params.put("post_id", currentPost.id);
        Type type = new TypeToken<BaseResponse<Object>>() {}.getType();
        HttpRequest<Object> request = new HttpRequest<Object>(this);
        request.send(ApiUrls.DELETE_POST, params, type, "dev");
        request.setCallback(new HttpRequest.HttpCallback<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ToastUtils.showText("删除成功");
                dialog.dismiss();
                removeCurrentPost();
            }

            @Override
            public void onAuthRequired(BaseResponse<Object> response) {
                dialog.dismiss();
            }

            @Override
            public void onError(BaseResponse<Object> response) {
                ToastUtils.showText(response.err_msg);
                dialog.dismiss();
            }

            @Override
            public void onRequestFailed(String msg) {
                ToastUtils.showText("请求数据失败");
                dialog.dismiss();
            }

            @Override
            public void onNetworkError(Call call, Response response, Exception e) {
                dialog.dismiss();
            }


        });
    }
    private void openComments() {
        boolean isLogin = LoginChecker.checkLogin(this);
        if (isLogin) {
            Intent in2 = new Intent(this, RecommendDetailActivity.class);
            in2.putExtra(Constants.EXTRA_POST_ID, currentPost.id);
            in2.putExtra(Constants.EXTRA_POSITION, initialPosition);
            in2.putExtra("isComeComment",true);
            startActivityForResult(in2, 1);
        }
    }
    private void toggleCollect() {
        boolean isLogin = LoginChecker.checkLogin(this);
        if (isLogin) {
            // The post is captured when the request is sent, so the response updates the post that
            // was tapped even if the user has swiped on. The icon and bar are touched only if that
            // post is still current.
            final UserRecommendBean post = currentPost;
            HttpRequest<ExtendResult> request = new HttpRequest<ExtendResult>(this);
            HttpParams params = new HttpParams();
            params.put("post_id", currentPost.id);
            // The requested operation follows the local state: "cancel" when already collected,
            // "add" otherwise. The server's result.status then decides whether the count goes up
            // or down.
            if(currentPost.vote_info.is_collect_status) {
                params.put("operation", "cancel");
            } else {
                params.put("operation", "add");
            }
            Type type = new TypeToken<BaseResponse<ExtendResult>>() {
            }.getType();
            request.send(ApiUrls.COLLECT_POST, params, type, "dev");
            request.setCallback(new HttpRequest.HttpCallback<ExtendResult>() {
                @Override
                public void onSuccess(BaseResponse<ExtendResult> response) {
                    ExtendResult result = response.data;
                    if (result != null) {
                        Drawable drawable;

                        if (result.status) {
                            post.vote_info.post_collect_count++;
                            post.vote_info.is_collect_status = true;

                            drawable = getResources().getDrawable(R.drawable.collect_icon_pressed);
                            drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                            if (post == currentPost) collectIcon.setImageResource(R.drawable.collect_icon_pressed);
                            ToastUtils.showText("收藏成功");
                        } else {
                            post.vote_info.post_collect_count--;
                            post.vote_info.is_collect_status = false;

                            // Un-collecting restores the icon from a selector resource rather than
                            // the plain normal icon that bindPost uses.
                            if (post == currentPost) collectIcon.setImageResource(R.drawable.selector_tv_extend_collect);

                        }
                        dataChanged = true;

                        int postIndex = postList.indexOf(post);
                        if (postIndex >= 0) postList.set(postIndex, post);
                        if (post == currentPost) bindPost(post);

                    }
                }

                @Override
                public void onAuthRequired(BaseResponse<ExtendResult> response) {
                    LoginChecker.toLogin(UserRecommendDetailActivity.this, "");
                }

                @Override
                public void onError(BaseResponse<ExtendResult> response) {
                    ToastUtils.showText(response.err_msg);
                }

                @Override
                public void onRequestFailed(String msg) {
                    ToastUtils.showRes(R.string.request_netword_failure_tips2);
                }

                @Override
                public void onNetworkError(Call call, Response response, Exception e) {
                    if (!NetworkUtils.isNetworkAvailable(UserRecommendDetailActivity.this)) {
                        ToastUtils.showRes(R.string.network_exception_tip);
                    } else {
                        ToastUtils.showRes(R.string.request_netword_failure_tips1);
                    }
                }
            });
        }
    }
    private void toggleLike() {
        boolean isLogin = LoginChecker.checkLogin(this);
        if (isLogin) {
            // Liking is one-way here. An already-liked post only shows a toast, and a request goes
            // out only when the like state is false.
            if (currentPost.vote_info.is_like_state) {
                ToastUtils.showText("您已经点过赞了\uD83D\uDC4D");
            } else {
                requestVote(1);

            }
        }
    }

    /**
     * actionType is sent as "classid". On success with action 1, the captured post is marked liked
     * and its count increases by one. Only the captured post changes, so a swipe during the
     * request does not affect which post is updated.
     */
    private void requestVote(final int actionType) {
        final UserRecommendBean post = currentPost;
        LogUtil2.log("dev", "requestOperation supportclassid");
        HttpRequest<ExtendVoteData> request = new HttpRequest<ExtendVoteData>(this);
        HttpParams params = new HttpParams();
        params.put("post_id", currentPost.id);
        params.put("classid", actionType);
        Type type = new TypeToken<BaseResponse<ExtendVoteData>>() {
        }.getType();
        request.send(ApiUrls.VOTE_POST, params, type, "dev");
        request.setCallback(new HttpRequest.HttpCallback<ExtendVoteData>() {
            @Override
            public void onSuccess(BaseResponse<ExtendVoteData> response) {
                ExtendVoteData data = response.data;
                if (data != null) {
                    if (actionType == 1) {//点赞操作
                        post.vote_info.is_like_state = true;
                        post.vote_info.post_like_count++;
                        int postIndex = postList.indexOf(post);
                        if (postIndex >= 0) postList.set(postIndex, post);
                        if (post == currentPost) bindPost(post);
                        dataChanged = true;
                        ToastUtils.showText("您已赞");
                    } else if (actionType == 2) {//反对逻辑

                    }

                }
            }

            @Override
            public void onAuthRequired(BaseResponse<ExtendVoteData> response) {
                LoginChecker.toLogin(UserRecommendDetailActivity.this, "");
            }

            @Override
            public void onError(BaseResponse<ExtendVoteData> response) {
                ToastUtils.showText(response.err_msg);
            }

            @Override
            public void onRequestFailed(String msg) {
                ToastUtils.showRes(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onNetworkError(Call call, Response response, Exception e) {
                if (!NetworkUtils.isNetworkAvailable(UserRecommendDetailActivity.this)) {
                    ToastUtils.showRes(R.string.network_exception_tip);
                } else {
                    ToastUtils.showRes(R.string.request_netword_failure_tips1);
                }
            }
        });
    }
    @Override
    public void onSaveSuccess(Void aVoid) {
        imageSaver = null;
    }

    @Override
    public void onSaveFailure() {
        imageSaver = null;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the storage request made by saveImage, code 1, shows a denial toast.
        if(requestCode == 1) {
            ToastUtils.showText("未获取权限");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the system result to PermissionHelper, which reports back through
        // onPermissionsGranted and onPermissionsDenied.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 自定义监听器类
     */
    public interface ItemActionListener {

        /**
         * Fired by a single tap on a page image. The activity uses it to toggle the bars.
         */
        void onClick();

        /**
         * Fired by a long-press with the page position. The activity ignores the position and
         * shows actionDialog for currentImageIndex.
         */
        void onItemLongClick(int pos);
    }

    /**
     * 图片浏览器的适配
     *
     */
    public class ImageBrowserAdapter extends PagerAdapter {
        /**
         * zoomImage, seeBigButton, progressBar, contentLayout and itemView hold only the most
         * recently inflated page. The sparse arrays keep one view per position so that the load
         * callbacks and button clicks reach the right page.
         */
        private ItemActionListener itemListener;
        private ZoomImageView zoomImage;
        private TextView seeBigButton;
        private ProgressBar progressBar;
        private RelativeLayout contentLayout;
        private View itemView;
        private int pendingRefreshCount = 0;
        private SparseArray<ZoomImageView> zoomImages;
        private SparseArray<ProgressBar> progressBars;
        private SparseArray<TextView> seeBigButtons;

        public ImageBrowserAdapter() {
            super();
            zoomImages = new SparseArray<>();
            progressBars = new SparseArray<>();
            seeBigButtons = new SparseArray<>();
        }

        @Override
        public int getCount() {
            // One page per image across all posts, read from the shared map, so the count changes
            // as soon as removeCurrentPost rebuilds it.
            return imagePostIndexes.size();
        }

        @Override
        public void notifyDataSetChanged() {
            // Arms getItemPosition to return POSITION_NONE for as many calls as there are pages.
            // The ViewPager then destroys and recreates every page instead of keeping views that
            // show shifted images.
            pendingRefreshCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * 刷新后的若干次调用返回POSITION_NONE，使所有页面重建
         */
        @Override
        public int getItemPosition(Object object) {
            // Each call uses up one of the armed refreshes. After they run out, the default answer
            // applies and pages are kept as they are.
            if (pendingRefreshCount > 0) {
                pendingRefreshCount--;
                return POSITION_NONE;
            }

            return super.getItemPosition(object);
        }

        /**
         * 实例化一个item角标为position的视图
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Builds one page for an image URL. The page first loads a lower-quality version with
            // a query appended to the URL, and shows a progress bar and the "see original" button.
            // The zoom view's flag is set to true until a drawable arrives, and then it is set to
            // false. The returned object is the page view itself, which isViewFromObject relies
            // on.
            final String previewImageUrl = imageUrls.get(position);
            itemView = View.inflate(UserRecommendDetailActivity.this, R.layout.brower_item, null);
            //1、拿到控件
            //大图片控件
            zoomImage = (ZoomImageView) itemView.findViewById(R.id.iv_browser);
            zoomImages.put(position, zoomImage);
            //进度条控件
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            //查看原图控件
            seeBigButton = (TextView) itemView.findViewById(R.id.see_big_pic);
            seeBigButton.setVisibility(View.VISIBLE);
            seeBigButtons.put(position, seeBigButton);
            progressBars.put(position, progressBar);
            progressBars.get(position).setVisibility(View.VISIBLE);
            zoomImages.get(position).setFlag(true);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);

            //2、设置图片的点击长按事件监听
            zoomImages.get(position).setOnPhotoTapListener(new ZoomImageView.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    if (itemListener != null) {
                        itemListener.onClick();
                    }
                }
            });
            zoomImages.get(position).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemLongClick(position);
                    }
                    // Returning false leaves the long-press unconsumed, so other handlers on the
                    // view can still see it.
                    return false;
                }
            });
            // Tapping "see original" hides the button, shows progress again, and loads the image
            // with a different query. The result replaces the preview on this page's own views.
            seeBigButtons.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seeBigButtons.get(position).setVisibility(View.GONE);
                    progressBars.get(position).setVisibility(View.VISIBLE);
                    String imageURL = previewImageUrl + "?imageMogr2/blur/1x0/quality/75|watermark/1/image/aHR0cDovL29sM2tibnNnYy5ia3QuY2xvdWRkbi5jb20vaWNvbl9zaHVpeWluLnBuZw==/dissolve/100/gravity/SouthEast/dx/20/dy/20|imageslim";
                    Glide.with(UserRecommendDetailActivity.this).load(imageURL).a(0.1f).a().into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                            zoomImages.get(position).setImageDrawable(resource);
                            zoomImages.get(position).setFlag(false);
                            progressBars.get(position).setVisibility(View.GONE);
                        }
                    });
                }
            });
            //3、先加载低质量的预览图
            String imageURL = previewImageUrl + "?imageMogr2/quality/30/blur/1x0/quality/75|watermark/1/image/aHR0cDovL29sM2tibnNnYy5ia3QuY2xvdWRkbi5jb20vaWNvbl9zaHVpeWluLnBuZw==/dissolve/100/gravity/SouthEast/dx/20/dy/20|imageslim";
            Glide.with(UserRecommendDetailActivity.this).load(imageURL).a(0.1f).a().into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                    zoomImages.get(position).setImageDrawable(resource);
                    zoomImages.get(position).setFlag(false);
                    progressBars.get(position).setVisibility(View.GONE);
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears any Glide load still bound to the page view before it is removed, so a late
            // result does not land on a discarded page.
            Glide.clear((View) object);
            container.removeView((View) object);
        }

        public void setItemListener(ItemActionListener listener) {
            itemListener = listener;
        }

    }
    public UserRecommendBean getCurrentPost(){
        // Resolves the post through the page map at call time instead of reading currentPost. It
        // is used by the price-label click.
        return postList.get(imagePostIndexes.get(currentImageIndex));
    }

    @Override
    public void onBackPressed() {
        // A result is set only when a like, collect or detail-screen change occurred. It carries
        // the whole edited list, the original position, and result code 1.
        if (dataChanged) {
            Intent dataIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable) postList);
            bundle.putInt("position", initialPosition);
            dataIntent.putExtras(bundle);
            setResult(1, dataIntent);

        }
        super.onBackPressed();
    }
    private String shareImageUrl;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from RecommendDetailActivity, and its "data" extra supplies fresh
        // vote info for the current post, which is rebound and marked changed. Request code 3
        // comes from the contact picker started by the action dialog.
        if(data != null) {
            if(requestCode == 1) {
                Bundle bundle = data.getExtras();
                MoreExtendListDetailData resultData = (MoreExtendListDetailData) bundle.get("data");
                ExtendCommentInfoData voteInfo = resultData.vote_info;
                currentPost.vote_info = voteInfo;
                postList.set(imagePostIndexes.get(currentImageIndex), currentPost);
                bindPost(currentPost);
                dataChanged = true;
            }else if (requestCode == 3){
                // The picker allows one contact, so only the first selected account receives the
                // image. An empty or missing selection does nothing.
                final ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                if (selected == null || selected.isEmpty()) {
                    return;
                }
                LogUtil2.debug("dev","selected.get(0):" + selected.get(0));
                    // Runs on a separate thread because Glide's downloadOnly(...).get() blocks
                    // until the file is ready. The downloaded file is sent as a one-to-one image
                    // message to the chosen account. The outcome goes back through messageHandler
                    // so that the broadcast and toasts run on the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                File sticker = Glide.with(UserRecommendDetailActivity.this).load(shareImageUrl).downloadOnly(500, 500).get();
                                Log.i("dev", "path:" + sticker.getAbsolutePath());
                                IMMessage imageMessage = MessageBuilder.createImageMessage(
                                        selected.get(0),
                                        SessionTypeEnum.P2P,
                                        sticker, "");
                                NIMClient.getService(MsgService.class).sendMessage(imageMessage, false);
                                messageHandler.sendEmptyMessage(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                messageHandler.sendEmptyMessage(2);
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                                messageHandler.sendEmptyMessage(2);
                            }
                        }
                    }.start();
            }

        }
    }
}
