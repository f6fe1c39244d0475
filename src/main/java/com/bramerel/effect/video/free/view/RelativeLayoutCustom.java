package com.bramerel.effect.video.free.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The row layout of a created video.
 */
public class RelativeLayoutCustom extends RelativeLayout {
    /**
     * Only the XML constructor exists, so this view is created by layout inflation.
     */
    public RelativeLayoutCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
