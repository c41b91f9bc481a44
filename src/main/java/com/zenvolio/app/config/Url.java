/*
 * Holds the app's server endpoint addresses as public string constants. Each one appends a fixed
 * path to one of five base prefixes inherited from the core Url class of the same simple name:
 * COMMON_HEAD_URL_H5, BUSINESS_SERVER_URL, HEAD_SERVER_URL, ORDER_SERVER_URL and YUN_SERVER_URL.
 * Editing a base in the parent therefore moves every endpoint built on it. No method here sends
 * requests; callers read a constant and make the call themselves.
 */
package com.zenvolio.app.config;

public class Url extends com.zenvolio.core.config.Url {
    // H5页面
    public static final String NOTE_BASE_URL = COMMON_HEAD_URL_H5 + "/app/note/";
    /**
     * Uses the same prefix and path as NOTE_BASE_URL, so both constants hold equal strings, but
     * they are separate fields and editing one leaves the other unchanged. Both end in a slash, so
     * any segment a caller appends lands under /app/note/.
     */
    public static final String PREVIEW_NOTE_BASE_URL = COMMON_HEAD_URL_H5 + "/app/note/";
    /********************************** text社区 商城模块 *********************************/
    public static final String CREATE_ORDER_URL = BUSINESS_SERVER_URL + "/order.alipay.create";
    // 微信支付统一下单接口
    public static final String CREATE_WEIXIN_ORDER_URL = BUSINESS_SERVER_URL + "/order.wechat.create";
    /**
     * This shop group is built on BUSINESS_SERVER_URL rather than HEAD_SERVER_URL, so its host
     * follows the business base. This path points at the shop page-show list.
     */
    public static final String FINGER_HOME_URL = BUSINESS_SERVER_URL + "/shop/pageShow/list";
    /**
     * Differs from SHOP_GOODS_LIST below only by the homePage segment, so the two constants
     * address separate endpoints even though their names are close.
     */
    public static final String SHOP_GOOD_URL = BUSINESS_SERVER_URL + "/shop/homePage/goods/list";
    public static final String SEARCH_GOODS_URL = BUSINESS_SERVER_URL + "/shop/search/goodsInfo";
    /**
     * Shares the /shop/search prefix with SEARCH_GOODS_URL; only the final segments differ.
     */
    public static final String SEARCH_GOODS_TYPE_URL = BUSINESS_SERVER_URL + "/shop/search/goods/type/list";
    // 申请分销商 获取信息
    public static final String APPLY_INFO_GET = BUSINESS_SERVER_URL + "/distributor/apply/info/get";
    // 获取邀请码状态
    public static final String APPLY_INVITE_CODE_URL = BUSINESS_SERVER_URL + "/distributor/code/apply";
    /**
     * A third goods list, separate from SHOP_GOOD_URL's homePage path and from
     * MY_STORE_GOODS_LIST, which sits on HEAD_SERVER_URL under /v1/ridshop.
     */
    public static final String SHOP_GOODS_LIST = BUSINESS_SERVER_URL + "/shop/goods/list";
    // 添加商品到店铺
    public static final String SHOP_ADD_GOODS_STORE = BUSINESS_SERVER_URL + "/shop/little/shop/add";
    // 从店铺删除商品
    public static final String SHOP_DEL_GOODS_STORE = BUSINESS_SERVER_URL + "/shop/little/shop/delete";
    // 商品热门搜索词
    public static final String SHOP_GOODS_HOT_KEYS = BUSINESS_SERVER_URL + "/shop/hot/search";
    // 限时抢购商品列表
    public static final String PANIC_BUYING_URL = BUSINESS_SERVER_URL + "/shop/list/seckill/goods";
    // 拼团列表
    public static final String GROUPBUY_BUYING_URL = BUSINESS_SERVER_URL + "/shop/list/groupBuy/goods";
    // 创建订单后获取未支付订单的数量
    public static final String GET_SHOP_ORDERNUM = BUSINESS_SERVER_URL + "/shop/ordernum";
    // 领取优惠券 获取优惠券码
    public static final String GET_COUPON_CARD = BUSINESS_SERVER_URL + "/shop/coupon/recv";

    // outdoor
    // 发现页面内容
    public static final String OUTDOOR_HOME_FLOW_URL = HEAD_SERVER_URL + "/v1/pageContent/list";

    // 1. JOIN_ACTIVITY_URL 参与活动
    // 2. JOIN_ACTIVITY_MEMBERS_URL 获取活动参与者的联系人资料
    // 3. ADD_ACTIVITY_MEMBERS_URL 新增活动参与者资料
    // 4. UPDATE_ACTIVITY_MEMBERS_URL 修改活动参与者资料
    public static final String JOIN_ACTIVITY_URL = HEAD_SERVER_URL + "/v1/activity/join";
    /**
     * The simpleAct counterpart of JOIN_ACTIVITY_URL. The numbered list above covers only the four
     * activity URLs, not this one or the simpleAct endpoints below.
     */
    public static final String JOIN_SIMPLE_ACTIVITY_URL = HEAD_SERVER_URL + "/v1/simpleAct/join";
    public static final String JOIN_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL + "/v1/activity/getContacts";
    public static final String ADD_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL + "/v1/activity/addContact";
    public static final String UPDATE_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL + "/v1/activity/updateContact";

    /**
     * Joined-member endpoints come in activity and simpleAct pairs: getJoinList and
     * cancelJoin/by/ids exist for both, while getJoinInfo is defined only for simpleAct.
     */
    public static final String JOINED_SIMPLE_ACT_MEMBERS_URL = HEAD_SERVER_URL + "/v1/simpleAct/getJoinList";
    public static final String JOINED_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL + "/v1/activity/getJoinList";
    /**
     * Despite the MEMBERS name, the path ends in getJoinInfo rather than a list.
     */
    public static final String JOINED_SIMPLE_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL + "/v1/simpleAct/getJoinInfo";
    /**
     * Both cancel paths end in /by/ids, and only the resource segment, activity or simpleAct,
     * separates them.
     */
    public static final String CANCEL_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL + "/v1/activity/cancelJoin/by/ids";
    public static final String CANCEL_SIMPLE_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL + "/v1/simpleAct/cancelJoin/by/ids";
    /**
     * Join endpoint for the mate resource, outside the activity and simpleAct families above.
     */
    public static final String JOINED_MATE_URL = HEAD_SERVER_URL + "/v1/mate/join";

    // 分享成功回调
    public static final String ACTIVITY_NOFITY_SHARE = HEAD_SERVER_URL + "/v1/nofityShareSucc";

    //社区拼团分享链接
    public static final String GROUP_BUY_SHARE_UTL = COMMON_HEAD_URL_H5 + "/app/store/";


    // -----------------------------V2版本注册接口----------------------------------------------
    //V2版本登录注册接口
    // 获取验证码-注册
    public static final String BUSINESS_REGISTER_V2_URL = HEAD_SERVER_URL + "/v1/registerV2/send_code";
    // 获取验证码-登录
    public static final String LOGIN_VERIFY_URL = HEAD_SERVER_URL + "/v1/login/sendCode";
    // 创建帐号
    public static final String REGISTER_V2_CREATE_USER_URL = HEAD_SERVER_URL + "/v1/registerV2/create_user";
    // 创建角色
    public static final String ROLE_CREATE_V2_URL = HEAD_SERVER_URL + "/v1/rolesV2/create";
    // 登录角色
    public static final String REGISTER_V2_LOGIN_URL = HEAD_SERVER_URL + "/v1/registerV2/login";
    // 获取验证码登录
    public static final String REGISTER_V2_LOGIN_BY_CODE_URL = HEAD_SERVER_URL + "/v1/registerV2/loginbycode";
    // 创建微信帐号
    public static final String REGISTER_V2_CREATE_WX_USER_URL = HEAD_SERVER_URL + "/v1/registerV2/create_wxuser";
    // 创建微博帐号
    public static final String REGISTER_V2_CREATE_WB_USER_URL = HEAD_SERVER_URL + "/v1/registerV2/create_weibouser";
    // 创建QQ帐号
    public static final String REGISTER_V2_CREATE_QQ_USER_URL = HEAD_SERVER_URL + "/v1/registerV2/create_qquser";
    // 上传通讯录
    public static final String USERS_CONTACTS_UPLOAD_URL = HEAD_SERVER_URL + "/v1/users/contacts/upload";
    // 获取推荐好友列表
    public static final String ROLES_RECOMMEND_LIST_URL = HEAD_SERVER_URL + "/v1/roles/recommend/list";
    // 关注人
    public static final String FRIENDSHIPS_BATCH_CREATE_URL = HEAD_SERVER_URL + "/v1/friendships/batch_create";
    // 游客登录
    public static final String REGISTER_V2_LOGIN_GUEST_URL = HEAD_SERVER_URL + "/v1/registerV2/login/guest";

    // 搜索
    // 获取搜索热词
    public static final String SEARCH_WORDS_HOT_URL = HEAD_SERVER_URL + "/v1/search/words/hot";
    // 热门活动获取
    public static final String SEARCH_ACTIVITY_HOT_URL = HEAD_SERVER_URL + "/v1/search/activity/hot";
    // 搜索活动获取
    public static final String SEARCH_ACTIVITY_SEARCH_URL = HEAD_SERVER_URL + "/v1/search/activity/search";

    // 角色
    public static final String ROLES_INFO_UPDATE_URL = HEAD_SERVER_URL + "/v1/roles/info/update";

    // 活动签到
    public static final String ACTIVITY_USER_CHECK_IN_URL = HEAD_SERVER_URL + "/v1/activity/user/checkIn";

    // 扫描用户签到
    public static final String USERS_ROLE_SCAN_ID_URL = HEAD_SERVER_URL + "/v1/users/role/scan/id";

    // 兴趣点
    public static final String INTEREST_GET_ID_URL = HEAD_SERVER_URL + "/v1/interest/get/id";
    // 活动 获取民宿列表
    public static final String BNB_LIST = HEAD_SERVER_URL + "/v1/bnb/search";

    // 计算价格或生成支付二维码
    public static final String ORDER_CALCULATE = ORDER_SERVER_URL + "/v1/order/calculate";
    // 生成订单
    public static final String ORDER_CREATE = ORDER_SERVER_URL + "/v1/order/create";
    // 生成订单
    public static final String ORDER_CREATE_WITH_PAY_PARAMS = ORDER_SERVER_URL + "/v1/order/createV2";
    // 优惠码校验
    public static final String VERIFY_DISCOUNT_URL = HEAD_SERVER_URL + "/v1/promo/get";
    // 活动 参与活动
    public static final String JOIN_IN_ONE = HEAD_SERVER_URL + "/v1/activity/joinInOne";
    // 视频购买
    public static final String BUY_VIDEO = HEAD_SERVER_URL + "/v1/svideo/buy";
    //vip会员更新码
    public static final String VIP_UPDATE_CODE = HEAD_SERVER_URL + "/v1/vip/create_code";
    //sos列表
    public static final String SOS = HEAD_SERVER_URL + "/v1/sos/list";
    //搜索聚合
    public static final String SEARCH_ALL = HEAD_SERVER_URL + "/v1/search/all";
    //兴趣点三级结构获取
    public static final String AD_GET = HEAD_SERVER_URL + "/v1/interest/ad/get";
    // 创建轨迹
    public static final String ADD_TRACK_URL = HEAD_SERVER_URL + "/v1/track/add";

    // 创建救援
    public static final String RESCUE_CREATE = HEAD_SERVER_URL + "/v1/rescue/create";
    // 救援详情
    public static final String RESCUE_GET = HEAD_SERVER_URL + "/v1/rescue/get";
    // 救援确认
    public static final String RESCUE_CONFIRM = HEAD_SERVER_URL + "/v1/rescue/center/confirm";
    // 救援分组
    public static final String RESCUE_GROUP = HEAD_SERVER_URL + "/v1/rescue/center/group";
    // 救援完成
    public static final String RESCUE_CENTER_FINISH = HEAD_SERVER_URL + "/v1/rescue/center/finish";
    // 救援成员状态变更
    public static final String RESCUE_MEMBER_STATUS_UPDATE = HEAD_SERVER_URL + "/v1/rescue/member/update/status";
    // 救援组员列表
    public static final String RESCUE_GROUP_MEMBERS = HEAD_SERVER_URL + "/v1/rescue/group/members";
    // 装备列表
    public static final String RESCUE_TOOLS = HEAD_SERVER_URL + "/v1/rescue/tools";
    // 救援地图详情
    public static final String RESCUE_MAP_DETAIL = HEAD_SERVER_URL + "/v1/rescue/map/detail";
    //我的救援列表
    public static final String RESCUE_MY_LIST = HEAD_SERVER_URL + "/v1/rescue/myList";
    // 被救援方上传位置信息
    public static final String RESCUE_SAVED_POS_REPORT = HEAD_SERVER_URL + "/v1/rescue/saved/pos/report";
    // 救援方上传位置信息
    public static final String RESCUE_MEMBER_POS_REPORT = HEAD_SERVER_URL + "/v1/rescue/member/pos/report";
    // 获取用户最近的救援
    public static final String RESCUE_LAST_GET = HEAD_SERVER_URL + "/v1/rescue/last/get";
    // 获取用户最近的轨迹
    public static final String TRACK_LAST_GET = HEAD_SERVER_URL + "/v1/track/list";
    // 获取用户最近的轨迹详情
    public static final String TRACK_INFO_GET = HEAD_SERVER_URL + "/v1/track/get";
    // 删除用户轨迹
    public static final String DEL_TRACK = HEAD_SERVER_URL + "/v1/track/delete";

    // 添加新行程
    public static final String TRIP_ADD = HEAD_SERVER_URL + "/v1/trip/add";
    // 修改行程
    public static final String TRIP_UPDATE = HEAD_SERVER_URL + "/v1/trip/update";
    // 删除行程
    public static final String TRIP_DELETE = HEAD_SERVER_URL + "/v1/trip/delete";
    // 获取行程详情
    public static final String TRIP_GET = HEAD_SERVER_URL + "/v1/trip/get";
    // 获取行程列表
    public static final String TRIP_LIST = HEAD_SERVER_URL + "/v1/trip/list";
    // 获取我的行程列表
    public static final String TRIP_MY_LIST = HEAD_SERVER_URL + "/v1/trip/myList";
    // 获取商户行程列表
    public static final String TRIP_BUSINESS_LIST = HEAD_SERVER_URL + "/v1/trip/businessList";

    // 获取营地列表页
    public static final String CAMP_LIST = HEAD_SERVER_URL + "/v1/campsite/search";

    // map模块
    // 搜索接口
    public static final String MAP_RECOMEND = HEAD_SERVER_URL + "/v1/map/recomnd";
    /**
     * Search, marker list and bubble endpoints share the /v1/map prefix on HEAD_SERVER_URL with
     * MAP_RECOMEND above. MY_PUBLISH_LIST further down also sits under /v1/map/bubble.
     */
    public static final String MAP_SEARCH = HEAD_SERVER_URL + "/v1/map/search";
    public static final String MAP_MARKER_LIST = HEAD_SERVER_URL + "/v1/map/list";
    /**
     * Ends in /me, while MY_PUBLISH_LIST uses /v1/map/bubble/list, so the two bubble endpoints are
     * distinct.
     */
    public static final String MAP_BUBBLE_ME = HEAD_SERVER_URL + "/v1/map/bubble/me";

    // 赛事类型及地址
    public static final String GAME_HOME_LIST = BUSINESS_SERVER_URL + "/match/list";
    // 我的发布
    public static final String MY_PUBLISH_LIST = HEAD_SERVER_URL + "/v1/map/bubble/list";
    // 赛事报名列表
    public static final String GAME_LIST = HEAD_SERVER_URL + "/v1/match/list";
    // 获取背景音乐列表
    public static final String LIVE_GETMP3 = YUN_SERVER_URL + "/live/getmp3";
    //创建直播间
    public static final String LIVE_CREATE = YUN_SERVER_URL + "/live/save";
    //删除直播间
    public static final String LIVE_DEL = YUN_SERVER_URL + "/live/delete";
    //直播间列表
    public static final String LIVE_LIST = YUN_SERVER_URL + "/live/list";
    //直播间详情
    public static final String LIVE_GET =YUN_SERVER_URL + "/live/get";
    //新增或修改直播视频
    public static final  String LIVE_ITEM_SAVE= YUN_SERVER_URL + "/live/item/save";
    //获取直播间精彩视频
    public static final  String LIVE_ITEM_LIST = YUN_SERVER_URL + "/live/item/list";
    //删除视频
    public static final  String LIVE_ITEM_DEL=YUN_SERVER_URL + "/live/item/delete";
    //关注
    public static final  String LIVE_FOLLOW=YUN_SERVER_URL + "/live/follow";
    //关注列表
    public static final  String LIVE_FOLLOWERS_LIST=YUN_SERVER_URL + "/live/follows/get";
    //轨迹提交 上传
    public static final String RUNNING_ADD_TRACK=HEAD_SERVER_URL + "/v1/lbs/orbit/add";
    //轨迹数据列表 获取
    public static final String RUNNING_LIST_TRACK=HEAD_SERVER_URL + "/v1/lbs/orbit/list";
    //界面初始化数据 获取
    public static final String RUNNING_MAIN_PAGE=HEAD_SERVER_URL + "/v1/lbs/orbit/mainpage";
    //排行榜 获取
    public static final String RUNNING_RANK_LIST=HEAD_SERVER_URL + "/v1/lbs/orbit/gettops";

    //用户帐户余额查询
    public static final String WALLET_BALANCE_GET=HEAD_SERVER_URL + "/v1/ridaccu/get";
    // 钱包使用记录
    public static final String WALLET_COST_RECORD_LIST=HEAD_SERVER_URL + "/v1/ridaccu/record/list";
    // 钱包额度修改
    public static final String WALLET_ACCOUNT_UPDATE=HEAD_SERVER_URL + "/v1/ridaccu/update";
    // 钱包审核添加
    public static final String WALLET_APPROVE_ADD=HEAD_SERVER_URL + "/v1/ridaccu/approve/add";
    // 钱包审核列表
    public static final String WALLET_APPROVE_LIST=HEAD_SERVER_URL + "/v1/ridaccu/approve/list";
    // 买卖列表
    public static final String SALE_LIST = HEAD_SERVER_URL + "/v1/item/list";
    // 买卖搜索
    public static final String SALE_SEARCH = HEAD_SERVER_URL + "/v1/item/search";
    // 二级分类
    public static final String SEC_HOME_ULR = BUSINESS_SERVER_URL + "/shop/features/types";
    /**
     * The /v1/ridshop store endpoints here and below (goods list, send code, content delete) are
     * built on HEAD_SERVER_URL. The /shop endpoints near the top use BUSINESS_SERVER_URL, so
     * changing one base leaves the other group alone.
     */
    public static final String MY_STORE_DETAIL_URL = HEAD_SERVER_URL + "/v1/ridshop/detail";
    /**
     * Store activity list. DISTRIBUTION_ACT_LIST is a separate /v1/distribution path, not a
     * ridshop sub-path.
     */
    public static final String MY_STORE_ACT_LIST_URL = HEAD_SERVER_URL + "/v1/ridshop/act/list";
    public static final String MY_STORE_UPDATE_URL = HEAD_SERVER_URL + "/v1/ridshop/update";
    // 获取店铺商品列表
    public static final String MY_STORE_GOODS_LIST = HEAD_SERVER_URL + "/v1/ridshop/goods/list";
    // 获取店铺分销列表
    public static final String DISTRIBUTION_ACT_LIST = HEAD_SERVER_URL + "/v1/distribution/act/list";
    /**
     * Goods counterpart of DISTRIBUTION_ACT_LIST; the two differ only in the act and goods
     * segments.
     */
    public static final String DISTRIBUTION_GOODS_LIST = HEAD_SERVER_URL + "/v1/distribution/goods/list";
    // 店铺发送验证码
    public static final String STORE_SEND_CODE = HEAD_SERVER_URL + "/v1/ridshop/sendCode";
    // 删除店铺内容
    public static final String DEL_MY_STORE_CONTENT = HEAD_SERVER_URL + "/v1/ridshop/content/delete";

    // 根据key搜索活动
    public static final String NEW_ACT_LIST = HEAD_SERVER_URL + "/v1/activity/getListByKeys";
    /**
     * Sits directly under /v1 with no resource segment, unlike the endpoints around it.
     */
    public static final String APP_SHARE_POLICY = HEAD_SERVER_URL + "/v1/getPolicy";

    // 获取路线列表
    public static final String ROUTE_LIST = HEAD_SERVER_URL + "/v1/route/list";
    // 获取路线标签
    public static final String ROUTE_TAGS = HEAD_SERVER_URL + "/v1/route/tags";
    // 获取城市
    public static final String ROUTE_CITIES = HEAD_SERVER_URL + "/v1/route/cities";
    // 更新路线
    public static final String ROUTE_UPDATE = HEAD_SERVER_URL + "/v1/route/update";
    // 获取详情
    public static final String ROUTE_GET = HEAD_SERVER_URL + "/v1/route/get";
    // 路线搜索
    public static final String ROUTE_SEARCH = HEAD_SERVER_URL + "/v1/route/search";
    // 推荐周边路线
    public static final String ROUTE_NEARBY = HEAD_SERVER_URL + "/v1/activity/nearBy";
    // 我的路线
    public static final String ROUTE_MY_ROUTE = HEAD_SERVER_URL + "/v1/route/mine/list";
    // 路线上传
    public static final String ROUTE_ADD = HEAD_SERVER_URL + "/v1/route/add";
    // 删除
    public static final String ROUTE_DELETE = HEAD_SERVER_URL + "/v1/route/delete";

    /**
     * Book list, item list and usecode share the /v1/book prefix on HEAD_SERVER_URL, so they move
     * together if that base changes.
     */
    public final static String BOOK_LIST = HEAD_SERVER_URL + "/v1/book/list";
    public final static String BOOK_ITEM_LIST = HEAD_SERVER_URL + "/v1/book/item/list";
    public final static String BOOK_USE_CODE = HEAD_SERVER_URL + "/v1/book/usecode";

    /**
     * Points under /v1/trip/road, so it is a different endpoint from TRACK_LAST_GET
     * (/v1/track/list) and from RUNNING_LIST_TRACK (/v1/lbs/orbit/list), despite the similar
     * names.
     */
    public final static String TRACK_LIST = HEAD_SERVER_URL + "/v1/trip/road/list";
    /**
     * Shares the /v1/trip/road prefix with TRACK_LIST and adds points/get.
     */
    public final static String TRACK_POINTS_GET = HEAD_SERVER_URL + "/v1/trip/road/points/get";
}
