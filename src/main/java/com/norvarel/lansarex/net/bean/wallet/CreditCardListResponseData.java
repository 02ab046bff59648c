/*
 * Carries a list of bank card records under the field name result.
 */
package com.norvarel.lansarex.net.bean.wallet;

import java.io.Serializable;
import java.util.ArrayList;

public class CreditCardListResponseData implements Serializable {

    public ArrayList<CreditCardDetailData> result;
}
