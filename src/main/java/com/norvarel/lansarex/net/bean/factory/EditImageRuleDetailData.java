/*
 * Upload rules for four factory image categories, namely logo, front gate, office or display, and
 * workshop or team. Each category has a display name, an int required flag and a maximum image
 * count.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;

/**
 * 编辑工厂接口详细规则数据
 */

public class EditImageRuleDetailData implements Serializable {

    public String factory_logo_name;//	工厂/品牌Logo（多张
    public String factory_front_name;//	工厂大门图（多张
    public String office_or_display_name;//办公室/展厅（多张
    public String workshop_or_team_name;//生产车间/团队合影



    public int factory_logo_required;//是否必填	1:必填,0:不是必填
    public int factory_front_required;
    public int office_or_display_required;
    public int workshop_or_team_required;
    public int factory_logo_max;//最大上传张数	Int
    public int factory_front_max;
    public int office_or_display_max;
    public int workshop_or_team_max;
}
