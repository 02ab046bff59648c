package com.norvarel.lansarex.net.bean.main.mine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * mine 我的模块 获取数据json实体类
 */
public class ModuleMineData implements Serializable {

    /**
     * 个人信息
     */
    public MinePersonalData personage;

    /**
     * 档案信息
     */
    public MineProfileData profile;

    /**
     * 交易订单
     */
    public MineOrderData order;
    /**
     * 常用工具
     */
    public MineToolData tool;
    /**
     * 认证信息
     */
    public MineCertificateData certificate;
    /**
     * 我的厂货圈信息
     */
    public MineFactoryData factory;
    /**
     * 包裹信息
     */
    @SerializedName("package")
    public MinePackageData minePackage;

    /**
     * These inner classes are non-static and Serializable, so serializing one also writes its
     * enclosing ModuleMineData. Every nested type held here must stay Serializable for that to
     * work.
     */
    public class MinePersonalData implements Serializable { // 个人信息
        public String portrait_url;
        public String username;
        public String signature;
        public String identity_name;
        /**
         * 是否显示V (否 0， 是 1)
         */
        public int is_show_v;
        public int portrait_id;
    }

    /**
     * value uses ItemBottomData, the same item type as the order and tool lists.
     */
    public class MineProfileData implements Serializable { // 档案信息
        public ArrayList<String> identifier;
        public ArrayList<ItemBottomData> value;
    }

    public class MineOrderData implements Serializable { // 交易订单
        public ArrayList<String> identifier;
        /**
         * 是否显示交易订单块(is_show 1显示 0隐藏）
         */
        public int is_show_order;
        /**
         * Carries a left and a right header plus the item list, unlike the tool block, which has
         * no right header.
         */
        public OrderValueData value;
    }

    public class MineToolData implements Serializable { // 常用工具
        public ArrayList<String> identifier;
        public ToolValueData value;
    }

    public class MineCertificateData implements Serializable { // 认证信息
        /**
         * 是否显示认证信息（1 显示 0 隐藏）
         */
        public int is_show_certificate;
        /**
         * 跳转链接，如果 is_show_certificate 字段为 0 则接口 返回为空
         */
        public String certificate_url;
    }

    public class MineFactoryData implements Serializable { // 厂货圈标识信息
        /**
         * 是否显示厂货圈入口（1 显示 0 隐藏）
         */
        public int is_show_factory;
        /**
         * 是否显示去申请入口
         */
        public int is_show_open_url;
        /**
         * 去标记入驻入口申请地址 如果没有值为空
         */
        public String open_url;
        /**
         * 标记入驻时间的字样，如果没有值为空
         */
        public String factory_mark_date_icon;
        /**
         * 是否是认证工厂，如果值为1那么为VIP工厂
         */
        public int is_vip;
        /**
         * 工厂Logo，不传应该不显示工厂Logo
         */
        public String factory_logo;
        /**
         * 工厂名称，不传应该不显示工厂名称
         */
        public String factory_name;
    }

    public class MinePackageData implements Serializable {  // 包裹信息
        /**
         * 是否显示包裹信息(1 显示 0 隐藏)
         */
        public int is_show_package;
        /**
         * 是否显示广告跳转 （1 显示 0 隐藏)
         */
        public int is_open;
        /**
         * 跳转链接
         */
        public String ad_url;
        /**
         * The package row is split into a left title, middle account text and a right button. Each
         * may be null when the response omits it.
         */
        public TitleBarLeftData left;
        public PackageDetailData middle;
        public TitleBarRightData right;
    }

    /**
     * 个人信息、档案信息、常用工具 通用类————any bottom item 单个item 数据操作类
     */
    public class ItemBottomData implements Serializable {  // 个人信息、档案信息、常用工具的单个item 数据操作类
        /**
         * Shared by the profile, order and tool lists, so changing a field here affects all three
         * blocks.
         */
        public String icon;
        public String alias;  // 别名
        public String skip_id;
        public String identity;
        /**
         * 0不显示红点，>0显示红点（未读数量）
         */
        public int amount;
    }

    /**
     * 个人信息、档案信息、常用工具 通用类————TitleBarLeft 左标题头的 数据操作类
     */
    public class TitleBarLeftData implements Serializable {  //  左标题头的 数据操作类
        public String alias;
    }

    /**
     * 个人信息、档案信息、常用工具 通用类————TitleBarRight 右标题头的 数据操作类
     */
    public class TitleBarRightData implements Serializable { //  右标题头的 数据操作类
        /**
         * 是否显示右标题头按钮
         */
        public int is_show;
        public String alias; // 别名
        public String identity; // 类型
    }

    public class OrderValueData implements Serializable {  // 交易订单 数据操作类
        public TitleBarLeftData left; // 左边头结构
        public TitleBarRightData right; // 右边头 结构
        public ArrayList<ItemBottomData> list;  // item 操作 列表
    }

    /**
     * Has only a left header, unlike OrderValueData.
     */
    public class ToolValueData implements Serializable {  // 常用工具 数据操作类
        public TitleBarLeftData left; // 左边头结构
        public ArrayList<ItemBottomData> list;  // item 操作 列表
    }

    /**
     * Middle slot of the package row; both strings may be null.
     */
    public class PackageDetailData implements Serializable {  // 包裹信息 中间数据层
        public String account;
        public String account_text;
    }

}
