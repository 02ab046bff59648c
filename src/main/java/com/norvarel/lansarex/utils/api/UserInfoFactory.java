/*
 * Builds new network beans from the user and IM account cached in UserInfoManager. Each field is
 * read through a separate getUserInfo() or getAccInfo() call, and each call's result is
 * dereferenced, so that result must not be null when these methods run.
 */
package com.norvarel.lansarex.utils.api;

import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.user.IMAccountInfo;
import com.norvarel.lansarex.net.bean.user.UserInfoData;

public class UserInfoFactory {

    /**
     * full_name, nick_name and username all take the cached username. id and user_id both take
     * user_id, and mobile and phone both take phone. email and last_login are set to empty
     * strings, and is_active, is_staff and submitted_company_info to true, regardless of the
     * cache.
     */
    public static UserInfoData buildUserInfoData() {
        UserInfoData userInfoData = new UserInfoData();
        userInfoData.company_name = UserInfoManager.getUserInfo().company_name;
        userInfoData.company_region = UserInfoManager.getUserInfo().company_region;
        userInfoData.create_date = UserInfoManager.getUserInfo().create_date;
        userInfoData.date_joined = UserInfoManager.getUserInfo().date_joined;
        userInfoData.email = "";
        userInfoData.full_name = UserInfoManager.getUserInfo().username;
        userInfoData.henghascore = UserInfoManager.getUserInfo().henghazhi;
        userInfoData.id = UserInfoManager.getUserInfo().user_id;
        userInfoData.is_active = true;
        userInfoData.is_staff = true;
        userInfoData.last_login = "";
        userInfoData.mobile = UserInfoManager.getUserInfo().phone;

        userInfoData.portrait_id = UserInfoManager.getUserInfo().portrait_id;
        userInfoData.nick_name = UserInfoManager.getUserInfo().username;
        userInfoData.portrait_url = UserInfoManager.getUserInfo().portrait_url;
        userInfoData.submitted_company_info = true;
        userInfoData.user_id = UserInfoManager.getUserInfo().user_id;
        userInfoData.username = UserInfoManager.getUserInfo().username;
        userInfoData.phone = UserInfoManager.getUserInfo().phone;
        userInfoData.update_date = UserInfoManager.getUserInfo().update_date;
        userInfoData.verify_factory_list = UserInfoManager.getUserInfo().verify_factory_list;
        return userInfoData;
    }

    /**
     * Copies the six IM account fields one to one from UserInfoManager.getAccInfo().
     */
    public static IMAccountInfo buildImAccountInfo() {//acc信息
        IMAccountInfo infoBean = new IMAccountInfo();
        infoBean.acc_id = UserInfoManager.getAccInfo().acc_id;
        infoBean.acc_name = UserInfoManager.getAccInfo().acc_name;
        infoBean.acc_token = UserInfoManager.getAccInfo().acc_token;
        infoBean.create_date = UserInfoManager.getAccInfo().create_date;
        infoBean.id = UserInfoManager.getAccInfo().id;
        infoBean.user_id = UserInfoManager.getAccInfo().user_id;
        return infoBean;
    }

}
