package com.quadania.bob.wxapi;

import com.evvenia.gup.payment.wxapi.WXPayEntryBaseActivity;

/**
 * All payment handling is inherited; this subclass only supplies the class name at this package
 * path.
 */
public class WXPayEntryActivity extends WXPayEntryBaseActivity {
}
