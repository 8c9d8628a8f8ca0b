/*
 * Shows a full-screen overlay lock screen from a foreground service. Creating the service runs its
 * setup steps in a fixed order: post the foreground notification, read settings, build the overlay
 * window with clock and pattern view, wire up the zipper, then start the background pulse. The
 * window is added hidden and is shown only once the zipper reports its images are loaded. Dragging
 * the zipper past a threshold either dismisses the lock or reveals the pattern view, depending on
 * the stored setting. Dismissal fades the window, removes it and stops the service, and onDestroy
 * then clears the static instance that the static helpers use to tell whether a lock is running.
 */
package lockscreen.zipper;

import ZipperPackage.scroll.OnScrollListener;
import ZipperPackage.zipperView;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import app.ui.ResultCallback;
import app.ui.ScreenMetrics;
import app.ui.SettingsStore;
import app.data.WallpaperRepository;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.girly.lock.screen.zipper.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LockScreenService extends Service {
    /**
     * Set in onCreate, onStart and onStartCommand and cleared in onDestroy, so a non-null value
     * means a service object is live; the static helpers read it to avoid starting a second copy.
     */
    public static LockScreenService instance;


    /**
     * Replaced with a random number from 0 to 9999 in showNotification before createChannel runs,
     * so each service creation registers its channel under a fresh id.
     */
    public static String channelId = "10552";
    boolean passwordEnabled = false;
    boolean use24HourFormat = false;
    boolean showDate = true;
    boolean vibrationEnabled;
    boolean scrollToCenter;
    TextView timeView;
    TextView dateView;
    String password;
    Notification notification;
    View lockView;
    PatternLockView patternLockView;
    View layerView;
    View bgHolderView;
    zipperView zipper;
    /**
     * Both handlers are built with the no-argument constructor, so they post to the looper of the
     * thread that creates the service, which for an Android service is the main thread.
     */
    Handler uiHandler = new Handler();
    Handler timeHandler = new Handler();


    public static void settleZipperIfRunning() {
        // Only acts when the scrollToCenter setting is 1; otherwise the call does nothing.
        if (instance != null && instance.scrollToCenter) {
            instance.settleZipper();
        }
    }

    public static void startIfNotInCall(Context context, boolean importDelay) {
        // A lock is never shown during a call; the check runs before the running check, so an
        // active lock is not reset during a call either.
        if (isInCall(context)) {
            Log.e("lockscreenService", "start canceled cause call is going");
            return;
        }
        if (instance == null) {
            Log.e("lockscreenService", "start cause it's null");
            context.startService(new Intent(context, LockScreenService.class));
        } else {
            Log.e("lockscreenService", "not started cause it's already working");
            //reset lock in case
            instance.resetLock();
        }

    }


    private void fadeOutPattern(int duration) {
        // Leaves the pattern view laid out but fully transparent and shrunk to 90%, which is also
        // the starting state fadeInPattern animates from.
        patternLockView.animate()
                .alpha(0f)
                .scaleY(.9f)
                .scaleX(.9f)
                .setDuration(duration).start();
    }

    public static boolean isInCall(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
        // Only MODE_IN_CALL counts; any other audio mode returns false.
        if (manager.getMode() == AudioManager.MODE_IN_CALL) {
            return true;
        }
        return false;
    }

    private void fadeInPattern(int duration) {
        // Setting the start values first makes the fade-in look the same whether the view was
        // fully hidden or still partway through fading out.
        patternLockView.setAlpha(0);
        patternLockView.setScaleX(.9f);
        patternLockView.setScaleY(.9f);
        patternLockView.animate()

                .alpha(1f)
                .scaleY(1)
                .scaleX(1)
                .setDuration(duration).start();
    }

    /**
     * Once set it is never cleared, because a finished dismissal ends with stopSelf; it keeps a
     * second trigger, such as another delayed dismiss, from starting the exit animation twice.
     */
    boolean dismissing = false;

    private void dismissLock() {
        if (dismissing) return;
        if (vibrationEnabled) vibrate();
        dismissing = true;
        // The clock is stopped before the exit animation so that no further tick touches the views
        // after the window is removed.
        if (timeHandler != null) timeHandler.removeCallbacksAndMessages(null);
        timeHandler = null;
        clockTicker = null;
        lockView.animate()
                .alpha(0f)
                .scaleY(1.2f)
                .scaleX(1.2f)
                .setDuration(400).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                WindowManager wm2 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // The view is removed only after the 400 ms fade and zoom finishes, and stopSelf
                // then leads to onDestroy, which clears instance.
                wm2.removeViewImmediate(lockView);
                stopSelf();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).start();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is returned.
        return null;
    }

    @Override
    public void onCreate() {
        // Assigned before any setup so the static helpers already see a running service while the
        // window is being built.
        instance = this;
        super.onCreate();
        Log.e("tag2", "LockScreenService onCreate");
        // Must come first: startForeground is called inside, and loadSettings must run before
        // createLockView because the showDate flag is read there.
        showNotification();
        loadSettings();
        createLockView();
        setupZipper();
        pulseBackground();

    }


    @Override
    public void onDestroy() {
        instance = null;
        stopForeground(true);
        super.onDestroy();
        Log.e("tag2", "LockScreenService onDestroy");


    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        instance = this;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;

        Log.e("tag2", "LockScreenService onstartCommand");
        // The inherited implementation forwards to onStart, which sets instance again.
        return super.onStartCommand(intent, flags, startId);
    }

    // Using RemoteViews to bind custom layouts into Notification


    void showNotification() {
        // A new channel id is picked before createChannel runs, because createChannel registers
        // the channel under whatever id this field holds.
        channelId = "" + (int) (Math.random() * 10000);
        createChannel();
        Log.e("tag1", "service show notification");
        String appName = getString(R.string.app_name);
        // Before Android O the builder is made without a channel; both branches post the
        // notification under foreground id 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            RemoteViews remoteViews = new RemoteViews(getPackageName(),
                    R.layout.notification_layou2);

            Intent launchIntent = new Intent(getApplicationContext(), MainActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            launchIntent.setAction("Action");
            // setFlags replaces the SINGLE_TOP flag added two lines above, so the intent carries
            // only NEW_TASK and CLEAR_TASK.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent switchIntent = PendingIntent.getActivity(this, 0,
                    launchIntent, 0);


            // Getting the notification builder
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

            builder.setContentTitle(getResources().getString(R.string.app_name));

            builder.setTicker(appName);
            builder.setContentText("Background recording working");
            builder.setCustomContentView(remoteViews);
            builder.setSmallIcon(R.drawable.ic_done);
            builder.setContentIntent(switchIntent);
            builder.setOngoing(true);
            notification = builder.build();

            Intent stopReceive = new Intent("stop");
            PendingIntent.getBroadcast(this, 0, stopReceive, 0);
            startForeground(1, notification);

        } else {
            PendingIntent resultPendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    new Intent(this, MainActivity.class),
                    0
            );


            RemoteViews remoteViews = new RemoteViews(getPackageName(),
                    R.layout.notification_layou2);
            // On Android O and later the notification is tied to the channel that createChannel
            // has just registered under channelId.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.setContentTitle(appName);
            builder.setContentText(appName);
            builder.setCustomContentView(remoteViews);
            builder.setSmallIcon(R.drawable.ic_done);


            builder.setContentIntent(resultPendingIntent);
            notification = builder.build();
            startForeground(1, notification);
        }
    }


    /**
     * Reschedules itself every 1000 ms on timeHandler, so it keeps running until dismissLock
     * removes the callbacks from that handler.
     */
    Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            updateClock();
            timeHandler.postDelayed(this, 1000);
        }
    };

    void startClock() {
        // The first update runs at once so the clock is filled in before the first one-second
        // tick.
        updateClock();
        timeHandler.postDelayed(clockTicker, 1000);
    }

    void updateClock() {
        Date date = Calendar.getInstance().getTime();
        // The 12-hour pattern has no AM/PM marker, so a time of 14:05 shows as 02:05, and as 14:05
        // when use24HourFormat is set.
        String format = "hh:mm";
        if (use24HourFormat) {
            format = "HH:mm";
        }
        SimpleDateFormat dt = new SimpleDateFormat(format);
        String currentTime = dt.format(date);
        // Gives the full weekday name, a comma with no space, the full month name and a two-digit
        // day, in the default locale.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dtd = new SimpleDateFormat("EEEE,MMMM dd");
        String currentDate = dtd.format(date);
        timeView.setText(currentTime);
        dateView.setText(currentDate);
    }


    void dismissDelayed(int delay) {
        // The delay lets a fade that has just started finish first, for example the 200 ms pattern
        // fade before a 200 ms dismiss.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLock();
            }
        }, delay);
    }


    void loadSettings() {
        Context context = this;
        // Each flag is true only when the stored int is exactly 1; any other stored value counts
        // as off.
        use24HourFormat = SettingsStore.getInt("timeFormat", context) == 1;
        password = SettingsStore.getString("password", context);
        passwordEnabled = SettingsStore.getInt("passwordEnabled", context) == 1;
        showDate = SettingsStore.getInt("showDate", context) == 1;
        vibrationEnabled = SettingsStore.getInt("vibration", context) == 1;
        SettingsStore.getInt("enableLock", context);
        scrollToCenter = SettingsStore.getInt("scrollToCenter", context) == 1;
    }

    void createChannel() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance is used for the channel; it is created only on Android O and later,
            // where notification channels exist.
            int importance = NotificationManager.IMPORTANCE_LOW;

            final NotificationChannel mChannel = new NotificationChannel(channelId, "lockscreen", importance);

            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);

        }
    }

    void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //deprecated in API 26

            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(200);
        }
    }

    void pulseBackground() {
        // Runs forever: each cycle waits 2 s, grows to 110% over 5 s, waits 2 s, shrinks back over
        // 5 s and then calls itself, so one loop takes 14 s.
        bgHolderView.clearAnimation();
        bgHolderView.animate()
                .setDuration(5000)
                .setStartDelay(2000)
                .scaleX(1.1f)
                .scaleY(1.1f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Runs from the end of the grow step, so the shrink step starts only after the
                // background has fully scaled up.
                bgHolderView.animate()
                        .setDuration(5000)
                        .setStartDelay(2000)
                        .scaleX(1)
                        .scaleY(1).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        pulseBackground();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    public void resetLock() {

        // A 10 ms duration makes the reset near instant; the zipper is null-checked in case
        // setupZipper has not yet run.
        if (zipper != null) zipper.reset(10);
        fadeOutPattern(10);

    }

    void createLockView() {
        // Android O and later require TYPE_APPLICATION_OVERLAY for an app-drawn overlay; older
        // builds use TYPE_SYSTEM_ERROR.
        int layoutType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;


        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                layoutType,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT
        );
        windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        windowParams.gravity = Gravity.TOP;
        LayoutInflater inflater;
        try {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        } catch (Exception e) {
            return;
        }
        lockView = inflater.inflate(R.layout.lockscreen_layout, null);
        // The window is added hidden; setupZipper's load callback makes it visible once the zipper
        // images are ready, so it never shows half drawn.
        lockView.setVisibility(View.GONE);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.addView(lockView, windowParams);
        ScreenMetrics.init(this);
        layerView = lockView.findViewById(R.id.layer1);
        patternLockView = lockView.findViewById(R.id.pattern_lock_view);

        View btnCancel = lockView.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the zipper and hides the pattern together over 300 ms, which
                // returns the lock to its first screen.
                zipper.reset(300);
                fadeOutPattern(300);
            }
        });

        // The pattern view starts hidden and is only revealed after the zipper is fully opened
        // with passwordEnabled on.
        fadeOutPattern(10);
        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                String entred = PatternLockUtils.patternToString(patternLockView, pattern);
                Log.e("tag2", "password entred");
                // A correct pattern hides the view and dismisses after 200 ms; a wrong one rolls
                // the zipper back to its start and hides the pattern, so the user must drag again.
                if (entred == password || entred.equals(password)) {
                    fadeOutPattern(200);
                    dismissDelayed(200);
                } else {
                    zipper.scrollToStart();
                    fadeOutPattern(300);
                }

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onCleared() {

            }
        });

        bgHolderView = lockView.findViewById(R.id.bgHolder);
        timeView = lockView.findViewById(R.id.time);
        dateView = lockView.findViewById(R.id.date);
        Typeface font = Typeface.createFromAsset(getAssets(), "thin1.otf");
        timeView.setTypeface(font);
        dateView.setTypeface(font);
        // INVISIBLE hides the date but keeps its space in the layout, so the time does not shift.
        if (!showDate) dateView.setVisibility(View.INVISIBLE);
        startClock();


        lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        lockView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                // Whenever the system bars change visibility, the immersive flags are applied
                // again 100 ms later so the bars hide once more.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }, 100);
            }
        });

    }

    void setupZipper() {
        final Context c = this;
        zipper = lockView.findViewById(R.id.zipper);
        // Before the first layout pass this may report a size of 0, which is why image loading
        // waits for the posted runnable below.
        Log.e("tag3", "size " + zipper.getWidth() + "/" + zipper.getHeight());

        zipper.post(new Runnable() {
            @Override
            public void run() {
                Log.e("tag3", "size2 " + zipper.getWidth() + "/" + zipper.getHeight());
                // Each stored index picks one entry from the matching list in WallpaperRepository;
                // the wallpaper name is prefixed with the wallpapers folder path.
                zipper.loadImages(
                        "wallpapers/"
                                + WallpaperRepository.getWallpapers(c).get(SettingsStore.getInt("zipperWallpaper", c)),
                        WallpaperRepository.getRows(c, false).get(SettingsStore.getInt("row", c)),
                        WallpaperRepository.getZippers(c).get(SettingsStore.getInt("zipper", c))
                );
            }
        });

        zipper.onLoadedCallback = new ResultCallback() {
            @Override
            public void onResult(Object o) {
                // Makes the window visible only now, after the images have been loaded into the
                // zipper.
                lockView.setVisibility(View.VISIBLE);
            }
        };

        zipper.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolling(float scrollDistance) {
                Log.e("tag1", "on scrolling " + scrollDistance);
            }

            @Override
            public void onScrollFinished(float scrollDistance) {

                Log.e("tag1", "on scroll finish " + scrollDistance);

                // Scroll distance is read as a fraction of the full travel: 0.7 opens fully, 0.4
                // settles at the center and 0.2 snaps back to the start; exactly 0.62 falls into
                // the center branch and exactly 0.26 into the start branch.
                if (scrollDistance > .62) {
                    zipper.scrollToEnd();
                    // With passwordEnabled off the lock is dismissed 500 ms after the zipper
                    // opens; with it on the pattern view fades in over 300 ms instead.
                    if (!passwordEnabled)
                        dismissDelayed(500);
                    else
                        fadeInPattern(300);
                } else if (scrollDistance > .26) {
                    zipper.scrollToCenter();
                } else {
                    zipper.scrollToStart();

                }
            }

            @Override
            public void onScrollStarted() {
                Log.e("tag1", "scroll start");
            }


        });
    }

    public void settleZipper() {
        // Called through settleZipperIfRunning; the null check covers a call made before
        // setupZipper has run.
        if (zipper != null) zipper.scrollToCenter();
    }
}
