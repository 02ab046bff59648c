/*
 * Holds the outcome of an order price calculation: per-SKU rows for factory and custom products, a
 * Total with amounts, deposit and payment modes, and the chosen voucher and invoice. Each row
 * names its SKU by sort_id and carries both a discounted and an original unit price.
 */
package com.norvarel.lansarex.net.bean.deal;

import java.io.Serializable;
import java.util.List;

public class CalculateResult implements Serializable{

    public int delivery_date;
    public List<PartOfFactoryProduct> factory_product_list;
    public List<PartOfCustomProduct> custom_product_list;
    public Total total;
    public int voucher_id;
    public int voucher_meet_conditions;
    public String voucher_info_text;
    public int invoice_id;// 发票的id, 0表述不需要

    /**
     * Totals across all rows; the prices are doubles, so sums of them can carry binary rounding
     * error, for example 0.1 + 0.2 giving 0.30000000000000004.
     */
    public static class Total implements Serializable{
        public int amount;
        public double total_discount_price;
        public double total_price;
        public double original_total_price;
        public PayModBean pay_mod;
        public double earnest_payment;// 定金
        /**
         * Numeric ratio, while earnest_percent_text holds its display form.
         */
        public double earnest_percent;// 定金的比例
        public String earnest_percent_text;// 定金的比例
        public int style_amount;
        public String price_unit;
        public String help1; //定金说明
        public String help2; //定金说明
    }

    /**
     * 实体工厂未参与运算的数据，比如名称，id等
     */
    public static class PartOfFactoryProduct implements Serializable{
        public int id;
        public int amount;//数量
        public int sort_id; // SKU唯一的id
        public double product_discount_price; //折扣单价，参与运算
        public double product_price; // 原单价，参与运算
        public double original_product_price; // 原价, 实体工厂不涉及, 直接对应单价
        public int product_inventory;// 库存
        public int promotion; // 是否促销： 1 促销, 0 去掉促销
    }

    /**
     * 定制工厂私有的字段，参与计算不包括定金
     */
    public static class PartOfCustomProduct implements Serializable{
        /**
         * Unlike PartOfFactoryProduct it has no id and no original_product_price, so code reading
         * both row kinds cannot rely on those fields here.
         */
        public int amount;
        public double product_discount_price; //折扣单价，参与运算
        public double product_price; // 原单价，参与运算
        public int sort_id; // SKU唯一的id
        public int promotion; // 是否促销： 1 促销, 0 去掉促销
        public int product_inventory;// 库存
    }

    /**
     * Describes payment modes: a title and display text plus a list of options, each a percent
     * with a remark.
     */
    public static class PayModBean implements Serializable{
        public String show_text;
        public String title;
        public List<ModListBean> mod_list;

        public static class ModListBean implements Serializable {
            public double percent;
            public String remark;
        }
    }
}
