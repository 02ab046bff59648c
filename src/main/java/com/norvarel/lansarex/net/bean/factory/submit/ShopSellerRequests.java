/*
 * Groups four request bodies for shop salesperson actions, each a static nested class whose
 * constructor copies its arguments into public fields unchanged. Being static, they can be built
 * without a ShopSellerRequests instance.
 */
package com.norvarel.lansarex.net.bean.factory.submit;

public class ShopSellerRequests {

    /**
     * "mobile": "system_nick_name"
     */
    public static class ShopMobileData {

        /**
         * shop.id
         */
        public int shop_id;
        /**
         * 业务员的 system_id 即 对应 BaseInfo.nickname
         */
        public String mobile;

        /**
         * Takes the shop id first, then the mobile string.
         */
        public ShopMobileData(int shop_id, String mobile) {
            this.shop_id = shop_id;
            this.mobile = mobile;
        }
    }

    /**
     * {
     * "shop_id": 1,
     * "seller_id": 2,
     * "is_manager": 1 / 0
     * }
     */
    public static class SellerManageData {
        /**
         * shop_id
         */
        public int shop_id;
        /**
         * seller_id
         */
        public int seller_id;
        /**
         * is_manager
         */
        public int is_manager;

        /**
         * is_manager is an int flag, 1 or 0 per the sample, not a boolean.
         */
        public SellerManageData(int shop_id, int seller_id, int is_manager) {
            this.shop_id = shop_id;
            this.seller_id = seller_id;
            this.is_manager = is_manager;
        }
    }


    /**
     * {
     * "shop_id": 1,
     * "seller_id": 1,
     * "sort": 'system_id(,system_id)'
     * }
     *
     * 描述： 给业务员排序
     */
    public static class SellerSortData {
        /**
         * shop_id
         */
        public int shop_id;
        /**
         * seller_id
         */
        public int seller_id;
        /**
         * sort 业务员的 system_id
         */
        public String sort;

        /**
         * sort is one comma-separated string of system_ids, e.g. "12,7" for two salespeople in
         * that order.
         */
        public SellerSortData(int shop_id, int seller_id, String sort) {
            this.shop_id = shop_id;
            this.seller_id = seller_id;
            this.sort = sort;
        }
    }


    /**
     * seller_id 业务员ID
     * shop_id
     */
    public static class SellerIdData {

        public int shop_id;
        public int seller_id;

        /**
         * Identifies one salesperson within one shop; arguments go to fields in the same order.
         */
        public SellerIdData(int shop_id, int seller_id) {
            this.shop_id = shop_id;
            this.seller_id = seller_id;
        }
    }

}
