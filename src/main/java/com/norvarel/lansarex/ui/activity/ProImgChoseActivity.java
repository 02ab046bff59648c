/*
 * Turns the shared photo picker into an entry point for image search instead of returning a
 * selection. Tapping the camera tile opens TakePhotoActivity and tapping a photo opens
 * PhotoSearchActivity with its path, and both close this picker. setListener swaps in
 * PickerAdapter, whose fillData draws the camera tile and the selection marks, and the bottom bar
 * is hidden.
 */
package com.norvarel.lansarex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.search.PhotoSearchActivity;
import com.norvarel.lansarex.ui.activity.search.TakePhotoActivity;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.photopicker.adapter.PhotoPickerAdapter;
import com.norvarel.photopicker.adapter.ViewHolderHelper;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
import com.norvarel.photopicker.imageloader.ImageLoader;
import com.norvarel.photopicker.imageloader.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;

public class ProImgChoseActivity extends BGAPhotoPickerActivityNew {

    private RelativeLayout bottomBar;

    @Override
    public void onClickTakePhoto() {
        LogUtils.debug("li","我要去拍照界面啦");
        TakePhotoActivity.start(this);
        finish();//结束选取图片页面

    }



    @Override
    protected void initView(Bundle savedInstanceState) {
            // The base setup runs first, and only then is the bottom bar looked up and hidden.
            super.initView(savedInstanceState);
            bottomBar = ((RelativeLayout) this.findViewById(R.id.rl_bottom));
            this.bottomBar.setVisibility(View.GONE);

    }

    /**
     * 开启图片选择界面的方法
     *
     * @param imageDir             图片浏览界面打开的默认的文件夹
     * @param maxChooseCount       限制用户最多只能选择多少张图片
     * @param selectedImages       默认的已被选中的图片集合
     * @param pauseOnScroll        在页面滑动过程中是否暂停加载图片
     */
    public static Intent buildIntent(Context context, File imageDir, int maxChooseCount, ArrayList<String> selectedImages, boolean pauseOnScroll) {
        // Extras are read back by these exact keys. EXTRA_PAUSE_ON_SCROLL is read in setListener()
        // with false as the default.
        Intent intent = new Intent(context, ProImgChoseActivity.class);
        intent.putExtra("EXTRA_IMAGE_DIR", imageDir);
        intent.putExtra("EXTRA_MAX_CHOOSE_COUNT", maxChooseCount);
        intent.putStringArrayListExtra("EXTRA_SELECTED_IMAGES", selectedImages);
        intent.putExtra("EXTRA_PAUSE_ON_SCROLL", pauseOnScroll);
        return intent;
    }

    @Override
    public void onClickPhoto(final int position) {
        // position indexes the adapter's data list directly, and the string found there is the
        // image path handed to the search screen.
        String s = picAdapter.getData().get(position);
        LogUtils.debug("li","s:"+ s);

        PhotoSearchActivity.start(this,s);
        finish();

    }

    @Override
    protected void setListener() {
        // Replaces the base listener setup: submit, cancel and preview clicks go to this
        // activity's onClick, and picAdapter is built as PickerAdapter so that its fillData draws
        // the rows.
        submitTv.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        previewTv.setOnClickListener(this);
        picAdapter = new PickerAdapter(this, contentRv);
        picAdapter.setOnItemClickListener(this);
        //这里是是否暂停滑动，默认是false
        if (getIntent().getBooleanExtra("EXTRA_PAUSE_ON_SCROLL", false)) {
            contentRv.addOnScrollListener(new PauseOnScrollListener(this));
        }
    }

    /*
    *定义图片显示方式的适配器
     */
    public static class PickerAdapter extends PhotoPickerAdapter {

        public PickerAdapter(Activity context, RecyclerView recyclerView) {
            super(context, recyclerView);
        }


        @Override
        protected void fillData(ViewHolderHelper helper, int viewType, String model) {
                // Rows are recycled, so each branch resets the tip, scale type, flag and colour
                // filter; otherwise a reused row would keep its previous look. With takePhotoEnabled
                // true, view type 0 is drawn with the camera image and no selection state.
                if (takePhotoEnabled && viewType == 0) {
                    //默认的空白图片,这里显示放相机的图片
                    helper.setImage(R.id.iv_item_photo_picker_photo, null);
                    helper.setVisibility(R.id.tv_item_photo_picker_tip, View.VISIBLE);//显示拍照、
                    //给imageview设置显示的大小
                    helper.getImageView(R.id.iv_item_photo_picker_photo).setScaleType(ImageView.ScaleType.CENTER);
                    //给imageview设置图片
                    helper.setImageResource(R.id.iv_item_photo_picker_photo, R.mipmap.photo_album_cameras);
                    helper.setVisibility(R.id.iv_item_photo_picker_flag, View.GONE);//选中的图标，此处不需要展示
                    helper.getImageView(R.id.iv_item_photo_picker_photo).setColorFilter(null);
                } else {
                    // 隐藏TextView
                    helper.setVisibility(R.id.tv_item_photo_picker_tip, View.INVISIBLE);
                    helper.getImageView(R.id.iv_item_photo_picker_photo).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The dark holder image is used both while loading and on failure, and the
                    // image is requested at the adapter's imageWidth by imageHeight.
                    ImageLoader.display(activity, helper.getImageView(R.id.iv_item_photo_picker_photo), model, R.mipmap.bga_pp_ic_holder_dark, R.mipmap.bga_pp_ic_holder_dark,imageWidth, imageHeight, null);// 加载图片
                    //默认都不显示
                    helper.setVisibility(R.id.iv_item_photo_picker_flag, View.GONE);
                    // Items found in selectedPhotos get the checked flag and the selected mask; all
                    // others have both cleared.
                    if (selectedPhotos.contains(model)) {
                        helper.setImageResource(R.id.iv_item_photo_picker_flag, R.drawable.bga_pp_ic_cb_checked); //设置选中小图标
                        helper.getImageView(R.id.iv_item_photo_picker_photo).setColorFilter(helper.getConvertView().getResources().getColor(R.color.bga_pp_photo_selected_mask));


                    } else {
                        helper.setImageResource(R.id.iv_item_photo_picker_flag, R.drawable.bga_pp_ic_cb_normal);
                        helper.getImageView(R.id.iv_item_photo_picker_photo).setColorFilter(null); //清除选中遮罩
                    }
            }


            }
        }
    }
