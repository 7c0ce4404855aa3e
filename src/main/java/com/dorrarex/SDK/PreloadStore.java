package com.dorrarex.SDK;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads ad files into the cache, one at a time in the background. A file already on disk is
 * not fetched again.
 */
class PreloadStore {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    void downloadItem(final AdItem item, final DownloadListener listener, boolean replace) {
        final boolean force = replace;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = fetch(item.getVideoUrl(), item.getVideoFile(), force);
                if (ok && !TextUtils.isEmpty(item.getEndCardUrl())) {
                    ok = fetch(item.getEndCardUrl(), item.getEndCardFile(), force);
                }
                listener.onDownloadChanged(String.valueOf(item.getCampaignId()), ADItemType.VIDEO, ok);
            }
        });
    }

    /** The image goes to the splash folder; its id and path are kept in the "splash" prefs. */
    void downloadSplash(final SplashAd ad, final DownloadListener listener, boolean replace) {
        final boolean force = replace;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                if (ad != null && !TextUtils.isEmpty(ad.getImageUrl())) {
                    File file = new File(CacheManager.getSplashDir(), String.valueOf(ad.getAdId()));
                    ok = fetch(ad.getImageUrl(), file, force);
                    if (ok) {
                        ad.setVideoPath(file.getAbsolutePath());
                        Context context = Dorrarex.sharedInstance().getAppContext();
                        context.getSharedPreferences("splash", 0).edit().putString("splash_adid", ad.getAdId())
                                .putString("splash_image_path", file.getAbsolutePath()).apply();
                    }
                }
                listener.onDownloadChanged(ad == null ? null : ad.getAdId(), ADItemType.SPLASH, ok);
            }
        });
    }

    private boolean fetch(String url, File file, boolean force) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (file.isFile() && !force) {
            return true;
        }
        File part = new File(file.getPath() + ".part");
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("User-Agent", DeviceUtils.getUserAgent());
            if (connection.getResponseCode() != 200) {
                connection.disconnect();
                return false;
            }
            try {
                InputStream in = connection.getInputStream();
                try {
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            return part.renameTo(file);
        } catch (Exception e) {
            Logger2.warn("Dorrarex_Preload", "download %s failed: %s", url, e.getMessage());
            part.delete();
            return false;
        }
    }
}
