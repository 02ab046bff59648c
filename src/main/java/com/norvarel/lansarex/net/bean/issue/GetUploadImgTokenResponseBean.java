package com.norvarel.lansarex.net.bean.issue;

import com.norvarel.lansarex.ui.base.BaseResponseBean;

/**
 * @Description: 获取到上传图片七牛云服务的token
 */
public class GetUploadImgTokenResponseBean extends BaseResponseBean<UploadImgTokenData> {
}
