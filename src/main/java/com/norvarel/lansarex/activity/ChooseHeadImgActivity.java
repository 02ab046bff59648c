/*
 * Shows fifteen built-in head images in a three-column grid, with the image whose id came in the
 * intent marked as selected. A tap marks only the tapped image, records its id and closes at once,
 * returning the id with RESULT_HEAD_IMAGE. Back, by key or icon, closes without setting a result.
 */
package com.norvarel.lansarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.adapter.HeadImgAdapter;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.bean.headimg.HeadImgBean;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.ScreenUtils;
import com.norvarel.lansarex.view.recyclerview.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ChooseHeadImgActivity extends BaseActivity implements View.OnClickListener, HeadImgAdapter.OnHeadImgSelectedListener {

    private RecyclerView recyclerView;
    private ImageView backImage;

    private List<HeadImgBean> headImgList;
    private HeadImgAdapter headImgAdapter;
    private GridLayoutManager layoutManager;

    /**
     * Id passed in by the caller; the default of 0 means no image starts out marked.
     */
    private int initialHeadImgId;
    private int selectedHeadImgId;

    private HeadImgBean selectedHeadImg;

    /**
     * Parallel arrays: index i of headImgIds and headImgName describe the same image, so both must
     * keep the same length and order.
     */
    private int[] headImgIds = {R.drawable.headimg_1, R.drawable.headimg_2, R.drawable.headimg_3, R.drawable.headimg_4, R.drawable.headimg_5,
            R.drawable.headimg_6, R.drawable.headimg_7, R.drawable.headimg_8, R.drawable.headimg_9, R.drawable.headimg_10,
            R.drawable.headimg_11, R.drawable.headimg_12, R.drawable.headimg_13, R.drawable.headimg_14, R.drawable.headimg_15};

    private String[] headImgName = {"鲁班", "孙膑", "太上老君", "朱由校", "欧冶子",
            "李清照", "赵飞燕", "嫘祖", "钟无艳", "班昭",
            "无名氏1", "无名氏2", "无名氏3", "无名氏4", "无名氏5"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_choose_headimg);
        initialHeadImgId = getIntent().getIntExtra(Constants.EXTRA_HEAD_IMAGE_ID, 0);
        initViews();
        initData();
        setListeners();
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.notification_bar_color1);
    }

    private void initViews() {
        headImgList = new ArrayList<>();
        recyclerView = (RecyclerView) findView(R.id.choose_headimg_rv_list);
        backImage = (ImageView) findView(R.id.choose_headimg_iv_back);

        // Three columns with vertical scrolling, items spaced by 25 dp converted to pixels.
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2px(this, 25.0F)));
        recyclerView.setLayoutManager(layoutManager);
        headImgAdapter = new HeadImgAdapter(this, headImgList);
        recyclerView.setAdapter(headImgAdapter);
    }

    private void initData() {
        for (int i = 0; i < headImgIds.length; i++) {
            // Each entry is built with i + 1 as its number, so the first image gets 1. When
            // initialHeadImgId is 0, the branch below leaves every flag false.
            HeadImgBean headImgBean = new HeadImgBean(headImgName[i], headImgIds[i], (i + 1), false);
            if (initialHeadImgId == 0) {
                headImgBean.isChecked = false;
            } else {
                if (initialHeadImgId == headImgBean.headImageId) {
                    headImgBean.isChecked = true;
                } else {
                    headImgBean.isChecked = false;
                }
            }
            headImgList.add(headImgBean);
        }
        headImgAdapter.notifyDataSetChanged();
    }

    private void setListeners() {
        backImage.setOnClickListener(this);
        headImgAdapter.setOnHeadImgSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_headimg_iv_back:
                closeActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * The id extra and RESULT_HEAD_IMAGE are set only when a nonzero id was recorded; otherwise
     * the activity closes without calling setResult.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if (selectedHeadImgId != 0) {
            intent.putExtra(Constants.EXTRA_HEAD_IMAGE_ID, selectedHeadImgId);
            setResult(Constants.RESULT_HEAD_IMAGE, intent);
        }
        closeActivity(ChooseHeadImgActivity.this);
    }

    @Override
    public void onBackPressed() {
        closeActivity(this);
    }

    @Override
    public void onHeadImgSelected(int position, HeadImgBean headImgBean) {
        if (headImgBean != null) {
            for (HeadImgBean headImgBean1 : headImgList) {
                if (headImgBean.headImageId == headImgBean1.headImageId) {
                    headImgBean1.isChecked = true;
                } else {
                    headImgBean1.isChecked = false;
                }
            }
            selectedHeadImg = headImgBean;
            selectedHeadImgId = selectedHeadImg.headImageId;
        }
        finishWithResult();
    }
}
