/*
 * Empty payment response type that inherits everything from BasePayResq and adds no members.
 */
package com.evvenia.gup.payment.bean;

import com.evvenia.gup.payment.base.BasePayResq;

public class GiantPayResp extends BasePayResq {
}
