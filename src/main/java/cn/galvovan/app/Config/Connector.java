/*
 * Gathers the server addresses, page links and numeric request codes the app sends to its backend
 * in one constants class. Request codes are short numeric strings, and several names share one
 * value, so those names are interchangeable wherever they are passed. Page links that end in "id="
 * or "userGuid=" expect a value appended by the caller. Two helpers append a user guid at call
 * time. ActiveUrl and Public_key are not final, so any assignment to them changes what every later
 * reader sees.
 */
package cn.galvovan.app.Config;

import cn.galvovan.app.utils.SharePreUtil;

public class Connector {
    /**
     * 相关声明
     */
    public static final String U2 = "https://app.example/";

    /**
     * Main interface address; testURL below holds the identical string.
     */
    public static final String Url = "https://app.example/ajax/appInterface.ashx";
    /**
     * A separate handler on the same host as Url.
     */
    public static final String UrlTest = "https://app.example/ajax/Handler1.ashx";


    /**
     * Same string as Url, so choosing between the two names changes nothing.
     */
    public static final String testURL = "https://app.example/ajax/appInterface.ashx";


    /**
     * 注册与忘记密码
     */
    public static final String RegisterAndForgotPwd = "2";
    /**
     * 验证码接口
     */
    public static final String RegisterAndForgotPwdCode = "1";
    /**
     * 忘记密码，找回密码接口
     */
    public static final String ForgotPwd = "4";
    /**
     * 获取分类信息接口
     */
    public static final String GetClassList = "7";
    public static final String GetNewsList = "8";
    /**
     * 赞与收藏
     */
    public static final String ZanAndShouCang = "10";
    /**
     * 删除
     */
    public static final String DELETE = "12";

    /**
     * 创建话题
     */

    public static final String HUATISendCode = "14";

    /**
     * 更新用户信息
     */
    public static final String UpdateUserInfo = "15";
    /**
     * 获取用户信息
     */
    public static final String GetUserInfo = "16";
    /**
     * 查询用户点赞情况
     */
    public static final String GetUserDianZan = "18";
    /**
     * 查询用户余额，积分
     */
    public static final String GetUserYuE = "19";

    /**
     * 用户提现
     */
    public static final String GetTiXian = "20";
    /**
     * 关注与取消关注
     */
    public static final String GuanZhu = "22";
    /**
     * Same value "22" as GuanZhu, so both names produce identical requests.
     */
    public static final String GuanZhuOrQuXiao = "22";
    /**
     * 查询我的粉丝与关注
     */
    public static final String MyFansAndGuanZhu = "23";
    /**
     * 查询官方收藏列表
     */
    public static final String GetCollectionList = "24";
    /**
     * 查询官方新闻浏览纪录列表
     */
    public static final String GetHistoryList = "25";
    /**
     * Shares "26" with quanziLBode below.
     */
    public static final String GetBanner = "26";
    /**
     * 起步之圈轮播
     */
    public static final String quanziLBode = "26";
    /**
     * 发布活动
     */
    public static final String ReleaseAct = "27";
    /**
     * 活动列表
     */
    public static final String GetActList = "28";
    /**
     * 获取活动详情
     */
    public static final String GetActDetails = "29";
    /**
     * 活动报名
     */
    public static final String BaoMing = "30";
    /**
     * 查询投票活动详情
     */
    public static final String GetTouPiaoActDetails = "33";
    /**
     * 查询活动报名信息
     */
    public static final String GetActBaoMingInfo = "34";
    /**
     * 查询话题详情
     */
    public static final String HUATIDtailsCode = "35";
    /**
     * Shares "35" with HUATIDtailsCode just above.
     */
    public static final String GetLunTanList = "35";
    /**
     * 查询个人主页信息
     */
    public static final String PersonInfo = "36";
    /**
     * 查询用户参与与浏览的活动
     */
    public static final String GetMyJoinActList = "37";
    /**
     * 查询某个我参与的活动详情
     */
    public static final String GetMyJoinActDetails = "38";
    /**
     * 查询某个我发布的活动详情
     */
    public static final String GetMyReleaseActList = "39";
    /**
     * 查询系统随机二维码验证
     */
    public static final String GetQRYanZheng = "40";
    /**
     * 查询投票数
     */
    public static final String NumCode = "41";
    /**
     * Shares "41" with NumCode just above.
     */
    public static final String GetBaoMingUserList = "41";
    /**
     * 查询收藏列表
     */
    public static final String Mycollection = "42";


    /**
     * 查询发送登陆验证码
     */
    public static final String GetCode = "43";
    /**
     * 普通登陆
     */
    public static final String Login = "44";
    /**
     * 第三方登录
     */
    public static final String ThridLogin = "45";
    /**
     * 第三方绑定
     */
    public static final String ThridBangDing = "46";
    /**
     * 用户反馈
     */
    public static final String GetUserFeedBack = "47";
    /**
     * 位置上传
     */
    public static final String PostLocation = "48";
    /**
     * tongji
     */
    public static final String ADTongji = "49";
    /**
     * From here the declaration order is not numeric order (59 comes before 58 and 57); only the
     * string value tells one code from another.
     */
    public static final String LoginRYCode = "56";
    public static final String CircleHomeCode = "59";
    public static final String CreateCircleCode = "58";
    public static final String CateCircleCode = "57";
    public static final String CircleListCode = "60";

    public static final String CircleHomePageCode = "61";
    public static final String SendTZCode = "62";
    public static final String AddorQuitCircleCode = "69";
    /**
     * NewsXiangQing, NewsXiangQingDaTu and NewsXiangQingVideo all hold the same page address.
     */
    public static final String NewsXiangQing = "https://app.example/Second/news.html";
    /**
     * 签到邀活动
     */
    public static final String JPQCode = "73";
    public static final String NewsXiangQingDaTu = "https://app.example/Second/news.html";
    public static final String NewsXiangQingVideo = "https://app.example/Second/news.html";
    /**
     * Not final, so an assignment anywhere changes it for every reader. A caller appends the id,
     * e.g. ActiveUrl + "12" gives the activity page with id=12.
     */
    public static String ActiveUrl = "https://app.example/Second/activity.html?id=";
    /**
     * Holds a numeric code string like the other request codes, not an address.
     */
    public static final String BaoMingUrl = "81";
    public static final String hexiaoCode = "82";
    public static final String cardCode = "84";
    public static final String getNumCode = "83";
    public static final String AboutUs = "https://app.example/AboutRemark.html";
    //User Feedback

    public static final String UserFeedBack = "https://app.example/RegisterRemark.html";
    public static final String UserFeedBack2 = "https://app.example/Second/user_agreement.html";
    /**
     * Ends with "?id=", so the caller appends the news id to form the share link.
     */
    public static final String NewsShare = "https://app.example/Second/shareNews.html?id=";
    public static final String GetActListCLass = "70";
    /**
     * 查询圈子信息
     */
    public static final String CircleSortCode = "77";
    public static final String DataCode = "72";
    public static final String UserNumCode = "67";
    public static final String DyuserCode = "68";
    public static final String DelNumCode = "71";
    public static final String reciode = "74";
    public static final String MessageCode = "76";
    /**
     * 查分享打赏
     */
    public static final String ShareBackCode = "79";
    /**
     * 点赞
     */
    public static final String DZCode = "66";
    /**
     * Same address as LuntanXiangQingShare.
     */
    public static final String circleShare = "https://app.example/Second/shareGroup.html";
    /** 优惠券
     */
    public static final String LLCircleCode = "75";
    /**
     * Built on each call, with the userGuid saved at that time.
     */
    public static String huiyuanUrl() {
        // Reads the saved userGuid on each call, so a login change shows up on the next call. For
        // example, a saved guid "abc" yields vip.html?userGuid=abc. The value is appended without
        // URL encoding.
        return "https://app.example/Second/vip.html?userGuid=" + SharePreUtil.get("userGuid");
    }
    /**
     * Parameter appends this value before hashing, so changing it changes every token built
     * afterwards.
     */
    public static String Public_key = "YOUR_PUBLIC_KEY";
    /**
     * 热门话题分类
     */
    public static final String TopicJJCode = "78";
    public static final String HUATITYPECode = "55";
    /**
     * 获取活动频道
     */
    public static final String GetActChannel = "52";
    /**
     * 获取话题和新闻类型表
     */
    public static final String TJCode = "54";
    /**
     * 获取广告
     */
    public static final String MAINAD = "53";
    /**
     * 添加天气信息
     */
    public static final String WeaterCode = "98";
    public static final String getPicLoad = "97";
    public static final String getMearchatHoneCode = "102";
    public static final String getMerchantListCode = "103";
    /**
     * 获取话题列表
     */
    public static final String getNewCircleListCode = "101";
    /**
     * 获取话题类型表
     */
    public static final String getNewCircletypeCode = "104";
    /**
     * 获取新闻类型表
     */
    public static final String getNewstypeCode = "105";
    /**
     * 获取更多话题
     */
    public static final String CircleMoreCode = "106";
    // 获取圈子详情
    public static final String getcircleScCode = "107";
    // 获取圈子评论
    public static final String getcircleSendCode = "108";
    // 获取圈子详情
    public static final String getCircleNew = "109";
    //    圈子列表
    public static final String AllCircleListCode = "112";
    /**
     * alipay notify_url
     */
    public static final String alinotifiURL = "https://app.example/alipay_new/notify_url.aspx";

    /**
     * Payment notify address, parallel to alinotifiURL for the Alipay flow.
     */
    public static final String wechatPay= "https://app.example/WeChat/payNotifyUrl.aspx";


    public static final String LuntanXiangQing = "https://app.example/Second/group.html";
    public static final String LuntanXiangQingShare = "https://app.example/Second/shareGroup.html";
    /**
     * Unlike huiyuanUrl, takes the guid from the caller instead of reading the saved preferences.
     */
    public static String getCardFree(String userGuid) {
        return "https://app.example//Card/index.html?userGuid=" + userGuid;
    }
}
