/*
 * Holds one integer id; UserCategoryInfo keeps lists of these as level1.
 */
package com.norvarel.lansarex.net.bean.user;

import java.io.Serializable;

public class MineCategoryLevel1Data implements Serializable {
    public int id;
}
