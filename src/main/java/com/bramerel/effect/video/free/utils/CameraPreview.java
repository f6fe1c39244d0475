/*
 * Shows a live camera preview on a SurfaceView through the android.hardware.Camera API,
 * registering itself as the holder's callback so the surface lifecycle drives the camera.
 * surfaceCreated attaches and starts the preview. surfaceChanged goes through refreshCamera, which
 * stops the preview, calls setCamera to pick a preview size and set orientation, and then restarts
 * it. surfaceDestroyed releases the camera. The chosen size and rotation are stored for the
 * getters, which return 0 until setCamera has run with a non-null camera.
 */
package com.bramerel.effect.video.free.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bramerel.effect.video.free.camera.CameraHelper;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Last parameters read by setOptimalSize; setCameraRotation works on its own local copy of the
     * same name.
     */
    Camera.Parameters parameters;
    /**
     * Replaced by the constructor's argument; surfaceChanged passes it back into refreshCamera.
     */
    private int cameraId = -1;
    private Camera mCamera;
    private Context mContext;
    private SurfaceHolder mHolder;
    private int profilerHeight;
    private int profilerWidth;
    private int rotate;

    public CameraPreview(Context context, Camera camera, int cameraid) {
        super(context);
        this.mCamera = camera;
        this.mHolder = getHolder();
        this.mHolder.addCallback(this);
        // the holder type older platform versions need for a camera preview
        this.mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.mContext = context;
        this.cameraId = cameraid;
    }

    /**
     * The view's current width and height go to CameraHelper unchanged, and both are 0 before
     * layout; the returned size becomes the preview size and is kept for the getters.
     */
    private void setOptimalSize() {
        this.parameters = this.mCamera.getParameters();
        Camera.Size optimalSize = CameraHelper.getOptimalVideoSize(this.parameters.getSupportedVideoSizes(), this.parameters.getSupportedPreviewSizes(), getWidth(), getHeight());
        this.profilerWidth = optimalSize.width;
        this.profilerHeight = optimalSize.height;
        this.parameters.setPreviewSize(this.profilerWidth, this.profilerHeight);
        this.mCamera.setParameters(this.parameters);
    }

    public int getProfilerHeight() {
        return this.profilerHeight;
    }

    public int getProfilerWidth() {
        return this.profilerWidth;
    }

    public int getRoatationAngle() {
        return this.rotate;
    }

    /**
     * Does nothing until the surface is valid. The previous camera is only stopped, not released,
     * so releasing a camera replaced here is left to the caller.
     */
    public void refreshCamera(Camera camera, int cameraId) {
        if (this.mHolder.getSurface().isValid()) {
            try {
                if (this.mCamera != null) {
                    this.mCamera.stopPreview();
                }
            } catch (Throwable exception) {
                exception.printStackTrace();
            }
            setCamera(camera, cameraId);
            try {
                this.mCamera.setPreviewDisplay(this.mHolder);
                this.mCamera.startPreview();
            } catch (Throwable exception) {
                Log.d("View", "Error starting camera preview: " + exception.getMessage());
            }
        }
    }

    public void releasePreviewCamera() {
        // Clearing the field keeps surfaceDestroyed from releasing the same camera a second time.
        if (this.mCamera != null) {
            this.mCamera.release();
            this.mCamera = null;
        }
    }

    /**
     * A null camera only clears the field. A failure while sizing or rotating is logged and
     * swallowed, so the camera can be left with only some settings applied.
     */
    public void setCamera(Camera camera, int cameraId) {
        try {
            this.mCamera = camera;
            if (this.mCamera != null) {
                setOptimalSize();
                setCameraRotation(cameraId);
            }
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
    }

    public void setCameraRotation(int cameraId) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int rotation = 0;
            // Any id other than 0 reads the info for camera 1.
            if (cameraId == 0) {
                Camera.getCameraInfo(0, info);
            } else {
                Camera.getCameraInfo(1, info);
            }
            int result = info.orientation;
            Camera.Parameters parameters = this.mCamera.getParameters();
            // The context must be an Activity; otherwise the cast throws, the handler below
            // catches it and no orientation is set.
            switch (((Activity) this.mContext).getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    rotation = 0;
                    break;
                case Surface.ROTATION_90:
                    rotation = 90;
                    break;
                case Surface.ROTATION_180:
                    rotation = 180;
                    break;
                case Surface.ROTATION_270:
                    rotation = 270;
                    break;
            }
            // The front camera preview is mirrored, so the offset is added and then
            // inverted. Example: sensor 270 with display 90 gives (360 - 360 % 360) % 360 = 0. The
            // back camera subtracts instead: sensor 90 with display 0 gives 90.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                this.mCamera.setDisplayOrientation((360 - (result + rotation) % 360) % 360);
            } else {
                this.mCamera.setDisplayOrientation(((result - rotation) + 360) % 360);
            }
            int degrees;
            // rotate adds the display rotation for the front camera and subtracts it for the back
            // camera. Example: front sensor 270 at display 90 gives 720 % 360 = 0, and back sensor
            // 90 at display 270 gives 180.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                degrees = (360 + result) + rotation;
                this.rotate = degrees % 360;
            } else {
                degrees = (360 + result) - rotation;
                this.rotate = degrees % 360;
            }
            parameters.set("orientation", "portrait");
            parameters.setRotation(this.rotate);
            this.mCamera.setParameters(parameters);
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The new format and size are ignored, because setOptimalSize reads the view size itself.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        refreshCamera(this.mCamera, this.cameraId);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (this.mCamera != null) {
                this.mCamera.setPreviewDisplay(holder);
                this.mCamera.startPreview();
            }
        } catch (IOException e) {
            Log.d("View", "Error setting camera preview: " + e.getMessage());
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this the field is null, so surfaceCreated skips the preview until a camera is
        // passed in again through refreshCamera or setCamera.
        if (this.mCamera != null) {
            this.mCamera.release();
            this.mCamera = null;
        }
    }
}
