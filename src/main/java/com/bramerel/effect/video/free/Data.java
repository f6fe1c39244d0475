/*
 * Holds app-wide static values: the share message, the store page link, a font asset name, and a
 * Typeface slot that nothing here assigns, so it starts null.
 */
package com.bramerel.effect.video.free;

import android.graphics.Typeface;

public class Data {
    public static String share_string ="Hey!Check Out Vidlab is " +
            "a professional photo animation app " +
            "for pictures,some amazing animated video" +
            " effects to a pic and animate it..!!!";
    /**
     * Store page link for the app.
     */
    public static String store_link ="https://play.google.com/store/apps/details?id=photo.effect.video";
    public static Typeface txtface;
    public static String FontStyle="Comfortaa.ttf";

}
