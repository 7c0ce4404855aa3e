package com.normerex.padtool.app;

import com.normerex.sdk.BasePluginFragmentActivity;

/**
 * Stand-in for the pad-tool plug-in APK's screen PadToolGuideActivity (outside code, loaded by name by its proxy
 * activity): a plain screen that its proxy hosts in plug-in mode.
 */
public class PadToolGuideActivity extends BasePluginFragmentActivity {
}
