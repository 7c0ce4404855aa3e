/*
 * Keeps the in-memory list of preloaded ad items in step with the AdItem table through
 * asynchronous DbAccessor callbacks. A preload reply flows from parsePreloadVideos to
 * preloadItems, which downloads items through a lazily created PreloadStore. insertItem then
 * writes each item, and refreshPreloadList trims the table to the configured cache size, clearing
 * files no longer referenced. Most database changes end in reloadItems, which re-reads the table
 * ordered by score and creation time, replaces the list and may send a preload check or a
 * start-first preload to Dorrarex. A single splash ad is also held here, downloaded, and
 * serialized to and read from the storage path.
 */
package com.dorrarex.SDK;

import android.content.Context;

import com.dorrarex.SDK.orm.ADFileDataItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pre-load manager
 * 
 */
class PreloadManager {

	private static final String TAG = "Dorrarex_Preload";

	/**
	 * Class initialization of the holder creates the singleton lazily and exactly once, without
	 * explicit locking.
	 */
	private static class InstanceHolder {
		static final PreloadManager instance = new PreloadManager();
	}

	public static PreloadManager getInstance() {
		return InstanceHolder.instance;
	}	
	private PreloadStore preloadStore = null;
	/**
	 * Replaced wholesale by setItemList; getItems creates an empty list on demand while it is
	 * null.
	 */
	private ArrayList<AdItem> preloadItems;
	/**
	 * volatile so the background thread in saveSplashItem sees the latest assigned splash ad.
	 */
	private volatile SplashAd splashItem;
	
	private PreloadManager() {
	}
	
	/**
	 * Returns -1 when neither Wi-Fi nor mobile is connected, and preloadItems treats any negative
	 * count as no limit.
	 */
	private int getPreloadCount(Context context) {
		int count = -1;
		
		// check network status
		if (NetworkUtils.isWifiConnected(context)) {
			count = Config.getInstance().getWifiPreloadCount();
		} else if (NetworkUtils.isMobileConnected(context)) {
			count = Config.getInstance().getMobilePreloadCount();
		}
		return count;
	}


	/**
	 * synchronized so concurrent first calls share a single PreloadStore.
	 */
	private synchronized PreloadStore getPreloadStore() {
		if (preloadStore == null) {
			preloadStore = new PreloadStore();
		}
		
		return preloadStore;
	}

	
	private void refreshPreloadList() {
		// Highest score first, with ties broken by newest createTime. getNextItem scans the
		// resulting list from its head.
		String[] columns = new String[]{"score","createTime"};
		String[] orders = new String[]{"desc","desc"};
		DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).findWithOptions(AdItem.class,null, null, null,DbAccessor.buildOrderClause(columns,orders), new DbCallback() {

			@Override
			public void onSuccess(Object data) {
				List<HashMap<String, Object>> datas = (List<HashMap<String, Object>>)data;
				final List<AdItem> allItems = new ArrayList<>();
				// An empty table leaves the in-memory list untouched, and no reload or preload
				// check follows.
				if(datas!=null && datas.size()>0){
					for(HashMap<String,Object> map : datas){
						AdItem item = AdItem.fromMap(map);
						allItems.add(item);
					}
					// Example: with a max cache count of 20 and 25 rows, removing the first 20
					// leaves the 5 lowest-ranked rows, whose files are checked after the delete.
					if(allItems.size()>Config.getInstance().getMaxCacheCount()){
						// what remains are the items beyond the cache limit
						for(int i=0;i<Config.getInstance().getMaxCacheCount();i++){
							allItems.remove(0);
						}

						String[] columns = new String[]{"score","createTime"};
						String[] orders = new String[]{"desc","desc"};

						// Passes the same score and createTime ordering as the query above,
						// together with the cache limit and that limit plus 100.
						DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).deleteBeyondMaxCount(AdItem.class, "campaignID",columns,orders,String.valueOf(Config.getInstance().getMaxCacheCount()+100),String.valueOf(Config.getInstance().getMaxCacheCount()) ,new DbCallback() {

							@Override
							public void onSuccess(Object data) {
								reloadItems(false, false);               			

								int length =  allItems.size() ;
								
								for(int i=0;i<length;i++){

									// Copied into a final local because the callbacks below run
									// later and read allItems by this index.
									final int index = i;
									
									DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).findByColumn(ADFileDataItem.class,"videoMD5", allItems.get(i).getVideoMD5(), new DbCallback() {

										@Override
										public void onSuccess(Object data) {
											List<HashMap<String,Object>> datas = (List<HashMap<String,Object>>)data;

											// The video is cleared only when no ADFileDataItem row
											// still references its MD5.
											if(datas==null || datas.size()==0){
												CacheManager.getInstance().clearAsync(allItems.get(index).getVideoFile().getAbsolutePath());
											}
										}

										@Override
										public void onError(Error t) {

										}
									},false);

									DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).findByColumn(ADFileDataItem.class,"endCardMD5", allItems.get(i).getEndCardMD5(), new DbCallback() {

										@Override
										public void onSuccess(Object data) {
											List<HashMap<String,Object>> datas = (List<HashMap<String,Object>>)data;

											if(datas==null || datas.size()==0){
												CacheManager.getInstance().clearAsync(allItems.get(index).getEndCardFile().getParent());
												CacheManager.getInstance().clearAsync(allItems.get(index).getEndCardZipFile().getAbsolutePath());
											}
										}

										@Override
										public void onError(Error t) {

										}
									},false);
								}


							}

							@Override
							public void onError(Error t) {
								Logger2.warn(TAG, "deleteBeyondMaxCount TABLE_ADDOWNLOAD failed :    "+t.getMessage());
							}
						});
					}else{
						// Within the limit nothing is deleted, but the list still reloads so the
						// newly inserted item appears in memory.
						reloadItems(false, false);
					}	
				}
			}

			@Override
			public void onError(Error t) {
				Logger2.debug(TAG, "findAll TABLE_ADDOWNLOAD failed :    "+t.getMessage());
			}
		},false);

	}
	
	/**
	 * Writes the JSON's fields into the campaign's row. If conversion fails, jsnMap stays null and
	 * is still passed to update. On success the list reloads with skipPreloadCheck true, so the
	 * update does not trigger another preload check.
	 */
	void updateCampaign(final long campaignID,final JSONObject jsn){
		Map<String, Object> jsnMap = null;
		try{
			 jsnMap = CommonUtils.jsonToMap(jsn.toString());
		}catch(JSONException je){
			je.printStackTrace();
		}
		DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).update(AdItem.class,jsnMap, "campaignID", new String[]{String.valueOf(campaignID)},new DbCallback() {
			
			@Override
			public void onSuccess(Object data) {
				reloadItems(false, true);
			}
			
			@Override
			public void onError(Error t) {
				
			}
		});
	}
	
	/**
	 * The splash ad is stored as a single file named splashItem under the storage path; it is
	 * cleared asynchronously only if it exists.
	 */
	public void deleteSplashFile(Context context) {
		String sdcardPath = CommonUtils.getStoragePath(context);
		
		File file = new File(sdcardPath + "/splashItem");
		
		if (file.exists()) {
			CacheManager.getInstance().clearAsync(file.getAbsolutePath());			
		}
	}
	
	protected void setSplashItem(SplashAd item) {
		splashItem = item;
	}
	
	/**
	 * The copy holds the same item objects, so resetPlayCount changes the item in the live list
	 * too; the database row is then updated without a refresh.
	 */
	public void resetPlayCount(AdItem item){
		List<AdItem> tmpItems = new CopyOnWriteArrayList<AdItem>(getItems());
		for(AdItem tmpItem :tmpItems){
			if(tmpItem.getCampaignId()==item.getCampaignId()){
				tmpItem.resetPlayCount();
				updatePlayCount(false ,tmpItem.getCampaignId(), tmpItem.getPlayCount());
				break;
			}
		}
		
	}
	/**
	 * Download a AD item
	 * @param item - the AD item to download
	 * @param onFinished - {@link Runnable} to be executed when download finished
	 */
	public void downloadItem(final AdItem item, final Runnable onFinished) {
		// On success, checkDownloaded is handed onFinished. On failure onFinished is not called
		// from here and only a log entry is written.
		getPreloadStore().downloadItem(item, new DownloadListener() {
			@Override
			public void onDownloadChanged(final String id,final ADItemType type, boolean success) {
				if (success) {
					item.checkDownloaded(onFinished);
					Logger2.debug(TAG, "download fininshed: " + id + "type= "+type);
				} else {
					Logger2.debug(TAG, "download failed: " + id + "type= "+type);
				}				
			}
		},false);
	}
	
	/**
	 * Download the splash item
	 * 
	 * @param callback - {@link Runnable} to be executed once the download is done
	 */
	public void downloadSplash(final Runnable callback) {
		// callback runs whether the download succeeded or failed.
		getPreloadStore().downloadSplash(splashItem, new DownloadListener() {
			
			@Override
			public void onDownloadChanged(String id,ADItemType type, boolean success) {
				Logger2.debug(TAG, "downloadSplashADItem:  onADItemDownloadChanged ");
				callback.run();
			}
		},true);
	}
	
	/**
	 * Deletes the campaign's row only when its validFrom is 0, then clears files no longer
	 * referenced. If validFrom is set, or no row matches, a preload check is sent instead.
	 */
	public void deleteCampaign(final String campaignId){
		DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).findWithOptions(AdItem.class, null, "campaignID=?", new String[] {campaignId}, null, new DbCallback() {

			@Override
			public void onSuccess(Object data) {
				List<HashMap<String,Object>> datas = (List<HashMap<String,Object>>)data;

				if(datas!=null && datas.size()>0){
					for(HashMap<String,Object> map : datas){
						final AdItem item = AdItem.fromMap(map);
						// Each matching row issues its own deleteRows call for the same
						// campaignId.
						if(item.getValidFrom()-0==0){
							DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).deleteRows(AdItem.class,"campaignID", new String[]{campaignId}, new DbCallback() {

								@Override
								public void onSuccess(Object data) {
									PreloadManager.getInstance().reloadItems(false, false);

									DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).findByColumn(ADFileDataItem.class,"videoMD5", item.getVideoMD5(), new DbCallback() {

										@Override
										public void onSuccess(Object data) {
											List<HashMap<String,Object>> datas = (List<HashMap<String,Object>>)data;

											if(datas==null || datas.size()==0){
												CacheManager.getInstance().clearAsync(item.getVideoFile().getAbsolutePath());
											}
										}

										@Override
										public void onError(Error t) {

										}
									},false);

									DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).findByColumn(ADFileDataItem.class,"endCardMD5", item.getEndCardMD5(), new DbCallback() {

										@Override
										public void onSuccess(Object data) {
											List<HashMap<String,Object>> datas = (List<HashMap<String,Object>>)data;

											if(datas==null || datas.size()==0){
												CacheManager.getInstance().clearAsync(item.getEndCardFile().getParent());
												CacheManager.getInstance().clearAsync(item.getEndCardZipFile().getAbsolutePath());
											}
										}

										@Override
										public void onError(Error t) {

										}
									},false);
								}

								@Override
								public void onError(Error t) {
									// A failed delete still sends a preload check; a successful
									// one gets it through reloadItems.
									Dorrarex.sharedInstance().sendPreloadCheck();
								}
							});//end of deleteRows
						}else{//end of if(item.getValidFrom()-0==0)
							Dorrarex.sharedInstance().sendPreloadCheck();
							continue;
						}
					}//for	
				}else{
					Dorrarex.sharedInstance().sendPreloadCheck();
				}
			}//end of onsuccess
			// A failed lookup does nothing, not even a preload check.
			@Override
			public void onError(Error t) {
				
			}
		},false);
	}
	
	/**
	 * Stores the given list itself, so the caller's list and getItems share one object.
	 */
	public  synchronized void setItemList(ArrayList<AdItem> preloadItems) {		
		this.preloadItems = preloadItems;
	}
	
	/**
	 * With count 3 and five items, at most items 0 to 2 are handled, and a count of 0 preloads
	 * nothing. Already-downloaded items go straight to insertItem; the others are inserted only if
	 * they report downloaded after the download.
	 */
	public void preloadItems(List<AdItem> items) {
		int count = getPreloadCount(Dorrarex.sharedInstance().getAppContext());

		if (count<0) {
			for(final AdItem item : items){
				if (!item.isDownloaded()) {
					downloadItem(item, new Runnable() {
						@Override
						public void run() {
							if (item.isDownloaded()) {
								PreloadManager.getInstance().insertItem(item);
							} else {
								Logger2.debug(TAG, "download Failed");
							}
						}
					});
				} else {
					PreloadManager.getInstance().insertItem(item);
				}
			}	       
		}
		else{
			for (int i = 0; i < count && i < items.size(); i++) {
				final AdItem item = items.get(i);
				if (!item.isDownloaded()) {
					downloadItem(item, new Runnable() {
						@Override
						public void run() {
							if (item.isDownloaded()) {
								PreloadManager.getInstance().insertItem(item);
							} else {
								Logger2.debug(TAG, "download Failed");
							}
						}
					});
				} else {
					PreloadManager.getInstance().insertItem(item);
				}
			}
		}
	}
	
	/**
	 * requestID from the reply is copied onto each video before AdItem.fromJson. Any parse error
	 * stops the batch before preloadItems runs, so no item from this reply is preloaded.
	 */
	public void parsePreloadVideos(JSONObject response) {
		try{
			List<AdItem> items = new ArrayList<AdItem>();
			if(response.has("preloadVideos")){
				JSONArray preloadVideos = response.getJSONArray("preloadVideos");
				int count = preloadVideos.length();
				if (count>0) {
					for(int i=0;i<count;i++){
						JSONObject item = preloadVideos.getJSONObject(i);
						if(response.has("requestID")){
							item.putOpt("requestID", response.getString("requestID"));
						}
						items.add(AdItem.fromJson(item));
					}
	
					PreloadManager.getInstance().preloadItems(items);
				} 
			}
		}catch(Exception je){
			je.printStackTrace();
		}
	}
	
	/**
	 * With refresh true, the first in-memory item with this campaign ID takes the new count, but
	 * only after the database write succeeds.
	 */
	public void updatePlayCount(final boolean refresh,final long campaignID ,final int playCount){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("playCount", playCount);
		DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).update(AdItem.class,map, "campaignID", new String[]{String.valueOf(campaignID)},new DbCallback() {
			
			@Override
			public void onSuccess(Object data) {
				if(refresh){
					int count = PreloadManager.getInstance().getItems().size();
					for(int i=0;i<count;i++){
						if(campaignID==PreloadManager.getInstance().getItems().get(i).getCampaignId()){
							PreloadManager.getInstance().getItems().get(i).setPlayCount(playCount);
							break;
						}
					}
				}
			}
			
			@Override
			public void onError(Error t) {
				
			}
		});
	}
	
	/**
	 * On both success and error, the list is replaced: with an empty one on error.
	 * skipPreloadCheck suppresses sendPreloadCheck and startFirst adds sendStartFirstPreload.
	 */
	public void reloadItems(final boolean startFirst,final boolean skipPreloadCheck){
		String[] columns = new String[]{"score","createTime"};
		String[] orders = new String[]{"desc","desc"};
		DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).findWithOptions(AdItem.class,null, null, null,DbAccessor.buildOrderClause(columns,orders), new DbCallback() {

			@Override
			public void onSuccess(Object data) {
				List<HashMap<String, Object>> datas = (List<HashMap<String, Object>>)data;
				final List<AdItem> allItems = new ArrayList<>();
				if(datas!=null && datas.size()>0){
					for(HashMap<String,Object> map : datas){
						
						AdItem item = AdItem.fromMap(map);
						allItems.add(item);
					}
				}
				setItemList((ArrayList<AdItem>)allItems);
				
				if(!skipPreloadCheck){
					Dorrarex.sharedInstance().sendPreloadCheck();
				}
				
				if(startFirst){
					Dorrarex.sharedInstance().sendStartFirstPreload();
				}
			}

			@Override
			public void onError(Error t) {
				Logger2.debug(TAG, "findAll TABLE_ADDOWNLOAD failed :    "+t.getMessage());
				setItemList(new ArrayList<AdItem>());
				
				if(!skipPreloadCheck){
					Dorrarex.sharedInstance().sendPreloadCheck();
				}
				
				if(startFirst){
					Dorrarex.sharedInstance().sendStartFirstPreload();
				}
			}
		},false);
	
	}
	
	/**
	 * Requires a splash item to be set; it throws NullPointerException while splashItem is null.
	 */
	protected void clearSplash() {
		splashItem.clear();
	}
	
	/**
	 * Serializes on a new thread so file I/O stays off the caller's thread. A null splash item
	 * writes nothing.
	 */
	public void saveSplashItem(final Context context) {
		Thread splashThd = new Thread() {
			@Override
			public void run() {
				super.run();
				
				Logger2.info(TAG, "saveItembefore"+String.valueOf(splashItem));
				String sdcardPath = CommonUtils.getStoragePath(context);
				if (splashItem != null) {
					Logger2.info(TAG, "saveItem"+splashItem.toString());
					CommonUtils.saveObject(sdcardPath + "/splashItem", splashItem);
				}
			}
		};
		
		splashThd.start();
	}

    /**
     * Copies the play and load counts from an in-memory item with the same campaign ID, so a
     * re-downloaded campaign keeps its counters. A successful insert then trims the table through
     * refreshPreloadList.
     */
    public void insertItem(final AdItem insertItem) {
        List<AdItem> itemList = new CopyOnWriteArrayList<AdItem>(getItems());
        for(AdItem item : itemList){
            if(insertItem.getCampaignId()==item.getCampaignId()){
                insertItem.setPlayCount(item.getPlayCount());
                insertItem.setLoadCount(item.getLoadCount());

                break;
            }
        }


        DbAccessor.getInstance(Dorrarex.sharedInstance().getAppContext()).insert(insertItem,new DbCallback() {

            @Override
            public void onSuccess(Object data) {
                PreloadManager.getInstance().refreshPreloadList();
                Logger2.debug(TAG, "insert TABLE_ADDOWNLOAD success ");
            }

            @Override
            public void onError(Error t) {
                Logger2.debug(TAG, "insert TABLE_ADDOWNLOAD failed :  "+t.getMessage());
            }
        });
    }
	
	public SplashAd getSplashItem() {
		return splashItem;
	}
	
	/**
	 * Load the saved splash item
	 */
	public void loadSplashItem(Context context) {
		String sdcardPath = CommonUtils.getStoragePath(context);
		
		Object obj = CommonUtils.readObject(sdcardPath + "/splashItem");
		
		// When nothing readable is stored, the current splash item is kept unchanged.
		if (obj != null) {
			this.splashItem = (SplashAd)obj;
			PreloadManager.getInstance().setSplashItem(splashItem);
		}
	}
	
	/**
	 * Collects, in list order, the items whose isOnlineReady is true. The others are only logged.
	 * The result is what requestPreload sends to the server.
	 */
	public ArrayList<AdItem> getOnlineReadyItems() {
		ArrayList<AdItem> nonReadyItems = new ArrayList<AdItem>();
		
		for (AdItem item : getItems()) {
            if (!item.isOnlineReady()) {
                Logger2.debug(TAG, "onlineReadyPreloadADList: " + item.toString());
            }
            else {
                nonReadyItems.add(item);
            }
		}
		
		return nonReadyItems;
	}
	
	/**
	 * Returns the first item, in list order, whose validFrom is unset or has arrived. Otherwise it
	 * returns the head of the list, or null when the list is empty. It works on a snapshot copy.
	 */
	protected  AdItem getNextItem() {
		AdItem nextItem = null;
		
		long now = System.currentTimeMillis();
		
		List<AdItem> adItems  = new CopyOnWriteArrayList<AdItem>(getItems()); 
		
		int size = adItems.size();
		
		for (int i = 0; i < size; i++) {
			AdItem tmpItem = adItems.get(i);
			long validFrom = tmpItem.getValidFrom();
            // A validFrom of 0 counts as ready. Example: with now 1000 and items whose validFrom
            // is 5000 and 800, the second one is returned.
            if ( (validFrom == 0) || (validFrom <= now)) {
            	return adItems.get(i);
            }
		}
		
		
		if (adItems.size() > 0) {
			nextItem = adItems.get(0);
		} else {
			nextItem = null;
		}
		
		return nextItem;
	}
	
	/**
	 * Takes a played item out of the in-memory list; a null item changes nothing.
	 */
	public synchronized void removeItem(AdItem item) {
		if (item != null) {
			getItems().remove(item);
		}
	}

	/**
	 * Returns the live list, not a copy; resetPlayCount, insertItem and getNextItem copy it into a
	 * CopyOnWriteArrayList before iterating.
	 */
	public synchronized ArrayList<AdItem> getItems() {
		if (preloadItems == null) {
			preloadItems = new ArrayList<>();
		}
		return preloadItems;
	}
}
