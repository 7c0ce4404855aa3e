/*
 * Image share objects keep a raw image string and convert it, on each getImage call, into a form
 * another app can read. AccessibleImage.generate picks a handler by the string's form: an http
 * prefix, a content prefix, an existing file path, or otherwise encoded image data. Factory
 * chooses High from Android N on, which turns files into package-scoped URIs, and Low below it,
 * which hands out plain file paths.
 */
package com.taldarix.sdk.model.media;

import android.os.Build;
import android.text.TextUtils;

import com.taldarix.sdk.proguard.AppContextHolder;
import com.taldarix.sdk.proguard.ImageEncoder;
import com.taldarix.sdk.proguard.ImageFileUtils;
import com.taldarix.sdk.proguard.PackageUriUtils;

import java.io.File;

/**
 * 给定的图片可获得FileProvider uri
 */
public abstract class IImageObject extends IShareObject {

    /**
     * Raw value as supplied; it is converted anew on every getImage call, so encoded data is
     * decoded and written to disk each time.
     */
    protected String image;

    public String getImage() {
        // Any exception during conversion, such as one caused by a null image, yields null, which
        // ImageObject.check treats as a missing image.
        try {
            AccessibleImage generator = AccessibleImage.Factory.create();
            return generator.generate(image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public static abstract class AccessibleImage {
        /**
         * One shared temporary path, so each saved image overwrites the previous one.
         */
        static final String SAVE_IMAGE_PATH = "/image/share/taldarix-share-temp.png";

        /**
         * The checks run in this order: a string starting with http goes to http, one starting
         * with content goes to uri, a path of an existing file goes to path, and any other text is
         * treated as encoded image data.
         */
        public String generate(String image) {
            if (image.startsWith("http")) {
                return http(image);
            } else if (!TextUtils.isEmpty(image) && image.startsWith("content")) {
                return uri(image);
            } else if (new File(image).exists()) {
                return path(image);
            }
            return data(image);
        }

        /**
         * 图片数据
         */
        protected abstract String data(String image);

        /**
         * content uri
         */
        protected abstract String uri(String image);

        /**
         * 本地文件路径
         */
        protected abstract String path(String image);

        /**
         * 网络图片
         */
        protected abstract String http(String image);

        public static class Factory {

            public static AccessibleImage create() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return new High();
                } else {
                    return new Low();
                }
            }
        }

    }

    /**
     * Below Android N: decoded data and content URIs are saved to the temporary file and returned
     * as a path, while local paths and http strings pass through unchanged.
     */
    private static class Low extends AccessibleImage {

        @Override
        protected String data(String image) {
            return ImageFileUtils.saveImage(AppContextHolder.getContext(), SAVE_IMAGE_PATH, ImageEncoder.decode(image));
        }

        @Override
        protected String uri(String image) {
            return ImageFileUtils.saveImage(AppContextHolder.getContext(), SAVE_IMAGE_PATH, image);
        }

        @Override
        protected String path(String image) {
            return image;
        }

        @Override
        protected String http(String image) {
            return image;
        }
    }

    /**
     * Android N and above: decoded data is saved and then, like a local path, wrapped by
     * PackageUriUtils into a URI for one fixed receiving package; content URIs and http strings
     * pass through unchanged.
     */
    private static class High extends AccessibleImage {
        @Override
        protected String data(String image) {
            String path = ImageFileUtils.saveImage(AppContextHolder.getContext(), SAVE_IMAGE_PATH, ImageEncoder.decode(image));
            return PackageUriUtils.getUriForPackage(AppContextHolder.getContext(), path, "com.idreamsky.buff");
        }

        @Override
        protected String uri(String image) {
            return image;
        }

        @Override
        protected String path(String image) {
            return PackageUriUtils.getUriForPackage(AppContextHolder.getContext(), image, "com.idreamsky.buff");
        }

        @Override
        protected String http(String image) {
            return image;
        }
    }
}
