/*
 * Serializable field holder for one install service option, with its price, tips and an
 * out_district_tip object.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;

public class BsInstallServiceData implements Serializable{
    public String install_service_name;
    public String install_service_type;
    public String distribution_service_type;
    public String tip;
    public int has_price;
    public String price;
    public int is_selected;
    public int has_tip;
    public int out_district;
    public OutDistrictTip out_district_tip;

    /**
     * Declared as a non-static inner class, so each OutDistrictTip belongs to an outer
     * BsInstallServiceData instance, and serializing one also serializes that outer object.
     */
    public class OutDistrictTip implements Serializable{
        public String title;
        public String tip;
        public String price;
    }

}
