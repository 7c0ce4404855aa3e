/*
 * Connects the app to the Kwai open SDK for two flows, publishing a video and authorizing a user,
 * and reports outcomes through CallUnityHelper. ShareVideo sets up the open API once, on its first
 * call, and then builds and sends a single-video publish request; the response listener it
 * registers forwards error code 100 as "ShareKuaiShouResult". AppAuth sends a code-mode login
 * request, and loginListener turns success, failure or cancel into "AppAuthKuaiShouResult". Both
 * flows share the stored activity, which holds the latest caller's activity, and the platform
 * list.
 */
package com.quadania.bob.social.kwaiapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.kwai.auth.ILoginListener;
import com.kwai.auth.KwaiAuthAPI;
import com.kwai.auth.common.InternalResponse;
import com.kwai.auth.login.kwailogin.KwaiAuthRequest;
import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;
import com.kwai.opensdk.sdk.model.postshare.PostShareMediaInfo;
import com.kwai.opensdk.sdk.model.postshare.SingleVideoPublish;
import com.kwai.opensdk.sdk.openapi.IKwaiOpenAPI;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;
import com.quadania.bob.CallUnityHelper;
import com.quadania.bob.LogHelper;
import com.quadania.bob.social.FileProviderUtil;

import java.io.File;
import java.util.ArrayList;

public class KwaiManager {

    private static final int NETWORK_MAX_RETRY_TIMES = 5;

    /**
     * getInstance creates this on its first call, and it is then reused, so every caller shares
     * the API, activity and platform list below.
     */
    private static KwaiManager instance;
    /**
     * Stays null until the first ShareVideo call, which builds it from that call's activity;
     * AppAuth never uses it.
     */
    private IKwaiOpenAPI mKwaiOpenAPI;
    private Activity activity;
    private String mOpenId;
    /**
     * Shared by share and auth requests; each flow clears it before adding the two names, so
     * repeated calls keep exactly two entries instead of growing it.
     */
    private final ArrayList<String> platformList = new ArrayList<>(2);
    private boolean isInit;
    private KwaiManager(){}

    public static KwaiManager getInstance(){
        if(instance == null){
            instance = new KwaiManager();
        }
        return instance;
    }


    private void setKwaiConfig(){
        OpenSdkConfig openSdkConfig = new OpenSdkConfig.Builder()
                .setGoToMargetAppNotInstall(true)
                .setGoToMargetAppVersionNotSupport(true)
                .setSetNewTaskFlag(true)
                .setSetClearTaskFlag(true)
                .setShowDefaultLoading(false)
                .build();
        mKwaiOpenAPI.setOpenSdkConfig(openSdkConfig);
    }

    /**
     * Both arrays must be non-null, because their lengths are read directly. Later calls reuse the
     * API built with the first caller's activity while the stored activity is updated.
     */
    public void ShareVideo(Activity activity,String[] filePath,String[] tags){
        this.activity = activity;
        if(!isInit) {
            mKwaiOpenAPI = new KwaiOpenAPI(activity);
            // Must follow the assignment above, because setKwaiConfig configures mKwaiOpenAPI, and
            // it runs only once, inside this setup.
            setKwaiConfig();
            registerListener();
            platformList.clear();
            platformList.add("kwai_app");
            platformList.add("nebula_app");
            isInit = true;
        }

        SingleVideoPublish.Req req = new SingleVideoPublish.Req();
        req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
        req.transaction = "SingleVideoPublish";
        req.setPlatformArray(platformList.toArray(new String[platformList.size()]));
        req.mediaInfo = new PostShareMediaInfo();

        ArrayList<String> mMultiMediaAssets = new ArrayList<>();
        for(int i=0;i<filePath.length;i++){
            // Each path is converted by FileProviderUtil with this request and API, and the asset
            // list keeps the order of filePath; an empty array gives an empty list.
            String filepath = FileProviderUtil.generateFileUriPath(this.activity, filePath[i], req, mKwaiOpenAPI);
            mMultiMediaAssets.add(filepath);
        }

        StringBuilder tagstring = new StringBuilder();
        // Tags are joined with only a "#" before each, so {"game","fun"} gives "#game#fun" and an
        // empty array gives "".
        for(int i=0;i<tags.length;i++){
            tagstring.append("#").append(tags[i]);
        }


        req.mediaInfo.mMultiMediaAssets = mMultiMediaAssets;//视频地址 （Uri等）
        req.mediaInfo.mTag = tagstring.toString();//标签
        req.mediaInfo.mDisableFallback = false;

        mKwaiOpenAPI.sendReq(req, this.activity);
    }
    
    private void registerListener() {
        // Registered once during setup, so there is one callback per response. Every response is
        // logged, but only error code 100 is forwarded, with an empty payload; other codes show up
        // only in the log.
        mKwaiOpenAPI.addKwaiAPIEventListerer((BaseResp baes) -> {
            if (baes != null) {
                LogHelper.logD("kuaishou errorCode=" + baes.errorCode + ", errorMsg="
                        + baes.errorMsg + ", cmd=" + baes.getCommand()
                        + ", transaction=" + baes.transaction
                        + ", platform=" + baes.platform);
                if (baes.errorCode == 100) {
                    CallUnityHelper.getInstance().CallBack("ShareKuaiShouResult", "");
                    LogHelper.logD("kuaishou 分享成功");
                }
            } else {
                LogHelper.logD("kuaishou CallBackResult: resp is null");
            }
        });
    }

    class ShareParam {
        public File albumFile;
        public File privateFile;
        public boolean isUserPrivateFile;

        public ShareParam(File file, File mediaIncentiveFile, boolean isUserPrivateFile) {
            this.albumFile = file;
            this.privateFile = mediaIncentiveFile;
            this.isUserPrivateFile = isUserPrivateFile;
        }
    }
    private void OpenAlertDialog(String title,String description){
        AlertDialog.Builder builder01 = new AlertDialog.Builder(activity);
        builder01.setTitle(title);
        builder01.setMessage(description);
        builder01.setNegativeButton("取消", null);
        builder01.setPositiveButton("返回",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        LogHelper.logD("kuaishou activity finish");
                        activity.finish();
                    }
                });
        builder01.show();
    }

    /**
     * Unlike ShareVideo, this runs KwaiAuthAPI.init on every call and needs no earlier share. The
     * result arrives later at loginListener, not as a return value.
     */
    public void AppAuth(Activity activity){
        this.activity = activity;
        KwaiAuthAPI.init(activity.getApplication());
        platformList.clear();
        platformList.add("kwai_app");
        platformList.add("nebula_app");
        KwaiAuthRequest kwaiAuthRequest = new KwaiAuthRequest.Builder()
            .setState("1234")
            .setAuthMode("code")
            .setLoginType(1)
            .setPlatformArray(platformList.toArray(new String[platformList.size()]))
            .build();
        KwaiAuthAPI.getInstance().sendRequest(this.activity, kwaiAuthRequest, loginListener);
    }

    /**
     * Each outcome sends one "AppAuthKuaiShouResult" callback: the code on success, "error:<code>
     * errMsg:<msg>" on failure (code -1005 with message m gives "error:-1005 errMsg:m"), and a
     * fixed string on cancel. Receivers tell failures apart by the "error:" prefix.
     */
    final ILoginListener loginListener = new ILoginListener() {
        @Override
        public void onSuccess(InternalResponse internalResponse) {
            LogHelper.logD("kuaishou Code: " + internalResponse.getCode());
            CallUnityHelper.getInstance().CallBack("AppAuthKuaiShouResult", internalResponse.getCode());
        }

        @Override
        public void onFailed(String state, int errorCode, String errorMsg) {
            LogHelper.logD("kuaishou code error is " + errorCode + " and msg is " + errorMsg);
            // -1005: Kuaishou app is not installed
            if (errorCode == -1005) {
                // Uses the activity stored by the latest AppAuth call, and the error callback
                // below is sent as well.
                Toast.makeText(activity, "请先安装快手", Toast.LENGTH_SHORT).show();
            }
            CallUnityHelper.getInstance().CallBack("AppAuthKuaiShouResult", "error:"+errorCode+" errMsg:"+errorMsg);
        }

        @Override
        public void onCancel() {
            LogHelper.logD("kuaishou login is canceled");
            CallUnityHelper.getInstance().CallBack("AppAuthKuaiShouResult", "error:login is canceled");
        }
    };

}
