/*
 * Applies one state value to a list of product ids, which starts empty.
 */
package com.norvarel.lansarex.net.bean.deal.upload;

import java.util.ArrayList;
import java.util.List;

public class ProductStateUpload {
    public int state;
    public List<Integer> product_list = new ArrayList<>();
}
