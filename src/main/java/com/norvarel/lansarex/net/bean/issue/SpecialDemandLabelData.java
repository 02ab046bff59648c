/*
 * Serializable pair of lists: top-level labels and second-level labels, each entry wrapping one
 * label string.
 */
package com.norvarel.lansarex.net.bean.issue;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 查询可报价的特约需求列表data数据具体内容
 */
public class SpecialDemandLabelData implements Serializable {
    public List<DemandLabelLevel1Data> level1_label; // 大类标签
    public List<DemandLabelLevel2Data> level2_label; // 小类标签
}
