package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Stand-in (see PatternLockView).
 */
public class PatternLockUtils
{
    /** The pattern as a string of its dots' ids, one digit per dot. */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern)
    {
        StringBuilder text = new StringBuilder();
        for (PatternLockView.Dot dot : pattern)
            text.append(dot.getId());
        return text.toString();
    }
}
