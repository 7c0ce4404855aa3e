/*
 * Wraps the AMap location client to send one location fix, and optionally a page of nearby POIs,
 * to the Unity "Main Camera" object. GetGPS and GetPoiSearch set the mode flags and start a
 * single-shot location request. onLocationChanged reports the fix and, in POI mode, starts an
 * asynchronous search around it; onPoiSearched appends the results to the same result string. The
 * flags, page settings and posResultStr are shared by these callbacks, so Init must run first, and
 * a new request overwrites the settings of one still running.
 */
package com.quadania.bob;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class AmapLocation implements AMapLocationListener, PoiSearch.OnPoiSearchListener {

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    private boolean isTips = false;
    private boolean isPoiSearch = false;

    private LatLonPoint lp = null;

	private PoiResult poiResult; // poi返回的结果
	private List<PoiItem> poiItems; // poi数据
	private String posResultStr = "";

    private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private String getTypes;
	private int getNum;
	private int getPage = 0;

	private Context currContext;

    /**
     * Privacy consent is reported before the client is constructed; if construction throws,
     * mLocationClient stays null and later start calls do nothing.
     */
    public void Init(Context context) {
        currContext = context;
        //隐私安全---位置服务
        AMapLocationClient.updatePrivacyShow(currContext,true,true);
        AMapLocationClient.updatePrivacyAgree(currContext,true);
        try {
            mLocationClient = new AMapLocationClient(currContext);
            //设置定位监听
            mLocationClient.setLocationListener(this);
        }
        catch (Exception e) {
        }
        InitLocationOption();
    }

    public void GetGPS(int istips) {
        isTips = (istips == 1);
        isPoiSearch = false;
        if (null != mLocationClient) {
            mLocationClient.startLocation();
        }
    }

    /**
     * cp is a 1-based page number turned into the 0-based page the query uses, e.g. cp 1 becomes
     * page 0, which also puts the province at the start of the result.
     */
    public void GetPoiSearch(int cp, int num, String types) {
        getPage = cp - 1;
        getNum = num;
        getTypes = types;
        refreshPoiSearch();
    }

    private void refreshPoiSearch() {
        isPoiSearch = true;
        isTips = false;
        if (null != mLocationClient) {
            mLocationClient.startLocation();
        }
    }

    private void InitLocationOption() {
        //声明AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot mode makes each startLocation deliver a single fix; onLocationChanged stops the
        // client afterwards as well.
        mLocationOption.setOnceLocation(true);
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
        }
    }
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				// Ten fields joined by "|": location type, latitude, longitude, country, province,
				// city, city code, district, street and area code.
				String result = amapLocation.getLocationType() + "|" + amapLocation.getLatitude() + "|" + amapLocation.getLongitude() + "|"
				        + amapLocation.getCountry() + "|" + amapLocation.getProvince() + "|" + amapLocation.getCity() + "|" + amapLocation.getCityCode()
				        + "|" + amapLocation.getDistrict() + "|" + amapLocation.getStreet() + "|" + amapLocation.getAdCode();
				try {
					UnityPlayer.UnitySendMessage("Main Camera","SetGPS", result);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				Log.d("amapLocation ", result);
				
				if(isPoiSearch) {
					posResultStr = "";
					// The result string is rebuilt for each search; only the first page gets the
					// province and "*|" as a header.
					if (getPage == 0)
						posResultStr += amapLocation.getProvince() + "*|";
					lp = new LatLonPoint(amapLocation.getLatitude(),amapLocation.getLongitude());
					onPoiSearch();
				}
			} else {
				//定位失败
				Log.e("AmapError","location Error, ErrCode:"+ amapLocation.getErrorCode() + ", errInfo:"+ amapLocation.getErrorInfo());
				
				// The dialog appears only for a tip request or a POI search; a plain GetGPS with
				// istips 0 only sends GetGPSError.
				if (isPoiSearch || isTips)
					openAlertDialog();

				try {
					UnityPlayer.UnitySendMessage("Main Camera","GetGPSError", "");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if(mLocationClient != null)
			mLocationClient.stopLocation();
	}

    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationClient = null;
        }
    }

	public void onPoiSearch() {
		if (query != null) {
			query = null;
		}

		if (poiSearch != null) {
			poiSearch = null;
		}
		query = new PoiSearch.Query("", getTypes, "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(getNum);// 设置每页最多返回多少条poiitem
		query.setPageNum(getPage);// 设置查询页码
		// Without a fix no search starts, so onPoiSearched is not called.
		if (null != lp) {
			try {
				poiSearch = new PoiSearch(currContext, query);
				poiSearch.setOnPoiSearchListener(this);
				// 设置搜索区域
				poiSearch.setBound(new PoiSearch.SearchBound(lp, 2000, true));
				// 异步搜索
				poiSearch.searchPOIAsyn();
			}
			catch (Exception e) {
			}
		}
	}

    //定位失败弹框提示
    private void openAlertDialog(){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(currContext);
        normalDialog.setTitle("GPS设置");
        normalDialog.setMessage("请在手机设置中开启定位服务以看到附近位置");
        normalDialog.setNegativeButton("取消", null);
        // The retry button is offered only when isTips is false; clicking it sends the value
        // isTips has at that moment, as "true" or "false", to RefreshGPS.
        if(!isTips) {
            normalDialog.setPositiveButton("重试",
                    new DialogInterface.OnClickListener() {
						@Override
                        public void onClick(DialogInterface dialog, int which) {
							UnityPlayer.UnitySendMessage("Main Camera","RefreshGPS", String.valueOf(isTips));
						}});
        }
        normalDialog.show();
    }

	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
					this.poiResult = result;
					poiItems = poiResult.getPois();// 取得当前页的poiitem数据
					List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys(); // 搜索不到poiitem数据时返回的建议城市列表
					// Each item adds its title, "*", its snippet and "|", and the final "|" is
					// cut; e.g. province P and items A/a, B/b give "P*|A*a|B*b".
					if (poiItems != null && poiItems.size() > 0) {
						for(int i = 0;i < poiItems.size();i++) {
							posResultStr += (poiItems.get(i).getTitle() + "*" + poiItems.get(i).getSnippet() + "|");
						}
						if(posResultStr.length() != 0)//去掉末尾的"|"
							posResultStr = posResultStr.substring(0,posResultStr.length()-1);
						Log.d("result",posResultStr);
						UnityPlayer.UnitySendMessage("Main Camera","SetPoiSearch", posResultStr);
					}
					else if (suggestionCities == null
							|| suggestionCities.size() <= 0) {
						// Reached only with no items and no suggested cities; when suggestions
						// exist nothing is shown or sent to Unity.
						ToastShow("没有结果");
				}
			}
			else {
				ToastShow("没有结果");
			}
		}
		else if (rCode == 27) {
			ToastShow("网络状况不好");
		}
		else if (rCode == 32) {
			ToastShow("错误的授权");
		}
		else {
			// Any other code is shown as a number, and a failed search sends nothing to Unity.
			ToastShow("错误码: " + rCode);
		}
		// Clearing these lets the next onPoiSearch build a fresh query and search object.
		query = null;
		poiSearch = null;
	}

	/**
	 * Uses currContext, so Init must run before any toast.
	 */
	public void ToastShow(String show) {
		Toast.makeText(currContext, show, Toast.LENGTH_LONG).show();
	}

	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}
}
