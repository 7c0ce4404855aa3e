/*
 * Shows a report or feedback form whose settings come from a ReportBean in the launching intent,
 * lets the user attach images from the camera or gallery, and posts everything as a multipart form
 * to the feedback endpoint. onCreate binds the views, initImageList draws mList as thumbnails plus
 * an add tile, and initData applies the intent settings that decide which sections are visible.
 * Image picking goes through showFileChooser, which may first request permissions, then openCamera
 * or openGallery, which set mImageFilePath; onActivityResult reads that same path back, so each
 * launch and its result must pair. When notify_type is "0", the first submit only reveals the
 * phone verification section, sendSMS and a countdown timer supply the code, and a second submit
 * posts the form.
 */
package com.quadania.mobileappsdk.sdk.report;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils.ZTToast;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFormBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.sdk.view.CleanEditText;
import com.quadania.mobileappsdk.sdk.view.LoadingDialog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ImageUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.webview.DialogBottomMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the view references bound in onCreate and the form settings that initData copies from the
 * intent; report reads both when it builds the request.
 */
public class GAReportActivity extends Activity {
    /**
     * Request code for the combined camera and storage permission request;
     * onRequestPermissionsResult acts only on this value.
     */
    private static final int REQUEST_PERMISSION = 1000;
    private CleanEditText evvenia_base_id_report_et_content;
    private EditText evvenia_base_id_report_et_sms;
    private Button evvenia_base_id_report_btn_submit;
    private TextView evvenia_base_id_report_tv_send_smscode;
    private Spinner evvenia_base_id_report_sp_content;
    private Spinner evvenia_base_id_report_sp_type;
    private CleanEditText evvenia_base_id_report_et_mobile;
    private CleanEditText evvenia_base_id_report_tv_name;
    private LinearLayout evvenia_base_id_report_lin_name;
    private LinearLayout evvenia_base_id_report_lin_content;
    private LinearLayout evvenia_base_id_report_lin_verify;
    private LinearLayout evvenia_base_id_report_lin_type;
    private LinearLayout evvenia_base_id_report_lin_img;
    private LinearLayout evvenia_base_id_report_lin_content_type;
    private TextView evvenia_base_id_report_tv_feed_title;
    private TextView evvenia_base_id_report_account_tip;
    private TextView evvenia_base_id_report_sp_type_tip;
    private TextView evvenia_base_id_report_et_content_tip;
    private TextView evvenia_base_id_report_sp_content_tip;
    private TextView evvenia_base_id_report_alert_tip;
    private LinearLayout evvenia_base_id_report_gv_img;
    private ImageView evvenia_base_id_report_img_close;
    public static final String TAG = "GAReportActivity";
    /**
     * UI所需变量
     */
    private LoadingDialog loadingDialog;
    /**
     * Both spinner adapters are created only in initData, and only when feedcontent or feedtype is
     * non-empty; otherwise they stay null and the spinner has no adapter.
     */
    private SpinnerBaseAdapter adapterContent;
    private SpinnerBaseAdapter adapterType;
    /**
     * Destination path that openCamera or openGallery sets just before starting a picker;
     * onActivityResult builds its File from this value, so a second launch before a result arrives
     * replaces the path.
     */
    private volatile String mImageFilePath;
    /**
     * Selected image files in the order they were added; the delete tags in initImageList are
     * indexes into this list, and report uploads each entry whose file still exists.
     */
    private volatile List<File> mList;
    /**
     * Defaults to 3 and is replaced by feedImgaeMax in initData; once mList.size() reaches it,
     * initImageList stops drawing the add tile, e.g. with 3 the tile disappears after the third
     * image.
     */
    private int MAX_SELECT_PIC_NUM = 3;
    /**
     * File decoded from the base64 screenshot in initData; report attaches it as "screenshot[]"
     * only when it is non-null and exists on disk.
     */
    private File screenFile = null;
    private String zone_id = "";
    private String zone_name = "";
    private String role_id = "";
    private String role_name = "";
    /**
     * "1" hides the target name row; any other value, including the default "0", shows it and
     * makes the name required on submit.
     */
    private String feedaccount = "0";
    private String feedtype = "";
    private String feedcontent = "";
    private String feedScreenshot = "";
    private String feedImgaeMax = "";
    /**
     * "0" requires phone and SMS code verification before posting; "1" posts without them and
     * sends notify_type "1" instead.
     */
    private String notify_type = "0";
    private String target_openid = "";
    private String target_role_id = "";
    private String target_role_name = "";
    /**
     * "3" switches the titles, hints and toasts to the feed strings; an empty value is sent as "2"
     * by report.
     */
    private String feedback_type = "2";
    /**
     * Request codes for the camera and gallery activities, matched in onActivityResult to decide
     * whether the result needs a copy step.
     */
    private static final int REQUEST_CAMERA_SELECT = 1001;
    private static final int REQUEST_GALLERY_SELECT = 1002;

    /**
     * The cast is unchecked, so the variable the result is assigned to decides the view type; a
     * mismatch throws ClassCastException at the assignment, not inside this method.
     */
    public <T> T findCastViewById(String resName) {
        return (T) findViewById(ResourceUtil.getId(this, resName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        // Any failure in the full-screen setup is ignored so the form still opens.
        try {
            ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(GAReportActivity.this);
        } catch (Throwable e) {}

        setContentView(ResourceUtil.getLayoutId(GAReportActivity.this, "evvenia_base_layout_report"));
        // Orientation follows the library instance's landscape setting; without an instance the
        // activity uses the orientation of the activity behind it, except on Android 8.0 (API 26),
        // where no orientation is set.
        if (IZTLibBase.getInstance() != null) {
            ActivityUtils.setRequestedOrientation(GAReportActivity.this, IZTLibBase.getInstance().isLandscape());
        } else {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            }
        }

        evvenia_base_id_report_sp_content = findCastViewById("evvenia_base_id_report_sp_content");
        evvenia_base_id_report_sp_type = findCastViewById("evvenia_base_id_report_sp_type");
        evvenia_base_id_report_lin_name = findCastViewById("evvenia_base_id_report_lin_name");
        evvenia_base_id_report_lin_type = findCastViewById("evvenia_base_id_report_lin_type");
        evvenia_base_id_report_lin_content = findCastViewById("evvenia_base_id_report_lin_content");
        evvenia_base_id_report_lin_content_type = findCastViewById("evvenia_base_id_report_lin_content_type");

        evvenia_base_id_report_lin_img = findCastViewById("evvenia_base_id_report_lin_img");
        evvenia_base_id_report_lin_img = findCastViewById("evvenia_base_id_report_lin_img");


        evvenia_base_id_report_lin_verify = findCastViewById("evvenia_base_id_report_lin_verify");
        evvenia_base_id_report_gv_img = findCastViewById("evvenia_base_id_report_gv_img");
        evvenia_base_id_report_tv_name = findCastViewById("evvenia_base_id_report_tv_name");

        evvenia_base_id_report_et_sms = findCastViewById("evvenia_base_id_report_et_sms");
        evvenia_base_id_report_et_mobile = findCastViewById("evvenia_base_id_report_et_mobile");
        evvenia_base_id_report_et_content = findCastViewById("evvenia_base_id_report_et_content");
        evvenia_base_id_report_tv_feed_title = findCastViewById("evvenia_base_id_report_tv_feed_title");
        evvenia_base_id_report_tv_send_smscode = findCastViewById("evvenia_base_id_report_tv_send_smscode");
        // The send-code link starts the SMS request; sendSMS checks the phone field itself before
        // posting.
        evvenia_base_id_report_tv_send_smscode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSMS();
            }
        });

        evvenia_base_id_report_btn_submit = findCastViewById("evvenia_base_id_report_btn_submit");
        // Submit goes through report, which drops clicks that come within 1200 ms of the last
        // accepted one.
        evvenia_base_id_report_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report();
            }
        });
        evvenia_base_id_report_img_close = findCastViewById("evvenia_base_id_report_img_close");
        evvenia_base_id_report_img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        evvenia_base_id_report_account_tip = findCastViewById("evvenia_base_id_report_account_tip");
        evvenia_base_id_report_sp_type_tip = findCastViewById("evvenia_base_id_report_sp_type_tip");
        evvenia_base_id_report_et_content_tip = findCastViewById("evvenia_base_id_report_et_content_tip");
        evvenia_base_id_report_sp_content_tip = findCastViewById("evvenia_base_id_report_sp_content_tip");
        evvenia_base_id_report_alert_tip = findCastViewById("evvenia_base_id_report_alert_tip");

        // mList must exist before initImageList reads its size; with it empty, the strip shows
        // only the add tile.
        mList = new ArrayList<>();
        initImageList();
        // A failure in initData is logged, and the form stays in whatever state the steps
        // completed before it left.
        try {
            initData();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        initBottomSmallBg();


    }

    /**
     * Rebuilds the whole image strip on each call: it removes every child, adds one thumbnail with
     * a visible delete icon per file in mList, then adds the add tile if there is still room.
     * Every add and removal calls it again, so the index tags always match current list positions.
     */
    public void initImageList() {
        if (evvenia_base_id_report_gv_img.getChildCount() > 0) {
            evvenia_base_id_report_gv_img.removeAllViews();
        }

        for (int i = 0; i < mList.size(); i++) {
            LayoutInflater layoutInflater = LayoutInflater
                    .from(GAReportActivity.this);
            View view = layoutInflater.inflate(
                    ResourceUtil.getLayoutId(GAReportActivity.this, "evvenia_base_layout_report_imge_item"),
                    null);
            ImageView imageView = (ImageView) view.findViewById(ResourceUtil.getId(GAReportActivity.this, "evvenia_base_id_report_iv_item"));
            ImageView gView = (ImageView) view.findViewById(ResourceUtil.getId(GAReportActivity.this, "evvenia_base_id_report_iv_item_del"));
            imageView.setImageBitmap(ImageUtils.getBitmap(mList.get(i)));
            gView.setVisibility(View.VISIBLE);
            // The tag holds the file's index at build time; it stays correct because every removal
            // rebuilds the strip and re-tags the rest.
            gView.setTag(i);
            gView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // intValue() yields a primitive int, so List.remove(int) removes by index
                        // rather than by object; e.g. with tags 0, 1, 2, tapping tag 1 removes the
                        // second file and the rebuild tags the remaining two as 0 and 1.
                        mList.remove(Integer.valueOf(v.getTag().toString()).intValue());
                        initImageList();
                    } catch (Throwable e) {

                    }
                }
            });

            evvenia_base_id_report_gv_img.addView(view);
        }
        // The add tile appears only below the limit, e.g. with a limit of 3 and 2 images the strip
        // shows two thumbnails and one tile; with a limit of 0 no tile is drawn.
        if (mList.size() < MAX_SELECT_PIC_NUM) {
            LayoutInflater layoutInflater = LayoutInflater
                    .from(GAReportActivity.this);
            View view = layoutInflater.inflate(
                    ResourceUtil.getLayoutId(GAReportActivity.this, "evvenia_base_layout_report_imge_item"),
                    null);
            ImageView imageView = (ImageView) view.findViewById(ResourceUtil.getId(GAReportActivity.this, "evvenia_base_id_report_iv_item"));
            ImageView gView = (ImageView) view.findViewById(ResourceUtil.getId(GAReportActivity.this, "evvenia_base_id_report_iv_item_del"));
            gView.setVisibility(View.GONE);
            imageView.setImageResource(ResourceUtil.getDrawableId(GAReportActivity.this, "evvenia_base_image_default"));

            // Tapping the add tile opens the chooser, which may first ask for permissions and
            // reopen itself once they are granted.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFileChooser();
                }
            });
            evvenia_base_id_report_gv_img.addView(view);
        }
    }

    /**
     * Sets the background only when the view exists and the drawable id is non-zero; any error is
     * ignored and the layout keeps its own background.
     */
    public void initBottomSmallBg() {
        try {
            View backView = findViewById(ResourceUtil.getId(this, "evvenia_base_id_main_lay_small_bg"));
            if (backView != null) {
                int drawable = ResourceUtil.getDrawableId(this, "evvenia_base_main_ui_bg2");
                if (drawable != 0) {
                    backView.setBackgroundResource(drawable);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Switches the form to its verification step by hiding every other section and showing the
     * phone and code inputs. Because the name and content rows are now hidden, the next report
     * call skips their emptiness checks but still sends their current values.
     */
    private void openVerify() {
        evvenia_base_id_report_lin_name.setVisibility(View.GONE);
        evvenia_base_id_report_lin_type.setVisibility(View.GONE);
        evvenia_base_id_report_lin_content.setVisibility(View.GONE);
        evvenia_base_id_report_lin_content_type.setVisibility(View.GONE);
        evvenia_base_id_report_lin_img.setVisibility(View.GONE);
        evvenia_base_id_report_lin_img.setVisibility(View.GONE);
        evvenia_base_id_report_lin_verify.setVisibility(View.VISIBLE);
        try {
            // The stored phone number is decrypted before use; if it is empty or decryption
            // throws, the phone field stays as it is.
            if (!TextUtils.isEmpty(AESUtils.decrypt(ZTSharedPrefs.getString(GAReportActivity.this, "giant_user_mobile")))) {
                evvenia_base_id_report_et_mobile.setText(AESUtils.decrypt(ZTSharedPrefs.getString(GAReportActivity.this, "giant_user_mobile")));
            }
        } catch (Throwable e) {}
    }

    /**
     * Static, so the double-click window is shared by every instance of this activity.
     */
    private static long lastClickTime;
    /**
     * Returns true when less than 1200 ms have passed since the last accepted click, and only
     * accepted clicks update lastClickTime. E.g. accepted at 1000 ms, a click at 1800 is rejected
     * (800) and a click at 2300 passes (1300). A gap of zero or less also passes.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1200) {
            GiantSDKLog.getInstance().d("主人，慢点儿敲......");
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Without a ReportBean in the intent, every field keeps its default and each section keeps the
     * visibility set in the layout.
     */
    protected void initData() {
        Intent intent = getIntent();
        ReportBean reportBean = (ReportBean) intent.getParcelableExtra("ReportData");
        if (reportBean != null) {
            zone_id = reportBean.getZone_id();
            zone_name = reportBean.getZone_name();
            role_id = reportBean.getRole_id();
            role_name = reportBean.getRole_name();
            feedaccount = reportBean.getFeedaccount();
            feedtype = reportBean.getFeedtype();
            feedcontent = reportBean.getFeedcontent();
            feedImgaeMax = reportBean.getFeedImgaeMax();
            // An empty or missing notify type is treated as "0", so verification is required
            // unless the caller asks for "1" explicitly.
            notify_type = TextUtils.isEmpty(reportBean.getNotify_type()) ? "0" : reportBean.getNotify_type();
            target_openid = reportBean.getTarget_openid();
            target_role_id = reportBean.getTarget_role_id();
            target_role_name = reportBean.getTarget_role_name();
            feedback_type = reportBean.getFeedback_type();
            try {
                // Clears the temp directory, which also holds camera and gallery copies, before
                // writing a new screenshot; a null external cache dir or a delete error is
                // ignored.
                FileUtils.deleteDir(getExternalCacheDir().getPath() + File.separator + "giantcameratemp");
            } catch (Throwable e) {
            }
            try {
                // The screenshot arrives as base64 in the shared user info; onDestroy resets it to
                // "" so a later open does not decode it again.
                feedScreenshot = IZTLibBase.getUserInfo().get("feedScreenshot");
                if (!TextUtils.isEmpty(feedScreenshot)) {
                    // A timestamp in the file name gives each open its own screenshot file inside
                    // the freshly cleared directory.
                    String screenPath1 = getExternalCacheDir().getPath() + File.separator + "giantcameratemp" + File.separator + "screen" + System.currentTimeMillis() + ".jpg";
                    screenFile = new File(screenPath1);
                    File screenPath = screenFile.getParentFile();
                    if (!screenPath.exists()) {
                        screenPath.mkdirs();
                    }
                    decoderBase64File(feedScreenshot, screenPath1);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(feedImgaeMax)) {
                // The value must be numeric; otherwise Integer.valueOf throws, onCreate's catch
                // logs it, and the remaining steps of initData do not run.
                MAX_SELECT_PIC_NUM = Integer.valueOf(feedImgaeMax);
                if (MAX_SELECT_PIC_NUM == 0) {
                    evvenia_base_id_report_lin_img.setVisibility(View.GONE);
                } else {
                    evvenia_base_id_report_lin_img.setVisibility(View.VISIBLE);
                }
            } else {
                evvenia_base_id_report_lin_img.setVisibility(View.VISIBLE);
            }

            // Only "3" switches every visible label and hint to the feed strings; other values
            // keep the texts from the layout.
            if (!TextUtils.isEmpty(feedback_type) && "3".equals(feedback_type)) {
                evvenia_base_id_report_tv_feed_title.setText(getString(ResourceUtil.getStringId(this, "evvenia_base_string_feed_title")));
                evvenia_base_id_report_account_tip.setText(getString(ResourceUtil.getStringId(this, "evvenia_base_string_feed_account")));
                evvenia_base_id_report_tv_name.setHint(getString(ResourceUtil.getStringId(this, "evvenia_base_string_feed_account_empty")));
                evvenia_base_id_report_et_content.setHint(getString(ResourceUtil.getStringId(this, "evvenia_base_string_feed_content_empty")));
                evvenia_base_id_report_btn_submit.setText(getString(ResourceUtil.getStringId(this, "evvenia_base_string_feed_button")));
                evvenia_base_id_report_sp_type_tip.setText(getString(ResourceUtil.getStringId(this, "evvenia_base_string_feed_type")));
                evvenia_base_id_report_et_content_tip.setText(getString(ResourceUtil.getStringId(this, "evvenia_base_string_feed_content")));
                evvenia_base_id_report_sp_content_tip.setText(getString(ResourceUtil.getStringId(this, "evvenia_base_string_feed_content")));
                evvenia_base_id_report_alert_tip.setText(getString(ResourceUtil.getStringId(this, "evvenia_base_string_feed_alert")));
            }

            if (!TextUtils.isEmpty(feedaccount) && "1".equals(feedaccount)) {
                evvenia_base_id_report_lin_name.setVisibility(View.GONE);
            } else {
                evvenia_base_id_report_lin_name.setVisibility(View.VISIBLE);
            }
            // A target name supplied by the caller is prefilled, which also satisfies the
            // required-name check in report.
            if (!TextUtils.isEmpty(target_role_name)) {
                evvenia_base_id_report_tv_name.setText(target_role_name);
            }

            if (!TextUtils.isEmpty(feedtype)) {
                evvenia_base_id_report_lin_type.setVisibility(View.VISIBLE);
                // Comma-separated values become spinner entries, e.g. "a,b" gives two choices in
                // that order.
                String[] splitStr = feedtype.split(",");
                adapterType = new SpinnerBaseAdapter(GAReportActivity.this, splitStr);
                evvenia_base_id_report_sp_type.setAdapter(adapterType);
            }

            // Preset contents replace free text: the spinner row is shown and the text row hidden,
            // so the text stays empty and report sends the spinner selection.
            if (!TextUtils.isEmpty(feedcontent)) {
                evvenia_base_id_report_lin_content_type.setVisibility(View.VISIBLE);
                evvenia_base_id_report_lin_content.setVisibility(View.GONE);
                String[] splitStr = feedcontent.split(",");
                adapterContent = new SpinnerBaseAdapter(GAReportActivity.this, splitStr);
                evvenia_base_id_report_sp_content.setAdapter(adapterContent);
            } else {
                evvenia_base_id_report_lin_content_type.setVisibility(View.GONE);
                evvenia_base_id_report_lin_content.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Decodes with Base64.DEFAULT and writes the bytes to savePath; try-with-resources closes the
     * stream, and any error is only printed, so callers check whether the file exists.
     */
    public static void decoderBase64File(String base64Code, String savePath) {
        try (FileOutputStream out = new FileOutputStream(savePath)) {
            out.write(Base64.decode(base64Code, Base64.DEFAULT));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both read and write storage must be granted; either one missing makes showFileChooser
     * request all three permissions again.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraAndStoragePermission() {
        // Runtime permission requests exist only from API 23; below that, permissions come from
        // the manifest at install.
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION
            );
        }
    }

    private static final int REQ_CAMERA = 10001;
    private static final int REQ_CHOOSE = 10002;
    /**
     * 1024 * 1024 = 1,048,576 bytes; a picked or captured file larger than this is compressed in
     * place before being added.
     */
    private static final long IMAGE_MAX = 1024 * 1024L;//1M

    /**
     * Without permission, this only triggers the request and returns. onRequestPermissionsResult
     * calls back into this method when every requested permission is granted.
     */
    private void showFileChooser() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasCameraPermission() || !hasStoragePermission()) {
                requestCameraAndStoragePermission();
                return;
            }
        }
        // The left option opens the camera and the right opens the gallery; dismissing the menu
        // does nothing.
        DialogBottomMenu bottomMenu = new DialogBottomMenu(GAReportActivity.this, new DialogBottomMenu.BottomDialogCallBack() {
            @Override
            public void onClickLeft() {
                openCamera();
            }

            @Override
            public void onClickRight() {
                openGallery();
            }

            @Override
            public void dismiss() {

            }
        });
        bottomMenu.show();

    }


    private void openCamera() {
        // The capture path is set before getImageUri, which reads it to build the output URI and
        // creates the temp directory.
        mImageFilePath = getExternalCacheDir().getPath() + File.separator + "giantcameratemp" + File.separator + "camera" + System.currentTimeMillis() + ".jpg";
        Intent intentCamera = new Intent();
        intentCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
        // Lets the camera app use the content URI handed over as EXTRA_OUTPUT.
        intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intentCamera, REQUEST_CAMERA_SELECT);
    }

    private void openGallery() {
        // For the gallery this path is only the destination of the copy made in onActivityResult.
        mImageFilePath = getExternalCacheDir().getPath() + File.separator + "giantcameratemp" + File.separator + "gallery" + System.currentTimeMillis() + ".jpg";
        Intent intentAblum = new Intent(Intent.ACTION_PICK);
        intentAblum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentAblum, REQUEST_GALLERY_SELECT);
    }

    /**
     * Creates the parent directory if needed and returns a URI that another app can write to for
     * the path in mImageFilePath.
     */
    private Uri getImageUri() {
        Uri imageUri = null;
        File file = new File(mImageFilePath);
        File fileParent = file.getParentFile();
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }
        // file:// URIs may not be shared with other apps from Android 7.0 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(file);
        } else {
            // The authority must match a FileProvider declared in the app's manifest with the
            // package name plus ".giantfileProvider", or getUriForFile throws.
            String authority = getPackageName() + ".giantfileProvider";
            imageUri = FileProvider.getUriForFile(this, authority, file);
            Log.i("---", imageUri.toString());
        }
        return imageUri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return here, leaving mList and the strip unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_GALLERY_SELECT:
                if (data != null) {
                    Uri imageUri = data.getData();
                    File file = new File(mImageFilePath);
                    File fileParent = file.getParentFile();
                    if (!fileParent.exists()) {
                        fileParent.mkdirs();
                    }
                    // A URI with no DATA path gives null, and the pick is dropped without a
                    // message.
                    File srcFile = getFileByContentUri(imageUri);
                    if (srcFile == null) {
                        break;
                    }
                    // Copies the picked file to mImageFilePath; the size check and compression
                    // that follow act on that copy.
                    FileUtils.copyFile(srcFile, file, new FileUtils.OnReplaceListener() {
                        @Override
                        public boolean onReplace() {
                            return false;
                        }
                    });

                    if (file.length() > IMAGE_MAX) {
                        ImageUtils.compressBitmap(file.getAbsolutePath());
                    }
                    mList.add(file);
                    initImageList();
                }
                break;
            case REQUEST_CAMERA_SELECT:
                // The camera writes straight to mImageFilePath; if nothing was written, length()
                // is 0, so compression is skipped, the file is still listed, and report leaves it
                // out of the upload because it does not exist.
                File file = new File(mImageFilePath);
                if (file.length() > IMAGE_MAX) {
                    ImageUtils.compressBitmap(file.getAbsolutePath());
                }
                mList.add(file);
                initImageList();
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Every result must be granted, because showFileChooser needs camera and storage.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if (allGranted) {
                // Re-enters showFileChooser, which now passes its permission checks and shows the
                // menu.
                showFileChooser();
            } else {
                Toast.makeText(GAReportActivity.this, getString(ResourceUtil.getStringId(GAReportActivity.this, "evvenia_base_string_toast_report_no_permission")), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /**
     * Validates the visible inputs, switches to the verification step if needed, then posts the
     * form; every response path dismisses the loading dialog it shows.
     */
    public void report() {
        if (isFastDoubleClick()) {
            return;
        }
        //校验输入数据
        if (evvenia_base_id_report_lin_name.getVisibility() == View.VISIBLE && TextUtils.isEmpty(evvenia_base_id_report_tv_name.getText())) {
            if (!TextUtils.isEmpty(feedback_type) && "3".equals(feedback_type)) {
                ZTToast.showShort(GAReportActivity.this, getString(ResourceUtil.getStringId(this, "evvenia_base_string_feed_account_empty")));
            } else {
                ZTToast.showShort(GAReportActivity.this, getString(ResourceUtil.getStringId(this, "evvenia_base_string_report_account_empty")));
            }
            return;
        }
        if (evvenia_base_id_report_lin_content.getVisibility() == View.VISIBLE && TextUtils.isEmpty(evvenia_base_id_report_et_content.getText())) {
            if (!TextUtils.isEmpty(feedback_type) && "3".equals(feedback_type)) {
                ZTToast.showShort(GAReportActivity.this, getString(ResourceUtil.getStringId(this, "evvenia_base_string_feed_content_empty")));
            } else {
                ZTToast.showShort(GAReportActivity.this, getString(ResourceUtil.getStringId(this, "evvenia_base_string_report_content_empty")));
            }
            return;
        }
        // With notify type "0", the first valid submit only calls openVerify and returns; the next
        // submit finds the verify row visible and requires both phone and code.
        if ("0".equals(notify_type)) {
            if (evvenia_base_id_report_lin_verify.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(evvenia_base_id_report_et_mobile.getText().toString())) {
                    ZTToast.showShort(GAReportActivity.this, getString(ResourceUtil.getStringId(this, "evvenia_base_string_hint_input_phone_info")));
                    return;
                }
                if (TextUtils.isEmpty(evvenia_base_id_report_et_sms.getText().toString())) {
                    ZTToast.showShort(GAReportActivity.this, getString(ResourceUtil.getStringId(this, "evvenia_base_string_hint_input_sms")));
                    return;
                }
            } else {
                openVerify();
                return;


            }
        }


        // The loading dialog covers the request; onSuccess, onServerFailure and onNetFailure each
        // dismiss it.
        showDialog();
        ZTPostFormBuilder builder = ZTHttpService.postForm();
        builder
                .url(ZTConsts.Config.CONFIG_SDK_APIS_URL + "/sdk-plugins/api/feedback")
                .addParams("game_id", IZTLibBase.getUserInfo().get("game_id") == null ? "" : IZTLibBase.getUserInfo().get("game_id"))
                .addParams("channel_id", "" + IZTLibBase.getInstance().getPlatform())
                .addParams("feedback_type", TextUtils.isEmpty(feedback_type) ? "2" : feedback_type)
                .addParams("openid", TextUtils.isEmpty(IZTLibBase.getUserInfo().get("accid")) ? "" : IZTLibBase.getUserInfo().get("accid"))
                .addParams("account", !TextUtils.isEmpty(IZTLibBase.getUserInfo().get("account")) ? IZTLibBase.getUserInfo().get("account") : "")
                .addParams("zone_id", zone_id)
                .addParams("zone_name", zone_name)
                .addParams("role_name", role_name)
                .addParams("role_id", role_id)
                .addParams("target_openid", target_openid)
                .addParams("target_role_id", target_role_id)
                .addParams("from", "sdk");
        // Typed text wins; when the text field is empty, the current spinner selection is sent as
        // content.
        if (TextUtils.isEmpty(evvenia_base_id_report_et_content.getText())) {
            builder.addParams("content", evvenia_base_id_report_sp_content.getSelectedItem().toString());
        } else {
            builder.addParams("content", evvenia_base_id_report_et_content.getText().toString());
        }

        // sub_name is added only when types were configured; a failure while reading the selection
        // is logged and the parameter left out.
        if (!TextUtils.isEmpty(feedtype)) {
            try {
                builder.addParams("sub_name", evvenia_base_id_report_sp_type.getSelectedItem().toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        try {
            builder.addParams("target_role_name", evvenia_base_id_report_tv_name.getText().toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // "1" sends no phone or code; any other value sends the entered phone and SMS code with
        // notify_type "0".
        if ("1".equals(notify_type)) {
            builder.addParams("notify_type", "1");
        } else {
            builder.addParams("phone", evvenia_base_id_report_et_mobile.getText().toString());
            builder.addParams("sms_code", evvenia_base_id_report_et_sms.getText().toString());
            builder.addParams("notify_type", "0");
        }

        if (screenFile != null && screenFile.exists()) {
            builder.addFile("screenshot[]", screenFile);
        }
        if (mList != null) {
            // Each image is added under the same "upload[]" name, skipping files that no longer
            // exist.
            for (File file : mList) {
                if (file.exists()) {
                    builder.addFile("upload[]", file);
                }
            }
        }
        builder.addHeader(ZTDeviceUtil.requestHeader()).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            @Override
            public void onSuccess(ZTHttpBaseBean bean) {
                super.onSuccess(bean);
                String rawData = bean.rawResponse;
                int errorCode = bean.errorCode;
                try {
                    dismissDialog();
                    // A response without "code" is treated as -1 and goes to the failure branch;
                    // parse errors fall to the catch with the HTTP error code.
                    JSONObject dataObj = new JSONObject(rawData);
                    int code = -1;
                    if (dataObj.has("code")) {
                        code = dataObj.getInt("code");
                    }
                    if (code == 0) {
                        finish();
                        // The activity finishes first, and the message is shown through
                        // IZTLibBase's activity rather than this one; without an "error" field the
                        // fixed success text is used.
                        showError(dataObj.has("error") ? dataObj.getString("error") : "举报成功");
                    } else {
                        showError(ZTException.ServerFail((dataObj.has("error") ? dataObj.getString("error") : ("" + code)), errorCode));
                    }
                } catch (Throwable e) {
                    showError(ZTException.ServerFail("", errorCode));
                }
            }

            @Override
            public void onServerFailure(int errorCode, String responseStr) {
                super.onServerFailure(errorCode, responseStr);
                dismissDialog();
                showError(ZTException.ServerFail("", errorCode));
            }

            @Override
            public void onNetFailure(Throwable e) {
                super.onNetFailure(e);
                dismissDialog();
                Toast.makeText(GAReportActivity.this, ZTException.ConnectException, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Resolves a content URI to a filesystem path through the DATA column. If the cursor is null
     * or the column is absent or empty, path stays null and null is returned.
     */
    private File getFileByContentUri(Uri pathUrl) {
        String path = null;
        String[] pojo = {MediaStore.Images.Media.DATA};
        // Only the DATA column is requested; the cursor is closed in finally even if reading it
        // throws.
        Cursor cursor = getContentResolver().query(pathUrl, pojo, null, null, null);
        if (null != cursor) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(pojo[0]);
                    if (columnIndex >= 0) {
                        path = cursor.getString(columnIndex);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return path == null ? null : new File(path);
    }


    /**
     * Kept in a field so onDestroy can cancel a running countdown.
     */
    public GupCountTimer mGupCountTimer;

    /**
     * A positive seconds value is converted to milliseconds, e.g. 60 becomes 60,000; zero or less
     * uses GupCountTimer's other constructor. The two labels are set before start so the countdown
     * begins with them.
     */
    public void sendCaptchaSucc(long seconds, TextView tvSmsCode, GupCountTimer.TimeOverNotify fun) {
        mGupCountTimer = null;
        if (seconds > 0) {
            mGupCountTimer = new GupCountTimer(seconds * 1000, tvSmsCode, fun);
        } else {
            mGupCountTimer = new GupCountTimer(tvSmsCode, fun);
        }
        mGupCountTimer.setEndStrRid(getString(ResourceUtil.getStringId(this, "evvenia_base_string_feed_sms")));
        mGupCountTimer.setStartRid(getString(ResourceUtil.getStringId(this, "evvenia_base_string_sms_after_resend")));
        mGupCountTimer.start();
        return;
    }


    /**
     * Requires a non-empty phone, then posts it with type "feedback" and the game id; the
     * countdown starts only when the server returns code 0.
     */
    public void sendSMS() {
        if (TextUtils.isEmpty(evvenia_base_id_report_et_mobile.getText().toString())) {
            ZTToast.showShort(GAReportActivity.this, getString(ResourceUtil.getStringId(this, "evvenia_base_string_hint_input_phone_info")));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", evvenia_base_id_report_et_mobile.getText().toString());
        params.put("type", "feedback");
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id") == null ? "" : IZTLibBase.getUserInfo().get("game_id"));
        ZTPostBuilder builder = ZTHttpService.post();
        builder
                .url(ZTConsts.Config.CONFIG_SDK_APIS_URL + "/sdk-plugins/api/sms-captchas").
                addParams(params).
                addHeader(ZTDeviceUtil.requestHeader())
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onSuccess(ZTHttpBaseBean bean) {
                        super.onSuccess(bean);
                        String rawData = bean.rawResponse;
                        int errorCode = bean.errorCode;
                        try {
                            JSONObject obTestResult = new JSONObject(rawData);
                            int code = -1;
                            if (obTestResult.has("code")) {
                                code = obTestResult.getInt("code");
                            }
                            if (code == 0) {
                                // On success the link is recoloured to the hint color and a
                                // 60-second countdown starts; the TimeOverNotify callback restores
                                // the resend text and the link color.
                                evvenia_base_id_report_tv_send_smscode.setTextColor(getResources().getColor(ResourceUtil.getColorId(GAReportActivity.this, "evvenia_base_color_antiaddiction_realname_text_hint")));
                                sendCaptchaSucc(60, evvenia_base_id_report_tv_send_smscode, new GupCountTimer.TimeOverNotify() {
                                    @Override
                                    public void notify(long time) {
                                        evvenia_base_id_report_tv_send_smscode.setText(ResourceUtil.getStringId(GAReportActivity.this, "evvenia_base_string_sms_resend"));
                                        evvenia_base_id_report_tv_send_smscode.setTextColor(getResources().getColor(ResourceUtil.getColorId(GAReportActivity.this, "evvenia_base_color_privacy_policy")));
                                    }
                                });
                            } else {
                                // A non-zero code shows the server's "error" text, or the code
                                // itself when that field is absent.
                                showError(ZTException.ServerFail((obTestResult.has("error") ? obTestResult.getString("error") : ("" + code)), errorCode));
                            }
                        } catch (Throwable e) {
                            showError(ZTException.ServerFail("", errorCode));
                        }

                    }

                    @Override
                    public void onServerFailure(int errorCode, String responseStr) {
                        super.onServerFailure(errorCode, responseStr);
                        showError(ZTException.ServerFail("", errorCode));
                    }

                    @Override
                    public void onNetFailure(Throwable e) {
                        super.onNetFailure(e);
                        Toast.makeText(GAReportActivity.this, ZTException.ConnectException, Toast.LENGTH_SHORT).show();
                        GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GARealNameDialog:realName-onNetFailure：" + e.getMessage());
                    }
                });

    }


    /**
     * Toasts through IZTLibBase's activity, so a missing library instance throws here.
     */
    private void showError(String str) {

        ZTToast.showShort(IZTLibBase.getInstance().getActivity(), str);
    }


    /**
     * Adapter over the same mList: one cell per image plus an add cell while under the limit;
     * deleting from a cell rebuilds the activity's strip through initImageList.
     */
    public class GridViewAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflater;


        public GridViewAdapter(Context mContext) {
            this.mContext = mContext;
            inflater = LayoutInflater.from(mContext);
        }

        /**
         * E.g. with a limit of 3: 2 images give 3 cells including the add cell, while 3 images
         * give 4, which exceeds the limit, so only the 3 image cells are counted.
         */
        @Override
        public int getCount() {
            //默认加号多占一个位置
            int count = mList != null ? mList.size() + 1 : 1;

            //进行和总数的比较
            if (count > MAX_SELECT_PIC_NUM) {
                return mList.size();
            } else {
                return count;
            }


        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class ViewHolder {
            private ImageView evvenia_base_id_report_iv_item;
            private ImageView evvenia_base_id_report_iv_item_del;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View itemView = view;
            final ViewHolder holder;
            // Recycled views carry their ViewHolder in the tag, so lookups run only when a cell is
            // first inflated.
            if (itemView == null) {
                holder = new ViewHolder();
                itemView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "evvenia_base_layout_report_imge_item"), viewGroup, false);
                holder.evvenia_base_id_report_iv_item = itemView.findViewById(ResourceUtil.getId(mContext, "evvenia_base_id_report_iv_item"));
                holder.evvenia_base_id_report_iv_item_del = itemView.findViewById(ResourceUtil.getId(mContext, "evvenia_base_id_report_iv_item_del"));

                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) itemView.getTag();
            }
            //存在数据
            if (position < mList.size()) {
                holder.evvenia_base_id_report_iv_item.setImageBitmap(ImageUtils.getBitmap(mList.get(position)));
                holder.evvenia_base_id_report_iv_item_del.setVisibility(View.VISIBLE);

                //删除图片
                holder.evvenia_base_id_report_iv_item_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the int captured when the cell was bound, so this removes by
                        // index; the strip is then rebuilt.
                        mList.remove(position);
                        initImageList();

                    }
                });
            } else {
                holder.evvenia_base_id_report_iv_item_del.setVisibility(View.GONE);
                holder.evvenia_base_id_report_iv_item.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_base_image_default"));
            }

            return itemView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            IZTLibBase.getUserInfo().set("feedScreenshot", "");
            if (mGupCountTimer != null) {
                mGupCountTimer.cancelTime();
                mGupCountTimer = null;
            }
            if (loadingDialog != null) {
                loadingDialog.cancel();
                loadingDialog = null;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    protected void showDialog() {
        showDialog(null, false);
    }

    protected void showDialog(boolean cancelable) {
        showDialog(null, cancelable);
    }

    /**
     * The dialog is created once, and its title is set only then, so text passed on later calls is
     * ignored. It is shown only when not already showing and the activity is not finishing; show
     * errors are ignored.
     */
    protected void showDialog(String text, boolean cancelable) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(GAReportActivity.this);
            if (TextUtils.isEmpty(text)) {
                loadingDialog.setTitle(ResourceUtil.getStringForResName(GAReportActivity.this, "evvenia_base_webview_data_loading"));
            } else {
                loadingDialog.setTitle("" + text);
            }
        }
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(false);
        try {
            if (!loadingDialog.isShowing() && !GAReportActivity.this.isFinishing()) {
                loadingDialog.show();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Does nothing when no dialog has been created.
     */
    protected void dismissDialog() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        Context context;
        context = LanguageUtils.updateLanguage(base);
        super.attachBaseContext(context);
    }
}
