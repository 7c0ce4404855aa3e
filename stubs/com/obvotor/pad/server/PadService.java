package com.obvotor.pad.server;

import com.normerex.sdk.BasePluginService;

/**
 * Stand-in for the pad-tool plug-in APK's pad service (outside code, loaded by name by
 * PadProxyService): a plain service that its proxy hosts in plug-in mode. The app's own pad
 * service is GamePadService.
 */
public class PadService extends BasePluginService {
}
