/*
 * Serializable fee and total shapes. ShippingFeeBean and TotalBean hold counts and string amounts,
 * and WarehouseFeeBean adds a visible int and a detail list of out days, volume and count. The
 * outer class only groups them; SendSubmitInit2 and StockSubmitInitResult reuse them.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.List;

public class SendSubmitInit implements Serializable {

    public static class ShippingFeeBean implements Serializable {
        public int style_count;
        public int all_count;
        public String sum_weight;
        public String sum_volume;
        public String fee;
        public String fee_rate;
    }

    public static class WarehouseFeeBean implements Serializable {
        public int visible;
        public List<WarehouseDetailBean> warehouse_detail;
        public String fee;
        public String fee_rate;

        public static class WarehouseDetailBean implements Serializable {
            public int out_days;
            public String sum_volume;
            public int count;
        }
    }

    public static class TotalBean implements Serializable {
        public int style_count;
        public int all_count;
        public String sum_price;
    }
}
