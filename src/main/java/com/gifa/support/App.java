/*
 * Keeps the application context and a handler on the main looper in static fields, set once in
 * onCreate, for code that has no context of its own.
 */
package com.gifa.support;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class App extends Application {
    public static Context c;
    public static Handler l;

    @Override
    public void onCreate() {
        super.onCreate();
        c = this;
        l = new Handler(Looper.getMainLooper());
    }
}
