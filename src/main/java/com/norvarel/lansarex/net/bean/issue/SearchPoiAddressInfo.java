/*
 * Serializable place search result holding region names, street detail, title, id, distance,
 * coordinates and a selection flag. The constructor also builds a combined address string from the
 * region names and street detail.
 */
package com.norvarel.lansarex.net.bean.issue;

import java.io.Serializable;

public class SearchPoiAddressInfo implements Serializable {
    public String provinceName; // 省
    public String cityName; // 市
    public String adName; // 区
    public String snippet;  // 详细地址
    public String poiTitle;
    public String poiId;
    public int distance;
    public double poiLat;  // 纬度
    public double poiLon;  // 经度
    public boolean isSelected;

    public String poiAddressDetail;  // 全地址

    public SearchPoiAddressInfo(String provinceName, String cityName, String adName, String snippet, String poiTitle, String poiId,
                                int distance, double poiLat, double poiLon, boolean isSelected) {
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.adName = adName;
        this.snippet = snippet;
        this.poiTitle = poiTitle;
        this.poiId = poiId;
        this.distance = distance;
        this.poiLat = poiLat;
        this.poiLon = poiLon;
        this.isSelected = isSelected;

        // Joins the four parts with no separator, so "P", "C", "D" and "S" give "PCDS". A null
        // part adds the text "null". Later changes to the parts do not update this field.
        this.poiAddressDetail = provinceName + cityName + adName + snippet;
    }
}
