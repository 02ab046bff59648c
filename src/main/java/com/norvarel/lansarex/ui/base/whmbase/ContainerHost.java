/*
 * Lets list parts such as the empty-state views get the container's Context for inflating, and ask
 * the container to adjust its height.
 */
package com.norvarel.lansarex.ui.base.whmbase;

import android.content.Context;

/**
 * 列表所在容器的回调接口
 */
public interface ContainerHost<T> {

    void adjustHeight(int h);

    Context getContext();
}
