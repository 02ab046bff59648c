package com.norvarel.lansarex.ui.base.whmbase;

import android.view.View;

/**
 * 列表界面实现的用于显示无状态时的界面
 */
public interface EmptyStateView {

    /**
     * 获取视图对象本身
     *
     * @return 视图对象
     */
    View getView();

    /**
     * 隐藏自己
     */
    void hide();

    /**
     * 显示自己, 并设置自身高度
     *
     * @param height 显示的高度
     */
    void showWithHeight(int height);

    /**
     * 设置文本内容
     */
    void setContent(String content);
}
