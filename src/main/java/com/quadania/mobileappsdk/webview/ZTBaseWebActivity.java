/*
 * Hosts a full-screen WebView page with a loading spinner, a retry panel and a bottom bar for
 * close, back, forward and reload. onCreate builds the view tree in code. initData then wires the
 * page client, reads the URL and options from the launching intent, and loads the page. Errors
 * reported through the WebViewRequestCallback methods set pageStatus, which onPageFinishedCallBack
 * turns into either the page or the retry panel. File inputs open a bottom menu leading to the
 * camera or an image picker, and the pending WebView callback is answered in onActivityResult or
 * on cancel.
 */
package com.quadania.mobileappsdk.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.DipUtils;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.utils.Utils;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Closing, a restored instance and any uncaught exception all lead to finish, which is overridden
 * to end the process. Subclasses can hook otherInit and read functionType, gameId and loadUrl.
 */
public class ZTBaseWebActivity extends Activity implements WebViewRequestCallback, View.OnClickListener, Thread.UncaughtExceptionHandler {

    private static final String TAG = "ZTBaseWebActivity";
    /**
     * Request codes for onActivityResult and onRequestPermissionsResult; they only need to differ
     * from each other within this activity.
     */
    private static final int FILECHOOSER_RESULTCODE = 101;
    private static final int REQ_CAMERA = 102;
    private static final int REQ_CHOOSE = 103;
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 104;

    /**
     * Keys of the launching intent's extras: the URL to load, the game id, the function type and
     * whether to lock landscape.
     */
    public static String WEB_URL = "load_url";
    public static String WEB_GAMEID = "web_gameid";
    public static String WEB_FUNCTIONTYPE = "web_functiontype";
    public static String WEB_ISLANDSCAPE = "web_islandscape";

    /**
     * Created in initView with the application context and released in onDestroy.
     */
    public WebView webView;
    /**
     * Stays "other" unless the intent supplies a non-empty function type.
     */
    public String functionType = "other";
    public String gameId = "";
    public String loadUrl = "";

    private View loadingView;
    private LinearLayout retryLayout;
    private ImageView evvenia_base_id_image_web_back;
    private ImageView evvenia_base_id_image_web_previous;
    private ImageView evvenia_base_id_image_web_next;
    private ImageView evvenia_base_id_image_web_refresh;
    private TextView evvenia_base_webview_retry_tv;
    /**
     * Is 0 while loading normally and -1 once onReceivedErrorCallBack sees a failure on the page's
     * own host; only the refresh button resets it to 0.
     */
    private int pageStatus = 0;
    /**
     * Pending file-input callbacks: the single-URI form comes from the openFileChooser overloads
     * and the array form from onShowFileChooser. Each is answered once and then cleared, by the
     * picker result, the camera result, a refused permission or a dismissed menu.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Target path of the current camera shot; set just before the capture intent and read again
     * when its result comes back.
     */
    private String mImageFilePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before any content is set, so the title removal and
        // full-screen flag come ahead of setContentView. The default uncaught handler set here
        // covers every thread of the process.
        Log.d(TAG, "onCreate");
        //请求无标题Activity
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //以全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //捕捉异常
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Notch handling is optional; any failure is ignored and the page still shows.
        try {
            ZTNotchTools notchTools = ZTNotchTools.getFullScreenTools();
            notchTools.fullScreenDontUseStatus(this);
        } catch (Throwable e) {
        }
        // If building the views throws, doWithException reports it and shows a dialog that closes
        // the screen; initData still runs afterwards, and any failure there is caught and printed.
        try {
            View rootView = initView();
            setContentView(rootView);
        } catch (Throwable t) {
            t.printStackTrace();
            doWithException(t);
        }
        // Removes camera shots from earlier sessions; createImageFilePath writes new ones into
        // this same folder. A missing external cache dir makes getPath throw, which is ignored.
        try {
            //清除相机和相册的临时缓存
            FileUtils.deleteDir(getExternalCacheDir().getPath() + File.separator + "giantcameratemp");
        } catch (Throwable throwable) {

        }

        // Utils.init only runs if initData did not throw, since both share one try block.
        try {
            initData();
            Utils.init(getApplication());
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initData() {
        // The activity is passed in twice, as the Activity and as the WebViewRequestCallback it
        // implements.
        webView.setWebViewClient(new DefaultWebViewClient(this, this, ""));
        initWebView();
        // Without extras the defaults stay: gameId "" and loadUrl "", which is then passed to
        // loadUrl. A missing landscape extra reads as false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gameId = bundle.getString(WEB_GAMEID);
            boolean isLandscape = bundle.getBoolean(WEB_ISLANDSCAPE);
            loadUrl = bundle.getString(WEB_URL);
            if (!TextUtils.isEmpty(bundle.getString(WEB_FUNCTIONTYPE))) {
                functionType = bundle.getString(WEB_FUNCTIONTYPE);
            }
            //是否横屏
            ActivityUtils.setRequestedOrientation(this, isLandscape);
        }
        // otherInit runs after the extras are read and before the first load, so a subclass can
        // change loadUrl or the WebView there.
        otherInit();
        webView.loadUrl(loadUrl);
    }


    /**
     * Resolves the bottom bar layout id by name; initView looks up the same name itself and does
     * not call this.
     */
    public int setBottomLayout() {
        int id = ResourceUtil.getLayoutId(this, "evvenia_base_webview_bottom");
        return id;
    }

    /**
     * webView设置
     *
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        //支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Wide viewport plus overview mode lays the page out at its viewport width and zooms it
        // out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Lets page script call window.open without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //是否自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //根据cache-control决定是否从网络上取数据
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // DOM storage and the database let pages keep localStorage and Web SQL data between loads.
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets passive http resources such as images load on an https page
            // from Lollipop on, while http scripts stay blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url,
                                        String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are handed to whatever app handles ACTION_VIEW for the URL.
                // If no app matches, the download is skipped.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "no app to view download", e);
                }
            }
        });
        Log.i(TAG, "new webview");
        // bugFixed runs last, after the settings above.
        bugFixed();
    }

    //解决setSavePassword警告，以及漏洞修复
    private void bugFixed() {
        webView.getSettings().setSavePassword(false);
        // 添加≥16
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        // 在3.0+时 removeJavascriptInterface，否则使用反射将隐藏的对象删除searchBoxJavaBridge_
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes three JavaScript interfaces that older platform WebViews exposed by default.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } else {
            removeJavascriptInterface(webView);
        }
    }

    /**
     * 使用反射将隐藏的对象删除searchBoxJavaBridge_
     *
     * @param webView
     */
    public void removeJavascriptInterface(WebView webView) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                Method method = webView.getClass().getDeclaredMethod("removeJavascriptInterface");
                method.invoke("searchBoxJavaBridge_");
            }
        } catch (Exception e) {
        }
    }

    /**
     * The three view states toggle the retry panel against the page; showLoadingPage leaves the
     * WebView as it is, and onPageFinishedCallBack later picks the page or the retry panel.
     */
    private void showErrorPage() {
        retryLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    private void showDefaultPage() {
        retryLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void showLoadingPage() {
        retryLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private View initView() {
        RelativeLayout.LayoutParams wmLp;
        LinearLayout.LayoutParams wmlayoutParams;
        // Children are added in draw order: the WebView first, then the spinner, the retry panel,
        // and the bottom bar on top.
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(Color.WHITE);
        //webView
        webView = new WebView(getApplicationContext());
        webView.setBackgroundColor(Color.WHITE);
        wmLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 45 dp bottom margin equals the bottom bar's height, so the bar does not cover page
        // content.
        wmLp.setMargins(0, 0, 0, DipUtils.dip2px(45, this));
        relativeLayout.addView(webView, wmLp);

        //load
        loadingView = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "evvenia_base_loading"), null);
        // A 100 dp square centred over the page; ChromeClientImpl shows it while progress is below
        // 100.
        wmLp = new RelativeLayout.LayoutParams(DipUtils.dip2px(100, this), DipUtils.dip2px(100, this));
        wmLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(wmLp);
        relativeLayout.addView(loadingView);

        //retry
        retryLayout = new LinearLayout(this);
        wmlayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View webview_retry = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "evvenia_base_webview_load_fail"), null);
        // The retry text inside the fail layout stays hidden; only the layout around it is shown.
        evvenia_base_webview_retry_tv = webview_retry.findViewById(ResourceUtil.getId(ZTBaseWebActivity.this, "evvenia_base_webview_retry_tv"));
        evvenia_base_webview_retry_tv.setVisibility(View.GONE);
        webview_retry.setLayoutParams(wmlayoutParams);
        retryLayout.setLayoutParams(wmlayoutParams);
        retryLayout.setOrientation(LinearLayout.VERTICAL);
        retryLayout.addView(webview_retry);
        relativeLayout.addView(retryLayout);
        // Hidden until onPageFinishedCallBack finds pageStatus at -1.
        retryLayout.setVisibility(View.GONE);

        //bottom layout
        LinearLayout bottomLayout = new LinearLayout(this);
        wmLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        wmlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DipUtils.dip2px(45, this));
        // All four buttons share this activity as click listener; onClick tells them apart by view
        // id.
        View bottomView = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "evvenia_base_webview_bottom"), null);
        evvenia_base_id_image_web_back = bottomView.findViewById(ResourceUtil.getId(ZTBaseWebActivity.this, "evvenia_base_id_image_web_back"));
        evvenia_base_id_image_web_previous = bottomView.findViewById(ResourceUtil.getId(ZTBaseWebActivity.this, "evvenia_base_id_image_web_previous"));
        evvenia_base_id_image_web_next = bottomView.findViewById(ResourceUtil.getId(ZTBaseWebActivity.this, "evvenia_base_id_image_web_next"));
        evvenia_base_id_image_web_refresh = bottomView.findViewById(ResourceUtil.getId(ZTBaseWebActivity.this, "evvenia_base_id_image_web_refresh"));
        evvenia_base_id_image_web_back.setOnClickListener(this);
        evvenia_base_id_image_web_previous.setOnClickListener(this);
        evvenia_base_id_image_web_next.setOnClickListener(this);
        evvenia_base_id_image_web_refresh.setOnClickListener(this);
        bottomView.setLayoutParams(wmlayoutParams);
        // Pins the bar to the bottom edge, into the space left by the WebView's margin.
        wmLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayout.setLayoutParams(wmLp);
        bottomLayout.addView(bottomView);
        relativeLayout.addView(bottomLayout);

        // The Chrome client is set here with the views; the page client is set in initData.
        webView.setWebChromeClient(new ChromeClientImpl());
        return relativeLayout;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restored instance is not reused: when the system recreates this screen from saved
        // state, it finishes at once, which through finish also ends the process.
        finish();
    }

    /**
     * 异常提示
     *
     * @param t
     */
    private void doWithException(Throwable t) {
        // Re-reads gameId because initData has not run yet when initView fails.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gameId = bundle.getString(WEB_GAMEID);
        }
        String msg = t.getLocalizedMessage();
        // Builds the event payload by hand; for example, a message "boom" gives
        // {"code":0,"msg":"boom"}, and a null message is concatenated as "null".
        String content = "{\"code\":0,\"msg\":\"" + msg + "\"}";
        Log.e("giant", "0-----------" + msg);
        // Creates the library instance with this activity before reporting, then sends the payload
        // under event name pt.1001 for gameId.
        IZTLibBase.newInstance(ZTBaseWebActivity.this);
        IZTLibBase.getInstance().onGAEvent(gameId, "pt.1001",
                content, 0, true);
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        // The confirm dialog's only action closes the screen, and with it the process.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(ResourceUtil.getStringId(ZTBaseWebActivity.this, "evvenia_base_webview_alert_msg")));
        confirmDialog.setDialogCallback(new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onPageStartedCallBack(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinishedCallBack(WebView view, String url) {
        // pageStatus keeps -1 across later loads until the refresh button resets it, so every page
        // finish after an error shows the retry panel.
        if (pageStatus == -1) {
            showErrorPage();
        } else {
            showDefaultPage();
        }
        // Back and forward icons are refreshed after each finished load, when the history may have
        // changed.
        statueNavigationBtns();
    }

    @Override
    public void onReceivedErrorCallBack(WebView view, int errorCode, String description, String failingUrl) {
        // Only failures on the page's own scheme and host count. Example: a page on https host A
        // with a failing https resource on host A sets -1, while a failing resource on host B is
        // ignored. Null hosts or schemes throw and are swallowed, leaving pageStatus unchanged.
        String url = view.getUrl();
        Log.d("WebView", "onReceivedErrorCallBack  code  = " + errorCode);
        try {
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(failingUrl)) {
                Uri uri = Uri.parse(url);
                Uri failUri = Uri.parse(failingUrl);
                if (uri.getHost().equals(failUri.getHost()) && uri.getScheme().equals(failUri.getScheme())) {
                    pageStatus = -1;
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onReceivedSslErrorCallBack(WebView view, SslErrorHandler handler, SslError error) {
    }

    @Override
    public boolean shouldOverrideUrlLoadingCallBack(WebView view, String url) {
        return false;
    }

    @Override
    public void shouldInterceptRequest(WebView view, String url) {
    }

    @Override
    public void closePage() {
        // Closing on request goes through finish, which also ends the process.
        finish();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close button finishes the screen; previous and next move through the WebView history
        // only when there is an entry that way.
        if (id == evvenia_base_id_image_web_back.getId()) {
            finish();
        } else if (id == evvenia_base_id_image_web_previous.getId()) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
        } else if (id == evvenia_base_id_image_web_next.getId()) {
            if (webView != null && webView.canGoForward()) {
                webView.goForward();
            }
        } else if (id == evvenia_base_id_image_web_refresh.getId()) {
            // Refresh clears the error mark first, so a successful reload ends on the page instead
            // of the retry panel.
            pageStatus = 0;
            showLoadingPage();
            webView.reload();
        }
    }


    /**
     * Chooses the _sel icon when the move is possible and the _nor icon otherwise.
     */
    public void statueNavigationBtns() {
        if (webView.canGoBack()) {
            evvenia_base_id_image_web_previous.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_base_image_web_previous_sel"));
        } else {
            evvenia_base_id_image_web_previous.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_base_image_web_previous_nor"));
        }

        if (webView.canGoForward()) {
            evvenia_base_id_image_web_next.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_base_image_web_next_sel"));
        } else {
            evvenia_base_id_image_web_next.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_base_image_web_next_nor"));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Installed in onCreate for every thread; any uncaught exception closes the screen and,
        // through finish, the process.
        ex.printStackTrace();
        Log.d(TAG, "uncaughtException");
        finish();
    }

    /**
     * Empty hook called from initData just before the first load.
     */
    public void otherInit() {

    }

    /**
     * Shows the spinner while a page loads and routes the page's file inputs into showFileChooser.
     */
    private class ChromeClientImpl extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // INVISIBLE keeps the spinner's layout slot; it hides at 100, and any lower value
            // shows it again, as on each new load.
            if (newProgress == 100) {
                loadingView.setVisibility(View.INVISIBLE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }

        /**
         * Runs on API < 11
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Log.e(TAG, "openFileChooser > < 3.0");
            // These overloads carry no @Override; all three end in the two-argument form, which
            // stores the single-URI callback.
            openFileChooser(uploadMsg, "");
        }

        /**
         * Runs on 11 <= API < 16
         */
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            Log.e(TAG, "openFileChooser > for 3.0+");
            mUploadMessage = uploadMsg;
            showFileChooser();
        }

        /**
         * Runs on API >= 16
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.e(TAG, "openFileChooser > 4.1.1");
            openFileChooser(uploadMsg, acceptType);
        }

        /**
         * Runs on Android >= 5.0
         */
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true means this code must answer filePathCallback, which happens in
            // onActivityResult, on a refused permission or on menu dismissal.
            mUploadCallbackAboveL = filePathCallback;
            showFileChooser();
            return true;
        }
    }


    private void showFileChooser() {
        // Left opens the camera after a permission check; right opens an image picker through
        // takePhoto.
        DialogBottomMenu dialogBottomMenu = new DialogBottomMenu(this, new DialogBottomMenu.BottomDialogCallBack() {
            @Override
            public void onClickLeft() {
                checkCameraPermission();
            }

            @Override
            public void onClickRight() {
                takePhoto();
            }

            @Override
            public void dismiss() {
                // Dismissing the menu answers any pending callback with no file, the array form
                // with an empty array and the legacy form with null, so the page's file input is
                // released.
                if (mUploadMessage == null && mUploadCallbackAboveL == null)
                    return;
                Uri[] uris = new Uri[0];
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(uris);
                    mUploadCallbackAboveL = null;
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        });
        dialogBottomMenu.show();
    }


    public void checkCameraPermission() {
        // Camera and external storage must both be granted before capture; otherwise both are
        // requested and the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            showCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSIONS_REQUEST_CODE) {
            // Only the first result, the camera permission, decides; on denial a toast is shown
            // and the pending callback gets no file, as on menu dismissal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showCamera();
            } else {
                Toast.makeText(this, getString(ResourceUtil.getStringId(ZTBaseWebActivity.this, "evvenia_base_toast_no_camera_permission")), Toast.LENGTH_SHORT).show();
                if (mUploadMessage == null && mUploadCallbackAboveL == null)
                    return;
                Uri[] uris = new Uri[0];
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(uris);
                    mUploadCallbackAboveL = null;
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        }
    }


    public void showCamera() {
        // createImageFilePath must run before getImageUri, which builds the URI from the path it
        // sets.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        createImageFilePath();
        Uri imageUri = getImageUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQ_CAMERA);
    }

    private void createImageFilePath() {
        // Example: a clock reading of 12345 ms gives the external cache folder plus
        // giantcameratemp/web12345.jpg; onCreate deletes this folder on the next start.
        mImageFilePath = getExternalCacheDir().getPath() + File.separator + "giantcameratemp" + File.separator + "web" + System.currentTimeMillis() + ".jpg";

    }

    private Uri getImageUri() {
        File imageFile = new File(mImageFilePath);
        File parentFile = imageFile.getParentFile();
        // The camera app writes into this folder, so it is created if onCreate's cleanup removed
        // it.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        Uri imageUri;
        // file:// URIs cannot be handed to other apps from Android 7.0 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(imageFile);
        } else {
            // The authority must match a FileProvider declared for this package whose paths cover
            // the external cache folder; otherwise getUriForFile throws.
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".giantfileProvider", imageFile);
            Log.i("---", imageUri.toString());
        }
        return imageUri;
    }

    private void takePhoto() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Without a pending callback there is nothing to answer, so results are dropped.
            if (mUploadMessage == null && mUploadCallbackAboveL == null)
                return;
            if (requestCode == FILECHOOSER_RESULTCODE) {
                // A cancelled pick or missing data gives null for the legacy callback.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                if (mUploadCallbackAboveL != null) {
                    // The array callback takes the fuller path, which also handles
                    // multi-selection.
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            } else if (requestCode == REQ_CAMERA) {
                // A cancelled shot wrote no file, so the page gets an empty answer.
                Uri result = resultCode == Activity.RESULT_OK ? Uri.fromFile(new File(mImageFilePath)) : null;
                // The camera answer is always a file URI built from mImageFilePath, even where the
                // camera app was given a FileProvider URI.
                if (mUploadCallbackAboveL != null) {
                    Uri[] results = result == null ? new Uri[0] : new Uri[]{result};
                    mUploadCallbackAboveL.onReceiveValue(results);
                    mUploadCallbackAboveL = null;
                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        } catch (Exception e) {
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Example: an OK result with clip data of three images and a data string gives a
        // one-element array from the data string, since that is checked last; clip data alone
        // gives three entries. A non-OK result leaves null, which is answered below with an empty
        // array.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                results = new Uri[]{};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Both branches answer once and clear the callback, so a later result cannot reach it.
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            results = new Uri[]{};
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }
    }


    private void killProcessBypid() {
        // Ends the whole app process, not just this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        // Skips the exit animation, then ends the process; every close path in this class runs
        // through here.
        super.finish();
        overridePendingTransition(0, 0);
        killProcessBypid();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disables the transition animation when leaving this screen.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            // Unloads the page and drops the history and clients before the reference is cleared;
            // failures, such as a WebView that was never built, are ignored.
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.setTag(null);
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView = null;
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history, loading without cache, and closes the screen once the
        // history is empty. The no-cache mode stays set for later loads. With webView null, the
        // back key falls through to the default handling.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView != null) {
                        if (webView.canGoBack()) {
                            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                            webView.goBack();
                        } else {
                            finish();
                        }
                        return true;
                    }
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LanguageUtils' result before anything else runs, so string
        // lookups in this screen go through it.
        super.attachBaseContext(LanguageUtils.updateLanguage(newBase));
    }

}
