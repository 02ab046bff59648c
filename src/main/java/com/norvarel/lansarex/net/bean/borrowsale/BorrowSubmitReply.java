/*
 * Carries an order number together with the payment mode and type chosen for it.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;

public class BorrowSubmitReply implements Serializable {

    public int payment_mode;
    public int payment_type;
    public String order_number;
}
