package com.quadania.bob.social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.openapi.IKwaiOpenAPI;

import java.io.File;

/**
 * Turns a local file into the path a video app can read: a content uri of the app's
 * FileProvider granted to that app when it takes one, otherwise the plain path.
 */
public class FileProviderUtil {
	private static final String[] KWAI_PACKAGES = {"com.smile.gifmaker", "com.kuaishou.nebula"};

	public static String generateFileUriPath(Context context, String path, DouYinOpenApi api) {
		if (!api.isShareSupportFileProvider()) {
			return path;
		}
		return grant(context, path, "com.ss.android.ugc.aweme");
	}

	public static String generateFileUriPath(Context context, String path, BaseReq req, IKwaiOpenAPI api) {
		if (!api.isAppSupportUri(context, req)) {
			return path;
		}
		return grant(context, path, KWAI_PACKAGES);
	}

	private static String grant(Context context, String path, String... packages) {
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".giantfileProvider", new File(path));
		for (String pkg : packages) {
			context.grantUriPermission(pkg, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		return uri.toString();
	}
}
