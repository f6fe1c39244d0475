/*
 * Shows a live camera preview above a horizontal effect strip, preferring a front-facing camera,
 * and turns a capture into a JPEG that it hands to MainActivity in selfie mode. onCreate picks the
 * camera id and builds the preview and the strip. onResume opens that camera and gives it to the
 * preview, and onPause hands it back through the preview, so the camera is held only while this
 * screen is in front. A tap on the strip only records its position, which travels with the picture
 * as filterPos.
 */
package com.bramerel.effect.video.free;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bramerel.effect.video.free.adapters.CategoriesAdapterForVideoRecording;
import com.bramerel.effect.video.free.utils.AppUtils;
import com.bramerel.effect.video.free.utils.CameraPreview;
import com.bramerel.effect.video.free.utils.FileUtils;
import com.bramerel.effect.video.free.utils.RecyclerItemClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Camera screen: the preview, the effect strip and a capture button; the picture opens the effect
 * editor in selfie mode with the chosen strip position.
 */
public class CameraActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Stays 0 when no camera reports front facing, so the first camera is used.
     */
    private int cameraId = 0;
    private Camera camera;
    private CameraPreview preview;
    private CategoriesAdapterForVideoRecording adapter;
    /**
     * Strip position of the last tap; it stays 0 if the user never taps, and is sent to the editor
     * as filterPos.
     */
    private int filterPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        Camera.CameraInfo info = new Camera.CameraInfo();
        // Every camera is checked and the last front-facing one wins: with camera 0 facing back
        // and camera 1 facing front, cameraId becomes 1.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
            }
        }
        preview = new CameraPreview(this, null, cameraId);
        ((FrameLayout) findViewById(R.id.camera_preview)).addView(preview);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The strip starts with an empty map of downloaded files, so no server clips are attached
        // here; onDestroy calls unRegisterReceiver on this adapter.
        adapter = new CategoriesAdapterForVideoRecording(this, AppUtils.subCategories,
                new HashMap<String, File[]>(), new Handler());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                filterPos = position;
                adapter.updateEntry(0, position);
            }
        }));
        findViewById(R.id.btn_capture).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opened on every resume because onPause gives the camera up; the preview gets the id
        // along with the camera.
        camera = Camera.open(cameraId);
        preview.setCamera(camera, cameraId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        preview.releasePreviewCamera();
        // Cleared so the activity keeps no reference to the released camera; the next onResume
        // opens a new one.
        camera = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.unRegisterReceiver();
    }

    @Override
    public void onClick(View v) {
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                File folder = new File(AppUtils.TEMP_APP_FOLDER);
                FileUtils.createFolder(folder);
                // The name is fixed, so each capture overwrites the one before.
                File picture = new File(folder, "selfie.jpg");
                try {
                    FileOutputStream out = new FileOutputStream(picture);
                    out.write(data);
                    out.close();
                } catch (IOException e) {
                    // If the write fails, the screen stays open and no editor starts, so the user
                    // can shoot again.
                    Toast.makeText(CameraActivity.this, "couldn't save picture.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(CameraActivity.this, MainActivity.class);
                intent.putExtra(AppUtils.MODE, AppUtils.SELFIE_MODE);
                intent.putExtra("selfieImage", picture.getPath());
                // The editor receives the preview's rotation angle and the camera id; with a front
                // camera of orientation 270, CameraTest reads 270 here.
                intent.putExtra("rotation", preview.getRoatationAngle());
                intent.putExtra("cameraId", cameraId);
                intent.putExtra("flag", 0);
                intent.putExtra("filterPos", filterPos);
                startActivity(intent);
                // Finishing takes the camera screen off the back stack, so leaving the editor does
                // not return here.
                finish();
            }
        });
    }
}
