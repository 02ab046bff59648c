/*
 * Result page data built from an AuthCertificateConfig by the constructor. It keeps only the shop
 * certificate status and the shop VIP fields.
 */
package com.norvarel.lansarex.net.bean.authentication.v2;

import com.norvarel.lansarex.net.bean.authentication.AuthCertificateConfig;

import java.io.Serializable;

/**
 * 审核结果页数据
 */

public class AuthStatusData implements Serializable {

    /**
     * Starts at 0, and the constructor never sets it.
     */
    public int user_certificate = 0;
    public String shop_certificate; // active:未认证，verifying:审核中，success:已认证，failure：审核失败
    //是否成功，0否， 1是
    public int shop_vip;

    // 主营店链接，只有认证成功之后才有提示
    public String shop_url;
    public String share_shop_vip_url; //分享出去的
    public String app_shop_vip_url; //app 中显示的


    /**
     * data must be non-null, since it is dereferenced unconditionally. Example: with
     * shop_certificate null and shop_vip present with is_vip 1, the result has shop_certificate
     * "active", shop_vip 1, and the three URLs copied as they are.
     */
    public AuthStatusData(AuthCertificateConfig data) {
        if(data.shop_certificate != null) {
            shop_certificate = data.shop_certificate.status;
        }else {
            shop_certificate = "active";
        }
        if(data.shop_vip != null) {
            shop_vip = data.shop_vip.is_vip;
            shop_url = data.shop_vip.shop_url;
            share_shop_vip_url = data.shop_vip.share_shop_vip_url;
            app_shop_vip_url = data.shop_vip.app_shop_vip_url;
        }else {
            shop_vip = 0;
            shop_url = "";
            share_shop_vip_url = "";
            app_shop_vip_url = "";
        }
    }
}
