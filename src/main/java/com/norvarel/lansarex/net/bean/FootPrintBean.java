package com.norvarel.lansarex.net.bean;

import java.io.Serializable;

public class FootPrintBean implements Serializable {
    // 用户浏览信息
    public int     id;          // 信息的唯一标识
    /**
     * Time is kept as a string and nothing here parses it.
     */
    public String  update_date; // 最后一次被浏览的时间
    public String  image_url;   // 图片
    public String  title;       // 标题
    public String  content;     // 内容
    public String  type;        // 类型
    public String  web_url;      // URL地址
}
