/*
 * Static pixel width and height of the display, copied from the resources' display metrics by
 * init; both read 0 until init runs.
 */
package app.ui;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The display's size in pixels, read by init.
 */
public class ScreenMetrics
{
    public static int screenWidth;
    public static int screenHeight;

    public static void init(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
