/*
 * Main screen of the zipper lock app. It shows the chosen wallpaper blurred behind the menu, keeps
 * the lock service in step with the stored "enable" flag, and sends its buttons to the chooser,
 * wallpaper, settings and preview screens. onCreate wires the views, requests an ad and calls
 * updateWallpaper. onResume calls updateWallpaper again, which only reloads when the stored
 * wallpaper index maps to a different file name than the one held in wallpaperName. Ads are tried
 * as native first, with a banner as the fallback. A back press first offers the rate dialog, whose
 * answers are saved in SettingsStore so it stops appearing.
 */
package lockscreen.zipper;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.data.WallpaperRepository;
import app.ui.BlurCallback;
import app.ui.BlurTask;
import app.ui.ScreenMetrics;
import app.ui.SettingsStore;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.girly.lock.screen.zipper.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    private  LinearLayout nativeAdView;
    /**
     * Holds the wallpaper. updateWallpaper sets its alpha to 0, and setBlurredBackground fades it
     * back to 1 once the blurred bitmap is ready.
     */
    ImageView backgroundView;
    private NativeAdLayout nativeAdLayout;
    private FirebaseAnalytics analytics;



    /**
     * Name of the last wallpaper file loaded. updateWallpaper compares against it so the same file
     * is not reloaded.
     */
    String wallpaperName="";

    /**
     * Builds the native ad UI. It inflates native_ad_layout into the container, adds the
     * ad-choices view, fills the text fields from the ad and registers the views so the SDK
     * handles interaction. Only the title and the call-to-action button are passed as clickable
     * views.
     */
    private void showNativeAd(NativeAd nativeAd)
    {

        // Detaches the ad from any views it was registered on earlier, so the registration at the
        // end starts clean.
        nativeAd.unregisterView();

        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        // With attachToRoot false, inflate returns the inflated layout itself, which the cast
        // needs; it is then added by hand on the next line.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(MainActivity.this, nativeAd, nativeAdLayout);
        // Cleared first so a repeated call does not stack a second options view.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        // ScreenMetrics is initialised before screenWidth is read just below.
        app.ui.ScreenMetrics.init(this);
        ViewGroup.LayoutParams adlayout = nativeAdMedia.getLayoutParams();
        // Media height is 40% of the screen width; for example, 1080 px wide gives (int)(1080*0.4)
        // = 432 px.
        adlayout.height = (int) (ScreenMetrics.screenWidth * 0.4);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());

        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);


        nativeAd.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Opens the store page for the package name passed as filename. The market: URI goes to an
     * installed store app. If no activity can handle it, the ActivityNotFoundException branch
     * opens the same listing as a web page. The flags keep the store out of the back-stack history
     * and open it as a separate document task.
     */
    public static void openStoreListing(String filename,
                                        Context ctx)
    {
        Uri marketUri = Uri.parse("market://details?id=" + filename);
        Intent linkToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
        linkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try
        {
            ctx.startActivity(linkToMarket);
        }
        catch (ActivityNotFoundException e)
        {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + filename)));
        }
    }


    /**
     * Called from the blur callback with the blurred bitmap. Swapping it in and then fading alpha
     * from 0 to 1 over 500 ms makes only the blurred image visible.
     */
    private void setBlurredBackground(Bitmap bitmap)
    {

        backgroundView.setImageBitmap(bitmap);
        backgroundView.animate().alpha(1).setDuration(500).start();

    }


    /**
     * Fallback that loadAd uses when no native ad arrives. The callback only acts on an AdView
     * result; any other result leaves the container unchanged.
     */
    private void loadBannerAd()
    {
        AdManager.requestBanner(new AdCallback()
        {
            @Override
            public void onAd(Object ad)
            {
                if (ad != null && ad instanceof AdView)
                {
                    AdView googleAd = (AdView) ad;
                    RelativeLayout adContainer = findViewById(R.id.adContainer);
                    // The old banner is removed so only one stays in the container.
                    adContainer.removeAllViews();
                    adContainer.addView(googleAd);
                    // Layout params exist once the view has been added, so the width is changed
                    // after addView.
                    googleAd.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                }

            }
        });
    }

    /**
     * Asks AdManager for a native ad. A null or non-NativeAd result falls through to loadBannerAd,
     * so a banner is only requested when the native request yields nothing usable.
     */
    private void loadAd()
    {
        AdManager.requestNative(new AdCallback()
        {
            @Override
            public void onAd(Object ad)
            {
                if (ad == null || !(ad instanceof NativeAd))
                {
                    loadBannerAd();
                }
                else
                {
                    showNativeAd((NativeAd) ad);
                }
            }
        });
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {

        return true;
    }


    /**
     * Bound in onCreate to the stored "enable" flag; toggling it starts or stops LiveService.
     */
    Switch enableSwitch;

    /**
     * Must run before logSelectContent, which uses analytics directly; onCreate calls it before
     * the first log.
     */
    void initAnalytics()
    {

        analytics = FirebaseAnalytics.getInstance(this);

    }



    void openSettings()
    {
        Intent settings = new Intent(this,SettingsActivity.class);
        startActivity(settings);
    }


    /**
     * Logs a SELECT_CONTENT event with the given id and name and a fixed content type of "event".
     * It is used for the app-open and wallpaper-change events.
     */
    void logSelectContent(String contentId,String contentName)
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, contentId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, contentName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "event");
        analytics.logEvent( FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Looks up the file name at the stored "wallpaper" index. When that name differs from
     * wallpaperName, it hides backgroundView, loads the asset with Glide into it and blurs the
     * loaded bitmap. onCreate and onResume both call it, so on first launch the second call finds
     * the same name and does nothing.
     */
    void updateWallpaper() {


        // The stored "wallpaper" value is used as an index into the WallpaperRepository wallpapers
        // list.
        String nname= WallpaperRepository.getWallpapers(this).get(SettingsStore.getInt("wallpaper",this));

        // Skips all work when the name is unchanged, so returning from another screen without
        // picking a new wallpaper neither reloads nor logs.
        if (nname != wallpaperName && !nname.equals(wallpaperName))
        {

            logSelectContent("1", "wallpaper changed");
            // Hidden first because Glide still puts the sharp image into backgroundView (the
            // listeners return false). The view stays invisible until setBlurredBackground fades
            // in the blurred copy.
            backgroundView.setAlpha(0f);

            wallpaperName = nname;

            // Wallpapers are read from the app's assets under wallpapers/, through Glide's
            // android_asset file path.
            RequestBuilder<Drawable> glideRequest= Glide.with(this).load("file:///android_asset/wallpapers/" +wallpaperName);

            glideRequest.listener(new RequestListener<Drawable>()
            {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                {
                    Log.e("tag2", "get wallpaper faildglide " + e.getMessage());

                    e.fillInStackTrace();
                    // Returning false lets Glide run its normal failure handling on the target.
                    return false;

                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                {
                    Log.e("tag2" ,"glide wallpaper ready");


                    // The blur takes a Bitmap, so this step relies on Glide delivering the asset
                    // as a BitmapDrawable.
                    Bitmap image=((BitmapDrawable) resource).getBitmap();
                    new BlurTask(image, 0.3f, 30, new BlurCallback() {
                        @Override
                        public void onBlurred(Object bms) {
                            Log.e("tag2" ,"blure wallpaper ready");

                            // A null blur result leaves the view at alpha 0.
                            if(bms==null)
                                return;

                            setBlurredBackground((Bitmap)bms);

                        }
                    });


                    // Returning false lets Glide also set the drawable into backgroundView, which
                    // is still transparent at this point.
                    return false;
                }
            });
            glideRequest.into(backgroundView);
        }


    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Picks up a wallpaper chosen in another screen while this one was paused.
        updateWallpaper();



    }

    /**
     * Shows the rate dialog and returns true, or returns false without showing anything. With
     * closeApp true, the "never" and "later" buttons also finish the activity, as used from
     * onBackPressed; choosing a rating does not.
     */
    boolean showRateDialog(final boolean closeApp,boolean force)
    {

        // && binds tighter than ||, so the dialog shows when neither "rateUsNever" nor "rated" is
        // 1, or whenever force is true.
        if(SettingsStore.getInt("rateUsNever",this)!=1&&SettingsStore.getInt("rated",this)!=1||force)
        {

            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.rate_us_layout);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            dialog.show();
            app.ui.ScreenMetrics.init(this);

            // Width is 85% of the screen width (for example, 1080 px gives 918 px), set on the
            // content after show().
            dialog.findViewById(R.id.bg).getLayoutParams().width=(int) (ScreenMetrics.screenWidth*0.85);

            dialog.findViewById(R.id.never).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Stored as "1" so the getInt check above suppresses the dialog from then on
                    // unless force is true.
                    SettingsStore.put("rateUsNever","1",MainActivity.this);

                    dialog.dismiss();
                    if(closeApp)
                        finish();
                }
            });

            dialog.findViewById(R.id.later).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    if(closeApp)
                        finish();
                }
            });

            ((RatingBar)dialog.findViewById(R.id.ratingBar)).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
            {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
                {
                    // Only a user-made rating of 4 or more calls rateApp; every other change shows
                    // a thank-you toast. In both cases "rated" is saved, so the dialog is not
                    // offered again.
                    if(rating>=4&&fromUser)
                    {
                        WallpaperRepository.rateApp(MainActivity.this);
                    }else
                    {
                        Toast.makeText(MainActivity.this,getString(R.string.thanksForRating),Toast.LENGTH_LONG).show();
                    }

                    SettingsStore.put("rated","1",MainActivity.this);

                    dialog.dismiss();
                }
            });

            return true;
        }

        return false;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_main);

        findViewById(R.id.moreThemes).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(MainActivity.this,moreZippersActivity.class));
            }
        });

        initAnalytics();

        logSelectContent("1","mainActivity open");


        loadAd();

        enableSwitch = findViewById(R.id.enable);
        // Brings LiveService in line with the stored flag. It is stopped if running when "enable"
        // is 0, and started if no instance exists for any other value.
        if(SettingsStore.getInt("enable",this)==0)
        {
            enableSwitch.setChecked(false);

            if(LiveService.instance!=null)
            {
                LiveService.stopLive(this);
            }

        }
        else
        {
            enableSwitch.setChecked(true);

            if(LiveService.instance==null)
                LiveService.startLive(this);
        }

        // The listener is attached after the initial setChecked, so restoring the state above
        // neither writes the setting nor calls the service again.
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                SettingsStore.put("enable", isChecked?"1":"0",MainActivity.this);
                if(isChecked)
                    LiveService.startLive(MainActivity.this);
                else
                    LiveService.stopLive(MainActivity.this);



            }
        });


        app.ui.ScreenMetrics.init(this);
        backgroundView=findViewById(R.id.bg);



        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openSettings();
            }
        });





        findViewById(R.id.zippers).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent selectItem = new Intent(MainActivity.this, ItemChooserActivity.class);
                // useDefaultSource is a static field set just before ItemChooserActivity starts:
                // true for zippers, false for rows. The "pref" extra names the setting being
                // chosen.
                ItemChooserActivity.useDefaultSource=true;
                selectItem.putExtra("pref", "zipper");
                startActivity(selectItem);
            }
        });
        findViewById(R.id.Rows).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                Intent selectItem = new Intent(MainActivity.this, ItemChooserActivity.class);
                ItemChooserActivity.useDefaultSource=false;
                selectItem.putExtra("pref", "row");

                startActivity(selectItem);
            }
        });

        findViewById(R.id.wallpapers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent selectItem = new Intent(MainActivity.this, WallpaperActivity.class);
                selectItem.putExtra("pref", "zipperWallpaper");
                startActivity(selectItem);
            }
        });


        findViewById(R.id.preview).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Preview starts LockScreenService directly rather than an activity.
                startService(new Intent(MainActivity.this,LockScreenService.class));
            }
        });


        updateWallpaper();


    }

    @Override
    public void onBackPressed()
    {
       // A shown rate dialog consumes the back press. Closing it with never or later still
       // finishes the activity, because closeApp is true.
       boolean showingRateDialog=showRateDialog(true,false);

        if(!showingRateDialog)
            super.onBackPressed();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AdManager.release();
    }



}
