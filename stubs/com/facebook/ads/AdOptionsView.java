package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** Stand-in for the Audience Network's ad choices mark: a plain "Ad" label. */
public class AdOptionsView extends TextView
{
    public AdOptionsView(Context context, NativeAd ad, NativeAdLayout layout)
    {
        super(context);
        setText("Ad");
    }
}
