/*
 * Holds the negotiation history of one after-sale order: its number, a cargo state text, a page of
 * NegotiationRecord entries with an offset, and untyped contacts. Each record pairs a refund
 * description, image urls and a creation time with its author's NegotiationUserInfo.
 */
package com.norvarel.lansarex.net.bean.transaction;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsultationHistoryDetailData implements Serializable {

    /*"order_number": "KF20180611161702583459",
            "cargo_state": "未收货",
            "negotiation_history"
    */
    public String order_number;
    public String cargo_state;
    public ArrayList<NegotiationRecord> negotiation_history;
    /**
     * Declared as a list of Object, so items carry no typed fields.
     */
    public ArrayList<Object> contacts;
    public int offset;

    /**
     * NegotiationRecord and NegotiationUserInfo are non-static inner classes, so each instance is
     * tied to an enclosing ConsultationHistoryDetailData.
     */
    public class NegotiationRecord {
        /* [
            {
                "refund_introduction": "退款描述文本",
                    "image_file": [
                "https://img.example/xxx.png"
			],
                "create_time": "2018-06-11 16:18:30",
                    "user_info": {
                "user_name": "adfadf",
                        "alias": "",
                        "portrait_id": 1920,
                        "portrait_url": "https://img.example/xxx.png"
            }
            }
		]*/
        public String refund_introduction;
        public ArrayList<String> image_file;
        public String create_time;
        public NegotiationUserInfo user_info;
    }

    public class NegotiationUserInfo {
        public String user_name;
        /**
         * Can be an empty string, as in the sample, while user_name is still set.
         */
        public String alias;
        public int portrait_id;
        public String portrait_url;
    }
}
