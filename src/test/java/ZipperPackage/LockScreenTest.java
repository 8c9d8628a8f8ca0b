/*
 * Robolectric tests that run the lock screen end to end: each starts LockScreenService from the
 * preview button or from LiveService's screen-off broadcast, takes the last window and its
 * zipperView, drags the pull and checks where it settles. Settings go in as strings through
 * Robo.put before the lock starts. zipperView's package-private fields and helpers are read
 * directly, which needs this package.
 */
package ZipperPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.girly.lock.screen.zipper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.Date;

import lockscreen.zipper.LiveService;
import lockscreen.zipper.LockScreenService;
import lockscreen.zipper.MainActivity;
import lockscreen.zipper.Robo;

/**
 * The lock screen as the app starts it: the preview button, or LiveService when the screen goes off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest
{
    View lock;
    zipperView zipper;

    @Before
    public void setUp()
    {
        Robo.reset();
    }

    /** Runs the lock that the last startService asked for. */
    LockScreenService startLock()
    {
        Intent intent = Robo.nextService();
        assertEquals(LockScreenService.class.getName(), intent.getComponent().getClassName());
        // create then startCommand runs the service on the queued intent, then 100 ms pass before
        // the window is read.
        LockScreenService service = Robolectric.buildService(LockScreenService.class, intent).create().startCommand(0, 1).get();
        Robo.idle(100);
        lock = Robo.windows().get(Robo.windows().size() - 1);
        zipper = lock.findViewById(R.id.zipper);
        return service;
    }

    LockScreenService preview()
    {
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.preview).performClick();
        return startLock();
    }

    /** Drags the pull from where it is to the fraction to, releases it and lets it settle. */
    void pull(float to)
    {
        // Touching 5 px below the pull's top keeps ACTION_DOWN inside the pull, whose hit box runs
        // from pullTop to pullTop plus pullHeight.
        float top = zipper.pullTop() + 5;
        // Drag length turns the fraction change into pixels with the travel zipperView divides by,
        // height minus pullHeight; e.g. 0 to .8 on a 1000 px view with a 100 px pull is 720 px.
        Robo.drag(zipper, zipper.getWidth() / 2f, top, top + (to - zipper.position) * (zipper.getHeight() - zipper.pullHeight()));
        Robo.idle(1000);
    }

    String clock()
    {
        return ((TextView) lock.findViewById(R.id.time)).getText().toString();
    }

    @Test
    public void previewShowsTheLockWithClockAndZipper()
    {
        // timeFormat 1 expects HH:mm and an INVISIBLE date; the second run, with timeFormat 0 and
        // showDate 1, expects hh:mm and a VISIBLE date.
        Robo.put("timeFormat", "1");
        LockScreenService service = preview();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertNotNull(zipper.fabric);
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), clock());
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.date).getVisibility());

        Robo.reset();
        Robo.put("timeFormat", "0");
        Robo.put("showDate", "1");
        preview();
        assertEquals(new SimpleDateFormat("hh:mm").format(new Date()), clock());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.date).getVisibility());
    }

    @Test
    public void pullPastThresholdOpensAndDismisses()
    {
        // Released at .8 the zipper must end fully open, its window removed and the service
        // stopped by itself; with vibration 1 the device vibrates for 200 ms.
        Robo.put("vibration", "1");
        LockScreenService service = preview();
        pull(.8f);
        assertEquals(1, zipper.position, .001);
        assertFalse(Robo.windows().contains(lock));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(200, shadowOf((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void shortPullsSettleInTheCentreOrClose()
    {
        preview();
        // A release at .4 must settle at the centre and one at .2 close back to 0, neither
        // removing the lock.
        pull(.4f);
        assertEquals(.5f, zipper.position, .001);
        pull(.2f);
        assertEquals(0, zipper.position, .001);
        assertTrue(Robo.windows().contains(lock));
    }

    @Test
    public void patternUnlocksAfterOpening()
    {
        // A full opening with a pattern stored fades the pad in and keeps the lock; dots 0,1,2,5
        // or cancel close the zipper and hide the pad, and dots 0,1,2,4, matching 0124, remove the
        // lock.
        Robo.put("passwordEnabled", "1");
        Robo.put("password", "0124");
        preview();
        PatternLockView pad = lock.findViewById(R.id.pattern_lock_view);
        pull(.8f);
        assertEquals(1, pad.getAlpha(), .01);
        assertTrue(Robo.windows().contains(lock));

        Robo.drawPattern(pad, 0, 1, 2, 5);
        Robo.idle(1000);
        assertEquals(0, zipper.position, .001);
        assertEquals(0, pad.getAlpha(), .01);

        pull(.8f);
        lock.findViewById(R.id.cancel).performClick();
        Robo.idle(1000);
        assertEquals(0, zipper.position, .001);
        assertEquals(0, pad.getAlpha(), .01);

        pull(.8f);
        Robo.drawPattern(pad, 0, 1, 2, 4);
        Robo.idle(1000);
        assertFalse(Robo.windows().contains(lock));
    }

    @Test
    public void screenOffLocksUnlessInCallAndScreenOnSettles()
    {
        // scrollToCenter 1 is stored for the screen-on check; in call mode screen off must queue
        // no lock service, in normal mode it must queue one.
        Robo.put("scrollToCenter", "1");
        Context app = Robo.app();
        ServiceController<LiveService> live = Robolectric.buildService(LiveService.class).create();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setMode(AudioManager.MODE_IN_CALL);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Robo.idle(10);
        assertNull(Robo.nextService());

        audio.setMode(AudioManager.MODE_NORMAL);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Robo.idle(10);
        startLock();

        // Screen on must move the running zipper to .5, and a later screen off bring it back to 0
        // without queueing another lock service.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Robo.idle(1000);
        assertEquals(.5f, zipper.position, .001);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Robo.idle(1000);
        assertEquals(0, zipper.position, .001);
        assertNull(Robo.nextService());

        // After LiveService is destroyed its receiver is unregistered, so screen on leaves the
        // zipper at 0.
        live.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Robo.idle(1000);
        assertEquals(0, zipper.position, .001);
    }

    @Test
    public void chosenZipperAndRowAreDrawn() throws Exception
    {
        // Index 1 picked in both choosers is stored as "1" for zipper and row; the lock must then
        // draw those images, checked by one pixel each.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.zippers).performClick();
        Robo.pick(Robo.nextActivity(), 1);
        home.findViewById(R.id.Rows).performClick();
        Robo.pick(Robo.nextActivity(), 1);
        assertEquals("1", Robo.get("zipper"));
        assertEquals("1", Robo.get("row"));

        home.findViewById(R.id.preview).performClick();
        startLock();
        assertEquals(0xFF5A5A64, zipper.pull.getPixel(48, 96));
        assertEquals(0xFFAAAAB4, zipper.row.getPixel(24, 320));
    }
}

