/*
 * Builds the compressed thumbnail bytes that shareWebPage attaches to a Weibo web page share. The
 * image source is chosen by objMediaType. The bitmap is scaled to fit the requested box, keeping
 * its aspect ratio unless isFixedSize is true, and is then compressed through BitmapUtil to at
 * most maxSize bytes. A null params object, an unknown type or a failed decode yields an empty
 * array instead of null.
 */
package com.evvenia.gup.sharesdk.wb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

import java.io.File;

public class SinaUtils
{
	/**
	 * Uses MPlatformWB's name so these logs share its tag.
	 */
	private static final String	CLASSTAG	= MPlatformWB.class.getSimpleName();
	private static final String TAG = "GiantSDK"+"WB";

	/**
	 * The default thumbnail box is 150 by 150 pixels, with a cap of 30 * 1024 = 30720 bytes.
	 */
	private static final int	THUMB_SIZE	= 150;
	public static final int 	THUMB_MAX_SIZE = 30*1024;

	public static byte[] buildThumbData(final GAShareParams params)
	{
		// Uses the defaults: at most 30720 bytes and a 150x150 box, with the aspect ratio kept.
		return buildThumbData(params, THUMB_MAX_SIZE, THUMB_SIZE, THUMB_SIZE, false);
	}

	/**
	 * 以兼容的方式获取缩略图
	 *
	 * @param params        微博分享的参数
	 * @param maxSize       缩略图压缩后的最大字节数
	 * @param width         缩略图的宽度
	 * @param height        缩略图的高度
	 * @param isFixedSize   是否强制按照指定尺寸进行缩略，如果为false表示按照参数的宽高比进行缩略而不进行拉伸
	 * @return              微博缩略图的专用byte数组
	 *
	 * @see #buildThumbData(GAShareParams)
	 */
	public static byte[] buildThumbData(final GAShareParams params, int maxSize, int width, int height, boolean isFixedSize)
	{
		if (params == null)
		{
			GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "buildThumbData -- build thumb: null image");
			return new byte[0];
		}

		boolean isNeedRecycle = true;
		Bitmap bitmap = null;

		// Type 3 loads from a network URL, 2 from a local file, 4 from a resource id and 1 from
		// the caller's bitmap. Any other type leaves bitmap null and returns an empty array. The
		// local file is always decoded with THUMB_SIZE, not with the width and height arguments.
		if(params.getObjMediaType() == 3)
		{
			GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "buildThumbData -- build thumb: from net: start");
			bitmap = BitmapUtil.decodeUrl(params.getNetImgUrl());
		}
		else if(params.getObjMediaType() == 2)
		{
			GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "buildThumbData -- build thumb: from local: start");
			bitmap = BitmapUtil.decodeFile(params.getFile().getPath(), THUMB_SIZE, THUMB_SIZE);
		}
		else if(params.getObjMediaType() == 4)
		{
			GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "buildThumbData -- build thumb: from res: start");
			bitmap = BitmapFactory.decodeResource(MShareSDK.getInstance().getContext().getResources(),params.getResId());
		}
		else if(params.getObjMediaType() == 1)
		{
			GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "buildThumbData -- build thumb: from bitmap: start");
			bitmap = params.getBitmap();
			isNeedRecycle = false; // 不回收用户的数据
		}

		if (bitmap == null || bitmap.isRecycled())
		{
			GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "buildThumbData -- build thumb: failed");
			return new byte[0];
		}
		else
		{
			GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":" + "buildThumbData -- build thumb: success");
		}

		// 按比例缩略，先缩略后压缩
		if (!isFixedSize)
		{
			int tbBmpWidth  = bitmap.getWidth();
			int tbBmpHeight = bitmap.getHeight();
			// Both sides are divided by the same factor to keep the aspect ratio. For example, a
			// factor of 4 turns a 600x400 bitmap into 150x100.
			double compressFactor = BitmapUtil.getScale(width, height, tbBmpWidth, tbBmpHeight);
			height = (int) (tbBmpHeight / compressFactor);
			width = (int) (tbBmpWidth / compressFactor);
		}

		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

		// createScaledBitmap can return the source bitmap itself when the size is unchanged, so
		// the source is recycled only when it is a different object and was loaded here.
		if (isNeedRecycle && scaledBitmap != bitmap)
		{
			bitmap.recycle();
		}

		byte[] data = BitmapUtil.bmpToByteArray(scaledBitmap, maxSize, true); // 缩略图需要压缩到size以内

		// A null result from compression becomes an empty array, matching the other failure paths.
		return data != null ? data : new byte[0];
	}

	/**
	 * Returns 0 for a null or empty path or a missing file. A length above Integer.MAX_VALUE would
	 * wrap when cast to int.
	 */
	private static int getFileSize(String path){
        int size = 0;

        if(path == null || path.length() == 0)
            return size;

        File file = new File(path);
        if(file.exists()){
            size = (int) file.length();
        }
        return size;
    }
}
