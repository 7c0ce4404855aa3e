/*
 * Shows the system screen-capture consent dialog as soon as the activity is created, over a
 * full-screen window with transparent system bars, and passes on the user's answer. On Android Q
 * and later the answer goes as intent extras to a freshly started foreground ScreenCaptureService.
 * On older versions it goes straight to the ScreenRecordWrapper singleton. The activity finishes
 * after every answer, so it lives only as long as the dialog.
 */
package com.ralvidor.screen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ScreenCaptureAssistantActivity extends Activity {
    private Intent serviceIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1.0 隐藏title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // From Lollipop the translucent flags are cleared and layout flags draw content under
        // transparent status and navigation bars instead. The bar colours only apply with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 全屏显示
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat has no bar colour control, so translucent bars are the closest look available
            // there.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // No content view is set; the permission request starts at once, and its answer arrives in
        // onActivityResult.
        startScreenCapture();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns false only below Lollipop, where MediaProjection does not exist; a missing capture
     * activity is reported like a refusal and still returns true.
     */
    public boolean startScreenCapture() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        try {
            MediaProjectionManager projectionManager = (MediaProjectionManager)
                    getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // Request code 20001 must match the check in ScreenRecordWrapper.onProjectionResult,
            // or a granted result is treated as refused.
            Intent captureIntent = projectionManager.createScreenCaptureIntent();
            // screen capture request code
            startActivityForResult(captureIntent, 20001);
        } catch (ActivityNotFoundException e) {
            // Calling onActivityResult directly runs the same hand-off and finish() as a real
            // cancellation, so the wrapper or service still receives a refused result with null
            // data.
            onActivityResult(20001, Activity.RESULT_CANCELED, null);
        }
        return true;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Android Q and later expect media projection to run inside a foreground service, so the
        // result is handed to one instead of being used here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            serviceIntent = new Intent(this, ScreenCaptureService.class);
            // Any running instance is stopped first, so the start below creates a new service that
            // reads these extras.
            this.stopService(serviceIntent);
            serviceIntent.putExtra("resultCode", resultCode);
            serviceIntent.putExtra("data", data);
            serviceIntent.putExtra("requestCode", requestCode);
            this.startForegroundService(serviceIntent);
        } else {
            // Below Q the wrapper turns the result into a recording in this process, or reports
            // error -2 if it was refused.
            ScreenRecordWrapper.getInstance().onProjectionResult(requestCode, resultCode, data);
        }
        finish();
    }
}
