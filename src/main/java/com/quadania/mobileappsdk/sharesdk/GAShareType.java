/*
 * Holds int codes for share content types and for login and share actions, plus two lookups that
 * turn an int into a string code. getShareType maps a share method to a platform name, and
 * getTypeByActionId maps an action id to a numeric type string. The two use separate tables, and
 * any unlisted input yields an empty string rather than an error.
 */
package com.quadania.mobileappsdk.sharesdk;

public final class GAShareType
{

    //**********************以下为分享的分享类型**************************
    /**
     * 分享类型 纯文本
     */
    public static int GAShareTypeText = 1;

    /**
     * 分享类型 图片
     */
    public static int GAShareTypeImage = 2;

    /**
     * 分享类型 链接
     */
    public static int GAShareTypeWebPage = 3;

    /**
     * 分享类型 视频
     */
    public static int GAShareTypeVideo = 4;

    /**
     * 分享类型 截取当前屏幕或者一张图片分享到各大平台
     */
    public static int GAShareTypeUploadShare = 5;

    /**
     * 分享类型 直接分享指定控件的截屏到各大平台
     */
    public static int GAShareTypeScreenshot = 6;

    /**
     * 分享类型 小程序
     */
    public static int GAShareTypeMiniProgram = 7;

    /**
     * Action ids run from 0 to 23 with each value used once, but 18 to 20 are declared out of
     * order, so check the whole list before adding a new id.
     */
    public static final int ACTION_USER_INFO = 0;//获取用户信息
    public static final int ACTION_QQ_LOGIN = 1;//QQ 登陆 Action 整型为 1
    public static final int ACTION_QQ_SHARE = 2;//QQ 分享
    public static final int ACTION_QZONE_SHARE = 3;//QQ空间 分享
    public static final int ACTION_WX_LOGIN = 4;//微信登陆
    public static final int ACTION_WX_SHARE = 5;//微信分享
    public static final int ACTION_WXMOMENTS_SHARE = 6;//微信朋友圈分享
    public static final int ACTION_WX_FAVORITE = 7;//微信收藏
    public static final int ACTION_WB_LOGIN = 8;//微博登陆
    public static final int ACTION_WB_SHARE = 9;//微博分享
    public static final int ACTION_GP_LOGIN = 10;//谷歌登陆
    public static final int ACTION_FB_LOGIN = 11;//脸书登陆
    public static final int ACTION_FB_SHARE = 12;//脸书分享
    public static final int ACTION_LINE_LOGIN = 13;//LINE登录
    public static final int ACTION_LINE_SHARE = 19;//LINE分享
    public static final int ACTION_TWITTER_LOGIN = 14;//TWITTER登录
    public static final int ACTION_TWITTER_SHARE = 20;//TWITTER分享
    public static final int ACTION_INS_LOGIN = 15;//INS登陆
    public static final int ACTION_GAMM_LOGIN = 16;//语聊登录
    public static final int ACTION_DOUYIN_LOGIN = 17;//抖音登录
    public static final int ACTION_QW_LOGIN = 21;//企业微信登录
    public static final int ACTION_TAPTAP_LOGIN = 22;//Taptap登录
    public static final int ACTION_DOUYIN_SHARE = 18;//抖音分享
    public static final int ACTION_ZTC_LOGIN = 23;//ztc 登录


    /**
     * The chained ternaries act as a lookup table: 3 gives MPlatformQQ and 10 gives MPlatformTT,
     * while 9, 0 or anything above 10 falls through to the empty string.
     */
    public static String getShareType(int share_method)
    {
        return  1 == share_method ? "MPlatformWX" :
                2 == share_method ? "MPlatformWXMoments" :
                3 == share_method ? "MPlatformQQ" :
                4 == share_method ? "MPlatformQzone" :
                5 == share_method ? "MPlatformWB" :
                6 == share_method ? "MPlatformFB" :
                7 == share_method ? "MPlatformDY" :
                8 == share_method ? "MPlatformLINE":
                10 == share_method ? "MPlatformTT":
                "";
    }

    /**
     * Keys here are ACTION_ ids: ACTION_WX_LOGIN (4) gives "3" and ACTION_GP_LOGIN (10) gives "5".
     * Share actions such as ACTION_QQ_SHARE (2) are not listed and give "".
     */
    public static String getTypeByActionId(int share_method)
    {
        return  1 == share_method ? "4" :
                4 == share_method ? "3" :
                8 == share_method ? "7" :
                10 == share_method ? "5" :
                11 == share_method ? "6" :
                13 == share_method ? "10" :
                14 == share_method ? "9" :
                17 == share_method ? "12" :
                21 == share_method ? "17" :
                22 == share_method ? "20" : "";
    }
}
