// Stands in for the Facebook SDK's Session: one account, set by setAccount, signs in at once.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;
        StatusCallback callback;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public NewPermissionsRequest setLoginBehavior(SessionLoginBehavior behavior) {
            return this;
        }
    }

    static GraphUser sMe;
    static List<GraphUser> sFriends = Collections.emptyList();
    private static Session sActive = new Session();

    private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
    private final List<String> mPermissions = new ArrayList<String>();
    private SessionState mState = SessionState.CLOSED;

    /** Sets the account that signs in, and makes a new closed active session. */
    public static void setAccount(GraphUser me, List<GraphUser> friends) {
        sMe = me;
        sFriends = friends;
        sActive = new Session();
    }

    public static Session getActiveSession() {
        return sActive;
    }

    /**
     * Ignores the activity and allowLoginUI and opens at once, with no login dialog as the SDK
     * would show.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        sActive = new Session();
        sActive.openForRead(new OpenRequest(activity).setCallback(callback));
        return sActive;
    }

    /** A read login grants the login dialog's default permissions. */
    public void openForRead(OpenRequest request) {
        mPermissions.addAll(Arrays.asList("public_profile", "user_friends"));
        change(SessionState.OPENED, request.callback);
    }

    /**
     * Grants the asked permissions at once, with no dialog as in the SDK.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        mPermissions.addAll(request.permissions);
        change(SessionState.OPENED_TOKEN_UPDATED, request.callback);
    }

    /** As the SDK does, the status callbacks are called later, on the main thread. */
    private void change(final SessionState state, StatusCallback callback) {
        mState = state;
        addCallback(callback);
        Handler main = new Handler(Looper.getMainLooper());
        for (final StatusCallback c : new ArrayList<StatusCallback>(mCallbacks)) {
            main.post(() -> c.call(this, state, null));
        }
    }

    /**
     * Always returns true and ignores its arguments, where the SDK reports whether the result
     * belonged to this session.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return true;
    }

    public void addCallback(StatusCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(StatusCallback callback) {
        mCallbacks.remove(callback);
    }

    public boolean isOpened() {
        return mState.isOpened();
    }

    public boolean isClosed() {
        return mState == SessionState.CLOSED;
    }

    public SessionState getState() {
        return mState;
    }

    public List<String> getPermissions() {
        return mPermissions;
    }
}
