// Stand-in for Google's CameraView sample (not served by any registry): a virtual camera device, only the members the app calls.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera preview view. There is no camera here: a virtual one. start opens it (a grey
 * preview), stop closes it, and takePicture delivers the JPEG bytes of the file named by the
 * system property "alaxiu.camera.picture" when it is set and readable, else a plain grey frame
 * of the view's size (640x480 before layout). All callbacks run on the main thread.
 */
public class CameraView extends FrameLayout {

    /**
     * System property naming the picture file the virtual camera "takes".
     */
    private static final String PICTURE_PROPERTY = "alaxiu.camera.picture";

    private static final int PREVIEW_COLOR = Color.rgb(128, 128, 128);

    public abstract static class Callback {

        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean adjustViewBounds;

    private boolean opened;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * With false the view keeps its layout size; the virtual preview has no aspect ratio to
     * follow either way.
     */
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        this.adjustViewBounds = adjustViewBounds;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /**
     * Opens the camera: the preview turns grey and onCameraOpened follows.
     */
    public void start() {
        opened = true;
        setBackgroundColor(PREVIEW_COLOR);
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraOpened(this);
        }
    }

    /**
     * Closes the camera: the preview turns black and onCameraClosed follows.
     */
    public void stop() {
        opened = false;
        setBackgroundColor(Color.BLACK);
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraClosed(this);
        }
    }

    /**
     * Takes a picture; onPictureTaken receives its JPEG bytes on a later turn of the main loop.
     * As with a real camera, start() must have been called.
     */
    public void takePicture() {
        if (!opened) {
            throw new IllegalStateException("Camera is not ready. Call start() before takePicture().");
        }
        final byte[] data = capture();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.onPictureTaken(CameraView.this, data);
                }
            }
        });
    }

    private byte[] capture() {
        String path = System.getProperty(PICTURE_PROPERTY);
        if (path != null) {
            File file = new File(path);
            if (file.isFile() && file.canRead()) {
                try {
                    return readAll(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        int width = getWidth() > 0 ? getWidth() : 640;
        int height = getHeight() > 0 ? getHeight() : 480;
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(PREVIEW_COLOR);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        frame.recycle();
        return out.toByteArray();
    }

    private static byte[] readAll(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
