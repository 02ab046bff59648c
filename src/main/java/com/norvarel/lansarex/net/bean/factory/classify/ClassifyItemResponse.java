/*
 * Models a classified item listing response as nested Serializable types: items carries one page
 * of entries, extra carries the option bars and filter panel shown with them, and main_params
 * holds extra key/value parameters. Every nested type here is a non-static inner class, so each
 * instance keeps a hidden reference to its enclosing object, and Java serialization of an inner
 * object writes that enclosing object too. All fields are public and nothing here validates or
 * defaults them.
 */
package com.norvarel.lansarex.net.bean.factory.classify;

import com.norvarel.lansarex.net.bean.home.ApiGetParamsDetailData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassifyItemResponse implements Serializable {

    /**
     * items : {"data_offset":10000,"list":[{"title":"商品标题","item_id":8,"price":"商品报价","view_count":105,"image_default_id":"图片地址","is_advertisement":1},{"title":"商品标题","item_id":8,"price":"商品报价","view_count":105,"image_default_id":"图片地址","is_advertisement":0}]}
     * extra : {"class_center":[{"name":"颜色不限","params":[{"key":"color","value":"0"}],"is_highlight":0,"is_select":1},{"name":"白色","params":[{"key":"color","value":"1"}],"is_highlight":1,"is_select":0}],"class_left":[{"name":"热销","params":[{"key":"order","value":"3"}],"is_highlight":0,"is_select":1},{"name":"新品","params":[{"key":"order","value":"4"}],"is_highlight":1,"is_select":0}],"sort":{},"filter":[{"title":"规格","list":[{"name":"8.8","is_select":false},{"name":"∩自定义∩","is_select":false}],"type":"select"},{"title":"价格","min_input":{"value":"最低价"},"max_input":{"value":"最高价"},"type":"input"}],"class_top":[{"name":"默认","params":[{"key":"order","value":"1"}],"is_highlight":0,"is_select":1},{"name":"价格最低","params":[{"key":"order","value":"2"}],"is_highlight":1,"is_select":0},{"name":"价格最高","params":[{"key":"order","value":"5"}],"is_highlight":1,"is_select":0}]}
     * main_params : [{"key_name":"params_key","value_name":"params_val","is_select":1}]
     */

    public Items items;
    public Extra extra;
    /**
     * Entries shaped as ApiGetParamsDetailData; the sample shows key_name, value_name and
     * is_select set to 1.
     */
    public ArrayList<ApiGetParamsDetailData> main_params;

    public class Items implements Serializable {
        /**
         * data_offset : 10000
         * list : [{"title":"商品标题","item_id":8,"price":"商品报价","view_count":105,"image_default_id":"图片地址","is_advertisement":1},{"title":"商品标题","item_id":8,"price":"商品报价","view_count":105,"image_default_id":"图片地址","is_advertisement":0}]
         */
        public int data_offset;
        /**
         * Entries of the current page; in the sample one entry has is_advertisement 1 and the
         * other 0, so ads and ordinary items share this list.
         */
        public List<ItemList> list;

        public class ItemList implements Serializable {
            /**
             * title : 商品标题
             * item_id : 8
             * price : 商品报价
             * view_count : 105
             * image_default_id : 图片地址
             * is_advertisement : 1
             */
            public String title;
            /**
             * Price arrives as a string (a placeholder text in the sample), so any arithmetic
             * needs an explicit parse.
             */
            public String price;
            public int view_count;
            //商品key
            public int item_id;
            /**
             * 商品图片地址
             */
            public String image_default_id;
            /**
             * 1 or 0 in the sample, flagging an advertisement entry.
             */
            public int is_advertisement;
        }
    }

    /**
     * class_top, class_left and class_center all share the SimpleFilter shape, while filter and
     * sort use their own types.
     */
    public class Extra implements Serializable {
        /**
         * class_center : [{"name":"颜色不限","params":[{"key":"color","value":"0"}],"is_highlight":0,"is_select":1},{"name":"白色","params":[{"key":"color","value":"1"}],"is_highlight":1,"is_select":0}]
         * class_left : [{"name":"热销","params":[{"key":"order","value":"3"}],"is_highlight":0,"is_select":1},{"name":"新品","params":[{"key":"order","value":"4"}],"is_highlight":1,"is_select":0}]
         * sort : {}
         * filter : [{"title":"规格","list":[{"name":"8.8","is_select":false},{"name":"∩自定义∩","is_select":false}],"type":"select"},{"title":"价格","min_input":{"value":"最低价"},"max_input":{"value":"最高价"},"type":"input"}]
         * class_top : [{"name":"默认","params":[{"key":"order","value":"1"}],"is_highlight":0,"is_select":1},{"name":"价格最低","params":[{"key":"order","value":"2"}],"is_highlight":1,"is_select":0},{"name":"价格最高","params":[{"key":"order","value":"5"}],"is_highlight":1,"is_select":0}]
         */
        /**
         * 风格
         */
        public List<SimpleFilter> class_center;
        /**
         * 分类
         */
        public List<SimpleFilter> class_left;
        /**
         * The sample sends an empty object here, which leaves list null rather than empty.
         */
        public FilterSection sort;
        /**
         * Each Filter's type decides which fields are filled: in the sample, "select" uses list
         * and "input" uses min_input and max_input.
         */
        public List<Filter> filter;
        /**
         * 排序
         */
        public List<SimpleFilter> class_top;

        /**
         * One selectable option whose params pair a key with a value, e.g. the sample's second top
         * option carries order=2.
         */
        public class SimpleFilter implements Serializable {
            /**
             * 名称
             * name : 颜色不限
             * is_highlight : 0
             * is_select : 1
             */
            public String name;
            /**
             * is_highlight and is_select are ints (1 or 0 in the sample), unlike
             * FilterGroup.is_select, which is a boolean, so the JSON for each must use the
             * matching form.
             */
            public int is_highlight;
            public int is_select;

            /**
             * key : color
             * value : 0
             */
            public List<Params> params;
        }

        /**
         * Both fields are strings even when numeric, as in the sample's value "0" for key color.
         */
        public class Params implements Serializable {
            public String value;
            public String key;
        }


        /**
         * FilterOption.is_select is an int, like SimpleFilter's, not a boolean.
         */
        public class FilterSection implements Serializable {
            public List<FilterOption> list;

            public class FilterOption implements Serializable {
                public String name;
                public String value;
                public int is_select;
            }
        }

        public class Filter implements Serializable {
            /**
             * title : 规格
             * list : [{"name":"8.8","is_select":false},{"name":"∩自定义∩","is_select":false}]
             * type : select
             * min_input : {"value":"最低价"}
             * max_input : {"value":"最高价"}
             */
            public String title;
            /**
             * 标签下的值
             */
            public List<FilterGroup> list;
            public String type;
            public Input min_input;
            /**
             * For the input type, min_input and max_input hold placeholder text in their value
             * field in the sample.
             */
            public Input max_input;

            public class Input implements Serializable {
                public String value;
            }

            /**
             * One value under a select-type filter; is_select is a boolean here, matching the
             * sample's false.
             */
            public class FilterGroup implements Serializable {
                public String name;
                public boolean is_select;
                /**
                 * Optional key/value pairs for this value; the sample sends none, leaving it null.
                 */
                public List<FilterItem> params;

                public class FilterItem implements Serializable {
                    public String key;
                    public String value;

                }
            }
        }

    }
}
