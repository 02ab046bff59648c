/*
 * Holds only a title string.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;

/**
 * 工厂详情
 */

public class FactoryDetailBean implements Serializable {

    public String title;
}
