/*
 * Configuration model for the certification screens, split into a dialog section, dealer and shop
 * certificate sections, a shop VIP section and an overview style. Unlike most beans here it is not
 * Serializable. AuthStatusData's constructor reads shop_certificate and shop_vip from it and falls
 * back to fixed defaults when either one is null.
 */
package com.norvarel.lansarex.net.bean.authentication;

public class AuthCertificateConfig {

    public CertificateDialog certificate_dialog;
    public DealerCertificate dealer_certificate;
    public ShopCertificate shop_certificate;
    public ShopVip shop_vip;
    // 概述部分的样式
    public OverviewStyle overview;

    public class OverviewStyle{
        /**
         *  字断颜色
         */
        public String color;

        /**
         * 文案内容
         */
        public String description;
    }

    public class CertificateDialog {

        public int is_show_dialog;
        public String confirm_btn_text;
        public String content;
    }

    public class DealerCertificate {

        public int is_show;
        public String cover_img;
        // 经销商认证中心跳转url
        public String jump_url;
        public String title;

        public String description;
        public String status_img;
    }

    public class ShopCertificate {

        public int is_show;
        public String description;
        public String cover_img;
        public String status_img;
        public String title;
        /**
         * AuthStatusData copies this status string into its own shop_certificate field.
         */
        public String status;
    }

    public class ShopVip {
        /**
         * is_show
         * status_img: 状态图标
         * title
         * description
         * cover_img
         * shop_url: //主营店跳转
         * share_shop_vip_url: //分享
         * app_shop_vip_url: //app 中显示的url
         * is_vip :  //是否认证 1.是 0.否
         */
        public String app_shop_vip_url;
        public String cover_img;
        public String description;
        public int is_show;
        /**
         * Copied unchanged into AuthStatusData.shop_vip, together with shop_url and both the share
         * and app URLs.
         */
        public int is_vip;
        public String share_shop_vip_url;
        public String shop_url;
        public String status_img;
        public String title;
    }
}
