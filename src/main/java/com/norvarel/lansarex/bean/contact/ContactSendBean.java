/*
 * Serializable pair of a name and a phone string, both public and possibly null.
 */
package com.norvarel.lansarex.bean.contact;

import java.io.Serializable;

public class ContactSendBean implements Serializable{

    public String name;
    public String phone;
}
