/*
 * Holds the string identifiers that different parts of the app share, so that the code sending a
 * signal and the code waiting for it can name one field instead of repeating a literal. Every
 * member is a public static String with a literal value, grouped under the feature headers in the
 * existing comments. The values follow no single pattern. Some use the prefix com.lansarex., some
 * com.norvarel.lansarex., and others plain snake_case, so a value cannot be inferred from its
 * field name. No code here reads or changes the fields.
 */
package com.norvarel.lansarex.utils.api;

/**
 * The fields are static but not final, so they are not compile-time constants. They cannot be used
 * as switch case labels, and a reassignment anywhere in the process changes the value every later
 * reader sees.
 */
public class ActionKeys {
	
	/**
	 * Plain snake_case value with no package-style prefix, unlike the keys in the group that
	 * follows.
	 */
	public static String replaceIdentityAction = "replace_identity_action";
	
	/**
	 * *************************************** 启动页 *********************************
	 */
	public static String splashLoginAction = "com.lansarex.splash.login.action";

	//退出登录
	public static String loginOutAction = "com.lansarex.login.out.action";

	/**
	 * Shares the com.lansarex. prefix with the logout key above; the two values differ only in
	 * their last segments.
	 */
	public static String loginSuccessAction = "com.lansarex.login.success.action";
	//跳转报价
	public static String skipToQuoteAction = "com.lansarex.skipto.quote.action";
	//修改我的需求
	public static String updateMyDemandAction = "com.lansarex.update.myDeman.action";
	//修改报价清单的需求
	public static String updateQuoteDemandAction = "com.lansarex.update.quoteDeman.action";
	/**
	 * This value has no comment of its own. Its category segment is all that separates it from the
	 * other com.lansarex.modify keys.
	 */
	public static String modifyCategoryAction = "com.lansarex.modify.category.action";
	//修改完成编辑资料界面
	public static String modifyUserInfoAction = "com.lansarex.modify.userinfo.action";
    /**
     * Holds exactly the same string as modifyUserInfoAction, so anything comparing against one of
     * these two values also matches the other; they cannot be told apart by value.
     */
    public static String modifyUserInfoAltAction = "com.lansarex.modify.userinfo.action";
	//邀请H5界面
	public static String skipToInviteH5Action = "com.lansarex.skipto.inviteH5.action";
	/**
	 * ************************************** 完善资料页 *************************************
	 */
	public static String improveFragmentAction = "com.norvarel.lansarex.improve.fragment.action";

	/**
	 * ************************************** 发布 ***************************************
	 */
	public static String issueDemandSuccessAction = "com.norvarel.lansarex.issuedemand.success.action";
	/**
	 * Differs from issueDemandSuccessAction only in the segment issueextend versus issuedemand.
	 */
	public static String issueExtendSuccessAction = "com.norvarel.lansarex.issueextend.success.action";
	//供应发布成功
	public static String issueProSuccessAction = "com.norvarel.lansarex.issuepro.success.action";
	//跳转到webview
	public static String skipToWebviewAction = "com.norvarel.lansarex.skipto.webview.action";
	//跳转到webview
	public static String skipToFactoryWebviewAction = "com.norvarel.lansarex.skipto.factory.webview.action";

	/**
	 * This value and the next differ only in the nostatus and hasstatus segments, so code that
	 * matches one will not match the other.
	 */
	public static String skipToNoStatusWebviewAction = "com.norvarel.lansarex.skipto.nostatus.webview.action";

	public static String skipToHasStatusWebviewAction = "com.norvarel.lansarex.skipto.hasstatus.webview.action";
	/**
	 * The value spells the segment as watch.mee, exactly as in the field name; comparisons use the
	 * exact characters.
	 */
	public static String skipToWatchMeeAction = "com.norvarel.lansarex.skipto.watch.mee.action";
	
	/**
	 * The issue and edit product keys share every segment but the verb.
	 */
	public static String issueProductAction = "com.norvarel.lansarex.issue.product.action";
	public static String editProductAction = "com.norvarel.lansarex.edit.product.action";
	public static String refreshWebAction = "com.norvarel.lansarex.refresh.web.action";
	public static String closeWebAction = "com.norvarel.lansarex.close.web.action";
	/**
	 * The two delete_recommend keys share a prefix and differ only in the last word, so they are
	 * separate keys under string equality.
	 */
	public static String deleteRecommendRecommendAction = "delete_recommend_recommend_action";
	public static String deleteRecommendRefreshAction = "delete_recommend_refresh_action";
	//修改头像
	public static String headimgToUserExtend = "headimg_to_user_extend";
	//修改头像
	public static String userExtendToHeadimg = "user_extend_to_headimg";
	//首页进入详情页面
	public static String homeExtendSkipToDetail = "home_extend_skip_to_detail";
	//后台发布需求（普通需求）
	public static String issueDemandServiceAction = "issue_demand_service_action";
	//后台发布需求（延期需求）
	public static String issueExtendServiceAction = "issue_extend_service_action";
	//查询历史支付订单（延期需求）
	public static String checkHistoryPayServiceAction = "check_history_pay_service_action";
	//后台发布需求（延期需求）
	public static String backgroundIssueExtendSuccessAction = "background_issue_extend_success_action";
	//在后台获取用户话题数量
    public static String getUserTopicSuccessBroadcast="get_user_topic_success_broadcast";
    //在后台获取用户话题数量
    public static String getUserTopicBroadcast="get_user_topic_broadcast";
    /**
     * From here the keys mix _broadcast and _action suffixes; the suffix is part of the value and
     * must be reproduced exactly wherever the value is compared.
     */
    public static String editFriendGroupBroadcast="edit_friend_group_broadcast";
	public static String deleteOrAddFriendGroupBroadcast="delete_or_add_friend_group_broadcast";
	/**
	 * The value contains the mixed-case segment forSelect, and string comparison is
	 * case-sensitive.
	 */
	public static String skipToGroupFriendForSelectAction = "skip_to_group_friend_forSelect_action";
	public static String closeGroupFriendBroadcast="close_group_friend_broadcast";
	//关闭我的供应
	public static  String closeMineProAction =  "close_mine_pro_act";

	/**************************************评论***************************************************/
	public static String skipToCommentDetailForCommentAction="skip_to_comment_detail_for_comment";
	/**
	 * Unlike most keys in this class, the comment keys carry no _action suffix in their values
	 * even though the field names end in Action.
	 */
	public static String skipToCommentDetailForSeeAction="skip_to_comment_detail_for_see";
	public static String quicklySkipToTargetAction="quickly_skip_to_target";

	/**************************************订单***************************************************/
	/**微信支付的结果*/
	public static String payResultAction = "wx_pay_get_result_action";
	/**操作订单成功*/
	public static String orderOperationSuccessAction = "order_operation_success_action";
	/**切换采购/销售身份*/
	public static String changeCurrentIdentityAction = "change_current_identity_action";
	/**结束当前Activity*/
	public static String finishCurrentActivityAction = "finish_current_activity_action";
	/**
	 * The order keys below use values equal to their field names written in snake_case.
	 */
	public static String backToStep1ActivityAction = "back_to_step1_activity_action";

	public static String proAddCommentAction = "pro_add_comment_action";

	public static String orderCommentSuccessAction = "order_comment_success_action";

	/**************************************钱包***************************************************/
	/**我的余额*/
	public static String mineBalanceAction = "mine_balance_action";
	/**我的佣金*/
	public static String mineCommissionAction = "mine_commission_action";
	/**添加信用卡回到第二步*/
	public static String addCardActionSecond = "add_card_action_second";
	/**添加信用卡回到第三步*/
	public static String addCardActionThird = "add_card_action_third";
	/**添加信用卡成功*/
	public static String addCreditCardSuccessAction = "add_credit_card_success_action";
	/**
	 * Last of the wallet keys; its value also keeps the _action suffix.
	 */
	public static String withdrawSkipToCardListAction = "withdraw_skip_to_card_list_action";

	/**************************************借货卖***************************************************/
	public static String borrowSaleWaitingFinishOrder="borrow_sale_waiting_finish_order";
	/**
	 * The mine and vendor delivery keys differ only in that one word of their values.
	 */
	public static String borrowSaleMineDeliveryOrder="borrow_sale_mine_delivery_order";
	public static String borrowSaleVendorDeliveryOrder="borrow_sale_vendor_delivery_order";
	public static String borrowSaleCommentAction="borrow_sale_comment_action";
	public static String borrowSaleAddCommentAction="borrow_sale_add_comment_action";
	/**
	 * The buy and sale order message keys have no suffix at all, unlike their neighbours.
	 */
	public static String orderMessageOfBuy="order_message_of_buy";
	public static String orderMessageOfSale="order_message_of_sale";
	public static String showFloatingMsgAction="show_floating_msg_action";
	public static String addGrowingDistrictOptionsAction="add_growing_district_options_action";
	/**************************************首页***************************************************/
	public static String ACTION_REGION_RESET = "home_region_reset_action";
	/**
	 * The upper-case ACTION_ fields are mutable statics like every other field here, despite the
	 * constant-style naming.
	 */
	public static String ACTION_REGION_CLEAR = "home_region_clear_action";
	public static String ACTION_WEB_NEWS = "home_web_news_action";
	public static String ACTION_WEB_SECONDARY = "home_web_secondary_action";
	/**************************************线索***************************************************/
	public static String ACTION_REFRESH_CLUE_LIST = "refresh_clue_list_action";
	/**
	 * The value ends in _action although the field name does not.
	 */
	public static String CLUE_RECHARGE_SUCCESS = "clue_recharge_success_action";

}
