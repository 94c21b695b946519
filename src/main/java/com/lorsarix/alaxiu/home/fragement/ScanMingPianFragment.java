/*
 * Shows a live camera preview, saves a captured photo as a JPEG at one fixed path, then opens a
 * preview screen for it. The capture button calls CameraView.takePicture and plays a shutter
 * sound. The photo bytes come back through the CameraView callback registered in onCreateView,
 * which decodes, re-encodes and writes them, then starts the preview activity with request code 2.
 * The camera follows the fragment's resume, pause and destroy callbacks, and the MediaPlayer field
 * is shared between the sound method and those callbacks, which stop or release it.
 */
package com.lorsarix.alaxiu.home.fragement;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.WTSTool;
import com.lorsarix.alaxiu.home.activity.SanMingPianPreviewActivity;
import com.google.android.cameraview.CameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ScanMingPianFragment extends Fragment {

    /**
     * Every capture overwrites this one file, and the same path is handed to the preview activity,
     * so only the latest photo survives.
     */
    public static final String MING_PIAN_IMAGE_PATH = MyApplication.DIR_IMAGE + "ming_pian.jpg";

    /**
     * Handed to WTSTool.selectedImage as the selection list when the right button is tapped.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();

    private CameraView cameraView;

    /**
     * Kept between taps so the previous player can be stopped and released before a new one
     * starts, and freed in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;

        Bundle bun = getArguments();

        // A caller can choose the layout through the "layout_id" argument, with -1 meaning the
        // default below; any such layout must still contain the relative_comeback, btn_right,
        // camera and take_photo_button ids, since the lookups below are used without null checks.
        if (bun != null) {

            int layoutId = bun.getInt("layout_id");

            if (layoutId != -1) {
                view = inflater.inflate(layoutId, null);
            }
        }

        if (view == null) {
            view = inflater.inflate(R.layout.tab_fragment_scan_ming_pian, null);
        }


        view.findViewById(R.id.relative_comeback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        view.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker is started against MyApplication.homeActivity with request code 102
                // rather than this fragment, and this screen's activity is finished straight
                // after.
                WTSTool.selectedImage(MyApplication.homeActivity, false, selectedPaths, 102, false);

                getActivity().finish();
            }
        });

        cameraView = view.findViewById(R.id.camera);

        cameraView.setAdjustViewBounds(false);

        cameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onCameraOpened(CameraView cameraView) {

            }

            @Override
            public void onCameraClosed(CameraView cameraView) {

            }

            @Override
            public void onPictureTaken(CameraView cameraView, final byte[] data) {

                 // Re-encode the captured frame as a JPEG and open the preview screen
                 BitmapFactory.Options options = new BitmapFactory.Options();
                 // RGB_565 stores 2 bytes per pixel instead of 4, so a 4000×3000 frame takes about
                 // 24 MB rather than 48 MB; JPEG keeps no alpha, so nothing is lost by dropping
                 // it.
                 options.inPreferredConfig = Bitmap.Config.RGB_565;
                 Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                 FileOutputStream outputStream = null;
                 try {
                     File imgFile  = new File(MING_PIAN_IMAGE_PATH);
                     outputStream = new FileOutputStream(imgFile);
                     // Quality 70 of 100. If decoding failed, bitmap is null, this call throws,
                     // and the generic catch shows the failure toast.
                     bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                     outputStream.flush();
                     Toast.makeText(getContext(), "拍照成功", Toast.LENGTH_SHORT).show();
                     startActivityForResult(SanMingPianPreviewActivity.getIntent(getContext(), SanMingPianPreviewActivity.Action_Scan_MingPian, MING_PIAN_IMAGE_PATH),  2);
                 } catch (Exception e) {
                     e.printStackTrace();
                     Toast.makeText(getContext(), "拍照失败", Toast.LENGTH_SHORT).show();
                 }finally {
                     try {
                         if (outputStream != null) {
                             outputStream.close();
                         }
                     } catch (IOException e) {
                         e.printStackTrace();
                     }
                 }


            }
        });


        view.findViewById(R.id.take_photo_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The photo arrives later through onPictureTaken; the sound plays right away
                // whether or not the capture succeeds.
                cameraView.takePicture();

                playTakePicAudio();
            }
        });

        // The camera is started here and again in onResume, and stopped in onPause and onDestroy.
        cameraView.start();

        return view;
    }


    /**
     * Stops and releases any earlier player first, so repeated taps restart the sound instead of
     * overlapping it.
     */
    private void playTakePicAudio() {

        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            // openFd only works for assets stored uncompressed in the package; any IOException is
            // logged and the capture goes on silently.
            AssetFileDescriptor afd = getActivity().getAssets().openFd("take_pic.mp3");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();

            mediaPlayer.prepare();

            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraView.stop();

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (cameraView != null) {
            cameraView.stop();
            cameraView = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
