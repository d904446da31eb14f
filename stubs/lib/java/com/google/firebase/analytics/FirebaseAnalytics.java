// Stand-in for Firebase Analytics (stubs/lib/java, not Google's code): the library is not served
// here. Events and screen views go to the log (tag FirebaseAnalytics) and are kept in order in
// events, one "name {parameters}" line each, instead of being sent to Google.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public final List<String> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle parameters) {
        StringBuilder line = new StringBuilder(name).append(" {");
        if (parameters != null) {
            String separator = "";
            for (String key : new TreeSet<>(parameters.keySet())) {
                line.append(separator).append(key).append('=').append(parameters.get(key));
                separator = ", ";
            }
        }
        record(line.append('}').toString());
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        record("screen_view {screen_name=" + screenName + ", screen_class="
                + (screenClassOverride != null ? screenClassOverride : activity.getClass().getSimpleName()) + "}");
    }

    private synchronized void record(String line) {
        events.add(line);
        Log.i("FirebaseAnalytics", line);
    }
}
