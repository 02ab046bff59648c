package com.norvarel.lansarex.net.bean.deal;

import java.io.Serializable;

/**
 * Holds one system notice, shown either as text or through web_url.
 */
public class SysNoticeItem implements Serializable {

    public int id;
    public String title;
    public String create_time;
    public String type; // 区分文本和网页
    public String content;// 内容为空的时候用webview显示
    public String web_url;
}
