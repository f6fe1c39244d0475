/*
 * Holds shared app constants (storage paths under the external storage root, intent action
 * strings, a font asset path and parallel arrays of effect names and drawable ids) and two helpers
 * for saved videos. deleteFile removes a file and asks the media scanner to rescan its path.
 * getVideoInFolder first makes sure that the save folder named by a string resource exists. It
 * then turns each entry whose path contains ".mp4" into a Video and sorts the list newest first
 * with the Sapxep comparator. Every path field is computed once when the class loads, from the
 * storage root at that moment.
 */
package com.bramerel.effect.video.free.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;

import com.bramerel.effect.video.free.R;
import com.bramerel.effect.video.free.model.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AppUtils {
    public static final String ACTION__FILES_CHANGED = "com.sigmacode.picstun.fileschanged";
    public static final String ACTION__FILTER_USE = "com.outthinking.videoonphoto.usefilter";
    /**
     * Built once at class load from the external storage root, giving a path such as
     * <root>/Vidlab/ with a trailing slash. The field is not final, but reassigning it later
     * leaves the paths below, which were derived from it, unchanged.
     */
    public static String APP_FOLDER = Environment.getExternalStorageDirectory() + "/Vidlab/";
    public static String APP_NAME = "Vidlab";
    /**
     * Evaluates to the app folder followed by "Vidlab Pictures/", for example <root>/Vidlab/Vidlab
     * Pictures/, because APP_FOLDER already ends in a slash.
     */
    public static String BICHOOSER_PATH = (APP_FOLDER + APP_NAME + " Pictures/");
    public static String FONT_REGULAR = "fonts/GOTHIC.TTF";
    public static String MODE = "Mode";
    public static String NORMAL_MODE = "Normal";
    public static int RAW_FILE_LENGTH = 15;
    public static String SELFIE_MODE = "Selfie";
    /**
     * APP_FOLDER already ends in a slash, so the joined text has two slashes before temp.
     * java.io.File normalizes repeated separators to one when it builds a path from this string.
     */
    public static String TEMP_APP_FOLDER = (APP_FOLDER + "/temp/");
    /**
     * Effect names in a fixed order; categoryIcons and subCategories use the same positions, so
     * any entry added, removed or moved here must change at the same index in both.
     */
    public static String[] categories = new String[]{"lightfall", "wall", "rosepetals", "rain", "stars", "heart", "fireworks", "snowfall", "snowef", "flowerfalling", "leavefalling", "snow", "socer_emitter", "soccer_move", "football_fire", "birthdaylight", "bubblegum", "butterfly", "cat_keyboard", "eyes", "birdsflying", "hairs", "lightheart", "love", "newyear", "ribbon", "rosewater", "shark", "smoke", "tongue", "waterfall"};
    /**
     * Drawable ids in the same order as categories, 31 entries each; index 6 pairs the name
     * fireworks with the drawable firework, so names and drawable ids need not match letter for
     * letter.
     */
    public static int[] categoryIcons = new int[]{R.drawable.lightfall, R.drawable.wall, R.drawable.rosepetals, R.drawable.rain, R.drawable.stars, R.drawable.heart, R.drawable.firework, R.drawable.snowfall, R.drawable.snowef, R.drawable.flowerfalling, R.drawable.leavefalling, R.drawable.snow, R.drawable.socer_emitter, R.drawable.soccer_move, R.drawable.football_fire, R.drawable.birthdaylight, R.drawable.bubblegum, R.drawable.butterfly, R.drawable.cat_keyboard, R.drawable.eyes, R.drawable.birdsflying, R.drawable.hairs, R.drawable.lightheart, R.drawable.love, R.drawable.newyear, R.drawable.ribbon, R.drawable.rosewater, R.drawable.shark, R.drawable.smoke, R.drawable.tongue, R.drawable.waterfall};
    /**
     * Another folder path derived from APP_FOLDER at class load, with the same doubled slash as
     * the temp folder.
     */
    public static String serverVideos = (APP_FOLDER + "/.Server/");
    /**
     * Holds the same 31 names in the same order as categories, but as a separate array, so editing
     * one does not change the other.
     */
    public static String[] subCategories = new String[]{"lightfall", "wall", "rosepetals", "rain", "stars", "heart", "fireworks", "snowfall", "snowef", "flowerfalling", "leavefalling", "snow", "socer_emitter", "soccer_move", "football_fire", "birthdaylight", "bubblegum", "butterfly", "cat_keyboard", "eyes", "birdsflying", "hairs", "lightheart", "love", "newyear", "ribbon", "rosewater", "shark", "smoke", "tongue", "waterfall"};

    /**
     * Deletes the file, then broadcasts a media scanner scan for the same file URI so the media
     * store can update its entry. The boolean result of delete is ignored, so the broadcast goes
     * out even when nothing was deleted.
     */
    public static void deleteFile(Context context, String path) {
        File file = new File(path);
        file.delete();
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
    }

    /**
     * Returns the videos in the save folder, newest first. The folder path is the storage root's
     * absolute path joined directly with the folderSave string resource, so that resource must
     * begin with a separator to name a child folder. When no handler fires, control falls past the
     * try blocks and the listing at the end builds the result.
     */
    public static ArrayList<Video> getVideoInFolder(Context context) {
        File[] files = null;
        File file = null;
        // Every return in this method hands back this list, so callers get an empty list rather
        // than null when nothing matches.
        ArrayList<Video> arrayList = new ArrayList();
        // Any state but mounted skips both creation and listing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                // A Resources.NotFoundException from this string lookup happens outside the inner
                // try, so it goes to the outer handlers.
                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + context.getResources().getString(R.string.folderSave));
                try {
                    // mkdirs also creates missing parent folders; if it fails, by a false result
                    // or an exception, nothing is reported and the listing later finds no
                    // directory and returns an empty list.
                    if (!file.exists()) {
                        try {
                            file.mkdirs();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (OutOfMemoryError e) {
                    // Only this inner handler guards each entry separately: a failure while
                    // reading one entry is logged and the loop moves on to the next. An
                    // OutOfMemoryError from listFiles itself ends the listing but still sorts and
                    // returns whatever was collected.
                    e.printStackTrace();
                    if (file.isDirectory()) {
                        try {
                            files = file.listFiles();
                            for (int i = 0; i < files.length; i++) {
                                try {
                                    String videoPath = files[i].getAbsolutePath();
                                    long lastModified = files[i].lastModified();
                                    String videoName = files[i].getName();
                                    if (videoPath.contains(".mp4")) {
                                        try {
                                            arrayList.add(new Video(lastModified, videoName, videoPath));
                                        } catch (OutOfMemoryError ex) {
                                            ex.printStackTrace();
                                        } catch (ArrayIndexOutOfBoundsException ex) {
                                            ex.printStackTrace();
                                        } catch (ActivityNotFoundException ex) {
                                            ex.printStackTrace();
                                        } catch (Resources.NotFoundException ex) {
                                            ex.printStackTrace();
                                        } catch (NullPointerException ex) {
                                            ex.printStackTrace();
                                        } catch (StackOverflowError ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                } catch (OutOfMemoryError ex) {
                                    ex.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException ex) {
                                    ex.printStackTrace();
                                } catch (ActivityNotFoundException ex) {
                                    ex.printStackTrace();
                                } catch (Resources.NotFoundException ex) {
                                    ex.printStackTrace();
                                } catch (NullPointerException ex) {
                                    ex.printStackTrace();
                                } catch (StackOverflowError ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } catch (OutOfMemoryError ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Each inner handler ends by sorting and returning, so the listing after the
                    // outer try does not run again once a handler has fired.
                    Collections.sort(arrayList, new Sapxep());
                    return arrayList;
                } catch (ArrayIndexOutOfBoundsException e) {
                    // The other inner handlers repeat the same listing without per-entry guards.
                    // An exception thrown inside one of them leaves the inner try and reaches the
                    // outer handler whose type matches it, if there is one.
                    e.printStackTrace();
                    // file is non-null in the inner handlers, because the inner try starts only
                    // after the path has been assigned.
                    if (file.isDirectory()) {
                        files = file.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            String videoPath = files[i].getAbsolutePath();
                            long lastModified = files[i].lastModified();
                            String videoName = files[i].getName();
                            if (videoPath.contains(".mp4")) {
                                arrayList.add(new Video(lastModified, videoName, videoPath));
                            }
                        }
                    }
                    Collections.sort(arrayList, new Sapxep());
                    return arrayList;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    if (file.isDirectory()) {
                        files = file.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            String videoPath = files[i].getAbsolutePath();
                            long lastModified = files[i].lastModified();
                            String videoName = files[i].getName();
                            if (videoPath.contains(".mp4")) {
                                arrayList.add(new Video(lastModified, videoName, videoPath));
                            }
                        }
                    }
                    Collections.sort(arrayList, new Sapxep());
                    return arrayList;
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    if (file.isDirectory()) {
                        files = file.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            String videoPath = files[i].getAbsolutePath();
                            long lastModified = files[i].lastModified();
                            String videoName = files[i].getName();
                            if (videoPath.contains(".mp4")) {
                                arrayList.add(new Video(lastModified, videoName, videoPath));
                            }
                        }
                    }
                    Collections.sort(arrayList, new Sapxep());
                    return arrayList;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    if (file.isDirectory()) {
                        files = file.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            String videoPath = files[i].getAbsolutePath();
                            long lastModified = files[i].lastModified();
                            String videoName = files[i].getName();
                            if (videoPath.contains(".mp4")) {
                                arrayList.add(new Video(lastModified, videoName, videoPath));
                            }
                        }
                    }
                    Collections.sort(arrayList, new Sapxep());
                    return arrayList;
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                    if (file.isDirectory()) {
                        files = file.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            String videoPath = files[i].getAbsolutePath();
                            long lastModified = files[i].lastModified();
                            String videoName = files[i].getName();
                            if (videoPath.contains(".mp4")) {
                                arrayList.add(new Video(lastModified, videoName, videoPath));
                            }
                        }
                    }
                    Collections.sort(arrayList, new Sapxep());
                    return arrayList;
                }
            } catch (OutOfMemoryError e) {
                // Outer handlers catch errors from building the path and errors thrown inside the
                // inner handlers; each logs the error, then lists, sorts and returns the same way.
                e.printStackTrace();
                if (file.isDirectory()) {
                    files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        String videoPath = files[i].getAbsolutePath();
                        long lastModified = files[i].lastModified();
                        String videoName = files[i].getName();
                        if (videoPath.contains(".mp4")) {
                            arrayList.add(new Video(lastModified, videoName, videoPath));
                        }
                    }
                }
                Collections.sort(arrayList, new Sapxep());
                return arrayList;
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                if (file.isDirectory()) {
                    files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        String videoPath = files[i].getAbsolutePath();
                        long lastModified = files[i].lastModified();
                        String videoName = files[i].getName();
                        if (videoPath.contains(".mp4")) {
                            arrayList.add(new Video(lastModified, videoName, videoPath));
                        }
                    }
                }
                Collections.sort(arrayList, new Sapxep());
                return arrayList;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                if (file.isDirectory()) {
                    files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        String videoPath = files[i].getAbsolutePath();
                        long lastModified = files[i].lastModified();
                        String videoName = files[i].getName();
                        if (videoPath.contains(".mp4")) {
                            arrayList.add(new Video(lastModified, videoName, videoPath));
                        }
                    }
                }
                Collections.sort(arrayList, new Sapxep());
                return arrayList;
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                if (file.isDirectory()) {
                    files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        String videoPath = files[i].getAbsolutePath();
                        long lastModified = files[i].lastModified();
                        String videoName = files[i].getName();
                        if (videoPath.contains(".mp4")) {
                            arrayList.add(new Video(lastModified, videoName, videoPath));
                        }
                    }
                }
                Collections.sort(arrayList, new Sapxep());
                return arrayList;
            } catch (NullPointerException e) {
                e.printStackTrace();
                if (file.isDirectory()) {
                    files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        String videoPath = files[i].getAbsolutePath();
                        long lastModified = files[i].lastModified();
                        String videoName = files[i].getName();
                        if (videoPath.contains(".mp4")) {
                            arrayList.add(new Video(lastModified, videoName, videoPath));
                        }
                    }
                }
                Collections.sort(arrayList, new Sapxep());
                return arrayList;
            } catch (StackOverflowError e) {
                e.printStackTrace();
                if (file.isDirectory()) {
                    files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        String videoPath = files[i].getAbsolutePath();
                        long lastModified = files[i].lastModified();
                        String videoName = files[i].getName();
                        if (videoPath.contains(".mp4")) {
                            arrayList.add(new Video(lastModified, videoName, videoPath));
                        }
                    }
                }
                Collections.sort(arrayList, new Sapxep());
                return arrayList;
            }
        }
        // file stays null when external storage is not mounted
        if (file != null && file.isDirectory()) {
            files = file.listFiles();
            // listFiles gives null when the folder cannot be read, which lists nothing
            for (int i = 0; files != null && i < files.length; i++) {
                String videoPath = files[i].getAbsolutePath();
                long lastModified = files[i].lastModified();
                String videoName = files[i].getName();
                // contains matches ".mp4" anywhere in the absolute path, so a name such as
                // clip.mp4.bak also passes, and a folder whose own path contains that text lets
                // every entry pass.
                if (videoPath.contains(".mp4")) {
                    // The arguments are the modification time, the file name and the absolute
                    // path, in that order.
                    arrayList.add(new Video(lastModified, videoName, videoPath));
                }
            }
        }
        // Example: entries modified at 100, 300 and 200 come back in the order 300, 200, 100.
        Collections.sort(arrayList, new Sapxep());
        return arrayList;
    }

    /**
     * Orders videos by last-modified time, newest first; videos with equal timestamps compare
     * equal, so the sort keeps their listing order.
     */
    public static class Sapxep implements Comparator<Video> {
        /**
         * Returns -1 when the first video is newer, 0 when the times are equal and 1 otherwise;
         * for example, 2000 against 1000 gives -1, so the video at 2000 sorts first. Comparing the
         * longs directly avoids the overflow that a subtraction cast to int could hit.
         */
        public int compare(Video file, Video file2) {
            if (file.getLastModified() > file2.getLastModified()) {
                return -1;
            }
            return file.getLastModified() == file2.getLastModified() ? 0 : 1;
        }
    }
}
