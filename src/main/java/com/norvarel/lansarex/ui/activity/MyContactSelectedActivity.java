package com.norvarel.lansarex.ui.activity;

import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;

/**
 * 联系人通讯录界面自定义
 */
public class MyContactSelectedActivity  extends ContactSelectActivity{
}
