/*
 * Serializable payload carrying only the user's integer identity value.
 */
package com.norvarel.lansarex.net.bean.user;

import java.io.Serializable;

public class UserIdentityData implements Serializable {
    /**
     * 用户身份
     */
    public int identity;
}
