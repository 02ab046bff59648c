/*
 * Serializable holder for a saved location id and name.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;

public class LocalLocationSaveBean implements Serializable {
    public String location_id = "00000000-0000-0000-0000-000000000000";
    public String location_name;
    public LocalLocationSaveBean(){
    }
    /**
     * Builds a new bean and overwrites both fields, so a null recommendId replaces the default
     * location_id.
     */
    public static LocalLocationSaveBean createLocalLocationSaveBean(String recommendId,String recommendName){
        LocalLocationSaveBean data = new LocalLocationSaveBean();
        data.location_id = recommendId;
        data.location_name = recommendName;
        return data;
    }
}
