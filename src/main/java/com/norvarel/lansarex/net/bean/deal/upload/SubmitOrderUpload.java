/*
 * Assembles an order submission from a cart: vendor, delivery address, voucher, invoice, deposit
 * percent and freight choice, plus lines for factory and custom products and a totals block.
 * verity checks only the address, vendor and freight fields before the order is sent, and toasts
 * the first one that fails. The line items and totals are plain holders that the caller fills in.
 */
package com.norvarel.lansarex.net.bean.deal.upload;

import com.norvarel.lansarex.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 描述·提交订单数据包 */
public class SubmitOrderUpload implements Serializable {
    public String cart_id;
    public int voucher_id;
    /**
     * Starts at -1, not 0, and verity does not look at it.
     */
    public double earnest_percent = -1;
    public int invoice_id;
    public int vendor_id;
    public String special_requirements;
    public int date_of_delivery;
    /**
     * The buyer's choice: 1 运费到付, 2 包邮, 0 none (the freight check below refuses it).
     */
    public int freight_settlement_way = 1;
    /**
     * Must be above 0 for verity to pass; the int default 0 means no address was picked.
     */
    public int delivery_address_id;
    public List<FactoryProductLine> factory_product_list = new ArrayList<>();
    public List<CustomProductLine> custom_product_list = new ArrayList<>();
    public SubmitOrderTotal total = new SubmitOrderTotal();

    /**
     * The order of checks decides the message shown: with address 5, vendor 0 and freight 0, the
     * user sees only the vendor message. A value at or below 0 fails for each of the three fields,
     * so a negative id is treated the same as none.
     */
    public boolean verity() {
        boolean flag = false;
        if (delivery_address_id <= 0) {
            ToastUtils.show("地址不能为空");
        } else if (vendor_id <= 0) {
            ToastUtils.show("当前工厂不支持购买");
        } else if (freight_settlement_way <= 0) {
            ToastUtils.show("请选择运费结算方式");
        } else {
            flag = true;
        }
        return flag;
    }

    public static class SubmitOrderTotal {
        public int style_amount;
        public int amount;
        public double total_price;
        public double original_total_price;
    }

    /**
     * Factory lines refer to product_id while custom lines use id. Both carry their own
     * special_requirements, separate from the order-level one.
     */
    public static class FactoryProductLine {
        public int product_id;
        public int amount;
        public String special_requirements;
        public double product_price;

        public FactoryProductLine(int product_id, int amount, String special_requirements, double product_price) {
            this.product_id = product_id;
            this.amount = amount;
            this.special_requirements = special_requirements;
            this.product_price = product_price;
        }
    }

    public static class CustomProductLine {
        public int id;
        public int amount;
        public String special_requirements;
        public double product_price;

        public CustomProductLine(int id, int amount, String special_requirements, double product_price) {
            this.id = id;
            this.amount = amount;
            this.special_requirements = special_requirements;
            this.product_price = product_price;
        }
    }
}
