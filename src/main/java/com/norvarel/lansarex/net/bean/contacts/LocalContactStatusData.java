package com.norvarel.lansarex.net.bean.contacts;

import java.io.Serializable;
import java.util.List;

/**
 * 本地通讯录
 */
public class LocalContactStatusData implements Serializable {
    //已注册是好友
    public List<LocalContactStatusItem> friends;
    // 已注册不是好友
    public List<LocalContactStatusItem> register;
    //未注册
    public List<LocalContactStatusItem> noregister;
    //已请求，等待验证
    public List<LocalContactStatusItem> pending;
}
