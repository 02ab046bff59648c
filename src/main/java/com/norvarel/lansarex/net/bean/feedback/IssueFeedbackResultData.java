package com.norvarel.lansarex.net.bean.feedback;

import java.io.Serializable;

/**
 * 发布反馈信息后的结果
 */
public class IssueFeedbackResultData implements Serializable {

    /**
     * result	结果
     */

    public boolean result;

}
