/*
 * Four example image strings, in small and big variants for logo and factory.
 */
package com.norvarel.lansarex.net.bean.factory;

import java.io.Serializable;

public class EditImageInfoExampleData implements Serializable{
    public String small_logo;
    public String small_factory;
    public String big_factory;
    public String big_logo;
}
