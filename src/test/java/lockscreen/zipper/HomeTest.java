/*
 * Robolectric tests of the home activity and what it opens: the blurred wallpaper background, the
 * enable switch and LiveService, the choosers and the indexes they store, the rating dialog on
 * back, the more-themes list, the ad slot and the review tutorial's timing. Settings are written
 * and read as strings through Robo.put and Robo.get, and setUp calls Robo.reset before each test.
 */
package lockscreen.zipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import app.ui.BlurTask;

import com.facebook.ads.NativeAd;
import com.girly.lock.screen.zipper.R;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen and what it opens: background, enable switch, wallpapers, rating, more themes,
 * ads and the review tutorial.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest
{
    /**
     * The market: link expected for this app's package; the more-themes test also expects it from
     * the first listed package.
     */
    static final String LISTING = "market://details?id=com.girly.lock.screen.zipper";

    @Before
    public void setUp()
    {
        Robo.reset();
    }

    MainActivity home()
    {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The centre colour of the background once the blurred wallpaper (0.3 of its width) shows. */
    static int background(Activity home)
    {
        // The opacity and size checks make an image that is still fading in, or not yet the scaled
        // copy, read as 0; e.g. a 1080 px wide view needs a 324 px bitmap.
        ImageView bg = home.findViewById(R.id.bg);
        if (bg.getAlpha() < 1 || bg.getImageAlpha() < 255 || !(bg.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap image = ((BitmapDrawable) bg.getDrawable()).getBitmap();
        return image.getWidth() == Math.round(bg.getWidth() * .3f) ? image.getPixel(image.getWidth() / 2, image.getHeight() / 2) : 0;
    }

    @Test
    public void homeShowsTheBlurredWallpaperAndLogsItsOpening() throws Exception
    {
        Robo.put("wallpaper", "1");
        MainActivity home = home();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("mainActivity open"));
        // The blur runs off the main thread, so the colour is awaited rather than asserted at
        // once.
        Robo.await(() -> background(home) == 0xFF7850B4);
    }

    @Test
    public void blurAveragesNeighboursOnTheMainThreadOrGivesNull() throws Exception
    {
        Bitmap source = Bitmap.createBitmap(40, 4, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.WHITE);
        for (int x = 0; x < 20; x++)
            for (int y = 0; y < 4; y++)
                source.setPixel(x, y, Color.BLACK);
        Object[] result = {null, null};
        // The callback keeps the bitmap only when it runs on the main looper, otherwise a string
        // that the Bitmap cast below would reject.
        new BlurTask(source, .5f, 2, blurred -> result[0] = Looper.myLooper() == Looper.getMainLooper() ? blurred : "off main");
        Robo.await(() -> result[0] != null);
        Bitmap blurred = (Bitmap) result[0];
        // Scale .5 gives 20 by 2 pixels, columns 0 to 9 black and 10 to 19 white.
        assertEquals(20, blurred.getWidth());
        assertEquals(Color.BLACK, blurred.getPixel(0, 0));
        assertEquals(Color.WHITE, blurred.getPixel(19, 0));
        // Radius 2 averages pixel 9 over columns 7 to 11, three black and two white, so red is 2 ×
        // 255 / 5 = 102; the vertical pass averages two identical rows and changes nothing.
        assertEquals(102, Color.red(blurred.getPixel(9, 0)), 2);

        // Blurring a recycled source fails, and BlurTask must still deliver null to the callback.
        source.recycle();
        new BlurTask(source, .5f, 2, blurred2 -> result[1] = blurred2 == null);
        Robo.await(() -> result[1] != null);
        assertEquals(true, result[1]);
    }

    @Test
    public void enableSwitchStoresTheFlagAndRunsLiveService()
    {
        Switch enable = home().findViewById(R.id.enable);
        assertFalse(enable.isChecked());
        assertNull(Robo.nextService());
        // Each click flips the stored enable flag between "1" and "0" and starts or stops
        // LiveService to match.
        enable.performClick();
        assertEquals("1", Robo.get("enable"));
        assertEquals(LiveService.class.getName(), Robo.nextService().getComponent().getClassName());
        enable.performClick();
        assertEquals("0", Robo.get("enable"));
        assertEquals(LiveService.class.getName(), shadowOf(Robo.app()).getNextStoppedService().getComponent().getClassName());

        // A home opened with enable already "1" shows the switch on and starts LiveService again.
        Robo.put("enable", "1");
        assertTrue(((Switch) home().findViewById(R.id.enable)).isChecked());
        assertEquals(LiveService.class.getName(), Robo.nextService().getComponent().getClassName());
    }

    @Test
    public void chosenWallpapersAreStoredAndShownOnReturn() throws Exception
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // The home's wallpapers pick stores zipperWallpaper; in settings, setZipperWallpaper opens
        // a chooser with that same pref extra, and a setWallpaper pick stores wallpaper.
        home.findViewById(R.id.wallpapers).performClick();
        Robo.pick(Robo.nextActivity(), 2);
        assertEquals("2", Robo.get("zipperWallpaper"));

        home.findViewById(R.id.settings).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, Robo.nextActivity()).setup().get();
        settings.findViewById(R.id.setZipperWallpaper).performClick();
        assertEquals("zipperWallpaper", Robo.nextActivity().getStringExtra("pref"));
        settings.findViewById(R.id.setWallpaper).performClick();
        Robo.pick(Robo.nextActivity(), 1);
        assertEquals("1", Robo.get("wallpaper"));

        // Pausing and resuming must redraw the background from the newly stored wallpaper.
        controller.pause().resume();
        Robo.await(() -> background(home) == 0xFF7850B4);
    }

    Dialog rateDialog(MainActivity home)
    {
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
        return dialog;
    }

    static void rate(Dialog dialog, int stars)
    {
        RatingBar bar = dialog.findViewById(R.id.ratingBar);
        // The listener is called directly as a user's change would call it; any rating must close
        // the dialog and store rated as "1".
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
        assertFalse(dialog.isShowing());
        assertEquals("1", Robo.get("rated"));
    }

    @Test
    public void backAsksForARatingUntilNeverOrRated()
    {
        MainActivity home = home();
        // Later finishes without storing rateUsNever, so the next back asks again; Never stores
        // "1", after which back finishes at once without a new dialog.
        rateDialog(home).findViewById(R.id.later).performClick();
        assertTrue(home.isFinishing());
        assertEquals("", Robo.get("rateUsNever"));

        home = home();
        rateDialog(home).findViewById(R.id.never).performClick();
        assertTrue(home.isFinishing());
        assertEquals("1", Robo.get("rateUsNever"));

        // Keeping the latest dialog lets the test show that no newer one appears.
        Dialog last = ShadowDialog.getLatestDialog();
        home = home();
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fourStarsOpenTheListingAndTutorialFewerThankTheUser()
    {
        MainActivity home = home();
        // Four stars must lead to the review tutorial and this app's listing; three stars open
        // nothing and show the thanks toast.
        rate(rateDialog(home), 4);
        assertEquals(ReviewTutorialActivity.class.getName(), Robo.nextActivity().getComponent().getClassName());
        assertEquals(LISTING, Robo.nextActivity().getDataString());

        Robo.put("rated", "0");
        rate(rateDialog(home), 3);
        assertNull(Robo.nextActivity());
        assertEquals(home.getString(R.string.thanksForRating), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreThemesOpenTheTappedListingOrItsWebPage()
    {
        home().findViewById(R.id.moreThemes).performClick();
        moreZippersActivity more = Robolectric.buildActivity(moreZippersActivity.class, Robo.nextActivity()).setup().get();
        GridView list = more.findViewById(R.id.grid);
        list.performItemClick(null, 0, 0);
        assertEquals(LISTING, Robo.nextActivity().getDataString());

        // With nothing to handle market: links, the web page opens instead.
        String web = "http://play.google.com/store/apps/details?id=com.girly.lock.screen.zipper";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(more.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // checkActivities(true) makes Robolectric refuse to start an intent that nothing resolves,
        // so only the registered browser's web page can open.
        shadowOf(Robo.app()).checkActivities(true);
        list.performItemClick(null, 0, 0);
        assertEquals(web, Robo.nextActivity().getDataString());
    }

    @Test
    public void nativeAdIsBoundElseABannerAndBothAreReleased()
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // With a native ad available its title and action text are bound and the banner container
        // stays empty; destroying the activity must unload the ad and leave AdManager.nativeAd
        // null.
        assertEquals("Advertiser", ((TextView) home.findViewById(R.id.native_ad_title)).getText());
        assertEquals("Install", ((TextView) home.findViewById(R.id.native_ad_call_to_action)).getText());
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.adContainer)).getChildCount());
        // Held before destroy, because AdManager.release nulls the field.
        NativeAd ad = AdManager.nativeAd;
        controller.destroy();
        assertFalse(ad.isAdLoaded());
        assertNull(AdManager.nativeAd);

        // NativeAd.available is static, so finally restores it for the other tests; while it is
        // false the native views are absent and the container holds an AdView.
        NativeAd.available = false;
        try
        {
            home = home();
            assertNull(home.findViewById(R.id.native_ad_title));
            assertTrue(((ViewGroup) home.findViewById(R.id.adContainer)).getChildAt(0) instanceof AdView);
        }
        finally
        {
            NativeAd.available = true;
        }
    }

    @Test
    public void reviewTutorialPlaysTwiceThenCloses()
    {
        ReviewTutorialActivity tutorial = Robolectric.buildActivity(ReviewTutorialActivity.class).setup().get();
        ImageView slide = tutorial.findViewById(R.id.slideup);
        // The idle times add up: fully shown at 700 ms, still open at 2000 ms, finishing by 3600
        // ms.
        Robo.idle(700);
        assertEquals(1, slide.getAlpha(), .01);
        assertEquals(255, slide.getImageAlpha());
        Robo.idle(1300);
        assertFalse(tutorial.isFinishing());
        Robo.idle(1600);
        assertTrue(tutorial.isFinishing());
    }
}
