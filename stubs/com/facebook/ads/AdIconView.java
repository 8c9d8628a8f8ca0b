package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the Audience Network's ad icon: an empty view. */
public class AdIconView extends View
{
    public AdIconView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
