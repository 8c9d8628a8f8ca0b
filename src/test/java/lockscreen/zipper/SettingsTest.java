/*
 * Drives the settings screen through real clicks and drawn patterns, then checks the settings
 * store, the dialogs shown and the intents started. settings() reaches the screen from a freshly
 * built home activity, so what one call stores the next reads back. dialog() advances the clock
 * before taking the newest dialog.
 */
package lockscreen.zipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.girly.lock.screen.zipper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings as the home screen's settings button opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    /**
     * Parallel arrays: the switch at index i stores its flag under the key at the same index.
     */
    static final int[] SWITCHES = {R.id.showDate, R.id.transparentBg, R.id.vibration, R.id.scrollToCenter};
    static final String[] KEYS = {"showDate", "transparentBg", "vibration", "scrollToCenter"};

    @Before
    public void setUp()
    {
        Robo.reset();
    }

    /**
     * Each call builds a new home activity, clicks its settings button and starts the settings
     * activity from the intent that click recorded.
     */
    SettingsActivity settings()
    {
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.settings).performClick();
        return Robolectric.buildActivity(SettingsActivity.class, Robo.nextActivity()).setup().get();
    }

    static Dialog dialog()
    {
        // The 100 ms let a dialog that was just requested show. If none was opened, the earlier
        // dialog comes back, and the last check of the pattern test relies on that.
        Robo.idle(100);
        return ShadowDialog.getLatestDialog();
    }

    static String title(Dialog dialog)
    {
        return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    static void draw(Dialog dialog, int... dots)
    {
        Robo.drawPattern((PatternLockView) dialog.findViewById(R.id.pattern_lock_view), dots);
    }

    /**
     * The first pass assumes all four switches start off, so one click each stores "1". The second
     * pass, on a new screen, must show them on, and a click stores "0".
     */
    @Test
    public void switchesStoreTheirFlagsAndShowThemAgain()
    {
        SettingsActivity settings = settings();
        for (int i = 0; i < SWITCHES.length; i++)
        {
            settings.findViewById(SWITCHES[i]).performClick();
            assertEquals("1", Robo.get(KEYS[i]));
        }
        settings = settings();
        for (int i = 0; i < SWITCHES.length; i++)
        {
            Switch flag = settings.findViewById(SWITCHES[i]);
            assertTrue(flag.isChecked());
            flag.performClick();
            assertEquals("0", Robo.get(KEYS[i]));
        }
    }

    @Test
    public void patternSwitchTurnsOnOnceAPatternIsConfirmed()
    {
        Switch pattern = settings().findViewById(R.id.patternPasswordEnable);
        // The click leaves the switch off and opens the new-pattern dialog instead.
        pattern.performClick();
        assertFalse(pattern.isChecked());
        Dialog dialog = dialog();
        assertEquals("Enter New Password", title(dialog));

        // Three dots are rejected with a toast and the title stays. Four dots (0, 1, 2, 5) move on
        // to confirmation, and a different fourth dot sends the flow back to a new entry.
        draw(dialog, 0, 1, 2);
        assertEquals("Password lenght must be 4 or greater", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter New Password", title(dialog));
        draw(dialog, 0, 1, 2, 5);
        assertEquals("Confirm Password", title(dialog));
        draw(dialog, 0, 1, 2, 4);
        assertEquals("Enter New Password", title(dialog));
        // Entering and then confirming the same four dots closes the dialog and stores their ids
        // one digit each, so 0, 1, 2 and 5 give "0125".
        draw(dialog, 0, 1, 2, 5);
        draw(dialog, 0, 1, 2, 5);
        assertFalse(dialog.isShowing());
        assertEquals("0125", Robo.get("password"));
        assertEquals("1", Robo.get("passwordEnabled"));
        assertTrue(pattern.isChecked());

        // With a pattern stored, the switch only flips the enabled flag, and no new dialog opens.
        pattern.performClick();
        assertEquals("0", Robo.get("passwordEnabled"));
        pattern.performClick();
        assertEquals("1", Robo.get("passwordEnabled"));
        assertSame(dialog, dialog());
    }

    @Test
    public void setPasswordAsksForTheOldPatternFirst()
    {
        // A stored pattern makes setPassword begin with the old-pattern step. A wrong pattern
        // toasts and stays there, and the right one leads on to enter and confirm.
        Robo.put("password", "0125");
        settings().findViewById(R.id.setPassword).performClick();
        Dialog dialog = dialog();
        assertEquals("Enter Old Password", title(dialog));
        draw(dialog, 0, 1, 2, 4);
        assertEquals("Wrong password, try again", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter Old Password", title(dialog));
        draw(dialog, 0, 1, 2, 5);
        assertEquals("Enter New Password", title(dialog));
        draw(dialog, 3, 4, 5, 8);
        draw(dialog, 3, 4, 5, 8);
        assertEquals("3458", Robo.get("password"));
    }

    @Test
    public void timeFormatDialogStoresTheChoice()
    {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.timeFormat).performClick();
        Dialog dialog = dialog();
        dialog.findViewById(R.id.hour24).performClick();
        assertEquals("1", Robo.get("timeFormat"));
        assertFalse(dialog.isShowing());
        settings.findViewById(R.id.timeFormat).performClick();
        dialog().findViewById(R.id.hour12).performClick();
        assertEquals("0", Robo.get("timeFormat"));
    }

    @Test
    public void shareRateAndPrivacySendTheirIntents()
    {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.share).performClick();
        // Share starts a wrapper intent whose EXTRA_INTENT holds the plain-text message with the
        // store link.
        Intent share = Robo.nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.girly.lock.screen.zipper", share.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.rateUs).performClick();
        // Rate us starts two activities, taken here in turn: the review tutorial, then a view of
        // the store listing.
        assertEquals(ReviewTutorialActivity.class.getName(), Robo.nextActivity().getComponent().getClassName());
        assertEquals(HomeTest.LISTING, Robo.nextActivity().getDataString());

        settings.findViewById(R.id.privacy).performClick();
        assertEquals(settings.getString(R.string.privacy_policy_url), Robo.nextActivity().getDataString());
    }
}
