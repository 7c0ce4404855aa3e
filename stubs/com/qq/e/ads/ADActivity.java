// Stand-in for Tencent GDT's ad screen (com.qq.e, not served); the adapter only checks that it is
// declared and loads.
package com.qq.e.ads;

import android.app.Activity;

public class ADActivity extends Activity {
}
