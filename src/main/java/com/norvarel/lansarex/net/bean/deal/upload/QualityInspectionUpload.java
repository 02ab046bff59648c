/*
 * Collects a quality inspection report for an order: four pass flags, photo and video links, a
 * remark, a location and a time. verity checks it before it is sent.
 */
package com.norvarel.lansarex.net.bean.deal.upload;

import com.norvarel.lansarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述·质检上报实体
 */
public class QualityInspectionUpload {
    /**
     * Each of the four pass flags uses 0 for not yet decided; verity accepts any other value.
     */
    public int material_is_passed;
    public int appearance_is_passed;
    public int packaging_is_passed;
    public int product_amount_is_passed;
    public List<String> picture_collections = new ArrayList<>();
    public List<String> video_collections = new ArrayList<>();
    public String remark;
    public String order_number;
    public String address;
    public double position_x;
    public double position_y;
    public long examine_time;
    public int identity;

    public QualityInspectionUpload() {

    }

    /**
     * Checks the four flags in order, then pictures, then videos, toasting only the first gap. For
     * example, all flags set and two pictures but an empty video list gives the video message and
     * false. Remark, address, coordinates, time and order_number are not checked.
     */
    public boolean verity() {
        boolean flag = false;
        if (material_is_passed == 0) {
            ToastUtils.show("未确定产品材质是否合格");
        } else if (appearance_is_passed == 0) {
            ToastUtils.show("未确定外观尺寸是否合格");
        } else if (packaging_is_passed == 0) {
            ToastUtils.show("未确定产品包装是否合格");
        } else if (product_amount_is_passed == 0) {
            ToastUtils.show("未确定产品数量是否合格");
        } else if (picture_collections == null || picture_collections.size() <= 0) {
            ToastUtils.show("图片不能为空");
        } else if (video_collections == null || video_collections.size() <= 0) {
            ToastUtils.show("视频采集不能为空");
        } else {
            flag = true;
        }
        return flag;
    }

}
