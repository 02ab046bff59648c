/*
 * Lets the user crop an image file whose path arrives in the "path" extra and hands the cropped
 * result back to the caller. onCreate loads the file through BitmapCutUtils.loadBitmap and shows
 * it in the ClipImageLayout, switching to a rectangular clip when the "isR" extra is true. The
 * clip action crops and writes a PNG into the cache directory on a worker thread, then returns
 * that file's path as the "path" result extra with RESULT_OK. If the path is empty, the file is
 * missing or decoding fails, a toast is shown and the clip action gets no listener.
 */
package com.norvarel.lansarex.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.util.CacheDirHelper;
import com.norvarel.lansarex.ui.custom.imgcut.BitmapCutUtils;
import com.norvarel.lansarex.ui.custom.imgcut.clip.ClipImageLayout;
import com.norvarel.lansarex.utils.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ImgCutActivity extends AppCompatActivity implements View.OnClickListener {

    private ClipImageLayout clipLayout;
    private Dialog loadingDialog;
    private String imagePath;
    private ImageView backButton;
    /**
     * Read from the "isR" extra with a default of false, so the clip shape only changes when the
     * caller asks for it.
     */
    private boolean isRectangle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_cut);
        backButton = (ImageView) findViewById(R.id.extend_list_iv_back);
        backButton.setOnClickListener(this);
        //去状态栏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Built up front so the clip listener can show it, and the worker thread can dismiss it,
        // without creating it again.
        loadingDialog = DialogHelper.createTipDialog(this, "获取图像中");
        imagePath = getIntent().getStringExtra("path");
        isRectangle = getIntent().getBooleanExtra("isR", false);
        // Both an empty path and a path to a missing file end here, leaving clipLayout null and
        // the clip button with no listener.
        if (TextUtils.isEmpty(imagePath) || !(new File(imagePath).exists())) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();

        } else {
            // A null return from the loader is handled the same way as a missing file.
            final Bitmap bitmap = BitmapCutUtils.loadBitmap(imagePath, 600, 600);
            if (bitmap == null) {
                Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();

            } else {
                clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
                clipLayout.setBitmap(bitmap);
                if (isRectangle) {
                    clipLayout.setRectangle(true);
                }
                findViewById(R.id.id_action_clip).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingDialog.show();
                        // Cropping and the file write run off the main thread while the loading
                        // dialog stays up.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap clippedBitmap = clipLayout.getClippedBitmap();
                                // The millisecond timestamp gives each crop its own file name
                                // unless two crops land in the same millisecond.
                                String process_imagePath = CacheDirHelper.getCacheDirPath() + File.separator + System.currentTimeMillis() + ".png";
                                BitmapCutUtils.saveBitmap(clippedBitmap, process_imagePath);
                                loadingDialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("path", process_imagePath);
                                // The caller reads the saved file from the "path" extra of this
                                // result.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }).start();
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, so the analytics agent sees each visible period of
        // this screen.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Finishing without setResult leaves the default RESULT_CANCELED, so the caller
            // receives no path.
            case R.id.extend_list_iv_back:
                finish();
                break;
        }
    }
}
