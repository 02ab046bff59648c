/*
 * Generic serializable holder that pairs a payload of any type with an integer offset for paging.
 */
package com.norvarel.lansarex.net.bean.deal.v2;

import java.io.Serializable;

/**
 * 公共的返回基类
 */
public class BaseResult<T> implements Serializable {
    public T list;
    public int data_offset;
}
