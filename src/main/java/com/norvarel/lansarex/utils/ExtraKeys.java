/*
 * Holds the string keys, request codes, tab indexes, web links and avatar drawables that screens
 * use to pass and look up values, grouped by feature. Nothing here computes anything: a value put
 * under one of these keys is found only when the reading side uses the same string. Every field
 * except the avatar array is public static but not final, so any caller can reassign one at
 * runtime and change it for every later user.
 */
package com.norvarel.lansarex.utils;

import com.norvarel.lansarex.R;

public class ExtraKeys {
    //登录广播
    public static String loginAction = "login_action";
    //关闭广播
    public static String closeAction = "com.lansarex.close.action";
    //地区信息
    public static String districtJson = "district_json";
    /**
     * Its value is upper-case, unlike most keys here; string lookups are case-sensitive, so writer
     * and reader must use exactly this spelling.
     */
    public static String cityJson = "CITY_JSON";
    public static String province = "province";
    public static String city = "city";
    public static String area = "area";
    //分类信息
    public static String categoryJson = "CATEGORY_JSON";
    //登录返回码
    public static int requestCodeLogin = 10001;
    //界面跳转返回码
    public static int requestCodeSecond = 10005;
    //用户头像
    public static String headImageIdKey = "headimage_id_key";
    /**
     * Seven drawable ids, indexed 0 to 6; the array reference is final but its elements can still
     * be replaced, and an index outside that range throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] avatarBackgrounds = new int[] {
            R.drawable.bg_avatar_0,
            R.drawable.bg_avatar_1,
            R.drawable.bg_avatar_2,
            R.drawable.bg_avatar_3,
            R.drawable.bg_avatar_4,
            R.drawable.bg_avatar_5,
            R.drawable.bg_avatar_6,
    };

    //其它登录方式
    public static String otherLoginPlatform = "other_login_platform";
    /**
     * The stored value reads "isneed" where the field name says "Need", so a key spelled from the
     * field name will not match it.
     */
    public static String bindNeedVerifyCode = "bind_isneed_verifycode";
    public static String bindPlatformUserId = "bind_platform_userid";
    public static String bindPlatformUserData = "bind_platform_userdata";

    //用户信息
    public static String userToken = "user_token";
    /**
     * phoneNumber and loginUserPhoneNumber are distinct keys, so a value written under one is not
     * visible under the other.
     */
    public static String phoneNumber = "phonenumber";
    public static String loginUserId = "login_userId";
    /**
     * Its value is camel-case and lacks the "Key" suffix of the field name, unlike the snake-case
     * pattern most neighbours follow.
     */
    public static String isSubmitKey = "isSubmit";
    /**
     * This and the following login_user_ keys share one value prefix; a new sibling needs a suffix
     * not already used, or it will overwrite an existing entry wherever both are stored together.
     */
    public static String loginUserDetailInfo = "login_user_detail_info";
    public static String loginUserName = "login_user_name";
    public static String loginUserPhoneNumber = "login_user_phonenumber";
    public static String loginUserHeadImageId = "login_user_headimage_id";
    public static String loginUserCategoryJson = "login_user_category_json";
    public static String loginUserImAccount = "login_user_im_account";
    public static String loginUserImAccountName = "login_user_im_account_name";
    public static String loginUserImAccountToken = "login_user_im_account_token";


    //发布需求分类返回码
    public static String issueCategoryDate = "issue_category_date";
    /**
     * The level-2 and position keys share the issue_category_ prefix with issueCategoryDate but
     * have distinct values, so each is a separate entry.
     */
    public static String issueCategoryLevel2Date = "issue_category_level2_date";
    public static String issueCategoryPosition = "issue_category_position";
    //发布样品标签返回码
    public static int requestCodeIssue = 10002;
    //当前定位的结果
    public static String issueCurrentLocation = "issue_current_location";
    /**
     * Each part of the current location has its own key, so a location is written and read as
     * several separate entries.
     */
    public static String issueCurrentLongitude = "issue_current_longitude";
    public static String issueCurrentLatitude = "issue_current_latitude";
    public static String issueCurrentCityCode = "issue_current_citycode";
    public static String issueCurrentPoi = "issue_current_poi";
    //选择的POI的名字和坐标
    public static String issueChoosePoiLocation = "issue_choose_poi_location";
    public static String issueChoosePoiName = "issue_choose_poi_name";

    //  加价规则的返回码
    public static int requestCodeIssueRule = 10003;

    /**
     * The value keeps the field's "bouns" spelling, so a key typed with any other spelling will
     * not match.
     */
    public static String issueBounsRuleKey = "issue_bouns_rule_key";

    public static String issueDemandRuleKey = "issue_demand_rule_key";
    //发布成功的需求
    public static String issueSuccessDemandData = "issue_success_demand_data";
    public static String issueSuccessDemandImage = "issue_success_demand_image";
    public static String issueSuccessDemandSound = "issue_success_demand_sound";
    /**
     * demandIdKey and extendIdKey have different values, so an id stored under one is not found
     * under the other.
     */
    public static String demandIdKey = "demand_id_key";
    public static String extendIdKey = "extend_id_key";
    public static String extendIssueFreeChanceKey = "extend_issue_free_chance_key";
    public static String issueSuccessExtendData = "issue_success_extend_data";

    public static String demandDetailData = "demand_detail_data";
    public static String issueQuoteRuleKey = "issue_quote_rule_key";
    public static String issueSuccessProductData = "issue_success_product_data";

    public static String demandCanQuoteSign = "demand_can_quote_sign";

    //需求筛选筛选提示信息
    public static int requestCodeDemandFilter = 10004;
    /**
     * The three demand filter keys differ only by the name_ and id_ parts of their values, so
     * swapping them reads the wrong record without any error.
     */
    public static String demandFilterRecordKey = "demand_filter_record_key";
    public static String demandFilterNameRecordKey = "demand_filter_name_record_key";
    public static String demandFilterIdRecordKey = "demand_filter_id_record_key";
    //省商筛选省份
    public static String extendProvinceFilterName = "extend_province_filter_name";
    public static String extendProvinceFilterNameRecordKey = "extend_province_filter_name_record_key";
    public static String extendProvinceFilterDistrictNameRecordKey = "extend_province_filter_districtname_record_key";
    //省商筛选一级类目
    public static String extendCategoryFilterRecordKey = "extend_category_filter_record_key";
    /**
     * These extend filter keys follow the same record, name-record and id-record pattern as the
     * demand filter keys, with distinct values.
     */
    public static String extendCategoryFilterNameRecordKey = "extend_category_filter_name_record_key";
    public static String extendCategoryFilterIdRecordKey = "extend_category_filter_id_record_key";
    //省商商标筛选
    public static String extendTagJsonKey = "extend_tag_json_key";
    public static String extendDistrictJsonKey = "extend_district_json_key";
    public static String extendTagFilterRecordKey = "extend_tag_filter_record_key";
    public static String extendTagFilterNameRecordKey = "extend_tag_filter_name_record_key";
    public static String extendTagFilterIdRecordKey = "extend_tag_filter_id_record_key";

    //webviewUrl
    public static String webviewUrl = "webview_url";
    //shareUrl
    public static String shareUrl = "share_url";
    //setting params list
    public static String settingParamsKey = "setting_params_key";
    //register phonenumber key
    public static String registerPhoneNumberKey = "register_phonenumber_key";
    //选择的工厂经营范围参数
    public static String factoryClassifyId = "factory_classify_id";


    /**
     * factoryId and factoryClassifyId have different values and are not interchangeable.
     */
    public static String factoryId = "factory_id";

    //工厂参数
    public static String factoryProductId = "factory_product_id";

    public static String recommendDetailId = "recommend_detail_id";
    /**
     * The stored value reads "postion", not the field name's spelling, so a key spelled from the
     * field name will not match.
     */
    public static String recommendDetailPosition = "recommend_detail_postion";

    public static String networkImage = "network_image";


    //首页提示框返回码
    public static int requestCodeAlt = 8888;
    public static String homeHeaderContent = "home_header_content";
    public static String homeRecommendContent = "home_recommend_content";

    public static String quoteDetail = "quote_detail";

    //仕姿链接
    public static String shiziUrl = "https://f.app.example/pp/shizi";
    //住组链接
    public static String zhuzuUrl = "https://f.app.example/SpotCheckInventory/zhuzu";

    //地图页面传的参数
    public static String mapviewLatitude = "mapview_latitude";
    public static String mapviewLongitude = "mapview_longitude";
    public static String mapviewPoiName = "mapview_poi_name";


    //是否已经显示过拨号引导
    public static String isShowedGetContactTip = "isshowed_get_contact_tip";

    //选择颜色返回值
    public static String hexColor = "hex_color";

    //首页显示的分享图标
    public static String showShareIconKey = "show_share_icon_key";

    //发布需求传的数据
    public static String issueDemandParamsImglistKey = "issue_demand_params_imglist_key";
    public static String issueDemandParamsSoundKey = "issue_demand_params_sound_key";
    public static String issueDemandParamsBeanKey = "issue_demand_params_bean_key";
    //发布展会信息传的数据
    public static String issueExtendBeanKey = "issue_extend_bean_key";
    //删除的展会
    public static String deletedExtendData = "deleted_extend_data";
    //发布需求传的展会数据
    public static String issueExtendNetstatusExtraKey = "issue_extend_netstatus_extra_key";

    //跳转群聊的key
    public static String skipToGroupEditStatusKey = "skip_to_group_editstatus_key";
    /**
     * The other request codes are 10001 to 10005 and 8888, while this one is 1001; all seven are
     * distinct, so results can be told apart by code.
     */
    public static int requestCodeGroup = 1001;
    public static String skipToGroupSettingKey = "skip_to_group_setting_key";
    /**
     * The friendId and friendAccId values keep camel-case segments inside otherwise snake-case
     * keys, and the casing must match exactly.
     */
    public static String skipToGroupFriendIdKey = "skip_to_group_friendId_key";
    public static String skipToGroupFriendAccIdKey = "skip_to_group_friendAccId_key";
    public static String skipToGroupUserInfoKey = "skip_to_group_userInfo_key";

    //拍照相关Key
    public static String photoSearchSourcePath = "photo_search_source_path";
    /**
     * The photo keys share the photo_ prefix but are separate entries: the crop path, the search
     * path, the result data and the hash.
     */
    public static String photoCropSourcePath = "photo_crop_source_path";
    public static String photoSearchResultData = "photo_search_result_data";
    public static String photoSearchSourceHash = "photo_search_source_hash";

    //搜索商品关键词进去工厂详情
    public static String searchFactoryHistory = "search_factory_history";
    public static String searchFactoryStyleId = "search_factory_style_id";

    //分享商品到聊天
    public static String shareProTargetAccount = "share_pro_target_account";
    public static String shareProTargetUserInfo = "share_pro_target_userinfo";
    public static String mineProFragmentKey = "mine_pro_fragment_key";
    //我的产品tab：推广产品和匠铺产品
    public static int PRODUCT_TAB_PROMOTED = 0;
    /**
     * These two ints are the only tab values defined here, 0 and 1; because they are not final,
     * they are not constant expressions and cannot serve as switch case labels.
     */
    public static int PRODUCT_TAB_SHOP = 1;

    public static String shareProDetailData = "share_pro_detail_data";
    public static String shareProRemarkData = "share_pro_remark_data";
    //分享团队聊天商品
    public static String shareTargetTeam = "share_target_team";

    public static String adListLastIndex = "ad_list_last_index";
    //标记当前身份
    public static String currentIdentityKey = "current_identity_key";

    //商品详情传参至订单详情
    public static String transactionStatusKey = "transaction_status_key";
    /**
     * Paired with transactionStatusKey; the two values differ only by their status and is_edit
     * parts.
     */
    public static String transactionIsEditKey = "transaction_is_edit_key";
    //商品详情传参至支付宝账号bean
    public static String moneyAccountType = "money_account_type";
    /**
     * productId, orderNumber and accountData use plain values without a _key suffix, unlike most
     * keys in this class.
     */
    public static String productId = "product_id";
    public static String orderNumber = "order_number";
    public static String accountData = "account_data";
    //拍售
    public static String saleNumber = "sale_number";
    //用户认证状态
    public static String userAuthenticationStatusKey = "user_authentication_status_key";
    //购买结果
    public static String payResultKey = "pay_result_key";
    //商品列表页点击上下架回调数据
    public static String orderPositionInList = "order_position_in_list";
    public static String orderOperationSuccessData = "order_operation_success_data";
    //点击需要购买的需求
    public static String userPayClickRecordKey = "user_pay_click_record_key";

    //工厂商品认证参数
    public static String factoryAuthRuleData = "factory_auth_rule_data";
    public static String factoryAuthUploadData = "factory_auth_upload_data";
    public static String addressDataKey = "address_data_key";
    public static String styleDataKey = "style_data_key";
    //认证状态
    public static String factoryVertifyStatusKey = "factory_vertify_status_key";
    //认证方式
    public static String authModelKey = "auth_model_key";

    //资金相关
    public static String fundDealResultKey = "fund_deal_result_key";
    public static String capitalTypeKey = "capital_type_key";//判断是提现还是充值
    public static String mineMoneyKey = "mine_money_key";

    //外借拍售界面获取的values
    public static String borrowSaleDataKey = "borrow_sale_data_key";
    /**
     * The borrow sale keys share one value prefix and differ by suffix; request id, region id,
     * third stage id, order type and identity are each a separate entry.
     */
    public static String borrowSaleHomeTagIdKey = "borrow_sale_home_tagid_key";
    public static String borrowSaleRequestIdKey = "borrow_sale_request_id_key";
    public static String borrowSaleRegionIdKey = "borrow_sale_region_id_key";
    public static String borrowSaleThirdStageIdKey = "borrow_sale_third_stage_id_key";
    public static String borrowSaleOrderTypeKey = "borrow_sale_order_type_key";
    public static String borrowSaleRequestIdentityKey = "borrow_sale_request_identity_key";

    //信用卡账单
    public static String creditCardInfoKey = "credit_card_info_key";
    public static String creditCardUploadInfoKey = "credit_card_upload_info_key";

    //交易记录
    public static String transactionRecordStartTimeKey = "transaction_record_starttime_key";
    /**
     * Start and end time use two separate keys whose values differ only in starttime and endtime.
     */
    public static String transactionRecordEndTimeKey = "transaction_record_endtime_key";

    //商品发起转让
    public static String transferRequestIdKey = "transfer_request_id_key";
    /**
     * Like every other String field here this key is not final, so reassigning it changes the key
     * for every later caller.
     */
    public static String transferDataKey = "transfer_data_key";

}
