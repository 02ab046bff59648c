/*
 * One product of a factory: amount text, factory URL, a water_name string, product id and image
 * URL.
 */
package com.norvarel.lansarex.net.bean;

import java.io.Serializable;

public class FactoryProductBean implements Serializable {

    public String amount;
    public String factory_url;
    public String water_name;
    public int product_id;
    public String image_url;

    public FactoryProductBean() {}

    /**
     * This constructor leaves water_name null. The no-argument one leaves every field at its
     * default.
     */
    public FactoryProductBean(String amount, String factory_url, int product_id, String image_url) {
        this.amount = amount;
        this.factory_url = factory_url;
        this.product_id = product_id;
        this.image_url = image_url;
    }

}
