package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Blurs a bitmap off the main thread: scales it by scale, then applies a box blur of the given
 * radius, horizontally and vertically. The result, or null when it fails, goes to onBlurred on the
 * main thread.
 */
public class BlurTask
{
    public BlurTask(final Bitmap source, final float scale, final int radius, final BlurCallback callback)
    {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Bitmap blurred;
                try
                {
                    blurred = blur(source, scale, radius);
                }
                catch (Throwable e)
                {
                    blurred = null;
                }
                final Bitmap result = blurred;
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onBlurred(result);
                    }
                });
            }
        }).start();
    }

    static Bitmap blur(Bitmap source, float scale, int radius)
    {
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, height, width, 1, width, radius);
        boxBlur(pixels, width, height, width, 1, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with the radius pixels on either side along its line. Lines start
     * lineStep apart and their pixels lie step apart.
     */
    static void boxBlur(int[] pixels, int lines, int length, int step, int lineStep, int radius)
    {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++)
        {
            int start = l * lineStep;
            for (int i = 0; i < length; i++)
                line[i] = pixels[start + i * step];
            for (int i = 0; i < length; i++)
            {
                int from = Math.max(0, i - radius), to = Math.min(length - 1, i + radius);
                int[] sum = new int[4];
                for (int k = from; k <= to; k++)
                    for (int c = 0; c < 4; c++)
                        sum[c] += (line[k] >>> (c * 8)) & 0xFF;
                int n = to - from + 1, color = 0;
                for (int c = 0; c < 4; c++)
                    color |= (sum[c] / n) << (c * 8);
                pixels[start + i * step] = color;
            }
        }
    }
}
