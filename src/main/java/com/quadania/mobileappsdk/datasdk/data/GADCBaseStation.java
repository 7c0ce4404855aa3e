package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * desc    collect station info
 */
public class GADCBaseStation extends GADCIData {

    /**
     * Fetched once in the constructor and reused on every build() call.
     */
    TelephonyManager tManager;

    /**
     * Created once per instance, so location listeners registered by build() share one manager.
     */
    GADCLocationService locationService;

    public GADCBaseStation(Context context) {
        super(context);
        tManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        locationService = new GADCLocationService(context);
    }

    /**
     * 采集基站位置
     *
     * @return GADCHashMap
     */
    @Override
    public GADCHashMap build() {
        // dataMap is reused between calls, so clearing it keeps keys from an earlier build from
        // leaking into this result.
        dataMap.clear();
        //----------------基站信息--------------------------
        //mcc,mnc,lac,cid
        //这个意思是指有使用SIM卡吗，没有的话无法获取位置信息
        boolean pppPermission = ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // getAllCellInfo needs API 17 and a location permission; without either, only the
        // getNetworkOperator fallback below runs.
        if (pppPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            List<CellInfo> cellInfos = tManager.getAllCellInfo();
            int sim_state = tManager.getSimState();
            boolean hasTelCard;
            // Only ABSENT and UNKNOWN count as no card; PIN-locked or not-ready states still count
            // as a card being present.
            switch (sim_state) {
                case TelephonyManager.SIM_STATE_ABSENT:
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    hasTelCard = false;
                    break;
                default:
                    hasTelCard = true;
                    break;
            }
            // A null or empty list, or no card, skips straight to the fallback because station_mcc
            // stays unset.
            if (cellInfos != null && !cellInfos.isEmpty() && hasTelCard) {
                StringBuilder mcc = new StringBuilder();   //国家地区
                StringBuilder mnc = new StringBuilder();   //网络标识
                StringBuilder lac = new StringBuilder();   //位置区域码
                StringBuilder cid = new StringBuilder();   //基站标识
                // Only registered cells are kept, so each key lists the serving cells in the same
                // order, comma-joined.
                for (CellInfo cellinfo : cellInfos) {
                    if (cellinfo.isRegistered()) {
                        if (cellinfo instanceof CellInfoGsm) {
                            CellIdentityGsm gsm = ((CellInfoGsm) cellinfo).getCellIdentity();
                            if (gsm != null) {
                                mcc.append(gsm.getMcc()).append(",");
                                mnc.append(gsm.getMnc()).append(",");
                                lac.append(gsm.getLac()).append(",");
                                cid.append(gsm.getCid()).append(",");
                            }
                        } else if (cellinfo instanceof CellInfoCdma) {
                            CellIdentityCdma cdma = ((CellInfoCdma) cellinfo).getCellIdentity();
                            if (cdma != null) {
                                // CDMA has no MCC/MNC here, so -100 keeps the four lists aligned
                                // by position; lac and cid take the system id and network id
                                // instead.
                                mcc.append("-100").append(",");
                                mnc.append("-100").append(",");
                                lac.append(cdma.getSystemId()).append(",");
                                cid.append(cdma.getNetworkId()).append(",");
                            }
                        } else if (cellinfo instanceof CellInfoLte) {
                            CellIdentityLte lte = ((CellInfoLte) cellinfo).getCellIdentity();
                            if (lte != null) {
                                mcc.append(lte.getMcc()).append(",");
                                mnc.append(lte.getMnc()).append(",");
                                lac.append(lte.getTac()).append(",");
                                // For LTE the cid slot holds the physical cell id, not a global
                                // cell id.
                                cid.append(lte.getPci()).append(",");
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            if (cellinfo instanceof CellInfoWcdma) {
                                CellIdentityWcdma wcdma = ((CellInfoWcdma) cellinfo).getCellIdentity();
                                if (wcdma != null) {
                                    mcc.append(wcdma.getMcc()).append(",");
                                    mnc.append(wcdma.getMnc()).append(",");
                                    lac.append(wcdma.getLac()).append(",");
                                    cid.append(wcdma.getCid()).append(",");
                                }
                            }
                        }
                    }
                }
                if (mcc.length() > 0) {
                    // Drops the trailing comma, e.g. "460,460," becomes "460,460". The length
                    // check covers the case where no cell matched.
                    dataMap.put("station_mcc", mcc.substring(0, mcc.length() - 1));
                }
                if (mnc.length() > 0) {
                    dataMap.put("station_mnc", mnc.substring(0, mnc.length() - 1));
                }
                if (lac.length() > 0) {
                    dataMap.put("station_lac", lac.substring(0, lac.length() - 1));
                }
                if (cid.length() > 0) {
                    dataMap.put("station_cid", cid.substring(0, cid.length() - 1));
                }
            }
        }

        // This fallback stores numbers rather than comma-joined strings, so the value type of
        // these keys depends on which path ran.
        if (!dataMap.containsKey("station_mcc")) {
            String mcc = tManager.getNetworkOperator();
            // The operator string is MCC (3 digits) followed by MNC, e.g. "46000" gives mcc 460
            // and mnc 0. Each parse has its own try, so a bad MNC still keeps the MCC.
            if (!TextUtils.isEmpty(mcc) && mcc.length() > 3) {
                try {
                    int mccVal = Integer.parseInt(mcc.substring(0, 3));

                    dataMap.put("station_mcc", mccVal);
                } catch (Throwable e) {

                }
                try {
                    int mncVal = Integer.parseInt(mcc.substring(3));

                    dataMap.put("station_mnc", mncVal);
                } catch (Throwable e) {
                }
            }
            // -1 marks "not found"; the keys are left out when it stays -1.
            int lac = -1;
            int cid = -1;
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                CellLocation cellLocation = tManager.getCellLocation();
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                    if (gsmCellLocation != null) {
                        //位置区域码
                        lac = gsmCellLocation.getLac();
                        cid = gsmCellLocation.getCid();
                    }
                } else {
                    // Any non-GSM location is cast to CDMA; a null cellLocation passes the cast
                    // and is caught by the null check.
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                    if (cdmaCellLocation != null) {
                        lac = cdmaCellLocation.getNetworkId();
                        cid = cdmaCellLocation.getBaseStationId();
                    }
                }
            }
            if (lac != -1) {
                dataMap.put("station_lac", lac);
            }
            if (cid != -1) {
                dataMap.put("station_cid", cid);
            }
        }
        //---------------邻居基站------------------------
        //lac,cid,net,rssi
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // -1 means the neighbour count could not be read for lack of permission, as opposed to
            // 0 for an empty or null list.
            dataMap.put("station_ner_num", -1);
        } else {
            List<NeighboringCellInfo> neighboringCellInfos = tManager.getNeighboringCellInfo();
            if (neighboringCellInfos != null && !neighboringCellInfos.isEmpty()) {
                dataMap.put("station_ner_num", neighboringCellInfos.size());
                //lac,cid,net,rssi
                JSONArray cellArray = new JSONArray();
                for (NeighboringCellInfo cellInfo : neighboringCellInfos) {
                    JSONObject cell = new JSONObject();
                    // A failed put leaves a partial object, which is still added so the array size
                    // matches station_ner_num.
                    try {
                        cell.put("lac", cellInfo.getLac());
                        cell.put("cid", cellInfo.getCid());
                        cell.put("net", cellInfo.getNetworkType());
                        cell.put("rssi", cellInfo.getRssi());
                        cell.put("psc", cellInfo.getPsc());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    cellArray.put(cell);
                }
                dataMap.put("station_ner_info", cellArray.toString());
            } else {
                dataMap.put("station_ner_num", 0);
            }
            //---------------经纬度---------------------------------------
            if (GADCSDKApi.instance(context).config != null && GADCSDKApi.instance(context).config.isCollectGPS() ) {
                // Only the cached last-known location is written, synchronously during this call.
                // Fresh fixes arrive later through onLocationChanged, which is empty here, so they
                // never reach dataMap.
                locationService.registerLocation(0, 0, new GADCLocationService.OnLocationChangeListener() {
                    @Override
                    public void getLastKnownLocation(Location location) {
                        if (location != null) {
                            dataMap.put("latitude", location.getLatitude());
                            dataMap.put("longitude", location.getLongitude());
                        }
                    }

                    @Override
                    public void onLocationChanged(Location location) {
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }
                });
            }
        }
        return dataMap;
    }


}
