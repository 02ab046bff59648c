package com.norvarel.lansarex.net.bean.authentication;

/**
 * 主营店认证状态
 */
public class ShopAuthStatus {

    // 工厂状态
    public int verify_factory;
    // 主营店  0 没有开通   1 已开通
    public int openshoping;
    // 认证状态，
    public int certification;
    // 创建主营店的链接
    public String shoping_url;
    /**
     * Unlike the other authentication beans here, this class is not Serializable.
     */
    public String verify_factory_url;
    // 分享的主营店链接(未开通不需要)
    public String share_shoping_url;

}
