/*
 * Starts whatever activity the manifest names as launcher, from the launch intent the package
 * manager builds. It then alternates real sleeps with main-looper idling, so work on other threads
 * can finish and queued UI work runs. The decor view then goes two ways: print walks it
 * depth-first to standard output, and draw paints it onto an ARGB bitmap that is saved as a PNG.
 */
package lockscreen.zipper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its launcher would, under Robolectric: prints what the home screen shows and
 * writes its picture to target/screen.png. Run by: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp
{
    @Test
    public void launch() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, and its component names the
        // activity class that the next line loads by name.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible, so its
        // decor view is attached to a window before it is printed and drawn.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Glide and the blur work on their own threads: give them time, then let the fade-in run.
        for (int i = 0; i < 30; i++)
        {
            // Thirty rounds of a 100 ms sleep plus 100 ms of looper time give about three seconds
            // of both real and simulated time.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png"))
        {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    static void print(View view, String indent)
    {
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Every TextView passes this test, even with no id and blank text, because its text part
        // always holds the quotes; a blank TextView with no id prints its indent, "TextView", two
        // spaces and "". Views that fail the test are still walked.
        if (!name.isEmpty() || !text.isEmpty())
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
