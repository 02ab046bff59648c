/*
 * Callback an adapter invokes with the tapped view and its row position.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale_v2;

import android.view.View;

/**
 * 接口说明：一个公共的点击事件接口，主要用于适配器列表中的子项点击。
 */
public interface ItemClickListener {
    void onItemClick(View v, int position);
}
