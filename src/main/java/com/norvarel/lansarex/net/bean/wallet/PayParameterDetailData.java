/*
 * Holds payment parameters as strings, apart from a long timestamp, plus a result field. The
 * package value is kept in package_a because Java does not allow a field named package.
 */
package com.norvarel.lansarex.net.bean.wallet;

import java.io.Serializable;

public class PayParameterDetailData implements Serializable {

    public String result;
    public String appid;
    public String noncestr;
    public String partnerid;
    public String package_a;
    public String prepayid;
    public String sign;
    public long timestamp;
}
