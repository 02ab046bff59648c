package com.norvarel.lansarex.net.bean.account;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The two status codes differ: 2 means under review in both, but only is_audited has 3 for
 * failure.
 */
public class GetUserAuthenticationStatusData implements Serializable {

    //审核是否成功，0=等待审核 1=审核通过 2审核中 3=审核失败
    public int is_audited;
    //是否认证，1=认证 0=没有认证, 2=审核中
    public int is_authenticated;

    //重新审核
    public int need_refill;
    //身份证照片
    public ArrayList<String> identity_card_images;
    //营业执照照片
    public ArrayList<String> business_license_images;
    //真实姓名
    public String real_name;
    //身份证号码
    public String identity_card_number;
}
