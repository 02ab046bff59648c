/*
 * Shows fifteen built-in head images in a three-column grid and returns the one the user taps. The
 * resource ids and names are parallel arrays read by the same index, and each image gets the id
 * index + 1, so 0 is free to mean no image both in the incoming extra and in the result. A tap
 * marks the chosen item, records its id and finishes at once with that id as the result. The back
 * arrow and the back key finish without setting a result.
 */
package com.norvarel.lansarex.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.login.HeadImageBean;
import com.norvarel.lansarex.ui.adapter.HeadImageAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.custom.recyclerview.RowItemDecoration;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 选择头像界面
 * </p>
 */

public class ChooseHeadImgActivity extends BaseActivity implements View.OnClickListener, HeadImageAdapter.OnHeadImageClickListener {

    private RecyclerView recyclerView;
    private ImageView backImageView;
    private GridLayoutManager layoutManager; // recyclerView的布局管理者
    private HeadImageAdapter headImageAdapter; // 头像适配器
    private List<HeadImageBean> headImageList; // 头像对象集合
    private HeadImageBean selectedHeadImage; // 选择的头像
    /**
     * Read from the launching intent; 0 when the extra is absent, which leaves every image
     * unchecked.
     */
    private int initialHeadImageId; // 初始头像id
    /**
     * Stays 0 until a non-null item is tapped; finishWithResult uses 0 to mean nothing was chosen.
     */
    private int selectedHeadImageId; // 选中头像的id

    /**
     * Must have the same length as headImageNames, because initHeadImages loops over this array
     * and reads the names by the same index.
     */
    private int[] headImageResIds = {R.drawable.headimg_1, R.drawable.headimg_2, R.drawable.headimg_3, R.drawable.headimg_4, R.drawable.headimg_5,
            R.drawable.headimg_6, R.drawable.headimg_7, R.drawable.headimg_8, R.drawable.headimg_9, R.drawable.headimg_10, R.drawable.headimg_11,
            R.drawable.headimg_12, R.drawable.headimg_13, R.drawable.headimg_14, R.drawable.headimg_15,};

    private String[] headImageNames = {"鲁班", "孙膑", "太上老君", "朱由校", "欧冶子",
            "李清照", "赵飞燕", "嫘祖", "钟无艳", "班昭", "无名氏1", "无名氏2", "无名氏3", "无名氏4", "无名氏5"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();
        setContentView(R.layout.activity_choose_headimg);

        // 获取传过来的id
        initialHeadImageId = getIntent().getIntExtra(ExtraKeys.headImageIdKey, 0);

        // 初始化控件与适配器
        initViews();
        // 加载头像
        initHeadImages();
        // 给控件注册事件
        setListeners();
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.notification_bar_color1);
    }

    /**
     * 初始化控件与适配器
     */
    private void initViews() {
        headImageList = new ArrayList<>();

        // 初始化控件
        recyclerView = (RecyclerView) findViewTyped(R.id.choose_headimg_rv_list);
        backImageView = (ImageView) findViewTyped(R.id.choose_headimg_iv_back);

        // 初始化 GridLayoutManager
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        // 设置item之间的间距: 25dp
        RowItemDecoration spaceItemDecoration = new RowItemDecoration(ScreenUtils.dp2px(this, 25.0F));
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setLayoutManager(layoutManager);

        // 初始化适配器
        headImageAdapter = new HeadImageAdapter(this, headImageList);
        recyclerView.setAdapter(headImageAdapter);
    }


    /**
     * 加载头像
     */
    private void initHeadImages() {
        // Each image's id is its index + 1; for example, an initial id of 4 checks the bean built
        // at index 3, which is headimg_4.
        for (int i = 0; i < headImageResIds.length; i++) {
            //初始值设置为未选中
            HeadImageBean headImageBean = new HeadImageBean(headImageNames[i], headImageResIds[i], i + 1, false);
            //如果初始头像id为0说明之前是默认头像
            if (initialHeadImageId == 0) {
                headImageBean.isChecked = false;
                //如果初始id与当前headImageId一致，将该头像标记为已选
            } else if (initialHeadImageId == headImageBean.headImageId) {
                headImageBean.isChecked = true;
            } else {
                headImageBean.isChecked = false;
            }
            headImageList.add(headImageBean);
        }
        //刷新适配器
        headImageAdapter.notifyDataSetChanged();
    }


    /**
     * 给返回键注册点击监听器
     */
    private void setListeners() {
        backImageView.setOnClickListener(this);
        //监听头像选择事件
        headImageAdapter.setClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_headimg_iv_back:
                finishActivityWithSlide(this);
                break;
        }
    }

    /**
     * 销毁当前界面，并将选择的头像标记以Extra的方式传回给前一个Activity
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        // The result code and extra are set only when an image was chosen; with id 0 the activity
        // finishes without setting a result.
        if (selectedHeadImageId != 0) {
            intent.putExtra(ExtraKeys.headImageIdKey, selectedHeadImageId);
            setResult(ExtraKeys.requestCodeSecond, intent);
        }
        finishActivityWithSlide(ChooseHeadImgActivity.this);
    }

    //退出时的返回事件
    @Override
    public void onBackPressed() {
        finishActivityWithSlide(ChooseHeadImgActivity.this);
    }

    //头像选择的点击事件
    @Override
    public void onItemClick(int position, HeadImageBean selectedHeadImage) {
        // A null item skips the marking, but finishWithResult is still called, so the screen
        // closes without a result.
        if (selectedHeadImage != null) {
            //遍历头像
            for (HeadImageBean item : headImageList) {
                //标记选中的头像
                if (selectedHeadImage.headImageId == item.headImageId) {
                    item.isChecked = true;
                } else {
                    item.isChecked = false;
                }
            }
            //设置选中的头像
            this.selectedHeadImage = selectedHeadImage;
            //更新选中的头像id
            selectedHeadImageId = this.selectedHeadImage.headImageId;
        }
        //选中后退出
        finishWithResult();
    }
}
