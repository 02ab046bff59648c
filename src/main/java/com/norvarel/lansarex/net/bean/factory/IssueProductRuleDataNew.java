/*
 * Response for the product publishing form, combining the product's current values, the form
 * rules, and the option lists for scenes, staff, styles and tags. All nested types are static, so
 * they can be created without an outer instance. Values in item_info refer to options by their own
 * types, such as a ProductStyle, a tag record, scene entries and scene ids.
 */
package com.norvarel.lansarex.net.bean.factory;

import com.norvarel.lansarex.net.bean.ProductStyle;
import com.norvarel.lansarex.net.bean.extend.ExtendTagsDetailData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发布产品规则
 */
public class IssueProductRuleDataNew implements Serializable {
    /**
     * Current values of the product being edited.
     */
    public ProInfoData item_info;
    /**
     * Per-field rules that say whether a field is required or shown, along with lengths, numeric
     * bounds, counts, prompts and defaults.
     */
    public ProRuleData item_rule;
    public ArrayList<SceneDetailData> scene_list;
    /**
     * Two staff lists share one type. servant_list and servants are separate fields, and nothing
     * here links them.
     */
    public ArrayList<FactoryServantsDetailData> servant_list;
    public ArrayList<ProductStyle> style_list;
    public ArrayList<ExtendTagsDetailData> tag_list;
    public ArrayList<FactoryServantsDetailData> servants;
    public String shop_full_addr;

    public static class ProRuleData implements Serializable {
        public boolean style_mark; //风格 是否 显示
        public boolean item_model_required;
        public int item_model_len;
        public String item_model;
        public String item_model_default;
        public boolean item_amount_required;
        public int item_amount_max;
        /**
         * Amount bounds are ints, while item_amount and its default are strings.
         */
        public int item_amount_min;
        public String item_amount;
        public String item_amount_default;
        public int is_showcase_default;
        public boolean keyword_required;
        public boolean image_required;
        public int image_num;
        public boolean scene_required;
        public int scene_max_num;
        public String scene_prompt;
        public boolean item_tag_required;
        public String item_tag;
        public String servant;
        public String servant_choose;
        public String servant_prompt;
        public int content_min_num; //产品描述最小字数
        public int content_max_num;
        public String content_placeholder;
        public boolean content_required;
        public boolean item_name_required; //商品名称 是否显示
        public int item_name_len;
        public String item_name_default;

        public String item_title; //表单标题
        /**
         * Limits on keywords, with a per-keyword character cap and a cap on the number of
         * keywords.
         */
        public int keyword_word_max_num; //每个tag至多包含的字符数
        public int keyword_max_num;
    }

    public static class ProInfoData implements Serializable {
        public String title;
        public String sub_title;
        public String model;
        public String price;
        public int realStore;
        public int is_showcase;
        public ProductStyle style;
        public ExtendTagsDetailData tag;
        /**
         * Keywords reuse the entry type from FactoryProKeywordData.
         */
        public ArrayList<FactoryProKeywordData.ProKeywordDetailData> item_keyword;
        public ArrayList<SceneDetailData> scenes;
        /**
         * Scene ids are kept alongside the scene objects and scenes_str, and nothing here keeps
         * the three in sync.
         */
        public ArrayList<Integer> scenes_id;
        public ArrayList<String> images;
        public CategoryData category;
        public String scenes_str;
    }

    public static class SceneDetailData implements Serializable {
        public int scene_id;
        public String scene_name;
    }

    /**
     * Category is described by level-two and level-three entries, each with an id and a name.
     */
    public static class CategoryData implements Serializable {
        public CategoryDetailData lv2;
        public CategoryDetailData lv3;
    }

    public static class CategoryDetailData implements Serializable {
        public int cat_id;
        public String cat_name;
    }
}
