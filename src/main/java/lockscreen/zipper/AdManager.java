package lockscreen.zipper;

import android.content.Context;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;

/**
 * Loads the home screen's ads and holds them until release.
 */
public class AdManager
{
    static Context context;
    static NativeAd nativeAd;
    static AdView bannerAd;

    static void init(Context applicationContext)
    {
        context = applicationContext;
    }

    /**
     * Hands the callback a loaded native ad, or null when none loads.
     */
    public static void requestNative(AdCallback callback)
    {
        nativeAd = new NativeAd(context, "native");
        nativeAd.loadAd();
        callback.onAd(nativeAd.isAdLoaded() ? nativeAd : null);
    }

    public static void requestBanner(AdCallback callback)
    {
        bannerAd = new AdView(context);
        callback.onAd(bannerAd);
    }

    public static void release()
    {
        if (nativeAd != null) nativeAd.destroy();
        if (bannerAd != null) bannerAd.destroy();
        nativeAd = null;
        bannerAd = null;
    }
}
