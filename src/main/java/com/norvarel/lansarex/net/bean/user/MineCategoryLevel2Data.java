/*
 * Holds one integer id; UserCategoryInfo keeps lists of these as level2.
 */
package com.norvarel.lansarex.net.bean.user;

import java.io.Serializable;

public class MineCategoryLevel2Data implements Serializable {
    public int id;
}
