/* Stand-in for the QQ wallet open-pay SDK (not served); see OpenApiFactory. */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
}
