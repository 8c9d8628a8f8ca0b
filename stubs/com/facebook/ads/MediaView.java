package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the Audience Network's ad media: a plain grey view. */
public class MediaView extends View
{
    public MediaView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setBackgroundColor(0xFFC0C0C0);
    }
}
