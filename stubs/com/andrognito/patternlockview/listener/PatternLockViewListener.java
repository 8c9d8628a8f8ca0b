package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Stand-in (see PatternLockView): what the pad reports.
 */
public interface PatternLockViewListener
{
    /** The pattern is complete: the finger left the pad. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** A dot was added to the pattern. */
    void onProgress(List<PatternLockView.Dot> pattern);

    /** A pattern was started. */
    void onStarted();

    /** The pattern was cleared. */
    void onCleared();
}
