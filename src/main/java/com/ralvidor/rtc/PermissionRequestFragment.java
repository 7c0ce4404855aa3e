package com.ralvidor.rtc;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ralvidor.rtc.internal.RalviDorInternal;

/**
 * Headless fragment that asks for the permissions in its "Permissions" argument and reports
 * whether all were granted.
 */
public class PermissionRequestFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        requestPermissions(args.getStringArray("Permissions"), args.getInt("RequestCode"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        RalviDorInternal.getInstance().onPermissionsResult(granted);
    }
}
