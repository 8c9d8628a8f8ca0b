package lockscreen.zipper;

import android.app.Application;

/**
 * Hands AdManager the application context once, at start.
 */
public class App extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        AdManager.init(this);
    }
}
