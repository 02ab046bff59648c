/*
 * Serializable wrapper holding one second-level special-demand label string.
 */
package com.norvarel.lansarex.net.bean.issue;

import java.io.Serializable;

/**
 * @Description: 特约需求专用小类标签
 */
public class DemandLabelLevel2Data implements Serializable {
    public String requirement_level2_label;
}
