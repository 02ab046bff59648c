/*
 * Serializable promotion post as returned: id, title, tag name, body text and a list of image
 * strings.
 */
package com.norvarel.lansarex.net.bean.issue;

import java.io.Serializable;
import java.util.List;

public class IssueExtendResponseData implements Serializable {
    public int id;
    public String post_title;
    public String post_tag_name;
    public String post_contents;
    public List<String> image_list;
}
