/*
 * A serializable request body for binding a card: the holder's identity name and number, the card
 * number, the phone number and a verification code.
 */
package com.norvarel.lansarex.net.bean.wallet.post;

import java.io.Serializable;

public class PostCreditCardJsonBean implements Serializable {

    public String id_name;
    public String id_number;
    public String card_number;
    public String phone_number;
    public String verify_code;

    /**
     * The arguments map to the fields in the same order. All five are Strings, so swapped
     * arguments still compile but fill the wrong fields.
     */
    public PostCreditCardJsonBean(String id_name, String id_number,String card_number,String phone_number,String verify_code) {
        this.id_name = id_name;
        this.id_number = id_number;
        this.card_number = card_number;
        this.phone_number = phone_number;
        this.verify_code = verify_code;
    }
}
