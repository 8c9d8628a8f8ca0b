/*
 * A 3 x 3 pad that appends each not-yet-chosen dot near the touch and reports each step to its
 * listeners.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the pattern lock view of com.andrognito.patternlockview:patternlockview, which no
 * registry serves: a 3 x 3 pad of dots that tracks the pattern drawn over it and reports it to its
 * listeners.
 */
public class PatternLockView extends View
{
    static final int SIZE = 3;

    public static class Dot
    {
        final int row, column;

        Dot(int row, int column)
        {
            this.row = row;
            this.column = column;
        }

        public int getId()
        {
            return row * SIZE + column;
        }
    }

    final List<Dot> pattern = new ArrayList<>();
    final List<PatternLockViewListener> listeners = new ArrayList<>();
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternLockView(Context context, AttributeSet attrs)
    {
        // No custom attributes are read, and the colors and stroke are fixed, unlike the library,
        // which takes its dot count and colors from the layout's attributes.
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    /** Adds a listener. */
    public void addPatternLockListener(PatternLockViewListener listener)
    {
        listeners.add(listener);
    }

    float cell()
    {
        return Math.min(getWidth(), getHeight()) / (float) SIZE;
    }

    /** The dot under (x, y) that is not in the pattern yet, or null. */
    Dot dotAt(float x, float y)
    {
        float cell = cell();
        int column = (int) (x / cell), row = (int) (y / cell);
        if (x < 0 || y < 0 || column >= SIZE || row >= SIZE) return null;
        if (Math.hypot(x - (column + .5f) * cell, y - (row + .5f) * cell) > cell * .35f) return null;
        for (Dot dot : pattern)
            if (dot.row == row && dot.column == column) return null;
        return new Dot(row, column);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                if (!pattern.isEmpty())
                {
                    pattern.clear();
                    for (PatternLockViewListener listener : listeners) listener.onCleared();
                }
                for (PatternLockViewListener listener : listeners) listener.onStarted();
                // Falls through: the first dot may lie under the finger.
            case MotionEvent.ACTION_MOVE:
                Dot dot = dotAt(event.getX(), event.getY());
                if (dot != null)
                {
                    pattern.add(dot);
                    for (PatternLockViewListener listener : listeners) listener.onProgress(pattern);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty())
                    for (PatternLockViewListener listener : listeners) listener.onComplete(pattern);
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float cell = cell();
        paint.setColor(0xFFFFFFFF);
        for (int row = 0; row < SIZE; row++)
            for (int column = 0; column < SIZE; column++)
                canvas.drawCircle((column + .5f) * cell, (row + .5f) * cell, cell * .1f, paint);
        paint.setColor(0xFF40C0FF);
        for (int i = 0; i < pattern.size(); i++)
        {
            Dot dot = pattern.get(i);
            float x = (dot.column + .5f) * cell, y = (dot.row + .5f) * cell;
            canvas.drawCircle(x, y, cell * .15f, paint);
            if (i > 0)
                canvas.drawLine((pattern.get(i - 1).column + .5f) * cell, (pattern.get(i - 1).row + .5f) * cell, x, y, paint);
        }
    }
}
