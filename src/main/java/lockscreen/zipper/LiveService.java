/*
 * Registers one receiver for screen-off and screen-on in onCreate and unregisters it in onDestroy,
 * keeping the running service in instance meanwhile. Screen off goes to
 * LockScreenService.startIfNotInCall and screen on to settleZipperIfRunning. startLive and
 * stopLive only start and stop the service with an explicit intent, so the receiver lives exactly
 * as long as the service does.
 */
package lockscreen.zipper;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs while the lock is enabled: each time the screen goes off it starts the lock screen, and when
 * the screen comes on it lets a running zipper settle.
 */
public class LiveService extends Service
{
    public static LiveService instance;

    BroadcastReceiver screenReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The filter admits only these two actions, so every other broadcast reaching here is
            // screen on.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
                LockScreenService.startIfNotInCall(LiveService.this, false);
            else
                LockScreenService.settleZipperIfRunning();
        }
    };

    public static void startLive(Context context)
    {
        context.startService(new Intent(context, LiveService.class));
    }

    public static void stopLive(Context context)
    {
        context.stopService(new Intent(context, LiveService.class));
    }

    @Override
    public void onCreate()
    {
        instance = this;
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public void onDestroy()
    {
        instance = null;
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    /**
     * Returning null means clients cannot bind; the service is only ever started.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
