/*
 * Listens for SKU selection changes and copies a non-empty selected_string into the activity's
 * skuSelectedText label; a null result or empty string leaves the label unchanged, and activity
 * must be assigned first.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.detail;

import android.text.TextUtils;

import com.norvarel.lansarex.jiangpin.fragment.SkuFragment;
import com.norvarel.lansarex.net.bean.borrowsale.SkuTransferBean;

class BorrowSaleDetailSkuListener implements SkuFragment.SkuSelectionListener {

    BorrowSaleDetailActivity activity;

    @Override
    public void onSelectionChanged(SkuTransferBean result) {
        if (null != result) {
            if (!TextUtils.isEmpty(result.selected_string)) {
                activity.skuSelectedText.setText(result.selected_string);
            }
        }
    }
}
