package com.quadania.mobileappsdk.datasdk.data;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.quadania.mobileappsdk.datasdk.internal.GADCThreadHandler;

public class GADCLocationService {
    private Context mContext;
    private LocationManager mLocationManager;


    /**
     * 两分钟内的位置都不认为是新位置
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    public GADCLocationService(Context context) {
        this.mContext = context;
        this.mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public interface OnLocationChangeListener {
        /**
         * <p>
         * 得到上次缓存的地址
         *
         * @param location 地址
         */
        void getLastKnownLocation(Location location);

        /**
         * <p>
         * 当坐标改变时触发
         *
         * @param location 地址
         */
        void onLocationChanged(Location location);

        /**
         * <p>
         * provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
         *
         * @param provider The name of the location provider associated with this
         *                 update.
         * @param status   LocationProvider.OUT_OF_SERVICE、LocationProvider.TEMPORARILY_UNAVAILABLE、LocationProvider.AVAILABLE
         * @param extras   extras
         */
        void onStatusChanged(String provider, int status, Bundle extras);
    }

    /**
     * Only the latest listener is kept; a later registerLocation replaces it for all pending
     * updates.
     */
    private OnLocationChangeListener mListener;

    private static GADCLocationListener mLocationListener;

    // 判断gps是否可以用
    private boolean isGpsEnabled() {
        return mLocationManager != null && mLocationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // 判断定位是否可用
    private boolean isLocationEnabled() {
        return mLocationManager != null && (mLocationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER) || mLocationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /**
     * <p>
     * 这里开启位置更新，并做位置判断
     *
     * @param minTime     位置更新的最小刷新时间
     * @param minDistance 位置更新的最小刷新距离
     * @param listener    位置变换时的监听器
     * @return true for success or false for no.
     */
    public boolean registerLocation(long minTime, long minDistance,
                                    OnLocationChangeListener listener) {
        if (listener == null) {
            return false;
        }
        boolean result;
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat
                .checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            result = false;
        } else {
            mListener = listener;
            // The cached fix is delivered at once, possibly as null when neither provider has one,
            // before any update is requested.
            Location gps = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location net = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (gps == null) {
                listener.getLastKnownLocation(net);
            } else if (net == null) {
                listener.getLastKnownLocation(gps);
            } else {
                // When both providers have a cached fix, isBetterLocation picks between them, with
                // the network fix as the current best.
                Location better = !isBetterLocation(gps, net) ? net : gps;
                listener.getLastKnownLocation(better);
            }
            if (isGpsEnabled()) {
                // Requests are posted to the main thread, so they run after this method has
                // already returned true.
                GADCThreadHandler.getMain().execute(new Runnable() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void run() {
                        try {
                            if (mLocationListener != null) {
                                mLocationManager.removeUpdates(mLocationListener);
                            }
                            mLocationListener = new GADCLocationListener();
                            mLocationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER, minTime,
                                    minDistance, mLocationListener);
                        } catch (Throwable e) {
                        }
                    }
                });
                // true means a request was scheduled, not that it succeeded; failures inside run()
                // are swallowed.
                result = true;
            } else if (isLocationEnabled()) {
                GADCThreadHandler.getMain().execute(new Runnable() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void run() {
                        try {
                            if (mLocationListener != null) {
                                mLocationManager.removeUpdates(mLocationListener);
                            }
                            mLocationListener = new GADCLocationListener();
                            mLocationManager.requestLocationUpdates(
                                    LocationManager.NETWORK_PROVIDER, minTime,
                                    minDistance, mLocationListener
                            );
                        } catch (Throwable e) {
                        }
                    }
                });
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 判断当前位置是否更佳
     * <p>
     * currentBestLocation 参数是所有跟你当前相同的 provider 传过来的位置列表中最准确的那个
     * 那么它风险就是如果 currentBestLocation 的精度很低，
     * 对于之后传过来的同一 provider(例如 GPS) 的位置，会很难回到正常的精度级别
     */
    private boolean isBetterLocation(Location location,
                                     Location currentBestLocation) {
        if (currentBestLocation == null) {
            // 当前还没获取位置，那么只要来的新位置返回新位置即可
            return true;
        }

        // 检查新来的位置是否更新
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        // 新来的位置比当前位置新两分钟以上，认为它更好
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            // 新来的位置比当前位置旧两分钟以上，认为它更坏
            return false;
        }

        // 检查准确度
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
                .getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // 检查是否来自相同的提供者
        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                currentBestLocation.getProvider());

        // 将认为其更好如果是时间固定而且准度高的或者是在可接受的范围内其他条件
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else return isNewer && !isSignificantlyLessAccurate
                && isFromSameProvider;
    }

    // 检查两个 provider 是否相同
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    private class GADCLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            if (mListener != null) {
                mListener.onLocationChanged(location);
            }
            // Each listener unregisters after its first fix, so registerLocation yields at most
            // one live update per call.
            mLocationManager.removeUpdates(this);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (mListener != null) {
                mListener.onStatusChanged(provider, status, extras);
            }
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    }


}
