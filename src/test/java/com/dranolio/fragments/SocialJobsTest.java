/*
 * Robolectric tests for the social list, the find-user search and the contact invites, run against
 * a stub server holding Ann, Bob and Cat. Each test sets up server state with follow tasks, signs
 * Ann in, and opens Social through her profile drawer and menu. It then clicks list rows and
 * dialogs and checks the lists, the started intents and Ann's followings as the server reports
 * them. The Contacts provider supplies the phone contacts the invite screen scans. The helpers
 * idle the main looper before reading the shown fragment or dialog, because both appear only after
 * pending transactions run.
 */
package com.dranolio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dranolio.FApplication;
import com.dranolio.Host;
import com.dranolio.R;
import com.dranolio.activities.MainFragmentActivity;
import com.dranolio.models.User;
import com.dranolio.models.UserLogin;
import com.dranolio.tasks.UsersFollowTask;
import com.dranolio.tasks.UsersFollowingsTask;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.squareup.otto.Subscribe;
import com.torlenex.api.ANRBus;
import com.torlenex.api.models.ANRRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    /**
     * Three logins; their ids are follow targets and their tokens authorize follow and followings
     * tasks.
     */
    private UserLogin ann;
    private UserLogin bob;
    private UserLogin cat;

    @Before
    public void setUp() throws Exception {
        ApiServer.start().reset();
        Host.connect();
        ann = Host.account("Ann", "ann@example.com");
        bob = Host.account("Bob", "bob@example.com");
        cat = Host.account("Cat", "cat@example.com");
    }

    /** Signs Ann in and opens Social from her profile's menu. */
    private static SocialFragment social(MainFragmentActivity main) throws Exception {
        // The profile drawer item must be answered before menu_social is chosen, since the social
        // screen is opened from that screen's menu.
        Host.answered(Host.drawer(main, 1));
        Host.menu(main, R.id.menu_social);
        SocialFragment social = (SocialFragment) shown(main);
        Host.answered(social);
        return social;
    }

    private static DranolioBaseFragment shown(MainFragmentActivity main) {
        // Idling runs pending fragment transactions; without it getFragment can still return the
        // previous screen.
        Host.idle();
        return main.getMenuController().getFragment();
    }

    private static View dialogView(MainFragmentActivity main) {
        Host.idle();
        // Dialogs are shown under the tag "dialog"; before idling the fragment may not be added
        // yet and the lookup returns null.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(ListAdapter adapter, int position, ListView list) {
        // A null convertView makes the adapter build a fresh row on each call, so each row
        // reflects current data and no earlier view.
        return adapter.getView(position, null, list);
    }

    private static int[] followings(UserLogin who) throws Exception {
        // Asks the server for who's followings with who's own token and id as a string; ids are
        // copied in server order, so [0] is the first following.
        User[] users = (User[]) Host.call(new UsersFollowingsTask(who.getAuth_token(), "" + who.getId()).build()).getObject();
        int[] ids = new int[users.length];
        for (int i = 0; i < users.length; i++) ids[i] = users[i].getId();
        return ids;
    }

    @Test
    public void socialListsMyFollowingsAndRemovesOneThroughTheRemoveDialog() throws Exception {
        // Follows are made on the server before sign-in, so the social screen must load both on
        // its first fetch.
        Host.call(new UsersFollowTask(ann.getAuth_token(), "" + bob.getId()).build());
        Host.call(new UsersFollowTask(ann.getAuth_token(), "" + cat.getId()).build());
        MainFragmentActivity main = Host.signIn("ann@example.com");
        SocialFragment social = social(main);
        ListView list = (ListView) social.getView().findViewById(R.id.network_list);
        assertEquals(2, list.getAdapter().getCount());
        // Bob is expected at position 0, ahead of Cat.
        View bobRow = row(list.getAdapter(), 0, list);
        assertEquals("Bob Lee", text(bobRow, R.id.list_item_network_user_name));

        bobRow.findViewById(R.id.list_item_network_remove_layout).performClick();
        // The confirm message must name the user being removed; dialogView idles and looks the
        // dialog up afresh on each call.
        assertTrue(text(dialogView(main), R.id.dialog_msg).contains("Bob Lee"));
        dialogView(main).findViewById(R.id.dialog_accept).performClick();
        // Answered handles the server reply; the extra idle lets the list refresh before the count
        // drops from 2 to 1.
        Host.answered(social);
        Host.idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Cat Lee", text(row(list.getAdapter(), 0, list), R.id.list_item_network_user_name));
        // The application's followings cache must drop Bob too, not only the list.
        assertFalse(((FApplication) main.getApplication()).isFollowingByUser(bob.getId()));
        assertEquals(1, followings(ann).length);
        assertEquals(cat.getId(), followings(ann)[0]);

        // Its view made again fetches the followings again and lists each once.
        Host.remake(main, social);
        // A count of 1 after remaking shows the refetch replaces the old entries and does not
        // append to them.
        Host.answered(social);
        assertEquals(1, ((ListView) social.getView().findViewById(R.id.network_list)).getAdapter().getCount());
    }

    /** The search field of the find-user screen's option menu (Android holds it in ActionBarSherlock's collapsible wrapper). */
    private static SearchView searchView(MainFragmentActivity main) {
        // A fresh menu is built through the activity's panel callbacks, as Android does for the
        // options panel; the prepare step is what lets the shown fragment set up its items.
        RoboMenu menu = new RoboMenu(main);
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        main.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return (SearchView) ((ViewGroup) menu.findItem(R.id.menu_search).getActionView()).getChildAt(0);
    }

    @Test
    public void findUserSendsNoEmptySearchShowsNoMatchAndFollowsAMatch() throws Exception {
        MainFragmentActivity main = Host.signIn("ann@example.com");
        social(main);
        Host.menu(main, R.id.menu_search);
        FindUserFragment find = (FindUserFragment) shown(main);
        ListView list = (ListView) find.getView().findViewById(R.id.network_list);
        // Collects every ANRRequest posted on the bus while the listener is registered, to count
        // requests sent by the searches.
        final List<ANRRequest> sent = new ArrayList<ANRRequest>();
        Object listener = new Object() {
            @Subscribe
            public void onRequest(ANRRequest request) {
                sent.add(request);
            }
        };
        ANRBus.getInstance().register(listener);
        try {
            // A whitespace-only query must send nothing (count 0), while "nobody" sends exactly
            // one request.
            searchView(main).setQuery("  ", true);
            Host.idle();
            assertEquals(0, sent.size());
            searchView(main).setQuery("nobody", true);
            Host.idle();
            assertEquals(1, sent.size());
        } finally {
            // Unregistering in finally keeps the listener from collecting requests after the test
            // or outliving a failure.
            ANRBus.getInstance().unregister(listener);
        }
        // The reply to "nobody" holds no match, so the list stays empty.
        Host.answered(find);
        assertEquals(0, list.getAdapter().getCount());

        // "cat" must match exactly one user, shown as "Cat Lee".
        searchView(main).setQuery("cat", true);
        Host.answered(find);
        assertEquals(1, list.getAdapter().getCount());
        View catRow = row(list.getAdapter(), 0, list);
        assertEquals("Cat Lee", text(catRow, R.id.list_item_network_user_name));
        catRow.findViewById(R.id.list_item_network_follow_layout).performClick();
        Host.answered(find);
        // After following, a freshly built row hides the follow control, and the server lists Cat
        // as Ann's first following.
        assertEquals(View.GONE, row(list.getAdapter(), 0, list).findViewById(R.id.list_item_network_follow_layout).getVisibility());
        assertEquals(cat.getId(), followings(ann)[0]);
    }

    /** The phone's contacts as Android's contacts provider holds them: contacts, and data rows of phones and e-mails. */
    public static class Contacts extends Host.Provider {
        /**
         * Contact id and display name, matching the _id and display_name columns query returns.
         */
        private static final String[][] CONTACTS = {{"1", "Bob Lee"}, {"2", "Dan Roe"}, {"3", "Eve"}};
        /** contact id, kind, value, phone type */
        private static final String[][] DATA = {
                {"1", "emails", "bob@old.example.net", ""}, {"1", "emails", "bob@example.com", ""},
                {"1", "phones", "+43 660 111", "" + Phone.TYPE_MOBILE},
                {"2", "emails", "dan@example.org", ""}, {"2", "phones", "+43 1 222", "" + Phone.TYPE_HOME},
                {"2", "phones", "+43 660 222", "" + Phone.TYPE_MOBILE}, {"3", "phones", "+43 660 333", "" + Phone.TYPE_MOBILE}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> path = uri.getPathSegments();
            if (path.size() == 1 && path.get(0).equals("contacts")) {
                MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "display_name"});
                for (String[] contact : CONTACTS) cursor.addRow(contact);
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {"data1"});
            // A "data" path must carry a second segment naming the kind, and such queries need a
            // non-null selection and args.
            if (path.get(0).equals("data")) {
                for (String[] data : DATA) {
                    boolean mobileOnly = selection.contains("data2 = " + Phone.TYPE_MOBILE);
                    if (data[0].equals(args[0]) && data[1].equals(path.get(1)) && (!mobileOnly || data[3].equals("" + Phone.TYPE_MOBILE)))
                        cursor.addRow(new String[] {data[2]});
                }
            }
            return cursor;
        }
    }

    @Test
    public void inviteContactsMatchesHashedContactsFollowsOneAndInvitesOthersByMailOrSms() throws Exception {
        // Registered under the contacts authority before sign-in, so the invite screen's contact
        // queries reach this provider.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        MainFragmentActivity main = Host.signIn("ann@example.com");
        social(main);
        Host.menu(main, R.id.menu_invite_contacts);
        final InviteContactFragment invite = (InviteContactFragment) shown(main);
        final StickyListHeadersListView list = (StickyListHeadersListView) invite.getView().findViewById(R.id.network_list);
        // The adapter is set only after the contacts are scanned, so it is polled until it exists.
        Host.waitFor(() -> list.getAdapter() != null);
        Host.answered(invite);
        ListAdapter adapter = list.getAdapter();
        // Four rows: Bob twice, first as a server user with Follow and then as an invitee with
        // Invite, then Dan and Eve as invitees.
        assertEquals(4, adapter.getCount());
        // A server user's row reused for an invitee before its picture arrives keeps the invitee's avatar.
        BitmapAjaxCallback.clearCache();
        View reused = row(adapter, 0, null);
        final ImageView picture = (ImageView) row(adapter, 0, null).findViewById(R.id.list_item_network_user_image);
        // A row-0 view is reused for invitee row 2 while row 0's picture loads; after a second
        // row-0 view shows the loaded bitmap, the invitee must still show avatar_male.
        ImageView invitee = (ImageView) adapter.getView(2, reused, null).findViewById(R.id.list_item_network_user_image);
        Host.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
        Host.idle();
        assertEquals(R.drawable.avatar_male, shadowOf(invitee.getDrawable()).getCreatedFromResId());
        String[] names = {"Bob Lee", "Bob Lee", "Dan Roe", "Eve"};
        String[] actions = {main.getString(R.string.follow), main.getString(R.string.invite), main.getString(R.string.invite), main.getString(R.string.invite)};
        for (int i = 0; i < 4; i++) {
            View row = row(adapter, i, null);
            assertEquals(names[i], text(row, R.id.list_item_network_user_name));
            assertEquals(actions[i], text(row, R.id.list_item_network_follow_action_text));
        }

        // Following Bob's server row hides only that row's follow control; his invitee row 1 keeps
        // it visible.
        row(adapter, 0, null).findViewById(R.id.list_item_network_follow_layout).performClick();
        Host.answered(invite);
        assertEquals(View.GONE, row(adapter, 0, null).findViewById(R.id.list_item_network_follow_layout).getVisibility());
        assertEquals(View.VISIBLE, row(adapter, 1, null).findViewById(R.id.list_item_network_follow_layout).getVisibility());
        assertEquals(bob.getId(), followings(ann)[0]);

        // Dan has an e-mail, so accepting the invite dialog starts a mailto intent to his address
        // with the invite subject.
        row(adapter, 2, null).findViewById(R.id.list_item_network_follow_layout).performClick();
        dialogView(main).findViewById(R.id.dialog_accept).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.fromParts("mailto", "dan@example.org", null), mail.getData());
        assertEquals(main.getString(R.string.invite_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Eve has only a phone, so the dialog hides accept; cancel sends an SMS to her mobile with
        // the invite text as sms_body.
        row(adapter, 3, null).findViewById(R.id.list_item_network_follow_layout).performClick();
        View smsOnly = dialogView(main);
        assertEquals(View.GONE, smsOnly.findViewById(R.id.dialog_accept).getVisibility());
        smsOnly.findViewById(R.id.dialog_cancel).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.fromParts("smsto", "+43 660 333", null), sms.getData());
        assertEquals(main.getString(R.string.invite_text), sms.getStringExtra("sms_body"));

        // Its view made again scans the contacts again and lists each once.
        Host.remake(main, invite);
        final StickyListHeadersListView again = (StickyListHeadersListView) invite.getView().findViewById(R.id.network_list);
        Host.waitFor(() -> again.getAdapter() != null);
        Host.answered(invite);
        // Four again, not eight: remaking rescans the contacts instead of appending to the old
        // list.
        assertEquals(4, again.getAdapter().getCount());
    }
}
