package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.dranolio.models.Workout;

public class WorkoutsTask extends ANRRequest {

    public WorkoutsTask(final ANRRequest.HTTP type, final String url, final Object object,
            final boolean shouldBroadcast, final boolean simpleAuth) {
        super(type, url, object, shouldBroadcast, simpleAuth);
    }

    /**
     * Method used to perform the get request addressed to all workouts.
     * @param token of user
     * @param categories the array of category ids filtered by the user
     */
    public WorkoutsTask(final String token, final String[] categories) {
        // An empty Workout array tells the request to parse the response as a list of workouts.
        super(ANRRequest.HTTP.GET, "https://api.dranolio.com/v1/workouts", new Workout[0],
                false, true);
        addParam("login", "Authorization");
        addParam("password", "Token token=" + token);
        // Each category becomes its own "category" parameter, so two ids send the key twice; a
        // null array throws before any is added.
        for (int i = 0; i < categories.length; i++) {
            addParam("category", categories[i]);
        }
    }

}
