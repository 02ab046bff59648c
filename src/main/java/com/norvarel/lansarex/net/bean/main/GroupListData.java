/*
 * Wraps one list of strings under the group_list key.
 */
package com.norvarel.lansarex.net.bean.main;

import java.util.ArrayList;

public class GroupListData {

    public ArrayList<String> group_list;

}
