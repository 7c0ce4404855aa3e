/*
 * Stand-in for the AMap engine core (com.autonavi.amap.mapcore.MapCore): the map it draws and
 * the handle of its native instance, which is 0 as no native engine runs here.
 */
package com.autonavi.amap.mapcore;

import com.autonavi.amap.mapcore.interfaces.IAMap;

public class MapCore {
    public IAMap mMap;

    public long getInstanceHandle() {
        return 0;
    }
}
