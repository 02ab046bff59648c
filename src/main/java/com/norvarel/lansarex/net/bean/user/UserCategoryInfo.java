/*
 * Groups two lists of id-only category entries, level1 and level2; both are null until assigned.
 */
package com.norvarel.lansarex.net.bean.user;

import java.io.Serializable;
import java.util.ArrayList;

public class UserCategoryInfo implements Serializable {
    public ArrayList<MineCategoryLevel1Data> level1;
    public ArrayList<MineCategoryLevel2Data> level2;
}
