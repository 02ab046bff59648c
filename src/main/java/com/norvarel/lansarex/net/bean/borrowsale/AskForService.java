/*
 * Holds the tag list offered for an after-sale request and the answer the app sends back for it.
 * AskForServiceUpload gathers the chosen reasons, the order number and the request kind in
 * top_title, and its check decides whether the upload may go ahead; when it fails it shows a toast
 * whose wording depends on top_title.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import android.text.TextUtils;

import com.norvarel.lansarex.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AskForService implements Serializable {

    /**
     * Each entry pairs a tag name and title with its child_list of strings.
     */
    public List<TagListBean> tag_list;

    public static class TagListBean implements Serializable {
        public String tag_name;
        public String tag_title;
        public List<String> child_list;


    }

    /**
     * 上传Data
     */
    public static class AskForServiceUpload implements Serializable {

        //原因 refund_info
        public RefundInfo refund_info = new RefundInfo();
        public static class RefundInfo implements Serializable {
            public String tag_name;
            public String other_reason;
            /**
             * Starts empty rather than null, so check can call size() without a null test.
             */
            public List<String> reason_list = new ArrayList<>();
        }


        public String order_number;

        public String top_title;

        public String service_name;

        /**
         * 检验答案的合法性
         */
        public boolean check() {
            // Fails only when reason_list is empty and other_reason is null or empty. For example,
            // top_title "apply_refund" with no reasons shows the refund prompt and returns false,
            // while a single listed reason returns true with no toast.
            if (refund_info.reason_list.size() == 0 && TextUtils.isEmpty(refund_info.other_reason)) {
                if (TextUtils.isEmpty(top_title)) {
                    ToastUtils.show("必须选择申请原因");
                } else if (TextUtils.equals("apply_refund", top_title)) {
                    ToastUtils.show("必须选择退款原因");
                } else if (TextUtils.equals("apply_cancel_deliver",top_title)) {
                    ToastUtils.show("必须选择退货原因");
                } else {
                    ToastUtils.show("必须选择申请原因");
                }

                return false;
            }else {
                return true;
            }
        }
    }

}
