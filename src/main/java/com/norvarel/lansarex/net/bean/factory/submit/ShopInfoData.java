package com.norvarel.lansarex.net.bean.factory.submit;

import java.util.List;

/**
 * 发布新店铺参数专属DatData
 * <p>
 * {"shop_id":1,"shop_name":"name","shop_logo":[1],"shop_addr":"shop_addr","shop_descript":"des","company_name":"comp","cert_image":[1]}
 */
public class ShopInfoData {

    /**
     * {
     * "shop_id": 1,
     * "shop_name": "name",
     * "shop_logo": [1],
     * "shop_addr": "shop_addr",
     * "shop_descript": "des",
     * "company_name": "comp",
     * "cert_image": [1]
     * }
     * <p>
     * shop_id     店铺ID 必传项
     * shop_name   店铺名
     * shop_logo   店铺LOGO 图片数量根据接口要求传递
     * shop_addr   店铺地址
     * shop_descript   店铺简介
     * company_name    商家名称
     * cert_image  证书图片 图片数量根据接口要求传递
     */

    public int shop_id;
    public String shop_name;
    /**
     * shop_logo is a list even for a single logo, like the [1] in the sample. The allowed count
     * comes from the rule data.
     */
    public List<String> shop_logo;
    public String shop_addr;
    public String shop_descript;
    public String company_name;
    public List<String> cert_image;//商家证书 图

    /**
     * shop_id is the one required value. The other arguments are stored as given, including null.
     */
    public ShopInfoData(int shop_id, String shop_name, List<String> shop_logo, String shop_addr, String shop_descript, String company_name, List<String> cert_image) {
        this.shop_id = shop_id;
        this.shop_name = shop_name;
        this.shop_logo = shop_logo;
        this.shop_addr = shop_addr;
        this.shop_descript = shop_descript;
        this.company_name = company_name;
        this.cert_image = cert_image;
    }
}
