/*
 * Pays by opening the request's notify URL as a VIEW intent, preferring particular installed
 * handlers, and starts it for result with request code 4001. When that activity returns, a pending
 * status (60) is reported whatever the result code. A failed launch is reported as failure (20).
 */
package com.evvenia.gup.payment.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.bean.GiantPayReq;

import java.util.List;
import java.util.Map;

public class CatappultPayStrategy extends BasePayStrategy {
    private static int RC_ONE_STEP = 4001;

    //初始化成员变量
    public CatappultPayStrategy(Map<String, String> payMap, Activity activity) {
        super(payMap, activity);
    }

    /**
     * @param platform 平台
     */
    @Override
    public void doPay(GiantPayReq platform) {
        try {
            Intent intent = buildTargetIntent(platform.getNotify());
            // If no activity can handle the intent, startActivityForResult throws, and the catch
            // below reports code 20.
            activity.startActivityForResult(intent, RC_ONE_STEP);
        } catch (Exception e) {
            e.printStackTrace();
            PayPlatformSdk.getInstance().callback("支付失败", 20);
        }
    }

    /**
     * 处理支付结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RC_ONE_STEP == requestCode) {
            //固定回调等待支付结果状态
            PayPlatformSdk.getInstance().callback("等待支付结果确认", 60);
        }
    }

    private Intent buildTargetIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        List<ResolveInfo> resolveInfos = activity.getApplicationContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // "cm.aptoide.pt" wins and ends the loop. "com.appcoins.wallet" is set, but scanning
        // continues, so a later aptoide entry replaces it. If neither package is found, no package
        // is set and the system chooses among handlers.
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo.activityInfo.packageName.equals("cm.aptoide.pt")) {
                intent.setPackage(resolveInfo.activityInfo.packageName);
                break;
            } else if (resolveInfo.activityInfo.packageName.equals("com.appcoins.wallet")) {
                intent.setPackage(resolveInfo.activityInfo.packageName);
            }
        }
        return intent;
    }
}
