/*
 * Static, process-wide slots for an image path and a Uri, both null at start.
 */
package com.bramerel.effect.video.free;

import android.net.Uri;

public class Glob
{
    public static String imgpath;
    public static Uri uri;
}
