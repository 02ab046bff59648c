package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;

public class IssueProductRuleDetailData implements Serializable {

    /* 是否 显示 BOOL类型：为0，不显示；为1，显示*/
    public boolean product_name_required; //商品描述 是否显示
    public int product_name_len;
    public String product_name_default;//	描述：为空时默认文案 	类型：String
    public String product_name;
    public boolean product_model_required; //商品型号 是否显示
    public int product_model_len;
    public String product_model_default;//	描述：为空时默认文案 	类型：String
    public String product_model;
    public boolean product_amount_required;//	描述：商品金额 是否显示，为0，不显示；为1，显示 	类型：BOOL
    /**
     * Nothing here checks that product_amount_min is not above product_amount_max.
     */
    public int product_amount_min;//	描述：商品金额最小值  类型：Int
    public int product_amount_max;//	描述：商品金额最大值  类型：Int
    public String product_amount_default;//	描述：为空时默认文案 	类型：String

    public String product_amount;// 商品金额
    public int content_min_num; //产品描述最小字数 	类型：Int
    public int content_max_num;//	描述：产品描述最多字数 	类型：Int
    public String content_placeholder;//	描述：产品描述 Placeholder 显示 	类型：String
    /**
     * An int, not a boolean like the other flags here, so the response must send 0 or 1 as a
     * number.
     */
    public int content_required;//	描述：商品描述是否显示，为0，不显示；为1，显示

    /**
     * The note applies to image_required only; style_mark is a separate boolean declared on the
     * same line.
     */
    public boolean image_required, style_mark;//	描述：发布商品图片是否显示，为0，不显示；为1，显示 	类型：BOOL

    /**
     * An int default for the watermark switch, paired with
     * MoreExtendListDetailData.watermark_switch.
     */
    public int watermark_switch_default;//	描述：水印开关默认值

    public int image_num;//	描述：发布商品图片上传张数 	类型：Int
    public boolean product_tag_required; //	默认标签 是否显示
    public String product_tag;//	描述：默认标签
    public String choose_salesman; //	描述：选择销售人员
    public String prompt_content; //	描述：上传新产品 提示文字 	类型：String
    public String salesman; //销售人员
}
