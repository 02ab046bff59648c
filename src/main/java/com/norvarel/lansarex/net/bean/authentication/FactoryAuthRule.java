package com.norvarel.lansarex.net.bean.authentication;

import com.norvarel.lansarex.net.bean.ProductStyle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Function: 认证规则
 */
public class FactoryAuthRule implements Serializable {
    //草稿
    public int is_draft;
    //地址输入框规则
    public AuthDetailAddressRule detail_address;
    //认证合格证
    public AuthCertImageRule cert_image;
    //身份证
    public AuthIdentityImageRule identity_image;
    //营业执照
    public AuthLicenseImageRule license_image;
    //工厂所在地规则
    public AuthFactoryAreasRule factory_area;
    //工厂名称规则
    public AuthFactoryNameRule factory_name;
    //联系人输入框规则
    public AuthContactNameRule contact_name;
    //主营产品图片
    public AuthProductImageRule product_image;
    //库存商品图片
    public AuthProductReserveImageRule product_reserve_image;
    //主营产品选择
    public AuthProductStyleRule product_style;
    //联系人手机号输入框
    public AuthContactPhoneRule contact_phone;
    //联系人工牌照
    public AuthContactWorkRule contact_work;
    //工厂简介
    public AuthFactoryProfileRule factory_profile;
    //工厂logo
    public AuthLogoRule logo;
    //主营工厂品牌
    public AuthFactoryBrandRule factory_brand;
    //工厂门头照
    public AuthFactoryImageRule factory_image;

    // 产品分类列表
    public ArrayList<ProductStyle> product_style_list;


    /**
     * Text input rule shape that the other text rules below repeat: hint_text, an is_required int
     * and max_length. Like every rule class here it is a non-static inner class, so an instance
     * needs an enclosing FactoryAuthRule.
     */
    public class AuthDetailAddressRule implements Serializable{

        public String hint_text;
        public int is_required;
        public int max_length;

    }

    /**
     * Image rule shape that the other image rules repeat: title_text, max_number and is_required.
     */
    public class AuthCertImageRule implements Serializable{

        public String title_text;
        public int max_number;
        public int is_required;

    }

    /**
     * Identity image rule; same three fields as AuthCertImageRule.
     */
    public class AuthIdentityImageRule implements Serializable{

        public String title_text;
        public int max_number;
        public int is_required;
    }

    /**
     * Business license image rule; same shape as AuthCertImageRule.
     */
    public class AuthLicenseImageRule implements Serializable{

        public String title_text;
        public int max_number;
        public int is_required;
    }

    /**
     * Factory area rule carries only the is_required flag, with no hint or length.
     */
    public class AuthFactoryAreasRule implements Serializable{

        public int is_required;
    }

    /**
     * Factory name text rule, with the same fields as AuthDetailAddressRule.
     */
    public class AuthFactoryNameRule implements Serializable{

        public String hint_text;
        public int is_required;
        public int max_length;
    }

    /**
     * Contact name text rule, with the same fields as AuthDetailAddressRule.
     */
    public class AuthContactNameRule implements Serializable{

        public String hint_text;
        public int is_required;
        public int max_length;
    }

    /**
     * Main product image rule, with the same fields as AuthCertImageRule.
     */
    public class AuthProductImageRule implements Serializable{

        public String title_text;
        public int max_number;
        public int is_required;
    }

    /**
     * Stock product image rule, with the same fields as AuthCertImageRule.
     */
    public class AuthProductReserveImageRule implements Serializable{

        public String title_text;
        public int max_number;
        public int is_required;
    }

    /**
     * Product style selection rule holds only is_required; the style choices sit separately in
     * product_style_list on the outer class.
     */
    public class AuthProductStyleRule implements Serializable{

        public int is_required;
    }

    /**
     * Contact phone text rule. max_length is a plain int, and no phone format rule is declared
     * here.
     */
    public class AuthContactPhoneRule implements Serializable{

        public String hint_text;
        public int is_required;
        public int max_length;
    }

    /**
     * Contact work badge image rule, with the same fields as AuthCertImageRule.
     */
    public class AuthContactWorkRule implements Serializable{

        public String title_text;
        public int max_number;
        public int is_required;
    }

    /**
     * Factory profile text rule, with the same fields as AuthDetailAddressRule.
     */
    public class AuthFactoryProfileRule implements Serializable{

        public String hint_text;
        public int is_required;
        public int max_length;
    }

    /**
     * Logo image rule, with the same fields as AuthCertImageRule.
     */
    public class AuthLogoRule implements Serializable{
        public String title_text;
        public int max_number;
        public int is_required;
    }


    /**
     * Factory brand text rule. Its field order differs from the other text rules, but the field
     * names are the same.
     */
    public class AuthFactoryBrandRule implements Serializable{

        public String hint_text;
        public int max_length;
        public int is_required;
    }

    /**
     * Factory front image rule, with the same fields as AuthCertImageRule.
     */
    public class AuthFactoryImageRule implements Serializable{

        public String title_text;
        public int max_number;
        public int is_required;
    }

}
