/*
 * Shows one to four images from URL strings by choosing one of four prepared layouts by list size.
 * setImages checks the list, stores it and dispatches to a show method. That method makes exactly
 * one container visible, hides the other three and loads each URL through ImageHelper with the
 * same fixed arguments. A single URL containing "R.drawable" is a marker for the built-in add
 * image instead of a loaded image.
 */
package com.norvarel.lansarex.ui.custom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.utils.LogUtils;

import java.util.List;

/**
 * Description: 显示1-4张图片的Widget
 */

public class RecommendImgWidget extends FrameLayout {
    /**
     * Set to the return of inflate with attachToRoot true, which is the widget itself, so lookups
     * search this view's children.
     */
    private View rootView;

    //单张图片的ImageView及多张图片的三个布局
    private ImageView imageOne;//显示单张图片或加号的ImageView
    private LinearLayout layoutTwo;//显示两张图片的布局
    private LinearLayout layoutThree;//显示三张图片的布局
    private LinearLayout layoutFour;//显示四张图片的布局

    //二张图片时的两个ImageView
    private ImageView imageTwoA;//索引0
    private ImageView imageTwoB;//索引1

    //三张图片时的三个ImageView
    private ImageView imageThreeA;//索引0
    private ImageView imageThreeB;//索引1
    private ImageView imageThreeC;//索引2

    //四张图片时的四个ImageView
    private ImageView imageFourA;//索引0
    private ImageView imageFourB;//索引1
    private ImageView imageFourC;//索引2
    private ImageView imageFourD;//索引3

    //当前的图片列表
    private List<String> imageUrls;

    public RecommendImgWidget(Context context) {
        super(context);
        initViews(context);
    }

    public RecommendImgWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Both constructors run this, so every view field is bound before setImages can be called.
     */
    private void initViews(Context context) {
        //加载布局文件
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.widget_my_recommend_imgs, this, true);

        //绑定显示单张图片的ImageView(也可显示加号)
        imageOne = (ImageView) rootView.findViewById(R.id.img_1);
        //绑定两张图片的ImageView
        imageTwoA = (ImageView) rootView.findViewById(R.id.img_2_1);
        imageTwoB = (ImageView) rootView.findViewById(R.id.img_2_2);

        //绑定三张图片的ImageView
        imageThreeA = (ImageView) rootView.findViewById(R.id.img_3_1);
        imageThreeB = (ImageView) rootView.findViewById(R.id.img_3_2);
        imageThreeC = (ImageView) rootView.findViewById(R.id.img_3_3);

        //绑定四张图片的ImageView
        imageFourA = (ImageView) rootView.findViewById(R.id.img_4_1);
        imageFourB = (ImageView) rootView.findViewById(R.id.img_4_2);
        imageFourC = (ImageView) rootView.findViewById(R.id.img_4_3);
        imageFourD = (ImageView) rootView.findViewById(R.id.img_4_4);

        //绑定显示图片的外层布局
        layoutTwo = (LinearLayout) rootView.findViewById(R.id.content_two);
        layoutThree = (LinearLayout) rootView.findViewById(R.id.content_three);
        layoutFour = (LinearLayout) rootView.findViewById(R.id.content_four);
    }

    public void setImages(List<String> images) {
        // A null or empty list is logged and ignored: the previous images stay on screen and
        // imageUrls is not updated.
        if (images == null) {
            LogUtils.error("dev", "图片列表为空");
            return;
        }

        if (images.size() == 0) {
            LogUtils.error("dev", "图片列表长度为空");
            return;
        }

        // Keeps the caller's list reference itself, not a copy.
        imageUrls = images;//更新图片列表

        // The checks above guarantee a size of at least 1 here; sizes 1 to 3 each map to a layout
        // of exactly that many images.
        switch (images.size()) {
            case 1:
                showOneImage(images.get(0));
                break;
            case 2:
                showTwoImages(images.get(0), images.get(1));
                break;
            case 3:
                showThreeImages(images.get(0), images.get(1), images.get(2));
                break;
            // Four or more URLs land here and only the first four are shown; with six URLs, items
            // 4 and 5 are never displayed.
            default:
                showFourImages(images);
                break;
        }
    }

    /**
     * 显示四张图片
     */
    private void showFourImages(List<String> images) {
        // Each show method sets all four containers, so no earlier layout stays visible after the
        // count changes.
        imageOne.setVisibility(GONE);
        layoutTwo.setVisibility(GONE);
        layoutThree.setVisibility(GONE);
        layoutFour.setVisibility(VISIBLE);

        // Indexes 0 to 3 map to slots A to D in order, so the list order decides each image's grid
        // position.
        ImageHelper.loadSlimImage(getContext(), imageFourA, images.get(0), 200, 200, true, 0);
        ImageHelper.loadSlimImage(getContext(), imageFourB, images.get(1), 200, 200, true, 0);
        ImageHelper.loadSlimImage(getContext(), imageFourC, images.get(2), 200, 200, true, 0);
        ImageHelper.loadSlimImage(getContext(), imageFourD, images.get(3), 200, 200, true, 0);
    }

    /**
     * 显示三张图片
     */
    private void showThreeImages(String imageUrl0, String imageUrl1, String imageUrl2) {
        imageOne.setVisibility(GONE);
        layoutTwo.setVisibility(GONE);
        layoutThree.setVisibility(VISIBLE);
        layoutFour.setVisibility(GONE);

        ImageHelper.loadSlimImage(getContext(), imageThreeA, imageUrl0, 200, 200, true, 0);
        ImageHelper.loadSlimImage(getContext(), imageThreeB, imageUrl1, 200, 200, true, 0);
        ImageHelper.loadSlimImage(getContext(), imageThreeC, imageUrl2, 200, 200, true, 0);
    }

    /**
     * 显示两张图片
     */
    private void showTwoImages(String imageUrl0, String imageUrl1) {
        imageOne.setVisibility(GONE);
        layoutTwo.setVisibility(VISIBLE);
        layoutThree.setVisibility(GONE);
        layoutFour.setVisibility(GONE);

        ImageHelper.loadSlimImage(getContext(), imageTwoA, imageUrl0, 200, 200, true, 0);
        ImageHelper.loadSlimImage(getContext(), imageTwoB, imageUrl1, 200, 200, true, 0);
    }

    /**
     * 显示单张图片
     */
    private void showOneImage(String imageUrl) {
        imageOne.setVisibility(VISIBLE);
        layoutTwo.setVisibility(GONE);
        layoutThree.setVisibility(GONE);
        layoutFour.setVisibility(GONE);

        // Only in the single-image case, any URL containing the text "R.drawable" is treated as a
        // request for the add_more drawable, which Glide loads from its resource id; everything
        // else goes through ImageHelper.
        if (imageUrl.contains("R.drawable")) {
            //显示加号
            Glide.with(getContext())
                    .load(Integer.valueOf(R.drawable.add_more))
                    .into(imageOne);
        } else {
            ImageHelper.loadSlimImage(getContext(), imageOne, imageUrl, 200, 200, true, 0);
        }
    }
}
