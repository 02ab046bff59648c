/*
 * Models order-status tracking: the current status and source, a list of dated trace entries, the
 * products involved and the action buttons.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.List;

public class BorrowNews implements Serializable {

    public static class OrderStateFollow implements Serializable{
        /**
         * Reuses BorrowOrderDetail.ButtonsBean, so buttons here and on order detail share one
         * shape.
         */
        public List<BorrowOrderDetail.ButtonsBean> buttons;

        public String status;

        public List<TraceListBean> trace_list;
        public static class TraceListBean implements Serializable{
            public String update_time;
            public String update_date;
            public String state;
            public int is_yellow;//标黄
        }

        public String source;

        public List<ProductListBean> product_list;
        public static class ProductListBean  implements Serializable{
            public String product_title;
            public List<String> product_image_url;
        }
    }

}
