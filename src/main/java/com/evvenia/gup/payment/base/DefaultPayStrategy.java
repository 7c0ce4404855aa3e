/*
 * Default strategy that validates the fee, sets the screen orientation from viewtype and builds
 * one parameter map. The map is signed with MD5 when no sign is supplied. It is wrapped in a
 * one-element list under "payCoreList", and WebPayActivity is opened with pay type "0".
 */
package com.evvenia.gup.payment.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.Md5Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认的支付策略
 */
public class DefaultPayStrategy extends BasePayStrategy {

    public DefaultPayStrategy(Map<String, String> payMap, Activity activity) {
        super(payMap, activity);
    }

    @Override
    public void doPay(GiantPayReq platform) {
        // An empty or non-numeric fee only logs and returns, with no callback to the caller. For
        // example, "abc" fails Float.valueOf while "6.00" passes.
        if (TextUtils.isEmpty(platform.getFee())) {
            GiantSDKLog.getInstance().e("GiantSdkPayBase", "DefaultPayStrategy:doPay-金额不能为空");
            return;
        }
        try {
            Float.valueOf(platform.getFee());
        } catch (Exception e) {
            GiantSDKLog.getInstance().e("GiantSdkPayBase", "DefaultPayStrategy:doPay-传入的金额格式有误");
            return;
        }
        // "1" means portrait and "2" means landscape; any other value leaves the previous
        // orientation setting unchanged.
        if ("1".equals(platform.getViewtype())) {
            PayPlatformSdk.getInstance().setmIsHorizontalScreen(false);
        } else if ("2".equals(platform.getViewtype())) {
            PayPlatformSdk.getInstance().setmIsHorizontalScreen(true);
        }
        Bundle bundle = new Bundle();
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        list.add(getPayMap(platform));
        bundle.putSerializable("payCoreList", (Serializable) list);
        // Any failure reading mpayrecomm is swallowed, and dcversion keeps its earlier value.
        try {
            PayPlatformSdk.getInstance().setDcversion(IZTLibBase.getPayInfo().getMpayrecomm());
        } catch (Throwable throwable) {
        }
        startIntentPay("0", bundle);
    }

    private Map<String, String> getPayMap(GiantPayReq platform) {
        Map<String, String> map = new HashMap<>(16);

        map.put("appid", platform.getAppid());
        map.put("fee", platform.getFee());
        // notify is left out of the map when empty, but the signed string below always contains
        // "&notify=" followed by the value.
        if (!TextUtils.isEmpty(platform.getNotify())) {
            map.put("notify", platform.getNotify());
        }
        map.put("order3rd", platform.getOrder3rd());
        map.put("pid", platform.getPid());
        map.put("timestamp", platform.getTimestamp());

        if (TextUtils.isEmpty(platform.getSign())) {
            String subjectStr = "";
            String paypeopleStr = "";
            if (!TextUtils.isEmpty(platform.getSubject())) {
                subjectStr = "&subject=" + platform.getSubject();
            }
            if (!TextUtils.isEmpty(platform.getPaypeople())) {
                paypeopleStr = "&paypeople=" + platform.getPaypeople();
            }
            // Keys appear in alphabetical order joined by "&"; subject and paypeople are included
            // only when non-empty, and ter=android is fixed. The key is appended with no
            // separator. Example:
            // appid=1&fee=6&notify=n&order3rd=o&pid=p&ter=android&timestamp=t&uid=u&v=2&viewtype=1K.
            String sign = Md5Util.encode("appid=" + platform.getAppid()
                            + "&fee=" + platform.getFee()
                            + "&notify=" + platform.getNotify()
                            + "&order3rd=" + platform.getOrder3rd()
                            + paypeopleStr
                            + "&pid=" + platform.getPid()
                            + subjectStr
                            + "&ter=android&"
                            + "timestamp=" + platform.getTimestamp()
                            + "&uid=" + platform.getUid()
                            + "&v=" + platform.getVersion()
                            + "&viewtype=" + platform.getViewtype()
                            + platform.getKey()
            );
            map.put("sign", sign);
        } else {
            // A sign supplied by the caller is sent unchanged, and no signature is computed.
            map.put("sign", platform.getSign());
        }
        if (!TextUtils.isEmpty(platform.getSubject())) {
            map.put("subject", platform.getSubject());
        }
        if (!TextUtils.isEmpty(platform.getPaypeople())) {
            map.put("paypeople", platform.getPaypeople());
        }
        // uid is always part of the signed string, but it goes into the map only when non-empty.
        if (!TextUtils.isEmpty(platform.getUid())) {
            map.put("uid", platform.getUid());
        }
        map.put("ter", "android");
        map.put("v", platform.getVersion());
        map.put("viewtype", platform.getViewtype());
        return map;
    }
}
