package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;

/**
 * isChecked is false on every parsed entry. The selection is set locally after parsing.
 */
public class RechargePriceListData implements Serializable {

    /**
     * > 金额列表
     * `amount`: '100', 金额
     * `unit`: '肯德基'  副标题文字
     *
     * 默认不选中  使用时手动加上字段
     */

    public String amount;
    public String unit;

    /**
     * 是否为选中状态
     */
    public boolean isChecked;
}
