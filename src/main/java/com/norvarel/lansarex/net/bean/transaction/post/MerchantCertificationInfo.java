/*
 * Request body for merchant certification: business licence and identity card images as lists of
 * strings, the identity card number and the real name.
 */
package com.norvarel.lansarex.net.bean.transaction.post;

import java.util.ArrayList;

public class MerchantCertificationInfo {

    public ArrayList<String> business_license_images;
    public ArrayList<String> identity_card_images;
    public String identity_card_number;
    public String real_name;

    /**
     * The lists are stored by reference, so later edits to the caller's lists appear here.
     */
    public MerchantCertificationInfo(ArrayList<String> business_license_images,
                                     ArrayList<String> identity_card_images,
                                     String identity_card_number,
                                     String real_name) {
        this.business_license_images = business_license_images;
        this.identity_card_images = identity_card_images;
        this.identity_card_number = identity_card_number;
        this.real_name = real_name;
    }
}
