/*
 * Shows a full-screen, swipeable pager of the images in the image_urls list. It opens at
 * image_index, or at the position saved before recreation, and keeps a "current / total" indicator
 * in step with the page. Each page loads its image with Glide into a ZoomImageView. A tap closes
 * the screen, and a long press opens a bottom dialog with one "download" item. Choosing it checks
 * storage write permission, then saveImageToFile loads the bitmap and hands it to an
 * ImageSaveTask. The imageSaver field is non-null while a save is running, and the save callbacks
 * clear it again, which stops a second save from starting meanwhile.
 */
package com.norvarel.lansarex.ui.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.custom.imageView.ZoomImageView;
import com.norvarel.lansarex.ui.custom.viewPager.ImageBrowserViewPager;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.FileNameUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.photopicker.imageloader.BitmapLoader;
import com.norvarel.photopicker.imageloader.ImageLoadCallbacks;
import com.norvarel.photopicker.util.ImageSaveTask;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.norvarel.photopicker.util.PhotoPickerHelper;
import com.norvarel.photopicker.util.PhotoToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageBrowserActivity extends BaseActivity implements PhotoPickerHelper.SaveCallback<Void>, PermissionUtils.PermissionCallback {
    /**
     * Built once in onCreate and shown again on each long press. Its only item calls saveImage for
     * currentImageUrl.
     */
    private AlertDialog saveDialog;
    /**
     * Updated by onPageSelected and read only by the long-press log line.
     */
    private int currentPosition = 0;
    /**
     * Set by the long-press listener, so it holds the image that was pressed when the download
     * item is chosen.
     */
    private String currentImageUrl = "";
    /**
     * X positions of the last ACTION_DOWN and ACTION_UP on the pager, compared to tell a tap from
     * a swipe.
     */
    private float downX, upX;
    /**
     * Compared with ExtraKeys.requestCodeAlt in instantiateItem. When they are equal, "?imageslim"
     * is appended to every URL loaded.
     */
    public int imageMode = 0;//网络图片的样式

    // ---权限请求---
    private static final int GET_IMAGE_PATH = 1;

    private ImageBrowserViewPager viewPager;
    private TextView indicatorView;
    private int startIndex;

    /**
     * Non-null only while a save is running. It is checked in saveImage and saveImageToFile, and
     * reset in onSaveSuccess, onSaveFailure and the bitmap load failure callback.
     */
    private ImageSaveTask imageSaver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();
        setContentView(R.layout.activity_image_browser);

        startIndex = getIntent().getIntExtra("image_index", 0);
        ArrayList<String> imageUrls = getIntent().getStringArrayListExtra("image_urls");
        imageMode = getIntent().getIntExtra(ExtraKeys.networkImage, 0);
        viewPager = (ImageBrowserViewPager) findViewById(R.id.pager);
        ImagePagerAdapter adapter = new ImagePagerAdapter(imageUrls);
        viewPager.setAdapter(adapter);
        indicatorView = (TextView) findViewById(R.id.indicator);
        // 保存图片对话框
        saveDialog = new AlertDialog.Builder(this, R.style.App_Theme_Dialog_Alert)
                .setItems(new String[]{"下载图片"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveImage();
                    }
                })
                .create();
        // The indicator starts at page 1. The page listener is registered before setCurrentItem,
        // so jumping to a nonzero start page fires onPageSelected and rewrites the text.
        String indicatorText = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
        indicatorView.setText(indicatorText);
        // The indicator is shown only when there are two or more images.
        if (imageUrls != null && imageUrls.size() > 1) {
            indicatorView.setVisibility(View.VISIBLE);
        } else indicatorView.setVisibility(View.GONE);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int position) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // position is zero-based, hence the +1. For example, the third of five pages is
                // formatted with 3 and 5.
                String indicatorText = getString(R.string.viewpager_indicator, position + 1, viewPager.getAdapter().getCount());
                indicatorView.setText(indicatorText);
            }
        });
        // A position saved in onSaveInstanceState replaces the intent's image_index after
        // recreation.
        if (savedInstanceState != null) {
            startIndex = savedInstanceState.getInt("STATE_POSITION");
        }
        viewPager.setCurrentItem(startIndex);

        // viewPager触摸事件
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getX();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        upX = event.getX();
                        //DOWN和UP相差小于4个dp认定为点击事件
                        if (Math.abs(downX - upX) < ScreenUtils.dp2px(ImageBrowserActivity.this, 4)) {
                            ImageBrowserActivity.this.finish();
                        }
                        break;
                    }
                }
                // Returning false lets the ViewPager's own touch handling still run, so swipes
                // keep changing pages.
                return false;
            }
        });
        // adapter的长按监听
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onClick(int position, String imagePath) {
                // Gravity and full width are set right after show(), which places the dialog as a
                // full-width strip at the bottom.
                saveDialog.show();
                Window window = saveDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                currentImageUrl = imagePath;
            }
        });
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // ---PermissionCallback---
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the storage request made by saveImage shows a message when it is denied.
        if (requestCode == GET_IMAGE_PATH) {
            ToastUtils.show("未获取权限");
        }
    }

    // ---SaveCallback(保存回调)---
    @Override
    public void onSaveSuccess(Void model) {
        // Clearing imageSaver allows the next save to start.
        imageSaver = null;
    }

    @Override
    public void onSaveFailure() {
        imageSaver = null;
    }

    // ---save image---
    @PermissionRequest(GET_IMAGE_PATH)
    private void saveImage() {
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // 检查是否有写入SD卡的权限
        if (PermissionUtils.hasPermissions(this, perms)) {
            // Target folder is LansaRex/mine/download under the external storage root. It is
            // created with mkdirs on first use.
            File destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "download" + File.separator);
            if (destDir != null && !destDir.exists()) {
                destDir.mkdirs();
            }
            // A save already running makes this tap a no-op. The synchronized method checks the
            // same field again.
            if (imageSaver == null) {
                saveImageToFile(destDir, currentImageUrl);
            }
        } else {
            // 没有权限，去申请权限
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n", GET_IMAGE_PATH, perms);
        }
    }

    /**
     * synchronized on the activity, so checking imageSaver and assigning it happen as one step
     * against other callers of this method.
     */
    private synchronized void saveImageToFile(File destDir, String imagePath) {
        if (imageSaver == null) {
            // The file name comes from the image path, so the same URL always maps to the same
            // .png. If that file already exists, it is reported as saved and not downloaded again.
            File destFile = new File(destDir, FileNameUtils.toFileName(imagePath) + ".png");
            if (destFile.exists()) {
                String successFormat = getString(R.string.bga_pp_save_img_success_folder, destDir.getAbsolutePath());
                PhotoToastUtils.showSuccess(this, successFormat);
            } else {
                // imageSaver is assigned before the bitmap load starts, so later requests see a
                // save in progress. The activity is passed in as the task's callback.
                imageSaver = new ImageSaveTask(this, this, destFile);
                BitmapLoader.load(this, imagePath, new ImageLoadCallbacks.ImageLoadListener() {
                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        imageSaver.saveBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(String url) {
                        // A failed load never reaches the save task, so the field is cleared here
                        // instead of in the save callbacks.
                        imageSaver = null;
                        PhotoToastUtils.showFailure(ImageBrowserActivity.this, R.string.bga_pp_save_img_failure);
                    }
                });
            }
        }
    }

    // ---ImagePagerAdapter---
    private class ImagePagerAdapter extends PagerAdapter {
        public ArrayList<String> imageUrls;
        private OnItemLongClickListener longClickListener;
        /**
         * Overwritten by every instantiateItem call. It refers to the most recently created page,
         * which the ViewPager may build next to the visible one.
         */
        private ZoomImageView currentImage;
        private View currentItemView;

        public ImagePagerAdapter(ArrayList<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            currentItemView = View.inflate(ImageBrowserActivity.this, R.layout.brower_item, null);
            final ProgressBar progressbar = (ProgressBar) currentItemView.findViewById(R.id.progressbar);
            progressbar.setVisibility(View.VISIBLE);
            currentImage = (ZoomImageView) currentItemView.findViewById(R.id.iv_browser);
            // Glide is bound to this activity. Both listener methods return false, so Glide still
            // applies its default handling of the image or the error to the target.
            Glide.with(ImageBrowserActivity.this)
                    .load(imageMode == ExtraKeys.requestCodeAlt ? imageUrls.get(position) + "?imageslim" : imageUrls.get(position))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressbar.setVisibility(View.GONE);
                            ToastUtils.show("图片加载失败");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressbar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(currentImage);
            // position is captured for each page, so a long press reports that page's own URL
            // whatever currentPosition holds. Returning false leaves the long press unconsumed.
            currentImage .setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LogUtils.debug("tester", "mCurrentPosition:" + currentPosition);
                    if (longClickListener != null) {
                        longClickListener.onClick(position, imageUrls.get(position));
                    }
                    return false;
                }
            });
            // A tap recognised by the image closes the screen with the slide animation.
            currentImage.setOnPhotoTapListener(new ZoomImageView.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finishActivityWithSlide(ImageBrowserActivity.this);
                }
            });
            container.addView(currentItemView);
            return currentItemView;
        }

        /**
         * Removes the view that instantiateItem added, using the object it returned as the key.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        public void setOnItemLongClickListener(OnItemLongClickListener mLongClickListener) {
            this.longClickListener = mLongClickListener;
        }
    }

    // ---OnItemLongClickListener---
    public interface OnItemLongClickListener {
        /**
         * Receives the adapter position and the URL of the pressed page. The activity uses them to
         * show the save dialog and record currentImageUrl.
         */
        void onClick(int position, String imagePath);
    }
}
