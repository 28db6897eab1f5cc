package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.dranolio.FApplication;
import com.dranolio.R;
import com.dranolio.models.Workout;

public class WorkoutTask extends ANRRequest {

    public WorkoutTask(final ANRRequest.HTTP type, final String url,
            final Object object, final boolean shouldBroadcast, final boolean simpleAuth) {
        super(type, url, object, shouldBroadcast, simpleAuth);
    }

    /**
     * Method used to perform the get request addressed to specific workout basing on use and hash.
     * @param token of user
     * @param workoutId id of the requested workout
     * @param hash is the hash of the workout
     */
    public WorkoutTask(final String token, final String workoutId, final String hash) {
        // The workout id is appended to the path as given; a null id yields a URL ending in
        // "null".
        super(ANRRequest.HTTP.GET, "https://api.dranolio.com/v1/workouts/" + workoutId, new Workout(),
                false, true);
        addParam("login", "Authorization");
        addParam("password", "Token token=" + token);
        // The pro hash header is sent only when the pro_version resource flag is set; otherwise
        // the request carries no hash.
        if (FApplication.getContext().getResources().getBoolean(R.bool.pro_version)) {
            addHeader("X-Pro-Token", hash);
        }
    }

}
