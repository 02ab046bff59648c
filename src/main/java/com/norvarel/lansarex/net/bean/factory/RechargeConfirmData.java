package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;

/**
 * 验证当前工厂是否可以充值的逻辑返回参数
 */
public class RechargeConfirmData implements Serializable {

    /**
     * 工厂链接（点击跳 工厂资料的链接）
     */
    public String factory_url;

    /**
     * status : 200  => 逻辑判断正常
     * / 210   => 跳转到工厂资料页面
     * / 300   => 跳转到排序管理页面
     * / 400   => 禁止充值
     * / 500   => 跳转编辑账号页面
     */
    public String status;

    /**
     * verify_factory : 1
     * 0 => 工厂资料有效
     * 1 => 工厂资料无效
     */
    public int verify_factory;

}
