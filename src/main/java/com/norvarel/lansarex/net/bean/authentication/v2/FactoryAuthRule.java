/*
 * Per-field rules for the v2 factory certification form, keyed by the same names as the v2 upload
 * payload. Text fields share BaseTextRule and image fields share BaseImageRule. The area rule has
 * only a required flag, and the product style rule also carries the selectable ProductStyle list.
 */
package com.norvarel.lansarex.net.bean.authentication.v2;

import com.norvarel.lansarex.net.bean.ProductStyle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Function:工厂认证要求
 */

public class FactoryAuthRule implements Serializable {

    public ShopStyleId shop_style_id;
    public BaseTextRule shop_name;
    public BaseTextRule shopuser_name;
    public BaseImageRule cert_image;
    public ShopArea shop_area;
    public BaseImageRule corporate_identity_img;
    public BaseTextRule company_name;
    public BaseTextRule shop_addr;
    public BaseImageRule product_image;
    public BaseTextRule shop_descript;
    public BaseImageRule factory_front_image;
    public BaseImageRule product_reserve_image;
    public BaseTextRule mobile;
    public BaseImageRule working_proof;
    public BaseImageRule shop_logo;
    public BaseImageRule license_img;
    public int is_draft;

    /**
     * Non-static inner class, as are the other three rule types, so creating one in code needs an
     * enclosing FactoryAuthRule instance.
     */
    public class BaseTextRule implements Serializable{

        public int is_required;
        public int max_length;
        public String hint_text;
    }

    public class ShopArea implements Serializable{

        public int is_required;
    }


    public class BaseImageRule implements Serializable{

        public int is_required;
        public int max_number;
        public String title_text;
    }


    public class ShopStyleId implements Serializable{

        public int is_required;
        public ArrayList<ProductStyle> list; // 商品分类列表
    }


}
