/*
 * Serializable wrapper holding one top-level special-demand label string.
 */
package com.norvarel.lansarex.net.bean.issue;

import java.io.Serializable;

/**
 * @Description: 特约需求专用大类标签
 */
public class DemandLabelLevel1Data implements Serializable {
    public String requirement_level1_label;
}
