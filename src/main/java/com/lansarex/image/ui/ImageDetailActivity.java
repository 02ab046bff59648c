/*
 * Full-screen swipeable image viewer, launched with a list of ImageDetailBean entries packed in
 * the intent's value Bundle. readIntentArgs fills imageList and the start position, then
 * ImagePagerAdapter builds one zoomable page per entry, loading it with Glide and optionally
 * showing a price link. Swipes update currentIndex and the 1-based indicator; a short tap closes
 * the screen, and a long press opens a dialog to share or download the current image. Sharing
 * downloads the file on a worker thread and passes it to messageHandler on the main thread;
 * downloading checks storage permission and allows one ImageSaveTask at a time.
 */
package com.lansarex.image.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.norvarel.photopicker.imageloader.ImageLoadCallbacks;
import com.norvarel.photopicker.imageloader.BitmapLoader;
import com.norvarel.photopicker.util.ImageSaveTask;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.norvarel.photopicker.util.PhotoPickerHelper;
import com.norvarel.photopicker.util.PhotoToastUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.FileNameUtils;
import com.norvarel.lansarex.utils.Base64Util;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.lansarex.common.record.OptionRecord;
import com.lansarex.common.record.RecordHelper;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.lansarex.image.ImageLoader2;
import com.lansarex.image.R;
import com.lansarex.image.bean.ImageDetailBean;
import com.norvarel.lansarex.ui.custom.viewPager.ImageBrowserViewPager;
import com.norvarel.lansarex.ui.custom.imageView.ZoomImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Acts as ImageSaveTask's SaveCallback and as the PermissionCallback, so save completion and
 * permission results come back to this activity.
 */
public class ImageDetailActivity extends BaseActivity implements PhotoPickerHelper.SaveCallback<Void> , PermissionUtils.PermissionCallback{
    private ImageBrowserViewPager viewPager;
    private TextView indicatorView;

    private AlertDialog optionsDialog;
    /**
     * Non-null while a save is loading or writing; saveImage and downloadImage start no new save
     * until a load failure or a save callback sets it back to null.
     */
    private ImageSaveTask saveTask;

    /**
     * Index of the page on screen, kept by onPageSelected; the dialog reads it to pick which entry
     * to share or download.
     */
    private int currentIndex=0;
    /**
     * Set from the current entry just before downloadImage runs, which reads it when permission is
     * already held.
     */
    private String downloadUrl="";
    private List<ImageDetailBean> imageList;  //网络地址列表
    /**
     * Press coordinates from ACTION_DOWN, compared on ACTION_UP to tell a tap from a swipe.
     */
    private float downX;
    private float downY;
    private float upX;
    /**
     * URL captured when share is chosen; both the share thread and onActivityResult download this
     * URL, so it outlives the dialog tap.
     */
    private String currentUrl;
    /**
     * Read from the optional isFinish extra, which no start method here puts; when true, a tap on
     * the price link also closes the viewer.
     */
    private boolean finishAfterTap = false;  //点击后关闭页面


    /**
     * @param context
     * @param index          开始选择的index
     * @param records        图片集合
     */
    public static void startWithBeans(Context context, int index, List<ImageDetailBean> records) {
        // Puts the list under datas and the start index under image_index inside a value extra,
        // the layout readIntentArgs expects. records must be Serializable, for example an
        // ArrayList, and context must be an Activity, because it is cast for the slide transition.
        Intent intent = new Intent(context, ImageDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("datas", (Serializable) records);
        bundle.putInt("image_index", index);
        intent.putExtra("value", bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void startWithExtra(Context context, int index, List<String> urlList, int type, String extra) {
        // Blank URLs are dropped, so the built list can be shorter than urlList, while index is
        // passed on unchanged; for example, URLs a, empty, c give two beans.
        List<ImageDetailBean> data = new ArrayList<>();
        for (int position = 0; position < urlList.size(); position++) {
            String url = urlList.get(position);
            if (!TextUtils.isEmpty(url)) {
                ImageDetailBean bean = new ImageDetailBean();
                bean.url = url;
                // Only type 1 copies extra into each bean; any other type leaves extra null.
                if (type == 1) {
                    bean.extra = extra;
                }
                data.add(bean);
            }
        }
        startWithBeans(context, index, data);
    }

    /**
     * @param context
     * @param index   开始预览的索引
     * @param photos  图片链接集合
     */
    public static void startWithUrls(Context context, int index, List<String> photos) {
        Intent intent = new Intent(context, ImageDetailActivity.class);
        List<ImageDetailBean> records = new ArrayList<>();
        // A null or empty photos list yields an empty list; unlike startWithExtra, empty strings
        // are kept as entries.
        if (photos != null && photos.size() > 0) {
            for (int i = 0; i < photos.size(); i++) {
                ImageDetailBean record = new ImageDetailBean();
                record.url = photos.get(i);
                records.add(record);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("datas", (Serializable) records);
        bundle.putInt("image_index", index);
        intent.putExtra("value", bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();
        setContentView(R.layout.module_activity_image_detail);
        // Order matters: readIntentArgs supplies imageList and currentPosition, setupDialog also
        // looks up the pager and indicator views, and setupViewPager needs both.
        readIntentArgs();
        setupDialog();
        setupViewPager();
        // After recreation, the saved pager position replaces the intent's image_index.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(STATE_POSITION);
            viewPager.setCurrentItem(currentPosition);
        }
    }

    private void setupViewPager() {

        final ImagePagerAdapter adapter = new ImagePagerAdapter(imageList);
        viewPager.setAdapter(adapter);

        // Starts at 1 of count; a non-zero start is corrected when setCurrentItem below fires
        // onPageSelected.
        String indicatorText = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
        indicatorView.setText(indicatorText);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex=position;
                // The indicator is 1-based: position 2 of 5 pages formats with arguments 3 and 5.
                String indicatorText = getString(R.string.viewpager_indicator, position + 1, viewPager.getAdapter().getCount());
                indicatorView.setText(indicatorText);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called after the listener is registered, so a jump to a non-zero start also updates
        // currentIndex and the indicator.
        viewPager.setCurrentItem(currentPosition);
        viewPager.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        // Travel on both axes is measured. A short release within 4dp of the
                        // press counts as a tap and closes the screen.
                        float move = Math.max(Math.abs(downX - upX), Math.abs(downY - event.getY()));
                        // A release at or past the system long-press timeout is not a tap, so the
                        // long press that opens the dialog does not also close the screen.
                        boolean longPress = event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout();
                        // Example: a press at (100, 200) and a release at (103, 201) give a move
                        // of 3 px; at density 2 the limit is 8 px, so the screen closes.
                        if (!longPress && move < ScreenUtils.dp2px(ImageDetailActivity.this, 4.0F)) {
                            ImageDetailActivity.this.finish();
                        }
                        break;
                }
                // Leaving the event unconsumed lets the pager and its pages still handle swipes,
                // zoom and long presses.
                return false;
            }
        });

        // A long press on a page shows the share/download dialog; the position and url passed in
        // are ignored, because the dialog acts on currentIndex.
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(int position, String url) {
                optionsDialog.show();
            }
        });
    }

    private void setupDialog() {
        // Also looks up the indicator and pager, so it must run before setupViewPager.
        indicatorView = (TextView) findViewById(R.id.indicator);
        viewPager = (ImageBrowserViewPager) findViewById(R.id.imageBrowserViewPager);
        optionsDialog = new AlertDialog.Builder(this, R.style.App_Theme_Dialog_Alert)
                .setItems(new String[]{"发送给好友", "下载图片"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 shares and item 1 downloads; both act on the entry at
                        // currentIndex.
                        if (which == 0) {//发送给好友
                            // When the user is not logged in, choosing share does nothing.
                            if (ImageLoader2.getInstance().getShareCallback().isLoggedIn()){
                                currentUrl =imageList.get(currentIndex).url;
                                // Glide's blocking get() must run off the main thread, so the
                                // download happens here and the result is posted to
                                // messageHandler: what 1 carries the file and what 2 reports
                                // failure.
                                new Thread(){
                                    @Override
                                    public void run() {
                                        super.run();
                                        File file=null;
                                        try {
                                            file =  Glide.with(ImageDetailActivity.this).load(currentUrl).downloadOnly(500, 500).get();
                                            Message message=new Message();
                                            message.obj=file;
                                            message.what=1;
                                            messageHandler.sendMessage(message);
                                        } catch ( InterruptedException |ExecutionException e) {
                                            e.printStackTrace();
                                            messageHandler.sendEmptyMessage(2);
                                        }
                                    }
                                }.start();

                            }
                        } else if (which == 1) {//下载
                            // downloadUrl is set first because downloadImage takes no argument and
                            // reads the field.
                            downloadUrl=imageList.get(currentIndex).url;
                            downloadImage();
                        }
                    }
                }).create();
    }

    /**
     * 读取Intent参数
     */
    private void readIntentArgs() {
        Intent intent = getIntent();
        // Assumes the value Bundle from a start method; without it, bundle is null and the reads
        // below throw.
        Bundle bundle = intent.getBundleExtra("value");
        currentPosition = bundle.getInt("image_index", 0);
        imageList = (List<ImageDetailBean>) bundle.getSerializable("datas");
        // isFinish and record are optional extras that the start methods here never put; absent
        // keys give false and null.
        finishAfterTap = bundle.getBoolean("isFinish", false);
        OptionRecord record = (OptionRecord) bundle.getSerializable("record");
        if (record != null) {
            // A supplied OptionRecord is passed to RecordHelper.report on each onCreate.
            RecordHelper.report(record);
        }
    }

    @PermissionRequest(1)
    private void downloadImage() {
        // Write permission is checked on every download; if it is missing, it is requested with
        // code 1, which matches the annotation and onPermissionsDenied.
        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionUtils.hasPermissions(this, perms)) {
            // Folder is LansaRex/mine/download under external storage. The mkdirs result is not
            // checked.
            File downloadDir = new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator +"mine"+File.separator+"download" + File.separator);
            if (!downloadDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                downloadDir.mkdirs();
            }
            // A save already in progress turns this tap into a no-op, with no message.
            if (saveTask == null) {
                saveImage(downloadDir, downloadUrl);}
        } else {
            PermissionUtils.requestPermissions(ImageDetailActivity.this, "图片选择需要以下权限:\n\n" + "①.访问您设备的存储空间\n", 1, perms);
        }

    }


    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    /**
     * Bundle key shared by onSaveInstanceState and onCreate.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Start page: image_index from the intent, replaced by the saved value after recreation.
     */
    private int currentPosition;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Besides the superclass state, the pager position is stored, and onCreate restores it
        // under the same key.
        outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to PermissionUtils with this activity passed as the PermissionCallback.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, ImageDetailActivity.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Code 1 is the storage request from downloadImage; denials with any other code are
        // ignored.
        if (requestCode == 1) {
            ToastUtils.show("未获取权限");
        }
    }

    /**
     * 保存图片到本地
     *
     * @param downloadUrl 图片路径
     */
    private synchronized void saveImage(File downloadFile, String downloadUrl) {
        // Checked again under the method's lock, so at most one ImageSaveTask exists at a time.
        if (saveTask == null) {
            // The name comes from the URL through FileNameUtils plus .png, so the same URL always
            // maps to the same file; an existing file skips loading and only shows a success toast
            // with the folder path.
            final File downloadPath = new File(downloadFile, FileNameUtils.toFileName(downloadUrl) + ".png");
            if (downloadPath.exists()) {
                PhotoToastUtils.showSuccess(this, getString(com.norvarel.photopicker.R.string.bga_pp_save_img_success_folder, downloadFile.getAbsolutePath()));
            } else {
                // saveTask is set before the bitmap loads, so taps during the load are already
                // blocked; it is cleared on load failure here or by onSaveSuccess or
                // onSaveFailure.
                saveTask = new ImageSaveTask(this, this, downloadPath);
                BitmapLoader.load(this, downloadUrl, new ImageLoadCallbacks.ImageLoadListener() {
                    @Override
                    public void onLoadSuccess(String imgUrl, Bitmap bitmap) {
                        saveTask.saveBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(String errorMsg) {
                        saveTask = null;
                        PhotoToastUtils.showFailure(ImageDetailActivity.this, com.norvarel.photopicker.R.string.bga_pp_save_img_failure);
                    }
                });
            }
        }
    }

    @Override
    public void onSaveSuccess(Void aVoid) {
        // Clearing saveTask lets the next download start.
        saveTask = null;
    }

    @Override
    public void onSaveFailure() {
        saveTask = null;
    }

    /**
     * Builds one inflated page per ImageDetailBean, and each page view serves as its own key.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        List<ImageDetailBean> details;
        /**
         * Views are stored per page position, so the async Glide callback and the listeners reach
         * their own page; a rebuilt page replaces its entry.
         */
        Map<Integer, ZoomImageView> imageViews;
        Map<Integer, ProgressBar> progressBars;

        /**
         * These three fields are overwritten on every instantiateItem and hold only the page being
         * built, which is why later callbacks look up views by position.
         */
        private View currentView;
        private ZoomImageView currentImageView;
        private TextView priceView;
        /**
         * Set once from setupViewPager and receives long presses from every page.
         */
        private ItemClickListener listener;


        ImagePagerAdapter(List<ImageDetailBean> details) {
            this.details = details;
            imageViews = new HashMap<>();
            progressBars = new HashMap<>();
        }

        @Override
        public int getCount() {
            return details.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so comparing identity is
            // enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            currentView = View.inflate(ImageDetailActivity.this, R.layout.module_item_recommend_image_detail, null);
            final ProgressBar progressBar = (ProgressBar) currentView.findViewById(R.id.progressbar);
            // The spinner stays visible until onResourceReady hides it.
            progressBar.setVisibility(View.VISIBLE);
            currentImageView = (ZoomImageView) currentView.findViewById(R.id.iv_browser);
            priceView = (TextView) currentView.findViewById(R.id.tv_price);
            imageViews.put(position, currentImageView);
            progressBars.put(position, progressBar);

            String url = details.get(position).url;
            if (details.get(position).url != null && details.get(position).url.startsWith("http")) {
                ImageDetailBean detail = details.get(position);
                if (!TextUtils.isEmpty(detail.extra)) {
                    String extra = Base64Util.encode(detail.extra.getBytes()).replace("+", "-").replace("/", "_");
                }
            }
            Log.i("opp", "url :" + url);
            // thumbnail(0.1f) first delivers a copy at a tenth of the size, so onResourceReady can
            // run twice, first for the thumbnail and then for the full image; both are
            // center-cropped.
            Glide.with(ImageDetailActivity.this).load(url).thumbnail(0.1f).apply(new com.bumptech.glide.request.RequestOptions().centerCrop()).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(Drawable drawable, Transition<? super Drawable> adExposureDrawable) {
                    // Exceptions while applying the drawable are caught and logged instead of
                    // propagating out of the Glide callback.
                    try {
                        imageViews.get(position).setImageDrawable(drawable);
                        imageViews.get(position).setFlag(false);
                        progressBars.get(position).setVisibility(View.GONE);
                    } catch (Exception e) {
                        LogUtils.debug("demo", "溢出啦");
                        e.printStackTrace();
                    }
                }

            });

            // A long press forwards the page to listener; returning false reports the long click
            // as not consumed.
            imageViews.get(position).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                      if (listener!=null){
                          listener.onClick(position,details.get(position).url);
                      }
                    return false;
                }
            });

            imageViews.get(position).setOnPhotoTapListener(new ZoomImageView.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // A single tap on the photo closes the viewer with the slide transition.
                    BaseActivity.finishActivityWithSlide(ImageDetailActivity.this);
                }
            });

            // The price row appears only for entries with showPrice; when the user is logged in,
            // tapping it shares linkUrl and closes the screen if finishAfterTap is set.
            if (details.get(position).showPrice) {
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(details.get(position).priceText + " | 查看详情");
                priceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ImageLoader2.getInstance().getShareCallback().isLoggedIn()) {
                            ImageLoader2.getInstance().getShareCallback().shareUrl(details.get(position).linkUrl);
                            if (finishAfterTap) {
                                ImageDetailActivity.this.finish();
                            }
                        }
                    }
                });
            } else {
                priceView.setVisibility(View.GONE);
            }

            // The view is added to the container before it is returned; destroyItem removes that
            // same view.
            container.addView(currentView);
            return currentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        void setItemClickListener(ItemClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Lets the adapter report a long press to the activity.
     */
    interface ItemClickListener {
        void onClick(int position, String url);
    }

    /**
     * Created with the activity on the main thread, so its messages run there; both share threads
     * post here: what 1 shares the file and what 2 shows a failure toast.
     */
    private Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    //发送给好友
                    File file=(File) msg.obj;
                    ImageLoader2.getInstance().getShareCallback().shareFile(file);
                    break;
                case 2:
                    ToastUtils.show("发送失败");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1001 with a non-empty RESULT_DATA list repeats the share download of currentUrl;
        // the list's values are not read.
        if (requestCode==1001){
           if (data==null){
               return;
           }
           else {
               ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("RESULT_DATA");
               if (stringArrayListExtra!=null&&!stringArrayListExtra.isEmpty()){
                   //发送给好友
                   new Thread(){
                       @Override
                       public void run() {
                           super.run();
                           File file=null;
                           try {
                               file =  Glide.with(ImageDetailActivity.this).load(currentUrl).downloadOnly(500, 500).get();
                               // obtainMessage takes a pooled Message, carrying the same what 1
                               // and file as the dialog's share path.
                               messageHandler.obtainMessage(1, file).sendToTarget();
                           } catch ( InterruptedException |ExecutionException e) {
                               e.printStackTrace();
                               messageHandler.sendEmptyMessage(2);
                           }
                       }
                   }.start();

               }
           }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
