package com.bramerel.effect.video.free;

import android.content.Intent;
import android.os.Build;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Test helpers: real files, and the editor started as the app starts it, its server on loopback. */
class TestFiles {
    static final String NO_SERVER = "http://127.0.0.1:9/";

    static File jpeg(File file, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, new Color(x * 255 / width, y * 255 / height, 128).getRGB());
            }
        }
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** MainActivity created from the intent on an x86 ABI, mURL set before onCreate. */
    static ActivityController<MainActivity> editor(Intent intent, String url) {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        controller.get().mURL = url;
        return controller.setup();
    }

    static ActivityController<MainActivity> editor(Intent intent) {
        return editor(intent, NO_SERVER);
    }
}
