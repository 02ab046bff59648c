/*
 * Keeps its own lists of selected and previewed paths. The choose toggle edits the selected list
 * in place, and that list goes into the result and the saved state. Startup, every page change and
 * every toggle run updateViews, which syncs the title, the count on Done and the checkbox icon. On
 * recreation every field is read from the saved Bundle instead of the Intent, under the same keys,
 * so one code path handles both.
 */
package com.norvarel.photopicker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarel.photopicker.R;
import com.norvarel.photopicker.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen pager over a list of images where each can be selected or deselected. "Done" returns
 * the selection with RESULT_OK; going back returns it with RESULT_CANCELED. Read it with
 * {@link #getSelectedImages(Intent)}. For a photo just taken with the camera there is nothing to toggle: "Done"
 * accepts it and going back discards it.
 */
public class BGAPhotoPickerPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These keys serve both as Intent extras and as saved-state keys; EXTRA_SELECTED_IMAGES also
     * carries the result and uses the same string as the picker's key.
     */
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_SELECTED_IMAGES = "EXTRA_SELECTED_IMAGES";
    private static final String EXTRA_PREVIEW_IMAGES = "EXTRA_PREVIEW_IMAGES";
    private static final String EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION";
    private static final String EXTRA_IS_FROM_TAKE_PHOTO = "EXTRA_IS_FROM_TAKE_PHOTO";

    private ViewPager pager;
    private TextView titleView;
    private TextView submitView;
    private TextView chooseView;
    /**
     * selectedImages may contain paths that are not pages; previewImages are the pages and do not
     * change while the screen is open.
     */
    private ArrayList<String> selectedImages;
    private ArrayList<String> previewImages;
    private int maxChooseCount;
    private boolean isFromTakePhoto;

    /**
     * @param maxChooseCount  how many images may be selected at most
     * @param selectedImages  images selected when the screen opens
     * @param previewImages   images to page through
     * @param currentPosition the page shown first
     * @param isFromTakePhoto the single preview image was just taken with the camera
     */
    public static Intent newIntent(Context context, int maxChooseCount, ArrayList<String> selectedImages,
                                   ArrayList<String> previewImages, int currentPosition, boolean isFromTakePhoto) {
        Intent intent = new Intent(context, BGAPhotoPickerPreviewActivity.class);
        intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
        intent.putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selectedImages);
        intent.putStringArrayListExtra(EXTRA_PREVIEW_IMAGES, previewImages);
        intent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
        intent.putExtra(EXTRA_IS_FROM_TAKE_PHOTO, isFromTakePhoto);
        return intent;
    }

    /** The selected image paths of a preview result (empty when there are none). */
    public static ArrayList<String> getSelectedImages(Intent intent) {
        // Returns an empty list for the null data of a canceled camera preview.
        ArrayList<String> selected = intent == null ? null : intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
        return selected == null ? new ArrayList<String>() : selected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bga_pp_activity_photo_picker_preview);
        pager = (ViewPager) findViewById(R.id.bga_pp_vp_content);
        titleView = (TextView) findViewById(R.id.bga_pp_tv_preview_title);
        submitView = (TextView) findViewById(R.id.bga_pp_tv_preview_submit);
        chooseView = (TextView) findViewById(R.id.bga_pp_tv_preview_choose);
        findViewById(R.id.bga_pp_tv_preview_back).setOnClickListener(this);
        submitView.setOnClickListener(this);
        chooseView.setOnClickListener(this);

        // Saved state wins over the Intent, so toggles made before recreation survive it.
        Bundle source = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (source == null) {
            source = new Bundle();
        }
        // Same clamping as the picker: a missing or non-positive count means single-select.
        maxChooseCount = Math.max(1, source.getInt(EXTRA_MAX_CHOOSE_COUNT, 1));
        selectedImages = source.getStringArrayList(EXTRA_SELECTED_IMAGES);
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }
        previewImages = source.getStringArrayList(EXTRA_PREVIEW_IMAGES);
        if (previewImages == null) {
            // With no preview list, the selected images become the pages. The copy keeps a page in
            // place when its image is toggled off.
            previewImages = new ArrayList<>(selectedImages);
        }
        isFromTakePhoto = source.getBoolean(EXTRA_IS_FROM_TAKE_PHOTO, false);
        // A camera preview hides the toggle, so the photo the picker added stays selected.
        chooseView.setVisibility(isFromTakePhoto ? View.GONE : View.VISIBLE);

        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateViews();
            }
        });
        // An out-of-range position is ignored and the pager stays on its first page.
        int position = source.getInt(EXTRA_CURRENT_POSITION, 0);
        if (position >= 0 && position < previewImages.size()) {
            pager.setCurrentItem(position, false);
        }
        updateViews();
    }

    private void updateViews() {
        int position = pager.getCurrentItem();
        // The title is 1-based: the third of five pages shows "3/5". An empty list shows a blank
        // title.
        titleView.setText(previewImages.isEmpty() ? "" : (position + 1) + "/" + previewImages.size());
        submitView.setText(getString(R.string.bga_pp_submit_count, selectedImages.size(), maxChooseCount));
        // The bounds check matters because an empty pager still reports current item 0.
        boolean chosen = position < previewImages.size() && selectedImages.contains(previewImages.get(position));
        chooseView.setCompoundDrawablesWithIntrinsicBounds(
                chosen ? R.drawable.bga_pp_ic_cb_checked : R.drawable.bga_pp_ic_cb_normal, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bga_pp_tv_preview_back) {
            onBackPressed();
        } else if (id == R.id.bga_pp_tv_preview_submit) {
            finishWith(RESULT_OK);
        } else if (id == R.id.bga_pp_tv_preview_choose) {
            toggleCurrent();
        }
    }

    private void toggleCurrent() {
        int position = pager.getCurrentItem();
        // Nothing to toggle when there are no pages.
        if (position >= previewImages.size()) {
            return;
        }
        String path = previewImages.get(position);
        // Same rules as the grid; for example, with a maximum of 1 and A selected, choosing B
        // replaces A.
        if (selectedImages.contains(path)) {
            selectedImages.remove(path);
        } else if (maxChooseCount == 1) {
            selectedImages.clear();
            selectedImages.add(path);
        } else if (selectedImages.size() >= maxChooseCount) {
            Toast.makeText(this, getString(R.string.bga_pp_toast_photo_picker_max, maxChooseCount), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectedImages.add(path);
        }
        updateViews();
    }

    @Override
    public void onBackPressed() {
        // The back key and the on-screen back button both cancel, but outside the camera case the
        // selection still comes back, so the picker can keep the edits.
        finishWith(RESULT_CANCELED);
    }

    private void finishWith(int resultCode) {
        // A canceled camera preview returns no data, and the picker then leaves its selection as
        // it was.
        if (resultCode == RESULT_CANCELED && isFromTakePhoto) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selectedImages);
            setResult(resultCode, result);
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
        outState.putStringArrayList(EXTRA_SELECTED_IMAGES, selectedImages);
        outState.putStringArrayList(EXTRA_PREVIEW_IMAGES, previewImages);
        // Saves the current page so recreation reopens the same one.
        outState.putInt(EXTRA_CURRENT_POSITION, pager.getCurrentItem());
        outState.putBoolean(EXTRA_IS_FROM_TAKE_PHOTO, isFromTakePhoto);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return previewImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The screen size is the display target, so a loaded image need not be larger than the
            // screen.
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            ImageLoader.display(BGAPhotoPickerPreviewActivity.this, imageView, previewImages.get(position),
                    R.mipmap.bga_pp_ic_holder_dark, R.mipmap.bga_pp_ic_holder_dark, width, height, null);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page view is built fresh in instantiateItem, so it is removed here rather than
            // reused.
            container.removeView((View) object);
        }
    }
}
