/*
 * Describes a vendor by factory url, name and logo, with a list of VendorContact people. Both
 * order list and after-sale detail beans use it.
 */
package com.norvarel.lansarex.net.bean.transaction;

import java.io.Serializable;
import java.util.ArrayList;

public class VendorInfo implements Serializable {
    /**
     * factory_url : http://factory.example
     * factory_name : 示例家具
     * factory_logo : http://logo.example
     * contacts : [{"portrait_url":"http://www.baidu.com/xxx.png","user_id":4404,"user_name":"xxx","portrait_id":1235}]
     */
    public String factory_url;
    public String factory_name;
    public String factory_logo;
    public ArrayList<VendorContact> contacts;


    /**
     * A non-static inner class, so each contact is tied to an enclosing VendorInfo.
     */
    public class VendorContact implements Serializable {
        /**
         * portrait_url : http://www.baidu.com/xxx.png
         * user_id : 4404
         * user_name : xxx
         * portrait_id : 1235
         */
        public String portrait_url;
        public int user_id;
        public String user_name;
        public int portrait_id;
        /**
         * acc_id and level are not among the sample keys, and level is held as a String.
         */
        public String acc_id;
        public String  level;
    }
}
