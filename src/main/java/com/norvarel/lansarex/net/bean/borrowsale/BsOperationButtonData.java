/*
 * Serializable description of one operation button; it can be built empty or by copying the five
 * matching fields of a BorrowOrderDetail.ButtonsBean.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;

public class BsOperationButtonData implements Serializable {
    public String id;
    public String title;
    public int sort_id;
    public String style_id;
    public int visible;

    public BsOperationButtonData() {
    }

    /**
     * Copies field by field; a null buttonsBean throws NullPointerException.
     */
    public BsOperationButtonData(BorrowOrderDetail.ButtonsBean buttonsBean) {
        this.id = buttonsBean.id;
        this.title = buttonsBean.title;
        this.sort_id = buttonsBean.sort_id;
        this.style_id = buttonsBean.style_id;
        this.visible = buttonsBean.visible;
    }
}
