package com.quadania.mobileappsdk.utils.helper;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.PermissionUtils;

/**
 * Asks the user for runtime permissions from the top activity, through a fragment without a view
 * that receives the answer.
 */
public class PermissionHelper {

    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    public interface OnPermissionDeniedListener {
        void onPermissionDenied();
    }

    public static void requestPhone(OnPermissionGrantedListener granted, OnPermissionDeniedListener denied) {
        request(granted, denied, "android.permission.READ_PHONE_STATE");
    }

    private static void request(OnPermissionGrantedListener granted, OnPermissionDeniedListener denied, String... permissions) {
        Activity activity = ActivityUtils.getTopActivity();
        if (PermissionUtils.isGranted(permissions)) {
            granted.onPermissionGranted();
        } else if (activity == null) {
            denied.onPermissionDenied();
        } else {
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = permissions;
            fragment.granted = granted;
            fragment.denied = denied;
            activity.getFragmentManager().beginTransaction().add(fragment, "PermissionHelper").commitAllowingStateLoss();
        }
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        OnPermissionGrantedListener granted;
        OnPermissionDeniedListener denied;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (results.length == 0) {
                denied.onPermissionDenied();
                return;
            }
            for (int result : results) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    denied.onPermissionDenied();
                    return;
                }
            }
            granted.onPermissionGranted();
        }
    }
}
