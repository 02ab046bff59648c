/*
 * Serializable record of one product tied to a factory: an int id, an amount string and two URL
 * strings.
 */
package com.norvarel.lansarex.bean;

import java.io.Serializable;

public class FactoryProductBean implements Serializable {
    public String amount;
    public String factory_url;
    public String image_url;
    public int product_id;

}
