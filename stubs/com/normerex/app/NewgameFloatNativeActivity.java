package com.normerex.app;

import com.normerex.sdk.BasePluginNativeActivity;

/**
 * Stand-in for the pad-tool plug-in APK's screen NewgameFloatNativeActivity (outside code, loaded by name by its proxy
 * activity): a plain screen that its proxy hosts in plug-in mode.
 */
public class NewgameFloatNativeActivity extends BasePluginNativeActivity {
}
