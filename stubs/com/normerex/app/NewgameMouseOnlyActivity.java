package com.normerex.app;

import com.normerex.sdk.BasePluginActivity;

/**
 * Stand-in for the pad-tool plug-in APK's screen NewgameMouseOnlyActivity (outside code, loaded by name by its proxy
 * activity): a plain screen that its proxy hosts in plug-in mode.
 */
public class NewgameMouseOnlyActivity extends BasePluginActivity {
}
