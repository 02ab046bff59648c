/*
 * Turns a list of contact records into FactorySalesmanDetailData entries and shows them in a
 * ContactSalesmanPopup placed relative to a given view. The two methods differ only in which
 * record type they convert: one reads VendorInfo.VendorContact, which supplies a level, and the
 * other reads BuyerInfo, which gets an empty level. Both return early on empty input and cast the
 * context to Activity, so callers must pass an Activity.
 */
package com.norvarel.lansarex.helper.image;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.norvarel.lansarex.net.bean.factory.FactorySalesmanDetailData;
import com.norvarel.lansarex.net.bean.transaction.BuyerInfo;
import com.norvarel.lansarex.net.bean.transaction.VendorInfo;
import com.norvarel.lansarex.ui.custom.popupTip.ContactSalesmanPopup;

import java.util.ArrayList;

/***
 * 联系业务员时的帮助类
 */
public class SalesmanPopupHelper {

    /***
     * 厂商类型的联系业务员
     * @param context
     * @param layout
     * @param contactors
     */
    public static <T> void showVendorPopup(final Context context, View layout, final ArrayList<T> contactors, int popWidth,
                                           int popHeight, int leftPadding, int topPadding) {
        // A null or empty list shows nothing and builds no popup.
        if (contactors == null || contactors.size() == 0) {
            return;
        }
        final ArrayList<FactorySalesmanDetailData> contactorList = new ArrayList<>();
        for (T data : contactors) {
            FactorySalesmanDetailData tempData = null;
            // Only VendorContact elements are converted. An element of any other type leaves
            // tempData null, and that null is still added below, so the list keeps one entry per
            // input element.
            if (data instanceof VendorInfo.VendorContact) {  // VendorContact
                VendorInfo.VendorContact vendorContactor = (VendorInfo.VendorContact) data;
                // user_id fills two separate constructor slots. The remaining slots get fixed
                // zeros, empty strings and false.
                tempData = new FactorySalesmanDetailData(vendorContactor.acc_id, "", 0, vendorContactor.user_id, 0, 0, 0, "",
                        vendorContactor.user_id, vendorContactor.portrait_id, vendorContactor.portrait_url,
                        vendorContactor.user_name, vendorContactor.level, false);
            }
            contactorList.add(tempData);
        }
        ContactSalesmanPopup temp = new ContactSalesmanPopup((Activity) context, contactorList);
        // popWidth, popHeight and both paddings are passed through unchanged to place the popup
        // against layout.
        temp.showRelativeToWithOffset(layout, popWidth, popHeight, leftPadding, topPadding);
    }

    /***
     * 买家类型的联系业务员
     * @param context
     * @param layout
     * @param contactors
     */
    public static <T> void showBuyerPopup(final Context context, View layout, final ArrayList<T> contactors, int popWidth,
                                          int popHeight, int leftPadding, int topPadding) {
        if (contactors == null || contactors.size() == 0) {
            return;
        }
        final ArrayList<FactorySalesmanDetailData> contactorList = new ArrayList<>();
        for (T data : contactors) {
            FactorySalesmanDetailData tempData = null;
            if (data instanceof BuyerInfo) {
                BuyerInfo buyerContactor = (BuyerInfo) data;
                // Built like the vendor entry, except that the level slot is an empty string.
                tempData = new FactorySalesmanDetailData(buyerContactor.acc_id, "", 0, buyerContactor.user_id, 0, 0, 0, "",
                        buyerContactor.user_id, buyerContactor.portrait_id, buyerContactor.portrait_url,
                        buyerContactor.user_name, "", false);
            }
            contactorList.add(tempData);
        }
        ContactSalesmanPopup temp = new ContactSalesmanPopup((Activity) context, contactorList);
        temp.showRelativeToWithOffset(layout, popWidth, popHeight, leftPadding, topPadding);
    }
}
