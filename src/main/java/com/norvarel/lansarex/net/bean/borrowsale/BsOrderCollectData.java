/*
 * Serializable field holder for one summary row, with left and right texts, their colors and an
 * optional tip.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;

public class BsOrderCollectData implements Serializable{
    public int has_tip;
    public String tip;
    public String left_text;
    public String left_text_color;
    public String right_text;
    public String right_text_color;
}
