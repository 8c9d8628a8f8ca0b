package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Stand-in (see PatternLockView): what the pad reports, under the names its callers use.
 */
public interface PatternLockViewListener
{
    /** The pattern is complete: the finger left the pad. */
    void a(List<PatternLockView.Dot> pattern);

    /** A dot was added to the pattern. */
    void b(List<PatternLockView.Dot> pattern);

    /** A pattern was started. */
    void c();

    /** The pattern was cleared. */
    void d();
}
