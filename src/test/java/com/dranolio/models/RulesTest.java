/*
 * Plain JVM tests of the model rules: the User and Training comparators, the offline Training
 * constructor, EncryptUtil digests and DateUtil conversions between dates and GMT strings. The
 * parse helper builds models from JSON through Gson so fields with no setter or constructor can be
 * filled. No Android runtime is used, and the only shared state touched is the default time zone,
 * which is restored.
 */
package com.dranolio.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dranolio.tools.DateUtil;
import com.dranolio.tools.EncryptUtil;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The ordering, saving and hashing rules that the lists, the offline save and the searches rest on.
 */
public class RulesTest {

    private static <T> T parse(String json, Class<T> type) {
        // Gson fills fields whose names match the JSON keys; keys left out keep their default
        // values.
        return new Gson().fromJson(json, type);
    }

    @Test
    public void contactsFoundOnServerComeFirstThenByName() {
        // Users 2 and 4 carry an email_hash, as server-found contacts do. Expected order: found
        // ones first, then by name ignoring case; "bea" before "Yan" only holds
        // case-insensitively, since 'Y' sorts before 'b' in plain ordering.
        List<User> users = new ArrayList<User>(Arrays.asList(
                new User("1", "zoe", "", "z@example.com", null),
                parse("{\"id\":2,\"first_name\":\"Yan\",\"email_hash\":\"ab\"}", User.class),
                new User("3", "Adam", "", "a@example.com", null),
                parse("{\"id\":4,\"first_name\":\"bea\",\"email_hash\":\"cd\"}", User.class)));
        Collections.sort(users, User.ContactNameComparator);
        assertEquals(Arrays.asList("bea", "Yan", "Adam", "zoe"), Arrays.asList(users.get(0).getFirst_name(),
                users.get(1).getFirst_name(), users.get(2).getFirst_name(), users.get(3).getFirst_name()));
    }

    @Test
    public void usersRankByPointsAndTrainingsByNewestStart() {
        List<User> users = Arrays.asList(parse("{\"id\":1,\"points\":5}", User.class),
                parse("{\"id\":2,\"points\":50}", User.class));
        // Natural order ranks higher points first: 50 before 5.
        Collections.sort(users);
        assertEquals(2, users.get(0).getId());
        List<Training> trainings = Arrays.asList(parse("{\"start_date\":\"2026-01-01T10:00:00.000Z\"}", Training.class),
                parse("{\"start_date\":\"2026-02-01T10:00:00.000Z\"}", Training.class));
        // Newest start first: February before January.
        Collections.sort(trainings, Training.StartDateComparator);
        assertEquals("2026-02-01T10:00:00.000Z", trainings.get(0).getStart_date());
    }

    @Test
    public void offlineTimedTrainingKeepsSecondsAndNoRepetitions() {
        Workout workout = new Workout("Aphrodite");
        workout.setUri("aphrodite");
        workout.setCategory(WorkoutCategoryEnum.CATEGORY_CARDIO.getValue());
        // Timed training of 300 seconds: repetitions stay null, user id comes from the user (7),
        // and id is 0 before any save.
        Training training = new Training(parse("{\"id\":7}", User.class), workout, 300, false, "2026-01-01T10:00:00.000Z");
        assertEquals(300, training.getSeconds());
        assertNull(training.getRepetitions());
        assertEquals(7, training.getUser_id());
        assertEquals(0, training.getId());
        assertEquals(false, training.isMaxTraining());
    }

    @Test
    public void hashesAreLowercaseHexAndDaysAgoCountWholeDays() {
        // Digests are lowercase hex, 40 digits for SHA1 and 32 for MD5; the address with a
        // non-ASCII letter pins how characters become bytes.
        assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", EncryptUtil.encryptString("", "SHA1"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtil.encryptString("abc", "MD5"));
        assertEquals("062bbc8473c0ce4300b95361ef061c36d8af1295", EncryptUtil.encryptString("cat@example.com", "SHA1"));
        assertEquals("b955a73a2d73ab597180de3d4178f222523fa2d3", EncryptUtil.encryptString("jörg@example.com", "SHA1"));
        // 84 hours is 3.5 days; whole days are counted, so the round trip through the GMT string
        // gives "3 days ago".
        Date threeAndAHalfDaysAgo = new Date(System.currentTimeMillis() - 84L * 3600 * 1000);
        assertEquals("3 days ago", DateUtil.getAgoStringDate(DateUtil.convertDateToGmtString(threeAndAHalfDaysAgo)));
    }

    @Test
    public void gmtTimestampsReadBackAsTheSameTimeOutsideGmt() {
        TimeZone zone = TimeZone.getDefault();
        // A non-GMT default zone shows that parsing reads the string as GMT; the finally restores
        // the zone so later tests in the same JVM are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
        try {
            Date start = new Date(1767348000000L);
            assertEquals(start, DateUtil.getDateFromString(DateUtil.convertDateToGmtString(start)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
