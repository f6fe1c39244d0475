/*
 * A TextView that switches to the Comfortaa.ttf asset font whenever it is built with XML
 * attributes; all three constructors pass through initAttributes, and the code-only constructor
 * passes null, so it keeps the default typeface.
 */
package com.bramerel.effect.video.free;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MetaFont extends AppCompatTextView {

    private static final int[] ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.text,
            android.R.attr.textColor};

    public MetaFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    public MetaFont(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(attributeSet);
    }

    public MetaFont(Context context) {
        super(context);
        initAttributes(null);
    }

    private void initAttributes(AttributeSet attributeSet){
        if ( attributeSet != null ) {
            TypedArray ta = getContext().obtainStyledAttributes(attributeSet,ATTRS);
            // The font is loaded from assets each time a view is created, and createFromAsset
            // throws if the asset is missing.
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "Comfortaa.ttf");
            setTypeface(myTypeface);
            ta.recycle();
        }
    }

}
