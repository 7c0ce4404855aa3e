/*
 * Builds multipart/form-data POST uploads. Files collected by addFile or addFiles become file
 * parts, params become text fields, and the body is wrapped in ZTWrapProgressRequestBody so the
 * callback can track upload progress. enqueue checks connectivity and reports onNetFailure when
 * offline, then checks and rebuilds the URL and queues the call on the per-host client. The files
 * list lives on the builder and only grows, and execute returns null.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.text.TextUtils;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.progress.ZTWrapProgressRequestBody;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTMime;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZTPostFormBuilder extends ZTHttpRequestBuilder<ZTPostFormBuilder> {
    /**
     * Files are kept in the order they were added and each becomes one part keyed by its fileKey,
     * so a repeated key produces several parts.
     */
    private List<FileInput> files = new ArrayList<FileInput>();

    @Override
    public void enqueue(final ZTAsynCallback callback) {
        // Offline, the callback gets onNetFailure with a ConnectException, while an empty URL just
        // returns without any callback.
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().e("网络异常，请求不再发出");
            if (callback != null) {
                callback.onNetFailure(new ConnectException("Network error, please try again later"));
            }
            return;
        }

        if (TextUtils.isEmpty(url)) {
            GiantSDKLog.getInstance().e("URL 为空");
            return;
        }

        // 重新构建url
        url = rebuildUrl(url);

        final Request.Builder builder = new Request.Builder();
        builder.url(url);

        if (tag != null) {
            builder.tag(tag);
        }

        if (headers != null) {
            appendHeaders(builder, headers);
        }

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();

        // FORM gives the body the multipart/form-data content type.
        multipartBuilder.setType(MultipartBody.FORM);
        for (FileInput input : files) {
            try {
                // The file name is URL-encoded in UTF-8, so non-ASCII names can be carried in the
                // part header; for example "a b.png" is sent as "a+b.png".
                multipartBuilder.addFormDataPart(input.fileKey,
                        URLEncoder.encode(input.file.getName(), "UTF-8"), RequestBody.create(
                                ZTMime.guessMimeType(input.file.getName()),
                                input.file));
            } catch (Throwable e) {
                // If encoding or part creation throws, the part is added again with the raw file
                // name.
                multipartBuilder.addFormDataPart(input.fileKey,
                        input.file.getName(), RequestBody.create(
                                ZTMime.guessMimeType(input.file.getName()),
                                input.file));
            }
        }

        if (params != null) {
            // Each key is cast to String and each value is sent as its toString() text, so the
            // fields follow the map's iteration order.
            for (Object key : params.keySet()) {
                Object object = params.get(key);
                multipartBuilder.addFormDataPart((String) key,
                        object.toString());
            }
        }

        MultipartBody multipartBody = multipartBuilder.build();

        // The whole multipart body, files and fields together, is wrapped so progress covers every
        // part.
        Request request = builder.post(new ZTWrapProgressRequestBody(multipartBody,
                callback)).build();

        if (callback != null) {
            callback.onStart(request);
        }

        OkHttpClient httpClient = ZTHttpService.getHttpClient(request.url()
                .host());
        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * Every file in the map is added under the same fileKey. The map's keys are not used, only its
     * File values.
     */
    public ZTPostFormBuilder addFiles(String fileKey, Map<String, File> files) {
        for (String filename : files.keySet()) {
            this.files.add(new FileInput(fileKey, files.get(filename)));
        }
        return this;
    }

    /**
     * Adds one file part under fileKey and returns this builder for chaining.
     */
    public ZTPostFormBuilder addFile(String fileKey, File fileName) {
        this.files.add(new FileInput(fileKey, fileName));
        return this;
    }

    @Override
    public ZTSynResponse execute() throws IOException {
        return null;
    }

    /**
     * Pairs a form field name with the file sent under it.
     */
    protected static class FileInput {
        public String fileKey;
        public File file;

        public FileInput(String fileKey, File file) {
            this.fileKey = fileKey;
            this.file = file;
        }

        /**
         * Gives a readable form of the pair, holding the key and the file path.
         */
        @Override
        public String toString() {
            return "ZTPostFormBuilder#FileInput{"
                    + "fileKey='"
                    + fileKey
                    + '\''
                    + ", file="
                    + file
                    + '}';
        }
    }
}
