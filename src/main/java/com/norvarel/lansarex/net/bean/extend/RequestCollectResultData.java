/*
 * Result of a collect request, made of a single boolean that reports the new state.
 */
package com.norvarel.lansarex.net.bean.extend;

import java.io.Serializable;

/**
 * 请求收藏返回结果
 */
public class RequestCollectResultData implements Serializable {
    public boolean status;//true:取消收藏;false:收藏
}
