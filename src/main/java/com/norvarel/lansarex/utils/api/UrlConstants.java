/*
 * Holds the app's endpoint addresses as static String fields. Each is a base URL from
 * EnvironmentConfig joined to a fixed path. When the class is first initialized, the fields are
 * built in textual order: either through the four host snapshots declared first, or by reading
 * EnvironmentConfig fields such as globalHostUrl, txHostUrl, mallHostUrl, authHostUrl and
 * jxHostUrl directly. reloadUrls is the only other place the values are set. It copies the hosts
 * again and then reassigns the non-final fields from the current config, so EnvironmentConfig must
 * already hold the new values when it is called. Callers read a field when they build a request,
 * sometimes filling a %s slot or appending a query or path segment.
 */
package com.norvarel.lansarex.utils.api;

/**
 * 接口地址
 */

public class UrlConstants {
    /**
     * The four host fields are copied from EnvironmentConfig when the class is first
     * initialized, and reloadUrls copies them again before it rebuilds the URLs built from
     * userHost, factoryHost, mainHost or publicHost. These
     * declarations must stay above every field that uses them: Java runs static initializers in
     * textual order and rejects a forward reference by simple name. If a config value is still
     * null at that moment, the concatenation produces the literal text "null", for example
     * "null/user/register". userHost is protected, so it is visible only inside this package and
     * to subclasses.
     */
    protected static String userHost = EnvironmentConfig.apiUrl;
    /**
     * Snapshot of jxApiUrl, refreshed by reloadUrls. identificationList reads
     * EnvironmentConfig.jxApiUrl directly.
     */
    public static String factoryHost = EnvironmentConfig.jxApiUrl;
    /**
     * Snapshot of rxApiUrl, refreshed by reloadUrls. indexPromotionProducts and securityUrl read
     * EnvironmentConfig.rxApiUrl directly.
     */
    public static String mainHost = EnvironmentConfig.rxApiUrl;
    /**
     * Snapshot of authApiUrl, refreshed by reloadUrls. homePageStyle reads
     * EnvironmentConfig.authApiUrl directly.
     */
    public static String publicHost = EnvironmentConfig.authApiUrl;

    //Kafka相关
    public static String kafkaHome = publicHost + "/kafka/home";

    //province和city
    public static String cityGet = mainHost + "/city/get";

    /**
     * Built on globalHostUrl directly rather than through one of the four host snapshots. Its
     * value therefore depends only on globalHostUrl as it stood at class initialization or at the
     * latest reloadUrls call. The same holds for every other field that names EnvironmentConfig in
     * its own expression.
     */
    public static String districtApi = EnvironmentConfig.globalHostUrl + "/api/v1/district";

    /**
     * authHostUrl is a separate config field from authApiUrl, which is the one copied into
     * publicHost. Changing one moves only the URLs built on it: this field, userProfile,
     * commonlyRegionPartition and accGroup follow authHostUrl, while the publicHost URLs do not.
     */
    public static String identityApi = EnvironmentConfig.authHostUrl + "/v1/user/identity";

    //brandlogo相关
    public static String regionUrl = factoryHost + "/region";
    /**
     * Listed among the factoryHost URLs but built on publicHost. A reload therefore moves it with
     * authApiUrl, not with jxApiUrl.
     */
    public static String factoryCityList = publicHost + "/get_factory_city_list";
    public static String productRule = factoryHost + "/product/rule";
    /**
     * The mallHostUrl fields all start their path with "/shop-api/" or "/top-api/", so mallHostUrl
     * itself is expected to carry no such prefix. If mallHostUrl is M, this field reads M +
     * "/shop-api/v1/item/rule".
     */
    public static String itemRule = EnvironmentConfig.mallHostUrl + "/shop-api/v1/item/rule";
    public static String brandLogoRule = factoryHost + "/brand/logo/rule";
    public static String brandLogoModify = factoryHost + "/brand/logo/modify";
    public static String factoryImageRule = factoryHost + "/factory/image/rule";
    public static String factoryImageModify = factoryHost + "/factory/image/modify";
    public static String factoryBasicInfoRule = factoryHost + "/factory/basic/info/rule";
    public static String factoryBasicInfoModify = factoryHost + "/factory/basic/info/modify";
    public static String productAdd = factoryHost + "/product/add";
    public static String shopItem = EnvironmentConfig.mallHostUrl + "/shop-api/v1/item";
    public static String productDelete = factoryHost + "/product/delete";
    public static String shopItemDelete = EnvironmentConfig.mallHostUrl + "/shop-api/v1/item/delete";
    public static String salesmen = factoryHost + "/salesmen";
    public static String salesmenDisplay = factoryHost + "/salesmen/display";
    public static String salesmenModify = factoryHost + "/salesmen/modify";
    /**
     * The path text, including its capital letter, is repeated verbatim in reloadUrls. A change to
     * one copy alone makes the URL change after the first reload.
     */
    public static String factorySalesame = factoryHost + "/factory/Salesame";
    /**
     * The five servant URLs share the prefix mallHostUrl + "/shop-api/v1/shop/servant" and differ
     * only in the last segment. reloadUrls reassigns them in the same order.
     */
    public static String shopServantList = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/servant/list";
    public static String shopServantAdd = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/servant/add";
    public static String shopServantDelete = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/servant/delete";
    public static String shopServantSort = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/servant/sort";
    public static String shopServantManager = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/servant/manager";
    /**
     * A new mallHostUrl field added here also needs a matching line in reloadUrls. Without it, the
     * field keeps its first value after a reload while its neighbours move.
     */
    public static String shopVipPayRule = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/vip/pay/rule";
    /**
     * Built from mainHost + "/factory/pay", here and in reloadUrls.
     */
    public static String factoryPay = mainHost + "/factory/pay";
    /**
     * reloadUrls rebuilds shopVipPay from the current mallHostUrl.
     */
    public static String shopVipPay = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/vip/pay";
    /**
     * Built on publicHost, here and in reloadUrls.
     */
    public static String factoryPayVerify = publicHost + "/factory/pay/verify";
    /**
     * reloadUrls rebuilds shopVipPayVerify from the current mallHostUrl.
     */
    public static String shopVipPayVerify = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/vip/pay/verify";
    /**
     * With rxApiUrl R at initialization, mainHost is R and this field is R + "/category/get".
     * After reloadUrls it follows the new rxApiUrl, because mainHost is refreshed before it is
     * rebuilt.
     */
    public static String categoryGet = mainHost + "/category/get";
    /**
     * Same host as the shop-api fields, but under the "/top-api/" prefix, like the final topItem
     * fields further down.
     */
    public static String topCategoryList = EnvironmentConfig.mallHostUrl + "/top-api/v1/category/list";

    //注册相关
    public static String userRegister = userHost + "/user/register";
    /**
     * The three register fields share the path "/user/register" and differ only in host. With
     * apiUrl A, rxApiUrl R and authApiUrl P they read A + "/user/register", R + "/user/register"
     * and P + "/user/register". They are equal strings only when those config values are equal.
     */
    public static String userRegisterMain = mainHost + "/user/register";
    public static String userRegisterPublic = publicHost + "/user/register";
    /**
     * Built on publicHost, so it follows authApiUrl, as do the next field and the auth fields
     * below it.
     */
    public static String sendVeriCode = publicHost + "/send-veri-code";         //发送验证码
    public static String sendVoiceVerifyCode = publicHost + "/send/voice/verificode";         //发送语音验证码

    public static String regAuth = publicHost + "/reg-auth";
    public static String loginAuth = publicHost + "/login-auth";
    /**
     * Built on userHost, so it follows EnvironmentConfig.apiUrl, unlike regAuth and loginAuth just
     * above, which follow authApiUrl.
     */
    public static String showMySelf = userHost + "/user/show-my-self";
    /**
     * The "/v1" segment is part of this path, so authHostUrl is joined without a version. The same
     * holds for identityApi and accGroup.
     */
    public static String userProfile = EnvironmentConfig.authHostUrl + "/v1/user/profile";

    //主页详情相关接口
    public static String factoryNewsV2 = mainHost + "/fatory_news_v2";      //详情页
    /**
     * A separate field from factoryNewsV2 that differs only in the last path segment. Both are on
     * mainHost and both are reassigned in reloadUrls.
     */
    public static String factoryNewsV3 = mainHost + "/fatory_news_v3";

    //发布相关
    public static String demandRuleGet = mainHost + "/demand-rule-get";                     //发布bar的数据
    /**
     * The query "?ruleId=1" is part of the stored string. A caller that adds parameters must join
     * them with "&": for example postExpandRule + "&page=2" gives P +
     * "/post/expand?ruleId=1&page=2" when publicHost is P. postExpand below holds the same path
     * without the query.
     */
    public static String postExpandRule = publicHost + "/post/expand?ruleId=1";              //热词传递数据
    /**
     * Among the posting URLs only this one is on userHost; the others use mainHost or publicHost.
     */
    public static String demandImageUpload = userHost + "/demand-image-upload";             //图片上传
    public static String demandCategoryLabelGet = mainHost + "/demand-category-label-get";  //获取标签与种类
    public static String demandCommit = publicHost + "/demand-commit";                       //点击提交或发布

    /**
     * The same path as postExpandRule without its query. A caller can append "?" and its own
     * parameters here.
     */
    public static String postExpand = publicHost + "/post/expand";          //发布bar再分,发布帖子

    //报价相关
    public static String quoteShow = mainHost + "/quote/show";      //供应商与买家报价
    /**
     * reloadUrls rebuilds quoteImages like the other mainHost URLs.
     */
    public static String quoteImages = mainHost + "/quote/images";      //校验token值,返回图片图片数
    /**
     * mainHost URL; quoteQuoting and quoteAbort below use userHost, and quoteIssue uses
     * publicHost. The quote group spans three config values.
     */
    public static String quoteRules = mainHost + "/quote/rules";    //报价初始供应商与普通卖家比对
    public static String quoteCheckAvailableCount = mainHost + "/quote/check/available_count";    //确定报价次数
    public static String quoteGetDemandList = mainHost + "/quote/get_demand_list";
    public static String filterQuote = mainHost + "/filter-quote";
    /**
     * Built on userHost, so it follows EnvironmentConfig.apiUrl, unlike the mainHost quote fields
     * around it.
     */
    public static String quoteQuoting = userHost + "/quote/quoting";
    public static String quoteAbort = userHost + "/quote/abort";
    public static String quoteGetStatus = mainHost + "/qoute/get_status";
    /**
     * publicHost quote URL; its image variant imageQuoteIssue is declared after it but reassigned
     * before it in reloadUrls. The order has no effect, because neither reads the other.
     */
    public static String quoteIssue = publicHost + "/quote/issue";
    /**
     * reloadUrls rebuilds imageQuoteIssue like the other publicHost URLs.
     */
    public static String imageQuoteIssue = publicHost + "/image/quote/issue";
    /**
     * The money fields mix hosts: moneyBalance and moneyEffectiveBalance on mainHost,
     * moneyRecharge and moneyBalanceTransfer on publicHost, and balanceRecord on globalHostUrl
     * with an "/api/v1" prefix.
     */
    public static String moneyBalance = mainHost + "/money/balance";
    /**
     * Built from globalHostUrl + "/api/v1/balance/record", here and in reloadUrls.
     */
    public static String balanceRecord = EnvironmentConfig.globalHostUrl + "/api/v1/balance/record";
    public static String moneyEffectiveBalance = mainHost + "/money/effective_balance";
    /**
     * publicHost money URL, rebuilt in reloadUrls together with moneyBalanceTransfer.
     */
    public static String moneyRecharge = publicHost + "/money/recharge";
    public static String moneyBalanceTransfer = publicHost + "/money/balance_transfer";      //余额转移接口
    public static String callQuoteInfo = mainHost + "/call/quote/info";
    public static String modifyCategory = publicHost + "/modify/category";
    public static String userInfoModify = publicHost + "/user/info/modify";
    /**
     * reloadUrls rebuilds settings like the other mainHost URLs.
     */
    public static String settings = mainHost + "/settings";
    /**
     * Declared among the mainHost fields but built on mallHostUrl. reloadUrls rebuilds it near its
     * end, beside dsIndexMain. Its position there does not matter, because it reads only
     * EnvironmentConfig.
     */
    public static String homeContent = EnvironmentConfig.mallHostUrl + "/shop-api/v1/common/home"; //首页内容
    /**
     * mainHost URL, rebuilt in reloadUrls after settings and before myQuote, in declaration order.
     */
    public static String qiniuTokenGet = mainHost + "/token/qiniu/get";
    public static String myQuote = mainHost + "/my/quote";

    //主页请求参数
    public static String demandCommitCondition0 = mainHost + "/demand-commit?condition=0";
    /**
     * The same "/demand-commit" path as demandCommit, but on mainHost instead of publicHost and
     * with a fixed condition query. Condition 0 and 1 are two separate fields, and extra
     * parameters go after "&".
     */
    public static String demandCommitCondition1 = mainHost + "/demand-commit?condition=1";
    public static String demandClose = publicHost + "/demand-close";   //完成需求
    public static String demandDelete = publicHost + "/demand-delete"; //删除需求
    /**
     * postRecommend, postRecommendMain and postRecommendAlt hold the same string, mainHost +
     * "/post/recommend". Each is assigned on its own here and in reloadUrls, so editing one path
     * leaves the other two unchanged.
     */
    public static String postRecommend = mainHost + "/post/recommend"; //点击头像切换到我的贴子
    public static String postComment = publicHost + "/post/comment";

    //我的贴子相关接口
    public static String postRecommendMain = mainHost + "/post/recommend";        //信息流接口
    public static String postCollectUpdate = publicHost + "/post/collect/update";        //点赞与评论接口
    public static String postMine = mainHost + "/post/mine";        //我的(点赞，转发，评论，私信，报价)
    public static String postCollect = mainHost + "/post/collect";        //工厂搜文
    /**
     * The only factoryHost URL in this group, so it follows jxApiUrl while its neighbours follow
     * rxApiUrl or authApiUrl.
     */
    public static String factoryCollect = factoryHost + "/factory/collect";        //具体到某几个工厂收藏文章
    public static String postDelete = publicHost + "/post/delete";        //删除文章
    public static String postVote = publicHost + "/post/vote";        //投票
    /**
     * The same string as postVote. The two fields are assigned separately in both places and stay
     * equal only while both lines are edited together.
     */
    public static String postVotePublic = publicHost + "/post/vote";

    /**
     * imFriendRelation uses userHost, and imFriendRelationMain further down uses mainHost, with
     * the same path. The two can differ whenever apiUrl and rxApiUrl differ.
     */
    public static String imFriendRelation = userHost + "/im/friend/relation"; ///向关系链中维护一组好友
    /**
     * Built on authHostUrl with "/v1/post/", unlike the other post fields, which use mainHost or
     * publicHost without a version.
     */
    public static String commonlyRegionPartition = EnvironmentConfig.authHostUrl + "/v1/post/commonly_region_partition"; ///备选城市
    public static String imFriendChatTopic = publicHost + "/im/friend/chattopic"; ///在客服详情页中发起一个聊天话题
    /**
     * Same path as myQuote but on publicHost rather than mainHost.
     */
    public static String myQuotePublic = publicHost + "/my/quote";
    public static String imFriendsInfo = mainHost + "/im/friend/friendsinfo";
    public static String imFriendSingle = mainHost + "/im/friend/single";
    /**
     * The two clue fields that follow share this mallHostUrl "/shop-api/v1/" prefix and are
     * rebuilt with it in reloadUrls.
     */
    public static String shopUserDetail = EnvironmentConfig.mallHostUrl + "/shop-api/v1/user/detail";
    public static String shopClueVisitList = EnvironmentConfig.mallHostUrl + "/shop-api/v1/clue/visit/list";
    public static String shopClueVisitAdd = EnvironmentConfig.mallHostUrl + "/shop-api/v1/clue/visit/add";
    public static String demandOneDetail = mainHost + "/demand/one/detail";
    /**
     * Same path as imFriendChatTopic, but on mainHost instead of publicHost.
     */
    public static String imFriendChatTopicMain = mainHost + "/im/friend/chattopic"; ///在客服详情页中发起一个聊天话题
    public static String imFriendRelationMain = mainHost + "/im/friend/relation"; ///向关系链中维护一组好友
    public static String postSendSms = publicHost + "/post/send/sms"; ///发送短信
    /**
     * publicHost URL; reloadUrls rebuilds it last in its group, just before postRecommendAlt.
     */
    public static String feedbackUrl = publicHost + "/lansarex/feedback"; ///意见反馈


    /**
     * The third field holding mainHost + "/post/recommend", after postRecommend and
     * postRecommendMain.
     */
    public static String postRecommendAlt = mainHost + "/post/recommend";
    /**
     * Same path as imFriendsInfo but on publicHost.
     */
    public static String imFriendsInfoPublic = publicHost + "/im/friend/friendsinfo";
    public static String myNews = mainHost + "/my/news";
    //取消文章点赞
    public static String postCollectListCancel = mainHost + "/post/collect/list/cancel";

    /**
     * Same path as kafkaHome, but on mainHost; kafkaHome is built on publicHost.
     */
    public static String kafkaHomeMain = mainHost + "/kafka/home";

    //资讯文章详情
    public static String postView = mainHost + "/post/view";
    /**
     * Equal to postView and rebuilt separately in reloadUrls.
     */
    public static String postViewAlt = mainHost + "/post/view";

    //创建群组相关
    public static String imFriendGroup = publicHost + "/im/friend/friendgroup"; //创建群组

    //风格相关接口
    public static String getStyle = mainHost + "/get/style";


    //筛选相关
    public static String homeIndexProduct = EnvironmentConfig.globalHostUrl + "/api/v1/hhj/index/product";
    /**
     * homeIndexProduct and homeIndexFactory are on globalHostUrl under "/api/v1/hhj/index/". The
     * rest of the filtering group uses publicHost, mainHost or mallHostUrl.
     */
    public static String homeIndexFactory = EnvironmentConfig.globalHostUrl + "/api/v1/hhj/index/factory";
    public static String searchImage = publicHost + "/search/image"; //以图搜图
    public static String searchKeyProduct = mainHost + "/search/key/product"; //以关键词搜索
    public static String searchKeyPromote = mainHost + "/search/key/promote"; //以关键词搜索
    /**
     * Built on publicHost, so it follows authApiUrl like factoryCityList, not jxApiUrl like
     * factoryHost.
     */
    public static String factoryList = publicHost + "/get_factory_list";     //企业通过获得市,获得区以及工厂产品
    public static String shopList = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/list";     //店铺列表
    public static String itemKeywordList = EnvironmentConfig.mallHostUrl + "/shop-api/v1/item/keyword/list";     //关键词搜索商品
    public static String shopKeywordList = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/keyword/list";     //关键词搜索店铺
    public static String itemClassification = EnvironmentConfig.mallHostUrl + "/shop-api/v1/item/classification";     //商品分类
    /**
     * The only item-list path here with a "/v2/" segment; the other mallHostUrl item fields use
     * "/v1/".
     */
    public static String itemListV2 = EnvironmentConfig.mallHostUrl + "/shop-api/v2/item/list";     //商品列表

    //产品详情
    public static final String topItemDetail = EnvironmentConfig.mallHostUrl + "/top-api/v1/item/detail?";
    /**
     * These item fields are static final, so reloadUrls cannot assign them. They keep the
     * mallHostUrl read at class initialization even after a reload moves the shop-api fields. Each
     * ends in "?", so a caller appends the query directly: topItemDetail + "id=5" gives M +
     * "/top-api/v1/item/detail?id=5" when mallHostUrl was M.
     */
    public static final String topItemRecommends = EnvironmentConfig.mallHostUrl + "/top-api/v1/item/recommends?";
    /**
     * Like the two lines above, this value is fixed once the class is initialized. A config change
     * made later reaches only the non-final fields.
     */
    public static final String topItemRateList = EnvironmentConfig.mallHostUrl + "/top-api/v1/item/rate/list?";//产品评论详情

    /**
     * The first of the txHostUrl trading URLs, each of the form txHostUrl + "/api/v1/trading/...".
     * paymentPullPageMain further down holds the same string, and the "V2" payment fields swap
     * "/v1/" for "/v2/".
     */
    public static String paymentPullPage = EnvironmentConfig.txHostUrl + "/api/v1/trading/payment/app_pull_payment_page"; //先拉取需要展示的付款界面
    public static String earnestPayment = EnvironmentConfig.txHostUrl + "/api/v1/trading/payment/earnest_payment"; //微信或支付宝支付定金
    public static String residualPayment = EnvironmentConfig.txHostUrl + "/api/v1/trading/payment/residual_payment"; //微信或支付宝支付尾款
    public static String checkEarnestPaymentResult = EnvironmentConfig.txHostUrl + "/api/v1/trading/payment/check_earnest_payment_result";//检测微信支付宝定金支付结果
    public static String checkResidualPaymentResult = EnvironmentConfig.txHostUrl + "/api/v1/trading/payment/check_residual_payment_result";//检测微信支付宝尾款支付结果

    /**
     * txHostUrl URL, reassigned in reloadUrls with the same expression.
     */
    public static String secondConfirm = EnvironmentConfig.txHostUrl + "/api/v1/trading/need_second_confirm/second_confirm";

    /**
     * The comment URLs share txHostUrl + "/api/v1/comments/". examineCommentDetailMain further
     * down repeats examineCommentDetail's string exactly.
     */
    public static String appPullCreateComment = EnvironmentConfig.txHostUrl + "/api/v1/comments/app_pull_create_comment";  //评论之前的界面拉取
    public static String appVendorCommentDetail = EnvironmentConfig.txHostUrl + "/api/v1/comments/app_vendor_comment_pull_comment_detail"; //供应商查看评论之前的界面拉取
    public static String buyerCreateComment = EnvironmentConfig.txHostUrl + "/api/v1/comments/buyer_create_comment"; //客户对供应商评论
    public static String vendorHitStarForBuyer = EnvironmentConfig.txHostUrl + "/api/v1/comments/vendor_hit_star_for_buyer"; //供应商对客户评分
    public static String examineCommentDetail = EnvironmentConfig.txHostUrl + "/api/v1/comments/examine_comment_detail"; //客户和供应商查看评价以后的详情
    public static String vendorReplyComment = EnvironmentConfig.txHostUrl + "/api/v1/comments/vendor_reply_or_buyer_additional_comment"; //供应商追加回复和客户追加评论

    /**
     * The after-sale and order fields that follow share txHostUrl + "/api/v1/trading/order/" and
     * are rebuilt in the same order in reloadUrls.
     */
    public static String afterSaleRule = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/get_after_sale_rule"; //申请售后之前先获取一次申请售后的条件和规则
    public static String getAfterSale = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/get_after_sale"; //除了申请售后以外返回售后类型信息,
    public static String createAfterSale = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/create_after_sale"; //申请售后
    public static String getModifyAfterSale = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/get_modify_after_sale"; //重新申请售后
    public static String modifyAfterSale = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/modify_after_sale"; //修改售后申请
    public static String rejectRefundRule = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/get_reject_refund_rule"; //供应商点击拒绝退款前获取原因
    public static String rejectAfterSale = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/reject_after_sale"; //供应商拒绝用户申请的售后
    public static String acceptAfterSale = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/accept_after_sale"; //供应商同意用户申请的售后
    public static String applyInvolved = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/apply_involved"; //售后以后申请介入
    public static String orderTalkHistory = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/talk_history"; //订单中我们和供应商的聊天记录

    /**
     * The bare order prefix. Many other fields extend this same path with a further segment, but
     * each stores its own full string rather than building on this field.
     */
    public static String tradingOrder = EnvironmentConfig.txHostUrl + "/api/v1/trading/order"; //下单以后
    public static String orderSummary = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/get_order_summary"; //订单总和

    /**
     * Same base as mainHost. At initialization and after each reload the two agree, because
     * reloadUrls copies rxApiUrl into mainHost before anything else.
     */
    public static String indexPromotionProducts = EnvironmentConfig.rxApiUrl + "/index_promotion_products";

    /**
     * txHostUrl URL under "/api/v1/backend/", while idDecode below is on mallHostUrl.
     */
    public static String fetchQrCodeId = EnvironmentConfig.txHostUrl + "/api/v1/backend/fetch_qr_code_id"; //二维码请求
    public static String idDecode = EnvironmentConfig.mallHostUrl + "/shop-api/v1/common/id/decode"; //二维码解析

    //点石成金页面接口
    public static String dsTransaction = EnvironmentConfig.txHostUrl + "/api/v1/ds/transaction"; //点石成金中的买卖信息
    /**
     * Unlike the other "ds" fields, which use globalHostUrl, the two transaction fields are on
     * txHostUrl.
     */
    public static String dsTransactionDetail = EnvironmentConfig.txHostUrl + "/api/v1/ds/transaction/detail"; //点石成金中的买卖详情

    /**
     * The three buyer authentication URLs share txHostUrl + "/api/v1/trading/buyer/".
     */
    public static String buyerAuthentication = EnvironmentConfig.txHostUrl + "/api/v1/trading/buyer/authentication"; //抬起实名验证界面
    public static String buyerRealNameAuth = EnvironmentConfig.txHostUrl + "/api/v1/trading/buyer/app_pull_real_name_auth"; //抬起实名验证界面
    public static String buyerUserAuthenticate = EnvironmentConfig.txHostUrl + "/api/v1/trading/buyer/user_authenticate"; //实名验证提交

    /**
     * txHostUrl with "/api/v1/acc/". accGroup uses authHostUrl with "/v1/acc/", so the two move
     * with different config values.
     */
    public static String sendNotice = EnvironmentConfig.txHostUrl + "/api/v1/acc/send_notice";

    /**
     * Same string as examinePassComplete further down; each is assigned separately here and in
     * reloadUrls.
     */
    public static String examinePass = EnvironmentConfig.txHostUrl + "/api/v1/trading/complete_production/examine_pass"; //供应商完成生产信息

    public static String confirmReceipt = EnvironmentConfig.txHostUrl + "/api/v1/trading/confirm_receipt/receipt"; //物流确认收货

    public static String activeClose = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/active_close"; //作废交易

    public static String confirmOrder = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/confirm_order";

    public static String checkCommentsState = EnvironmentConfig.txHostUrl + "/api/v1/comments/check_comments_state";

    /**
     * The particular-paper URLs share txHostUrl + "/api/v1/trading/complete_production/" with
     * examinePass.
     */
    public static String createParticularPaper = EnvironmentConfig.txHostUrl + "/api/v1/trading/complete_production/create_particular_paper";

    public static String updateParticularPaper = EnvironmentConfig.txHostUrl + "/api/v1/trading/complete_production/update_particular_paper";

    public static String examinePassComplete = EnvironmentConfig.txHostUrl + "/api/v1/trading/complete_production/examine_pass";

    public static String buyerExamineParticularPaper = EnvironmentConfig.txHostUrl + "/api/v1/trading/complete_production/buyer_examine_particular_paper";
    /**
     * Ends in "/", so a caller appends the next segment directly: lexerUrl + "abc" gives G +
     * "/api/v1/lexer/abc" when globalHostUrl is G.
     */
    public static String lexerUrl = EnvironmentConfig.globalHostUrl + "/api/v1/lexer/";

    //收货地址
    public static String modifyAddress = EnvironmentConfig.txHostUrl + "/api/v1/trading/address/modify_address";
    /**
     * The address URLs share txHostUrl + "/api/v1/trading/address". tradingAddress is the bare
     * prefix.
     */
    public static String createAddress = EnvironmentConfig.txHostUrl + "/api/v1/trading/address/create_address";
    public static String tradingAddress = EnvironmentConfig.txHostUrl + "/api/v1/trading/address";
    public static String setDefaultAddress = EnvironmentConfig.txHostUrl + "/api/v1/trading/address/set_default_address";
    public static String deleteAddress = EnvironmentConfig.txHostUrl + "/api/v1/trading/address/delete_address";

    //具体下单界面
    public static String initializeOrder = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/initialize_order";
    /**
     * txHostUrl order URL, rebuilt in reloadUrls between initializeOrder and createOrder.
     */
    public static String calcOrder = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/calc_order";
    public static String createOrder = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/create_order";


    public static String modifyCustomProduct = EnvironmentConfig.txHostUrl + "/api/v1/trading/product/modify_custom_product"; //修改零时商品界面

    /**
     * txHostUrl product URL, rebuilt after modifyCustomProduct in reloadUrls.
     */
    public static String addCustomProduct = EnvironmentConfig.txHostUrl + "/api/v1/trading/product/add_custom_product"; //添加零时商品

    public static String orderDetail = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/detail"; //订单买家界面
    public static String calcOrderWhenModify = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/calc_order_when_modify"; //订单买家计算准备数据
    /**
     * txHostUrl order URL, rebuilt right after calcOrderWhenModify.
     */
    public static String modifyOrder = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/modify_order"; //订单买家修改界面提交

    /**
     * The bare trading product prefix; the custom-product fields above store their own full
     * strings.
     */
    public static String tradingProduct = EnvironmentConfig.txHostUrl + "/api/v1/trading/product";

    public static String getTransactionFlow = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/get_transaction_flow"; //获取订单流水

    /**
     * tradingInvoice is the invoice prefix, and createInvoice extends it. Both are built on
     * txHostUrl.
     */
    public static String tradingInvoice = EnvironmentConfig.txHostUrl + "/api/v1/trading/invoice"; //获取以往发票抬头
    public static String createInvoice = EnvironmentConfig.txHostUrl + "/api/v1/trading/invoice/create_invoice";  //创建发票信息

    public static String deliver = EnvironmentConfig.txHostUrl + "/api/v1/trading/start_to_deliver/deliver";
    /**
     * The message URLs (messageCenter, messageSystem, messageList) are on globalHostUrl under
     * "/api/v1/msg/message/", not on txHostUrl like their neighbours.
     */
    public static String messageCenter = EnvironmentConfig.globalHostUrl + "/api/v1/msg/message/center";       //获得消息中心未读信息
    /**
     * authHostUrl URL; reloadUrls rebuilds it between messageCenter and logisticsDetail.
     */
    public static String accGroup = EnvironmentConfig.authHostUrl + "/v1/acc/group";
    public static String logisticsDetail = EnvironmentConfig.txHostUrl + "/api/v1/trading/logistics_detail/logistics";

    /**
     * The voucher prefix and its get_all_voucher variant are both on txHostUrl.
     */
    public static String voucher = EnvironmentConfig.txHostUrl + "/api/v1/trading/voucher";
    public static String getAllVoucher = EnvironmentConfig.txHostUrl + "/api/v1/trading/voucher/get_all_voucher";

    //系统消息或者消息中心
    public static String messageSystem = EnvironmentConfig.globalHostUrl + "/api/v1/msg/message/system";

    //微信相关
    public static String wxUnbind = publicHost + "/wx/wx_unbind";
    /**
     * wxUnbind and wxBind are built on publicHost, so they follow authApiUrl.
     */
    public static String wxBind = publicHost + "/wx/wx_bind";

    /**
     * Reads EnvironmentConfig.authApiUrl directly, so it follows a changed authApiUrl on reload.
     */
    public static String homePageStyle = EnvironmentConfig.authApiUrl + "/home_page_style";
    //企业认证,代办事,缩略图
    public static String factoryPendingRule = EnvironmentConfig.jxHostUrl + "/api/v1/factory/pending/rule";
    /**
     * jxHostUrl is a different config field from jxApiUrl, the one copied into factoryHost. The
     * pending, product recommend, product detail and product comment fields follow jxHostUrl,
     * while the factoryHost fields follow jxApiUrl.
     */
    public static String factoryPending = EnvironmentConfig.jxHostUrl + "/api/v1/factory/pending";
    public static String factoryPendingDetail = EnvironmentConfig.jxHostUrl + "/api/v1/factory/pending/detail";
    //查询所有身份
    public static String identificationList = EnvironmentConfig.jxApiUrl + "/api/v2/identification/list";

    //定制品验证是否存在
    public static String fetchParticularExist = EnvironmentConfig.txHostUrl + "/api/v1/trading/fetch_particular_exist";

    //查看他人认证商铺
    public static String shopCertificationInfo = EnvironmentConfig.mallHostUrl + "/shop-api/v2/shop/certification/info";

    //产品推荐
    public static String productRecommend = EnvironmentConfig.jxHostUrl + "/api/v1/product/recommend";

    //产品详情
    public static String productDetail = EnvironmentConfig.jxHostUrl + "/api/v1/product/detail";

    //购物车
    public static String tradingCart = EnvironmentConfig.txHostUrl + "/api/v1/trading/cart";
    /**
     * The cart fields share txHostUrl + "/api/v1/trading/cart". cartOrder and cartCreateOrder sit
     * under "/order/" instead.
     */
    public static String cartProduct = EnvironmentConfig.txHostUrl + "/api/v1/trading/cart/product";
    public static String cartCheck = EnvironmentConfig.txHostUrl + "/api/v1/trading/cart/check";
    public static String cartIconProductStyle = EnvironmentConfig.txHostUrl + "/api/v1/trading/cart/icon_product_style";
    public static String cartOrder = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/cart_order";
    public static String cartCreateOrder = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/cart_create_order";

    //评论整列表
    public static String commentsProductList = EnvironmentConfig.txHostUrl + "/api/v1/comments/comments_product_list";
    //商品评论
    public static String productComment = EnvironmentConfig.jxHostUrl + "/api/v1/product/comment";
    //查看评论详情
    public static String examineCommentDetailMain = EnvironmentConfig.txHostUrl + "/api/v1/comments/examine_comment_detail";
    //消息总列表
    public static String messageList = EnvironmentConfig.globalHostUrl + "/api/v1/msg/message/list";

    //钱包相关
    //获得钱包数据
    public static String balance = EnvironmentConfig.globalHostUrl + "/api/v1/balance";
    //充值
    public static String balanceRecharge = EnvironmentConfig.globalHostUrl + "/api/v1/balance/recharge";
    //银行卡认证
    public static String bankcardAuthentication = EnvironmentConfig.globalHostUrl + "/api/v1/balance/bankcard/authentication";
    //银行卡验证码
    public static String bankcardCode = EnvironmentConfig.globalHostUrl + "/api/v1/balance/bankcard/code";
    //银行卡验证码确认
    public static String bankcardVerify = EnvironmentConfig.globalHostUrl + "/api/v1/balance/bankcard/verify";
    //银行卡信息
    public static String bankcard = EnvironmentConfig.globalHostUrl + "/api/v1/balance/bankcard";
    //提现
    public static String withdrawalIncome = EnvironmentConfig.globalHostUrl + "/api/v1/balance/withdrawal/income";

    //点石成金相关
    public static String dsRepository = EnvironmentConfig.globalHostUrl + "/api/v1/ds/repository";
    /**
     * Uses ".../api/v1/ds/repository/order/check/list", here and in reloadUrls.
     */
    public static String repositoryMonthOrderCheckList = EnvironmentConfig.globalHostUrl + "/api/v1/ds/repository/order/check/list";
    /**
     * Differs from dsIndexMain, which adds an "/index" segment: "/api/v1/ds/index" against
     * "/api/v1/index/ds/index".
     */
    public static String dsIndex = EnvironmentConfig.globalHostUrl + "/api/v1/ds/index";
    /**
     * reloadUrls rebuilds dsEntrance from the current globalHostUrl.
     */
    public static String dsEntrance = EnvironmentConfig.globalHostUrl + "/api/v1/ds/entrance";
    /**
     * The ds fields from here on are all built on globalHostUrl. A change to globalHostUrl reaches
     * them only through reloadUrls.
     */
    public static String dsProductHot = EnvironmentConfig.globalHostUrl + "/api/v1/ds/product/hot";
    public static String dsProductList = EnvironmentConfig.globalHostUrl + "/api/v1/ds/product/list";
    public static String dsOrderList = EnvironmentConfig.globalHostUrl + "/api/v1/ds/order/list";
    /**
     * From here through dsFactoryRepositoryProductCheckList, every field is rebuilt by
     * reloadUrls from the current globalHostUrl.
     */
    public static String dsOrderListLabel = EnvironmentConfig.globalHostUrl + "/api/v1/ds/order/list/label";
    public static String dsOrderAfterSaleList = EnvironmentConfig.globalHostUrl + "/api/v1/ds/order/after_sale/list";
    public static String dsComments = EnvironmentConfig.globalHostUrl + "/api/v1/ds/comments";
    public static String dsAfterSale = EnvironmentConfig.globalHostUrl + "/api/v1/ds/after_sale";
    public static String dsOrderAbort = EnvironmentConfig.globalHostUrl + "/api/v1/ds/order/abort";
    public static String dsOrderConfirm = EnvironmentConfig.globalHostUrl + "/api/v1/ds/order/confirm";
    public static String dsOrderDelete = EnvironmentConfig.globalHostUrl + "/api/v1/ds/order/delete";
    public static String dsFactoryRepositoryProductCheckList = EnvironmentConfig.globalHostUrl + "/api/v1/ds/factory/repository/product/check/list";
    /**
     * Ends in "/" for a product segment appended by the caller. dsProductPrefixV4 is the same
     * pattern with "/v4/".
     */
    public static String dsProductPrefix = EnvironmentConfig.globalHostUrl + "/api/v2/ds/product/";
    /**
     * The %s slot is a java.util.Formatter placeholder. String.format(dsProductRecommend, "12")
     * gives G + "/api/v1/ds/product/12/recommend" when globalHostUrl is G. A plain concatenation
     * would leave "%s" in the URL.
     */
    public static String dsProductRecommend = EnvironmentConfig.globalHostUrl + "/api/v1/ds/product/%s/recommend";
    public static String dsRepositoryList = EnvironmentConfig.globalHostUrl + "/api/v1/ds/repository/list";
    public static String dsRepositoryProductDetail = EnvironmentConfig.globalHostUrl + "/api/v1/ds/repository/product/detail";
    public static String dsShippedCart = EnvironmentConfig.globalHostUrl + "/api/v1/ds/shipped_cart";
    public static String dsCart = EnvironmentConfig.globalHostUrl + "/api/v1/ds/cart";
    /**
     * Several versions of the stock submit path are kept side by side as separate fields (V3 here,
     * V7 and V4 further down). Each version is rebuilt in reloadUrls on its own line.
     */
    public static String dsStockSubmitV3 = EnvironmentConfig.globalHostUrl + "/api/v3/ds/stock/submit";
    public static String dsStockPaymentRule = EnvironmentConfig.globalHostUrl + "/api/v1/ds/stock/payment/rule";
    public static String dsStockPayment = EnvironmentConfig.globalHostUrl + "/api/v1/ds/stock/payment";
    public static String dsStockPaymentConfirm = EnvironmentConfig.globalHostUrl + "/api/v1/ds/stock/payment/confirm";
    public static String dsOrder = EnvironmentConfig.globalHostUrl + "/api/v1/ds/order";
    /**
     * dsAfterSale, dsAfterSaleMain and dsAfterSaleAlt hold the same string. A path change applied
     * to only one leaves the others unchanged.
     */
    public static String dsAfterSaleMain = EnvironmentConfig.globalHostUrl + "/api/v1/ds/after_sale";
    public static String dsShipmentPaymentRule = EnvironmentConfig.globalHostUrl + "/api/v1/ds/shipment/payment/rule";
    public static String dsShipmentOrder = EnvironmentConfig.globalHostUrl + "/api/v2/ds/shipment/order";
    public static String dsShipmentPaymentConfirm = EnvironmentConfig.globalHostUrl + "/api/v2/ds/shipment/payment/confirm";
    public static String dsCartSummary = EnvironmentConfig.globalHostUrl + "/api/v2/ds/cart_summary";
    public static String dsDeliver = EnvironmentConfig.globalHostUrl + "/api/v1/ds/deliver";
    public static String dsStockDetail = EnvironmentConfig.globalHostUrl + "/api/v1/ds/stock/detail";
    public static String dsRepositoryFilter = EnvironmentConfig.globalHostUrl + "/api/v1/ds/repository/filter";
    public static String dsPaymentResource = EnvironmentConfig.globalHostUrl + "/api/v1/ds/payment/resource";
    /**
     * Format template; String.format(dsProductResource, "7") fills the slot and gives G +
     * "/api/v1/ds/product/7/resource".
     */
    public static String dsProductResource = EnvironmentConfig.globalHostUrl + "/api/v1/ds/product/%s/resource";
    public static String dsInitShippedOrder = EnvironmentConfig.globalHostUrl + "/api/v2/ds/init_shipped_order";
    public static String dsShipmentPaymentRuleV2 = EnvironmentConfig.globalHostUrl + "/api/v2/ds/shipment/payment/rule";
    public static String dsShortcutShipment = EnvironmentConfig.globalHostUrl + "/api/v1/ds/shipment/shortcut_shipment";
    public static String dsAfterSaleAlt = EnvironmentConfig.globalHostUrl + "/api/v1/ds/after_sale";
    public static String dsFetchComments = EnvironmentConfig.globalHostUrl + "/api/v1/ds/fetch/comments";
    public static String dsCommentList = EnvironmentConfig.globalHostUrl + "/api/v1/ds/comment/list";
    public static String dsOrderTrace = EnvironmentConfig.globalHostUrl + "/api/v1/ds/order/trace";
    /**
     * Same string as dsProductList. The two are assigned independently here and in reloadUrls.
     */
    public static String dsProductListAlt = EnvironmentConfig.globalHostUrl + "/api/v1/ds/product/list";
    public static String dsSearch = EnvironmentConfig.globalHostUrl + "/api/v1/ds/search";
    /**
     * The search-history path is under "/api/v1/index/ds/", unlike dsSearch, which is under
     * "/api/v1/ds/". dsSearchHistoryAlt repeats this value.
     */
    public static String dsSearchHistory = EnvironmentConfig.globalHostUrl + "/api/v1/index/ds/search/history";
    public static String dsSearchSuggestion = EnvironmentConfig.globalHostUrl + "/api/v1/ds/product/search/suggestion";
    public static String dsSearchHistoryAlt = EnvironmentConfig.globalHostUrl + "/api/v1/index/ds/search/history";
    public static String dsPaymentKind = EnvironmentConfig.globalHostUrl + "/api/v1/ds/payment/kind";
    public static String dsStockPaymentCalculateV3 = EnvironmentConfig.globalHostUrl + "/api/v3/ds/stock/payment/calculate";
    /**
     * The V7 calculate and submit fields are independent of the V3 and V4 fields with the same
     * tail.
     */
    public static String dsStockPaymentCalculateV7 = EnvironmentConfig.globalHostUrl + "/api/v7/ds/stock/payment/calculate";
    public static String dsStockSubmitV7 = EnvironmentConfig.globalHostUrl + "/api/v7/ds/stock/submit";
    public static String dsRepositoryV2 = EnvironmentConfig.globalHostUrl + "/api/v2/ds/repository";
    /**
     * Same string as paymentPullPage. Both are assigned separately here and in reloadUrls.
     */
    public static String paymentPullPageMain = EnvironmentConfig.txHostUrl + "/api/v1/trading/payment/app_pull_payment_page"; //先拉取需要展示的付款界面
    /**
     * The V2 payment fields mirror the earlier txHostUrl payment fields with "/v2/" in place of
     * "/v1/"; both sets are rebuilt in reloadUrls.
     */
    public static String earnestPaymentV2 = EnvironmentConfig.txHostUrl + "/api/v2/trading/payment/earnest_payment"; //微信或支付宝支付定金
    public static String residualPaymentV2 = EnvironmentConfig.txHostUrl + "/api/v2/trading/payment/residual_payment"; //微信或支付宝支付尾款
    public static String checkEarnestPaymentResultV2 = EnvironmentConfig.txHostUrl + "/api/v2/trading/payment/check_earnest_payment_result";//检测微信支付宝定金支付结果
    public static String checkResidualPaymentResultV2 = EnvironmentConfig.txHostUrl + "/api/v2/trading/payment/check_residual_payment_result";//检测微信支付宝尾款支付结果
    /**
     * globalHostUrl URL; reloadUrls rebuilds it just before securityUrl.
     */
    public static String dsFreightCalculate = EnvironmentConfig.globalHostUrl + "/api/v1/ds/freight/calculate";
    /**
     * Reads rxApiUrl directly rather than through mainHost, like indexPromotionProducts.
     */
    public static String securityUrl = EnvironmentConfig.rxApiUrl + "/security";

    /**
     * The "index" ds fields (dsIndexMain, dsForumFilter, dsClassifyFilter, dsSearchMain) use the
     * "/api/v1/index/ds/" prefix.
     */
    public static String dsIndexMain = EnvironmentConfig.globalHostUrl + "/api/v1/index/ds/index";
    public static String dsForumFilter = EnvironmentConfig.globalHostUrl + "/api/v1/index/ds/forum/filter";
    public static String dsStockPaymentCalculateV4 = EnvironmentConfig.globalHostUrl + "/api/v4/ds/stock/payment/calculate";
    public static String dsStockSubmitV4 = EnvironmentConfig.globalHostUrl + "/api/v4/ds/stock/submit";
    public static String dsStockPaymentConfirmV2 = EnvironmentConfig.globalHostUrl + "/api/v2/ds/stock/payment/confirm";
    public static String dsCartV2 = EnvironmentConfig.globalHostUrl + "/api/v2/ds/cart";
    /**
     * globalHostUrl cart URL under "/v2/", rebuilt beside dsCartV2 in reloadUrls.
     */
    public static String dsCartSku = EnvironmentConfig.globalHostUrl + "/api/v2/ds/cart/sku";
    public static String dsProductPrefixV4 = EnvironmentConfig.globalHostUrl + "/api/v4/ds/product/";
    public static String dsClassifyFilter = EnvironmentConfig.globalHostUrl + "/api/v1/index/ds/classify/filter";
    public static String dsSearchMain = EnvironmentConfig.globalHostUrl + "/api/v1/index/ds/search";
    /**
     * Same string as dsClassifyFilter, assigned separately in both places.
     */
    public static String dsClassifyFilterAlt = EnvironmentConfig.globalHostUrl + "/api/v1/index/ds/classify/filter";

    /**
     * Format templates. String.format(dsProductSkuV4, "9") gives G + "/api/v4/ds/product/9/sku",
     * and the other two fill their single %s slot the same way.
     */
    public static String dsProductV4 = EnvironmentConfig.globalHostUrl + "/api/v4/ds/product/%s";
    public static String dsProductRecommendV4 = EnvironmentConfig.globalHostUrl + "/api/v4/ds/product/%s/recommend";
    public static String dsProductSkuV4 = EnvironmentConfig.globalHostUrl + "/api/v4/ds/product/%s/sku";
    /**
     * The query "?offset=-1" is built in. Further parameters need "&", as in dsCartOffset +
     * "&page=1".
     */
    public static String dsCartOffset = EnvironmentConfig.globalHostUrl + "/api/v2/ds/cart?offset=-1";//购物车
    public static String dsCartAgain = EnvironmentConfig.globalHostUrl + "/api/v2/ds/cart/again";//购物车再次购买

    //店铺相关
    public static final String shopImageRule = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/image/rule?";
    /**
     * Like the top-api item fields, these shop fields are final and keep the mallHostUrl seen at
     * class initialization. After a reload with a new mallHostUrl, shopServantListQuery still
     * points at the old host while shopServantList points at the new one, although both carry the
     * same path.
     */
    public static final String shopImage = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/image";
    public static final String shopServantListQuery = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/servant/list?";

    /**
     * Final v1 path. The non-final shopCertificationInfo uses "/v2/" and does move on reload, so
     * the two differ in both version and, after a host change, base.
     */
    public static final String shopCertificationInfoMain = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/certification/info";
    public static final String shopEnterRule = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/enter/rule";
    public static final String shopEnterDetail = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/enter/detail";
    public static final String shopEnterSubmit = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/enter/submit";
    public static final String shopRule = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/rule";
    /**
     * The bare shop prefix, also final and fixed at class initialization.
     */
    public static final String shopBase = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop";

    /**
     * 按当前环境重新拼接接口地址(final 地址不更新)
     */
    public static void reloadUrls() {
        // The four hosts are copied first because the assignments below read them. If these lines
        // moved lower, fields such as cityGet would be rebuilt from the previous host value. Any
        // value another class wrote into these host fields is overwritten here.
        userHost = EnvironmentConfig.apiUrl;
        factoryHost = EnvironmentConfig.jxApiUrl;
        // After this line mainHost equals EnvironmentConfig.rxApiUrl, so mainHost-based fields and
        // the fields that read rxApiUrl directly share the same base once rebuilt.
        mainHost = EnvironmentConfig.rxApiUrl;
        publicHost = EnvironmentConfig.authApiUrl;
        //Kafka相关
        kafkaHome = publicHost + "/kafka/home";
        //province和city
        cityGet = mainHost + "/city/get";
        // reloadUrls rebuilds every non-final URL field from the current EnvironmentConfig and
        // the host fields refreshed above.
        // Final fields cannot be reassigned at all. The fields are replaced, not modified, so a
        // caller that copied a URL into its own variable keeps the old string.
        identityApi = EnvironmentConfig.authHostUrl + "/v1/user/identity";
        // Reads only EnvironmentConfig, so its place among the reassignments does not affect its
        // value.
        districtApi = EnvironmentConfig.globalHostUrl + "/api/v1/district";
        //brandlogo相关
        regionUrl = factoryHost + "/region";
        factoryCityList = publicHost + "/get_factory_city_list";
        // Reassigned here among the factoryHost URLs though declared much later. It reads
        // authApiUrl directly, so the order of the lines changes nothing.
        homePageStyle = EnvironmentConfig.authApiUrl + "/home_page_style";
        productRule = factoryHost + "/product/rule";
        itemRule = EnvironmentConfig.mallHostUrl + "/shop-api/v1/item/rule";
        brandLogoRule = factoryHost + "/brand/logo/rule";
        brandLogoModify = factoryHost + "/brand/logo/modify";
        factoryImageRule = factoryHost + "/factory/image/rule";
        factoryImageModify = factoryHost + "/factory/image/modify";
        factoryBasicInfoRule = factoryHost + "/factory/basic/info/rule";
        factoryBasicInfoModify = factoryHost + "/factory/basic/info/modify";
        productAdd = factoryHost + "/product/add";
        shopItem = EnvironmentConfig.mallHostUrl + "/shop-api/v1/item";
        productDelete = factoryHost + "/product/delete";
        shopItemDelete = EnvironmentConfig.mallHostUrl + "/shop-api/v1/item/delete";
        salesmen = factoryHost + "/salesmen";
        salesmenDisplay = factoryHost + "/salesmen/display";
        salesmenModify = factoryHost + "/salesmen/modify";
        factorySalesame = factoryHost + "/factory/Salesame";
        shopServantList = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/servant/list";
        shopServantAdd = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/servant/add";
        shopServantDelete = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/servant/delete";
        shopServantSort = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/servant/sort";
        shopServantManager = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/servant/manager";
        shopVipPayRule = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/vip/pay/rule";
        // Matches the initializer.
        factoryPay = mainHost + "/factory/pay";
        // The shop VIP fields read mallHostUrl directly, like the other shop-api URLs rebuilt
        // here.
        shopVipPay = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/vip/pay";
        // Matches the initializer.
        factoryPayVerify = publicHost + "/factory/pay/verify";
        shopVipPayVerify = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/vip/pay/verify";
        categoryGet = mainHost + "/category/get";
        topCategoryList = EnvironmentConfig.mallHostUrl + "/top-api/v1/category/list";

        //注册相关
        userRegister = userHost + "/user/register";
        // userHost, mainHost and publicHost already hold the new config values at this point, so
        // each register URL gets its fresh base.
        userRegisterMain = mainHost + "/user/register";
        userRegisterPublic = publicHost + "/user/register";
        sendVeriCode = publicHost + "/send-veri-code";         //发送验证码
        sendVoiceVerifyCode = publicHost + "/send/voice/verificode";         //发送语音验证码

        regAuth = publicHost + "/reg-auth";
        loginAuth = publicHost + "/login-auth";
        showMySelf = userHost + "/user/show-my-self";
        userProfile = EnvironmentConfig.authHostUrl + "/v1/user/profile";

        //主页详情相关接口
        factoryNewsV2 = mainHost + "/fatory_news_v2";      //详情页
        factoryNewsV3 = mainHost + "/fatory_news_v3";

        //发布相关
        demandRuleGet = mainHost + "/demand-rule-get";                     //发布bar的数据
        // Rebuilt with the same fixed query as the initializer. A changed query must be edited in
        // both places.
        postExpandRule = publicHost + "/post/expand?ruleId=1";              //热词传递数据
        demandImageUpload = userHost + "/demand-image-upload";             //图片上传
        demandCategoryLabelGet = mainHost + "/demand-category-label-get";  //获取标签与种类
        demandCommit = publicHost + "/demand-commit";                       //点击提交或发布

        postExpand = publicHost + "/post/expand";          //发布bar再分,发布帖子

        //报价相关
        quoteShow = mainHost + "/quote/show";      //供应商与买家报价
        quoteImages = mainHost + "/quote/images";      //校验token值,返回图片图片数
        quoteRules = mainHost + "/quote/rules";    //报价初始供应商与普通卖家比对
        quoteCheckAvailableCount = mainHost + "/quote/check/available_count";    //确定报价次数
        quoteGetDemandList = mainHost + "/quote/get_demand_list";
        filterQuote = mainHost + "/filter-quote";
        quoteQuoting = userHost + "/quote/quoting";
        quoteAbort = userHost + "/quote/abort";
        quoteGetStatus = mainHost + "/qoute/get_status";
        // Reassigned before quoteIssue, the reverse of their declaration order. Neither reads the
        // other, so the result is the same.
        imageQuoteIssue = publicHost + "/image/quote/issue";
        quoteIssue = publicHost + "/quote/issue";
        moneyBalance = mainHost + "/money/balance";
        // balanceRecord uses globalHostUrl, not mainHost like the money fields around it.
        balanceRecord = EnvironmentConfig.globalHostUrl + "/api/v1/balance/record";
        moneyEffectiveBalance = mainHost + "/money/effective_balance";
        moneyRecharge = publicHost + "/money/recharge";
        moneyBalanceTransfer = publicHost + "/money/balance_transfer";
        callQuoteInfo = mainHost + "/call/quote/info";
        modifyCategory = publicHost + "/modify/category";
        userInfoModify = publicHost + "/user/info/modify";
        settings = mainHost + "/settings";
        qiniuTokenGet = mainHost + "/token/qiniu/get";
        myQuote = mainHost + "/my/quote";

        //主页请求参数
        demandCommitCondition0 = mainHost + "/demand-commit?condition=0";
        // Both condition URLs are rebuilt with their query parts, matching the initializers.
        demandCommitCondition1 = mainHost + "/demand-commit?condition=1";
        demandClose = publicHost + "/demand-close";   //完成需求
        demandDelete = publicHost + "/demand-delete"; //删除需求
        postRecommend = mainHost + "/post/recommend"; //点击头像切换到我的贴子
        postComment = publicHost + "/post/comment";

        //我的贴子相关接口
        postRecommendMain = mainHost + "/post/recommend";        //信息流接口
        postCollectUpdate = publicHost + "/post/collect/update";        //点赞与评论接口
        postMine = mainHost + "/post/mine";        //我的(点赞，转发，评论，私信，报价)
        postCollect = mainHost + "/post/collect";        //工厂搜文
        factoryCollect = factoryHost + "/factory/collect";        //具体到某几个工厂收藏文章
        postDelete = publicHost + "/post/delete";        //删除文章
        postVote = publicHost + "/post/vote";        //投票
        postVotePublic = publicHost + "/post/vote";

        imFriendRelation = userHost + "/im/friend/relation"; ///向关系链中维护一组好友
        // Reads authHostUrl directly, unlike the host-snapshot IM fields around it.
        commonlyRegionPartition = EnvironmentConfig.authHostUrl + "/v1/post/commonly_region_partition"; ///备选城市
        imFriendChatTopic = publicHost + "/im/friend/chattopic"; ///在客服详情页中发起一个聊天话题
        myQuotePublic = publicHost + "/my/quote";
        imFriendsInfo = mainHost + "/im/friend/friendsinfo";
        imFriendSingle = mainHost + "/im/friend/single";
        shopUserDetail = EnvironmentConfig.mallHostUrl + "/shop-api/v1/user/detail";
        shopClueVisitList = EnvironmentConfig.mallHostUrl + "/shop-api/v1/clue/visit/list";
        shopClueVisitAdd = EnvironmentConfig.mallHostUrl + "/shop-api/v1/clue/visit/add";
        demandOneDetail = mainHost + "/demand/one/detail";
        imFriendChatTopicMain = mainHost + "/im/friend/chattopic"; ///在客服详情页中发起一个聊天话题
        imFriendRelationMain = mainHost + "/im/friend/relation"; ///向关系链中维护一组好友
        postSendSms = publicHost + "/post/send/sms"; ///发送短信
        feedbackUrl = publicHost + "/lansarex/feedback"; ///意见反馈


        // Rebuilt with the same expression as postRecommend and postRecommendMain, so all three
        // stay equal after a reload.
        postRecommendAlt = mainHost + "/post/recommend";
        imFriendsInfoPublic = publicHost + "/im/friend/friendsinfo";
        myNews = mainHost + "/my/news";
        //取消文章点赞
        postCollectListCancel = mainHost + "/post/collect/list/cancel";

        // mainHost path, equal to kafkaHome only when mainHost and publicHost hold the same base.
        kafkaHomeMain = mainHost + "/kafka/home";

        //资讯文章详情
        postView = mainHost + "/post/view";
        // Rebuilt equal to postView.
        postViewAlt = mainHost + "/post/view";
        //创建群组相关
        imFriendGroup = publicHost + "/im/friend/friendgroup";
        //风格相关接口
        getStyle = mainHost + "/get/style";
        //筛选相关
        homeIndexProduct = EnvironmentConfig.globalHostUrl + "/api/v1/hhj/index/product";
        // globalHostUrl filter URL; the next fields use publicHost, mainHost and mallHostUrl.
        homeIndexFactory = EnvironmentConfig.globalHostUrl + "/api/v1/hhj/index/factory";
        searchImage = publicHost + "/search/image"; //以图搜图
        searchKeyProduct = mainHost + "/search/key/product"; //以关键词搜索
        searchKeyPromote = mainHost + "/search/key/promote"; //以关键词搜索
        factoryList = publicHost + "/get_factory_list";     //企业通过获得市,获得区以及工厂产品
        shopList = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/list";     //店铺列表
        itemKeywordList = EnvironmentConfig.mallHostUrl + "/shop-api/v1/item/keyword/list";     //关键词搜索商品
        shopKeywordList = EnvironmentConfig.mallHostUrl + "/shop-api/v1/shop/keyword/list";     //关键词搜索店铺
        itemClassification = EnvironmentConfig.mallHostUrl + "/shop-api/v1/item/classification";     //商品分类
        itemListV2 = EnvironmentConfig.mallHostUrl + "/shop-api/v2/item/list";     //商品列表


        // The final topItem fields declared before paymentPullPage have no lines here. Being
        // final, they cannot be reassigned and keep their initial values.
        paymentPullPage = EnvironmentConfig.txHostUrl + "/api/v1/trading/payment/app_pull_payment_page"; //先拉取需要展示的付款界面
        earnestPayment = EnvironmentConfig.txHostUrl + "/api/v1/trading/payment/earnest_payment"; //微信或支付宝支付定金
        residualPayment = EnvironmentConfig.txHostUrl + "/api/v1/trading/payment/residual_payment"; //微信或支付宝支付尾款
        checkEarnestPaymentResult = EnvironmentConfig.txHostUrl + "/api/v1/trading/payment/check_earnest_payment_result";//检测微信支付宝定金支付结果
        checkResidualPaymentResult = EnvironmentConfig.txHostUrl + "/api/v1/trading/payment/check_residual_payment_result";//检测微信支付宝尾款支付结果

        secondConfirm = EnvironmentConfig.txHostUrl + "/api/v1/trading/need_second_confirm/second_confirm";

        appPullCreateComment = EnvironmentConfig.txHostUrl + "/api/v1/comments/app_pull_create_comment";  //评论之前的界面拉取
        appVendorCommentDetail = EnvironmentConfig.txHostUrl + "/api/v1/comments/app_vendor_comment_pull_comment_detail"; //供应商查看评论之前的界面拉取
        buyerCreateComment = EnvironmentConfig.txHostUrl + "/api/v1/comments/buyer_create_comment"; //客户对供应商评论
        vendorHitStarForBuyer = EnvironmentConfig.txHostUrl + "/api/v1/comments/vendor_hit_star_for_buyer"; //供应商对客户评分
        examineCommentDetail = EnvironmentConfig.txHostUrl + "/api/v1/comments/examine_comment_detail"; //客户和供应商查看评价以后的详情
        vendorReplyComment = EnvironmentConfig.txHostUrl + "/api/v1/comments/vendor_reply_or_buyer_additional_comment"; //供应商追加回复和客户追加评论

        afterSaleRule = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/get_after_sale_rule"; //申请售后之前先获取一次申请售后的条件和规则
        getAfterSale = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/get_after_sale"; //除了申请售后以外返回售后类型信息,
        createAfterSale = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/create_after_sale"; //申请售后
        getModifyAfterSale = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/get_modify_after_sale"; //重新申请售后
        modifyAfterSale = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/modify_after_sale"; //修改售后申请
        rejectRefundRule = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/get_reject_refund_rule"; //供应商点击拒绝退款前获取原因
        rejectAfterSale = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/reject_after_sale"; //供应商拒绝用户申请的售后
        acceptAfterSale = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/accept_after_sale"; //供应商同意用户申请的售后
        applyInvolved = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/apply_involved"; //售后以后申请介入
        orderTalkHistory = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/talk_history"; //订单中我们和供应商的聊天记录

        tradingOrder = EnvironmentConfig.txHostUrl + "/api/v1/trading/order"; //下单以后
        orderSummary = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/get_order_summary"; //订单总和
        // Reads EnvironmentConfig.rxApiUrl directly, so a changed rxApiUrl takes effect here.
        indexPromotionProducts = EnvironmentConfig.rxApiUrl + "/index_promotion_products";

        // txHostUrl URL; idDecode on the next line uses mallHostUrl.
        fetchQrCodeId = EnvironmentConfig.txHostUrl + "/api/v1/backend/fetch_qr_code_id"; //二维码请求
        idDecode = EnvironmentConfig.mallHostUrl + "/shop-api/v1/common/id/decode"; //二维码解析
        //点石成金页面接口
        dsTransaction = EnvironmentConfig.txHostUrl + "/api/v1/ds/transaction"; //点石成金中的买卖信息
        dsTransactionDetail = EnvironmentConfig.txHostUrl + "/api/v1/ds/transaction/detail"; //点石成金中的买卖详情

        buyerAuthentication = EnvironmentConfig.txHostUrl + "/api/v1/trading/buyer/authentication"; //抬起实名验证界面
        buyerRealNameAuth = EnvironmentConfig.txHostUrl + "/api/v1/trading/buyer/app_pull_real_name_auth"; //抬起实名验证界面
        buyerUserAuthenticate = EnvironmentConfig.txHostUrl + "/api/v1/trading/buyer/user_authenticate"; //实名验证提交

        sendNotice = EnvironmentConfig.txHostUrl + "/api/v1/acc/send_notice";

        examinePass = EnvironmentConfig.txHostUrl + "/api/v1/trading/complete_production/examine_pass"; //供应商完成生产信息

        confirmReceipt = EnvironmentConfig.txHostUrl + "/api/v1/trading/confirm_receipt/receipt"; //物流确认收货

        activeClose = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/active_close"; //作废交易

        confirmOrder = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/confirm_order";

        checkCommentsState = EnvironmentConfig.txHostUrl + "/api/v1/comments/check_comments_state";

        createParticularPaper = EnvironmentConfig.txHostUrl + "/api/v1/trading/complete_production/create_particular_paper";

        updateParticularPaper = EnvironmentConfig.txHostUrl + "/api/v1/trading/complete_production/update_particular_paper";

        examinePassComplete = EnvironmentConfig.txHostUrl + "/api/v1/trading/complete_production/examine_pass";

        buyerExamineParticularPaper = EnvironmentConfig.txHostUrl + "/api/v1/trading/complete_production/buyer_examine_particular_paper";
        //分词相关
        lexerUrl = EnvironmentConfig.globalHostUrl + "/api/v1/lexer/";
        //收货地址
        modifyAddress = EnvironmentConfig.txHostUrl + "/api/v1/trading/address/modify_address";
        createAddress = EnvironmentConfig.txHostUrl + "/api/v1/trading/address/create_address";
        tradingAddress = EnvironmentConfig.txHostUrl + "/api/v1/trading/address";
        setDefaultAddress = EnvironmentConfig.txHostUrl + "/api/v1/trading/address/set_default_address";
        deleteAddress = EnvironmentConfig.txHostUrl + "/api/v1/trading/address/delete_address";

        //具体下单界面
        initializeOrder = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/initialize_order";
        calcOrder = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/calc_order";
        createOrder = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/create_order";

        modifyCustomProduct = EnvironmentConfig.txHostUrl + "/api/v1/trading/product/modify_custom_product"; //修改零时商品界面

        addCustomProduct = EnvironmentConfig.txHostUrl + "/api/v1/trading/product/add_custom_product"; //添加零时商品

        orderDetail = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/detail"; //订单买家界面
        calcOrderWhenModify = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/calc_order_when_modify"; //订单买家计算准备数据
        modifyOrder = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/modify_order"; //订单买家修改界面提交

        tradingProduct = EnvironmentConfig.txHostUrl + "/api/v1/trading/product";

        getTransactionFlow = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/get_transaction_flow"; //获取订单流水

        tradingInvoice = EnvironmentConfig.txHostUrl + "/api/v1/trading/invoice"; //获取以往发票抬头
        createInvoice = EnvironmentConfig.txHostUrl + "/api/v1/trading/invoice/create_invoice";  //创建发票信息

        deliver = EnvironmentConfig.txHostUrl + "/api/v1/trading/start_to_deliver/deliver";
        messageCenter = EnvironmentConfig.globalHostUrl + "/api/v1/msg/message/center";       //获得消息中心未读信息
        // Reads authHostUrl directly; the message and logistics fields around it use globalHostUrl
        // and txHostUrl.
        accGroup = EnvironmentConfig.authHostUrl + "/v1/acc/group";

        logisticsDetail = EnvironmentConfig.txHostUrl + "/api/v1/trading/logistics_detail/logistics";

        voucher = EnvironmentConfig.txHostUrl + "/api/v1/trading/voucher";
        getAllVoucher = EnvironmentConfig.txHostUrl + "/api/v1/trading/voucher/get_all_voucher";

        //系统消息或者消息中心
        messageSystem = EnvironmentConfig.globalHostUrl + "/api/v1/msg/message/system";

        //微信相关
        wxUnbind = publicHost + "/wx/wx_unbind";
        wxBind = publicHost + "/wx/wx_bind";
        //企业认证,代办事,缩略图
        factoryPendingRule = EnvironmentConfig.jxHostUrl + "/api/v1/factory/pending/rule";
        factoryPending = EnvironmentConfig.jxHostUrl + "/api/v1/factory/pending";
        factoryPendingDetail = EnvironmentConfig.jxHostUrl + "/api/v1/factory/pending/detail";
        //查询所有身份
        identificationList = EnvironmentConfig.jxApiUrl + "/api/v2/identification/list";
        // The txHostUrl and mallHostUrl fields here read EnvironmentConfig directly, so they need
        // no refreshed host snapshot.
        fetchParticularExist = EnvironmentConfig.txHostUrl + "/api/v1/trading/fetch_particular_exist";
        shopCertificationInfo = EnvironmentConfig.mallHostUrl + "/shop-api/v2/shop/certification/info";
        //产品推荐
        productRecommend = EnvironmentConfig.jxHostUrl + "/api/v1/product/recommend";

        //产品详情
        productDetail = EnvironmentConfig.jxHostUrl + "/api/v1/product/detail";

        //购物车
        tradingCart = EnvironmentConfig.txHostUrl + "/api/v1/trading/cart";
        cartProduct = EnvironmentConfig.txHostUrl + "/api/v1/trading/cart/product";
        cartCheck = EnvironmentConfig.txHostUrl + "/api/v1/trading/cart/check";
        cartIconProductStyle = EnvironmentConfig.txHostUrl + "/api/v1/trading/cart/icon_product_style";
        cartOrder = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/cart_order";
        cartCreateOrder = EnvironmentConfig.txHostUrl + "/api/v1/trading/order/cart_create_order";

        //评论整列表
        commentsProductList = EnvironmentConfig.txHostUrl + "/api/v1/comments/comments_product_list";
        //商品评论
        productComment = EnvironmentConfig.jxHostUrl + "/api/v1/product/comment";
        //查看评论详情
        examineCommentDetailMain = EnvironmentConfig.txHostUrl + "/api/v1/comments/examine_comment_detail";
        //消息总列表
        messageList = EnvironmentConfig.globalHostUrl + "/api/v1/msg/message/list";

        //钱包相关
        balance = EnvironmentConfig.globalHostUrl + "/api/v1/balance";
        balanceRecharge = EnvironmentConfig.globalHostUrl + "/api/v1/balance/recharge";
        bankcardAuthentication = EnvironmentConfig.globalHostUrl + "/api/v1/balance/bankcard/authentication";
        bankcardCode = EnvironmentConfig.globalHostUrl + "/api/v1/balance/bankcard/code";
        bankcardVerify = EnvironmentConfig.globalHostUrl + "/api/v1/balance/bankcard/verify";
        bankcard = EnvironmentConfig.globalHostUrl + "/api/v1/balance/bankcard";
        withdrawalIncome = EnvironmentConfig.globalHostUrl + "/api/v1/balance/withdrawal/income";


        //点石成金相关
        dsRepository = EnvironmentConfig.globalHostUrl + "/api/v1/ds/repository";
        // The ds fields below reread globalHostUrl for each assignment. Together with the
        // initializers, they keep the same paths as the declarations.
        repositoryMonthOrderCheckList = EnvironmentConfig.globalHostUrl + "/api/v1/ds/repository/order/check/list";
        dsIndex = EnvironmentConfig.globalHostUrl + "/api/v1/ds/index";
        dsEntrance = EnvironmentConfig.globalHostUrl + "/api/v1/ds/entrance";
        dsProductHot = EnvironmentConfig.globalHostUrl + "/api/v1/ds/product/hot";
        dsProductList = EnvironmentConfig.globalHostUrl + "/api/v1/ds/product/list";
        dsOrderList = EnvironmentConfig.globalHostUrl + "/api/v1/ds/order/list";
        dsOrderListLabel = EnvironmentConfig.globalHostUrl + "/api/v1/ds/order/list/label";
        dsOrderAfterSaleList = EnvironmentConfig.globalHostUrl + "/api/v1/ds/order/after_sale/list";
        dsComments = EnvironmentConfig.globalHostUrl + "/api/v1/ds/comments";
        dsAfterSale = EnvironmentConfig.globalHostUrl + "/api/v1/ds/after_sale";
        dsOrderAbort = EnvironmentConfig.globalHostUrl + "/api/v1/ds/order/abort";
        dsOrderConfirm = EnvironmentConfig.globalHostUrl + "/api/v1/ds/order/confirm";
        dsOrderDelete = EnvironmentConfig.globalHostUrl + "/api/v1/ds/order/delete";
        dsFactoryRepositoryProductCheckList = EnvironmentConfig.globalHostUrl + "/api/v1/ds/factory/repository/product/check/list";
        // Keeps the trailing "/" that callers rely on to append a product segment.
        dsProductPrefix = EnvironmentConfig.globalHostUrl + "/api/v2/ds/product/";
        dsProductRecommend = EnvironmentConfig.globalHostUrl + "/api/v1/ds/product/%s/recommend";
        dsRepositoryList = EnvironmentConfig.globalHostUrl + "/api/v1/ds/repository/list";
        dsRepositoryProductDetail = EnvironmentConfig.globalHostUrl + "/api/v1/ds/repository/product/detail";
        dsShippedCart = EnvironmentConfig.globalHostUrl + "/api/v1/ds/shipped_cart";
        dsCart = EnvironmentConfig.globalHostUrl + "/api/v1/ds/cart";
        dsStockSubmitV3 = EnvironmentConfig.globalHostUrl + "/api/v3/ds/stock/submit";
        dsStockPaymentRule = EnvironmentConfig.globalHostUrl + "/api/v1/ds/stock/payment/rule";
        dsStockPayment = EnvironmentConfig.globalHostUrl + "/api/v1/ds/stock/payment";
        dsStockPaymentConfirm = EnvironmentConfig.globalHostUrl + "/api/v1/ds/stock/payment/confirm";
        dsOrder = EnvironmentConfig.globalHostUrl + "/api/v1/ds/order";
        dsAfterSaleMain = EnvironmentConfig.globalHostUrl + "/api/v1/ds/after_sale";
        dsShipmentPaymentRule = EnvironmentConfig.globalHostUrl + "/api/v1/ds/shipment/payment/rule";
        dsShipmentOrder = EnvironmentConfig.globalHostUrl + "/api/v2/ds/shipment/order";
        dsShipmentPaymentConfirm = EnvironmentConfig.globalHostUrl + "/api/v2/ds/shipment/payment/confirm";
        dsCartSummary = EnvironmentConfig.globalHostUrl + "/api/v2/ds/cart_summary";
        dsDeliver = EnvironmentConfig.globalHostUrl + "/api/v1/ds/deliver";
        dsStockDetail = EnvironmentConfig.globalHostUrl + "/api/v1/ds/stock/detail";
        dsRepositoryFilter = EnvironmentConfig.globalHostUrl + "/api/v1/ds/repository/filter";
        dsPaymentResource = EnvironmentConfig.globalHostUrl + "/api/v1/ds/payment/resource";
        // Keeps the %s placeholder, so callers still pass the value through String.format after a
        // reload.
        dsProductResource = EnvironmentConfig.globalHostUrl + "/api/v1/ds/product/%s/resource";
        dsInitShippedOrder = EnvironmentConfig.globalHostUrl + "/api/v2/ds/init_shipped_order";
        dsShipmentPaymentRuleV2 = EnvironmentConfig.globalHostUrl + "/api/v2/ds/shipment/payment/rule";
        dsShortcutShipment = EnvironmentConfig.globalHostUrl + "/api/v1/ds/shipment/shortcut_shipment";
        dsAfterSaleAlt = EnvironmentConfig.globalHostUrl + "/api/v1/ds/after_sale";
        dsFetchComments = EnvironmentConfig.globalHostUrl + "/api/v1/ds/fetch/comments";
        dsCommentList = EnvironmentConfig.globalHostUrl + "/api/v1/ds/comment/list";
        dsOrderTrace = EnvironmentConfig.globalHostUrl + "/api/v1/ds/order/trace";
        dsProductListAlt = EnvironmentConfig.globalHostUrl + "/api/v1/ds/product/list";
        dsSearch = EnvironmentConfig.globalHostUrl + "/api/v1/ds/search";
        dsSearchHistory = EnvironmentConfig.globalHostUrl + "/api/v1/index/ds/search/history";
        dsSearchSuggestion = EnvironmentConfig.globalHostUrl + "/api/v1/ds/product/search/suggestion";
        dsSearchHistoryAlt = EnvironmentConfig.globalHostUrl + "/api/v1/index/ds/search/history";
        dsPaymentKind = EnvironmentConfig.globalHostUrl + "/api/v1/ds/payment/kind";
        dsStockPaymentCalculateV3 = EnvironmentConfig.globalHostUrl + "/api/v3/ds/stock/payment/calculate";
        dsStockPaymentCalculateV7 = EnvironmentConfig.globalHostUrl + "/api/v7/ds/stock/payment/calculate";
        dsStockSubmitV7 = EnvironmentConfig.globalHostUrl + "/api/v7/ds/stock/submit";
        dsRepositoryV2 = EnvironmentConfig.globalHostUrl + "/api/v2/ds/repository";
        // Rebuilt equal to paymentPullPage, which is reassigned earlier in this method.
        paymentPullPageMain = EnvironmentConfig.txHostUrl + "/api/v1/trading/payment/app_pull_payment_page"; //先拉取需要展示的付款界面
        earnestPaymentV2 = EnvironmentConfig.txHostUrl + "/api/v2/trading/payment/earnest_payment"; //微信或支付宝支付定金
        residualPaymentV2 = EnvironmentConfig.txHostUrl + "/api/v2/trading/payment/residual_payment"; //微信或支付宝支付尾款
        checkEarnestPaymentResultV2 = EnvironmentConfig.txHostUrl + "/api/v2/trading/payment/check_earnest_payment_result";//检测微信支付宝定金支付结果
        checkResidualPaymentResultV2 = EnvironmentConfig.txHostUrl + "/api/v2/trading/payment/check_residual_payment_result";//检测微信支付宝尾款支付结果
        dsFreightCalculate = EnvironmentConfig.globalHostUrl + "/api/v1/ds/freight/calculate";
        // Reads rxApiUrl directly, as its initializer does.
        securityUrl = EnvironmentConfig.rxApiUrl + "/security";
        //点石成金主页相关接口
        dsIndexMain = EnvironmentConfig.globalHostUrl + "/api/v1/index/ds/index";
        // homeContent is rebuilt here rather than next to its declaration. It depends only on
        // mallHostUrl, so the placement has no effect.
        homeContent = EnvironmentConfig.mallHostUrl + "/shop-api/v1/common/home";
        dsForumFilter = EnvironmentConfig.globalHostUrl + "/api/v1/index/ds/forum/filter";
        dsStockPaymentCalculateV4 = EnvironmentConfig.globalHostUrl + "/api/v4/ds/stock/payment/calculate";
        dsStockSubmitV4 = EnvironmentConfig.globalHostUrl + "/api/v4/ds/stock/submit";
        dsStockPaymentConfirmV2 = EnvironmentConfig.globalHostUrl + "/api/v2/ds/stock/payment/confirm";
        dsCartV2 = EnvironmentConfig.globalHostUrl + "/api/v2/ds/cart";
        dsCartSku = EnvironmentConfig.globalHostUrl + "/api/v2/ds/cart/sku";
        dsProductPrefixV4 = EnvironmentConfig.globalHostUrl + "/api/v4/ds/product/";
        dsClassifyFilter = EnvironmentConfig.globalHostUrl + "/api/v1/index/ds/classify/filter";
        dsSearchMain = EnvironmentConfig.globalHostUrl + "/api/v1/index/ds/search";
        dsClassifyFilterAlt = EnvironmentConfig.globalHostUrl + "/api/v1/index/ds/classify/filter";
        // The V4 format templates are rebuilt with their %s slots intact.
        dsProductV4 = EnvironmentConfig.globalHostUrl + "/api/v4/ds/product/%s";
        dsProductRecommendV4 = EnvironmentConfig.globalHostUrl + "/api/v4/ds/product/%s/recommend";
        dsProductSkuV4 = EnvironmentConfig.globalHostUrl + "/api/v4/ds/product/%s/sku";
        // Rebuilt with the embedded "?offset=-1", matching its initializer.
        dsCartOffset = EnvironmentConfig.globalHostUrl + "/api/v2/ds/cart?offset=-1";//购物车
        // Running reloadUrls twice with unchanged config stores equal strings again. The final
        // shop and item fields remain as they were first initialized.
        dsCartAgain = EnvironmentConfig.globalHostUrl + "/api/v2/ds/cart/again";

    }
}
