/*
 * Holds one address-book entry as grouped into the lists of LocalContactStatusData, with status
 * repeating that grouping as an int code.
 */
package com.norvarel.lansarex.net.bean.contacts;

public class LocalContactStatusItem implements java.io.Serializable {
    public String username;
    public String phonenumber;
    public String tag_name;
    public String facc_id;
    public int portrait_id;
    public String portrait_url;
    public int status;//0:未注册 1:已注册不是好友 2:是好友 3:已请求，等待验证

    public boolean isSelected;//是否选中，本地使用

}
