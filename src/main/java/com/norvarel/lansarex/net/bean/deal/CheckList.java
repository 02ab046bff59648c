/*
 * Holds an inspection report: picture and video lists, a picture base URL, integer ratings for
 * appearance, material and packaging, a product count, an examine_time and a pass flag.
 */
package com.norvarel.lansarex.net.bean.deal;

import java.io.Serializable;
import java.util.List;

public class CheckList implements Serializable {

    public String qiniu_picture_base_url;
    public List<String> picture_collections;
    public List<String> video_collections;
    public int appearance;
    public int material;
    public int packaging;
    public int product_amount;
    public String remark; // 验厂播报备注
    public String address; // 验厂播报地址
    public long examine_time;
    public int examine_cargo_is_passed;// 验厂是否通过：0-未通过 1-通过
}
