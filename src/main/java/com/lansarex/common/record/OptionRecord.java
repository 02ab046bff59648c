/*
 * Serializable record of three strings, so it can travel in a Bundle; toString prints them as
 * labelled pairs.
 */
package com.lansarex.common.record;

import java.io.Serializable;

public class OptionRecord implements Serializable {

    public String view;
    public String type;
    public String clickJson;

    @Override
    public String toString() {
        return "view:+" + view + ",type:" + type + ",ClickJson:" + clickJson;
    }
}
