/*
 * Gives base versions of SDK actions that a game can call, passing work to classes looked up by
 * name, to ZTBaseUtils, or to the IZTLibBase singleton. Sharing and Athena reporting resolve
 * classes through ReflectUtils at run time, so they only do anything when those classes are
 * present; failures are caught and logged, or reported through ZTBuriedPoint event 8001. Most
 * static handlers take a parameter map and print any throwable instead of passing it up. Several
 * build a ZTMessage with errcode 0 and send it as message 81 through IZTLibBase. The policy pages
 * append the platform as a channel_id query parameter before opening a web page.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.permission.GAPermissionManager;
import com.quadania.mobileappsdk.sdk.report.GAReportActivity;
import com.quadania.mobileappsdk.sdk.report.ReportBean;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;

public abstract class IZTLibBaseExtend {

    /**
     * The upload-share type goes to ScreenRecord.shareRecordVideo with the raw channel, outside
     * any try, so a reflection failure there reaches the caller. Every other type maps the channel
     * through GAShareType.getShareType and goes to MShareSDK.doShare together with the type.
     */
    public void share(Activity activity, int channel, GAShareParams params, int type) {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, " base share type = " + type);
        if (type == GAShareType.GAShareTypeUploadShare) {
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord")
                    .method("shareRecordVideo",
                            channel,
                            params);
        } else {
            try {
                ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK")
                        .method("getInstance")
                        .method("doShare",
                                activity,
                                GAShareType.getShareType(channel),
                                params,
                                type);
            } catch (Exception e) {
                // Any exception, including the class being absent, is only logged; the caller gets
                // no result and no report.
                ZTGiantCommonUtils.ZTLog.d(" no share plugin");
            }
        }
    }

    public void shareWithUI(Activity activity, GAShareParams params, int type) {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, " base shareWithUI type = " + type);
        try {
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.ui.ShareUIDelegate")
                    .method("getInstance")
                    .method("shareWithUI",
                            activity,
                            params,
                            type);
            // Reports code 0 once the reflective call returns; the catch reports -1 under the same
            // event with the exception message.
            ZTBuriedPoint.clientBuriedPoint8001(1, "20", 0,
                    "shareWithUI|param:" + params.toString() + "|type:" + type);
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d(" no share plugin ui ");
            ZTBuriedPoint.clientBuriedPoint8001(1, "20", -1, String.format("shareWithUI exception|params:%s,exception:%s",
                    params.toString() + "|type:" + type,
                    e.getMessage()));
        }
    }

    /**
     * Returns the path of a PNG holding the region (x, y, w, h) of the window's decor view. It
     * returns null when the region runs past the captured bitmap or when any step throws.
     */
    public String screenshotShare(Activity activity, int x, int y, int w, int h) {
        View v = null;
        try {
            Resources res = activity.getResources();
            // Status bar height in pixels, read from the platform's dimen resource by name.
            int status_bar_height = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
            v = activity.getWindow().getDecorView();
            // Enabling and building the cache makes getDrawingCache return a bitmap of what the
            // window currently shows.
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();
            Bitmap bmp = v.getDrawingCache();

            // Only regions past the right or bottom edge are rejected here; a negative x or y
            // makes createBitmap throw, and the catch then returns null.
            if (x + w > bmp.getWidth()) { // 限制宽度在屏幕范围内
                Log.e("base", "x=" + x + ",with=" + w + ",bitmap.with=" + bmp.getWidth());
                Log.e("base", "x + width must be <= bitmap.width()");
                return null;
            }
            if (y + h > bmp.getHeight()) { // 限制高度在屏幕内
                Log.e("base", "y=" + y + ",height=" + h + ",bitmap.height=" + bmp.getHeight());
                Log.e("base", "y + height must be <= bitmap.height()");
                return null;
            }

            //截掉沉浸式状态栏部分
            int top = y > status_bar_height ? y : status_bar_height;
            // The top edge is pushed below the status bar and the height shrinks by the same
            // amount, so the bottom edge stays at y + h. Example: status bar 60, y 20, h 500 gives
            // top 60 and height 460, which covers rows 60 to 519.
            bmp = Bitmap.createBitmap(bmp, x, top, w, h - (top - y));

            // The file name is fixed, so each call overwrites the previous screenshot. If external
            // storage is unavailable, getExternalCacheDir returns null and the resulting exception
            // leads to null.
            String path = activity.getExternalCacheDir().getPath() + "/marsShare.png";
            if (!FileUtils.isFileExists(path)) {
                FileUtils.createOrExistsFile(path);
            }
            Log.i("", "imagePath=" + path);
            File file = new File(path);
            FileOutputStream os = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 is ignored.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, os);
            os.flush();
            os.close();
            // Drawing cache is disabled here and again in finally, on every exit path.
            v.setDrawingCacheEnabled(false);
            return path;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (v != null) {
                v.setDrawingCacheEnabled(false);
            }
        }
        return null;
    }

    public void bindAccount(String json) {
        ZTBaseUtils.bindAccount(json);
    }

    /**
     * 绑定消息通知的别名
     */
    public void bindLocalNotification(Map<String, String> map) {
        ZTBaseUtils.addLocalNotification(map);
    }

    /**
     * 获取订阅消息通道开关信息
     */
    public static void getNoticeInfo(Map<String, String> map) {
        // Any throwable is only printed, so a failure here yields no callback.
        try {
            ZTBaseUtils.getNoticeInfo(map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 主动提示用户开关权限
     */
    @Deprecated
    public static void showPermissionView(final Map<String, String> map) {
        try {
            // Only the permissions entry is forwarded; a null map throws, and the catch only
            // prints it.
            GAPermissionManager.sendMsg(map.get("permissions"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 正式登录之前的隐私预处理，返回的是预处理结果
     */
    @Deprecated
    public static void getPrivacy(Map<String, String> map) {
        try {
            // Sends type agree with errcode 0 as message 81 straight away, without showing
            // anything to the user.
            ZTMessage ztMessage1 = new ZTMessage();
            ztMessage1.errcode = 0;
            ztMessage1.put("type", "agree");//可以是 agree,disagree 中的一个
            ZTMessage ztMessage = ztMessage1;
            IZTLibBase.getInstance().sendMessage(81, ztMessage);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入飞书群聊
     */
    public static void joinFeiShuGroup(Map<String, String> map) {
        try {
            ZTBaseUtils.addChatter(map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取礼包码信息
     */
    public static void getGiftCodeInfo(Map<String, String> map) {
        try {
            ZTBaseUtils.getGiftInfo(map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开隐私政策网页
     */
    public static void openPrivacyPolicy(Map<String, String> map) {
        // The URL comes from a string resource looked up by name. Example: a resource value U and
        // platform 7 open U?channel_id=7.
        String languageVale = ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(), "evvenia_base_string_privacy_rule_url");
        languageVale = languageVale + "?channel_id=" + IZTLibBase.getInstance().getPlatform();//通道id
        IZTLibBase.getInstance().openBaseWeb(languageVale);
    }

    /**
     * 打开用户协议网页
     */
    public static void openUserPolicy(Map<String, String> map) {
        // Same steps as openPrivacyPolicy, using the service-terms resource.
        String languageVale = ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(), "evvenia_base_string_service_rule_url");
        languageVale = languageVale + "?channel_id=" + IZTLibBase.getInstance().getPlatform();//通道id
        IZTLibBase.getInstance().openBaseWeb(languageVale);
    }

    /**
     * 打开儿童协议网页
     */
    public static void openChildPolicy(Map<String, String> map) {
        // Same steps as openPrivacyPolicy, using the child-privacy resource.
        String languageVale = ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(), "evvenia_base_string_privacy_child_url");
        languageVale = languageVale + "?channel_id=" + IZTLibBase.getInstance().getPlatform();//通道id
        IZTLibBase.getInstance().openBaseWeb(languageVale);
    }

    /**
     * GA SDK 检测DRM是否成功
     */
    public static void checkLicense(Map<String, String> map) {
        //如果 code 是 0，说明 drm 验证成功，否则 验证失败
        //验证结果
        JSONObject result = new JSONObject();
        //验证结果信息
        JSONObject msgjson = new JSONObject();
        try {
            // The nesting {type: DRMCheckResult, msg: {code: 0}} is sent as message 81 with
            // errcode 0, without any check being run here.
            msgjson.put("code", 0);
            result.put("type", "DRMCheckResult");
            result.put("msg", msgjson);
            ZTMessage ztMessage = new ZTMessage();
            ztMessage.errcode = 0;
            ztMessage.setJson_obj(result);
            IZTLibBase.getInstance().sendMessage(81, ztMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从系统获取 GP 的已支付列表
     */
    public static void getPaidList(Map<String, String> map) {
        ZTBaseUtils.getPaidList(map);
    }

    /**
     * 恢复已支付的商品
     */
    public static void getAlreadyPayList(Map<String, String> map) {
        try {
            JSONObject msgjson = new JSONObject();
            // The code is the string "0" rather than a number, and the order, transaction and
            // product ids are empty strings.
            msgjson.put("info", "恢复成功");
            msgjson.put("code", "0");//0 为成功
            msgjson.put("orderId", "");
            msgjson.put("transaction_id", "");//订单号
            msgjson.put("product_id", "");//商品id
            JSONObject result = new JSONObject();
            result.put("type", "restore");
            result.put("msg", msgjson);
            ZTMessage ztMessage = new ZTMessage();
            ztMessage.errcode = 0;
            ztMessage.setJson_obj(result);
            IZTLibBase.getInstance().sendMessage(81, ztMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询商品
     */
    public static void querySkuDetailsAsync(Map<String, String> map) {
        ZTBaseUtils.querySkuDetailsAsync(map);
    }

    /**
     * 保存分享数据至雅典娜
     *
     * @param shareId 分享数据
     */
    public static void saveShareDataToAthena(String shareId) {
        try {
            Log.d(IZTLibBase.TAG, "saveShareDataToAthena: json" + shareId);
            // Resolved by name at run time; if the Athena class or method is missing, the catch
            // reports event 8001 with -1 instead of 0.
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter")
                    .method("getInstance")
                    .method("shareDataToAthena", shareId);
            ZTBuriedPoint.clientBuriedPoint8001(1, "5003", 0, "saveShareDataToAthena");
        } catch (Exception e) {
            e.printStackTrace();
            ZTBuriedPoint.clientBuriedPoint8001(1, "5003", -1,
                    "saveShareDataToAthena exception|" + e.getMessage());
        }
    }

    public static void feedBack(Map<String, String> map) {
        // A null map does nothing. Below, a missing key defaults to an empty string, except
        // notify_type, which defaults to "0". A key that is present with a null value still yields
        // null.
        if (map == null) {
            return;
        }
        try {
            String zone_id = map.containsKey("zone_id") ? map.get("zone_id") : "";//服务器 id
            String zone_name = map.containsKey("zone_name") ? map.get("zone_name") : "";//服务器名字
            String role_id = map.containsKey("role_id") ? map.get("role_id") : "";//角色id
            String role_name = map.containsKey("role_name") ? map.get("role_name") : "";//角色名字
            String feedaccount = map.containsKey("feedaccount") ? map.get("feedaccount") : "";//用户显示的id
            String feedtype = map.containsKey("feedtype") ? map.get("feedtype") : "";//反馈的类型说明
            String feedcontent = map.containsKey("feedcontent") ? map.get("feedcontent") : "";//反馈内容
            String feedImgaeMax = map.containsKey("feedImgaeMax") ? map.get("feedImgaeMax") : "";//反馈图片数量的最大值
            String notify_type = map.containsKey("notify_type") ? map.get("notify_type") : "0";//反馈类型,不传默认为0
            String target_openid = map.containsKey("target_openid") ? map.get("target_openid") : "";//目标账户的openid
            String target_role_id = map.containsKey("target_role_id") ? map.get("target_role_id") : "";//目标角色id
            String target_role_name = map.containsKey("target_role_name") ? map.get("target_role_name") : "";//目标角色名字
            String feedback_type = map.containsKey("feedback_type") ? map.get("feedback_type") : "";//反馈大版的类型
            String feedScreenshot = map.containsKey("feedScreenshot") ? map.get("feedScreenshot") : "";//反馈人最新的截图(可以为空)
            // The screenshot is stored in the shared user info rather than in ReportBean; only the
            // other thirteen values are copied into the bean.
            IZTLibBase.getUserInfo().set("feedScreenshot", feedScreenshot);
            ReportBean reportBean = new ReportBean();
            reportBean.setZone_id(zone_id);
            reportBean.setZone_name(zone_name);
            reportBean.setRole_id(role_id);
            reportBean.setRole_name(role_name);
            reportBean.setFeedaccount(feedaccount);
            reportBean.setFeedtype(feedtype);
            reportBean.setFeedcontent(feedcontent);
            reportBean.setFeedImgaeMax(feedImgaeMax);
            reportBean.setNotify_type(notify_type);
            reportBean.setTarget_openid(target_openid);
            reportBean.setTarget_role_id(target_role_id);
            reportBean.setTarget_role_name(target_role_name);
            reportBean.setFeedback_type(feedback_type);
            Intent intent = new Intent(IZTLibBase.getInstance().getActivity(), GAReportActivity.class);
            // Passed under the key ReportData, which the receiving activity has to read with the
            // same key.
            intent.putExtra("ReportData", reportBean);

            // Launched from the SDK's current activity; if that activity is null, the exception is
            // caught and no report screen opens.
            IZTLibBase.getInstance().getActivity().startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取顶层窗口
     */
    public String getTopActivity() {
        // Returns null in this base class.
        return null;
    }
}
