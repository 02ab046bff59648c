/*
 * Shows the images of a list of recommendation posts in one swipeable pager, with one page per
 * image, a title bar, and a like/collect/comment bar for the post that owns the current page.
 * readIntentData flattens the posts into two maps keyed by page index: one maps to the image URL
 * and the other to the owning post's index in beans. The adapter, deletion and the update
 * broadcast all read these maps, so both are rebuilt together whenever the list changes.
 * currentBean tracks the post on screen, and bindBean redraws the bars for it. Like, collect,
 * delete and the detail screen's result change beans in place and set dataChanged, so
 * onBackPressed can hand the edited list back to the caller.
 */
package com.norvarel.lansarex.ui.activity.recommend;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.BehaviourHelper;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.net.bean.OptionRecord;
import com.norvarel.lansarex.net.bean.extend.ExtendOperationDetailBean;
import com.norvarel.lansarex.net.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.net.bean.extend.RequestCollectResultData;
import com.norvarel.lansarex.net.bean.recommend.UserRecommendBean;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.imageView.ZoomImageView;
import com.norvarel.lansarex.ui.custom.viewPager.ImageBrowserViewPager;
import com.norvarel.lansarex.ui.custom.widget.DialogListenerAdapter;
import com.norvarel.lansarex.utils.Base64Util;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.FileNameUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.photopicker.imageloader.BitmapLoader;
import com.norvarel.photopicker.imageloader.ImageLoadCallbacks;
import com.norvarel.photopicker.util.ImageSaveTask;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.norvarel.photopicker.util.PhotoPickerHelper;
import com.norvarel.photopicker.util.PhotoToastUtils;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives view clicks for the bars, the image-save result from ImageSaveTask, and permission
 * results routed through PermissionUtils. onCreate must run readIntentData before initViews,
 * because initViews picks the option dialog from isMine. initViews must run before setupPager,
 * because setupPager binds into the views it looks up.
 */
public class UserRecommendDetailActivity extends AppCompatActivity implements View.OnClickListener, PhotoPickerHelper.SaveCallback<Void>, PermissionUtils.PermissionCallback {

    /**
     * Index of the selected post in the caller's list, taken from the intent. It drops by one when
     * a leading placeholder is removed. It is passed on to RecommendDetailActivity and returned
     * unchanged from onBackPressed.
     */
    private int position = -1;

    private boolean isMine;  // 区分是别人还是自己

    private List<UserRecommendBean> beans;

    /**
     * Keys run from 0 to the total image count minus one, in post order and then image order. It
     * always holds the same keys as pagePositions.
     */
    private Map<Integer, String> imageUrls;  // 所有图片的url的下标

    /**
     * Example: posts with 2, 3 and 1 images give {0:0, 1:0, 2:1, 3:1, 4:1, 5:2}, so the pager has
     * 6 pages.
     */
    private Map<Integer, Integer> pagePositions;  // 展示图片的下标 对应 beans下标

    /**
     * Page index in the pager, not a post index. Map it through pagePositions to reach the post.
     */
    private int currentIndex = 0;   // 当前图片的下标

    private boolean barsVisible = true;  // 标签是否可见

    private ImageBrowserViewPager viewPager;

    private ImagePagerAdapter adapter;

    private RelativeLayout voteLayout;

    private RelativeLayout titleLayout;

    /**
     * Set to false 500 ms after setupPager runs.
     */
    private boolean initialLoad = true;

    /**
     * Lets bindBean report a browsing record once per post, instead of once per page, as the user
     * swipes through a post's images.
     */
    private UserRecommendBean recordedBean;  // 当前的bean 主要是用于传递点击圈子帖子浏览记录数据

    private TextView dateView;

    private TextView contentView;

    private TextView likeCountView;

    private TextView commentCountView;

    private TextView priceView;

    private ImageView likeIcon;

    private ImageView collectIcon;

    /**
     * The post that owns the page on screen. onPageSelected, removeCurrentBean, the update
     * receiver and onActivityResult keep it in step with currentIndex.
     */
    private UserRecommendBean currentBean;

    /**
     * Set after a successful like or collect, or a detail-screen result. It decides whether
     * onBackPressed sends a result.
     */
    private boolean dataChanged = false;  // 数据是否变化

    /**
     * Built in initViews with three items for the owner and two for others. It is shown both by a
     * long press on an image and by the delete icon.
     */
    private AlertDialog optionDialog;

    /**
     * Non-null while an image save is in progress. The save callbacks and a load failure set it
     * back to null, so only one download runs at a time.
     */
    private ImageSaveTask downloadTask;

    private String currentImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_recommend_detail2);
        // Fills beans, the two page maps, isMine and the starting currentIndex. Both following
        // calls depend on these.
        readIntentData();
        initViews();
        setupPager();
    }

    /**
     * Attaches the adapter, jumps to the starting page, binds the bars for its post, and listens
     * for page changes. It also registers the receiver for edited posts, which onDestroy
     * unregisters.
     */
    private void setupPager() {
        adapter = new ImagePagerAdapter();
        adapter.setListener(new ItemActionListener() {
            @Override
            public void onClick() {
                // A single tap on an image flips the bars between shown and hidden.
                barsVisible = !barsVisible;
                toggleBars();
            }

            @Override
            public void onItemLongClick(int position) {
                // Posts with id 0 but a nonzero extend_db_id get no options menu. The same test
                // blocks the delete icon, the detail link, comments, collect and like.
                if (currentBean.id != 0 || currentBean.extend_db_id == 0) {
                    optionDialog.show();
                }
            }
        });
        viewPager.setAdapter(adapter);
        // currentBean is set before the pager builds pages.
        currentBean = beans.get(pagePositions.get(currentIndex));
        viewPager.setCurrentItem(currentIndex);
        bindBean(beans.get(pagePositions.get(currentIndex)));  // 设置当前图片与屏蔽内容
        toggleBars();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swiping between images of the same post keeps the same bean object, so the
                // identity check skips rebinding and re-recording. Crossing into another post
                // rebinds the bars.
                currentIndex = i;
                Integer pagerIndex = pagePositions.get(currentIndex);
                // 判断是否是当前数据源中的一项
                if (currentBean != beans.get(pagerIndex)) {
                    currentBean = beans.get(pagerIndex);
                    bindBean(currentBean);  // 更新当前的显示内容与记录
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                initialLoad = false;
            }
        }, 500);
        // The receiver replaces a post when a background publish of an edited post succeeds.
        beanReceiver = new BeanUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionKeys.backgroundIssueExtendSuccessAction);
        registerReceiver(beanReceiver, intentFilter);
    }

    /**
     * 切换菜单明显
     * 并设置平移动画出现与消失
     */
    private void toggleBars() {
        // voteLayout's visibility stands for the current state, so repeated calls with the same
        // barsVisible do nothing. Hiding only slides titleLayout up by its own height over 200 ms
        // and leaves it VISIBLE, while voteLayout is set to GONE at once.
        if (barsVisible) {
            if (!voteLayout.isShown()) {
                titleLayout.setVisibility(View.VISIBLE);
                voteLayout.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(titleLayout, "translationY", -titleLayout.getHeight(), 0);
                animator.setDuration(200);
                animator.start();
            }
        } else {
            if (voteLayout.isShown()) {
                voteLayout.setVisibility(View.GONE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(titleLayout, "translationY", 0, -titleLayout.getHeight());
                animator.setDuration(200);
                animator.start();
            }
        }
    }


    /**
     * Redraws the title and vote bars from one post. Like and collect successes, the detail-screen
     * result and the update receiver call it again after changing the bean in place.
     */
    private void bindBean(UserRecommendBean bean) {
        //增加浏览记录
        if (recordedBean != bean) {
            BehaviourHelper.reportRecord(OptionRecord.createPostRecord(bean.id, bean.post_thumb_url));
            recordedBean = bean;
        }
        // A nonzero product shows its first factory image's amount.
        if (bean.product_id > 0 && bean.factory_image != null && !bean.factory_image.isEmpty() && bean.factory_image.get(0) != null) {
            priceView.setVisibility(View.VISIBLE);
            priceView.setText(bean.factory_image.get(0).amount);
        } else {
            priceView.setVisibility(View.GONE);
        }
        // The created date is shown only briefly: duration_date overwrites it right after, as
        // month plus day, or day alone when month is empty.
        dateView.setText(bean.created_date);
        if (TextUtils.isEmpty(bean.duration_date.get("month"))) {
            dateView.setText(bean.duration_date.get("day"));
        } else {
            dateView.setText(bean.duration_date.get("month") + bean.duration_date.get("day"));
        }
        // A zero count shows an empty label rather than "0".
        if (bean.vote_info.post_like_count != 0) {
            likeCountView.setText(String.valueOf(bean.vote_info.post_like_count));
        } else {
            likeCountView.setText("");
        }
        if (bean.vote_info.post_comments != 0) {
            commentCountView.setText(String.valueOf(bean.vote_info.post_comments));
        } else {
            commentCountView.setText("");
        }
        if (bean.vote_info.is_like_state) {
            likeIcon.setImageResource(R.drawable.support_icon_pressed);
        } else {
            likeIcon.setImageResource(R.drawable.support_icon_normal);
        }
        if (bean.vote_info.is_collect_status) {
            collectIcon.setImageResource(R.drawable.collect_icon_pressed);
        } else {
            collectIcon.setImageResource(R.drawable.collect_icon_normal);
        }
        // Builds HTML for the content line: the title followed by the tag wrapped in # signs and
        // coloured with tag_color, which defaults to #FFA200. Example: title "Spring", tag "Sale"
        // and no colour gives "Spring" followed by an orange "#Sale#". An empty title shows only
        // "无标题", with no tag.
        String tab = bean.post_tag_name;
        String color = bean.tag_color;
        if (TextUtils.isEmpty(color)) {
            color = "#FFA200";
        }
        String title;
        if (TextUtils.isEmpty(bean.post_title)) {
            title = "无标题";
        } else {
            title = bean.post_title + "<font color='" + color + "'>#" + tab + "#</font>";
        }
        contentView.setText(Html.fromHtml(title));
    }

    /**
     * Looks up the views and wires their click handlers, then builds optionDialog according to
     * isMine. That value must already be set by readIntentData.
     */
    private void initViews() {
        priceView = (TextView) findViewById(R.id.tv_price);
        ImageView backView = (ImageView) findViewById(R.id.mine_demand_iv_back);
        backView.setOnClickListener(this);
        ImageView deleteView = (ImageView) findViewById(R.id.iv_delete);
        deleteView.setOnClickListener(this);
        deleteView.setVisibility(View.VISIBLE);
        viewPager = (ImageBrowserViewPager) findViewById(R.id.pager);
        voteLayout = (RelativeLayout) findViewById(R.id.rl_vote);
        contentView = (TextView) findViewById(R.id.tv_content);
        dateView = (TextView) findViewById(R.id.title);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        likeCountView = (TextView) findViewById(R.id.tv_count_zan);
        commentCountView = (TextView) findViewById(R.id.tv_count_comment);
        likeIcon = (ImageView) findViewById(R.id.iv_like);
        collectIcon = (ImageView) findViewById(R.id.iv_collect);
        ImageView commentView = (ImageView) findViewById(R.id.iv_comment);
        likeIcon.setOnClickListener(this);
        collectIcon.setOnClickListener(this);
        commentView.setOnClickListener(this);
        LinearLayout startGoView = (LinearLayout) findViewById(R.id.ll_go);
        startGoView.setOnClickListener(this);
        if (isMine) {  // 自己
            // Owner menu: item 0 shares the current image, item 1 saves it, and item 2 asks for
            // confirmation before deletePost runs.
            optionDialog = new AlertDialog.Builder(this, R.style.App_Theme_Dialog_Alert).setItems(new String[]{"发送给好友", "下载图片", "删除推广"},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) {
                                downloadImage();
                            } else if (which == 0) {
                                shareImageToFriend();
                            } else if (which == 2) {
                                DialogHelper.createListenerConfirmDialog(UserRecommendDetailActivity.this, "温馨提示", "您确定删除此推广?", new DialogListenerAdapter() {
                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        deletePost();
                                    }
                                }).show();
                            }
                        }
                    }
            ).create();
        } else {
            // Non-owner menu: item 1 saves the image, and any other item shares it.
            optionDialog = new AlertDialog.Builder(this, R.style.App_Theme_Dialog_Alert).setItems(new String[]{"发送给好友", "下载图片"},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) {
                                downloadImage();
                            } else {
                                shareImageToFriend();
                            }
                        }
                    }
            ).create();
        }
        priceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price label is visible only when bindBean found a non-null first factory
                // image, so get(0) here reads the same entry whose amount is shown.
                ProductDetailActivity.start(UserRecommendDetailActivity.this, getCurrentBean().factory_image.get(0).product_id);
            }
        });

    }

    /**
     * Glide's downloadOnly(...).get() blocks until the file is cached, so the download runs on a
     * new thread. Any exception is reported through the handler as message 2, which shows a
     * failure toast on the main thread.
     */
    private void shareImageToFriend() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    currentImageUrl = imageUrls.get(currentIndex);
                    File file = Glide.with(UserRecommendDetailActivity.this).load(currentImageUrl).downloadOnly(500, 500).get();   //加载图片
                    ContactActivity.startSelectMode(UserRecommendDetailActivity.this, file);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    /**
     * Message 1 broadcasts "messgae_reload" and shows a success toast. Message 2 shows the
     * share-failure toast.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent("messgae_reload");
                    sendBroadcast(intent);
                    ToastUtils.show("发送图片成功");
                    break;
                case 2:
                    ToastUtils.show("转发图片失败");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The annotation tags this method with request code 1, the same code used in the permission
     * request below and checked in onPermissionsDenied.
     */
    @PermissionRequest(1)
    private void downloadImage() {
        String[] needPermissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // 有权限则直接下载图片到download目录下
        if (PermissionUtils.hasPermissions(this, needPermissions)) {
            // The target folder sits under the external storage root and is created on first use.
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "DemoApp" + File.separator + "mine" + File.separator + "download" + File.separator);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // While a save is still running, a second request is ignored.
            if (downloadTask == null) {
                LogUtils.printLong("dev", "下载图片:" + imageUrls.get(currentIndex));
                saveImageToFile(dir, imageUrls.get(currentIndex));
            }
        } else {
            // 请求存储空间的权限
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n", 1, needPermissions);
        }
    }

    /**
     * Names the file from the URL plus ".png". If that file already exists, it reports success
     * without downloading again. Otherwise it creates an ImageSaveTask and lets BitmapLoader fetch
     * the bitmap and hand it to the task. The task reports back through onSaveSuccess or
     * onSaveFailure, and each of those clears downloadTask.
     */
    private synchronized void saveImageToFile(File dir, String imageUrl) {
        if (downloadTask == null) {
            File file = new File(dir, FileNameUtils.toFileName(imageUrl) + ".png");

            // 图片已经存在，直接提示保存成功，避免重复下载图片
            if (file.exists()) {
                PhotoToastUtils.showSuccess(this, getString(R.string.bga_pp_save_img_success_folder, dir.getAbsolutePath()));
            } else {
                downloadTask = new ImageSaveTask(this, this, file);
                BitmapLoader.load(this, imageUrl, new ImageLoadCallbacks.ImageLoadListener() {
                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        downloadTask.saveBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(String url) {
                        downloadTask = null;
                        PhotoToastUtils.showFailure(UserRecommendDetailActivity.this, R.string.bga_pp_save_img_failure);
                    }
                });
            }
        }
    }

    /**
     * Reads the bundle under "value": the selected position, isMine, and the serialized post list.
     * It then builds both page maps and sets currentIndex to the first image of the selected post.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("value");
        int targetIndex = bundle.getInt("position");
        position = targetIndex;
        isMine = bundle.getBoolean("isMine");
        beans = (List<UserRecommendBean>) bundle.getSerializable("datas");  // 序列化
        // A first item with id -1 is dropped, and both indexes shift down. Example: a received
        // position of 2 becomes 1.
        if (beans.get(0).id == -1) { // 去掉占位的第一项
            beans.remove(beans.get(0));
            position -= 1;
            targetIndex -= 1;
        }
        pagePositions = new HashMap<>();
        imageUrls = new HashMap<>();
        int pos = 0;
        for (int j = 0; j < beans.size(); j++) {
            for (int i = 0; i < beans.get(j).image_list.size(); i++) {
                imageUrls.put(pos, beans.get(j).image_list.get(i));
                // 定位到所选帖子的第一张图片
                if (position != 0 && j == targetIndex) {
                    currentIndex = pos;
                    targetIndex = -1;
                }
                pagePositions.put(pos++, j);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_demand_iv_back:
                finish();
                break;
            case R.id.iv_delete:
                // Uses the same rule as the long press: posts with id 0 and a nonzero extend_db_id
                // get no menu.
                if (currentBean.id == 0 && (currentBean.extend_db_id != 0)) {
                    break;
                }
                optionDialog.show();
                break;
            case R.id.iv_like:
                likePost();
                break;
            case R.id.iv_collect:
                toggleCollect();
                break;
            case R.id.iv_comment:
                openComments();
                break;
            case R.id.ll_go:
                // checkLoggedIn returns whether the user is logged in. The detail screen opens
                // with request code 1, so onActivityResult can copy back its vote data.
                boolean isLogin = LoginHelper.checkLoggedIn(this);
                if (isLogin) {
                    if (currentBean.id == 0 && (currentBean.extend_db_id != 0)) {
                        ToastUtils.show("sorry,当前推广被外星人拦截了");
                    } else {
                        Intent intent = new Intent(this, RecommendDetailActivity.class);
                        intent.putExtra(ExtraKeys.recommendDetailId, currentBean.id);
                        intent.putExtra(ExtraKeys.recommendDetailPosition, position);
                        startActivityForResult(intent, 1);
                    }
                }
            default:
                break;
        }
    }

    /**
     * Clears both maps and rebuilds them from index 0, in the same order as readIntentData.
     */
    private void rebuildPageMaps() {
        imageUrls.clear();
        pagePositions.clear();
        int index = 0;
        for (int j = 0; j < beans.size(); j++) {
            for (int i = 0; i < beans.get(j).image_list.size(); i++) {
                imageUrls.put(index, beans.get(j).image_list.get(i));
                pagePositions.put(index, j);
                index++;
            }
        }
    }

    /**
     * Broadcasts the deleted post's index plus one, removes the post, and rebuilds the maps. If
     * currentIndex no longer exists as a page, the activity finishes. Example: posts A (2 images)
     * and B (1 image), with B shown at page 2. After deleting B only pages 0 and 1 remain, so the
     * screen closes. Deleting A at page 0 instead leaves {0:B}, which is then shown.
     */
    private void removeCurrentBean() {
        Integer pagerIndex = pagePositions.get(currentIndex);
        LogUtils.printLong("dev", "integer:" + pagerIndex);
        Intent intent = new Intent(ActionKeys.deleteRecommendRecommendAction);
        intent.putExtra("position", pagerIndex + 1);
        sendBroadcast(intent);
        UserRecommendBean currentBean = beans.get(pagePositions.get(currentIndex));  //当前要删除的帖子
        beans.remove(currentBean);   // 删除对应的实体
        rebuildPageMaps();
        if (!pagePositions.containsKey(currentIndex) || beans.size() <= pagePositions.get(currentIndex)) {   // 显示删除当前的一项时，譬如页码是第40页，而数据只有40条
            finish();
        } else {
            bindBean(beans.get(pagePositions.get(currentIndex)));
            // The adapter's override forces every existing page to be rebuilt, so pages show the
            // new maps' images.
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex);
            this.currentBean = beans.get(pagePositions.get(currentIndex));
        }
    }

    /**
     * Sends the current post's id to the delete endpoint. The loading dialog is dismissed on every
     * callback path, and only a success removes the post locally.
     */
    private void deletePost() {
        final Dialog loadingDailog = DialogHelper.createLoadingDialog(this, "正在删除中");
        loadingDailog.show();
        HttpParams params = new HttpParams();
        Type responseType;
        params.put("post_id", currentBean.id, new boolean[0]);
        responseType = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpRequester<BaseResponseBean<Object>> requester = new HttpRequester<>(this);
        requester.postForType(UrlConstants.postDelete, params, responseType, "dev");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {
            @Override
            public void success(BaseResponseBean<Object> result) {
                onDeleteSuccess(result);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<Object> result) {
                onDeleteNotVerified(result);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<Object> result) {
                onDeleteError(result);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                loadingDailog.dismiss();
            }

            @Override
            public void errorDueToNull(String otherResult) {
                ToastUtils.show("请求数据失败");
                loadingDailog.dismiss();
            }


            public void onDeleteSuccess(BaseResponseBean<Object> result) {
                ToastUtils.show("删除成功");
                loadingDailog.dismiss();
                removeCurrentBean();
            }

            public void onDeleteNotVerified(BaseResponseBean<Object> result) {
                loadingDailog.dismiss();
            }

            public void onDeleteError(BaseResponseBean<Object> result) {
                ToastUtils.show(result.err_msg);
                loadingDailog.dismiss();
            }
        });
    }

    /**
     * 打开评论界面
     */
    private void openComments() {
        if (LoginHelper.checkLoggedIn(this)) {  //判断用户是否登录
            if (currentBean.extend_db_id != 0 && currentBean.id == 0) {
                ToastUtils.show("sorry,当前推广被外星人拦截了");
            } else {
                Intent intent = new Intent(this, RecommendDetailActivity.class);
                intent.putExtra(ExtraKeys.recommendDetailId, currentBean.id);
                intent.putExtra(ExtraKeys.recommendDetailPosition, position);
                intent.putExtra("isComeComment", true);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * 收藏和取消收藏
     */
    private void toggleCollect() {
        if (LoginHelper.checkLoggedIn(this)) {
            if (currentBean.id == 0 && (currentBean.extend_db_id != 0)) {
                ToastUtils.show("当前推广不可收藏");
            } else {
                final UserRecommendBean bean = currentBean;
                HttpRequester<BaseResponseBean<RequestCollectResultData>> requester = new HttpRequester<BaseResponseBean<RequestCollectResultData>>(this);
                HttpParams params = new HttpParams();
                //判断当前用户有没有进行帖子的收藏
                params.put("post_id", currentBean.id, new boolean[0]);
                if (currentBean.vote_info.is_collect_status) {
                    params.put("operation", "cancel", new boolean[0]);   // 取消收藏操作
                } else {
                    params.put("operation", "add", new boolean[0]);    //增加收藏操作
                }
                Type responseType = new TypeToken<BaseResponseBean<RequestCollectResultData>>() {
                }.getType();
                requester.postForType(UrlConstants.postCollectUpdate, params, responseType, "dev");
                requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<RequestCollectResultData>>() {
                    @Override
                    public void success(BaseResponseBean<RequestCollectResultData> result) {
                        onCollectSuccess(result);
                    }

                    @Override
                    public void errorDueToVerify(BaseResponseBean<RequestCollectResultData> result) {
                        onCollectVerify(result);
                    }

                    @Override
                    public void errorDueToOthers(BaseResponseBean<RequestCollectResultData> result) {
                        onCollectError(result);
                    }

                    @Override
                    public void failure(Call call, Response response, Exception e) {
                        // 判断当前是否有网络连接，如果存在网络连接，则提示请求服务器失败的错误提示，否则提示网络连接错误
                        if (NetworkStateUtils.isNetworkAvailable(UserRecommendDetailActivity.this)) {
                            ToastUtils.showResource(R.string.request_netword_failure_tips1);
                        } else {
                            ToastUtils.showResource(R.string.network_exception_tip);
                        }
                    }

                    @Override
                    public void errorDueToNull(String otherResult) {
                        ToastUtils.showResource(R.string.request_netword_failure_tips2);
                    }


                    public void onCollectSuccess(BaseResponseBean<RequestCollectResultData> result) {
                        RequestCollectResultData data = result.data;
                        if (data != null) {
                            //表示当前是点击了收藏按钮
                            if (data.status) {
                                //更新本地的收藏数据
                                bean.vote_info.post_collect_count++;
                                bean.vote_info.is_collect_status = true;
                                //设置当前的收藏按钮为"已收藏"状态
                                Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_pressed);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                if (bean == currentBean) collectIcon.setImageResource(R.drawable.collect_icon_pressed);
                                ToastUtils.show("收藏成功");
                            } else {
                                //否则就是点击了取消收藏按钮,更新本地的收藏数据
                                bean.vote_info.post_collect_count--;
                                bean.vote_info.is_collect_status = false;
                                //设置当前的收藏按钮为"收藏"状态
                                if (bean == currentBean) collectIcon.setImageResource(R.drawable.selector_tv_extend_collect);
                            }
                            // 将结果通知对应的界面
                            dataChanged = true;
                            // The post acted on is changed in place in beans, so the list returned
                            // on back press carries the change. Only the post on screen is rebound.
                            if (bean == currentBean) bindBean(bean);
                        }


                    }

                    // A verification error sends the user to the login screen.
                    public void onCollectVerify(BaseResponseBean<RequestCollectResultData> result) {
                        LoginHelper.gotoLogin(UserRecommendDetailActivity.this, "");
                    }

                    public void onCollectError(BaseResponseBean<RequestCollectResultData> result) {
                        ToastUtils.show(result.err_msg);
                    }
                });
            }
        }
    }

    /**
     * 为推广点赞
     */
    private void likePost() {
        boolean isLogin = LoginHelper.checkLoggedIn(this);   // 判断是否登录
        if (isLogin) {
            if (currentBean.vote_info.is_like_state) {
                ToastUtils.show("您已经点过赞了\uD83D\uDC4D");
            } else {
                if (currentBean.id == 0 && (currentBean.extend_db_id != 0)) {
                    ToastUtils.show("当前推广不可点赞");
                } else {
                    requestSupport(1);
                }

            }
        }
    }

    /**
     * Posts a vote of type classId for the current post and captures that bean for the response.
     * Only classId 1 changes local state: it marks the post liked and adds one to its like count.
     */
    private void requestSupport(final int classId) {
        final UserRecommendBean bean = currentBean;
        LogUtils.debug("dev", "requestOperation supportclassid");
        HttpRequester<BaseResponseBean<ExtendOperationDetailBean>> requester = new HttpRequester<>(this);
        HttpParams params = new HttpParams();
        params.put("post_id", currentBean.id, new boolean[0]);
        //当前classid = 1 表示赞
        params.put("classid", classId, new boolean[0]);
        Type responseType;
        responseType = new TypeToken<BaseResponseBean<ExtendOperationDetailBean>>() {
        }.getType();
        requester.postForType(UrlConstants.postVote, params, responseType, "dev");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<ExtendOperationDetailBean>>() {
            @Override
            public void success(BaseResponseBean<ExtendOperationDetailBean> result) {
                onLikeSuccess(result);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<ExtendOperationDetailBean> result) {
                onLikeVerify(result);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<ExtendOperationDetailBean> result) {
                onLikeError(result);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // The toast tells a missing network connection apart from a failed request on a
                // working connection.
                if (!NetworkStateUtils.isNetworkAvailable(UserRecommendDetailActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }

            @Override
            public void errorDueToNull(String otherResult) {
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            public void onLikeSuccess(BaseResponseBean<ExtendOperationDetailBean> result) {
                ExtendOperationDetailBean data = result.data;
                if (data != null) {
                    if (classId == 1) {
                        bean.vote_info.is_like_state = true;
                        bean.vote_info.post_like_count += 1;
                        if (bean == currentBean) bindBean(bean);
                        //点赞后给帖子通知界面更新
                        dataChanged = true;
                        ToastUtils.show("您已赞");
                    } else if (classId == 2) {
                    }
                }
            }

            public void onLikeVerify(BaseResponseBean<ExtendOperationDetailBean> result) {
                LoginHelper.gotoLogin(UserRecommendDetailActivity.this, "");
            }

            public void onLikeError(BaseResponseBean<ExtendOperationDetailBean> result) {
                ToastUtils.show(result.err_msg);
            }

        });
    }


    /**
     * Both save outcomes clear downloadTask, so the next download request can start.
     */
    @Override
    public void onSaveSuccess(Void aVoid) {
        downloadTask = null;
    }

    @Override
    public void onSaveFailure() {
        downloadTask = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 1) {
            ToastUtils.show("未获取权限");
        }
    }

    /**
     * Derives the post from currentIndex through pagePositions on each call, rather than reading
     * the currentBean field.
     */
    public UserRecommendBean getCurrentBean() {
        return beans.get(pagePositions.get(currentIndex));
    }


    /**
     * Builds one page per image from imageUrls and pagePositions. The page views are kept in
     * SparseArrays keyed by page index, so the Glide callbacks and the retry tap look up the view
     * stored for their index when they run.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * Number of upcoming getItemPosition calls that must answer POSITION_NONE after a data
         * change.
         */
        private int pendingRefresh = 0;

        private ItemActionListener listener;

        private ZoomImageView currentImage;

        private SparseArray<ZoomImageView> images = new SparseArray<>();

        private SparseArray<ProgressBar> progressBars = new SparseArray<>();

        private SparseArray<TextView> hintViews = new SparseArray<>();

        @Override
        public void notifyDataSetChanged() {
            // PagerAdapter's default getItemPosition keeps existing pages. Counting down from
            // getCount forces each current page to be destroyed and recreated from the rebuilt
            // maps.
            pendingRefresh = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            int position;
            if (pendingRefresh > 0) {
                position = POSITION_NONE;
                pendingRefresh--;
            } else {
                position = super.getItemPosition(object);
            }
            return position;
        }

        @Override
        public int getCount() {
            // One page per image across all posts, not one per post.
            return pagePositions.size();
        }

        private ProgressBar currentProgress;

        private TextView currentHint;

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // When the owning post has watermark_switch set to 1, an image-processing query is
            // appended to the URL. With a water_name, that name goes in Base64 with "+" and "/"
            // swapped for "-" and "_" so it fits in the URL path. Without one, a fixed query is
            // used instead.
            String imageUrl = imageUrls.get(position);
            // The watermark choice reads the post that owns this page index.
            UserRecommendBean pageBean = beans.get(pagePositions.get(position));
            if (pageBean.watermark_switch == 1) {
                if (!TextUtils.isEmpty(pageBean.water_name)) {
                    imageUrl = imageUrl + "?" + "imageslim" + "|" + "watermark" + "/" + "3/image/aHR0cHM6Ly9pLmhlbmdoYWppYW5nLmNvbS9pY29uX3NodWl5aW4ucG5n/gravity/SouthEast/text/" + Base64Util.encode(pageBean.water_name.getBytes()).replace("+", "-").replace("/", "_") + "/gravity/Center/fontsize/1200/dissolve/60/fill/IzY2NjY2Ng==";
                } else {
                    imageUrl = imageUrl + "?imageMogr2/blur/1x0/quality/75|watermark/1/image/aHR0cDovL29sM2tibnNnYy5ia3QuY2xvdWRkbi5jb20vaWNvbl9zaHVpeWluLnBuZw==/dissolve/100/gravity/SouthEast/dx/20/dy/20|imageslim";
                }
            }
            View itemView = View.inflate(UserRecommendDetailActivity.this, R.layout.brower_item, null);
            currentImage = (ZoomImageView) itemView.findViewById(R.id.iv_browser);
            // The newest page's views are also kept in the current* fields. Each view is stored
            // under its page index, replacing any earlier view for that index.
            images.put(position, currentImage);
            currentProgress = (ProgressBar) itemView.findViewById(R.id.progressbar);
            currentHint = (TextView) itemView.findViewById(R.id.see_big_pic);
            currentHint.setVisibility(View.VISIBLE);
            hintViews.put(position, currentHint);
            progressBars.put(position, currentProgress);
            progressBars.get(position).setVisibility(View.VISIBLE);
            images.get(position).setFlag(true);

            images.get(position).setOnPhotoTapListener(new ZoomImageView.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });

            // Returning false leaves the long press unconsumed after the options dialog is
            // requested.
            images.get(position).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(position);
                    }
                    return false;
                }
            });
            final String finalUrl = imageUrl;
            // Tapping the hint hides it, shows the progress bar, and loads the same final URL
            // again, including any watermark query.
            hintViews.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintViews.get(position).setVisibility(View.GONE);
                    progressBars.get(position).setVisibility(View.VISIBLE);
                    //继续加载
                    Glide.with(UserRecommendDetailActivity.this).load(finalUrl).thumbnail(0.1f).apply(new com.bumptech.glide.request.RequestOptions().centerCrop()).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {

                        @Override
                        public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                            images.get(position).setImageDrawable(resource);
                            images.get(position).setFlag(false);
                            progressBars.get(position).setVisibility(View.GONE);
                        }
                    });
                }
            });
            //加载原图
            Glide.with(UserRecommendDetailActivity.this).load(imageUrl).thumbnail(0.1f).apply(new com.bumptech.glide.request.RequestOptions().centerCrop()).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    images.get(position).setImageDrawable(resource);
                    images.get(position).setFlag(false);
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
            container.removeView((View) object);
        }

        void setListener(ItemActionListener listener) {
            this.listener = listener;
        }

    }


    /**
     * Connects the adapter's page gestures to the activity: onClick on a single tap, and
     * onItemLongClick with the page index on a long press.
     */
    interface ItemActionListener {

        void onClick();

        void onItemLongClick(int positon);

    }

    private BeanUpdateReceiver beanReceiver;

    //自定义广播
    private class BeanUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ActionKeys.backgroundIssueExtendSuccessAction.equals(action)) {  //推广
                MoreExtendListDetailData extendListData = (MoreExtendListDetailData) intent.getSerializableExtra(ExtraKeys.issueExtendBeanKey);
                Gson gson = new Gson();
                String json = gson.toJson(extendListData); //转化成json格式字符串
                Gson beanGson = new Gson();
                UserRecommendBean bean = beanGson.fromJson(json, UserRecommendBean.class);
                List<UserRecommendBean> list = beans;  //获取数据列表
                for (int i = 0; i < list.size(); i++) {
                    UserRecommendBean recommentBean = list.get(i);   // 原始的bean
                    if (recommentBean != null && recommentBean.extend_db_id == bean.extend_db_id) {  //说明是修改的item，沿用原始的时间
                        // The new bean keeps the old post's duration_date. recordedBean moves to
                        // the new object so bindBean does not report the post a second time.
                        bean.duration_date = recommentBean.duration_date;
                        list.set(i, bean);
                        if (recordedBean == recommentBean) {
                            recordedBean = bean;
                        }
                        // Rebuilds the page-to-post maps, then refreshes the pages.
                        rebuildPageMaps();
                        // The new post may have fewer images. Example: total pages drop from 6 to
                        // 4 while page 5 is shown, so currentIndex is clamped to 3.
                        if (currentIndex >= pagePositions.size()) {
                            currentIndex = pagePositions.size() - 1;
                        }
                        currentBean = list.get(pagePositions.get(currentIndex));
                        adapter.notifyDataSetChanged();
                        viewPager.setCurrentItem(currentIndex);
                        bindBean(currentBean);
                        break;
                    }
                }
            }
        }
    }

    //滚动到详情，点赞后返回界面，需要更新点赞数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is applied when the detail screen returns no data. Request code 1 is the one
        // used by the ll_go click and openComments.
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            Bundle bundle = data.getExtras();
            MoreExtendListDetailData detailData = (MoreExtendListDetailData) bundle.get("data");
            //赞成功后需要点击的帖子的需要肯定信息
            currentBean.vote_info = detailData.vote_info;
            beans.set(pagePositions.get(currentIndex), currentBean);
            //设置点赞数据
            bindBean(currentBean);
            //点赞后给帖子通知界面更新
            dataChanged = true;
        }
    }

    @Override
    public void onBackPressed() {
        // A result with code 1 is sent only after a change. It carries the whole edited list and
        // the position, which is already shifted down by one if a placeholder was dropped.
        if (dataChanged) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable) beans);
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            setResult(1, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that setupPager registered, then nulls the field so it is not
        // unregistered twice.
        if (beanReceiver != null) {
            unregisterReceiver(beanReceiver);
            beanReceiver = null;
        }
    }
}
