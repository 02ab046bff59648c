/*
 * Serializable holder for a SKU selection: product and region ids, the Sku.Dimensions content, the
 * selected dimension values and selected string, an amount and tag_click.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import com.norvarel.lansarex.net.bean.borrow_v2.detail.Sku;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SkuTransferBean implements Serializable {
    public String product_id;
    public String region_id;
    public List<Sku.Dimensions> content;
    public ArrayList<String> dimension_selected;
    public String selected_string;
    public int amount;
    public int tag_click;
}
