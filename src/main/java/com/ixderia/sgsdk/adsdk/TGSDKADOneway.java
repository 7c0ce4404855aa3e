/*
 * Adapts the OneWay ad SDK to the ITGSDKAD plugin contract. preload configures OnewaySdk with the
 * publish id from the promo config and registers one of two listener objects, picked by ad type;
 * couldShow and show then query and drive the same OneWay ad class for that type. CP, pop and
 * video types all map to the interstitial ad, and only the award type maps to the rewarded ad.
 * OneWay callbacks are forwarded to whichever TG listeners have been set, so the three setters
 * must run before events arrive or those events are dropped. checkParams lets the plugin run only
 * when a publish id is configured and the show activity is declared and loadable.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import mobi.oneway.sdk.OWInterstitialAd;
import mobi.oneway.sdk.OWInterstitialAdListener;
import mobi.oneway.sdk.OWRewardedAd;
import mobi.oneway.sdk.OWRewardedAdListener;
import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdk;
import mobi.oneway.sdk.OnewaySdkError;

final public class TGSDKADOneway extends TGSDKADOnewayVersion {

	/**
	 * Each setter replaces these only with a non-null value, so once set they can't be cleared. An
	 * event that arrives while its listener is null is skipped without notice.
	 */
	private ITGADListener adListener = null;
	private ITGPreloadListener preloadListener = null;
	private ITGRewardVideoADListener rewardAdListener = null;
	private ITGADMonitorListener monitorListener = null;

	/**
	 * Receives rewarded-video events; preload registers it for the award type only. Every callback
	 * passes the plugin name from name(), never the placement id, to the TG listeners.
	 */
	private OWRewardedAdListener rewardedAdListener = new OWRewardedAdListener() {
		@Override
		public void onAdReady() {
			TGSDKUtil.debug("OneWay onAdReady: ");
			if (preloadListener != null) {
				// A ready rewarded ad is reported as a video load, while the interstitial path
				// reports a CP load.
				preloadListener.onVideoADLoaded(name());
			}
		}

		@Override
		public void onAdShow(String placementId) {
			TGSDKUtil.debug("OneWay onAdStart: " + placementId);
			if (adListener != null) {
				adListener.onShowSuccess(name());
			}
		}

		@Override
		public void onAdClick(String placementId) {
			if (adListener != null) {
				adListener.onADClick(name());
			}
		}

		@Override
		public void onAdClose(String placementId, OnewayAdCloseType type) {
			// The award is reported only when the video was completed. The monitor hears of
			// it only when a reward listener is also set.
			boolean completed = type == OnewayAdCloseType.COMPLETED;
			if (completed && rewardAdListener != null) {
				rewardAdListener.onADAwardSuccess(name());
				if (monitorListener != null) {
					monitorListener.onADAward(true, name());
				}
			}
			// Complete is sent before close only when the video was completed.
			if (adListener != null) {
				if (completed) {
					adListener.onADComplete(name());
				}
				adListener.onADClose(name());
			}
		}

		@Override
		public void onSdkError(OnewaySdkError error, String placementId) {
			// Maps the OneWay error to its constant name for the log and the monitor. An error
			// value not listed here keeps the fallback text.
			String msg = "unknow";
			switch (error) {
				case NOT_INITIALIZED:
					msg = "NOT_INITIALIZED";
					break;
				case INITIALIZE_FAILED:
					msg = "INITIALIZE_FAILED";
					break;
				case INVALID_ARGUMENT:
					msg = "INVALID_ARGUMENT";
					break;
				case VIDEO_PLAYER_ERROR:
					msg = "VIDEO_PLAYER_ERROR";
					break;
				case INIT_SANITY_CHECK_FAIL:
					msg = "INIT_SANITY_CHECK_FAIL";
					break;
				case AD_BLOCKER_DETECTED:
					msg = "AD_BLOCKER_DETECTED";
					break;
				case FILE_IO_ERROR:
					msg = "FILE_IO_ERROR";
					break;
				case DEVICE_ID_ERROR:
					msg = "DEVICE_ID_ERROR";
					break;
				case SHOW_ERROR:
					msg = "SHOW_ERROR";
					// Only a show error also reaches the ad listener, as a show failure. Every
					// error, this one included, then goes to the monitor as a fetch failure.
					if (adListener != null) {
						adListener.onShowFailed(name(), msg);
					}
					break;
				case INTERNAL_ERROR:
					msg = "INTERNAL_ERROR";
					break;
				case CAMPAIGN_NO_FILL:
					msg = "CAMPAIGN_NO_FILL";
					break;
			}
			TGSDKUtil.debug("OneWay onSdkError: " + msg);
			if (monitorListener != null) {
				monitorListener.onADFetchFailed(name(), msg);
			}
		}
	};

	/**
	 * Receives interstitial events; preload registers it for the CP, pop and video types. It
	 * differs from the rewarded listener only in how loads and closes are reported.
	 */
	private OWInterstitialAdListener interstitialListener = new OWInterstitialAdListener() {
		@Override
		public void onAdReady() {
			TGSDKUtil.debug("OneWay onAdReady: ");
			if (preloadListener != null) {
				// A ready interstitial is reported as a CP load, even for the pop and video types.
				preloadListener.onCPADLoaded(name());
			}
		}

		@Override
		public void onAdShow(String placementId) {
			TGSDKUtil.debug("OneWay onAdStart: " + placementId);
			if (adListener != null) {
				adListener.onShowSuccess(name());
			}
		}

		@Override
		public void onAdClick(String placementId) {
			if (adListener != null) {
				adListener.onADClick(name());
			}
		}

		@Override
		public void onAdClose(String placementId, OnewayAdCloseType type) {
			// Unlike the rewarded path, complete is sent on every close whatever the close type,
			// and no award or monitor event is ever sent.
			if (adListener != null) {
				adListener.onADComplete(name());
				adListener.onADClose(name());
			}
		}

		@Override
		public void onSdkError(OnewaySdkError error, String placementId) {
			// Same error mapping and routing as the rewarded listener.
			String msg = "unknow";
			switch (error) {
				case NOT_INITIALIZED:
					msg = "NOT_INITIALIZED";
					break;
				case INITIALIZE_FAILED:
					msg = "INITIALIZE_FAILED";
					break;
				case INVALID_ARGUMENT:
					msg = "INVALID_ARGUMENT";
					break;
				case VIDEO_PLAYER_ERROR:
					msg = "VIDEO_PLAYER_ERROR";
					break;
				case INIT_SANITY_CHECK_FAIL:
					msg = "INIT_SANITY_CHECK_FAIL";
					break;
				case AD_BLOCKER_DETECTED:
					msg = "AD_BLOCKER_DETECTED";
					break;
				case FILE_IO_ERROR:
					msg = "FILE_IO_ERROR";
					break;
				case DEVICE_ID_ERROR:
					msg = "DEVICE_ID_ERROR";
					break;
				case SHOW_ERROR:
					msg = "SHOW_ERROR";
					if (adListener != null) {
						adListener.onShowFailed(name(), msg);
					}
					break;
				case INTERNAL_ERROR:
					msg = "INTERNAL_ERROR";
					break;
				case CAMPAIGN_NO_FILL:
					msg = "CAMPAIGN_NO_FILL";
					break;
			}
			TGSDKUtil.debug("OneWay onSdkError: " + msg);
			if (monitorListener != null) {
				monitorListener.onADFetchFailed(name(), msg);
			}
		}
	};

	@Override
	public boolean checkParams(TGSDKAD tgsdkad) {
		// The && short-circuits, so the manifest lookup is skipped when the publish id is missing
		// from the SDK config.
		return TGSDKADSDKFactory.checkADSDKParams(name(), "OneWayPublishId") && checkADSDK(tgsdkad);
	}

	@Override
	public boolean checkADSDK(TGSDKAD tgsdkad) {
		// The OneWay show activity must be both declared in the host manifest and loadable by this
		// class loader.
		return TGSDKADSDKFactory.checkADSDKActivity(name(), "mobi.oneway.sdk.AdShowActivity");
	}

	@Override
	public String name() {
		return "oneway";
	}

	@Override
	public String platformId() {
		return "20";
	}

	@Override
	public void init(TGSDKAD tgsdkad) {
	}

	@Override
	public void preload(Activity act, TGSDKAD tgsdkad, TGSDKADConfig adconfig, ITGPreloadListener listener) {
		// A null listener keeps the one stored by an earlier preload.
		if (listener != null) {
			preloadListener = listener;
		}
		String pid = tgsdkad.getFromSGPROMO("OneWayPublishId");
		// Debug mode follows the TGSDK debug environment, and the SDK is configured with the
		// publish id on every preload, before the typed init call.
		OnewaySdk.setDebugMode(TGSDK.getInstance().debugEnv);
		OnewaySdk.configure(act, pid);
		// Any other ad type registers no listener, and couldShow later returns false for it.
		switch (adconfig.type) {
			case TGAdType3rdCP:
			case TGAdType3rdPop:
			case TGAdType3rdVideo:
				OWInterstitialAd.init(interstitialListener);
				break;
			case TGAdType3rdAward:
				OWRewardedAd.init(rewardedAdListener);
				break;
		}
	}

	@Override
	public void reloadAd(Activity act, TGSDKAD tgsdkad) {
	}

	@Override
	public boolean couldShow(TGSDKADConfig adconfig) {
		// Readiness comes from the same OneWay class that preload initialised for this type. For
		// example, a TGAdType3rdPop config asks OWInterstitialAd; an unsupported type logs a
		// warning naming the scene and returns false.
		boolean ret = false;
		switch (adconfig.type) {

			case TGAdType3rdCP:
			case TGAdType3rdPop:
			case TGAdType3rdVideo:
				ret = OWInterstitialAd.isReady();
				break;
			case TGAdType3rdAward:
				ret = OWRewardedAd.isReady();
				break;
			default:
				ret = false;
				TGSDKUtil.warning(name() + " not support [" + adconfig.scene + "] AD type");
				break;
		}
		return ret;
	}

	@Override
	public void setADListener(ITGADListener listener) {
		if (listener != null) {
			adListener = listener;
		}
	}

	@Override
	public void setRewardVideoADListener(ITGRewardVideoADListener listener) {
		if (listener != null) {
			this.rewardAdListener = listener;
		}
	}

	@Override
	public void setADMonitorListener(ITGADMonitorListener listener) {
		if (listener != null) {
			monitorListener = listener;
		}
	}

	@Override
	public void show(Activity act, TGSDKAD tgsdkad, TGSDKADConfig adconfig) {
		// Readiness is checked again here, so a show call before the ad is ready sends
		// onShowFailed rather than calling into OneWay.
		if (couldShow(adconfig)) {
			switch (adconfig.type) {
				case TGAdType3rdCP:
				case TGAdType3rdPop:
				case TGAdType3rdVideo:
					OWInterstitialAd.show(act);
					break;
				case TGAdType3rdAward:
					OWRewardedAd.show(act);
					break;
			}
		} else {
			if (adListener != null) {
				adListener.onShowFailed(name(), "couldShow return false");
			}
		}
	}

	/**
	 * Back and every lifecycle hook below are no-ops for this plugin.
	 */
	@Override
	public void back(Activity act) {

	}

	@Override
	public void onStart(Activity act) {

	}

	@Override
	public void onStop(Activity act) {

	}

	@Override
	public void onPause(Activity act) {

	}

	@Override
	public void onResume(Activity act) {

	}

	@Override
	public void onDestroy(Activity act) {

	}

	@Override
	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data_intent) {

	}

	@Override
	public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public void cleanCache() {
		// Cache clearing is not supported; the call only writes a debug log line.
		String msg = name() + " not support cleanCache";
		TGSDKUtil.debug(msg);
	}

}
