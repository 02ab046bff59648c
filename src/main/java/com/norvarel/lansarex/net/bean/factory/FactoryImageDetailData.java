/*
 * Current factory images for the editor, kept as four string lists by category.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 编辑工厂接口info  图片详细数据
 */

public class FactoryImageDetailData implements Serializable {
    public ArrayList<String> factory_front;//	工厂大门图（多张
    public ArrayList<String> factory_image;//	经营场所（多张）
    public ArrayList<String> factory_image_url;
    public ArrayList<String> workshop_or_team;//生产车间/团队合影
}
