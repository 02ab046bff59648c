/*
 * Serializable record for an issued post: its id, an int counter, text and tag strings, and a list
 * of image strings.
 */
package com.norvarel.lansarex.bean.issue;

import java.io.Serializable;
import java.util.List;

public class IssueExtendResponseData implements Serializable {

    public int id;
    public int last_free_chance;//免费扩散标签次数

    public String post_contents;
    public String post_tag_name;
    public String post_title;
    public List<String> image_list;
}
