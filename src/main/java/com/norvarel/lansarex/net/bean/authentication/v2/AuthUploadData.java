/*
 * Serializable v2 factory certification payload. Every v2 rule key except shop_area has a
 * same-named field here. The area is split into shop_province, shop_city and shop_district, and
 * style_name has no matching rule.
 */
package com.norvarel.lansarex.net.bean.authentication.v2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Function:工厂认证，获取草稿，或者是上传认证请求
 */

public class AuthUploadData implements Serializable{

    public int shop_style_id;
    public String shopuser_name;
    public String shop_name;
    public String style_name;
    public String shop_province;
    public String shop_city;
    public String shop_district;
    public String shop_descript;
    public String shop_addr;

    public String company_name;
    public String mobile;

    /**
     * is_draft is a String here, while the v2 rule class declares it as int.
     */
    public String is_draft;

    public ArrayList<String> product_image;
    public ArrayList<String> product_reserve_image;
    public ArrayList<String> factory_front_image; //工厂门头图片
    public ArrayList<String> corporate_identity_img; //法人身份证
    public ArrayList<String> working_proof; //联系人工牌
    public ArrayList<String> cert_image;  // 合格证
    public ArrayList<String> license_img; //营业执照
    public ArrayList<String> shop_logo; //公司logo
}
