/*
 * Shows a list of product images full screen as swipeable, zoomable pages with a position
 * indicator, and closes the viewer on a tap. The static launchers turn URL lists, or an object
 * passed from a page, into FactoryProductBean lists and pack them into a "value" bundle, which
 * readIntentExtras unpacks before the pager is built. A long press opens a two-item dialog. The
 * first item downloads the current image on a worker thread and passes the file through
 * messageHandler to a contact picker; the second checks storage permission and saves the image to
 * a fixed download folder. saveTask is the shared guard that lets only one save run at a time, and
 * the load and save callbacks clear it when they finish.
 */
package com.norvarel.lansarex.ui.activity.recommend;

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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.BehaviourHelper;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.net.bean.FactoryProductBean;
import com.norvarel.lansarex.net.bean.H5FactoryImageShow;
import com.norvarel.lansarex.net.bean.OptionRecord;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.ImageBrowserActivity;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.custom.imageView.ZoomImageView;
import com.norvarel.lansarex.ui.custom.viewPager.ImageBrowserViewPager;
import com.norvarel.lansarex.utils.Base64Util;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.FileNameUtils;
import com.norvarel.photopicker.imageloader.BitmapLoader;
import com.norvarel.photopicker.imageloader.ImageLoadCallbacks;
import com.norvarel.photopicker.util.PhotoPickerHelper;
import com.norvarel.photopicker.util.PhotoToastUtils;
import com.norvarel.photopicker.util.ImageSaveTask;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.norvarel.photopicker.permission.PermissionRequest;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class RecommendImageDetailActivity extends BaseActivity implements PhotoPickerHelper.SaveCallback<Void>, PermissionUtils.PermissionCallback {

    private ImageBrowserViewPager viewPager;
    /**
     * currentIndex is the page to open on, taken from the intent or from restored state;
     * currentPage follows the selected page through onPageSelected and decides which entry the
     * dialog actions use.
     */
    private int currentIndex, currentPage = 0;

    private List<FactoryProductBean> products;
    private TextView indicatorView;
    private AlertDialog actionDialog;
    /**
     * Set from the current page just before saveImageToStorage runs, so a save that runs inside
     * that call uses the URL of the page shown when the dialog item was tapped.
     */
    private String downloadUrl = "";
    /**
     * Non-null while a save is loading or writing; saveImageFile starts nothing new until
     * onSaveSuccess, onSaveFailure or a load failure sets it back to null.
     */
    private ImageSaveTask saveTask;
    private FrameLayout contentLayout; //内容部分;
    /**
     * Image URL picked for sending; the dialog thread and the onActivityResult thread both
     * download this same value.
     */
    private String pendingImageUrl;
    private String waterName;
    private float downX, upX;

    /**
     * Read from the ExtraKeys.networkImage extra; every launcher here writes
     * ExtraKeys.requestCodeAlt into it, and it falls back to 0 when missing.
     */
    public int sourceType = 0;

    /**
     * onActivityResult acts only on results that carry this request code.
     */
    private int pickRequestCode = 1001;
    /**
     * When true, opening the product detail page also closes this viewer; only startFromShow sets
     * it.
     */
    private boolean finishOnJump = false;

    /**
     * Wraps each non-empty URL in a bean with product_id 0, so its page shows no price label. The
     * watermark name is attached only when marked is 1; for example, marked 0 leaves water_name
     * null and the page loads the plain width-scaled URL.
     */
    public static void startWithWatermarkFlag(Context context, int index, List<String> datas, int marked, String waterName) {
        List<FactoryProductBean> products = new ArrayList<>();
        FactoryProductBean product;
        for (int i = 0; i < datas.size(); i++) {
            String url = datas.get(i);
            if (!TextUtils.isEmpty(url)) {
                product = new FactoryProductBean();
                product.product_id = 0;
                product.image_url = url;
                if (marked == 1) {
                    product.water_name = waterName;
                }
                products.add(product);
            }
        }
        launchActivity(context, index, products);
    }

    /**
     * Writes water_name into the caller's own bean objects in place: the name when marked is 1,
     * otherwise an empty string, which the adapter treats the same as no watermark.
     */
    public static void startWithWatermark(Context context, int index, List<FactoryProductBean> products, int marked, String waterName) {
        if (marked == 1) {
            for (int i = 0; i < products.size(); i++) {
                products.get(i).water_name = waterName;
            }
        } else {
            for (int i = 0; i < products.size(); i++) {
                products.get(i).water_name = "";
            }
        }
        launchActivity(context, index, products);
    }

    /**
     * Like startWithWatermarkFlag, but the name is attached to every entry; a null or empty
     * waterName still gives unwatermarked pages because the adapter tests it with
     * TextUtils.isEmpty.
     */
    public static void startWithWaterName(Context context, int index, List<String> datas, String waterName) {
        List<FactoryProductBean> products = new ArrayList<>();
        FactoryProductBean product;
        for (int i = 0; i < datas.size(); i++) {
            String url = datas.get(i);
            if (!TextUtils.isEmpty(url)) {
                product = new FactoryProductBean();
                product.product_id = 0;
                product.image_url = url;
                product.water_name = waterName;
                products.add(product);
            }
        }
        launchActivity(context, index, products);
    }

    /**
     * Plain URL list with no watermark and no product link; null and empty URLs are dropped before
     * the list is passed on.
     */
    public static void startWithUrls(Context context, int index, List<String> datas) {
        List<FactoryProductBean> products = new ArrayList<>();
        FactoryProductBean product;
        for (int i = 0; i < datas.size(); i++) {
            String url = datas.get(i);
            if (!TextUtils.isEmpty(url)) {
                product = new FactoryProductBean();
                product.product_id = 0;
                product.image_url = url;
                products.add(product);
            }
        }
        launchActivity(context, index, products);
    }

    /**
     * Common start path. The list must be Serializable (the ArrayList built by the other launchers
     * is), and context must be an Activity because it is cast to apply the zoom-in transition. The
     * keys written here are the ones readIntentExtras reads back.
     */
    public static void launchActivity(Context context, int index, List<FactoryProductBean> products) {
        Intent intent = new Intent(context, RecommendImageDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("datas", (Serializable) products);
        bundle.putInt("image_index", index);
        bundle.putInt(ExtraKeys.networkImage, ExtraKeys.requestCodeAlt);
        intent.putExtra("value", bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.zoom_enter, 0);
    }

    /**
     * Builds one bean per image, each carrying the same price, product id and product URL with
     * spaces removed, plus the watermark name only when watermark_switch is 1. show.index is
     * 1-based: index 3 opens the page at position 2 and records image 3 as viewed, while index 0
     * or below shows a toast and starts nothing.
     */
    public static void startFromShow(Context context, H5FactoryImageShow show) {
        List<String> datas = show.imagelist;
        List<FactoryProductBean> products = new ArrayList<>();
        FactoryProductBean product;
        for (int i = 0; i < datas.size(); i++) {
            product = new FactoryProductBean();
            product.amount = show.amount;
            product.product_id = show.productid;
            product.image_url = datas.get(i);
            product.factory_url = show.product_url.replace(" ", "");
            if (show.watermark_switch == 1) {
                product.water_name = show.water_name;
            }
            products.add(product);
        }
        if (show.index - 1 < 0) {
            ToastUtils.show("当前产品不支持跳转");
        } else {
            Intent intent = new Intent(context, RecommendImageDetailActivity.class);
            Bundle bundle = new Bundle();
            try {
                // The record is optional: if building it throws, including when show.index is past
                // the end of the list, the viewer still opens and readIntentExtras skips the
                // report.
                bundle.putSerializable("record", OptionRecord.createProductRecord(show.productid, datas.get(show.index - 1), show.product_url));
            } catch (Exception e) {
                e.printStackTrace();
            }
            bundle.putSerializable("datas", (Serializable) products);
            bundle.putInt("image_index", show.index - 1);
            bundle.putBoolean("isFinish", true);
            bundle.putInt(ExtraKeys.networkImage, ExtraKeys.requestCodeAlt);
            intent.putExtra("value", bundle);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();
        setContentView(R.layout.activity_image_detail);
        readIntentExtras();
        initViews();
        // A position saved by onSaveInstanceState overrides the intent index, so recreating the
        // activity keeps the page that was on screen.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("STATE_POSITION");
        }
        // This needs products and currentIndex from readIntentExtras and the views and dialog from
        // initViews, so it must run after both.
        initViewPager();
    }

    /**
     * Creates the adapter over products, keeps the indicator text in step with page changes, moves
     * to the start page, and sends long presses on any page to the action dialog.
     */
    private void initViewPager() {
        ImagePagerAdapter adapter = new ImagePagerAdapter(products);
        viewPager.setAdapter(adapter);
        // The indicator string takes a 1-based position and the page count; for example, page 4 of
        // 10 passes 4 and 10.
        String text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
        indicatorView.setText(text);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The dialog reads currentPage, so send and download act on the image now
                // selected.
                currentPage = position;
                String text = getString(R.string.viewpager_indicator, position + 1, viewPager.getAdapter().getCount());
                indicatorView.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager clamps an out-of-range index, so a currentIndex past the end opens the last
        // page.
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the finger's x position on down and on up; a move under 4 dp (12 px at
                // a density of 3) counts as a tap. Returning false leaves the event to the pager,
                // so swipes and zooms still work.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        // a tap without horizontal movement closes the viewer
                        if (Math.abs(downX - upX) < ScreenUtils.dp2px(RecommendImageDetailActivity.this, 4.0F)) {
                            finish();
                        }
                        break;
                }
                return false;
            }
        });
        // The adapter passes a position and URL, but the dialog ignores them and reads currentPage
        // when an item is picked.
        adapter.setLongClickListener(new ImageBrowserActivity.OnItemLongClickListener() {
            @Override
            public void onClick(int position, String url) {
                actionDialog.show();
            }
        });
    }

    /**
     * Looks up the views and builds the action dialog once; the same dialog is shown for every
     * long press.
     */
    private void initViews() {
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        indicatorView = (TextView) findViewById(R.id.indicator);
        viewPager = (ImageBrowserViewPager) findViewById(R.id.pager);
        // Item 0 sends the image to a friend and item 1 downloads it; the position checks below
        // depend on this array order.
        actionDialog = new AlertDialog.Builder(this, R.style.App_Theme_Dialog_Alert).setItems(new String[]{"发送给好友", "下载图片"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                if (position == 0) {
                    // Sending needs a logged-in user; when checkLoggedIn returns false nothing
                    // else happens here.
                    if (LoginHelper.checkLoggedIn(RecommendImageDetailActivity.this)) {
                        pendingImageUrl = products.get(currentPage).image_url;
                        // Glide's downloadOnly(...).get() blocks until the file is cached, so it
                        // runs on a new thread; the outcome returns to the main thread through
                        // messageHandler as what 1 with the File, or what 2 on failure.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    File file = Glide.with(RecommendImageDetailActivity.this).load(pendingImageUrl).downloadOnly(500, 500).get();
                                    Message message = new Message();
                                    message.obj = file;
                                    message.what = 1;
                                    messageHandler.sendMessage(message);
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
                } else if (position == 1) {
                    // Stored in a field because saveImageToStorage takes no argument and reads the
                    // URL from there.
                    downloadUrl = products.get(currentPage).image_url;
                    saveImageToStorage();
                }
            }
        }).create();
    }

    /**
     * Unpacks the bundle written by launchActivity or startFromShow; the intent must carry the
     * "value" extra, since its entries are read from the returned bundle with no null check.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getBundleExtra("value");
        currentIndex = bundle.getInt("image_index", 0);
        products = (List<FactoryProductBean>) bundle.getSerializable("datas");
        sourceType = bundle.getInt(ExtraKeys.networkImage, 0);
        finishOnJump = bundle.getBoolean("isFinish", false);
        waterName = bundle.getString("water_name");
        // Only startFromShow puts a record, so a view is reported only for launches that come from
        // a show.
        OptionRecord record = (OptionRecord) bundle.getSerializable("record");
        if (record != null) {
            BehaviourHelper.reportRecord(record);
        }
    }

    /**
     * Runs on the main thread, where the activity creates it, so UI work from the download threads
     * happens here: what 1 opens the contact picker in select mode with the downloaded file, what
     * 2 shows a send-failed toast, and any other code is ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    File file = (File) msg.obj;
                    ContactActivity.startSelectMode(RecommendImageDetailActivity.this, file);
                    break;
                case 2:
                    ToastUtils.show("发送失败");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Request code 1 must match the code passed to requestPermissions below and the case in
     * onPermissionsDenied.
     */
    @PermissionRequest(1)
    private void saveImageToStorage() {
        // Without WRITE_EXTERNAL_STORAGE it asks for it with request code 1 and saves nothing in
        // this call; a denial reaches onPermissionsDenied, which shows a toast.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionUtils.hasPermissions(RecommendImageDetailActivity.this, permissions)) {
            //下载地址
            File downloadDir = new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex"
                    + File.separator + "mine" + File.separator + "download" + File.separator);
            // mkdirs creates every missing parent folder; its result is not checked, so a failed
            // create shows up only when the file is written.
            if (downloadDir != null && !downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            // A save already running makes this tap do nothing; saveImageFile repeats the same
            // check under its lock.
            if (saveTask == null) {
                saveImageFile(downloadDir, downloadUrl);
            }
        } else {
            //申请权限;
            PermissionUtils.requestPermissions(RecommendImageDetailActivity.this, "图片选择需要以下权限:\n\n" + "①.访问您设备的存储空间\n", 1, permissions);
        }
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    /**
     * Stores the visible page under the key that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将结果转发给PermissionUtils;
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 1:
                ToastUtils.show("未获取权限");
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; overridePendingTransition afterwards swaps in
        // the zoom-out exit animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.zoom_exit);
    }

    /**
     * The file name comes from FileNameUtils.toFileName(url) plus ".png", so one URL always maps
     * to the same file; if that file already exists, success is reported with the folder path and
     * nothing is loaded. Otherwise saveTask is set before loading starts, so repeated taps are
     * ignored while the bitmap loads.
     */
    private synchronized void saveImageFile(File dir, final String url) {
        if (saveTask == null) {
            final File file = new File(dir, FileNameUtils.toFileName(url) + ".png");
            if (file.exists()) {
                PhotoToastUtils.showSuccess(RecommendImageDetailActivity.this, getString(R.string.bga_pp_save_img_success_folder, dir.getAbsolutePath()));
            } else {
                saveTask = new ImageSaveTask(RecommendImageDetailActivity.this, this, file);
                BitmapLoader.load(RecommendImageDetailActivity.this, url, new ImageLoadCallbacks.ImageLoadListener() {

                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        // The task writes the bitmap and reports back to this activity through
                        // onSaveSuccess or onSaveFailure.
                        saveTask.saveBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(String url) {
                        // Clearing the guard here lets a later tap try again.
                        saveTask = null;
                        PhotoToastUtils.showFailure(RecommendImageDetailActivity.this, R.string.bga_pp_save_img_failure);
                    }
                });
            }
        }
    }

    /**
     * Both outcomes clear the guard so the next download can start.
     */
    @Override
    public void onSaveSuccess(Void bitmap) {
        saveTask = null;
    }

    @Override
    public void onSaveFailure() {
        saveTask = null;
    }

    /**
     * Acts only on pickRequestCode and returns at once when the result has no data. A non-empty
     * RESULT_DATA list downloads pendingImageUrl again on a worker thread and posts it as what 1,
     * which opens the contact picker in select mode again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == pickRequestCode) {
            //获取选择器返回的数据;
            if (data == null) {
                return;
            }
            ArrayList<String> urls = data.getStringArrayListExtra("RESULT_DATA");
            if (urls != null && !urls.isEmpty()) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            File file = Glide.with(RecommendImageDetailActivity.this).load(pendingImageUrl).downloadOnly(500, 500).get();
                            messageHandler.obtainMessage(1, file).sendToTarget();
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
        // Reached for every request code except a pickRequestCode result with null data, which
        // returns above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Builds one page per bean and keeps the views of live pages in maps keyed by position, so
     * async loads and listeners can find them. priceView, pageContainer, pageView and
     * currentImageView hold only the most recently inflated page.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        public List<FactoryProductBean> products;
        private TextView priceView;
        private RelativeLayout pageContainer;
        Map<Integer, ZoomImageView> imageViews;
        Map<Integer, ProgressBar> progressBars;
        Map<Integer, RelativeLayout> containers;
        private View pageView;
        private ZoomImageView currentImageView;
        private ImageBrowserActivity.OnItemLongClickListener longClickListener;

        public ImagePagerAdapter(List<FactoryProductBean> products) {
            this.products = products;
            imageViews = new HashMap<>();
            progressBars = new HashMap<>();
            containers = new HashMap<>();
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            pageView = View.inflate(RecommendImageDetailActivity.this, R.layout.item_recommend_image_detail, null);
            final ProgressBar progressBar = (ProgressBar) pageView.findViewById(R.id.progressbar);
            progressBar.setVisibility(View.VISIBLE);
            pageContainer = (RelativeLayout) pageView.findViewById(R.id.rl_content);
            currentImageView = (ZoomImageView) pageView.findViewById(R.id.iv_browser);
            priceView = (TextView) pageView.findViewById(R.id.tv_price);
            // Views are looked up by page position, not held by the load callback. A later
            // instantiateItem for the same position replaces these entries, so a late callback
            // fills the newest view. destroyItem removes the entries of its position.
            containers.put(position, pageContainer);
            imageViews.put(position, currentImageView);
            progressBars.put(position, progressBar);
            // Only URLs that start with "http" (which includes https) get image-server query
            // parameters; local paths and null URLs are loaded as given.
            String url = products.get(position).image_url;
            if (products.get(position).image_url != null && products.get(position).image_url.startsWith("http")) {
                FactoryProductBean product = products.get(position);
                // The watermark name is Base64-encoded with '+' turned into '-' and '/' into '_'
                // so it can sit in a URL path segment; the other segments are fixed values passed
                // through unchanged.
                if (!TextUtils.isEmpty(product.water_name)) {
                    url += "?imageslim|watermark/3/image/aHR0cHM6Ly9pLmhlbmdoYWppYW5nLmNvbS9pY29uX3NodWl5aW4ucG5n/gravity/SouthEast/text/" +
                            Base64Util.encode(product.water_name.getBytes()).replace("+", "-").replace("/", "_") + "/gravity/Center/fontsize/1200/dissolve/60/fill/IzY2NjY2Ng==";
                } else {
                    // Without a watermark, asks the server for a copy scaled to the screen width;
                    // for example, a 1080 px wide screen appends
                    // "?imageslim|imageView2/2/w/1080/".
                    url += "?imageslim|imageView2/2/w/" + ScreenUtils.getScreenWidth(RecommendImageDetailActivity.this) + "/";
                }
            }
            try {
                LogUtils.debug("wang", "url:" + url);
                // thumbnail(0.1f) first shows a tenth-size copy while the full image loads.
                // Because the target is a SimpleTarget, Glide does not hold the ImageView, so the
                // drawable is set by hand in the callback.
                Glide.with(RecommendImageDetailActivity.this).load(url).thumbnail(0.1f)
                        .apply(new com.bumptech.glide.request.RequestOptions().centerCrop().priority(Priority.LOW).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        try {
                            // If destroyItem has already removed this position, get returns null
                            // and the resulting exception is caught and logged.
                            imageViews.get(position).setImageDrawable(resource);
                            imageViews.get(position).setFlag(false);
                            progressBars.get(position).setVisibility(View.GONE);
                        } catch (Exception e) {
                            LogUtils.debug("wang", "溢出啦");
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                LogUtils.debug("wang", "溢出啦");
                e.printStackTrace();
            }
            // Returning false leaves the long press unconsumed.
            imageViews.get(position).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onClick(position, products.get(position).image_url);
                    }
                    return false;
                }
            });

            // A tap on the picture and a tap on the area around it both close the viewer with the
            // zoom-out exit, as back does.
            imageViews.get(position).setOnPhotoTapListener(new ZoomImageView.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View v, float x, float y) {
                    finish();
                    overridePendingTransition(0, R.anim.zoom_exit);
                }
            });
            imageViews.get(position).setOnViewTapListener(new ZoomImageView.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                    overridePendingTransition(0, R.anim.zoom_exit);
                }
            });

            // The price label appears only for real products (product_id above 0), and the
            // URL-list launchers set 0. Tapping it needs login, opens the product detail page, and
            // also closes this viewer when finishOnJump is set.
            if (products.get(position).product_id > 0) {
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(products.get(position).amount + " | 查看详情");
                priceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LoginHelper.checkLoggedIn(RecommendImageDetailActivity.this)) {
                            ProductDetailActivity.start(RecommendImageDetailActivity.this, products.get(position).product_id);
                            if (finishOnJump) {
                                finish();
                            }
                        }
                    }
                });
            } else {
                priceView.setVisibility(View.GONE);
            }
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the map entries too means late load callbacks for this position find no
            // view and touch nothing.
            container.removeView((View) object);
            containers.remove(position);
            imageViews.remove(position);
            progressBars.remove(position);
        }

        /**
         * Called once from initViewPager; pages created before that still use it, because the
         * long-click listener reads the field at press time.
         */
        public void setLongClickListener(ImageBrowserActivity.OnItemLongClickListener itemLongClickListener) {
            longClickListener = itemLongClickListener;
        }
    }
}
