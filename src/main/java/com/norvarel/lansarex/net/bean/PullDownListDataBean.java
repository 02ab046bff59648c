/*
 * Turns several region objects into one drop-down row: display text, an id string, a selected flag
 * and an optional text colour. Each region constructor copies the name and a region id from its
 * source. The constructors whose source carries a selection state also give a row whose state is 1
 * the colour #ffa200.
 */
package com.norvarel.lansarex.net.bean;

import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowFilter;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleHomeData;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleProResponseData;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleStockingData;
import com.norvarel.lansarex.net.bean.borrowsale.ShopCartBorrow;

import java.io.Serializable;

public class PullDownListDataBean implements Serializable {

    public int index;
    public String content;
    public String content_id;
    public int isSelected;
    public String text_color;

    /**
     * Only this constructor sets index; the region constructors leave it at 0.
     */
    public PullDownListDataBean(int index, String content) {
        this.index = index;
        this.content = content;
    }

    /** 期货 PRO构造 */
    public PullDownListDataBean(BorrowSaleProResponseData.ProWarehouseRegionData data) {
        this.content = data.name;
        this.content_id = data.region_id;
    }

    /** 期货 打板构造 */
    public PullDownListDataBean(BorrowSaleStockingData.WarehouseRegionDetailData data) {
        this.content = data.name;
        this.content_id = data.warehouse_region_id;
    }

    /** 期货 首页构造 */
    public PullDownListDataBean(BorrowSaleHomeData.BorrowSaleRegionData data) {
        this.content = data.name;
        this.content_id = data.id;
    }

    /** 期货 购物车构造 */
    public PullDownListDataBean(ShopCartBorrow.RegionBean data) {
        this.content = data.name;
        this.content_id = data.warehouse_region_id;
        this.isSelected = data.state;
        // Only a state of exactly 1 sets text_color. Any other value, such as 0 or 2, leaves it
        // null while still being copied into isSelected.
        if (data.state == 1) {
            this.text_color = "#ffa200";
        }
    }

    /** 期货 主页选货构造 */
    public PullDownListDataBean(BorrowFilter.BorrowFilterResponse.WarehouseRegionListBean data) {
        // Takes region_parent_id rather than the region's own id, as does the last constructor.
        this.content = data.name;
        this.content_id = data.region_parent_id;
        this.isSelected = data.is_selected;
        if (data.is_selected == 1) {
            this.text_color = "#ffa200";
        }
    }

    public PullDownListDataBean(BorrowHomeTab.WarehouseRegionParentListBean data) {
        this.content = data.name;
        this.content_id = data.region_parent_id;
        this.isSelected = data.is_selected;
        if (data.is_selected == 1) {
            this.text_color = "#ffa200";
        }
    }
}
