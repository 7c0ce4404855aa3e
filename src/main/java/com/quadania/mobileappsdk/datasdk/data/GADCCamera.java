/*
 * Reports camera capabilities as 0/1 flags: whether any camera exists, whether front- and
 * back-facing cameras exist, and whether the system declares the flash feature. checkCameraFacing
 * scans each camera's info for the requested facing value.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

@SuppressWarnings("deprecation")
public class GADCCamera extends GADCIData {

    public GADCCamera(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        dataMap.clear();
        dataMap.put("has_camera", Camera.getNumberOfCameras() > 0 ? 1 : 0);
        dataMap.put("has_pre_camera", checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT) ?1:0);
        dataMap.put("has_back_camera", checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK)?1:0);
        dataMap.put("has_flash", context.getPackageManager().hasSystemFeature("android.hardware.camera.flash")?1:0);
        return dataMap;

    }

    /**
     * Camera.getCameraInfo needs API 9, so older versions report false. The scan stops at the
     * first camera with the requested facing. An error reading any camera ends the scan with
     * false, even if a later camera would match.
     */
    private static boolean checkCameraFacing(int facing) {
        if (getSdkVersion() < Build.VERSION_CODES.GINGERBREAD)
            return false;
        final int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            try {
                Camera.getCameraInfo(i, info);
                if (facing == info.facing) {
                    return true;
                }
            } catch (Throwable e) {
                return false;
            }
        }
        return false;
    }
    private static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
