/*
 * Settings screen. It binds on/off options to stored keys, opens the wallpaper pickers and the
 * time-format dialog, offers share, rate and privacy actions, and manages the pattern lock. The
 * pattern is stored under "password", and whether it is used is stored under "passwordEnabled".
 * showPatternDialog runs a small state machine held in passwordMode, confirmStep and newPassword.
 * When a new pattern is confirmed, it writes both keys and re-checks patternSwitch. The switch and
 * the set-password button choose the dialog mode by whether the stored password is shorter than 4
 * characters.
 */
package lockscreen.zipper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.data.WallpaperRepository;
import app.ui.ScreenMetrics;
import app.ui.SettingsStore;
import app.ui.UiHelper;

import com.andrognito.patternlockview.PatternLockView;
import com.girly.lock.screen.zipper.R;

import java.util.List;

public class SettingsActivity extends androidx.appcompat.app.AppCompatActivity
{

    void initOptions() {

    }


    Switch patternSwitch;

    /**
     * Stores "timeFormat" as "0" from the 12-hour button and "1" from the 24-hour button; either
     * choice closes the dialog.
     */
    private void showTimeFormatDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.time_format_layout);

        dialog.show();
        dialog.findViewById(R.id.bg).getLayoutParams().width=(int) (ScreenMetrics.screenWidth*0.8);
        dialog.findViewById(R.id.hour12).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SettingsStore.put("timeFormat","0",SettingsActivity.this);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.hour24).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SettingsStore.put("timeFormat","1",SettingsActivity.this);
                dialog.dismiss();
            }
        });
    }

    /**
     * The first entry of a new pattern, held until the confirming entry is compared with it.
     */
    String newPassword = "";
    // 0 = set a new pattern, 1 = verify the old pattern first
    int passwordMode;
    /**
     * 0 while waiting for the first new pattern, 1 while waiting for its confirmation.
     */
    int confirmStep = 0;

    /**
     * Mode 0 goes straight to setting a pattern. Mode 1 asks for the old pattern first and, on a
     * match, switches the same dialog to mode 0.
     */
    public void showPatternDialog(int mode)
    {


        passwordMode = mode;
        confirmStep = 0;
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.set_pattern_layout);


        dialog.show();


        int bgwidth = (int) (ScreenMetrics.screenWidth * 0.8f);
        dialog.findViewById(R.id.bg).getLayoutParams().width = bgwidth;
        // Height is 1.1 times the width, truncated by the compound assignment. For example, a 1080
        // px screen gives width 864 and height (int)(864*1.1) = 950.
        bgwidth *= 1.1;
        dialog.findViewById(R.id.bg).getLayoutParams().height = bgwidth;
        final PatternLockView patternView = dialog.findViewById(R.id.pattern_lock_view);

        final TextView title = dialog.findViewById(R.id.title);
        title.setText((mode == 0) ? "Enter New Password" : "Enter Old Password");

        patternView.addPatternLockListener(new com.andrognito.patternlockview.listener.PatternLockViewListener()
        {
            @Override
            public void onComplete(List<PatternLockView.Dot> partterns)
            {
                final String newPattern = com.andrognito.patternlockview.utils.PatternLockUtils.patternToString(patternView, partterns);
                if (passwordMode == 0)
                {
                    if (confirmStep == 0)
                    {
                        // Patterns whose string is shorter than 4 are rejected, and the user stays
                        // on the first step.
                        if (newPattern.length() >= 4)
                        {
                            newPassword = newPattern;

                            title.setText("Confirm Password");
                            partterns.clear();
                            confirmStep++;

                        }
                        else
                        {
                            Toast.makeText(SettingsActivity.this, "Password lenght must be 4 or greater", Toast.LENGTH_LONG).show();

                            partterns.clear();

                        }


                    }
                    else
                    {
                        // A match saves the pattern and turns the lock on. passwordEnabled is
                        // written here because setChecked below does not trigger the switch's
                        // click listener.
                        if (newPattern.equals(newPassword) || newPattern == newPassword)
                        {

                            SettingsStore.put("password", newPattern, SettingsActivity.this);
                            SettingsStore.put("passwordEnabled", "1", SettingsActivity.this);

                            Toast.makeText(SettingsActivity.this, "Password Set Sucessfully", Toast.LENGTH_LONG).show();


                            dialog.dismiss();
                            patternSwitch.setChecked(true);

                        }
                        else
                        {

                            // A mismatch drops back to the first step, so the new pattern must be
                            // drawn twice again; the next accepted entry overwrites newPassword.
                            title.setText("Enter New Password");

                            confirmStep = 0;
                            Toast.makeText(SettingsActivity.this, "Wrong Password try again", Toast.LENGTH_LONG).show();
                            partterns.clear();

                        }

                    }
                }
                else
                {
                    // Verification step for mode 1: the drawn pattern must equal the stored
                    // password.
                    String currentPassword = SettingsStore.getString("password", SettingsActivity.this);
                    if (newPattern == currentPassword || newPattern.equals(currentPassword))
                    {
                        title.setText("Enter New Password");

                        partterns.clear();
                        // Passing verification reuses this dialog to set the new pattern, starting
                        // again at step 0.
                        passwordMode = 0;
                        confirmStep = 0;
                    }
                    else
                    {
                        Toast.makeText(SettingsActivity.this, "Wrong password, try again", Toast.LENGTH_LONG).show();
                        partterns.clear();
                    }
                }
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> partterns)
            {
            }

            @Override
            public void onStarted()
            {
            }

            @Override
            public void onCleared()
            {
            }
        });

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Each switch id is paired with the settings key of the same name.
        UiHelper.bindSwitch(R.id.showDate, "showDate", this);
        UiHelper.bindSwitch(R.id.transparentBg, "transparentBg", this);
        UiHelper.bindSwitch(R.id.vibration, "vibration", this);
         UiHelper.bindSwitch(R.id.scrollToCenter, "scrollToCenter", this);


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        patternSwitch = findViewById(R.id.patternPasswordEnable);
        if (SettingsStore.getInt("passwordEnabled", this) == 1)
        {
            patternSwitch.setChecked(true);
        }

        // A click listener rather than a checked-change listener, so setChecked calls elsewhere do
        // not land here. Turning it on without a stored password of at least 4 characters opens
        // the set dialog and unchecks the switch until a pattern is confirmed. Otherwise the
        // choice is written straight to "passwordEnabled".
        patternSwitch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {


                if (patternSwitch.isChecked())
                {
                    if (SettingsStore.getString("password", SettingsActivity.this).length() < 4)
                    {
                        showPatternDialog(0);
                        patternSwitch.setChecked(false);

                    }
                    else
                        SettingsStore.put("passwordEnabled", "1", SettingsActivity.this);
                }
                else
                    SettingsStore.put("passwordEnabled", "0", SettingsActivity.this);
            }
        });

        findViewById(R.id.setPassword).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // A stored password of 4 or more characters must be verified first (mode 1);
                // otherwise a new one is set (mode 0).
                showPatternDialog(SettingsStore.getString("password", SettingsActivity.this).length() < 4 ? 0 : 1);

            }
        });

        findViewById(R.id.setWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(SettingsActivity.this, WallpaperActivity.class);
                // Both wallpaper buttons open WallpaperActivity and differ only in the "pref"
                // value passed: "wallpaper" here, "zipperWallpaper" below.
                intent.putExtra("pref", "wallpaper");
                startActivity(intent);
            }
        });

        findViewById(R.id.setZipperWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                Intent intent = new Intent(SettingsActivity.this, WallpaperActivity.class);
                intent.putExtra("pref", "zipperWallpaper");
                startActivity(intent);
            }
        });

        findViewById(R.id.timeFormat).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

               showTimeFormatDialog();
            }
        });

        initOptions();

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperRepository.shareApp(SettingsActivity.this);
            }
        });

        findViewById(R.id.rateUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperRepository.rateApp(SettingsActivity.this);
            }
        });

        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperRepository.openPrivacy(SettingsActivity.this);
            }
        });

    }


}
