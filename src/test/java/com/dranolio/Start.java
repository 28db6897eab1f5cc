/*
 * Starts the stub API server and sends the connectivity broadcast, then launches the tour
 * activity. It prints the activity's class name and title, then every shown text by walking the
 * window's view tree depth first.
 */
package com.dranolio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranolio.activities.AppTourActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/**
 * The start example: the host's part, then the launcher activity and what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        ApiServer.start();
        // This is sent before launch so that a receiver registering during setup still gets the
        // sticky broadcast.
        Host.connect();
        Activity activity = Robolectric.buildActivity(AppTourActivity_.class).setup().get();
        System.out.println(activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown needs the view and all its ancestors to be visible, so text in hidden or gone
        // views is skipped while their children are still walked.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
