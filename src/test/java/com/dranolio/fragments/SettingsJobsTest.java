/*
 * Robolectric tests that drive the settings and about screens of the signed-in main activity
 * against a stub API server. Each setUp resets the stub server, connects, creates Ann's account
 * and signs her in, in that order, since signing in needs the account to exist on a freshly reset
 * server. Each test opens a drawer entry and acts on its views. It then checks both what the
 * screen shows and what the server holds, reading the server side through ProfileTask with Ann's
 * token rather than through the UI. For rating links and mail, the package manager's shadow
 * decides which installed apps resolve an intent.
 */
package com.dranolio.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dranolio.Host;
import com.dranolio.R;
import com.dranolio.activities.MainFragmentActivity;
import com.dranolio.models.User;
import com.dranolio.models.UserLogin;
import com.dranolio.tasks.ProfileTask;
import com.dranolio.tasks.UpdateProfileTask;
import com.dranolio.tools.PreferencesHelper_;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Login returned when Ann's account is created; its auth token is what every ProfileTask and
     * UpdateProfileTask here sends, so every read-back is of Ann's own profile.
     */
    private UserLogin ann;
    private MainFragmentActivity main;

    @Before
    public void setUp() throws Exception {
        // Resetting per test keeps accounts and profile edits made by an earlier test from leaking
        // into this one.
        ApiServer.start().reset();
        Host.connect();
        ann = Host.account("Ann", "ann@example.com");
        main = Host.signIn("ann@example.com");
    }

    private User profile() throws Exception {
        // Goes around the UI: the task is built with Ann's token, sent through Host.call and its
        // result object cast to User, so assertions can compare the screen against the server's
        // copy.
        return (User) Host.call(new ProfileTask(ann.getAuth_token()).build()).getObject();
    }

    private SettingsFragment settings() throws Exception {
        // Drawer position 3 is cast to SettingsFragment, so a different item at that position
        // fails here with a ClassCastException rather than later.
        SettingsFragment settings = (SettingsFragment) Host.drawer(main, 3);
        // Waits for the fragment's answer before handing it back, so callers read fields already
        // filled from the server.
        Host.answered(settings);
        return settings;
    }

    private static int icon(ImageView view) {
        // The drawable's shadow records the resource id it was created from, so tests compare
        // against R.drawable constants instead of bitmaps.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsShowProfileFromServerAndSaveNamesCityAndGender() throws Exception {
        // The profile is changed on the server before the screen opens, so the screen must show
        // server values ("Graz", female) rather than anything typed locally.
        User changed = profile();
        changed.setCity("Graz");
        changed.setGender("w");
        Host.call(new UpdateProfileTask(ann.getAuth_token(), changed).build());
        SettingsFragment settings = settings();
        assertEquals("Graz", settings.mUiLocation.getText().toString());
        assertEquals("ann@example.com", settings.mUiEmail.getText().toString());
        // The share label joins first and last name; after the rename below it must read "Sharing
        // as Anna Berg".
        assertEquals("Sharing as Ann Lee", settings.mUiShareAs.getText().toString());
        assertEquals(R.drawable.gender_box_female_active, icon(settings.mUiFemaleGender));

        settings.mUiFirstName.setText("Anna");
        settings.mUiLastName.setText("Berg");
        // The location field is focused, edited and unfocused; the check below expects the names
        // typed just before to reach the server with it, giving "Anna Berg Wien".
        assertTrue(settings.mUiLocation.requestFocus());
        settings.mUiLocation.setText("Wien");
        settings.mUiLocation.clearFocus();
        Host.answered(settings);
        User saved = profile();
        // The three fields are joined so a single assertion reports all of them together.
        assertEquals("Anna Berg Wien", saved.getFirst_name() + " " + saved.getLast_name() + " " + saved.getCity());
        // One click must both save gender "m" on the server and swap the male icon to its active
        // drawable, while keeping the new names in the share label.
        settings.mUiMaleGender.performClick();
        Host.answered(settings);
        assertEquals("m", profile().getGender());
        assertEquals(R.drawable.gender_box_male_active, icon(settings.mUiMaleGender));
        assertEquals("Sharing as Anna Berg", settings.mUiShareAs.getText().toString());
    }

    @Test
    public void settingsUploadGalleryPictureAsNewAvatar() throws Exception {
        SettingsFragment settings = settings();
        // The medium picture URL before the upload is kept to prove the upload changes it.
        String before = settings.getFapplication().getProfile().getProfile_pictures().getMedium();
        // Picture in the app's cache dir, handed to Host.media; its bytes are compared at the end
        // with what the new avatar URL serves.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        Host.media(picture);
        settings.getView().findViewById(R.id.settings_picture_layout).performClick();
        // The click must have started an activity for result; its intent is taken so the result is
        // delivered back to that same request.
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Simulates picking image 1 from external images with RESULT_OK.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        Host.answered(settings);
        String avatar = settings.getFapplication().getProfile().getProfile_pictures().getMedium();
        assertNotEquals(before, avatar);
        // The app's cached profile and the server's profile must name the same new URL.
        assertEquals(avatar, profile().getProfile_pictures().getMedium());
        // Byte-for-byte comparison proves the server stores the chosen file unchanged;
        // try-with-resources closes the stream.
        try (InputStream served = new URL(avatar).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), served.readAllBytes());
        }
    }

    @Test
    public void settingsConnectFacebookSharingThenDisconnectIt() throws Exception {
        // Session gets an account with id "1001" and an empty friend list, so connecting needs no
        // network; that id is later expected in the server profile.
        Session.setAccount(new GraphUser("1001", "Ann Lee"), Collections.<GraphUser>emptyList());
        SettingsFragment settings = settings();
        // Reads the same preference the fragment writes, through the main activity's context.
        PreferencesHelper_ prefs = new PreferencesHelper_(main);
        assertFalse(settings.mUiShareOnFacebook.isChecked());
        settings.mUiShareOnFacebook.performClick();
        // The checked state flips asynchronously, so it is polled instead of asserted right after
        // the click.
        Host.waitFor(() -> settings.mUiShareOnFacebook.isChecked());
        Host.answered(main);
        assertEquals(main.getString(R.string.connected), settings.mUiFacebookStatus.getText().toString());
        assertTrue(prefs.shareOnFacebook().get());
        assertEquals("1001", profile().getFacebook_id());

        // The second click disconnects; only idle is run, and only local state and the preference
        // are checked, not the server's facebook id.
        settings.mUiShareOnFacebook.performClick();
        Host.idle();
        assertFalse(settings.mUiShareOnFacebook.isChecked());
        assertEquals(main.getString(R.string.disconnected), settings.mUiFacebookStatus.getText().toString());
        assertFalse(prefs.shareOnFacebook().get());
    }

    @Test
    public void aboutShowsTermsAndPrivacyMailsSupportAndRatesInStoreOrOnWeb() throws Exception {
        // Drawer position 4 is the about screen.
        AboutFragment about = (AboutFragment) Host.drawer(main, 4);
        about.getView().findViewById(R.id.settings_terms_of_use_layout).performClick();
        // Idle runs the pending fragment transaction so the menu controller returns the terms
        // screen.
        Host.idle();
        TermsOfUseFragment terms = (TermsOfUseFragment) main.getMenuController().getFragment();
        assertTrue(terms.mUiTextView.getText().toString().startsWith("Terms of Use\n"));
        // Back returns to the about screen so its views can be clicked again.
        main.onBackPressed();
        about.getView().findViewById(R.id.settings_privacy_layout).performClick();
        Host.idle();
        PrivacyPolicyFragment privacy = (PrivacyPolicyFragment) main.getMenuController().getFragment();
        assertTrue(privacy.mUiTextView.getText().toString().startsWith("Privacy Policy\n"));
        main.onBackPressed();
        Host.idle();

        about.getView().findViewById(R.id.settings_questions_layout).performClick();
        // Activity resolution is not checked yet, so the mail intent is merely recorded.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@dranolio.com", mail.getData().getSchemeSpecificPart());

        // With checkActivities(true), starting an intent no installed activity resolves fails, so
        // the second mail click must end in the dialog tagged "error".
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        about.getView().findViewById(R.id.settings_questions_layout).performClick();
        assertEquals(main.getString(R.string.error_email_app_not_found), Host.dialogMessage(main, "error"));
        String web = "https://play.google.com/store/apps/details?id=com.dranolio.pro";
        String store = "market://details?id=com.dranolio.pro";
        // Only a browser resolves the web address, so the rating click opens it; once a store app
        // resolves the market address too, the same click must prefer the store link.
        installed(web, "com.android.browser");
        about.getView().findViewById(R.id.settings_love_dranolio_layout).performClick();
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
        installed(store, "com.android.vending");
        about.getView().findViewById(R.id.settings_love_dranolio_layout).performClick();
        assertEquals(store, shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** Installs an app that opens the address. */
    private void installed(String address, String app) {
        // The shadow package manager needs activityInfo with package and class names; the info is
        // bound to an ACTION_VIEW intent with exactly this data Uri, so only an intent for the
        // identical address resolves.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app;
        info.activityInfo.name = app + ".Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(address)), info);
    }
}
