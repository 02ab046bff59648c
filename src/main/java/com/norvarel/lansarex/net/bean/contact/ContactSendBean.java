/*
 * Holds a contact's name and phone number, with only the default constructor.
 */
package com.norvarel.lansarex.net.bean.contact;

import java.io.Serializable;

public class ContactSendBean implements Serializable {

    public String name;
    public String phone;

}
