package ZipperPackage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import ZipperPackage.scroll.OnScrollListener;
import app.ui.ResultCallback;

/**
 * The zipper over the lock screen: the fabric closed over the view, parted in a V above the pull as
 * it is pulled down, the row of teeth down the seam and the pull. position is the fraction of the
 * full pull, 0 closed (pull at the top) to 1 open (pull at the bottom).
 */
public class zipperView extends View
{
    public ResultCallback onLoadedCallback;
    OnScrollListener scrollListener;
    Bitmap fabric, row, pull;
    float position;
    boolean dragging;
    float dragOffset;
    ValueAnimator animator;
    final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    final Path path = new Path();
    final RectF rect = new RectF();
    final Rect source = new Rect();

    public zipperView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener)
    {
        scrollListener = listener;
    }

    /**
     * Loads the fabric, the row of teeth and the pull from the assets, then calls onLoadedCallback.
     * When one fails to load nothing is drawn and the callback is not called.
     */
    public void loadImages(String wallpaperAsset, String rowAsset, String zipperAsset)
    {
        try
        {
            fabric = decode(wallpaperAsset);
            row = decode(rowAsset);
            pull = decode(zipperAsset);
        }
        catch (IOException e)
        {
            Log.e("zipperView", "images not loaded", e);
            return;
        }
        invalidate();
        onLoadedCallback.onResult(this);
    }

    Bitmap decode(String asset) throws IOException
    {
        InputStream in = getContext().getAssets().open(asset);
        try
        {
            return BitmapFactory.decodeStream(in);
        }
        finally
        {
            in.close();
        }
    }

    float pullWidth()
    {
        return getWidth() * 0.18f;
    }

    float pullHeight()
    {
        return pullWidth() * pull.getHeight() / pull.getWidth();
    }

    float pullTop()
    {
        return position * (getHeight() - pullHeight());
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (pull == null) return;
        float width = getWidth(), height = getHeight(), center = width / 2, apex = pullTop();
        float gap = position * center, rowWidth = width * 0.08f;
        float tilt = (float) Math.toDegrees(Math.atan2(gap, apex)), edgeLength = (float) Math.hypot(gap, apex);
        for (int side = -1; side <= 1; side += 2)
        {
            // This half of the fabric, cut from the opening at the top down to the pull.
            float outer = side < 0 ? 0 : width;
            path.reset();
            path.moveTo(outer, 0);
            path.lineTo(center + side * gap, 0);
            path.lineTo(center, apex);
            path.lineTo(center, height);
            path.lineTo(outer, height);
            path.close();
            canvas.save();
            canvas.clipPath(path);
            rect.set(0, 0, width, height);
            canvas.drawBitmap(fabric, null, rect, paint);
            canvas.restore();
            // Its half of the row, turned from the pull up along the parted edge.
            canvas.save();
            canvas.rotate(side * tilt, center, apex);
            source.set(side < 0 ? 0 : row.getWidth() / 2, 0, side < 0 ? row.getWidth() / 2 : row.getWidth(), row.getHeight());
            rect.set(side < 0 ? center - rowWidth / 2 : center, apex - edgeLength, side < 0 ? center : center + rowWidth / 2, apex);
            canvas.drawBitmap(row, source, rect, paint);
            canvas.restore();
        }
        rect.set(center - rowWidth / 2, apex, center + rowWidth / 2, height);
        canvas.drawBitmap(row, null, rect, paint);
        rect.set(center - pullWidth() / 2, apex, center + pullWidth() / 2, apex + pullHeight());
        canvas.drawBitmap(pull, null, rect, paint);
    }

    /**
     * A drag that starts on the pull moves it and is reported to the listener; other touches are
     * not taken.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (pull == null) return false;
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                float top = pullTop();
                if (Math.abs(event.getX() - getWidth() / 2f) > pullWidth() || event.getY() < top || event.getY() > top + pullHeight())
                    return false;
                if (animator != null) animator.cancel();
                dragging = true;
                dragOffset = event.getY() - top;
                scrollListener.onScrollStarted();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                position = Math.max(0, Math.min(1, (event.getY() - dragOffset) / (getHeight() - pullHeight())));
                invalidate();
                scrollListener.onScrolling(position);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                scrollListener.onScrollFinished(position);
                return true;
        }
        return dragging;
    }

    void animateTo(float target, long duration)
    {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(position, target).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                position = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void scrollToStart()
    {
        animateTo(0, 300);
    }

    public void scrollToCenter()
    {
        animateTo(0.5f, 300);
    }

    public void scrollToEnd()
    {
        animateTo(1, 300);
    }

    /**
     * Back to closed over the given time.
     */
    public void reset(int duration)
    {
        animateTo(0, duration);
    }
}
