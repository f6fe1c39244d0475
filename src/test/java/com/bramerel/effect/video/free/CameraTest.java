/*
 * Robolectric tests of the camera path: choosing the front camera, capturing into the selfie
 * editor with the strip position, how the editor handles the saved picture, and the preview size
 * picker. Camera hardware comes from ShadowCamera, with fake cameras registered by addCamera, and
 * pictures come from the TestFiles helpers.
 */
package com.bramerel.effect.video.free;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bramerel.effect.video.free.camera.CameraHelper;
import com.bramerel.effect.video.free.utils.AppUtils;
import com.bramerel.effect.video.free.utils.CameraPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static com.bramerel.effect.video.free.TestFiles.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

    /**
     * Registers a fake camera with the given facing and sensor orientation, which
     * Camera.getCameraInfo then reports for that id.
     */
    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void captureOpensSelfieEditorWithChosenEffect() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_camera).performClick();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(start).getNextStartedActivity()).setup();
        CameraActivity screen = controller.get();
        // The front camera was given id 1, so CameraActivity's scan must have chosen it over the
        // back camera at 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        CameraPreview preview = (CameraPreview) ((FrameLayout) screen.findViewById(R.id.camera_preview)).getChildAt(0);
        // The surface callback is called by hand to start the preview; the preview's camera is
        // then read from its mCamera field.
        preview.surfaceCreated(preview.getHolder());
        Camera camera = ReflectionHelpers.getField(preview, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        tap((RecyclerView) screen.findViewById(R.id.recycler_view), 3);

        screen.findViewById(R.id.btn_capture).performClick();
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(AppUtils.SELFIE_MODE, editor.getStringExtra(AppUtils.MODE));
        assertEquals(new File(AppUtils.TEMP_APP_FOLDER, "selfie.jpg").getPath(), editor.getStringExtra("selfieImage"));
        assertTrue(new File(editor.getStringExtra("selfieImage")).exists());
        // 270 is the front camera's orientation as registered above.
        assertEquals(270, editor.getIntExtra("rotation", -1));
        assertEquals(1, editor.getIntExtra("cameraId", -1));
        assertEquals(0, editor.getIntExtra("flag", -1));
        // Matches the strip tap at position 3.
        assertEquals(3, editor.getIntExtra("filterPos", -1));
        assertTrue(screen.isFinishing());
        controller.pause();
        // Pausing the screen must release the camera through the preview.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void selfieIsRotatedMirroredAndSaved() throws Exception {
        File picture = jpeg(new File(System.getProperty("java.io.tmpdir"), "selfie.jpg"), 400, 300);
        MainActivity main = editor(new Intent().putExtra(AppUtils.MODE, AppUtils.SELFIE_MODE)
                .putExtra("selfieImage", picture.getPath()).putExtra("rotation", 180)
                .putExtra("cameraId", Camera.CameraInfo.CAMERA_FACING_FRONT)).get();
        // Lets the editor's posted work run before its output file is read.
        shadowOf(Looper.getMainLooper()).idle();
        BufferedImage saved = ImageIO.read(new File(AppUtils.TEMP_APP_FOLDER, "scaledImage.jpg"));
        // 180 turns the picture a quarter (its branch rotates by 270), then the front camera mirrors it:
        // the top row runs from the photo's bottom-right corner (green) to its top-right (no green)
        assertEquals(159, saved.getWidth());
        // 159 by 213 is close to the 3:4 proportions of the 400 by 300 photo after a quarter turn.
        assertEquals(213, saved.getHeight());
        assertTrue(new Color(saved.getRGB(0, 0)).getGreen() > 200);
        assertTrue(new Color(saved.getRGB(158, 0)).getGreen() < 50);
        assertNotNull(((ImageView) main.findViewById(R.id.image_view)).getDrawable());
    }

    @Test
    public void unreadableSelfieClosesEditor() throws Exception {
        File empty = new File(System.getProperty("java.io.tmpdir"), "empty.jpg");
        // Deleting first means createNewFile leaves a zero-byte file even if one remains from an
        // earlier run.
        empty.delete();
        empty.createNewFile();
        MainActivity main = editor(new Intent().putExtra(AppUtils.MODE, AppUtils.SELFIE_MODE)
                .putExtra("selfieImage", empty.getPath())).get();
        assertTrue(ShadowToast.showedToast("couldn't load captured image."));
        assertTrue(main.isFinishing());
    }

    @Test
    public void optimalSizeIsClosestPreviewSizeToViewRatio() {
        Camera camera = Camera.open();
        Camera.Size qvga = camera.new Size(320, 240), hd = camera.new Size(1280, 720), fhd = camera.new Size(1920, 1080);
        List<Camera.Size> preview = Arrays.asList(qvga, hd, fhd);
        // The target is 1280/700, about 1.83. hd and fhd both differ from it by about 0.05,
        // against 0.50 for qvga. The tie goes to hd, whose height is 20 away from 700, against 380
        // for fhd.
        assertSame(hd, CameraHelper.getOptimalVideoSize(null, preview, 1280, 700));
        // 400/300 matches qvga's ratio exactly.
        assertSame(qvga, CameraHelper.getOptimalVideoSize(null, preview, 400, 300));
        // video sizes that the preview lacks are passed over
        assertSame(fhd, CameraHelper.getOptimalVideoSize(Arrays.asList(camera.new Size(1280, 700), fhd), preview, 1280, 700));
        // 0/0 is NaN, so every comparison fails and the first preview size is kept.
        assertSame(qvga, CameraHelper.getOptimalVideoSize(null, preview, 0, 0));
    }
}
