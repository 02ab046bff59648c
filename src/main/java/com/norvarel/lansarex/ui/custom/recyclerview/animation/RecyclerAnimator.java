package com.norvarel.lansarex.ui.custom.recyclerview.animation;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;

/**
 * <p>描述：为移除、添加等动画再封装接口</p>
 */
public interface RecyclerAnimator {

    /**
     * 执行删除动画
     */
    void animateRemove(RecyclerView.ViewHolder holder);

    /**
     * 执行删除动画，可相应动画执行进度
     */
    void animateRemove(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);

    /**
     * 执行添加动画
     */
    void animateAdd(RecyclerView.ViewHolder holder);

    /**
     * 执行添加动画，可相应动画执行进度
     */
    void animateAdd(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);
}
