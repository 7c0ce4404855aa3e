package com.quadania.bob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;


import com.amap.api.location.AMapLocation;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AmapLocationTest {
    @Test
    public void positionGoesToUnityAndAFailureAsksForTheGpsSettings() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AmapLocation location = new AmapLocation();
        location.Init(activity);
        assertNotNull(location.mLocationClient);
        // the answers below come from the test, not from the served SDK, which would ask AMap's servers
        location.mLocationClient = null;

        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLocationType(1);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setCountry("CN");
        fix.setProvince("SH");
        fix.setCity("Shanghai");
        fix.setCityCode("021");
        fix.setDistrict("Pudong");
        fix.setStreet("Century Ave");
        fix.setAdCode("310115");
        location.GetGPS(0);
        location.onLocationChanged(fix);
        assertEquals("Main Camera.SetGPS(1|31.2|121.5|CN|SH|Shanghai|021|Pudong|Century Ave|310115)", lastToUnity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AMapLocation failed = new AMapLocation("gps");
        failed.setErrorCode(12);
        location.GetGPS(1);
        location.onLocationChanged(failed);
        assertEquals("Main Camera.GetGPSError()", lastToUnity());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        java.util.ArrayList<PoiItem> pois = new java.util.ArrayList<>();
        pois.add(new PoiItem("1", new LatLonPoint(31.2, 121.5), "Tower", "Century Ave 1"));
        pois.add(new PoiItem("2", new LatLonPoint(31.2, 121.5), "Park", "Century Ave 2"));
        location.onPoiSearched(PoiResult.createPagedResult(new PoiSearch.Query("", "050000", ""), null, null, null, 1, 1, pois), 1000);
        assertEquals("Main Camera.SetPoiSearch(Tower*Century Ave 1|Park*Century Ave 2)", lastToUnity());
        location.onPoiSearched(null, 27);
        assertEquals("网络状况不好", ShadowToast.getTextOfLatestToast());
    }

    private static String lastToUnity() {
        java.util.List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Unity");
        return items.get(items.size() - 1).msg;
    }
}
