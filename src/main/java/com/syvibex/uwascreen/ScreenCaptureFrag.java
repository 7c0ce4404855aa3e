/*
 * Asks the user for screen-capture consent, mirrors the screen into a small ImageReader and saves
 * a frame as a JPEG. onAttach stores the host activity, and onActivityCreated launches the consent
 * screen while the state is IDLE. On API 26+ onActivityResult forwards the result to
 * CaptureScreenService, which calls start(MediaProjection) back on getInstance(); below 26 it
 * calls start(code, data) directly. Both paths register a stop callback and build the virtual
 * display, whose frames ImageAvailableListener turns into bitmaps for the callback and the file
 * set by SetImagePath. Because the service reaches the fragment through the static instance, the
 * fragment attached to the activity must be that same instance.
 */
package com.syvibex.uwascreen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.nio.ByteBuffer;

public class ScreenCaptureFrag extends Fragment
{
    /**
     * Matched in onActivityResult so results from other requests are ignored.
     */
    public static final int RECORD_REQUEST_CODE = 1000;
    /**
     * Moves to RUNNING once the consent screen is launched, and back to IDLE on denial or
     * projection stop. This keeps a re-created fragment from asking again while capture is live.
     */
    public State state = State.IDLE;

    private Activity activity;
    private MediaProjectionManager projectionManager;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;
    private MediaProjection mediaProjection;
    private int resultCode = 0;
    private Intent projectionData;
    private boolean restartOnStop = false;
    /**
     * True while a frame still has to be saved. SetImagePath sets it, and it is cleared once a
     * file is written.
     */
    private Boolean pendingCapture = true;
    private String imagePath = null,imageName;
    private ScreenCaptureFrag.ScreenCaptureCallback screenCaptureCallback;
    private long lastCaptureTime;
    private static ScreenCaptureFrag instance;


    public static ScreenCaptureFrag getInstance()
    {
        if(instance == null)
        {
            instance = new ScreenCaptureFrag();
        }
        return instance;
    }

    private static boolean debugEnabled = false;

    /**
     * Splits the path into a directory, which keeps its trailing slash, and a file name, so that
     * imagePath + imageName rebuilds the full path. A null path throws at the trim.
     */
    public void SetImagePath(String path)
    {
        if (debugEnabled) Log.i("uwa_Screencap", "SetImagePath");
        if (this.imagePath != path)
        {
            pendingCapture = true;
            this.imagePath = path;
            if (debugEnabled) Log.d("uwa_Screencap", "mImagePath1:" + this.imagePath);
            this.imagePath = this.imagePath.trim();
            // For example, " /sdcard/shots/a.jpg" trims and splits into name "a.jpg" and directory
            // "/sdcard/shots/". A path with no slash gives index -1 + 1 = 0, so the whole string
            // becomes the name and the directory is "".
            this.imageName = this.imagePath.substring(this.imagePath.lastIndexOf("/") + 1);
            if (debugEnabled) Log.d("uwa_Screencap", "mImageName:" + this.imageName);
            this.imagePath = this.imagePath.substring(0, this.imagePath.lastIndexOf(this.imageName));
            if (debugEnabled) Log.d("uwa_Screencap", "mImagePath2:" + this.imagePath);
        }
    }


    /**
     * Requires mediaProjection to be set; both start methods set it before calling here.
     */
    public void initVirtualDisplay(Activity activity){
        if (debugEnabled) Log.i("uwa_Screencap", "initVirtualDisplay");
        int dpi = activity.getResources().getDisplayMetrics().densityDpi;
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // getRealMetrics includes the system bars, so the aspect ratio is that of the full panel.
        display.getRealMetrics(metrics);

        // Capture at a height of 405 px, width scaled to the screen's aspect ratio
        int w = 405*metrics.widthPixels/metrics.heightPixels;
        // Integer division truncates: a 1080x2340 portrait screen gives 405*1080/2340 = 186, and
        // 2340x1080 landscape gives 877.
        int h = 405;

        // With maxImages 1, the next frame can't be acquired until the listener closes the current
        // one.
        imageReader = ImageReader.newInstance(w, h, PixelFormat.RGBA_8888, 1);
        // A null handler delivers the callbacks on the calling thread's looper.
        imageReader.setOnImageAvailableListener(new ImageAvailableListener(), null);
        virtualDisplay = mediaProjection.createVirtualDisplay("Screenshot", w, h, dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                imageReader.getSurface(), null, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (debugEnabled) Log.i("uwa_Screencap", "ScreenCaptureFrag onActivityCreated");

        // Uses the activity stored by onAttach, which runs before this callback.
        projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        if (projectionManager != null && state == State.IDLE) {
            if (debugEnabled) Log.i("uwa_Screencap", "this.projectionManager != null");
            Intent captureIntent = projectionManager.createScreenCaptureIntent();
            try {
                startActivityForResult(captureIntent, RECORD_REQUEST_CODE);
                // Set only after the launch succeeds, so a device without a consent activity stays
                // IDLE.
                state = State.RUNNING;
            } catch (android.content.ActivityNotFoundException e) {
                Log.e("uwa_Screencap", "no screen capture activity: " + e);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (debugEnabled) Log.i("uwa_Screencap", "ScreenCaptureFrag onActivityResult");
        if (debugEnabled) Log.i("uwa_Screencap", "init service");
        if (resultCode == Activity.RESULT_OK && requestCode == RECORD_REQUEST_CODE)
        {
            if (debugEnabled) Log.i("uwa_Screencap", "init service 1000");
            // API 26+ goes through the foreground service, which creates the projection from
            // inside a foreground context.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                if (debugEnabled) Log.i("uwa_Screencap", "init service >= Q");
                Intent intent = new Intent(activity.getApplicationContext(), CaptureScreenService.class);// 需要开启的服务
                if (debugEnabled) Log.i("uwa_Screencap", "new init service is done");
                intent.putExtra("code", resultCode);
                intent.putExtra("data", data);

                activity.startForegroundService(intent);

            }
            else
            {
                // Goes through the singleton, so it acts on the instance the service would also
                // reach.
                ScreenCaptureFrag.getInstance().start(resultCode, data);
            }
        }
        else if (requestCode == RECORD_REQUEST_CODE)
        {
            // A denied or cancelled consent returns to IDLE, so a later onActivityCreated can ask
            // again.
            state = State.IDLE;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (debugEnabled) Log.i("uwa_Screencap", "ScreenCaptureFrag onAttach");
        // Assumes the host context is an Activity; any other context throws a ClassCastException.
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (debugEnabled) Log.i("uwa_Screencap", "ScreenCaptureFrag onCreate");
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (debugEnabled) Log.i("uwa_Screencap", "ScreenCaptureFrag onDestroy");
    }


    public interface ScreenCaptureCallback
    {
        void onBitmap(Bitmap bitmap);
    }


    public void setScreenCaptureCallback(ScreenCaptureFrag.ScreenCaptureCallback screenCaptureCallback)
    {
        this.screenCaptureCallback = screenCaptureCallback;
    }

    /**
     * Builds the projection from the consent result and keeps code and data so the stop callback
     * can rebuild capture from them. If getMediaProjection returns null, nothing is set up. data
     * must be non-null because of the log line.
     */
    public void start(int code, Intent data)
    {
        if (debugEnabled) Log.i("uwa_Screencap", "start: " + code + " - " + data.toString());

        if (projectionManager != null)
        {
            mediaProjection = projectionManager.getMediaProjection(code, data);
            if (mediaProjection != null)
            {
                resultCode = code;
                projectionData = data;
                Log.i("uwa_Screencap", "start: resultCode: " + code + " - intent: " + data);
                MediaProjectionStopCallback callback = new MediaProjectionStopCallback();
                mediaProjection.registerCallback(callback, null);
                initVirtualDisplay(activity);
            }
            if (debugEnabled) Log.d("uwa_Screencap", "Capture screen start success!");
        }
        else
        {
            if (debugEnabled) Log.d("uwa_Screencap", "Capture screen start failed! ProjectionManager is null");
        }
    }

    /**
     * Takes a projection already created by CaptureScreenService. Capture starts only if
     * onActivityCreated ran on this instance, which also means activity is set.
     */
    public void start(MediaProjection mp)
    {
        if (debugEnabled) Log.i("uwa_Screencap", "start(MediaProjection mediaProjection)");
        mediaProjection = mp;
        if (projectionManager != null)
        {
            if (debugEnabled) Log.i("uwa_Screencap", "this.projectionManager != null");
            MediaProjectionStopCallback callback = new MediaProjectionStopCallback();
            mediaProjection.registerCallback(callback, null);
            initVirtualDisplay(activity);
        }
        else
        {
            if (debugEnabled) Log.i("uwa_Screencap", "this.projectionManager == null");
        }
    }

    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener
    {
        @Override
        public void onImageAvailable(ImageReader reader)
        {
            if (debugEnabled) Log.i("uwa_Screencap", "onImageAvailable");
            // Acquired on every frame, even when nothing is pending, so that the close below
            // always frees the reader's single slot.
            Image image = reader.acquireNextImage();

            long now = System.currentTimeMillis();
            if (pendingCapture)
            {
                if (debugEnabled) Log.d("uwa_Screencap", "capture next");
                if (image != null)
                {
                    lastCaptureTime = now;
                    Image.Plane[] planes = image.getPlanes();

                    ByteBuffer buffer = planes[0].getBuffer();
                    int width = image.getWidth();
                    int height = image.getHeight();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // For example, width 186 at 4 bytes per pixel uses 744 bytes per row. A
                    // rowStride of 768 leaves 24 bytes, so the bitmap is 6 pixels wider and
                    // copyPixelsFromBuffer consumes whole rows, padding included.
                    int rowPadding = rowStride - pixelStride * width;
                    Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);

                    if (screenCaptureCallback != null)
                    {
                        // The callback is also gated by pendingCapture, so after a file is saved
                        // it gets no more frames until SetImagePath receives a new path.
                        screenCaptureCallback.onBitmap(bitmap);
                    }

                    if (bitmap != null && imagePath != null && imageName != null)
                    {
                        if (debugEnabled) Log.d("uwa_Screencap", "mImagePath:" + imagePath);
                        FileUtil.createFile(imagePath, imageName);
                        FileUtil.saveBitmap(imagePath + imageName, bitmap, "JPG", 70);
                        // Cleared only after a file is written; without a path, every frame keeps
                        // going to the callback.
                        pendingCapture = false;
                    }
                }
            }

            if (image != null)
            {
                // Must run on every call; an unclosed image would block the reader, since it holds
                // at most one image.
                image.close();
            }

        }
    }


    private class MediaProjectionStopCallback extends MediaProjection.Callback
    {
        @Override
        public void onStop()
        {
            if (debugEnabled) Log.i("uwa_Screencap", "onStop: ");

            // The ImageReader is detached from its listener and closed, so a restart makes a new
            // one.
            if (virtualDisplay != null)
            {
                virtualDisplay.release();
            }
            if (imageReader != null)
            {
                imageReader.setOnImageAvailableListener(null, null);
                imageReader.close();
                imageReader = null;
            }

            // Unregistered here so a later start, which registers a fresh callback, doesn't leave
            // this one still attached.
            mediaProjection.unregisterCallback(this);

            // With restartOnStop set, it is cleared first, so each stop triggers at most one
            // rebuild from the saved consent. Otherwise capture goes idle and the host activity
            // reference is dropped.
            if (restartOnStop)
            {
                restartOnStop = false;
                start(resultCode, projectionData);
            }
            else
            {
                state = State.IDLE;
                activity = null;
            }
        }
    }

    public enum State
    {
        IDLE,
        RUNNING
    }
}
