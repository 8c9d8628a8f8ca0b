package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every setting is kept as a string in the app's shared preferences.
 */
public class SettingsStore
{
    static SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void put(String key, String value, Context context)
    {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * "" when the key is missing.
     */
    public static String getString(String key, Context context)
    {
        return prefs(context).getString(key, "");
    }

    /**
     * 0 when the key is missing or its value is not a number.
     */
    public static int getInt(String key, Context context)
    {
        try
        {
            return Integer.parseInt(getString(key, context));
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }
}
