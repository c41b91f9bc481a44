/*
 * Builds every server endpoint and H5 page address once, when the class is first loaded, by
 * reading the base and share domains from string resources and joining host prefixes and paths
 * onto them. API constants are plain http addresses on subdomains of the base domain (order.,
 * yun., mall. with /api, and api.), while H5 links are https addresses on the m. subdomain of the
 * share domain. Because static initializers run in textual order, each prefix has to be declared
 * above the constants that use it, and the application context must already exist when Url is
 * first touched.
 */
package com.zenvolio.core.config;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;

public class Url {

    //基本域名
    public static final String BASE_DOMAIN = BaseApplication.getContext().getString(R.string.base_domain);
    /**
     * Read from its own resource, separate from the base domain, so share pages can sit on a
     * different domain than the API; only COMMON_HEAD_URL_H5 and the H5 constants built on it
     * depend on it.
     */
    public static final String SHARE_DOMAIN = BaseApplication.getContext().getString(R.string.share_domain);

    /**
     * 订单前缀
     */
    public static String ORDER_SERVER_URL = "http://order." + BASE_DOMAIN;
    /**
     * 云课堂等业务前缀
     */
    public static final String YUN_SERVER_URL = "http://yun." + BASE_DOMAIN;
    /**
     * 商城等业务前缀
     */
    public static final String BUSINESS_SERVER_URL = "http://mall." + BASE_DOMAIN + "/api";
    /*
    头部
     */
    public static final String HEAD_SERVER_URL = "http://api." + BASE_DOMAIN;

    /**
     * 添加备注
     */
    public static final String ADD_REMARK = HEAD_SERVER_URL + "/v1/users/add/remark";

    /**
     * 热门话题列表
     */
    public static final String HOT_FEED_SUBJECT = HEAD_SERVER_URL + "/v1/feeds/subjects";
    /**
     * H5 分享地址公共头部
     */
    public static final String COMMON_HEAD_URL_H5 = "https://m." + SHARE_DOMAIN;


    /**
     * No trailing slash here, unlike most page prefixes below, so anything appended needs its own
     * leading separator.
     */
    public static final String H5_SHARE_ROUTE_DETAIL = COMMON_HEAD_URL_H5 + "/app/route/detail";
    /**
     * Ends with a slash, so an identifier appended directly lands after /app/book/ on the share
     * host.
     */
    public static final String H5_BOOK_DETAIL = COMMON_HEAD_URL_H5 + "/app/book/";
    /**
     * H5_SHARE_AUDIO_NEWS and H5_SHARE_AUDIO_DETAIL resolve to the identical string, so both lead
     * to the same page prefix and differ only by what is appended.
     */
    public static final String H5_SHARE_AUDIO_NEWS = COMMON_HEAD_URL_H5 + "/app/audio/";
    public static final String H5_SHARE_AUDIO_DETAIL = COMMON_HEAD_URL_H5 + "/app/audio/";
    /**
     * Like the route link, this one has no trailing slash.
     */
    public static final String H5_SHARE_ALBUM_DETAIL = COMMON_HEAD_URL_H5 + "/app/pay/albumDetail";

    /**
     * These page prefixes all end with a slash, so a value can be appended straight after it.
     */
    public static final String H5_SHARE_TRIP_DETAIL = COMMON_HEAD_URL_H5 + "/app/trip/";
    public static final String H5_SHARE_EVENT_LIST = COMMON_HEAD_URL_H5 + "/app/act/";
    public static final String LIVE_SHARE_URL = COMMON_HEAD_URL_H5 + "/app/video/";
    /**
     * The forbid, helper and protocol pages share the /app/info/ path and differ only in the last
     * segment.
     */
    public static final String FORBID_URL = COMMON_HEAD_URL_H5 + "/app/info/forbid/";
    public static final String HELP_URL = COMMON_HEAD_URL_H5 + "/app/info/helper/";
    public static final String USER_AGREEN_URL = COMMON_HEAD_URL_H5 + "/app/info/protocol/";

    /**
     * 动态分享
     */
    public static final String FEED_SHARE_URL = COMMON_HEAD_URL_H5 + "/app/feed/";
    /**
     * 绑定分享
     */
    public static final String App_SHARE_URL = COMMON_HEAD_URL_H5 + "/app/invitation/bind";

    /**
     * 短连接接口
     */
    public static final String CREATE_SHORT_URL = HEAD_SERVER_URL + "/v1/shorturl/create";

    /**
     * 关注
     */
    public static final String FRIENDSHIPS_CREATE_URL = HEAD_SERVER_URL + "/v1/friendships/create";

    /**
     * 取消关注
     */
    public static final String FRIENDSHIPS_DESTROY_URL = HEAD_SERVER_URL + "/v1/friendships/destroy";

    /**
     * 删除自己动态
     */
    public static final String FEEDS_USER_DESTROY_URL = HEAD_SERVER_URL + "/v1/feeds/user_destroy";

    /**
     * 根据 hot_id 获取动态列表
     */
    public static final String FEED_LIST_BY_SUBJECT = HEAD_SERVER_URL + "/v1/feeds/bySubject";

    /**
     * 检查app 版本更新
     */
    public static final String APP_VERSION_CHECK_URL = HEAD_SERVER_URL + "/v1/app/version_check";

    /**
     * app crash上报
     */
    public static final String APP_REPORT_URL = HEAD_SERVER_URL + "/v1/app/report";


    /**
     * Unlike the other hosts, the chat host is taken exactly as the resource gives it, with no
     * scheme, subdomain or path added here.
     */
    public static final String CHAT_HOST = BaseApplication.getContext().getString(R.string.chat_host);


    /**
     * 获取圈子信息
     */
    public static final String CLUBS_PROFILE_URL = HEAD_SERVER_URL + "/v1/clubs/profile";
    /**
     * 获取圈子分类
     */
    public static final String CLUBS_TYPE_GET_URL = HEAD_SERVER_URL + "/v1/clubs/type/get";
    /**
     * 圈子成员主动离开圈子
     */
    public static final String CLUBS_MEMBERS_LEAVE_URL = HEAD_SERVER_URL + "/v1/clubs/members/leave";
    /**
     * 修改圈子分类
     */
    public static final String CLUBS_UPDATE_TYPE_URL = HEAD_SERVER_URL + "/v1/clubs/update_type";




    /**
     * 圈子推荐列表
     */
    public static final String CIRCLE_RECOMMEND_LIST = HEAD_SERVER_URL + "/v1/club/list";

    /**
     * 通用举报
     */
    public static final String COMMON_REPORT_URL = HEAD_SERVER_URL + "/v1/common/report";


    /**
     * 获取好友所有备注名
     */
    public static final String GET_ALL_REMARKS = HEAD_SERVER_URL + "/v1/users/get/remarks";


    /**
     * 大家聊热门用户
     */
    public static final String USER_RECOMMEND_LIST = HEAD_SERVER_URL + "/v1/hot/user/list";





    /*---------------------------------chat-----------------------------------*/

    /**
     * 大家聊 圈子发起聊天 加入角色申请
     */
    public static final String ROLES_V2_CREATE_SIMPLE_URL  = HEAD_SERVER_URL + "/v1/rolesV2/create/simple";


    /**
     * Sits on the api host but under an /api/ path instead of the /v1/ versioning the neighbouring
     * endpoints use, so it resolves to the api host followed by /api/praise/getList.
     */
    public static final String  PRAISE_GET_LIST_URL = HEAD_SERVER_URL + "/api/praise/getList";//荣誉榜单








    /*
    账户管理
     */

    //获取账号信息
    public static final String ACCOUNT_INFO_URL = HEAD_SERVER_URL + "/v1/users/accounts/get/v2";
    //绑定手机
    public static final String BIND_PHONE_URL = HEAD_SERVER_URL + "/v1/users/mobile/bind";
    //获取手机验证码
    public static final String GET_PHONE_VERIFYCODE_URL = HEAD_SERVER_URL + "/v1/users/bindmobile/send";
    /**
     * Sits under /v1/code/, the same path as VIP_CHECK_VERIFY (/v1/code/verify), not under the
     * users bind-mobile path that GET_PHONE_VERIFYCODE_URL uses.
     */
    public static final String GET_VIP_PHONE_VERIFYCODE_URL = HEAD_SERVER_URL + "/v1/code/send";
    //获取手机验证码新
    public static final String GET_PHONE_VERIFYCODE_V2_URL = HEAD_SERVER_URL + "/v1/forgetV2/send_code";
    //忘记密码
    public static final String FORGET_PWD_URL = HEAD_SERVER_URL + "/v1/password_forget/update";

    /**
     * 发布临时数据
     */
    public static final String LBS_NEARBY_USERS_CREATE_URL =  HEAD_SERVER_URL + "/v1/lbs/nearby_users/create";
    /**
     * 访问获取权限的所有标签
     */
    public static final String GET_TAGS_BY_ROLE_URL = HEAD_SERVER_URL + "/v1/interest/interest/get/tags/with/role/v3";

    /**
     * 积分信息
     */
    public static final String INTEGRAL_INFO = HEAD_SERVER_URL + "/v1/coin/accu_get";
    /**
     * 每日签到
     */
    public static final String SINGIN_GET = HEAD_SERVER_URL + "/v1/coin/sign";
    /**
     * 积分充值
     */
    public static final String RECHARGE_LIST = HEAD_SERVER_URL + "/v1/coin/recharge_list";
    /**
     * 积分记录
     */
    public static final String INTEGRAL_RECORD_LIST = HEAD_SERVER_URL + "/v1/coin/record_list";

    /**
     * VIP会员价格列表
     */
    public static final String VIP_LIST = HEAD_SERVER_URL + "/v1/vip/recharge_list";
    /**
     * 获取VIP权限
     */
    public static final String VIP_INFO = HEAD_SERVER_URL + "/v1/vip/get/profile";
    /**
     * vip 页面扫码权限查询
     */
    public static final String VIP_SCAN_INFO = HEAD_SERVER_URL + "/v1/vip/verify_code";
    /**
     * vip 页面扫码 验证
     */
    public static final String VIP_CHECK_VERIFY = HEAD_SERVER_URL + "/v1/code/verify";
    /**
     * Card listing goes to the api host; only ORDER_CREATE_WITH_PAY_PARAMS below uses the order
     * host.
     */
    public static final String VIP_GET_BUY_CARD = HEAD_SERVER_URL + "/v1/vip/getCard/list";



    /*
    会员卡 订单接口
     */
    /**
     * 生成订单
     */
    public static final String ORDER_CREATE_WITH_PAY_PARAMS = ORDER_SERVER_URL + "/v1/order/createV2";




    /*
    附近热门
     */
    /**
     * 获取精选资讯信息流
     */
    public final static String INFORMATION_LIST = HEAD_SERVER_URL + "/v1/news/list";

    /**
     * 精选视频列表
     */
    public final static String SPECIAL_VIDEO_LIST_GET = HEAD_SERVER_URL + "/v1/svideo/list";
    /**
     * 我的关注列表
     */
    public final static String FOLLOW_VIDEO_LIST_GET = HEAD_SERVER_URL + "/v1/svideo/follow/list";
    /**
     * 获取视频列表
     */
    public final static String VIDEO_LIST_GET = HEAD_SERVER_URL + "/v1/svideo/item/list/new";
    /**
     * 获取购买的视频列表
     */
    public final static String VIDEO_LIST_GET_NEW = HEAD_SERVER_URL + "/v1/svideo/buy/records/new";
    /**
     * 获取视频详情接口
     */
    public final static String VIDEO_DETAILS_GET = HEAD_SERVER_URL + "/v1/svideo/item/get";
    /**
     * 关注视频接口
     */
    public final static String FOLLOW_VIDEO_GET = HEAD_SERVER_URL + "/v1/svideo/follow";
    /**
     * 购买的视频列表
     */
    public final static String BUY_VIDEO_LIST = HEAD_SERVER_URL + "/v1/svideo/buy/records";
    /**
     * 取消关注视频接口
     */
    public final static String CANCEL_FOLLOW_VIDEO_GET = HEAD_SERVER_URL + "/v1/svideo/follow/cancel";


    /**
     * 解绑第三方
     */
    public static final String ACCOUNT_UNBIND = HEAD_SERVER_URL + "/v1/users/account/unbind";

    /**
     * 绑定第三方
     */
    public static final String ACCOUNT_BIND_CHANGE = HEAD_SERVER_URL + "/v1/users/account/bind";


    /**
     * Separate from GET_TAGS_BY_ROLE_URL, which extends this same path with /with/role/v3;
     * changing one path leaves the other unchanged.
     */
    public static final String TAGS_GET = HEAD_SERVER_URL + "/v1/interest/interest/get/tags";


    /**
     * Creation and update live under plural /v1/clubs/, like CLUBS_PROFILE_URL, while
     * CIRCLE_RECOMMEND_LIST and CIRCLE_FLAG_GET use singular /v1/club/, so each spelling has to be
     * kept as written.
     */
    public static final String CIRCLE_CREATE = HEAD_SERVER_URL + "/v1/clubs/create";

    public static final String CIRCLE_UPDATE = HEAD_SERVER_URL + "/v1/clubs/update";

    /**
     * Role extension endpoints use singular /v1/user/, unlike the /v1/users/ account endpoints
     * above; edit and get differ only in the final update or get segment.
     */
    public static final String EXTRA_PROFILE_EDIT = HEAD_SERVER_URL + "/v1/user/role/ext/update";

    public static final String EXTRA_PROFILE_GET = HEAD_SERVER_URL + "/v1/user/role/ext/get";

    /**
     * 选择城市列表
     */
    public static final String CITY_LIST = HEAD_SERVER_URL + "/v1/city/listByLevel";

    /**
     * 逆地址解析
     */
    public static final String REGEO_CODE = HEAD_SERVER_URL + "/v1/city/regeocode";

    /**
     * 门店列表
     */
    public static final String STORE_LIST = HEAD_SERVER_URL + "/v1/lbs/store/list";

    /**
     * Carries its V2 marker inside the last path segment rather than as a /v2/ prefix, as
     * GET_LOCATION below also does.
     */
    public static final String CITY_STORE_LIST = HEAD_SERVER_URL + "/v1/lbs/store/citysV2";

    /**
     * Location lookup goes to the api host like the store lists, not to the order, yun or mall
     * hosts.
     */
    public static final String GET_LOCATION = HEAD_SERVER_URL + "/v1/lbs/getLocationV2";

    //FM音频模块接口

    /**
     * 电台类型列表
     */
    public static final String ALBUM_TYPE_LIST = HEAD_SERVER_URL + "/v1/radio/listType";

    /**
     * 添加专辑
     */
    public static final String ALBUM_ADD = HEAD_SERVER_URL + "/v1/radio/addAlbum";
    /**
     * 删除专辑
     */
    public static final String ALBUM_DEL = HEAD_SERVER_URL + "/v1/radio/deleteAlbum";
    /**
     * 编辑专辑
     */
    public static final String ALBUM_EDIT = HEAD_SERVER_URL + "/v1/radio/updateAlbum";


    /**
     * 专辑列表
     */
    public static final String ALBUM_LIST = HEAD_SERVER_URL + "/v1/radio/listAlbum";

    /**
     * 专辑详情
     */
    public static final String ALBUM_DETAIL = HEAD_SERVER_URL + "/v1/radio/getAlbum";

    /**
     * 我的专辑列表
     */
    public static final String ALBUM_LIST_MY = HEAD_SERVER_URL + "/v1/radio/listMyAlbum";

    /**
     * Subscribing uses /v1/radio/album/subs, while cancelling and listing subscriptions sit under
     * /v1/radio/albumSubs/, so the three paths do not share one directory.
     */
    public static final String ALBUM_SUBS = HEAD_SERVER_URL + "/v1/radio/album/subs";

    /**
     * 取消专辑-订阅
     */
    public static final String ALBUM_SUBS_CANCEL = HEAD_SERVER_URL + "/v1/radio/albumSubs/cancel";

    /**
     * 获取订阅列表
     */
    public static final String ALBUM_SUBS_LIST = HEAD_SERVER_URL + "/v1/radio/albumSubs/list";

    /**
     * 添加语音
     */
    public static final String AUDIO_ADD = HEAD_SERVER_URL + "/v1/radio/add";

    /**
     * 删除语音
     */
    public static final String AUDIO_DELETE = HEAD_SERVER_URL + "/v1/radio/delete";

    /**
     * 编辑语音
     */
    public static final String AUDIO_EDIT = HEAD_SERVER_URL + "/v1/radio/update";
    /**
     * 获取音频详情
     */
    public static final String AUDIO_DETAIL = HEAD_SERVER_URL + "/v1/radio/get";

    /**
     * 获取音频列表
     */
    public static final String AUDIO_LIST = HEAD_SERVER_URL + "/v1/radio/list";

    /**
     * 我的音频列表
     */
    public static final String AUDIO_LIST_MY = HEAD_SERVER_URL + "/v1/radio/listMyItem";

    /**
     * 推荐音频列表
     */
    public static final String AUDIO_RECOMMEND_LIST = HEAD_SERVER_URL + "/v1/radio/recommendList";

    /**
     * 按时长排序的音频列表
     */
    public static final String AUDIO_LIST_BY_TIME_LENGTH = HEAD_SERVER_URL + "/v1/radio/durList";

    /**
     * 音频新闻列表
     */
    public static final String AUDIO_NEWS_LIST = HEAD_SERVER_URL + "/v1/radio/newsList";

    /**
     * 分享媒体官方添加内容
     */
    public static final String MEDIA_CONTENT_ADD = HEAD_SERVER_URL + "/v1/mediaContent/add";
    /**
     * 分享媒体官方删除内容
     */
    public static final String MEDIA_CONTENT_DELETE = HEAD_SERVER_URL + "/v1/mediaContent/delete";
    /**
     * 分享媒体官方更新内容
     */
    public static final String MEDIA_CONTENT_UPDATE = HEAD_SERVER_URL + "/v1/mediaContent/update";
    /**
     * 分享媒体官方内容列表
     */
    public static final String MEDIA_CONTENT_LIST = HEAD_SERVER_URL + "/v1/mediaContent/list";

    /**
     * 获取圈子公告
     */
    public static final String CIRCLE_FLAG_GET = HEAD_SERVER_URL + "/v1/club/flag/get";

    /**
     * 上传聊天记录
     */
    public static final String UPLOAD_CHAT_RECORDS = HEAD_SERVER_URL + "/v1/chat/upload";


    /**
     * 视频直播
     */
    public static final String VIDEO_CREATE_RECOMMEND = YUN_SERVER_URL + "/online/recommends";

    /**
     * Resolves to the api host followed by /v1/roles/profile1000; the trailing digits are part of
     * the literal path.
     */
    public static final String HXY_PROFILE_URL = HEAD_SERVER_URL + "/v1/roles/profile1000";

    /**
     * Live-video lookups use the yun host and, unlike the api host paths, carry no /v1/ version
     * segment; LIVE_RECOMMEND_LIST sits directly at the host root as /businessList.
     */
    public static final String ONLINE_GET_BY_RID = YUN_SERVER_URL + "/online/getByRid";
    //直播推荐
    public static final String LIVE_RECOMMEND_LIST = YUN_SERVER_URL + "/businessList";

    /**
     * 根据时间获取活动列表
     */
    public static final String ACTIVITY_EVENT_CALENDAR_LIST = HEAD_SERVER_URL+"/v1/activity/getListByTime";

    /**
     * 添加评论
     */
    public static final String ACTIVITY_EVENT_ADD_COMMENT = HEAD_SERVER_URL+"/v1/new/comment/add";

    /**
     * 获取全国省份信息
     */
    public static final String ACT_PROVINCE_LIST = HEAD_SERVER_URL+"/v1/act/province/list";

    /**
     * 获取商品品类
     */
    public static final String GOODS_TYPE_LIST = BUSINESS_SERVER_URL+"/shop/goods/type/list";

    /**
     * 获取商品品牌
     */
    public static final String GOODS_BRAND_LIST = BUSINESS_SERVER_URL + "/shop/goodsBrand/list";

    /**
     * 增加分享次数
     */
    public static final String FEED_ADD_SHARE_NUM = HEAD_SERVER_URL + "/v1/feeds/forward/numadd";

    /**
     * 通用营销三级分销分享
     */
    public static final String SALE_MARK=HEAD_SERVER_URL + "/v1/multidis/getKey";

    /**
     * 通用营销三级分销分享(统计分享)
     */
    public static final String COUNT_SALE_SHARE=HEAD_SERVER_URL + "/v1/multidis/forward";
}
