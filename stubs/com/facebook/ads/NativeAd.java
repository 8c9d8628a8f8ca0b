package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the Audience Network's native ad: no ad service is reached. When available, loadAd
 * gives a placeholder ad with these texts; set available false to see no ad come.
 */
public class NativeAd
{
    public static boolean available = true;
    boolean loaded;

    public NativeAd(Context context, String placementId)
    {
    }

    public void loadAd()
    {
        loaded = available;
    }

    public boolean isAdLoaded()
    {
        return loaded;
    }

    public String getAdvertiserName()
    {
        return "Advertiser";
    }

    public String getAdBodyText()
    {
        return "Ad body";
    }

    public String getAdSocialContext()
    {
        return "Social context";
    }

    public boolean hasCallToAction()
    {
        return true;
    }

    public String getAdCallToAction()
    {
        return "Install";
    }

    public String getSponsoredTranslation()
    {
        return "Sponsored";
    }

    public void registerViewForInteraction(View view, MediaView media, AdIconView icon, List<View> clickableViews)
    {
    }

    public void unregisterView()
    {
    }

    public void destroy()
    {
        loaded = false;
    }
}
