/*
 * Serializable holder for the single token string used to upload images.
 */
package com.norvarel.lansarex.net.bean.issue;

import java.io.Serializable;

public class UploadImgTokenData implements Serializable {
    public String token;
}
