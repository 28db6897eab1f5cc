/*
 * Subclass of FApplication that injects the sound controller and moves the annotated methods onto
 * their threads: showError and removeFollowingUserById are posted to a main-thread handler, and
 * initSounds goes to a background executor.
 */
package com.dranolio;

import android.os.Handler;
import android.util.Log;

import com.dranolio.controllers.SoundController_;
import com.googlecode.androidannotations.api.BackgroundExecutor;

/**
 * THIS IS A GENERATED CLASS. DO NOT CHANGE IT.
 */
public final class FApplication_
    extends FApplication
{

    /**
     * Created along with the application on the main thread, so work posted to it runs on that
     * thread.
     */
    private Handler handler_ = new Handler();

    private void init_() {
        mSoundController = SoundController_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        // Injection comes first, so mSoundController is set before the parent's onCreate starts
        // loading sounds.
        init_();
        super.onCreate();
    }

    @Override
    public void showError(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    FApplication_.super.showError(message);
                } catch (RuntimeException e) {
                    // Runtime exceptions in posted work are logged rather than rethrown, so they
                    // do not crash the thread.
                    Log.e("FApplication_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void removeFollowingUserById(final int userId) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    FApplication_.super.removeFollowingUserById(userId);
                } catch (RuntimeException e) {
                    Log.e("FApplication_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void initSounds() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    FApplication_.super.initSounds();
                } catch (RuntimeException e) {
                    Log.e("FApplication_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
