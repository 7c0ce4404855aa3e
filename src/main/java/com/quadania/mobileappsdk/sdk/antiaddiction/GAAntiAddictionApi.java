/*
 * Process-wide singleton that applies anti-addiction rules from server JSON. Login and payment
 * responses carry a "realname" object whose reject code goes through rejectToView, which either
 * starts the host's own real-name flow or shows one of two dialog fragments through
 * gotoAntiAddictionView. After login, a nonzero intval starts a main-thread Runnable that posts a
 * signed heartbeat every intval minutes; each reply can restart the timing window, stop the loop
 * or route another reject code. The static intval and isShowing fields are shared by all these
 * paths, and setting intval to 0 (clear, or a login without it) ends the loop.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.Md5Util;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class GAAntiAddictionApi {

    /**
     * The last dialogs created; each show replaces them, and a type 0 request dismisses whichever
     * is visible.
     */
    public GARealNameDialog mGARealNameDialog;
    public GAAntiAddictionH5Dialog mGAAntiAddictionH5Dialog;
    /**
     * Copied from login realname data, and only when a reject code is present; nothing in this
     * class reads it.
     */
    public static int duration = 0;
    /**
     * Heartbeat period in minutes, scaled by delayMillis; for example 5 gives 300000 ms, and 0
     * turns the heartbeat off.
     */
    public volatile static int intval = 0;
    private static volatile GAAntiAddictionApi instance = null;
    /**
     * Set when gotoAntiAddictionView starts a show; this class clears it at login and for types 0
     * and -1.
     */
    public static boolean isShowing = false;

    /**
     * Bound to the main looper, so active() and its rescheduling run on the UI thread.
     */
    private Handler mGAAAMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Sends one heartbeat, then posts itself again; the intval check after active() lets clear()
     * or a login without intval end the loop even while a run is in progress.
     */
    private Runnable activeRunnable = new Runnable() {
        @Override
        public void run() {
            active();
            if(0==intval){
                return;
            }
            mGAAAMainHandler.postDelayed(this, intval * delayMillis);
        }
    };
    private static final int delayMillis = 60000;

    /**
     * Double-checked locking; the volatile instance field makes the published object visible to
     * other threads.
     */
    public static GAAntiAddictionApi getInstance() {
        if (instance == null) {
            synchronized (GAAntiAddictionApi.class) {
                if (instance == null) {
                    instance = new GAAntiAddictionApi();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on the singleton. While a show is marked as running, type 0 dismisses the
     * visible real-name dialog or else the visible H5 dialog, and every other type is ignored.
     * Otherwise types 2 and 4 open the real-name dialog, 0 and -1 only clear the flag, and any
     * other type opens the H5 dialog. Both dialogs attach to the FragmentManager of IZTLibBase's
     * activity.
     */
    public synchronized void gotoAntiAddictionView(Context context, int type) {

        Log.e("Giant","gotoAntiAddictionView: "+isShowing);
        if (isShowing) {
            if(0==type) {
                if (null != this.mGARealNameDialog && this.mGARealNameDialog.isVisible()) {
                    this.mGARealNameDialog.dismiss();
                    return;
                }
                if (null != this.mGAAntiAddictionH5Dialog && this.mGAAntiAddictionH5Dialog.isVisible()) {
                    this.mGAAntiAddictionH5Dialog.dismiss();
                    return;
                }
            }
            return;
        }
        // Set before the early returns below, so returning because a dialog is already visible
        // leaves isShowing true.
        isShowing=true;
        if (2 == type||4 == type) {
            if (this.mGARealNameDialog != null && this.mGARealNameDialog.isVisible())
                return;
            GARealNameDialog mGARealNameDialog = new GARealNameDialog();
            this.mGARealNameDialog = mGARealNameDialog;
            mGARealNameDialog.setType(type);
            this.mGARealNameDialog.onFramentShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "RealNameDialog");
        } else {
            // Type 0 reaching here means nothing is showing, so there is nothing to dismiss.
            if (0 == type || -1 == type) {
                isShowing=false;
                return;
            }

            if(null!=this.mGAAntiAddictionH5Dialog&&this.mGAAntiAddictionH5Dialog.isVisible())
                return;

            GAAntiAddictionH5Dialog mGAAntiAddictionH5Dialog=new GAAntiAddictionH5Dialog();
            this.mGAAntiAddictionH5Dialog=mGAAntiAddictionH5Dialog;
            mGAAntiAddictionH5Dialog.setType(type);
            this.mGAAntiAddictionH5Dialog.onFramentShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "AntiAddictionH5Dialog");
        }
    }

    /**
     * Codes 12 and 14 hand off to the host's real-name flow when IZTLibBase has one, calling
     * clear() first to stop the heartbeat. Otherwise, and for any other code, the code becomes the
     * dialog type. For example, 12 without host support opens the H5 dialog, 2 opens the real-name
     * dialog, and 0 dismisses a showing dialog.
     */
    private void rejectToView(int reject) {
        if (12 == reject) {
            if (IZTLibBase.getInstance().isHasRealNameAuth()) {
                clear();
                IZTLibBase.getInstance().realNameAuth();
            } else {
                gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), reject);
            }
        } else if (14 == reject)
        {
            if (IZTLibBase.getInstance().isHasRealNameAuth()) {
                clear();
                IZTLibBase.getInstance().realNameAuth();
            } else {
                gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), reject);
            }
        } else {
            gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), reject);
        }
    }

    /**
     * Acts only on realname.reject and leaves intval and the heartbeat untouched; parse errors are
     * logged and swallowed.
     */
    public void payAntiAddictionResponse(JSONObject jo) {
        try {
            if (jo.has("realname")) {
                JSONObject data = jo.getJSONObject("realname");
                if (data.has("reject")) {
                    rejectToView(data.optInt("reject"));
                }
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:payAntiAddictionResponse-" + e.getMessage());
        }
    }

    /**
     * Returns true without sending anything when there is no entity, and false after sending. A
     * missing entity.openid makes getString throw, which the caller catches. openidtype is sent
     * only for type values below 1000, and SysLanguage falls back to the ZH constant when the
     * stored value is empty. The data SDK class is looked up by name at runtime.
     */
    private boolean traceEvent1010(JSONObject jo) throws JSONException {
        if (!jo.has("entity")) {
            GiantSDKLog.getInstance().d("libBaseHandler:dispatchMessage-no entity，no trace 1010");
            return true;
        }
        JSONObject entity = (JSONObject) jo.get("entity");
        JSONObject data = new JSONObject();
        //游戏openid
        data.put("openid", entity.getString("openid"));

        if (entity.has("account"))
            data.put("account", entity.getString("account"));

        //开放平台登录方式
        if (entity.has("type") && entity.getInt("type") < 1000)
            data.put("openidtype", "" + entity.getInt("type"));

        //系统语言
        String languageStr = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
        data.put("SysLanguage", languageStr == null || TextUtils.isEmpty(languageStr) ? ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH : languageStr);

        GiantSDKLog.getInstance().d("libBaseHandler:dispatchMessage|trace 1010，eventData：" + data.toString());
        ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                .method("instance", IZTLibBase.getInstance().getContext())
                .method("event", "1010", data.toString(), 0, true);
        return false;
    }

    /**
     * Order matters: trace event, reset of the shared flags, dismissal check, realname handling,
     * and then the heartbeat is scheduled or cancelled from the resulting intval. Returns false
     * only when realname.event_type is 1; exceptions in each step are caught separately so later
     * steps still run.
     */
    public boolean loginAntiAddictionResponse(JSONObject jo) {
        boolean isJumpNext = true;

        try {
            traceEvent1010(jo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        isShowing = false;
        // A login whose response has no intval therefore cancels any heartbeat left from an
        // earlier session.
        intval = 0;
        try {
            if (jo.has("entity")) {
                JSONObject data = jo.getJSONObject("entity");
                if (data.has("openid")) {
                    // Openids beginning with "1-" skip this call. Because isShowing was just
                    // cleared, the call reaches the type 0 branch and only resets the flag.
                    if (!data.optString("openid").startsWith("1-")) {
                        gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), 0);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (jo.has("realname")) {
                JSONObject data = jo.getJSONObject("realname");
                if (data.has("event_type")) {
                    if (1 == data.optInt("event_type"))
                        isJumpNext = false;
                }
                if (data.has("reject")) {
                    // duration and intval are taken only alongside a reject code; for example
                    // intval 3 makes the first heartbeat fire three minutes after login.
                    if (data.has("duration"))
                        duration = data.optInt("duration");
                    if (data.has("intval"))
                        intval = data.optInt("intval");

                    // For codes 12 and 14 with host real-name support, clear() sets intval to 0,
                    // so the block below cancels instead of scheduling.
                    rejectToView(data.optInt("reject"));
                }

            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:loginAntiAddictionResponse-" + e.getMessage());

        }

        // Both branches restart time_begin, the start of the window the next heartbeat reports.
        if (0 == intval) {
            cancelActive();
            time_begin = System.currentTimeMillis();
        } else {
            time_begin = System.currentTimeMillis();
            postActive();
        }

        return isJumpNext;
    }

    /**
     * Millisecond timestamp starting the current reporting window, set at login and after each
     * heartbeat answered with code 0.
     */
    private long time_begin = 0;

    /**
     * Sends nothing when accid is empty, but the runnable still reschedules. The request is signed
     * over all parameters and posted asynchronously; openid is captured so the reply can be
     * matched to the same account.
     */
    private void active() {

        final String openid = IZTLibBase.getUserInfo().get("accid");
        if (TextUtils.isEmpty(openid)) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GAAntiAddictionApi:active：openid is null");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
        params.put("openid", openid);
        params.put("game_type", "2");
        params.put("sdk_version", IZTLibBase.getInstance().getFrameworkVersion());
        // The configured period in minutes; the measured span is time_end minus time_begin.
        params.put("timespan", "" + intval);
        params.put("time_begin", "" + time_begin);
        params.put("time_end", "" + System.currentTimeMillis());
        params.put("device_udid", ZTDeviceUtil.getDeviceUdid(IZTLibBase.getInstance().getContext()));

        // Entity is optional; any parse failure is swallowed and only account_type is left out.
        String entity = IZTLibBase.getUserInfo().get("entity");
        try {
            JSONObject entity_json = new JSONObject(entity);
            if (entity_json.has("account_type"))
                params.put("account_type", "" + entity_json.optInt("account_type"));
        } catch (Throwable e) {
        }

        // Computed after every other parameter is added, so the signature covers them all but not
        // its own key.
        params.put("sign", sign(params));
        ZTPostBuilder builder1 = ZTHttpService.post().url("https://beacon.gamesdk.example/certification/active");
        builder1.addParams(params)
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onSuccess(ZTHttpBaseBean baseBean) {
                        super.onSuccess(baseBean);
                        String response = baseBean.rawResponse;
                        int errorCode = baseBean.errorCode;

                        // Replies are dropped once the heartbeat was turned off or the account
                        // changed since sending, so a stale reply cannot prompt the wrong user.
                        try {
                            if (0 == intval) {
                                GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GAAntiAddictionApi:active-onSuccess：intval==0");
                                return;
                            }

                            if (TextUtils.isEmpty(IZTLibBase.getUserInfo().get("accid")) || !openid.equals(IZTLibBase.getUserInfo().get("accid"))) {
                                GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GAAntiAddictionApi:active-onSuccess：openid change or is null");
                                return;
                            }

                            GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GAAntiAddictionApi:active-onSuccess：" + response);
                            JSONObject jo = new JSONObject(response);

                            // A reply without a code keeps -1 and is ignored.
                            int code = -1;

                            if (jo.has("code"))
                                code = jo.getInt("code");

                            if (0 == code) {
                                time_begin = System.currentTimeMillis();
                                if (jo.has("data")) {
                                    JSONObject data = jo.getJSONObject("data");
                                    int reject = 0;
                                    int stop = 0;

                                    if (data.has("stop"))
                                        stop = data.optInt("stop");
                                    if (1 == stop) {
                                        // The next run was posted when this request went out, so
                                        // removing it ends the loop; intval itself stays
                                        // unchanged.
                                        cancelActive();
                                        return;
                                    }

                                    // A missing reject stays 0, which dismisses a showing dialog
                                    // through gotoAntiAddictionView.
                                    if (data.has("reject"))
                                        reject = data.optInt("reject");
                                    rejectToView(reject);
                                }
                            }
                        } catch (Throwable e) {
                            GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:active-onSuccess-" + e.getMessage());
                        }
                    }

                    // No retry here; the loop keeps its existing schedule.
                    @Override
                    public void onServerFailure(int errorCode, String msg) {
                        super.onServerFailure(errorCode, msg);
                    }

                    @Override
                    public void onNetFailure(Throwable error) {
                        super.onNetFailure(error);
                        GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:active-onNetFailure：" + error.getMessage());
                    }
                });
    }

    /**
     * Cancels first so repeated logins never leave two runnables queued.
     */
    private void postActive() {
        cancelActive();
        if (0 == intval)
            return;
        mGAAAMainHandler.postDelayed(activeRunnable, intval * delayMillis);
    }

    public void cancelActive() {
        try {
            mGAAAMainHandler.removeCallbacks(activeRunnable);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:cancelActive-" + e.getMessage());
        }
    }

    /**
     * Sorts entries by key, joins the values with no keys or separators, appends that string to
     * itself and hashes it with MD5. For example {b:"2", a:"1"} gives "12", then "1212", then its
     * MD5.
     */
    private String sign(Map<String, String> params) {
        String sign = "";

        try {

            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
                    params.entrySet());

            // 排序
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1,
                                   Map.Entry<String, String> o2) {
                    return (o1.getKey()).compareTo(o2.getKey());
                }
            });

            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : infoIds) {
                sb.append(entry.getValue());
            }
            sb.append(sb.toString());

            sign = sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return Md5Util.strMD5(sign);
    }

    /**
     * Zeroing intval stops the runnable from rescheduling and makes any reply still pending be
     * ignored, until a later login sets intval again.
     */
    public void clear() {
        intval = 0;
        cancelActive();
    }
}
