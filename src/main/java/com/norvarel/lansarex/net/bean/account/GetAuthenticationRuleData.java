/*
 * Serializable holder of three public strings: a help text and two example image values.
 */
package com.norvarel.lansarex.net.bean.account;

import java.io.Serializable;

public class GetAuthenticationRuleData implements Serializable {
    public String help;
    //营业执照示例照
    public String business_license_images;
    //身份证手持示例照
    public String hand_identity_card_example;
}
