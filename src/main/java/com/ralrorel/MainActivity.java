/*
 * Entry activity that does no work of its own in onCreate: it posts a DispatchRunnable built with
 * code 0 and this activity to the main looper.
 */
package com.ralrorel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.action.DispatchRunnable;

/**
 * Launcher: hops to the local web page and closes itself.
 */
public class MainActivity extends AppCompatActivity {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable pendingRunnable = new DispatchRunnable(0, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posting rather than calling it directly makes the runnable run only after onCreate has
        // returned.
        handler.post(pendingRunnable);
    }
}
