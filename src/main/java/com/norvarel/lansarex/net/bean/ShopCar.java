/*
 * Cart response split into three lists of CartGroup (all, selected and lose_efficacy), plus
 * overall totals. Each group bundles one factory's products with its own totals. Each product
 * carries int flags for selection and lose_efficacy.
 */
package com.norvarel.lansarex.net.bean;

import java.io.Serializable;
import java.util.List;

public class ShopCar implements Serializable {
    public List<CartGroup> all_cart_list;
    public List<CartGroup> selected_cart_list;
    public List<CartGroup> lose_efficacy_cart_list;
    public CartTotal total;

    /**
     * The cart-level totals repeat the group's amount and style_amount and add selected_amount.
     */
    public static class CartTotal implements Serializable {
        public int selected_amount;
        public int amount;
        public int style_amount;
    }

    public static class CartGroup implements Serializable {
        public String cart_id;
        public String factory_image;
        public String factory_name;
        public String factory_brand;
        public String factory_url;
        public int flag_selected;

        public List<CartProduct> product_list;
        public CartGroupTotal total;

        public static class CartGroupTotal implements Serializable {
            public int amount;
            public int style_amount;
            public double total_price;
        }

        public static class CartProduct implements Serializable {
            public String product_title;
            public int product_id;
            public String product_image_url;
            /**
             * The product amount is a double, while float_price and price_unit are kept as text.
             */
            public double product_amount;
            public int flag_selected;
            public int lose_efficacy;
            public String price_unit;
            public String float_price;
            public int amount;
        }
    }
}
