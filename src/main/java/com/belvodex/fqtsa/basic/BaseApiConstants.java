/*
 * Relative server paths, each starting with a slash, that name every endpoint the app calls. Most
 * sit under /belvodex. API_HOME, GETYUE, PAYORDER, GETDINGDAN and GETWX sit at the root, API_ZHIFU
 * sits under /wechatPay, and CALLBACKURL sits under /manageFrame. The values must match the
 * server's file names exactly, including case and suffixes, because any mismatch points the
 * request at a missing path.
 */
package com.belvodex.fqtsa.basic;

/**
 * 服务器接口列表
 */
public class BaseApiConstants  {
    /**
     * Root-level path, unlike its neighbour HOMEBTON, which loads the home page's bottom section
     * from under /belvodex.
     */
    public static final String API_HOME ="/ts_index_test.php";
    public static final String HOMEBTON ="/belvodex/indexbottomload.php";
    public static final String API_YZM ="/belvodex/getverificationcode.php";//登陆验证码
    public static final String API_PROCODE ="/belvodex/getcodeisactive.php";//判断验证码是否有效
    public static final String API_IMAGEYZ ="/belvodex/getimagecode.php";//获取图形验证码
    public static final String API_LOG ="/belvodex/login_password.php";//普通登陆
    public static final String API_KJLOG ="/belvodex/login_fast.php";//快捷登陆
    public static final String API_SERPAS ="/belvodex/setpassword.php";//设置密码
    public static final String API_SERNEWPAS ="/belvodex/retrievepassword.php";//重置密码
    public static final String API_SEARCH ="/belvodex/searchbook1.4.0.php";//全站搜索
    public static final String API_POPULAR ="/belvodex/hotsearchlist.php";//热门搜索
    public static final String API_ClAFTITIE ="/belvodex/classifytitle.php";//分类部分见
    public static final String API_ClAFDATA ="/belvodex/classifylist.php";//分类数据
    public static final String API_LISTDATA ="/belvodex/rankingtitle.php";//排行榜标题和子标题
    public static final String API_READDETAIL ="/belvodex/bookdetails_test.php";//书籍详情
    public static final String API_THRIDDL ="/belvodex/otherlogin_fast.php";//第三方登陆
    public static final String API_USERINFO ="/belvodex/getuserinfo.php";//获取个人信息
    public static final String API_UPDATEMOBILE ="/belvodex/updateusermobile.php";//更新手机号
    public static final String API_ADDPERSONAL ="/belvodex/updateduserinfo.php";//完成个人信息的添加
    public static final String API_IMG ="/belvodex/updateheardimg.php";//完善个人头像
    public static final String API_BANGDAN ="/belvodex/rankinglist.php";//排行榜列表
    public static final String API_MOREDATA ="/belvodex/getcommends_more.php";//首页推荐更多
    public static final String API_ADDCOLLECT ="/belvodex/savecollection.php";//添加收藏
    public static final String API_CANCOLLECT ="/belvodex/cancelcollection.php";//取消收藏
    /**
     * Sent when a book is opened, so each call adds one to the server-side count.
     */
    public static final String API_ADDCISHU ="/belvodex/updateplaycount.php";//阅读本次书记次数统计
    public static final String API_COLLECT ="/belvodex/mycollect.php";//我的收藏列表
    public static final String API_LATELYLIST ="/belvodex/recentlisten.php";//最近阅读列表
    public static final String API_ADDLATELY ="/belvodex/recentlisten_add.php";//最近收听添加
    public static final String API_DELZUIJIN ="/belvodex/delrecentlisten.php";//删除最近收听
    public static final String API_PINGLUNLIST ="/belvodex/getbookcomment.php";//评论列表
    public static final String API_ADDPINGLUN ="/belvodex/addbookcomment.php";//添加评论
    public static final String API_YJFK ="/belvodex/addopinion.php";//意见反馈
    public static final String API_ADDDIANZAN ="/belvodex/addbookcommentsupport.php";//点赞
    public static final String API_TUPIAN ="/belvodex/getSplashAd.php";//插屏
    /**
     * Works with API_ADDSHARENUM and API_GETLOADNUM below: one raises the download allowance when
     * a full download starts, this one lowers it after the download completes, and the other reads
     * the balance.
     */
    public static final String API_ADDDOWNLOADNUM ="/belvodex/reduceDownNumInfo.php";//分享之后  用户下载权重--(全本下载完成后)
    public static final String API_CATALOGLIST ="/belvodex/bookchapterlist.php";//书籍目录
    public static final String API_GETTUFALSE ="/belvodex/getShowAdAndUpdateVersion.php";//获取是否显示插屏
    /**
     * The server reports this count in megabytes, not as a number of files.
     */
    public static final String API_GETLOADNUM ="/belvodex/getDownNumInfo.php";//获取用户的下载次数(单位:M)
    public static final String API_ADDSHARENUM ="/belvodex/addDownNumInfo.php";//分享之后  用户下载权重(全本下载开始)
    public static final String API_SHAREURL ="/belvodex/getshareurl.php";//获取分享链接
    public static final String  API_SPOT="/belvodex/recorduserpv.php";  //统计用户使用情况
    /**
     * The only path outside /belvodex and the root, under /manageFrame; keep the prefix as-is.
     */
    public static final String CALLBACKURL = "/manageFrame/userServiceOrderPay/userServiceOrderPayCallback.action";//订阅回调地址
    /**
     * Together with API_ZHIFU, CALLBACKURL is one of two paths outside both /belvodex and the
     * root. GETYUE, PAYORDER, GETDINGDAN and GETWX sit at the root like API_HOME.
     */
    public static final String GETYUE="/getusergoldinfo.php";
    public static final String PAYORDER="/ali_order.php";
    /**
     * The Wi-Fi... WeChat payment path has no .php suffix and lives under /wechatPay.
     */
    public static final String API_ZHIFU = "/wechatPay/wxAppPay";
    public static final String GETDINGDAN = "/ali_order_sn.php";
    public static final String API_WXTHRIDDL ="/belvodex/wxlogin_fast.php";//微信登陆
    public static final String GETWX = "/wx_order.php";//微信源生支付预存
}
