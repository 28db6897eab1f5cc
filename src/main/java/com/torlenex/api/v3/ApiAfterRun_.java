/*
 * Extends ApiAfterRun by filling in the Application field from the context passed to getInstance_
 * and by routing postResponse through a Handler. Each getInstance_ call creates a new instance,
 * and because the parent constructor registers with the bus, every instance is registered
 * separately.
 */
package com.torlenex.api.v3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.torlenex.api.models.ANRResponse;

public final class ApiAfterRun_ extends ApiAfterRun {
    /**
     * A Handler built with no Looper argument binds to the Looper of the constructing thread, so
     * getInstance_ must run on a thread that has one, and posts then run on that thread.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private ApiAfterRun_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return;
        }
    }

    /**
     * The context is cast without a check, so a non-Activity context throws ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        // app is assigned only when the context is an Application; otherwise it keeps its previous
        // value.
        if (context_ instanceof Application) {
            app = ((Application) context_);
        }
    }

    public static ApiAfterRun_ getInstance_(Context context) {
        return new ApiAfterRun_(context);
    }

    /**
     * Only the context changes; the Handler stays bound to the thread that created this object.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void postResponse(final ANRResponse response) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // A RuntimeException thrown while posting is logged and dropped instead of
                // propagating out of the Handler's thread.
                try {
                    ApiAfterRun_.super.postResponse(response);
                } catch (RuntimeException e) {
                    Log.e("ApiAfterRun_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

}
