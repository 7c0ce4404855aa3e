/* Stand-in for the QQ wallet open-pay SDK (not served); see OpenApiFactory. */
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public int retCode = -9999999;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
