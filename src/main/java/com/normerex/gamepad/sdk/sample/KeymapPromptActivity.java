/*
 * Shows the bundled asset image keymap.jpg stretched over the whole screen until the first key
 * release. On that release it reads a class name from this activity's manifest meta-data, starts
 * that activity in this package with a custom action, and then finishes itself whether or not the
 * launch worked.
 */
package com.normerex.gamepad.sdk.sample;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class KeymapPromptActivity extends Activity {

    private static String TAG = "newgame";
    /**
     * Action set on the launch intent; the target itself is chosen by the explicit class name, not
     * by this action.
     */
    private static final String ACTION_ORIGINAL_MAIN = "newgame.intent.action.ORIGINAL_MAIN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView iv = new ImageView(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(lp);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // If the asset is missing or can't be decoded, loadBitmapAsset returns null and the view
        // is left empty.
        iv.setImageBitmap(loadBitmapAsset(this, "keymap.jpg"));
        setContentView(iv);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The release of any key starts the hand-off, and goOriginMain finishes this activity on
        // every path, including a failed lookup.
        goOriginMain();
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns null when the asset can't be opened, since the IOException is only logged, or when
     * BitmapFactory can't decode it; the stream is closed in every case.
     */
    public static Bitmap loadBitmapAsset(Context context, String name) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = context.getAssets().open(name);
            if (is != null) {
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "Cannot close InputStream: ", e);
                }
            }
        }

        return bitmap;
    }

    private String getOriginalMainActivity() {
        String name = null;
        try {
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            // If the activity has no meta-data, metaData is null and this line throws;
            // goOriginMain's catch of Exception absorbs that and still finishes.
            name = activityInfo.metaData.getString("com.normerex.app.original_main");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    private void goOriginMain() {
        try {
            Intent intent = new Intent();
            String valueActivity = getOriginalMainActivity();
            Log.d(TAG, "goOriginMain: " + valueActivity);
            if (!TextUtils.isEmpty(valueActivity)) {
                // The name is resolved inside this app's own package, so it must be a fully
                // qualified activity class declared in this app.
                intent.setClassName(this, valueActivity);
                intent.setAction(ACTION_ORIGINAL_MAIN);
                startActivity(intent);
            } else {
                Log.e(TAG, "goOriginMain: getOriginalMainActivity failed!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }
}
