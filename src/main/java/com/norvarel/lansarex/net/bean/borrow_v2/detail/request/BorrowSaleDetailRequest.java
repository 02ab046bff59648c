/*
 * Request model with paging limit and offset, plus a nested block holding a region id and an
 * amount.
 */
package com.norvarel.lansarex.net.bean.borrow_v2.detail.request;

import java.io.Serializable;

public class BorrowSaleDetailRequest implements Serializable {

    public int limit;
    public int offset;
    public Data data;

    public class Data implements Serializable {
        public String region_id;
        public int amount;
    }
}
