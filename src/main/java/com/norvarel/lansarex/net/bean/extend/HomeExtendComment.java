/*
 * One comment shown under a post, holding the author's account, name and portrait, the comment
 * text, and a flag that marks factory authors.
 */
package com.norvarel.lansarex.net.bean.extend;

import java.io.Serializable;

public class HomeExtendComment implements Serializable {
    public int factory_mark_date;
    public String accid;
    public String portrait_url;
    public String username;
    public int portrait_id;
    public String comment;
    public int belong_to_factory;//0常规用户  1工厂

}
