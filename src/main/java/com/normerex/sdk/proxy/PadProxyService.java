/*
 * Reports a fixed plugin service class name from this proxy, which extends BaseProxyService.
 */
package com.normerex.sdk.proxy;

import com.normerex.sdk.BaseProxyService;

/**
 * 手柄服务 代理
 */
public class PadProxyService extends BaseProxyService {

    @Override
    public String getPluginClassName() {
        return "com.obvotor.pad.server.PadService";
    }
}
