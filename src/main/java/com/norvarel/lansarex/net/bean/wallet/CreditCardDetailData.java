/*
 * A serializable record of one bank card: its id, two image fields, bank name, card type, full and
 * shown card numbers, phone number and creation time, all kept as strings.
 */
package com.norvarel.lansarex.net.bean.wallet;

import java.io.Serializable;

public class CreditCardDetailData implements Serializable{

    public String id;
    public String small_image;
    public String normal_image;
    public String bank_name;
    public String card_type;
    public String card_number;
    public String show_number;
    public String phone_number;
    public String create_time;
}
