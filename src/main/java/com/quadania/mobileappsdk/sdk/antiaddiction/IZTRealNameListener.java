/*
 * Callback that receives a real-name result code and a JSON bundle when verification finishes.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import org.json.JSONObject;

public interface IZTRealNameListener {
    void onFinished(int resultCode, JSONObject bundle);
}
