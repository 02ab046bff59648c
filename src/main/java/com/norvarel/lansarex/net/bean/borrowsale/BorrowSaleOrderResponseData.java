/*
 * Models the borrow-sale order list. menu_titles lists labels with their ids and counts, and
 * order_list holds one page of orders with an offset. Each order carries its products, its action
 * buttons and additional info lines. An info line may also carry next-payment data, including the
 * colour for its amount.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.ArrayList;

public class BorrowSaleOrderResponseData implements Serializable {
    
    public ArrayList<BsMenuTitlesDetailData> menu_titles;//菜单标题数据
    public BsOrderListData order_list;//BsOrderListData 订单列表数据

    //菜单标题数据                      
    public static class BsMenuTitlesDetailData implements Serializable {
                                                                         
        public String label;//标题
        public String label_id;//标题id
        public int count;//数量
                                                                         
    }      
                                                    
    //订单列表数据                      
    public static class BsOrderListData implements Serializable {
                                                                         
        public int offset;//偏移值
        public ArrayList<BsOrderDetailData> result;//BsOrderDetailData 订单详情数据集

    }

    //订单详情数据                      
    public static class BsOrderDetailData implements Serializable {
                                                                         
        public String source;//订单来源
        public String order_id;//订单id
        public String status;//订单状态
        public ArrayList<BsOrderProDetailData> product_list ;//BsOrderProDetailData 产品列表
        /**
         * Typed as BsOperationButtonData, not the ButtonsBean used by BorrowOrderDetail, so
         * buttons here have their own shape.
         */
        public ArrayList<BsOperationButtonData> buttons;//BsOperationButtonData 操作按钮数据
        public ArrayList<BsOrderAdditionalInfoData> additional_info;//BsOrderAdditionalInfoData 附加信息集

    }

    //产品列表数据         
    public static class BsOrderProDetailData implements Serializable {

        public String product_title;//产品标题
        public ArrayList<String> product_image_url;//产品图片集
        public String product_price_unit;//产品价格单位
        /**
         * A double here, while product_price_unit is a string, so formatting joins a number to a
         * unit.
         */
        public double product_price;//产品价格
        public String product_model;//产品信息
        public int amount;//数量
    }
    
    //附加信息数据            
    public static class BsOrderAdditionalInfoData implements Serializable {
                                                                            
        public String content;//此条附加信息内容
        /**
         * Nested inside a single info entry, so each additional line can carry its own payment
         * block.
         */
        public BsOrderNextPayData next_pay;//BsOrderNextPayData 下次应付信息
    }                                                                    
                                                                         
    //下次应付数据                      
    public static class BsOrderNextPayData implements Serializable {

        public String payment_des;//付款描述
        /**
         * A String, unlike the double product_price above.
         */
        public String payment_amount;//付款数量
        public String amount_color;//数量显示颜色
    }
    
    
    
}
