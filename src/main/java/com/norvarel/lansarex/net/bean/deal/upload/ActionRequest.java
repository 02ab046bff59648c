/*
 * Pairs a payload of any type with an optional action string; the no-argument and one-argument
 * constructors leave action null.
 */
package com.norvarel.lansarex.net.bean.deal.upload;

/**
 * 请求数据包装，带可选的 action
 *
 * @param <T> 数据类型
 */
public class ActionRequest<T> {
    public String action;
    public T data;

    public ActionRequest() {

    }

    public ActionRequest(T datas) {
        this.data = datas;
    }

    public ActionRequest(T datas, String action) {
        this.data = datas;
        this.action = action;
    }
}
