/*
 * Holds one page of order system messages together with the menu tabs that sort them. menu_titles
 * lists the tab labels, and order_message_list carries an offset and the page's entries. The
 * nested classes are static, so they can be created and serialized without an enclosing
 * SystemOrderMsgData.
 */
package com.norvarel.lansarex.net.bean.message;

import java.io.Serializable;
import java.util.ArrayList;

public class SystemOrderMsgData implements Serializable  {
    public ArrayList<MenuTitleData> menu_titles;
    public OrderMessageListData order_message_list;


    public static class MenuTitleData implements Serializable{
        public String label;
        public String label_id;
        public String display_label;
    }

    public static class OrderMessageListData implements Serializable {
        public int offset;
        public ArrayList<OrderMessageDetailData> result;
    }

    /**
     * label_id is an int here but a String in MenuTitleData, so matching a message to its tab
     * needs a conversion.
     */
    public static class OrderMessageDetailData implements Serializable {
        // 商品图片
        public String image_url;
        // 订单标题
        public String title;
        // 订单内容
        public String content;
        // 是否已读
        public int is_read;
        // 时间
        public String update_time;
        // 跳转物流信息URL
        public String tracking_url;
        // 订单号码
        public String order_number;
        // 跳转页面ID
        public int label_id;
        // 订单号 用来搜索和拷贝
        public String show_order_number;
    }
}
