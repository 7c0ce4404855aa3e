/*
 * Base share parameters: title, text, target and video URLs, one media payload and a free-form
 * extra map. setObjMedia inspects the runtime type of the media object, stores it in the matching
 * typed field and records a MediaType tag in objMediaType. Subclasses rely on that tag to decide
 * which single field to parcel. Parcelable is declared here, but writeToParcel and CREATOR are
 * left to subclasses.
 */
package com.quadania.mobileappsdk.sharesdk;

import android.graphics.Bitmap;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class InnerShareParams implements Parcelable {

    protected String title;

    /**
     * 文本/url链接
     */
    protected String text;

    /**
     * 跳转url
     */
    protected String targetUrl;

    /**
     * 视频url
     */
    protected String videoUrl;

    /**
     * 媒体类型
     */
    protected int objMediaType = -1;

    /**
     * These tags are the ints written to the Parcel, so they must match the branches in the
     * subclass's writeToParcel and Parcel constructor.
     */
    public class MediaType{
        public static final int TYPE_BITMAP = 1;
        public static final int TYPE_FILE = 2;
        public static final int TYPE_NET_IMGURL = 3;
        public static final int TYPE_RES_ID = 4;
        public static final int TYPE_IMG_LIST = 5;
    }

    /**
     * 媒体对象
     */
    protected Object image;

    protected Bitmap bitmap;

    protected File file;

    protected String netImgUrl;

    /**
     * -1 marks that no resource id is set.
     */
    protected int resId = -1;

    protected ArrayList<String> imgList;

    /**
     * Starts as an empty map, so toString and getExtraMap have a map before any setExtraMap call.
     */
    protected HashMap<String, Object> more = new HashMap<String, Object>();

    public InnerShareParams() {
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getTargetUrl()
    {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl)
    {
        this.targetUrl = targetUrl;
    }

    public String getVideoUrl()
    {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl)
    {
        this.videoUrl = videoUrl;
    }

    public Object getObjMedia()
    {
        return image;
    }

    /**
     * Earlier payloads of other types stay in their fields, so read objMediaType before choosing a
     * getter. Null or an unsupported type, such as a Long, changes nothing. Example: passing
     * Integer 42 sets resId to 42 and objMediaType to TYPE_RES_ID (4).
     */
    public void setObjMedia(Object objMedia)
    {
        if (objMedia != null){
            if (objMedia instanceof Bitmap){
                bitmap = (Bitmap) objMedia;
                objMediaType = MediaType.TYPE_BITMAP;
            }else if(objMedia instanceof File){
                file = (File)objMedia;
                objMediaType = MediaType.TYPE_FILE;
            }else if(objMedia instanceof String){
                netImgUrl = (String)objMedia;
                objMediaType = MediaType.TYPE_NET_IMGURL;
            }else if (objMedia instanceof Integer){
                resId = (int)objMedia;
                objMediaType = MediaType.TYPE_RES_ID;
            }else if (objMedia instanceof ArrayList) {
                // The cast is unchecked: any ArrayList is accepted, and a non-String element fails
                // only when it is read.
                imgList = (ArrayList<String>)objMedia;
                objMediaType = MediaType.TYPE_IMG_LIST;
            }
        }

    }

    public HashMap<String, Object> getExtraMap()
    {
        return more;
    }

    public void setExtraMap(HashMap<String, Object> extraMap)
    {
        // Stores the caller's map itself, so later changes to that map show up here.
        this.more = extraMap;
    }

    //===============get===========

    public Bitmap getBitmap() {
        return bitmap;
    }

    public File getFile() {
        return file;
    }

    public String getNetImgUrl() {
        return netImgUrl;
    }

    public int getResId() {
        return resId;
    }

    public ArrayList<String> getImgList() {
        return imgList;
    }

    public int getObjMediaType() {
        return objMediaType;
    }


    @Override
    public String toString()
    {
        return "ShareParams{" +
                "title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", objMediaType='" + objMediaType + '\'' +
                ", extraMap='" + (more.toString())+'}';
    }

}
