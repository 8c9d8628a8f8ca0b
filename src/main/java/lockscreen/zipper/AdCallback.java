/*
 * Receives AdManager's native ad or null, or its banner.
 */
package lockscreen.zipper;

public interface AdCallback
{
    void onAd(Object ad);
}
