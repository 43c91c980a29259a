/*
 * Holds a toast's text and duration so the toast can be shown later by whatever thread runs it,
 * such as one on a looper.
 */
package app.ui;

import android.widget.Toast;

import com.gifa.support.App;

public class ToastRunnable implements Runnable {
    private final String text;
    private final int duration;

    public ToastRunnable(String text, int duration) {
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        // Uses the context set in App.onCreate, so that must have run first.
        Toast.makeText(App.c, text, duration).show();
    }
}
