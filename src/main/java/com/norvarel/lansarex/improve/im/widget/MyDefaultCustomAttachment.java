/*
 * Attachment of type 0 whose parseData ignores its input and whose toData returns null, so it
 * carries no content.
 */
package com.norvarel.lansarex.improve.im.widget;

import com.alibaba.fastjson.JSONObject;
import com.norvarel.lansarex.im.CustomAttachment;

public class MyDefaultCustomAttachment extends CustomAttachment {

    public MyDefaultCustomAttachment() {
        super(0);
    }

    @Override
    protected void parseData(JSONObject data) {

    }

    @Override
    protected JSONObject toData() {
        return null;
    }
}
