// Stands in for the Facebook SDK's Request: answers from Session's account, posted on the main looper.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }

    private static int sPhotos;

    private final Session mSession;
    private final Object mAnswer;
    private final Callback mCallback;
    private Bundle mParameters = new Bundle();

    private Request(Session session, Object answer, Callback callback) {
        mSession = session;
        mAnswer = answer;
        mCallback = callback;
    }

    /**
     * Any graph path other than "me" gets an error here, where the SDK would ask the Graph API.
     */
    public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
        return new Request(session, "me".equals(graphPath) ? Session.sMe : null, callback);
    }

    public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
        return new Request(session, Session.sFriends, new Callback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onCompleted(Response response) {
                callback.onCompleted((List<GraphUser>) response.getGraphObject(), response);
            }
        });
    }

    public static Request newUploadPhotoRequest(Session session, File file, Callback callback)
            throws FileNotFoundException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        return newUploadPhotoRequest(session, (Bitmap) null, callback);
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        return new Request(session, Collections.singletonMap("id", String.valueOf(++sPhotos)), callback);
    }

    public Bundle getParameters() {
        return mParameters;
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    /**
     * The SDK's executeAsync goes over the network and returns a RequestAsyncTask; this one
     * returns nothing and answers from Session's stored account.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean ok = mSession.isOpened() && mAnswer != null;
                mCallback.onCompleted(new Response(ok ? mAnswer : null,
                        ok ? null : new FacebookRequestError("Session closed or no such object")));
            }
        });
    }
}
