/*
 * Drives two Facebook flows through the app's real screens, against the server that ApiServer
 * starts and resets before each test. setUp creates Ann and Bob and links Bob's account to
 * Facebook id 2002. It then sets a Facebook session for Ann whose friends are Cid (3003) and Bob
 * Lee (2002), so only one friend also has a server account. The first test goes from the settings
 * prompt to following one friend and inviting another. The second goes from a saved training
 * through the share screen and the camera to a Facebook post. Host helpers do the drawer, menu,
 * waiting and dialog lookups used throughout.
 */
package com.dranolio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dranolio.Host;
import com.dranolio.R;
import com.dranolio.SynchronizationService_;
import com.dranolio.activities.MainFragmentActivity;
import com.dranolio.models.User;
import com.dranolio.models.UserLogin;
import com.dranolio.tasks.TrainingPostTask;
import com.dranolio.tasks.UpdateProfileFacebookTask;
import com.dranolio.tasks.UsersFollowingsTask;
import com.dranolio.tools.DateUtil;
import com.dranolio.tools.PreferencesHelper_;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookJobsTest {

    /**
     * Ann is the signed-in user in both tests; Bob is the Facebook friend who also has a server
     * account.
     */
    private UserLogin ann;
    private UserLogin bob;

    @Before
    public void setUp() throws Exception {
        ApiServer.start().reset();
        Host.connect();
        ann = Host.account("Ann", "ann@example.com");
        bob = Host.account("Bob", "bob@example.com");
        // Ties Bob's account to Facebook id 2002, the id of the friend "Bob Lee" in the session
        // below, so the friend list can match him on the server.
        Host.call(new UpdateProfileFacebookTask(bob.getAuth_token(), "2002").build());
        // Ann's own id 1001 is not among her friends, and Cid (3003) has no server account, so Cid
        // can only be invited.
        Session.setAccount(new GraphUser("1001", "Ann Lee"),
                Arrays.asList(new GraphUser("3003", "Cid"), new GraphUser("2002", "Bob Lee")));
    }

    /** The screen the main activity shows once its fragment transactions have run. */
    private static DranolioBaseFragment shown(MainFragmentActivity main) {
        // Host.idle runs first so transactions queued by the last click are done; otherwise the
        // menu controller could still report the previous screen.
        Host.idle();
        return main.getMenuController().getFragment();
    }

    /** Opens Social from the own profile's menu and presses its invite-Facebook item. */
    private static DranolioBaseFragment inviteFacebook(MainFragmentActivity main) throws Exception {
        Host.drawer(main, 1);
        Host.menu(main, R.id.menu_social);
        Host.answered(shown(main));
        Host.menu(main, R.id.menu_invite_fb);
        return shown(main);
    }

    /** A friend row's name and action. */
    private static String text(View row) {
        // Joins the name and action label with one space, e.g. "Bob Lee" plus the follow string;
        // the expected list in the test is built the same way.
        return ((TextView) row.findViewById(R.id.list_item_network_user_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.list_item_network_follow_action_text)).getText();
    }

    @Test
    public void facebookFriendsAskForSettingsThenMatchOnServerFollowOneAndInviteAnother() throws Exception {
        MainFragmentActivity main = Host.signIn("ann@example.com");
        // With sharing on Facebook off, the invite leaves Social on screen and opens a dialog
        // tagged "error" whose message points to the settings.
        assertTrue(inviteFacebook(main) instanceof SocialFragment);
        assertEquals(main.getString(R.string.dialog_share_fb_settings), Host.dialogMessage(main, "error"));
        main.getSupportFragmentManager().findFragmentByTag("error").getView().findViewById(R.id.dialog_accept).performClick();

        // Drawer item 3 is cast to the settings screen, where the share switch is turned on before
        // the invite is tried again.
        SettingsFragment settings = (SettingsFragment) Host.drawer(main, 3);
        Host.answered(settings);
        settings.mUiShareOnFacebook.performClick();
        // The switch is checked only after work that may not be finished at once, so the test
        // polls it instead of asserting straight away.
        Host.waitFor(() -> settings.mUiShareOnFacebook.isChecked());

        // With sharing on, the same drawer and menu path now leads to the invite-friends screen.
        InviteFriendFragment friends = (InviteFriendFragment) inviteFacebook(main);
        // Polls until the list has an adapter, the sign that the friends were loaded.
        Host.waitFor(() -> friends.mUiListView.getAdapter() != null);
        ListAdapter rows = friends.mUiListView.getAdapter();
        List<String> shown = new ArrayList<String>();
        // getView with no recycled view and no parent inflates a fresh row for each position, so
        // every row is read even though the list is never laid out.
        for (int i = 0; i < rows.getCount(); i++) shown.add(text(rows.getView(i, null, null)));
        String follow = main.getString(R.string.follow), invite = main.getString(R.string.invite);
        // As the code has it, a friend found on the server keeps its own invite row too.
        assertEquals(Arrays.asList("Bob Lee " + follow, "Bob Lee " + invite, "Cid " + invite), shown);
        // Rows are inflated and kept before any click: Bob's follow row at 0 and Cid's invite row
        // at 2.
        View bobRow = rows.getView(0, null, null);
        View cidRow = rows.getView(2, null, null);

        bobRow.findViewById(R.id.list_item_network_follow_layout).performClick();
        Host.answered(friends);
        // Following Bob is checked twice: in the application's state, and on the server through
        // the followings task, whose first entry must be Bob.
        assertTrue(friends.getFapplication().isFollowingByUser(bob.getId()));
        User[] followed = (User[]) Host.call(new UsersFollowingsTask(ann.getAuth_token(), "" + ann.getId()).build()).getObject();
        assertEquals(bob.getId(), followed[0].getId());

        // Pressing invite on Cid publishes on Facebook and reports success in a dialog that reuses
        // the "error" tag.
        cidRow.findViewById(R.id.list_item_network_follow_layout).performClick();
        assertEquals(main.getString(R.string.fb_publish_success_msg), Host.dialogMessage(main, "error"));

        // Its view made again lists each friend once.
        Host.remake(main, friends);
        Host.waitFor(() -> friends.mUiListView.getAdapter() != null);
        Host.answered(friends);
        assertEquals(3, friends.mUiListView.getAdapter().getCount());
    }

    @Test
    public void shareTrainingBuildsMessageTakesCameraPictureConnectsFacebookAndPosts() throws Exception {
        // A 754-second aphrodite training; 754 s is 12 minutes 34 seconds, the 12:34 in the share
        // message below.
        Host.call(new TrainingPostTask(ann.getAuth_token(), "aphrodite",
                DateUtil.convertDateToGmtString(new Date()), "754", "", false).build());
        MainFragmentActivity main = Host.signIn("ann@example.com");
        // Builds the synchronization service from the intent the main activity started at sign-in
        // and waits on it, so the profile's first row is this training.
        SynchronizationService_ sync = Robolectric.buildService(SynchronizationService_.class,
                shadowOf(main.getApplication()).getNextStartedService()).create().get();
        Host.answered(sync);
        ProfileFragment profile = (ProfileFragment) Host.drawer(main, 1);
        // The profile's first row opens the training's details, and their next action leads to the
        // share screen.
        profile.mUiListContent.getChildAt(0).performClick();
        shown(main).getView().findViewById(R.id.workout_next_action).performClick();
        ShareFragment share = (ShareFragment) shown(main);
        // The workout uri appears upper-cased in the message, aphrodite as APHRODITE.
        assertEquals("I did APHRODITE in 12:34. Try it on Dranolio!", share.mUiMessage.getText().toString());

        // The drawable shown before any photo; each camera result below must replace it with a
        // different object.
        Drawable button = share.mUiPicture.getDrawable();
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        Host.media(photo);
        share.getView().findViewById(R.id.share_picture).performClick();
        Host.idle();
        // The picture button first asks in a dialog tagged "dialog"; only accepting it starts the
        // camera for a result.
        main.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.dialog_accept).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The EXIF orientation is set to a 90-degree turn before the result is delivered, so the
        // photo read on return carries a rotation.
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        // This first answer has no data intent at all (null).
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        assertNotSame(button, share.mUiPicture.getDrawable());

        // Cameras that answer with an intent holding no URI, or the file's URI, show the photo too.
        Intent[] answers = { new Intent(), new Intent().setData(Uri.fromFile(photo)) };
        for (Intent answer : answers) {
            Drawable before = share.mUiPicture.getDrawable();
            share.getView().findViewById(R.id.share_picture).performClick();
            Host.idle();
            main.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.dialog_accept).performClick();
            // Each pass takes the new camera intent started by the new accept and replies with the
            // loop's intent as data.
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
            assertNotSame(before, share.mUiPicture.getDrawable());
        }

        share.getView().findViewById(R.id.share_next_action).performClick();
        // Next connects Facebook and posts; the test polls the latest toast until the success text
        // appears.
        Host.waitFor(() -> "Facebook share success".equals(ShadowToast.getTextOfLatestToast()));
        // The post also leaves the share-on-Facebook preference on and the status icon set to
        // facebook_on.
        assertTrue(new PreferencesHelper_(main).shareOnFacebook().get());
        assertEquals(R.drawable.facebook_on, shadowOf(share.mUiFacebookStatus.getDrawable()).getCreatedFromResId());
    }
}
