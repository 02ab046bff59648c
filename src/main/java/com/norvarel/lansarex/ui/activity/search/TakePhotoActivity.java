/*
 * Points the camera app at a content URI for a new cache file, keeps that file's path across
 * recreation, and finishes after the result comes back, deleting the file unless it goes on to
 * PhotoSearchActivity.
 */
package com.norvarel.lansarex.ui.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.ToastUtils;

import java.io.File;

/**
 * Camera step of the photo search: takes a picture with the camera app and hands it to
 * PhotoSearchActivity. Cancelling the camera closes this screen without a search.
 */
public class TakePhotoActivity extends BaseActivity {

    /**
     * Matched in onActivityResult; results for other codes are ignored.
     */
    private static final int REQUEST_TAKE_PHOTO = 1036;

    private static final String KEY_PHOTO_PATH = "photo_path";

    private File photoFile;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TakePhotoActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the camera is already open, so only the saved path is restored and the
        // result is awaited instead of launching it again.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_PHOTO_PATH) != null) {
            photoFile = new File(savedInstanceState.getString(KEY_PHOTO_PATH));
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app to handle capture, the screen closes at once.
        if (capture.resolveActivity(getPackageManager()) == null) {
            ToastUtils.show("没有找到可用的相机");
            finish();
            return;
        }
        // PhotoSearchActivity copies the picture by its path, so it keeps a .jpg extension.
        photoFile = new File(getCacheDir(), "photo_search_" + System.currentTimeMillis() + ".jpg");
        // The camera writes through this content URI; the write flag lets it fill the file.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", photoFile);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(capture, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved because the activity may be destroyed while the camera is open, and
        // onActivityResult needs the path.
        if (photoFile != null) {
            outState.putString(KEY_PHOTO_PATH, photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        // A non-empty file is needed as well as RESULT_OK, so an OK with nothing written counts as
        // a failure and the file is deleted.
        if (resultCode == RESULT_OK && photoFile != null && photoFile.length() > 0) {
            PhotoSearchActivity.start(this, photoFile.getAbsolutePath());
        } else if (photoFile != null) {
            photoFile.delete();
        }
        // Finishes in every case for this request, so backing out of PhotoSearchActivity skips
        // this screen.
        finish();
    }
}
