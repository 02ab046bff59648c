/*
 * Serializable field holder for one delivery service option, with its install services and tip
 * lines; it is a separate type from BsDeliveryOrderData.DeliveryServiceData, which has no tips
 * list and adds city and address fields.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.ArrayList;

public class BsDeliveryServiceData implements Serializable{
    public int is_selected;
    public int has_install_service;
    public String delivery_service_name;
    public String delivery_service_type;
    public String tip;
    public ArrayList<BsInstallServiceData> install_service;
    public ArrayList<String> tips;
}
