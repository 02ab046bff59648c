/*
 * Groups two serializable nested types, and the outer class has no fields of its own. One holds a
 * user's identity name, identity number and int authentication flag. The other holds a card's bank
 * name, type and number.
 */
package com.norvarel.lansarex.net.bean.wallet;

import java.io.Serializable;

public class CreditCardRelatedData implements Serializable {


    public static class CheckUserBoundData implements Serializable {

        public String id_name;
        public String id_number;
        public int is_authenticated;
    }

    public static class CheckCreditCardData implements Serializable {

        public String bank_name;
        public String card_type;
        public String card_number;
    }
}
