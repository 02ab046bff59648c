/*
 * Two small request bodies: one carries an email address, the other an order number with a product
 * id.
 */
package com.norvarel.lansarex.net.bean.borrowsale.upload;

public class UploadRequestBeans {

    public static class EmailBean {

        public EmailBean(String email) {
            this.email = email;
        }

        public String email;

    }

    public static class OrderProductBean {

        public String order_number;
        public String product_id;
        public int payment_type;

        /**
         * payment_type is not set here and stays 0 until assigned.
         */
        public OrderProductBean(String order_number, String product_id) {
            this.order_number = order_number;
            this.product_id = product_id;
        }
    }
}
