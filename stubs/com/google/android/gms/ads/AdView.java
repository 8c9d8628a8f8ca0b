package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

/** Stand-in for the Mobile Ads banner: no ad service is reached; it shows a plain label. */
public class AdView extends TextView
{
    public AdView(Context context)
    {
        super(context);
        setText("Banner ad");
    }

    public void destroy()
    {
    }
}
