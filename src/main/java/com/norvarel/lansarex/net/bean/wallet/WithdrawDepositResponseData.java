/*
 * Holds a title, a status and a list of text entries, each with its own color strings.
 */
package com.norvarel.lansarex.net.bean.wallet;

import java.io.Serializable;
import java.util.ArrayList;

public class WithdrawDepositResponseData implements Serializable{

    public String title;
    public String status;
    public ArrayList<WithdrawDepositDescData> data;

    /**
     * This is an inner class, not a static one, so Java code that creates it needs an enclosing
     * WithdrawDepositResponseData instance.
     */
    public class WithdrawDepositDescData implements Serializable {

        public String content;
        public String content_color;
        public String description;
        public String description_color;
    }
}
