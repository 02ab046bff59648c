/*
 * Splits vouchers into available and non_available lists, both of SubmitInit.TicketRule.
 */
package com.norvarel.lansarex.net.bean.deal;

import java.io.Serializable;
import java.util.List;

public class UsableTicket  implements Serializable {

    public List<SubmitInit.TicketRule> available;
    public List<SubmitInit.TicketRule> non_available;
}
