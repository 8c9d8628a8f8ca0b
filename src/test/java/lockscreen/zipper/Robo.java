package lockscreen.zipper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.andrognito.patternlockview.PatternLockView;
import com.girly.lock.screen.zipper.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ui.SettingsStore;

/**
 * What the tests share: the looper, touches, the overlay window, settings and started intents.
 */
public class Robo
{
    /** Frames run only as the clock is advanced, so endless animations (the lock's pulse) end. */
    public static void reset()
    {
        ShadowChoreographer.setPaused(true);
        LockScreenService.instance = null;
        LiveService.instance = null;
    }

    public static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    /** Advances the clock a frame at a time, so that animations get each frame. */
    public static void idle(long ms)
    {
        for (long t = 0; t < ms; t += 16)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - t)));
    }

    /** Idles until done holds, for work on other threads (Glide, the blur). */
    public static void await(BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(30);
            idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    public static void put(String key, String value)
    {
        SettingsStore.put(key, value, app());
    }

    public static String get(String key)
    {
        return SettingsStore.getString(key, app());
    }

    /** The most recent activity intent not yet taken. */
    public static Intent nextActivity()
    {
        return shadowOf(app()).getNextStartedActivity();
    }

    public static Intent nextService()
    {
        return shadowOf(app()).getNextStartedService();
    }

    /** Opens the chooser that intent starts and taps its item at position, which closes it. */
    public static void pick(Intent intent, int position) throws ClassNotFoundException
    {
        Class<? extends Activity> chooser = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(chooser, intent).setup().get();
        GridView grid = activity.findViewById(R.id.grid);
        grid.performItemClick(null, position, 0);
        assertTrue(activity.isFinishing());
    }

    /** The windows added through the window manager, the lock screen's overlay among them. */
    public static List<View> windows()
    {
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    static void touch(View view, int action, float x, float y)
    {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A drag from (x, fromY) down to (x, toY), then release. */
    public static void drag(View view, float x, float fromY, float toY)
    {
        touch(view, MotionEvent.ACTION_DOWN, x, fromY);
        touch(view, MotionEvent.ACTION_MOVE, x, toY);
        touch(view, MotionEvent.ACTION_UP, x, toY);
    }

    /** Draws the pattern through the dots with these ids (row * 3 + column) on a pattern pad. */
    public static void drawPattern(PatternLockView pad, int... dots)
    {
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        for (int i = 0; i < dots.length; i++)
            touch(pad, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, (dots[i] % 3 + .5f) * cell, (dots[i] / 3 + .5f) * cell);
        touch(pad, MotionEvent.ACTION_UP, 0, 0);
    }
}
