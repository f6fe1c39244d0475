package com.bramerel.effect.video.free.camera;

import android.hardware.Camera;

import java.util.List;

public class CameraHelper {

    /**
     * Returns the size closest to the view's aspect ratio, ties going to the height closest to
     * the view's; before layout (no size yet) the first one. Video sizes are taken where the
     * camera lists them, else the preview sizes; either way it must be a preview size.
     */
    public static Camera.Size getOptimalVideoSize(List<Camera.Size> supportedVideoSizes,
                                                  List<Camera.Size> previewSizes, int w, int h) {
        // A null video list means the camera lists no separate video sizes.
        List<Camera.Size> sizes = supportedVideoSizes != null ? supportedVideoSizes : previewSizes;
        // Worked example: a 1280x700 view gives a ratio of about 1.829. A 0x0 view gives 0/0 =
        // NaN, every comparison below is false, and only the first preview size is taken.
        double targetRatio = (double) w / h;
        Camera.Size optimalSize = null;
        double bestRatioDiff = Double.MAX_VALUE;
        int bestHeightDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Camera.Size equality is by width and height, so a 1280x700 video size is skipped
            // when the preview lacks it.
            if (!previewSizes.contains(size)) {
                continue;
            }
            double ratioDiff = Math.abs((double) size.width / size.height - targetRatio);
            int heightDiff = Math.abs(size.height - h);
            // Against 1280x700, 1280x720 and 1920x1080 tie on ratio (16/9). The height difference
            // then decides: 20 beats 380, so 1280x720 wins.
            if (optimalSize == null || ratioDiff < bestRatioDiff
                    || (ratioDiff == bestRatioDiff && heightDiff < bestHeightDiff)) {
                optimalSize = size;
                bestRatioDiff = ratioDiff;
                bestHeightDiff = heightDiff;
            }
        }
        // Null when no listed size is also a preview size.
        return optimalSize;
    }
}
