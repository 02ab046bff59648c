/*
 * Shows a picture from a file path passed in the Intent, lets the user crop it in a CropImageView,
 * writes the crop as a JPEG under external storage and hands the saved path to
 * PhotoSearchActivity. onCreate reads the path, binds views, starts an asynchronous load and wires
 * listeners, while load and crop results arrive through callbacks that are registered in onStart
 * and cleared in onStop. Touches slide the title bar and confirm button out of view on press and
 * back on release. Two lazily built AnimatorSets do the sliding, guarded by the shared otherShown,
 * isSliding and hasShowedImage flags so that one slide runs at a time and none runs before the
 * image has loaded.
 */
package com.norvarel.lansarex.ui.activity.search;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.custom.cropPicture.CropImageView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;

import java.io.File;

/**
 * 裁剪图片的界面
 */
public class CropPictureActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener, CropImageView.OnCropViewTouchEventListener {
    //原图view
    private CropImageView cropView;

    //标题栏
    private LinearLayout titleBar;

    //返回按钮
    private ImageView backButton;
    //确认按钮
    private TextView confirmButton;

    // 图片的路径
    private String imagePath;
    // 图片的地址
    private Uri imageUri;

    // 控件动画
    private AnimatorSet showAnimator, hideAnimator;
    // 控件是否还在展示（是否有显示出来）
    private boolean otherShown;
    // 判断是否正在滑动
    private boolean isSliding;
    //是否加载完了图片
    private boolean hasShowedImage;

    /**
     * Puts the source path under ExtraKeys.photoCropSourcePath, which onCreate reads back. The
     * slide transition is applied only when the context is an Activity, because
     * overridePendingTransition exists only there; any other context starts the screen with its
     * default transition.
     */
    public static void start(Context startingActivity, String path) {
        Intent starter = new Intent(startingActivity, CropPictureActivity.class);
        starter.putExtra(ExtraKeys.photoCropSourcePath, path);
        //这一部分用来判断展示动画
        if (startingActivity instanceof Activity) {
            startingActivity.startActivity(starter);
            ((Activity) startingActivity).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            startingActivity.startActivity(starter);
        }
    }

    @Override
    protected boolean isTransparentStatusBar() {
        // Returning true reports to BaseActivity that this screen draws under a transparent status
        // bar, which is why bindViews sizes a spacer view to the status bar height.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();
        // The order matters: the path must be read before loadImage builds a File from it, and
        // bindViews must run before loadImage and bindListeners because both use cropView.
        setContentView(R.layout.activity_crop_picture);
        //得到路径
        imagePath = getIntent().getStringExtra(ExtraKeys.photoCropSourcePath);
        //绑定控件
        bindViews();
        //加载图片
        loadImage();
        //设置监听器
        bindListeners();
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        // The spacer's height is set to the status bar height so the title bar starts below the
        // transparent status bar instead of behind it.
        cropView = (CropImageView) findViewTyped(R.id.crop_pic_civ_source);
        titleBar = (LinearLayout) findViewTyped(R.id.crop_pic_ll_titlebar);
        backButton = (ImageView) findViewTyped(R.id.crop_pic_iv_back);
        confirmButton = (TextView) findViewTyped(R.id.crop_pic_tv_confirm);
        //设置状态栏高度
        findViewTyped(R.id.crop_pic_status_view).getLayoutParams().height = ScreenUtils.getStatusBarHeight(this);
    }

    /**
     * 加载需要裁剪的图片
     */
    private void loadImage() {
        imageUri = null;
        // From API 24 the image is passed as a content URI from the FileProvider whose authority
        // is the package name plus ".fileProvider". Older versions take a plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", new File(imagePath));
        } else {
            imageUri = Uri.fromFile(new File(imagePath));
        }
        // Loading is asynchronous and its outcome reaches onSetImageUriComplete. The bars start
        // visible, so otherShown begins true, while hasShowedImage stays false to block every
        // slide animation until the load succeeds.
        cropView.setImageUriAsync(imageUri);
        //设置标志为true
        otherShown = true;
        //标志没有显示图片
        hasShowedImage = false;
    }

    /**
     * Two touch paths drive the same slide logic: the plain OnTouchListener in onTouch and the
     * crop view's own down/move/up callbacks.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        cropView.setOnTouchListener(this);
        confirmButton.setOnClickListener(this);
        //cropView的监听事件
        cropView.setOnCropViewTouchEventListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Result listeners exist only between onStart and onStop. While the screen is stopped they
        // are null, so a load or crop that finishes then does not call this activity.
        cropView.setOnSetImageUriCompleteListener(this);
        cropView.setOnCropImageCompleteListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        cropView.setOnSetImageUriCompleteListener(null);
        cropView.setOnCropImageCompleteListener(null);
    }

    /**
     * 使用属性动画，展示view
     *
     * @param titleView     标题所在的view
     * @param titleTranfromY    标题开始的位置
     * @param titleEndY     标题结束的位置
     * @param bottomView    另一个需要展示动画的View
     * @param bottomTranfromY   底部view开始的位置
     * @param bottomEndY    底部view结束的位置
     */
    private void slideInViews(View titleView, float titleTranfromY, float titleEndY, View bottomView, float bottomTranfromY, float bottomEndY) {
        // The set is built once, on the first call, with that call's arguments and is reused
        // afterwards, so later height changes are not picked up. For a title bar 120 px high it
        // moves the bar from -120 to 0. It waits 500 ms and then plays for 200 ms, and isSliding
        // is true for that whole time, which blocks any hide in between.
        if (showAnimator == null) {
            LogUtils.printLong("CropPictureActivity", "执行展开动画时，titleView的开始位置：" + titleTranfromY);
            LogUtils.printLong("CropPictureActivity", "执行展开动画时，titleView的结束位置：" + titleEndY);
            LogUtils.printLong("CropPictureActivity", "执行展开动画时，bottomView的开始位置：" + bottomTranfromY);
            LogUtils.printLong("CropPictureActivity", "执行展开动画时，bottomView的结束位置：" + bottomEndY);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(titleView, "translationY", titleTranfromY, titleEndY);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(bottomView, "translationY", bottomTranfromY, bottomEndY);
            // 组合动画集，设置参数
            showAnimator = new AnimatorSet();
            showAnimator.setDuration(200);
            showAnimator.setStartDelay(500);
            showAnimator.playTogether(animator1, animator2);
            showAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                // Only a finished show marks the bars as visible. A cancel just releases isSliding
                // and leaves otherShown as it was.
                @Override
                public void onAnimationEnd(Animator animation) {
                    // 动画执行完毕，更改标识，控件处于显示状态
                    otherShown = true;
                    // 展开滑动完毕后，isSliding状态要更改
                    isSliding = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // 动画被取消后，isSliding状态也需要更改
                    isSliding = false;
                }
            });
        }

        // 播放动画的时候判断是否在执行动画
        if (!isSliding) {
            // 展开效果
            showAnimator.start();
            // 滑动状态也随之更改
            isSliding = true;
        }
    }

    /**
     * 使用属性动画，收起view
     *
     * @param titleView     标题所在的view
     * @param titleTranfromY    标题开始的位置
     * @param titleEndY     标题结束的位置
     * @param bottomView    另一个需要展示动画的View
     * @param bottomTranfromY   底部view开始的位置
     * @param bottomEndY    底部view结束的位置
     */
    private void slideOutViews(View titleView, float titleTranfromY, float titleEndY, View bottomView, float bottomTranfromY, float bottomEndY) {
        // Unlike the show set, this one has no start delay, so the bars begin to leave as soon as
        // a press arrives. For a confirm button 96 px high it moves the button from 0 to 96, below
        // its place.
        if (hideAnimator == null) {
            LogUtils.printLong("CropPictureActivity", "执行收起动画时，titleView的开始位置：" + titleTranfromY);
            LogUtils.printLong("CropPictureActivity", "执行收起动画时，titleView的结束位置：" + titleEndY);
            LogUtils.printLong("CropPictureActivity", "执行收起动画时，bottomView的开始位置：" + bottomTranfromY);
            LogUtils.printLong("CropPictureActivity", "执行收起动画时，bottomView的结束位置：" + bottomEndY);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(titleView, "translationY", titleTranfromY, titleEndY);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(bottomView, "translationY", bottomTranfromY, bottomEndY);
            // 组合动画集，设置参数
            hideAnimator = new AnimatorSet();
            hideAnimator.setDuration(200);
            hideAnimator.playTogether(animator1, animator2);
            hideAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                // Marks the bars as hidden, which is what lets the next release run slideInViews.
                @Override
                public void onAnimationEnd(Animator animation) {
                    // 动画执行完毕，更改标识，控件处于不显示状态
                    otherShown = false;
                    // 收起滑动完毕后，isSliding状态要更改
                    isSliding = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // 动画被取消后，isSliding状态也需要更改
                    isSliding = false;
                }
            });
        }

        // 播放动画的时候判断是否在执行动画
        if (!isSliding) {
            // 收起效果
            hideAnimator.start();
            // 滑动状态也随之更改
            isSliding = true;
        }
    }

    /**
     * 图片加载完成的回调
     *
     * @param view  剪切图片所在的view
     * @param uri   加载图片的uri
     * @param error 加载图片发生的错误
     */
    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // Only a successful load sets hasShowedImage. After a failure the flag stays false, so the
        // bars never slide and confirm stays reachable.
        if (error == null) {
            //成功加载图片了
            hasShowedImage = true;
            ToastUtils.show("Image load successful");
        } else {
            LogUtils.infoWithThrowable("CropPictureActivity", "Failed to load image by URI", error);
            ToastUtils.show("Image load failed: " + error.getMessage());
        }
    }

    /**
     * 保存剪切后图片的回调
     *
     * @param view   剪切图片所在的view
     * @param result 保存剪切图片的结果
     */
    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // On success with a URI, the file name is taken after the last "/" of the encoded path, so
        // ".../mine/photo/123.jpg" gives "123.jpg", which is only logged. A media-scan broadcast
        // is then sent for that path, and any exception from it is printed and ignored. After that
        // the path goes to PhotoSearchActivity and this screen finishes. An empty path or a
        // bitmap-only result leaves the screen open with no message.
        if (result.getError() == null) {
            if (result.getUri() != null) {
                LogUtils.printLong("CropPictureActivity", "result.getUri() != null : " + result.getUri().getEncodedPath());
                if (!TextUtils.isEmpty(result.getUri().getEncodedPath())) {
                    String fileName = result.getUri().getEncodedPath().substring(result.getUri().getEncodedPath().lastIndexOf("/") + 1);
                    LogUtils.printLong("CropPictureActivity", "fileName : " + fileName);
                    //重新扫描相册
                    try {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(result.getUri().getEncodedPath()))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PhotoSearchActivity.start(CropPictureActivity.this, result.getUri().getEncodedPath());
                    finish();
                }
            } else {
                LogUtils.printLong("CropPictureActivity", "result.getUri() == null : 获取到bitmap");
            }

        } else {
            LogUtils.infoWithThrowable("CropPictureActivity", "Failed to crop image", result.getError());
            // Crop errors are shown with a long Toast, while load errors in onSetImageUriComplete
            // use ToastUtils.
            Toast.makeText(
                    CropPictureActivity.this,
                    "Image crop failed: " + result.getError().getMessage(),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        // Back leaves with the slide transition. Confirm starts the crop, whose result comes back
        // asynchronously in onCropImageComplete.
        switch (v.getId()) {
            case R.id.crop_pic_iv_back:
                //返回按钮
                goBack();
                break;
            case R.id.crop_pic_tv_confirm:
                //保存裁剪图片
                //获取手机sd卡路径
                String path = Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "photo";
                //获取时间
                String imgName = System.currentTimeMillis() + ".jpg";
                //首先创建文件夹
                File fileDir = new File(path);
                // mkdirs creates every missing folder in the chain LansaRex/mine/photo so that the
                // crop can be written to it.
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                //创建文件
                File file = new File(path, imgName);
                // The output goes to LansaRex/mine/photo under external storage, named by the
                // current millisecond, e.g. 123.jpg. Two saves in the same millisecond target the
                // same file. The result arrives in onCropImageComplete.
                cropView.cropImage(Uri.fromFile(file));
                break;
            default:
                break;
        }
    }

    /**
     * 返回按钮
     */
    private void goBack() {
        //返回按钮点击事件
        finishActivityWithSlide(CropPictureActivity.this);
    }

    /**
     * view的触摸事件
     *
     * @param v     触摸事件所在的view
     * @param event 触摸事件本身
     * @return true，则不响应点击事件。false，则相应
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Press and move both hide the bars when they are shown, idle and the image is loaded;
        // release shows them when they are hidden. If a press lands while the 500 ms show delay is
        // pending, isSliding blocks the hide. true is returned for every action, including ones
        // not handled here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.printLong("CropPictureActivity", "当按下时，各变量的状态： "
                        + "isOtherShow ---- " + otherShown + "  isSliding ----" + isSliding + "  hasShowedImage ---- " + hasShowedImage);
                // 按下的时候，隐藏title和bottom，没有隐藏并且当前未执行动画时才执行动画
                if (otherShown && !isSliding && hasShowedImage) {
                    int[] pos = new int[2];
                    confirmButton.getLocationOnScreen(pos);
                    //收起动画
                    slideOutViews(titleBar, 0, -titleBar.getHeight(), confirmButton, 0, confirmButton.getHeight());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Repeating the hide check on move covers gestures whose press was ignored, for
                // example because a slide was still running when the finger went down.
                if (otherShown && !isSliding && hasShowedImage) {
                    int[] pos = new int[2];
                    confirmButton.getLocationOnScreen(pos);
                    //收起动画
                    slideOutViews(titleBar, 0, -titleBar.getHeight(), confirmButton, 0, confirmButton.getHeight());
                }
                break;
            case MotionEvent.ACTION_UP:
                // 抬起时，显示title和bottom，如果已经显示，或者正在执行动画时，则不处理
                if (!otherShown && !isSliding && hasShowedImage) {
                    int[] pos = new int[2];
                    confirmButton.getLocationOnScreen(pos);
                    //展开动画
                    slideInViews(titleBar, -titleBar.getHeight(), 0, confirmButton, confirmButton.getHeight(), 0);
                }
                break;
        }
        return true;
    }

    /**
     * 监听返回按钮
     */
    @Override
    public void onBackPressed() {
        //返回按钮点击事件
        goBack();
    }

    @Override
    protected void onDestroy() {
        // isRunning is false while a set is still waiting out its start delay, so isSliding is
        // checked as well to catch a delayed show. end() jumps the set to its final values and
        // fires onAnimationEnd before the field is cleared.
        super.onDestroy();
        // 判断动画是否已被执行
        if (showAnimator != null && (showAnimator.isRunning() || isSliding)) {
            // 如果动画正被执行则结束动画
            showAnimator.end();
            showAnimator = null;
        }
        if (hideAnimator != null && (hideAnimator.isRunning() || isSliding)) {
            // 如果动画正被执行则结束动画
            hideAnimator.end();
            hideAnimator = null;
        }
    }

    /**
     * Mirrors the press branch of onTouch for presses reported by the crop view itself.
     */
    @Override
    public void onCropViewDown() {
        LogUtils.printLong("CropPictureActivity", "当按下时，各变量的状态： "
                + "isOtherShow ---- " + otherShown + "  isSliding ----" + isSliding + "  hasShowedImage ---- " + hasShowedImage);
        // 按下的时候，隐藏title和bottom，没有隐藏并且当前未执行动画时才执行动画
        if (otherShown && !isSliding && hasShowedImage) {
            int[] pos = new int[2];
            confirmButton.getLocationOnScreen(pos);
            //收起动画
            slideOutViews(titleBar, 0, -titleBar.getHeight(), confirmButton, 0, confirmButton.getHeight());
        }
    }

    @Override
    public void onCropViewMove() {
        // Only logs: unlike onTouch's move branch, this callback never hides the bars.
        LogUtils.printLong("ceshi", "走过这里2");
    }

    @Override
    public void onCropViewUp() {
        // Mirrors the release branch of onTouch. Both paths share the same flags, so whichever
        // runs first starts the slide and isSliding stops the other.
        LogUtils.printLong("CropPictureActivity", "当抬起时，各变量的状态： "
                + "isOtherShow ---- " + otherShown + "  isSliding ----" + isSliding + "  hasShowedImage ---- " + hasShowedImage);
        // 抬起时，显示title和bottom，如果已经显示，或者正在执行动画时，则不处理
        if (!otherShown && !isSliding && hasShowedImage) {
            int[] pos = new int[2];
            confirmButton.getLocationOnScreen(pos);
            //展开动画
            slideInViews(titleBar, -titleBar.getHeight(), 0, confirmButton, confirmButton.getHeight(), 0);
        }
    }
}
