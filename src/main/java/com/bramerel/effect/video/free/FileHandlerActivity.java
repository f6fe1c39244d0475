/*
 * Base activity that loads an image file scaled to a size limit and rotated by its EXIF tag, saves
 * bitmaps as JPEG, and deletes files and folders along with their media store rows.
 * getScaledBitamp drives loading: it stores the limit, reads the EXIF angle into orientation, has
 * getAspectRatio compute imagwidth and imageheight, then getResizedOriginalBitmap decodes with a
 * power-of-two sample size and applies a matrix that scales to that target and rotates. These
 * fields are shared state, so the steps must run in that order. onCreate makes the window full
 * screen and records the display size.
 */
package com.bramerel.effect.video.free;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

@SuppressLint("WrongConstant")
public class FileHandlerActivity extends AppCompatActivity {
    /**
     * Display size in pixels, filled in onCreate; squareSize is set to the screen width.
     */
    public int width,height,squareSize;
    /**
     * Rotation in degrees (0, 90, 180 or 270), set by getScaledBitamp and applied after scaling in
     * getResizedOriginalBitmap.
     */
    private float orientation;

    /**
     * Target length of the image's longer side, used by getAspectRatio.
     */
    public int maxResolution;

    /**
     * Target output size, written by getAspectRatio and read by getResizedOriginalBitmap.
     */
    public int imageheight,imagwidth;

    /**
     * Suffix match is case-sensitive and covers only all-lower or all-upper forms, so "a.Jpg" is
     * rejected.
     */
    private boolean accept(String name){
        return name.endsWith(".jpeg") || name.endsWith(".jpg") || name.endsWith(".JPEG") ||
                name.endsWith(".JPG") || name.endsWith(".BMP") || name.endsWith(".bmp") ||
                name.endsWith(".png") || name.endsWith(".PNG");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any content view is set, or the window rejects the feature request.
        requestWindowFeature( Window.FEATURE_NO_TITLE );

        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width            = displayMetrics.widthPixels;
        height           = displayMetrics.heightPixels;
        squareSize       = displayMetrics.widthPixels;
    }


    /**
     * The first pass reads only the bounds and the second decodes at a reduced sample size; the
     * final matrix then brings the result to exactly imagwidth by imageheight before rotation.
     */
    private Bitmap getResizedOriginalBitmap(String imagePath) {
        int scale = 1;
        float scaleWidth,scaleHeight;
        int initialHeight,initialWidth;

        Bitmap b = null;

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        o2.inJustDecodeBounds = true;

        try (FileInputStream in = new FileInputStream(imagePath)) {
            BitmapFactory.decodeStream(in, null, o2);
        } catch (IOException e) {
            e.printStackTrace();
        }

        initialHeight = o2.outHeight;
        initialWidth = o2.outWidth;

        /**
         * Finding best resolution for the image
         */

        int ratioWidth = imagwidth;
        int ratioHeight = imageheight;

        try {
            // Halving stops while half the width would still exceed the target, so the decoded
            // image is never smaller than the target; for example, 4000x3000 with a target width
            // of 1024 halves once to 2000x1500 with scale 2.
            while (initialWidth / 2 > ratioWidth) {
                initialWidth /= 2;
                initialHeight /= 2;
                scale *= 2;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        } catch (Throwable exception) {
            return null;
        }

        /**
         * Calculating the final ratio
         */
        scaleWidth = (float) ratioWidth / initialWidth;
        scaleHeight = (float) ratioHeight / initialHeight;

        /**
         * Applying the best resolution found
         */
        o2.inJustDecodeBounds = false;
        o2.inDither = false;
        o2.inSampleSize = scale;
        // Turning off inScaled keeps the decoder from applying screen-density scaling, so sizes
        // follow only inSampleSize.
        o2.inScaled = false;
        o2.inPreferredConfig = Bitmap.Config.ARGB_8888;

        try (FileInputStream in = new FileInputStream(imagePath)) {

            b = BitmapFactory.decodeStream(in, null, o2);

        } catch (IOException e) {
            e.printStackTrace();
        }

        /**
         * Adding final size to image
         */
        Matrix matrix = new Matrix();
        // Scale comes before rotation, so the target size refers to the unrotated image;
        // createBitmap sizes the output to the transformed bounds, so 90 or 270 degrees swaps the
        // output width and height.
        matrix.postScale(scaleWidth, scaleHeight);
        matrix.postRotate(orientation);

        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
    }

    /**
     * Only the three plain rotation tags map to angles; a missing tag, mirrored values or any read
     * failure give 0, because an exception can only occur before angle is changed.
     */
    public float getImageOrientation(String path) {
        ExifInterface ei = null;
        float angle = 0f;
        try {
            ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if(orientation == ExifInterface.ORIENTATION_ROTATE_90)
                angle = 90f;
            if(orientation == ExifInterface.ORIENTATION_ROTATE_180)
                angle = 180f;
            if(orientation == ExifInterface.ORIENTATION_ROTATE_270)
                angle = 270f;

            return angle;
        } catch (Throwable e) {
            return angle;
        }
    }

    /**
     * Gives the longer side maxResolution and derives the other from the aspect ratio, truncating
     * to an int; a 3000x4000 portrait with limit 1024 has ratio 0.75, so height 1024 and width
     * 768, and a square image takes the else branch with both sides at the limit.
     */
    private void getAspectRatio(String src) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);

        float width  = options.outWidth;
        float height = options.outHeight;
        float ratio  = width / height;
        try {
            if (ratio > 1) {
                width  = maxResolution;
                height = (int)(width / ratio);
            } else {
                height = maxResolution;
                width  = (int)(height * ratio);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        imagwidth     = (int)width;
        imageheight     =(int)height;
    }

    /**
     * Recurses depth-first so a directory is emptied before its own delete, and passes each
     * child's path to deleteFromGallery, which drops its media store row or deletes the file; the
     * path itself is then renamed with the current time in milliseconds appended and deleted under
     * that new name.
     */
    public void deleteFolder(File path) {
        try {
            if (path.isDirectory()) {
                try {
                    // listFiles returns null for a directory that cannot be read; the resulting
                    // NullPointerException is caught below, and the rename-and-delete of the
                    // folder itself still runs.
                    for (File child : path.listFiles()) {
                        try {
                            deleteFolder(child);
                            deleteFromGallery(child.getPath());

                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (StackOverflowError e) {
                            e.printStackTrace();
                        }

                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                }
            }
            File ff = new File(path.getAbsolutePath() + System.currentTimeMillis());
            path.renameTo(ff);
            ff.delete();
        } catch(Exception e) {
            // Retries the rename-and-delete only while the path still exists.
            if (path.exists()) {
                File ff = new File(path.getAbsolutePath() + System.currentTimeMillis());
                path  .renameTo(ff);
                ff.delete();
            }
        }
    }

    /**
     * Looks up the image row whose DATA column equals the exact path; when a row is found, only
     * the first match is deleted by its id, otherwise the file is deleted directly and the media
     * scanner is asked to re-check the path.
     */
    public void deleteFromGallery(String videoPath) {
        final String[] projection = {MediaStore.Images.Media._ID};
        final String selection = MediaStore.Images.Media.DATA + " = ?";
        final String[] selectionArgs = {videoPath};
        final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final ContentResolver resolver = getContentResolver();
        final Cursor cursor = resolver.query(contentUri, projection, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            try {
                final long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                final Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                resolver.delete(deleteUri, null, null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        } else {
            try {
                File file = new File(videoPath);
                file.delete();
                refreshGallery(videoPath);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        cursor.close();
    }

    /**
     * Refresh Gallery view
     * @param videoPath : Path of the file
     */
    public void refreshGallery(String videoPath){
        // A scan request with a file Uri makes the media scanner re-read that path, which updates
        // or drops its gallery entry.
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(videoPath);
        Uri contentUri = Uri.fromFile(f);
        i.setData(contentUri);
        sendBroadcast(i);
    }

    /**
     * Moves the pixels through a memory-mapped temporary file on external storage so that the
     * original can be recycled before the copy is allocated, keeping only one full bitmap in heap
     * at a time; createBitmap with a width, height and config returns a mutable bitmap.
     */
    public static Bitmap convertToMutable(Bitmap imgIn) {
        try {
            //this is the file going to use temporally to save the bytes.
            // This file will not be a image, it will store the raw image data.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");

            //Open an RandomAccessFile
            //Make sure you have added uses-permission
            // android:name="android.permission.WRITE_EXTERNAL_STORAGE"
            //into AndroidManifest.xml file
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

            // get the width and height of the source bitmap.
            int width = imgIn.getWidth();
            int height = imgIn.getHeight();
            Bitmap.Config type = imgIn.getConfig();

            //Copy the byte to the file
            //Assume source bitmap loaded using options.inPreferredConfig = Config.ARGB_8888;
            FileChannel channel = randomAccessFile.getChannel();
            // getRowBytes times height covers every row including padding, which is the full byte
            // count copyPixelsToBuffer writes.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes()*height);
            imgIn.copyPixelsToBuffer(map);
            //recycle the source bitmap, this will be no longer used.
            imgIn.recycle();
            System.gc();// try to force the bytes from the imgIn to be released

            //Create a new bitmap to load the bitmap again. Probably the memory will be available.
            imgIn = Bitmap.createBitmap(width, height, type);
            // copyPixelsToBuffer left the buffer position at its end, so it is rewound before
            // reading the pixels back.
            map.position(0);
            //load it back from temporary
            imgIn.copyPixelsFromBuffer(map);
            //close the temporary file and channel , then delete that also
            channel.close();
            randomAccessFile.close();

            // delete the temp file
            file.delete();

        } catch (Throwable t) {
            // a failure after the source was recycled leaves no bitmap to return
            if (imgIn != null && imgIn.isRecycled()) return null;
        }
        // If anything threw before the recycle, this is the original bitmap.
        return imgIn;
    }

    /**
     * For example, a 4000x3000 photo with maxSize 1024 and EXIF rotation 90 becomes 1024x768 and
     * is then rotated to 768x1024.
     */
    public Bitmap getScaledBitamp(String path,int maxSize) {
        this.maxResolution=maxSize;
        orientation = getImageOrientation(path);
        getAspectRatio(path);
        return getResizedOriginalBitmap(path);
    }

    public String saveBitmap(String path, Bitmap bitmap) {
        File projDir = new File(path);
        if (!projDir.exists()) {
            projDir.mkdirs();
        }

        // The file name is fixed, so each call overwrites the previous scaledImage.jpg in that
        // directory.
        File file = new File(projDir + "/scaledImage.jpg");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
            // The bitmap is recycled on every return path, so callers must not use it afterwards.
            // When the file cannot be opened, nothing was written and null is returned.
            bitmap.recycle();
            return null;
        }

        try {
            // Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so any
            // transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        bitmap.recycle();
        // A failure inside compress is only logged, so the path is still returned even when the
        // file may be incomplete.
        return file.getPath();
    }
}
