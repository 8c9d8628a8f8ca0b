package app.ui;

import android.app.Activity;
import android.widget.CompoundButton;

public class UiHelper
{
    /**
     * The switch shows the stored flag (1 = on) and stores "1" or "0" each time it is toggled.
     */
    public static void bindSwitch(int id, final String key, final Activity activity)
    {
        CompoundButton button = activity.findViewById(id);
        button.setChecked(SettingsStore.getInt(key, activity) == 1);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                SettingsStore.put(key, isChecked ? "1" : "0", activity);
            }
        });
    }
}
