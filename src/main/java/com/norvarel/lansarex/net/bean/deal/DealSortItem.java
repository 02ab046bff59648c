package com.norvarel.lansarex.net.bean.deal;

import android.support.annotation.NonNull;

/**
 * 排序选项
 */
public class DealSortItem implements Comparable{

    public int sort_id; //1排序方式1 从高到低, 2排序方式从 1低到高, 默认1
    public String title; //标题
    public String subtitle; // 子标题, 现在选择是做显示的
    public double arrive_time; // 数据筛选后, 做运算使用

    @Override
    public int compareTo(@NonNull Object obj) {
        // Casts without a check, so comparing with another type throws ClassCastException.
        DealSortItem item = (DealSortItem) obj;
        // 升序
        return this.sort_id - item.sort_id;
    }
}
