/*
 * Shows a WeChat QR code for logging in from another device and reports how authorization ended.
 * onCreate reads the ticket fields from the launching intent, starts DiffDevOAuth with them, and
 * then builds the screen. The listener replaces the spinner with the QR image once it arrives.
 * When authorization finishes, the screen closes and broadcasts code 0 with the auth code, -1 on
 * cancel or -2 otherwise, for WXCBBroadcastReceiver to forward. The cancel button and the back key
 * skip the broadcast and notify the platform directly.
 */
package com.evvenia.gup.sharesdk.wx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.quadania.mobileappsdk.utils.DipUtils;
import com.quadania.mobileappsdk.utils.ImageUtils;

import org.json.JSONObject;

/**
 * 微信扫码登录界面
 */
public class WXQrcodeActivity extends Activity {
    /**
     * initData fills these ticket fields from the extras that WXQrcodeUtils puts into the intent.
     */
    private String appid = "";
    private String noncestr= "";
    private String signature = "";
    private String timestamp = "";

    private ProgressBar loadingBar;// 加载进度
    private ImageView imageView ;
    private TextView cancel_btn;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Any Throwable from reading the data, starting auth or building the views closes the
        // screen instead of crashing.
        try {
            initData();
            initView();
        }catch (Throwable e){
            finish();
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole layout in code: a 55dp dark bar at the top with the cancel text, a 200dp QR
     * image in the center, a 60dp spinner over it and the prompt 20dp below the image.
     */
    public void initView(){
        RelativeLayout rl = new RelativeLayout(this);
        rl.setBackgroundColor(Color.parseColor("#EDEDED"));

        //标题布局
        RelativeLayout barLayout = new RelativeLayout(this);
        barLayout.setBackgroundColor(Color.parseColor("#2B2B2B"));

        RelativeLayout.LayoutParams canLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        canLP.addRule(RelativeLayout.CENTER_VERTICAL);
        canLP.leftMargin = DipUtils.dip2px(10,this);

        cancel_btn = new TextView(this);
        cancel_btn.setTextSize(22);
        cancel_btn.setTextColor(Color.parseColor("#F6F6F6"));
        cancel_btn.setText("取消");
        // Cancelling reports straight to the MPlatformWX platform rather than through the
        // broadcast, then closes the screen.
        cancel_btn.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                MPlatformReflect.getMPlatform("MPlatformWX").
                        sendCancelMsg();
                WXQrcodeActivity.this.finish();
            }
        });
        barLayout.addView(cancel_btn, canLP);
        RelativeLayout.LayoutParams BarLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DipUtils.dip2px(55,this));

        rl.addView(barLayout,BarLP);

        RelativeLayout.LayoutParams imageLP = new RelativeLayout.LayoutParams(DipUtils.dip2px(200,this), DipUtils.dip2px(200,this));
        imageLP.addRule(RelativeLayout.CENTER_IN_PARENT);

        imageView = new ImageView(this);
        // The title is anchored BELOW this view by id, so the image needs an explicit id.
        imageView.setId(1);
        rl.addView(imageView, imageLP);


        // The spinner is added after the image at the same center, so it is drawn on top of it
        // until onAuthGotQrcode hides it.
        loadingBar = new ProgressBar(this);
        RelativeLayout.LayoutParams progressLP = new RelativeLayout.LayoutParams(DipUtils.dip2px(60,this), DipUtils.dip2px(60,this));
        progressLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(loadingBar,progressLP);

        titleText = new TextView(this);
        titleText.setTextSize(24);
        titleText.setText("使用微信扫一扫登录游戏");
        titleText.setTextColor(Color.parseColor("#1B1B1B"));
        RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLP.addRule(RelativeLayout.BELOW, imageView.getId());
        titleLP.topMargin = DipUtils.dip2px(20,this);
        titleLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.addView(titleText,titleLP);
        setContentView(rl);
    }

    public void initData(){
        Intent intent = getIntent();
        if(null == intent){
            finish();
            return;
        }
        appid =intent.getStringExtra("appId");
        noncestr = intent.getStringExtra("noncestr");
        signature = intent.getStringExtra("signature");
        timestamp = intent.getStringExtra("timestamp");

        // The arguments go in the order app id, scope, nonce, timestamp, signature, and their
        // values come from the server's ticket response.
        DiffDevOAuthFactory.getDiffDevOAuth().auth(
                appid, "snsapi_userinfo", noncestr, timestamp, signature,
                new OAuthListener() {

                    @Override
                    public void onQrcodeScanned() {

                    }

                    @Override
                    public void onAuthGotQrcode(String s, byte[] bytes) {
                        // The QR image arrives as encoded bytes and is decoded to a bitmap, and
                        // the spinner is hidden at the same moment.
                        loadingBar.setVisibility(View.INVISIBLE);
                        imageView.setImageBitmap(ImageUtils.bytes2Bitmap(bytes));
                    }

                    @Override
                    public void onAuthFinish(OAuthErrCode errCode, String authCode) {
                        // The screen closes on every outcome, and the result leaves only through
                        // the broadcasts below.
                        WXQrcodeActivity.this.finish();
                        if (OAuthErrCode.WechatAuth_Err_OK.getCode() == errCode.getCode()) {
                            JSONObject resultJSON = new JSONObject();
                            try {
                                resultJSON.put("code", authCode);
                            } catch (Exception e){

                            }
                            // setPackage limits delivery to this app, and the receiver treats code
                            // 0 as success and passes this JSON, e.g. {"code":"abc"}, as the
                            // payload.
                            WXQrcodeActivity.this.sendBroadcast(new Intent(WXCBBroadcastReceiver.WXCALLBACK_ACTIONNAME).setPackage(WXQrcodeActivity.this.getPackageName()).putExtra(WXCBBroadcastReceiver.JSONDATA,resultJSON.toString()).putExtra(WXCBBroadcastReceiver.CODE,0));
                        }else if(OAuthErrCode.WechatAuth_Err_Cancel.getCode() == errCode.getCode()){
                            WXQrcodeActivity.this.sendBroadcast(new Intent(WXCBBroadcastReceiver.WXCALLBACK_ACTIONNAME).setPackage(WXQrcodeActivity.this.getPackageName()).putExtra(WXCBBroadcastReceiver.JSONDATA,"授权取消").putExtra(WXCBBroadcastReceiver.CODE,-1));
                        }else {
                            // Every other error code becomes -2, which the receiver forwards with
                            // this text to sendErrorMsg.
                            WXQrcodeActivity.this.sendBroadcast(new Intent(WXCBBroadcastReceiver.WXCALLBACK_ACTIONNAME).setPackage(WXQrcodeActivity.this.getPackageName()).putExtra(WXCBBroadcastReceiver.JSONDATA,"授权失败(2)").putExtra(WXCBBroadcastReceiver.CODE,-2));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener and detaches the shared DiffDevOAuth instance so no further
        // callbacks reach this finished activity.
        DiffDevOAuthFactory.getDiffDevOAuth().removeAllListeners();
        DiffDevOAuthFactory.getDiffDevOAuth().detach();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the cancel button and returns true so the default back handling does
        // not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MPlatformReflect.getMPlatform("MPlatformWX").
                    sendCancelMsg();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
