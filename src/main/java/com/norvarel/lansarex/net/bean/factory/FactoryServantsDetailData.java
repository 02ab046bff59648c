/*
 * Serializable record of one staff member, with contact, role, seller and alias fields, plus an
 * isSelected flag. A static helper copies every field from one record into another.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;

/**
 * 工厂店员数据
 */
public class FactoryServantsDetailData implements Serializable {
    public String mobile;
    public String name;
    public String portrait;
    public int role_id;
    public String role_name;
    public String seller_name;
    public String alias; //别名 昵称
    public boolean isSelected;

    public int seller_id;
    public String system_role;
    public String seller_type;

    /**
     * Copies all eleven fields from originalData into targetData in place, overwriting
     * targetData's isSelected as well. Any list that holds targetData then shows the new values
     * without being replaced. Strings are copied by reference. A null argument throws
     * NullPointerException.
     */
    public static void replaceServantData(FactoryServantsDetailData targetData, FactoryServantsDetailData originalData) {
        targetData.mobile = originalData.mobile;
        targetData.name = originalData.name;
        targetData.portrait = originalData.portrait;
        targetData.role_id = originalData.role_id;
        targetData.role_name = originalData.role_name;
        targetData.seller_id = originalData.seller_id;
        targetData.system_role = originalData.system_role;
        targetData.seller_name = originalData.seller_name;
        targetData.seller_type = originalData.seller_type;
        targetData.alias = originalData.alias;
        targetData.isSelected = originalData.isSelected;

    }
}
