/*
 * Serializable holder that pairs trading volume data with an order list and an order count.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;

public class BsTransactioRecordData implements Serializable{
    public BsCloudWarehouseData.BsTradingVolumeData trading_volume;
    public BorrowSaleOrderResponseData.BsOrderListData order_list;
    public int order_num;
}
