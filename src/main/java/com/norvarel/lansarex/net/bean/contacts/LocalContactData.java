/*
 * Holds one phone contact; note that the constructor takes name before phone, the reverse of the
 * field order.
 */
package com.norvarel.lansarex.net.bean.contacts;

import java.io.Serializable;

public class LocalContactData implements Serializable {
    public String phone;
    public String name;

    public LocalContactData(String name, String phone) {
        this.phone = phone;
        this.name = name;
    }
}
