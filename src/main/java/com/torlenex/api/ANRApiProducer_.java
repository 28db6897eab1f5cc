/*
 * Lazily creates one ANRApiProducer_ bound to an application context and copies it into the
 * inherited app field. It then runs afterInject, which builds the queue runner and registers the
 * object on the bus. The onRequest override carries @Subscribe on this class itself and passes
 * each request on to the parent's priority routing.
 */
package com.torlenex.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.torlenex.api.models.ANRRequest;

public final class ANRApiProducer_ extends ANRApiProducer {

    private Context context_;

    private ANRApiProducer_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return;
        }
    }

    public View findViewById(int id) {
        Activity activity_ = (Activity) context_;
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = (Activity) this.context_;
        }
        if (context_ instanceof Application) {
            this.app = ((Application) context_);
        }
        afterInject();
    }

    private static ANRApiProducer_ instance_;

    /**
     * Not synchronized; the context of the first call decides the binding, and contexts passed
     * later are ignored.
     */
    public static ANRApiProducer_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new ANRApiProducer_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

    @Subscribe
    @Override
    public void onRequest(final ANRRequest request) {
        super.onRequest(request);
    }

}
