/*
 * Serializable shapes for product search. SearchSuggestion nests suggestions, each with a filter
 * list of named categories, and SearchHistory holds past and hot search strings; the outer class
 * only groups these types.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.List;

public class ProductSearch implements Serializable{

    public static class SearchSuggestion implements Serializable{
        public List<SuggestionListBean> suggestion_list;
        /**
         * A category name is reached as suggestion_list[i].filter_list.category_id_list[j].name.
         */
        public static class SuggestionListBean implements Serializable{
            public String suggestion;
            public FilterListBean filter_list;
            public static class FilterListBean implements Serializable{
                public List<CategoryIdListBean> category_id_list;
                public static class CategoryIdListBean implements Serializable{
                    public String name;
                }
            }
        }
    }

    public static class SearchHistory implements Serializable{
        public List<String> searching_history;
        public List<String> hot_searching;
    }
}
