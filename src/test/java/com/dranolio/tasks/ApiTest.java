/*
 * Runs the app's request tasks through Host against the in-memory ApiServer, and separately checks
 * two queue runners. Before each test, setUp empties the one server of the JVM and calls
 * Host.connect, so every test starts with no accounts. signUp registers and logs in an account and
 * returns the login model whose auth token later calls carry. The queue tests use no server; they
 * watch which pushed strings reach the callback and on which thread.
 */
package com.dranolio.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dranolio.Host;
import com.dranolio.models.Training;
import com.dranolio.models.User;
import com.dranolio.models.UserLogin;
import com.dranolio.models.UserRegister;
import com.torlenex.api.models.ANRResponse;
import com.torlenex.util.asynqueue.AsyncQueue;
import com.torlenex.util.asynqueue.AsyncQueueWithStartingThread;
import com.torlenex.util.asynqueue.QueueRunner;
import com.torlenex.util.asynqueue.QueueRunnerWithoutResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Before
    public void setUp() {
        ApiServer.start().reset();
        Host.connect();
    }

    private UserLogin signUp(String email) throws Exception {
        // secret1 has 7 characters, above the server's minimum of 6.
        assertEquals(201, Host.call(new RegisterTask("Ann", "Lee", email, "secret1").build()).getHttpCode());
        ANRResponse login = Host.call(new LoginTask(email, "secret1").build());
        assertEquals(200, login.getHttpCode());
        return (UserLogin) login.getObject();
    }

    @Test
    public void registerThenLogin() throws Exception {
        UserLogin user = signUp("ann@example.com");
        assertNotNull(user.getAuth_token());
        assertEquals("Ann", user.getFirst_name());
        assertEquals("ann@example.com", user.getEmail());
        ANRResponse profile = Host.call(new ProfileTask(user.getAuth_token()).build());
        assertEquals(user.getId(), ((User) profile.getObject()).getId());
    }

    @Test
    public void takenEmailAndWrongPasswordAnswerErrors() throws Exception {
        signUp("ann@example.com");
        // Only the email fails here: A and B are non-blank and secret2 is 7 characters long, but
        // the server finds the address taken and answers 422.
        ANRResponse again = Host.call(new RegisterTask("A", "B", "ann@example.com", "secret2").build());
        assertEquals(422, again.getHttpCode());
        assertNotNull(((UserRegister) again.getObject()).getError().getEmail());
        ANRResponse wrong = Host.call(new LoginTask("ann@example.com", "wrong").build());
        assertTrue(wrong.getHttpCode() != 200);
        assertNotNull(((UserLogin) wrong.getObject()).getError());
    }

    @Test
    public void avatarGoesAsMultipartAndGetParamsAsBody() throws Exception {
        UserLogin ann = signUp("ann@example.com");
        File avatar = File.createTempFile("avatar", ".jpg");
        byte[] image = {1, 2, 3, 4, 5};
        FileOutputStream out = new FileOutputStream(avatar);
        out.write(image);
        out.close();
        // The server stores the bytes between the avatar part's header block and the next boundary
        // and bumps the version from 0 to 1, so the picture URL ends in _1.jpg.
        ANRResponse patched = Host.call(new UpdateProfilePictureTask(ann.getAuth_token(), avatar.getPath()).build());
        assertEquals(200, patched.getHttpCode());
        InputStream in = new URL(((User) patched.getObject()).getProfile_pictures().getMedium()).openStream();
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) served.write(b);
        assertArrayEquals(image, served.toByteArray());

        assertEquals(201, Host.call(new TrainingPostTask(ann.getAuth_token(), "aphrodite",
                "2026-01-02T10:00:00.000Z", "300", "", false).build()).getHttpCode());
        UserLogin bob = signUp("bob@example.com");
        // The server merges the query string and a url-encoded body into one form, so user_id
        // arrives either way, and any valid token may read Ann's trainings.
        ANRResponse recent = Host.call(new TrainingsRecentTask(bob.getAuth_token(), "" + ann.getId(), false).build());
        Training[] trainings = (Training[]) recent.getObject();
        assertEquals(1, trainings.length);
        assertEquals(300, trainings[0].getSeconds());
    }

    @Test
    public void queueDropsARefusedElementAndStartsAgainAfterACallbackThrows() throws Exception {
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        AsyncQueueWithStartingThread<String> queue = new AsyncQueueWithStartingThread<String>();
        queue.push("refused");
        queue.push("bad");
        queue.push("first");
        // The callback throws on bad before recording it, and the allower refuses refused, so
        // neither string may ever appear in ran.
        final QueueRunner<String, Object> runner = new QueueRunner.Builder<String, Object>(s -> {
            if (s.equals("bad")) throw new IllegalStateException("bad element");
            ran.add(s);
            return null;
        }).queue(queue).runAllower(s -> !s.equals("refused")).build();
        queue.setQueueRunner(runner);
        runner.start();
        Host.waitFor(() -> !runner.isRunning());
        // The test expects this push to start the stopped runner again, after which first and
        // second both run in push order.
        queue.push("second");
        Host.waitFor(() -> ran.size() == 2);
        assertEquals(Arrays.asList("first", "second"), ran);
    }

    @Test
    public void stopThenStartKeepsOneThreadAndAWaitingRunnerWaits() throws Exception {
        final Semaphore release = new Semaphore(0);
        final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());
        AsyncQueue<String> queue = new AsyncQueue<String>();
        QueueRunner<String, Object> runner = new QueueRunnerWithoutResponse.BuilderWithoutResponse<String>(s -> {
            threads.add(Thread.currentThread());
            // With no permits, the callback for slow blocks here until the release below, so stop
            // and start happen while the thread is busy.
            if (s.equals("slow")) release.acquireUninterruptibly();
            return null;
        }).queue(queue).whenEnd(QueueRunner.WhenEnd.RUN_ALL_TIME_WAIT_FOR_NEW_ELEMENTS).build();
        queue.push("slow");
        runner.start();
        Host.waitFor(() -> threads.size() == 1);
        queue.push("next");
        runner.stop();
        runner.start();
        release.release();
        Host.waitFor(() -> threads.size() == 2);
        // The element pushed during the blocked call must run on the same thread, so stop followed
        // by start must not have made a second thread.
        assertSame(threads.get(0), threads.get(1));
        // join waits at most 500 ms; a runner set to wait for new elements should still be alive
        // afterwards, which isRunning checks.
        threads.get(0).join(500);
        assertTrue(runner.isRunning());
        runner.stop();
    }
}
