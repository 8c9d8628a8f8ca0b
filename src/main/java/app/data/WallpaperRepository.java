package app.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.girly.lock.screen.zipper.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lockscreen.zipper.MainActivity;
import lockscreen.zipper.ReviewTutorialActivity;

/**
 * The images the app offers, listed from its assets in name order (settings store indexes into
 * these lists), and the app's store, share and privacy links.
 */
public class WallpaperRepository
{
    /**
     * The names in an assets folder, each behind prefix.
     */
    public static List<String> list(Context context, String folder, String prefix)
    {
        List<String> items = new ArrayList<>();
        try
        {
            String[] names = context.getAssets().list(folder);
            Arrays.sort(names);
            for (String name : names)
                items.add(prefix + name);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * File names in assets/wallpapers; callers add the folder.
     */
    public static List<String> getWallpapers(Context context)
    {
        return list(context, "wallpapers", "");
    }

    /**
     * Asset paths of the zipper pulls.
     */
    public static List<String> getZippers(Context context)
    {
        return list(context, "zippers", "zippers/");
    }

    /**
     * Asset paths of the rows of teeth the lock screen draws, or with preview their thumbnails, in
     * the same order.
     */
    public static List<String> getRows(Context context, boolean preview)
    {
        return preview ? list(context, "rowPreviews", "rowPreviews/") : list(context, "rows", "rows/");
    }

    public static void shareApp(Activity activity)
    {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.app_name)));
    }

    /**
     * Opens the app's store listing, with the tutorial that shows where to rate on top of it.
     */
    public static void rateApp(Activity activity)
    {
        MainActivity.openStoreListing(activity.getPackageName(), activity);
        activity.startActivity(new Intent(activity, ReviewTutorialActivity.class));
    }

    public static void openPrivacy(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_policy_url))));
    }
}
