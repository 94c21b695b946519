/*
 * Runs a repeating scan loop. onResume starts the camera and posts takeFrame, and each picture
 * comes back through onPictureTaken into decodeFrame. decodeFrame shrinks and decodes the picture
 * in a background task, then reports the result on the UI thread and posts the next frame. The
 * next frame is scheduled only after a decode finishes, not on a fixed timer. isScanning is the
 * shared stop flag: onPause clears it and removes the pending post, and both takeFrame and
 * onPostExecute check it.
 */
package com.lorsarix.alaxiu.home.fragement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.home.scan.CodeUtils;
import com.google.android.cameraview.CameraView;

/**
 * Live QR scan: while the fragment is resumed, the camera takes a frame every second and each
 * frame is decoded off the UI thread. A frame with a code is reported through onAnalyzeSuccess
 * (with a short vibration); a frame that is no picture at all through onAnalyzeFailed. Frames
 * without a code are dropped and scanning goes on.
 */
public class ScanCodeFragment extends Fragment {

    /**
     * This is the delay from the end of one decode to the next picture, since frames are posted
     * from onPostExecute.
     */
    private static final long SCAN_INTERVAL = 1000;
    /**
     * Pause after a code was read, so the same code is not reported again at once.
     */
    private static final long SCAN_INTERVAL_AFTER_RESULT = 2000;
    /**
     * Frames are downsampled by powers of two until their longest side is at most this many
     * pixels.
     */
    private static final int DECODE_MAX_SIDE = 800;

    private CameraView cameraView;
    private CodeUtils.AnalyzeCallback analyzeCallback;
    /**
     * The handler uses the main looper, so takeFrame runs on the UI thread, the same thread as the
     * lifecycle methods that post and remove it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isScanning = false;

    private final Runnable takeFrame = new Runnable() {
        @Override
        public void run() {
            // Drops the frame when scanning has stopped or the view is gone, since onDestroyView
            // clears cameraView.
            if (isScanning && cameraView != null) {
                cameraView.takePicture();
            }
        }
    };

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment_scan_code, container, false);
        cameraView = view.findViewById(R.id.camera);
        cameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onCameraOpened(CameraView cameraView) {
            }

            @Override
            public void onCameraClosed(CameraView cameraView) {
            }

            @Override
            public void onPictureTaken(CameraView cameraView, byte[] data) {
                decodeFrame(data);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraView != null) {
            cameraView.start();
            isScanning = true;
            scheduleNextFrame(SCAN_INTERVAL);
        }
    }

    @Override
    public void onPause() {
        isScanning = false;
        // Removing the pending post stops the loop. A decode still in flight then sees isScanning
        // false in onPostExecute and schedules nothing.
        handler.removeCallbacks(takeFrame);
        if (cameraView != null) {
            cameraView.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cameraView = null;
    }

    private void scheduleNextFrame(long delay) {
        // Removing first leaves at most one takeFrame queued on this handler, even if this is
        // called twice.
        handler.removeCallbacks(takeFrame);
        if (isScanning) {
            handler.postDelayed(takeFrame, delay);
        }
    }

    private void decodeFrame(final byte[] data) {
        new AsyncTask<Void, Void, Void>() {
            private Bitmap bitmap;
            private String result;

            @Override
            protected Void doInBackground(Void... voids) {
                bitmap = decodeSampled(data);
                if (bitmap != null) {
                    CodeUtils.analyzeBitmap(bitmap, new CodeUtils.AnalyzeCallback() {
                        @Override
                        public void onAnalyzeSuccess(Bitmap mBitmap, String text) {
                            result = text;
                        }

                        @Override
                        public void onAnalyzeFailed() {
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A result arriving after onPause or detach is dropped and the loop is not
                // re-armed here; onResume restarts it.
                if (!isScanning || !isAdded()) return;
                if (result != null) {
                    vibrate();
                    if (analyzeCallback != null) analyzeCallback.onAnalyzeSuccess(bitmap, result);
                    scheduleNextFrame(SCAN_INTERVAL_AFTER_RESULT);
                } else {
                    // onAnalyzeFailed fires only when the bytes could not be decoded as a picture.
                    // A picture with no code just schedules the next frame.
                    if (bitmap == null && analyzeCallback != null) analyzeCallback.onAnalyzeFailed();
                    scheduleNextFrame(SCAN_INTERVAL);
                }
            }
        }.execute();
    }

    private static Bitmap decodeSampled(byte[] data) {
        if (data == null || data.length == 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only reads the picture's size into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // For example, with a 3000x2000 frame, 3000/2 = 1500 is still too big and 3000/4 = 750
        // fits, so sample is 4 and the result is about 750x500.
        int side = Math.max(options.outWidth, options.outHeight);
        while (side / sample > DECODE_MAX_SIDE) {
            sample *= 2;
        }
        // Fresh options make the second pass decode pixels, with only inSampleSize set.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private void vibrate() {
        // This is reached only from onPostExecute after its isAdded check.
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }
}
