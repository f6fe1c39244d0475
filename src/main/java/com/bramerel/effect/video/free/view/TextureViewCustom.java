package com.bramerel.effect.video.free.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The surface a created video plays on in its row.
 */
public class TextureViewCustom extends TextureView {
    /**
     * Only the XML constructor exists, so this view is created by layout inflation.
     */
    public TextureViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
