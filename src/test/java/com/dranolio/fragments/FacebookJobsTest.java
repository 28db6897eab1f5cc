package com.dranolio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dranolio.Host;
import com.dranolio.R;
import com.dranolio.activities.MainFragmentActivity;
import com.dranolio.models.User;
import com.dranolio.models.UserLogin;
import com.dranolio.tasks.UpdateProfileFacebookTask;
import com.dranolio.tasks.UsersFollowingsTask;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookJobsTest {

    private UserLogin ann;
    private UserLogin bob;

    @Before
    public void setUp() throws Exception {
        ApiServer.start().reset();
        Host.connect();
        ann = Host.account("Ann", "ann@example.com");
        bob = Host.account("Bob", "bob@example.com");
        Host.call(new UpdateProfileFacebookTask(bob.getAuth_token(), "2002").build());
        Session.setAccount(new GraphUser("1001", "Ann Lee"),
                Arrays.asList(new GraphUser("3003", "Cid"), new GraphUser("2002", "Bob Lee")));
    }

    /** The screen the main activity shows once its fragment transactions have run. */
    private static DranolioBaseFragment shown(MainFragmentActivity main) {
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

    @Test
    public void facebookFriendsAskForSettingsThenMatchOnServerFollowOneAndInviteAnother() throws Exception {
        MainFragmentActivity main = Host.signIn("ann@example.com");
        assertTrue(inviteFacebook(main) instanceof SocialFragment);
        assertEquals(main.getString(R.string.dialog_share_fb_settings), Host.dialogMessage(main, "error"));
        main.getSupportFragmentManager().findFragmentByTag("error").getView().findViewById(R.id.dialog_accept).performClick();

        SettingsFragment settings = (SettingsFragment) Host.drawer(main, 3);
        Host.answered(settings);
        settings.mUiShareOnFacebook.performClick();
        Host.waitFor(() -> settings.mUiShareOnFacebook.isChecked());

        InviteFriendFragment friends = (InviteFriendFragment) inviteFacebook(main);
        Host.waitFor(() -> friends.mUiListView.getAdapter() != null);
        ListAdapter rows = friends.mUiListView.getAdapter();
        // As the code has it, a friend found on the server keeps its own invite row too.
        assertEquals(3, rows.getCount());
        View bobRow = rows.getView(0, null, null);
        View cidRow = rows.getView(2, null, null);
        assertEquals(main.getString(R.string.invite), text(rows.getView(1, null, null), R.id.list_item_network_follow_action_text));
        assertEquals("Bob Lee", text(bobRow, R.id.list_item_network_user_name));
        assertEquals(main.getString(R.string.follow), text(bobRow, R.id.list_item_network_follow_action_text));
        assertEquals("Cid", text(cidRow, R.id.list_item_network_user_name));
        assertEquals(main.getString(R.string.invite), text(cidRow, R.id.list_item_network_follow_action_text));

        bobRow.findViewById(R.id.list_item_network_follow_layout).performClick();
        Host.answered(friends);
        assertTrue(friends.getFapplication().isFollowingByUser(bob.getId()));
        User[] followed = (User[]) Host.call(new UsersFollowingsTask(ann.getAuth_token(), "" + ann.getId()).build()).getObject();
        assertEquals(bob.getId(), followed[0].getId());

        cidRow.findViewById(R.id.list_item_network_follow_layout).performClick();
        assertEquals(main.getString(R.string.fb_publish_success_msg), Host.dialogMessage(main, "error"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
