package com.evvenia.gup.payment.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the addresses of the checkout pages that WebPayActivity loads.
 */
public class MethodsUtil {
    private static final String CHECKOUT = "https://checkout.example/app";

    /** The query of the domestic checkout: the signed order fields of extra "payCoreList". */
    @SuppressWarnings("unchecked")
    public static String getPayUrl(Context context, Intent intent) {
        List<Map<String, String>> list = (List<Map<String, String>>) intent.getSerializableExtra("payCoreList");
        Uri.Builder builder = new Uri.Builder();
        if (list != null && !list.isEmpty()) {
            for (Map.Entry<String, String> entry : new TreeMap<>(list.get(0)).entrySet()) {
                if (entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build().toString();
    }

    /** The overseas checkout of the order being paid. */
    public static String getOverseaPayUrl(Context context) {
        return CHECKOUT + "/oversea" + orderQuery();
    }

    /** The ZTHT checkout of the order being paid. */
    public static String getZTHTPayUrl() {
        return CHECKOUT + "/ztht" + orderQuery();
    }

    private static String orderQuery() {
        ZTPayInfo payInfo = IZTLibBase.getPayInfo();
        String orderId = payInfo == null ? null : payInfo.getOrderId();
        return orderId == null ? "" : "?order_id=" + Uri.encode(orderId);
    }
}
