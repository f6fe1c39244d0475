/*
 * Holds one permission-name constant, nested like Android's generated Manifest class.
 */
package com.bramerel.effect.video.free;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="vidzlab.photo.effect.permission.C2D_MESSAGE";
    }
}
