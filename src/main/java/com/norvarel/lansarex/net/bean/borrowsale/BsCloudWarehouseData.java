/*
 * Holds the data for a cloud warehouse overview: stocking summaries, delivery and stock order
 * status counts, selectable months, trading volume, commission, waiting orders and quarterly
 * membership info. Several fields share a type. current_stocking, stocking and factory_check are
 * all BsStockingData, a title with text and number rows, and delivery_order and stock_order are
 * both BsDeliveryOrderData lists. Amounts come in mixed types: doubles in TradingVolume,
 * BsCommissionData and the whole-volume classes, but Strings in BsTradingVolumeData. Check the
 * type of an amount before formatting it.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.ArrayList;

public class BsCloudWarehouseData implements Serializable {
    
    public BsStockingData current_stocking;//BsStockingData 当前备货信息
	/**
	 * Groups the current level's tips, the quarter's discount title and name, and the quarter's
	 * trading volume as a double.
	 */
	public QuarterMembershipInfo quarter_membership_info;//季度会员信息
    public ArrayList<BsStockingData> stocking;//BsStockingData 历史备货信息集
    public ArrayList<BsDeliveryOrderData> delivery_order;//BsDeliveryOrderData 物流订单信息集
    public ArrayList<BsDeliveryOrderData> stock_order;//BsDeliveryOrderData 执行订单信息集
    /**
     * Each entry pairs a display label with a start_at and end_at bound held as longs.
     */
    public ArrayList<BsChooseMonthData> month;//BsChooseMonthData 筛选月份数据
    public BsWholeTradingVolume whole_trading_volume;//BsWholeTradingVolume 整体交易量数据
    public TradingVolume trading_volume;//TradingVolume 交易量数据
    public BsCommissionData commission;//BsCommissionData 佣金数据
    public BsWaitingFinishOrderData waiting_finish_order;//BsWaitingFinishOrderData 等待完成订单数据
    public BsWaitingDeliveryOrderData waiting_delivery_order;//BsWaitingDeliveryOrderData 等待发货订单数据

    /**
     * Has the same shape as current_stocking: a title plus rows of text and number.
     */
    public BsStockingData factory_check;

	//季度会员相关信息
    public static class QuarterMembershipInfo implements Serializable {
		public CurrentMembershipLevel current_membership_level;
		public QuarterDiscount current_quarter_discount;
		public QuarterTradingVolume quarter_trading_volume;
		public static class QuarterTradingVolume implements Serializable {
			public String quarter_trading_volume_title;
			public double quarter_trading_volume_amount;//浮点数
		}

		public static class QuarterDiscount implements Serializable {
			public String discount_title;
			public String discount_name;
		}

		public static class CurrentMembershipLevel implements Serializable {
			public String discount_tips;
		}
	}

    //备货信息数据
    public static class BsStockingData implements Serializable {

        public String title;//标题
        public ArrayList<BsTitleListData> titleList;//BsTitleListData 信息列表

    }

    //信息集数据  
    public static class BsTitleListData implements Serializable {
                     
        public String title_text;//信息文本
        /**
         * The number is a String, so it is kept as text rather than as a numeric value.
         */
        public String title_number;//信息数量
                     
    }

    
    //物流数据                      
    public static class BsDeliveryOrderData implements Serializable {
                                                                         
        public String status_text;//状态文本
        public String status_id; //状态id
        public String label_image;//标识图
        /**
         * status_amount is an int while status_id is a String.
         */
        public int status_amount;//状态数量
                                                                         
    }                              
                                                                         
    //显示月份数据                      
    public static class BsChooseMonthData implements Serializable{

        public String display_text;//显示文本
        public long start_at;//开始时间
        public long end_at;//截止时间
    }

    
    //交易量数据
    public static class BsTradingVolumeData implements Serializable {

        public String trading_volume_text;//交易量文本
        public String trading_volume_title;//交易量标题
        public String trading_volume_amount;//交易量额度
        public String profit_tip;//备注
        public String profit_text;//收益文本
        public String profit;//收益额
        public int profit_isvisible;//收益是否可视
        public int tip_isvisible;//备注是否可视
        public String profit_help; //利润帮助说明文字
    }                              
    //佣金数据                        
    public static class BsCommissionData implements Serializable{

        public String commission_text;//佣金文本
        /**
         * A double, unlike the String amounts in BsTradingVolumeData.
         */
        public double commission_amount;//佣金额
        public String commission_tip;//备注
    }
    //等待完成订单数据                      
    public static class BsWaitingFinishOrderData implements Serializable {
                                                                         
        public String waiting_finish_uuid;//等待完成信息id
        public String waiting_finish_text;//等待完成文本
        public String waiting_finish_tip;//等待完成备注信息
        /**
         * The count is an int while the uuid beside it is a String, and the waiting-delivery class
         * below follows the same layout.
         */
        public int waiting_finish_num;//等待完成数量
    }                              
                                                                         
    //等待发货订单数据                      
    public static class BsWaitingDeliveryOrderData implements Serializable {
                                                                         
        public String waiting_delivery_uuid;//等待id
        public String waiting_delivery_text;//等待文本
        public String waiting_delivery_tip;//等待备注
        public int waiting_delivery_num;//等待数量
    }

    //交易量
    public static class TradingVolume implements Serializable{
        public String trading_volume_title;
        public String trading_volume_text;
        /**
         * The volume, payment and discount amounts are doubles, each paired with its own text
         * label.
         */
        public double trading_volume_amount;
        public double trading_payment_amount;
        public String trading_payment_text;
        public double trading_discount_amount;
        public String trading_discount_text;
    }

    //总体交易量
    public static class BsWholeTradingVolume implements Serializable{
        /**
         * Wraps a volume and a profit, each with its own double amount, text and title.
         */
        public BsWholeVolume  whole_trading_volume;
        public BsWholeProfit  whole_profit;
    }

    public static class BsWholeVolume implements Serializable{
        public double whole_trading_volume_amount;
        public String text;
        public String whole_trading_volume_title;
    }

    public static class BsWholeProfit implements Serializable{
        public double whole_profit;
        public String text;
        public String whole_profit_title;
    }
}
