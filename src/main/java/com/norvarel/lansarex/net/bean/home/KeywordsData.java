/*
 * Search keyword settings: a show flag, an offset, and keyword items that each carry text, image,
 * colour, a bold flag and key-value parameters.
 */
package com.norvarel.lansarex.net.bean.home;

import java.util.ArrayList;

public class KeywordsData {
    public int is_show_keywords;
    public int data_offset;
    public ArrayList<KeywordItem> list;

    public static class KeywordItem {
        public String keyword_name;
        public String image_url;
        public String fix_text_color;
        /**
         * Bold is given as an int, not a boolean.
         */
        public int is_bold;
        public ArrayList<ApiGetParamsDetailData> keyword_param;
    }
}
