package com.bramerel.effect.video.free;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.effect.video.free.utils.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: real files, and the editor started as the app starts it, its server on loopback. */
class TestFiles {
    /**
     * No test server listens on port 9, so a fetch from here fails.
     */
    static final String NO_SERVER = "http://127.0.0.1:9/";

    static File jpeg(File file, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // A gradient, so the image is not uniform; channels stay in 0..254, e.g. x = 399
                // of 400 gives 254.
                image.setRGB(x, y, new Color(x * 255 / width, y * 255 / height, 128).getRGB());
            }
        }
        // Written as a real JPEG that the app can decode.
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** MainActivity created from the intent on an x86 ABI with storage mounted, mURL set before onCreate. */
    static ActivityController<MainActivity> editor(Intent intent, String url) {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        // FFmpegAndroid's Util.isDebug masks the application's flags in place; on this host that
        // info is shared with the package manager, which then takes the app for uninstalled.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_INSTALLED;
        // The editor reads and writes external storage, which must look mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source reports 2000 ms and no preparation delay, so players prepare without
        // registered files.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        // Set on the instance before setup, because onCreate already fetches from mURL.
        controller.get().mURL = url;
        return controller.setup();
    }

    static ActivityController<MainActivity> editor(Intent intent) {
        return editor(intent, NO_SERVER);
    }

    /** The editor on a picked photo, as StartActivity opens it. */
    static MainActivity editorOnPhoto() throws IOException {
        Glob.imgpath = jpeg(new File(System.getProperty("java.io.tmpdir"), "photo.jpg"), 400, 300).getPath();
        return editor(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(AppUtils.MODE, AppUtils.NORMAL_MODE)).get();
    }

    /** A finger's tap on the strip's row, through the strip's touch listener. */
    static void tap(RecyclerView strip, int position) {
        // Scrolled and idled first; until the row is laid out, findViewHolderForAdapterPosition
        // gives null.
        strip.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = strip.findViewHolderForAdapterPosition(position).itemView;
        // The centre of the row, in the strip's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // Down and up 10 ms apart, well under the long-press timeout, so the strip sees a tap.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the overlay view plays, or null. */
    static DataSource overlay(MainActivity main) {
        // Null until setVideoFromUri has run, or after its data source failed.
        MediaPlayer player = ReflectionHelpers.getField(main.findViewById(R.id.video_view), "mediaPlayer");
        return player == null ? null : shadowOf(player).getDataSource();
    }

    static DataSource source(Uri uri) {
        // Converted the way the shadow converts, so equal Uris give equal data sources.
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
    }
}
