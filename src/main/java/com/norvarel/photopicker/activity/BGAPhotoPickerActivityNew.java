/*
 * Runs the picker around one selection held by the adapter. Grid taps toggle it, the preview
 * screen can edit it and hand it back, and the camera path adds a new photo and passes it through
 * the preview before finishing. The image list is queried on a background thread and swapped in on
 * the UI thread; until then the grid holds only the camera cell, if the camera is enabled. The
 * pending camera file is written to the saved state, so the result can still be matched to it if
 * the activity is recreated while the camera is in front.
 */
package com.norvarel.photopicker.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarel.photopicker.R;
import com.norvarel.photopicker.adapter.PhotoPickerAdapter;
import com.norvarel.photopicker.imageloader.PauseOnScrollListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Multi-select grid of the device's images (from MediaStore), newest first. With a camera folder
 * given, the first cell takes a new photo into that folder. The selection comes back in the result
 * Intent; read it with {@link #getSelectedImages(Intent)}.
 */
public class BGAPhotoPickerActivityNew extends AppCompatActivity implements View.OnClickListener, PhotoPickerAdapter.OnItemClickListener {
    /**
     * EXTRA_SELECTED_IMAGES carries both the incoming selection and the returned result, so
     * callers read results with the same key.
     */
    private static final String EXTRA_IMAGE_DIR = "EXTRA_IMAGE_DIR";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_SELECTED_IMAGES = "EXTRA_SELECTED_IMAGES";
    private static final String EXTRA_PAUSE_ON_SCROLL = "EXTRA_PAUSE_ON_SCROLL";
    private static final String STATE_PHOTO_FILE = "STATE_PHOTO_FILE";

    /**
     * RC_PREVIEW previews the current selection and takes its edits back on cancel;
     * RC_PREVIEW_TAKE_PHOTO previews a photo just taken, and a cancel there leaves the selection
     * unchanged.
     */
    private static final int RC_TAKE_PHOTO = 1;
    private static final int RC_PREVIEW = 2;
    private static final int RC_PREVIEW_TAKE_PHOTO = 3;

    /** Submit button. */
    protected TextView submitTv;
    /** Preview button. */
    protected TextView previewTv;
    protected RecyclerView contentRv;
    protected PhotoPickerAdapter picAdapter;

    /**
     * takePhotoDir is null when the camera is disabled; photoFile is the pending camera output,
     * set before the camera starts and read when its result returns.
     */
    private File takePhotoDir;
    private int maxChooseCount;
    private File photoFile;

    /**
     * @param takePhotoDir   folder for photos taken with the camera; null hides the camera cell
     * @param maxChooseCount how many images may be selected at most
     * @param selectedImages images selected when the screen opens (may be null)
     * @param pauseOnScroll  whether image loading pauses while the grid scrolls
     */
    public static Intent newIntent(Context context, File takePhotoDir, int maxChooseCount, ArrayList<String> selectedImages,
                                   boolean pauseOnScroll) {
        Intent intent = new Intent(context, BGAPhotoPickerActivityNew.class);
        intent.putExtra(EXTRA_IMAGE_DIR, takePhotoDir);
        intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
        intent.putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selectedImages);
        intent.putExtra(EXTRA_PAUSE_ON_SCROLL, pauseOnScroll);
        return intent;
    }

    /** The selected image paths of a picker result (empty when there are none). */
    public static ArrayList<String> getSelectedImages(Intent intent) {
        // Also handles a null result Intent, for example from a canceled launch, by returning an
        // empty list.
        ArrayList<String> selected = intent == null ? null : intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
        return selected == null ? new ArrayList<String>() : selected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView finds the views, setListener creates the adapter on them,
        // and processLogic needs both.
        initView(savedInstanceState);
        setListener();
        processLogic(savedInstanceState);
    }

    /** Builds the views. */
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.bga_pp_activity_photo_picker);
        submitTv = (TextView) findViewById(R.id.bga_pp_tv_submit);
        previewTv = (TextView) findViewById(R.id.bga_pp_tv_preview);
        contentRv = (RecyclerView) findViewById(R.id.bga_pp_rv_content);
    }

    /** Sets the listeners and the grid adapter. */
    protected void setListener() {
        submitTv.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        previewTv.setOnClickListener(this);
        picAdapter = new PhotoPickerAdapter(this, contentRv);
        picAdapter.setOnItemClickListener(this);
        // Off unless the caller asks for it.
        if (getIntent().getBooleanExtra(EXTRA_PAUSE_ON_SCROLL, false)) {
            contentRv.addOnScrollListener(new PauseOnScrollListener(this));
        }
    }

    private void processLogic(Bundle savedInstanceState) {
        Intent intent = getIntent();
        takePhotoDir = (File) intent.getSerializableExtra(EXTRA_IMAGE_DIR);
        // A missing, zero or negative count becomes 1, which puts the picker in single-select
        // mode; for example, -3 becomes 1.
        maxChooseCount = Math.max(1, intent.getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1));
        picAdapter.setSelected(intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES));
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_PHOTO_FILE);
            // Restores the pending camera file so onActivityResult can still find the photo after
            // recreation.
            photoFile = path == null ? null : new File(path);
        }
        contentRv.setAdapter(picAdapter);
        // Starts with an empty list so the grid and camera cell appear at once while the query
        // runs.
        picAdapter.setPhotos(new ArrayList<String>(), takePhotoDir != null);
        updateButtons();
        loadPhotos();
    }

    /** Queries the image paths off the main thread and shows them when done. */
    private void loadPhotos() {
        // The background thread holds only the application context, not the activity.
        final Context appContext = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> photos = queryImages(appContext);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result if the activity is finishing when the query ends; the
                        // thread itself runs to completion either way.
                        if (!isFinishing()) {
                            picAdapter.setPhotos(photos, takePhotoDir != null);
                        }
                    }
                });
            }
        }, "photo-picker-query").start();
    }

    private static List<String> queryImages(Context context) {
        List<String> photos = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            // Only JPEG and PNG rows, newest added first; the DATA column holds the file path that
            // the grid and the result use.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Skips null paths and files that are missing or empty, since File.length()
                // returns 0 for both.
                if (path != null && new File(path).length() > 0) {
                    photos.add(path);
                }
            }
        } catch (SecurityException e) {
            // Without storage access the grid stays empty; the camera cell still works.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photos;
    }

    private void updateButtons() {
        int count = picAdapter.getSelected().size();
        // The label shows the count against the maximum, for example 2 of 9; preview is enabled
        // only when something is selected.
        submitTv.setText(getString(R.string.bga_pp_submit_count, count, maxChooseCount));
        previewTv.setEnabled(count > 0);
    }

    @Override
    public void onClick(View v) {
        if (v == submitTv) {
            // Submitting with nothing selected still returns RESULT_OK, with an empty list.
            returnSelected(picAdapter.getSelected());
        } else if (v == previewTv) {
            // Passes one copy as both the selected and the preview list, starting on its first
            // page, so the preview cannot change the grid's selection until its result is applied.
            ArrayList<String> selected = new ArrayList<>(picAdapter.getSelected());
            if (!selected.isEmpty()) {
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, maxChooseCount, selected, selected, 0, false),
                        RC_PREVIEW);
            }
        } else if (v.getId() == R.id.tv_cancel) {
            finish();
        }
    }

    /** The camera cell: takes a photo into the camera folder. */
    @Override
    public void onClickTakePhoto() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without a folder or an app that handles image capture, a toast shows and nothing starts.
        if (takePhotoDir == null || capture.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, R.string.bga_pp_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!takePhotoDir.exists() && !takePhotoDir.mkdirs()) {
            Toast.makeText(this, R.string.bga_pp_take_photo_failure, Toast.LENGTH_SHORT).show();
            return;
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        photoFile = new File(takePhotoDir, name);
        Uri uri;
        try {
            // The authority must match a FileProvider declared as the package name plus
            // ".fileProvider"; getUriForFile throws IllegalArgumentException when the file lies
            // outside the paths that provider serves.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", photoFile);
        } catch (IllegalArgumentException e) {
            Toast.makeText(this, R.string.bga_pp_take_photo_failure, Toast.LENGTH_SHORT).show();
            return;
        }
        capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo through the content URI.
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(capture, RC_TAKE_PHOTO);
    }

    /** A photo cell: selects or deselects it. */
    @Override
    public void onClickPhoto(int position) {
        String path = picAdapter.getData().get(position);
        ArrayList<String> selected = picAdapter.getSelected();
        // Tapping a selected image deselects it. In single-select mode a new tap replaces the
        // choice. When the selection is full, a toast shows and the method returns without
        // redrawing; for example, with a maximum of 3 and 3 chosen, a fourth tap only shows the
        // toast.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (maxChooseCount == 1) {
            selected.clear();
            selected.add(path);
        } else if (selected.size() >= maxChooseCount) {
            Toast.makeText(this, getString(R.string.bga_pp_toast_photo_picker_max, maxChooseCount), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        picAdapter.notifyDataSetChanged();
        updateButtons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_TAKE_PHOTO) {
            // The length check catches a camera that reports OK without writing the file. The
            // scanner broadcast makes the new file visible to MediaStore queries.
            if (resultCode == RESULT_OK && photoFile != null && photoFile.length() > 0) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(photoFile)));
                String path = photoFile.getAbsolutePath();
                // Works on a copy, so the grid's selection is untouched until the preview returns.
                // In single-select mode the new photo replaces the choice; when the selection is
                // already full, a toast shows and the preview does not open.
                ArrayList<String> selected = new ArrayList<>(picAdapter.getSelected());
                if (maxChooseCount == 1) {
                    selected.clear();
                }
                if (selected.size() >= maxChooseCount) {
                    Toast.makeText(this, getString(R.string.bga_pp_toast_photo_picker_max, maxChooseCount), Toast.LENGTH_SHORT).show();
                    return;
                }
                selected.add(path);
                ArrayList<String> preview = new ArrayList<>();
                preview.add(path);
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, maxChooseCount, selected, preview, 0, true),
                        RC_PREVIEW_TAKE_PHOTO);
            } else if (photoFile != null && photoFile.length() == 0) {
                photoFile.delete();
            }
        } else if (requestCode == RC_PREVIEW || requestCode == RC_PREVIEW_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                // OK from either preview finishes the picker with the preview's selection.
                returnSelected(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            } else if (requestCode == RC_PREVIEW && data != null) {
                picAdapter.setSelected(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                updateButtons();
            }
        }
    }

    private void returnSelected(ArrayList<String> selected) {
        Intent result = new Intent();
        // The result gets its own copy, not the adapter's list.
        result.putStringArrayListExtra(EXTRA_SELECTED_IMAGES, new ArrayList<>(selected));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only while a camera shot is pending.
        if (photoFile != null) {
            outState.putString(STATE_PHOTO_FILE, photoFile.getAbsolutePath());
        }
    }
}
