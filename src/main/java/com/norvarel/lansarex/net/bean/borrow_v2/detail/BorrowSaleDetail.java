/*
 * Describes a product detail response as a tree of public fields. The outer object carries the
 * inherited error code and message plus a data block. Nested types cover base info,
 * recommendations, tips, attributes, commitments and comments. There are no methods, so every
 * value is read or written directly through its fields. Every nested type is a non-static inner
 * class, so each instance needs an enclosing instance of the class that declares it.
 */
package com.norvarel.lansarex.net.bean.borrow_v2.detail;

import java.io.Serializable;
import java.util.List;

public class BorrowSaleDetail extends BaseBean implements Serializable {

    public Data data;

    /**
     * Holds the payload and is reached through the data field, which is null on a new instance
     * until something assigns it.
     */
    public class Data implements Serializable {
        public String service_phone;
        public String share_url;
        public String resource_downloading_info_text;
        public ProductBase product_base;
        /**
         * Uses Sku's Dimensions type rather than a local one, so this response and the SKU
         * response share one model for dimension choices, and a change to Sku.Dimensions changes
         * this field too.
         */
        public List<Sku.Dimensions> dimension;
        public SkuSelection sku_selection;
        public Recommend recommend;
        /**
         * An entry may carry plain content, a detailed_list of titled sub-tips, or both; nothing
         * in the types forces one form over the other.
         */
        public List<TipList> tips;
        /**
         * ProductAttribute, ProductAttributeThumbnail and TransmitInfo have the same name/value
         * shape but are separate types, so a list of one cannot be assigned to a field of another.
         */
        public List<ProductAttribute> product_attribute;
        public List<ProductAttributeThumbnail> product_attribute_thumbnail;
        public List<TransmitInfo> transmit_info;

        public Commitment commitment;
        public Comments comments;
    }

    // 基础信息
    public class ProductBase implements Serializable {
        public String product_id;
        public List<String> product_image_url;
        public List<String> product_detail_image;
        public String product_title;
        public List<String> product_usp;
        public String prefix_price;
        public String product_price;
        public String product_price_unit;
        public String region_name;
        public int sold_amount;
        public String qr_code;
        public String product_desc;
        public int interest_count;
        public int hot_sale_pre_sale;
        public String hot_sale_pre_sale_hint_text;
        public int hot_sale_enabled_v2;
        public int time_remaining_v2;
        public String time_remaining_text;
        public int stock_out;
        public String hot_sale_hint_tag_v2;
        public int discount_enabled;
        public String discount;
        public String retail_price;
        public String hot_sale_price_v2;
        public String hot_sale_price_unit_v2;
        public String stock_out_hint;
        public int sold_out;
        public String sold_out_hint;
    }

    // 推荐商品
    public class Recommend implements Serializable {
        public List<Result> result;
        /**
         * Stored as an int beside the result list, separate from the request's own offset field.
         */
        public int offset;

        public class Result implements Serializable {
            public String product_id;
            public List<String> product_image_url;
            public String product_title;
            public List<String> product_usp;
            public String product_price;
            public String product_price_unit;
            public int sold_amount;
            public String region_id;
        }
    }

    // 购买SKU选择
    public class SkuSelection implements Serializable {
        public int amount;
        public String sku_selection_string_on_detail;
    }

    // 信息卡片
    public class TipList implements Serializable {
        public String title;
        public DetailList detailed_list;
        public String content;

        /**
         * Shares its name with the DetailList inside Commitment but is a distinct type whose list
         * holds SubTip items, so the two are not interchangeable.
         */
        public class DetailList implements Serializable {
            public String title;
            public List<SubTip> list;

            public class SubTip implements Serializable {
                public String sub_title;
                public String content;
            }
        }
    }

    // 已选型号及参数
    public class ProductAttribute implements Serializable {
        public String name;
        public String value;
    }

    // 参数缩略图
    public class ProductAttributeThumbnail implements Serializable {
        public String name;
        public String value;
    }

    public class TransmitInfo implements Serializable {
        public String name;
        public String value;
    }

    // 兜底承诺
    public class Commitment implements Serializable {
        public List<String> title_list;
        public DetailList detailed_list;

        /**
         * Separate from TipList.DetailList even though both hold a title and a list of
         * sub_title/content items; code written for one does not accept the other.
         */
        public class DetailList implements Serializable {
            public String title;
            public List<SubContent> list;

            public class SubContent implements Serializable {
                public String sub_title;
                public String content;
            }
        }
    }

    // 客户评价
    public class Comments implements Serializable {
        public List<String> tag_list;
        public List<CommentList> comment_list;
        /**
         * An int rather than a boolean, so any check on it compares numbers.
         */
        public int not_null;

        // 评论列表项
        public class CommentList implements Serializable {
            public String user_name;
            public int is_anonymous;
            public int stars;
            public String remark;
            public String portrait_url;
            public int portrait_id;
        }
    }
}
