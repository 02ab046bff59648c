/*
 * Wraps one page of recommended posts as a list returned together with an integer offset.
 */
package com.norvarel.lansarex.net.bean.recommend;

import java.io.Serializable;
import java.util.List;

/**
 * Describe:热门达人Bean
 */

public class UserRecommend implements Serializable {
    public int offset;
    public List<UserRecommendBean> list;

}
