package com.dranolio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.torlenex.api.ANRBus;
import com.torlenex.api.models.ANRRequest;
import com.torlenex.api.models.ANRResponse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The host's part in tests: the connectivity broadcast Android sends, and waiting on the main looper.
 */
public class Host {

    /** Sends the sticky connectivity broadcast that Android sends to every receiver registering for it. */
    public static void connect() {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
        }
    }

    /** Posts the request on the bus as a screen does and returns its answer. */
    public static ANRResponse call(final ANRRequest request) throws Exception {
        final ANRResponse[] answer = new ANRResponse[1];
        Object listener = new Object() {
            @Subscribe
            public void onResponse(ANRResponse response) {
                if (response.getRequestId() == request.getRequestId()) answer[0] = response;
            }
        };
        ANRBus.getInstance().register(listener);
        ANRBus.getInstance().post(request);
        try {
            waitFor(() -> answer[0] != null);
        } finally {
            ANRBus.getInstance().unregister(listener);
        }
        Thread.sleep(2);
        return answer[0];
    }

    /** Launches the activity as the launcher or another screen starts it. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launches the activity that the given one started last. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The message of the dialog shown under the tag. */
    public static String dialogMessage(FragmentActivity activity, String tag) {
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return ((TextView) dialog.getView().findViewById(R.id.dialog_msg)).getText().toString();
    }
}
