/*
 * Describes one custom product line entered by the user; verity checks it before use and toasts
 * the first problem it finds.
 */
package com.norvarel.lansarex.net.bean.deal.upload;

import android.text.TextUtils;

import com.norvarel.lansarex.utils.ToastUtils;

import java.io.Serializable;
import java.util.List;

/** 描述·定制商品item */
public class CustomProduct implements Serializable {
    public int id;
    public int product_id;
    public int product_amount;
    public double product_price;
    public String product_price_currency;
    /**
     * Starts as "" so an untouched title fails the isEmpty check instead of being null.
     */
    public String product_title = "";
    public List<String> product_image_url;

    public CustomProduct(){};


    /**
     * Checks title, price, amount and images in that order and stops at the first failure. A price
     * of exactly 0 is refused, an amount below 1 is refused, and a null or empty image list is
     * refused; id, product_id and currency are not checked.
     */
    public boolean verity(){
        boolean flag = false;
        if (TextUtils.isEmpty(product_title)){
            ToastUtils.show("请输入产品说明");
        }
        else if (product_price == 0){
            ToastUtils.show("请输入产品价格");
        }
        else if (product_amount < 1){
            ToastUtils.show("产品数量请输入一个有效的数字");
        }
        else if(product_image_url == null || product_image_url.size() <= 0){
            ToastUtils.show("请上传图片");
        }
        else{
            flag = true;
        }
        return flag;
    }


}
