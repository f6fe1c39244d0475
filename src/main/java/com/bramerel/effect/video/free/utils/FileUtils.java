package com.bramerel.effect.video.free.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.bramerel.effect.video.free.Data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File helpers of the editor: folders, the downloaded effect files and the copies the render reads.
 */
public class FileUtils {
    /**
     * Matches for example "time=00:01:30.50": hours, minutes, and seconds with an optional
     * fraction.
     */
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public static void createFolder(File folder) {
        if (!folder.exists()) {
            // The result is ignored. A folder that cannot be made shows up later as a failed
            // write.
            folder.mkdirs();
        }
    }

    /**
     * The files of AppUtils.serverVideos/effect/ in name order, or null when that folder is absent.
     */
    public static File[] getServerVideos(String effect) {
        // listFiles gives null when the path is not a directory. The sort is by path name, so
        // a.mp4 comes before b.mp4.
        File[] files = new File(AppUtils.serverVideos, effect).listFiles();
        if (files != null) {
            Arrays.sort(files);
        }
        return files;
    }

    /**
     * Copies the file into the folder under its own name and returns the copy's path.
     */
    public static String copyToSdcard(String path, File folder) {
        File source = new File(path);
        File target = new File(folder, source.getName());
        try {
            // The target path is returned whether or not the copy succeeded.
            copy(new FileInputStream(source), target);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return target.getPath();
    }

    /**
     * Copies the raw resource into the folder as name.mp4 and returns the copy's path.
     */
    public static String copyRawResToSdcard(Context context, int resId, String name, File folder) {
        // ".mp4" is always appended, so name must not already carry it.
        File target = new File(folder, name + ".mp4");
        try {
            copy(context.getResources().openRawResource(resId), target);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return target.getPath();
    }

    /**
     * Copies the app's font asset into the folder, for FFmpeg to read.
     */
    public static void copyAssetToSDCard1(Context context, File folder) {
        try {
            // The asset name is also the file name in the folder.
            copy(context.getAssets().open(Data.FontStyle), new File(folder, Data.FontStyle));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The clip's length in milliseconds, 0 when it cannot be read.
     */
    public static long overLayDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata value is in milliseconds. A bad path or a non-numeric value is a
            // RuntimeException and gives 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                // Guarded so that a failing release cannot replace the value already returned.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Percent of the duration (ms) that an FFmpeg progress line's time= has reached; 0 where the
     * line has no time or the duration is unknown.
     */
    public static int processDuration(long duration, String line) {
        Matcher m = TIME.matcher(line);
        if (duration <= 0 || !m.find()) {
            return 0;
        }
        // Worked example: "time=00:01:30.50" gives 90500 ms. Against 180000 ms that is 50 (50.27
        // truncated).
        double ms = (Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                + Double.parseDouble(m.group(3))) * 1000;
        // Capped at 100 when the reported time runs past the duration.
        return (int) Math.min(100, ms * 100 / duration);
    }

    /**
     * Takes ownership of in: it is closed here even when the copy fails.
     */
    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int count;
            // read gives -1 at end of stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
