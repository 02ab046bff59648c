package com.norvarel.lansarex.net.bean.transaction;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountRecordListData implements Serializable {
    /*"result": [
        {
            "portrait_id": 111,
                "portrait_url": "http://portrait.example",
                "order_number": "ORDER20180331154209323391",
                "product_list": "【状态: 可售】汉阳鳄鱼 亚麻纹简约...等2件商品",
                "total_fee": 60.00,    金额
                "earnest_and_residual": 1  定金/尾款   1 定金 0 尾款
                "income_and_expenses": 1,  收支 0支出  1收入
                "date": "2018年04月03日", 时间文字描述
                "day": "10::20",
                "earnest_payment_voucher_id": 1009  定金流水ID      记录整个交易ID 关联该交易所有的交易流水
        }
    ],
        "offset": 0*/

    public int offset;
    /**
     * The entries of this page; offset comes with them for paging.
     */
    public ArrayList<AccountRecordData> result;

    public class AccountRecordData implements Serializable {
        public int portrait_id;
        public String portrait_url;
        public String order_number;
        public String product_list;
        public double total_fee;
        /**
         * 1 means deposit and 0 means final payment, per the sample above.
         */
        public int earnest_and_residual;
        /**
         * 1 is income, 0 is expense.
         */
        public int income_and_expenses;
        public String date;
        public String day;
        /**
         * Deposit voucher id that ties together every payment record of one trade.
         */
        public int earnest_payment_voucher_id;

    }
}
