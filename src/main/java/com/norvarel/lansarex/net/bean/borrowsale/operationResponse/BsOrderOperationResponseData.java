/*
 * Holds the order number and label id returned by an order operation.
 */
package com.norvarel.lansarex.net.bean.borrowsale.operationResponse;

import java.io.Serializable;

public class BsOrderOperationResponseData implements Serializable{

    public String order_number;
    public String label_id;
}
