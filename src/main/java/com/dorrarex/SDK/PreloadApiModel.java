/*
 * Sends the preload request and turns its JSON reply into database and cache updates.
 * requestPreload builds a PreloadRequest from the app prefs and the online-ready items and sends
 * it to the ads endpoint, but only when the network allows it. The callback from createCallback
 * stores the exceed count. If the reply lists evicted campaigns, they go through
 * handleEvictedCampaigns, which deletes eligible rows and their unreferenced files before handing
 * the reply to PreloadManager.parsePreloadVideos. Without that list, the reply goes straight to
 * parsePreloadVideos. The handler from initHandler runs on the main looper and maps message codes
 * to ApiModelId values.
 */
package com.dorrarex.SDK;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorrarex.SDK.orm.ADFileDataItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Pre-load API model
 * 
 */
class PreloadApiModel extends BaseApiModel {

	private static final String TAG = "Dorrarex";

	PreloadApiModel(Dorrarex dorrarex) {
		super(dorrarex);
	}

	@Override
	public void initHandler(Context context) {
		// Bound to the context's main looper, so renderAdView runs on the UI thread whichever
		// thread posts the message.
		handler = new Handler(context.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// msg.what must be a valid ApiModelId ordinal; any other value throws
				// ArrayIndexOutOfBoundsException here, before the switch is reached.
				ApiModelId id = ApiModelId.values()[msg.what];
				Logger2.debug(TAG, "DorrarexAPIModel :" + id);

				switch (id) {
					// This code is recognised but does nothing; only the low-row variant triggers
					// a render.
					case DORRAREX_API_MODEL_PRELOADADLIST:
						break;
	            	case DORRAREX_API_MODEL_PRELOADADLIST_LOW_ROW:
						dorrarex.renderAdView();
						break;
					default:
						Logger2.debug(TAG, "Default : unknow API Model");
						break;
				}
			}
		};
	}

	@Override
	public ApiCallback createCallback(){
		return new ApiCallback() {

			@Override
			public void onResponse(JSONObject response) {
				try{
					// ifExceed is optional; when present it is passed to dorrarex as the exceed
					// count.
					if(response.has("ifExceed"))
						dorrarex.setExceedCount(response.getInt("ifExceed"));

					// With evictCampaignIds present, parsing of preloadVideos happens inside
					// handleEvictedCampaigns, after its database cleanup succeeds or fails.
					if(response.has("evictCampaignIds")){
						JSONArray evictedCampaignIds = response.getJSONArray("evictCampaignIds");
						handleEvictedCampaigns(evictedCampaignIds,response);
					}else{
						PreloadManager.getInstance().parsePreloadVideos(response);
					}
				}catch(Exception e){
					// A JSON error above, such as evictCampaignIds not being an array, still
					// parses the preload list, so one malformed field does not drop the whole
					// reply.
					PreloadManager.getInstance().parsePreloadVideos(response);
					e.printStackTrace();
				}
				// Reached after either branch above and after the catch, so every successful
				// response loads expose and default track data.
				dorrarex.loadExposeData();
				dorrarex.loadDefaultTrackData();
			}

			@Override
			public void onError(Error error) {

				// Errors with no message are ignored entirely: nothing is logged and expose and
				// track data are not loaded.
				if(error!=null && !TextUtils.isEmpty(error.getMessage())){

					Logger2.error(TAG, ErrorCode.API_ERROR_CODE_PRELOAD.toString(),error.getMessage());
					try{
						// The parsed value is not used. If nextValue throws, the two load calls
						// below are skipped.
						JSONTokener jsonParser = new JSONTokener(error.getMessage());
						if (jsonParser != null) {
							jsonParser.nextValue();
						}

						dorrarex.loadExposeData();
						dorrarex.loadDefaultTrackData();
					}catch(JSONException je){
						je.printStackTrace();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		};
	}

	/**
	 * Evict entries with validFrom 0 are deleted from the database, except the campaign that is
	 * currently playing. Every other entry is updated in place. preloadVideos is parsed once the
	 * delete finishes or fails. A null or empty array parses preloadVideos directly.
	 */
	private void handleEvictedCampaigns(JSONArray evictedCampaignIds, final JSONObject response) {
		if (evictedCampaignIds != null && evictedCampaignIds.length()>0){
			int evicteCount = evictedCampaignIds.length();
			final List<AdItem> evictedList = new ArrayList<AdItem>();

			for(int i=0;i<evicteCount;i++){
				try{
					// A non-object element fails this cast with a ClassCastException, which the
					// JSONException catch does not handle. It escapes to onResponse's generic
					// catch, which then parses preloadVideos.
					JSONObject tmpItem = (JSONObject)evictedCampaignIds.get(i);
					AdItem item = AdItem.fromEvictJson(tmpItem);
					// Example: with campaign 42 playing, an entry for 42 with validFrom 0 is
					// updated in place, while an entry for 17 with validFrom 0 is queued for
					// deletion.
					if(item.getValidFrom() == 0){
						if(dorrarex.getCurrentItem() == null){
							evictedList.add(item);
						}else{
							if(dorrarex.isAdPlaying()){
								if(item.getCampaignId() != dorrarex.getCurrentItem().getCampaignId()){
									evictedList.add(item);
								}else{
									PreloadManager.getInstance().updateCampaign(item.getCampaignId(),tmpItem);
								}
							}else{
								evictedList.add(item);
							}
						}
					}else{
						PreloadManager.getInstance().updateCampaign(item.getCampaignId(),tmpItem);
					}

				}catch (JSONException e) {
					// A malformed entry is skipped and the remaining entries are still processed.
					e.printStackTrace();
				}
			}

			final int count = evictedList.size();
			if(evictedList.size() >0){
				final String[] campaignIds = new String[count];
				for(int i = 0 ;i<count;i++){
					// The current item is read again from Dorrarex.sharedInstance(), so a queued
					// campaign that is now current and playing is left out and its slot stays
					// null.
					if(Dorrarex.sharedInstance().getCurrentItem()!=null){
						if(evictedList.get(i).getCampaignId() != Dorrarex.sharedInstance().getCurrentItem().getCampaignId() || !dorrarex.isAdPlaying()){
							campaignIds[i] = String.valueOf(evictedList.get(i).getCampaignId());
						}
					}else{
						campaignIds[i] = String.valueOf(evictedList.get(i).getCampaignId());
					}

				}


				// All AdItem rows are read before deleting, so the rows about to be removed are
				// still available afterwards to find their cache files.
				DbAccessor.getInstance(context).findAllWithFlag(AdItem.class, new DbCallback() {
					@Override
					public void onSuccess(Object data) {

						List<HashMap<String,Object>> datas = (List<HashMap<String,Object>>)data;
						List<AdItem> allItems = new ArrayList<AdItem>();
						// With an empty table nothing is deleted and preloadVideos is parsed directly.
						if(datas!=null && datas.size()>0){
							for(HashMap<String,Object> map : datas){
								AdItem item = AdItem.fromMap(map);
								allItems.add(item);
							}
							// Keyed by campaign ID string, so several rows for one campaign
							// collapse into one entry and its files are checked once.
							final Map<String, AdItem> itemsInDb = new HashMap<>();
							int length =  allItems.size() ;

							for(int index=0;index<count;index++){
								for(int i=0;i<length;i++){
									if(campaignIds[index].equals(String.valueOf(allItems.get(i).getCampaignId()))){
										try{
											itemsInDb.put(String.valueOf(allItems.get(i).getCampaignId()), allItems.get(i));
											break;
										}catch(Exception e){
											e.printStackTrace();
										}
									}
								}
							}
							// Removes every row whose campaignID is in campaignIds. On success the
							// in-memory list is reloaded before files are examined.
							DbAccessor.getInstance(context).deleteRows(AdItem.class,"campaignID", campaignIds, new DbCallback() {

								@Override
								public void onSuccess(Object data) {
									// reloadItems with skipPreloadCheck false also sends a preload
									// check to Dorrarex.
									PreloadManager.getInstance().reloadItems(false, false);               			

									for (Map.Entry<String, AdItem> currentItem : itemsInDb.entrySet()) {
										final AdItem value = currentItem.getValue();
										// The video is cleared only when no ADFileDataItem row
										// still refers to its MD5, so media shared with another
										// campaign stays on disk.
										DbAccessor.getInstance(context).findByColumn(ADFileDataItem.class,"videoMD5", value.getVideoMD5(), new DbCallback() {

											@Override
											public void onSuccess(Object data) {
												List<HashMap<String,Object>> datas = (List<HashMap<String,Object>>)data;

												if(datas==null || datas.size()==0){
													CacheManager.getInstance().clearAsync(value.getVideoFile().getAbsolutePath());
												}
											}

											@Override
											public void onError(Error t) {

											}
										},false);

										// Same rule for end cards: both the unpacked folder, which
										// is the end card file's parent, and the zip are removed.
										DbAccessor.getInstance(context).findByColumn(ADFileDataItem.class,"endCardMD5", value.getEndCardMD5(), new DbCallback() {

											@Override
											public void onSuccess(Object data) {
												List<HashMap<String,Object>> datas = (List<HashMap<String,Object>>)data;

												if(datas==null || datas.size()==0){
													CacheManager.getInstance().clearAsync(value.getEndCardFile().getParent());
													CacheManager.getInstance().clearAsync(value.getEndCardZipFile().getAbsolutePath());
												}
											}

											@Override
											public void onError(Error t) {

											}
										},false);
									}
									// The reply is parsed 500 ms later on dorrarex's handler,
									// after the file lookups above have been issued.
									dorrarex.getHandler().postDelayed(new Runnable() {
										@Override
										public void run() {
											PreloadManager.getInstance().parsePreloadVideos(response);
										}
									}, 500);
								}

								@Override
								public void onError(Error t) {
									// A failed delete still parses the reply, so new videos are
									// preloaded anyway.
									PreloadManager.getInstance().parsePreloadVideos(response);
								}
							});//end of delete items in db
						}else{//end of (datas!=null && datas.size()>0)
							PreloadManager.getInstance().parsePreloadVideos(response);
						}

					}

					@Override
					public void onError(Error t) {
						PreloadManager.getInstance().parsePreloadVideos(response);
					}
				},false);//end of get all from db
			}else{//end of (evictedList.size() >0)
				PreloadManager.getInstance().parsePreloadVideos(response);
			}
		}else{//end of (evictedCampaignIds != null && evictedCampaignIds.length()>0)
			PreloadManager.getInstance().parsePreloadVideos(response);
		}
	}

	/**
	 * Only logs unless a network is available and the configured preload network is non-zero.
	 * startFirst and expiredCount pass unchanged into the PreloadRequest.
	 */
	protected void requestPreload(boolean startFirst, int expiredCount){
		if(CommonUtils.isNetworkAvailable(context) && Config.getInstance().getPreloadNetwork() != 0){
			PreloadRequest request= new PreloadRequest(dorrarex.getPrefs(),PreloadManager.getInstance().getOnlineReadyItems(),startFirst,expiredCount);
			String url = Endpoints.adsUrl;

			sendRequest(url,request);
		}else{
			Logger2.info(TAG,"current network status not match config.");
		}
	}
}
