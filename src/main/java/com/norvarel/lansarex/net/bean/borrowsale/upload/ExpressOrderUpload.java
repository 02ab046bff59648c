/*
 * Shipping details for one order number: courier, tracking number, contact and images. The nested
 * object and the image list are created with the instance, so they can be filled directly.
 */
package com.norvarel.lansarex.net.bean.borrowsale.upload;

import java.util.ArrayList;
import java.util.List;

public class ExpressOrderUpload {
    public String order_number;
    public ExpressInfo express = new ExpressInfo();
    public static class ExpressInfo{
        public List<String> express_image = new ArrayList<>();
        public String express_company;
        public String tracking_number;
        public String express_contact;
    }
}
