package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics, which no registry serves: each event goes to the log under the
 * tag "FirebaseAnalytics" instead of to a server.
 */
public class FirebaseAnalytics
{
    public static class Param
    {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static class Event
    {
        public static final String SELECT_CONTENT = "select_content";
    }

    static FirebaseAnalytics instance;

    public static FirebaseAnalytics getInstance(Context context)
    {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params)
    {
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
