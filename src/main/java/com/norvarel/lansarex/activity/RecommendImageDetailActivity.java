/*
 * Shows a swipeable full-screen gallery of product images passed in through an intent bundle, with
 * a page indicator, a long-press menu to forward the current image to one contact or save it to
 * external storage, and a price link for items that have a product id. start2 packs the list,
 * start index and source type; onCreate reads them, builds the views and options dialog, then
 * wires the pager. The inner adapter keeps per-position image and progress views in maps so
 * asynchronous Glide results reach the right page, and drops them when a page is destroyed. Saving
 * runs one at a time while saveTask is set, and forwarding downloads the file on a background
 * thread and reports back through a main-thread Handler.
 */
package com.norvarel.lansarex.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.bean.FactoryProductBean;
import com.norvarel.lansarex.improve.login.LoginChecker;
import com.norvarel.lansarex.improve.navigation.FactoryNavigator;
import com.norvarel.lansarex.utils.Constants;
import com.norvarel.lansarex.utils.Md5Util;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.view.imageView.ZoomImageView;
import com.norvarel.lansarex.view.viewPager.ImageBrowserViewPager;
import com.norvarel.photopicker.imageloader.ImageLoader;
import com.norvarel.photopicker.imageloader.ImageLoaderEngine;
import com.norvarel.photopicker.util.BaseAsyncTask;
import com.norvarel.photopicker.util.ImageSaver;
import com.norvarel.photopicker.util.PermissionHelper;
import com.norvarel.photopicker.util.PermissionRequest;
import com.norvarel.photopicker.util.PhotoToast;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class RecommendImageDetailActivity extends BaseActivity implements BaseAsyncTask.SaveCallback<Void>, PermissionHelper.PermissionCallback {
    private ImageBrowserViewPager viewPager;
    private TextView indicatorView;
    private List<FactoryProductBean> productList;
    private int currentPosition;
    /**
     * Index of the selected page, updated only by onPageSelected; both dialog actions read the
     * image URL at this index rather than the position passed to the long-press listener.
     */
    private int currentIndex = 0;
    /**
     * X positions of the last press and lift on the pager, compared on lift to tell a tap from a
     * swipe.
     */
    private float touchDownX, touchUpX;
    private AlertDialog optionsDialog;
    /**
     * Set by the download menu item just before saveImage runs; saveImage reads it, possibly after
     * a permission prompt.
     */
    private String downloadImageUrl = "";
    /**
     * Non-null while a download and save are in flight, which blocks further saves; cleared by
     * onSuccess, onCancel or a failed download.
     */
    private ImageSaver saveTask;
    public int sourceType = 0; //来源
    //selector request code
    private int contactRequestCode = 1001;
    /**
     * Captured when the contact picker is opened and read later by the forwarding thread started
     * from onActivityResult.
     */
    private String forwardImageUrl;

    /**
     * The list is cast to Serializable, so it must be a serializable implementation such as
     * ArrayList, and context must be an Activity for the transition cast; the source type is
     * always the recommend constant.
     */
    public static void start2(Context context, int index, List<FactoryProductBean> list) {
        Intent intent = new Intent(context, RecommendImageDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("datas", (Serializable) list);
        bundle.putInt("image_index", index);
        bundle.putInt(Constants.KEY_SOURCE_TYPE, Constants.SOURCE_TYPE_RECOMMEND);
        intent.putExtra("value", bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_recommend_image_detail);
        // Intent arguments are read first, then a saved position overrides the intent index;
        // setupViewPager must come last because it needs productList, currentPosition, the pager
        // and the options dialog.
        readArguments();
        initViews();
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("STATE_POSITION");
        }
        setupViewPager();
    }

    private void setupViewPager() {
        // 设置最外层页面
        ImagePagerAdapter adapter = new ImagePagerAdapter(productList);
        viewPager.setAdapter(adapter);
        String indicatorValue = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
        indicatorView.setText(indicatorValue);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // Page positions are zero-based, so selecting position 2 of 5 formats the
                // indicator with 3 and 5.
                String indicatorV = getString(R.string.viewpager_indicator, position + 1, viewPager.getAdapter().getCount());
                indicatorView.setText(indicatorV);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        viewPager.setCurrentItem(currentPosition);
        // Returning false leaves the event to the pager so swipes still work; a lift whose
        // horizontal distance from the press is under the 4dp threshold closes the screen. For
        // example, with a 12 px threshold, a lift 5 px from the press finishes, while 40 px is
        // treated as a swipe.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpX = event.getX();
                        float diffX = Math.abs(touchDownX - touchUpX);
                        float dp = ScreenUtils.dp2px(RecommendImageDetailActivity.this, 4.0f);
                        if (diffX < dp) {//由于误触导致的水平滑动力度小于4dp
                            finish();
                        }
                        break;
                }
                return false;
            }
        });
        // Long presses on any page open the same dialog; the position and URL passed here are
        // ignored in favour of currentIndex.
        adapter.setItemClickListener(new ImageBrowserActivity.ItemClickListener() {
            @Override
            public void onClick(int position, String imageUrl) {
                optionsDialog.show();
            }
        });
    }

    private void initViews() {
        indicatorView = (TextView) findViewById(R.id.indicator);
        viewPager = (ImageBrowserViewPager) findViewById(R.id.pager);
        // Built once and reused; item 0 forwards the current image to a contact, item 1 saves it.
        optionsDialog = new AlertDialog.Builder(this, R.style.App_Theme_Dialog_Alert).setItems(new String[]{"发送给好友", "下载图片"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // When the login check fails nothing else happens here.
                    if (LoginChecker.checkLogin(RecommendImageDetailActivity.this)) {
                        //联系人选择
                        forwardImageUrl = productList.get(currentIndex).image_url;
                        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                        option.title = "选择转发的人";
                        option.type = ContactSelectActivity.ContactSelectType.BUDDY;
                        option.multi = false;
                        option.maxSelectNum = 1;
                        // Single selection of one buddy; the picker's result comes back to
                        // onActivityResult under contactRequestCode.
                        NimUIKit.startContactSelect(RecommendImageDetailActivity.this, option, contactRequestCode);
                    }
                } else if (which == 1) {
                    // Saves the plain image_url, not the processed URL the pager displays.
                    downloadImageUrl = productList.get(currentIndex).image_url;
                    saveImage();
                }
            }
        }).create();
    }

    private void readArguments() {
        Intent intent = getIntent();
        // The "value" bundle must be present; without it getBundleExtra returns null and the
        // getInt call throws.
        Bundle argumets = intent.getBundleExtra("value");
        currentPosition = argumets.getInt("image_index", 0);
        productList = (List<FactoryProductBean>) argumets.getSerializable("datas");
        sourceType = argumets.getInt(Constants.KEY_SOURCE_TYPE, 0);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key onCreate reads back, so recreation reopens the same page.
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
    }

    /**
     * Builds one page per product, each with a zoomable image, a progress bar and an optional
     * price link.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        public List<FactoryProductBean> productList;
        /**
         * Keyed by position and holding only pages currently instantiated, so a load callback can
         * tell whether its page still exists.
         */
        Map<Integer, ZoomImageView> imageViews;
        Map<Integer, ProgressBar> progressBars;
        private ImageBrowserActivity.ItemClickListener itemClickListener;
        /**
         * These three fields are overwritten on every instantiateItem, so they refer to the most
         * recently created page, not necessarily the visible one; listeners use the maps or the
         * captured position instead.
         */
        private ZoomImageView currentImageView;
        private TextView priceView;
        private View currentPageView;

        public ImagePagerAdapter(List<FactoryProductBean> productList) {
            this.productList = productList;
            imageViews = new HashMap<>();
            progressBars = new HashMap<>();
        }

        @Override
        public int getCount() {
            return productList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Inflated without a parent; it is attached to the container at the end of this
            // method.
            currentPageView = View.inflate(RecommendImageDetailActivity.this, R.layout.item_recommend_image_detail, null);
            final ProgressBar progressBar = (ProgressBar) currentPageView.findViewById(R.id.progressbar);
            progressBar.setVisibility(View.VISIBLE);
            currentImageView = (ZoomImageView) currentPageView.findViewById(R.id.iv_browser);
            priceView = (TextView) currentPageView.findViewById(R.id.tv_price);

            imageViews.put(position, currentImageView);
            progressBars.put(position, progressBar);

            //添加水印
            String croppedUrl = productList.get(position).image_url
                    + "?imageMogr2/blur/1x0/quality/75|watermark/1/image/aHR0cDovL29sM2tibnNnYy5ia3QuY2xvdWRkbi5jb20vaWNvbl9zaHVpeWluLnBuZw==/dissolve/100/gravity/SouthEast/dx/20/dy/20|imageslim";
            // Loads the item URL with a fixed processing query appended, first showing a thumbnail
            // at a tenth of the size, and hides the progress bar once the full image arrives.
            Glide.with(RecommendImageDetailActivity.this).load(croppedUrl).thumbnail(0.1f).centerCrop().into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(final GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    // If the page was destroyed before loading finished, destroyItem has removed
                    // its entry and the result is dropped.
                    if (imageViews.get(position) == null) {
                        return;
                    }
                    imageViews.get(position).setImageDrawable(resource);
                    imageViews.get(position).setFlag(false);
                    progressBars.get(position).setVisibility(View.GONE);
                }
            });
            // Returning false leaves the long press unconsumed after notifying the listener.
            imageViews.get(position).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(position, productList.get(position).image_url);
                    }
                    return false;
                }
            });
            imageViews.get(position).setOnPhotoTapListener(new ZoomImageView.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    // A single tap on the photo closes the screen with its exit animation.
                    BaseActivity.finishWithAnimation(RecommendImageDetailActivity.this);
                }
            });
            //价格展示
            if (productList.get(position).product_id > 0) {
                // Shown only for items with a positive product_id, as the amount followed by a
                // view-details label; otherwise hidden.
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(productList.get(position).amount + " | 查看详情");
                //点击跳转
                priceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LoginChecker.checkLogin(RecommendImageDetailActivity.this)) {
                            // Opens the item's factory page only after the login check passes.
                            FactoryNavigator.openFactoryPage(RecommendImageDetailActivity.this, productList.get(position).factory_url);
                        }
                    }
                });
            } else {
                priceView.setVisibility(View.GONE);
            }

            container.addView(currentPageView);
            // The page view itself is the key object, matching the identity test in
            // isViewFromObject.
            return currentPageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed together with the map entries for the position.
            container.removeView((View) object);
            imageViews.remove(position);
            progressBars.remove(position);
        }

        public void setItemClickListener(ImageBrowserActivity.ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper dispatches the outcome back to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 1, the one saveImage uses, shows the denial toast.
        if (requestCode == 1) {
            ToastUtils.showToast("未获取权限");
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @PermissionRequest(requestCode = 1)
    private void saveImage() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.hasPermissions(this, perms)) {
            // Target folder is LansaRex/mine/download under external storage; the result of mkdirs
            // is not checked.
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "download" + File.separator);
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // A save already in progress makes this call do nothing.
            if (saveTask == null) {
                saveBitmap(dir, downloadImageUrl);
            }
        } else {
            // Asks for storage access under request code 1 with an explanatory message.
            PermissionHelper.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n", 1, perms);
        }
    }

    /**
     * 保存图片到指定路径
     *
     * @param storageDir 保存到的文件夹
     */
    private synchronized void saveBitmap(File storageDir, String url) {
        // Checked again inside the synchronized method so two calls cannot both start a task.
        if (saveTask == null) {
            // The file name is the MD5 of the URL plus .png, so the same URL always maps to the
            // same file and an existing file skips the download with the success message naming
            // the folder.
            File file = new File(storageDir, Md5Util.md5(url) + ".png");
            if (file.exists()) { // 图片已经下载过，不再下载
                PhotoToast.showMessage(this, getString(R.string.bga_pp_save_img_success_folder, storageDir.getAbsolutePath()));
            } else {
                // This activity is both the context and the callback, so onSuccess or onCancel
                // clears saveTask when saving ends.
                saveTask = new ImageSaver(this, this, file);
                ImageLoader.downloadImage(this, url, new ImageLoaderEngine.ImageLoadCallback() {
                    @Override
                    public void onLoadSuccess(String localPath, Bitmap bitmap) {
                        saveTask.save(bitmap);
                    }

                    @Override
                    public void onLoadFailed(String localPath) {
                        // Cleared on failure so a later attempt can start a new download.
                        saveTask = null;
                        PhotoToast.showMessageRes(RecommendImageDetailActivity.this, R.string.bga_pp_save_img_failure);
                    }
                });
            }
        }
    }


    @Override
    public void onSuccess(Void aVoid) {
        saveTask = null;
    }

    @Override
    public void onCancel() {
        saveTask = null;
    }

    /**
     * Message 1 reports a sent forward and 2 a failed one; both are posted from the forwarding
     * thread so the toasts run on the thread this handler was created on.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtils.showToast("发送成功");
                    break;
                case 2:
                    ToastUtils.showToast("发送失败");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == contactRequestCode) {//转发联系人选择结果
            // With no result data there is nothing to forward.
            if (data == null) {
                return;
            }
            // Only the first selected account is used, matching the picker's single-selection
            // option.
            final ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
            if (selected != null && !selected.isEmpty()) {
                //发送或转发消息
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            //下载图片文件
                            File file = Glide.with(RecommendImageDetailActivity.this).load(forwardImageUrl).downloadOnly(500, 500).get();

                            Log.i("debug", "path:" + file.getAbsolutePath());
                            // Builds a one-to-one image message to the selected account with an
                            // empty display name.
                            IMMessage forwardMessage = MessageBuilder.createImageMessage(
                                    selected.get(0), SessionTypeEnum.P2P, file, "");
                            // Success is posted as soon as the message is handed to the send
                            // service, without waiting for delivery.
                            NIMClient.getService(MsgService.class).sendMessage(forwardMessage, false);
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
        // Called for every request code, including the contact picker's.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
