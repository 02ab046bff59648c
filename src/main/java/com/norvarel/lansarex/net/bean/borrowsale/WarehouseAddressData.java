/*
 * Serializable warehouse name and address pair, distinct from the nested class of the same name in
 * BsDeliveryOrderData.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;

public class WarehouseAddressData implements Serializable{
    public String warehouse_name;
    public String warehouse_address;
}
