/*
 * Shows and edits the signed-in user's profile and the share-on-Facebook setting. prepare fills
 * the form from the cached profile, then, when online, fetches a fresh one. onApiResponse caches
 * any User that comes back with HTTP 200 and redraws the form from it. Leaving a name or city
 * field, or tapping a gender box, copies the form into mProfile and sends the whole profile to the
 * server. Gallery picks and Facebook login both finish in onActivityResult, and the session
 * callback, attached between onStart and onStop, records whether publishing is allowed.
 */
package com.dranolio.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.torlenex.api.models.ANRResponse;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.dranolio.R;
import com.dranolio.models.User;
import com.dranolio.tasks.ProfileTask;
import com.dranolio.tasks.UpdateProfilePictureTask;
import com.dranolio.tasks.UpdateProfileTask;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.otto.Subscribe;

import org.apache.http.HttpStatus;

import java.util.Arrays;
import java.util.List;

@EFragment(resName = "fragment_settings")
public class SettingsFragment extends DranolioBaseFragment {

    /**
     * Holds the last instance whose onCreate ran; getInstance returns it, or null before any has
     * been created.
     */
    private static SettingsFragment sOurInstance;

    /**
     * Request code for the gallery pick; onActivityResult matches on it and passes every other
     * code to the Facebook session.
     */
    public static final short RESULT_GALLERY = 24231;

    @ViewById(resName = "settings_first_name")
    TextView mUiFirstName;

    @ViewById(resName = "settings_last_name")
    TextView mUiLastName;

    @ViewById(resName = "settings_location")
    TextView mUiLocation;

    @ViewById(resName = "settings_email")
    TextView mUiEmail;

    @ViewById(resName = "settings_share_on_facebook")
    ToggleButton mUiShareOnFacebook;

    @ViewById(resName = "settings_avatar")
    ImageView mUiAvatar;

    @ViewById(resName = "settings_gender_female")
    ImageView mUiFemaleGender;

    @ViewById(resName = "settings_gender_male")
    ImageView mUiMaleGender;

    @ViewById(resName = "settings_share_on_facebook_status")
    TextView mUiFacebookStatus;

    @ViewById(resName = "settings_share_as")
    TextView mUiShareAs;

    /**
     * Created only when prepare starts the profile fetch; onApiResponse dismisses it on each
     * response it handles.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The profile being edited. updateView sets it, and updateProfile and the gender handlers
     * change it in place, so it must be set before any of them run.
     */
    private User mProfile;

    private AQuery mAquery;

    private boolean mFacbookOn;

    /**
     * One callback serves login, the publish permission request and onStart registration, so every
     * session change ends in SessionStatusCallback.call.
     */
    private Session.StatusCallback mStatusCallback = new SessionStatusCallback();

    /**
     * Local file path of the last gallery image; it is shown in the avatar and uploaded.
     */
    String mPicturePath;

    public static SettingsFragment newInstance() {
        // Returns the AndroidAnnotations generated subclass, which binds the @ViewById fields and
        // @Click handlers; a plain SettingsFragment would leave them unbound.
        return new SettingsFragment_();
    }

    public static SettingsFragment getInstance() {
        return sOurInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sOurInstance = this;
    }

    @AfterViews
    public void prepare() {
        // Must exist before updateView, which loads the avatar through it.
        mAquery = new AQuery(mActivity);
        // Fills the form from the cached profile at once, so the screen works offline; an online
        // fetch may replace these values later.
        updateView(mFApplication.getProfile());

        if (mFApplication.isOnline()) {
            mProgressDialog = ProgressDialog
                    .show(getActivity(), "", mActivity.getString(R.string.loading_settings));
            // The response arrives in onApiResponse, which dismisses the dialog and redraws the
            // form.
            executeApiCall(new ProfileTask(mFApplication.getAuthToken()).build());
        }

        // Losing focus in a name or city field saves the whole profile. The email field has no
        // such listener, but its current text is still sent with each save.
        mUiLastName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    updateProfile();
                }
            }
        });
        mUiFirstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    updateProfile();
                }
            }
        });
        mUiLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    updateProfile();
                }
            }
        });

        // Restores the stored share setting; setFacebookStatus writes the same value back, so the
        // preference stays as it was.
        mFacbookOn = mPrefs.shareOnFacebook().get();
        setFacebookStatus(mFacbookOn);
    }

    @Click(resName = "settings_gender_female")
    public void selectFemaleGender() {
        // Female is coded "w" and male "m", the same values changeGenderIcon reads back from the
        // profile.
        changeGenderIcon("w");
        mProfile.setGender("w");
        updateProfile();
    }

    @Click(resName = "settings_gender_male")
    public void selectMaleGender() {
        changeGenderIcon("m");
        mProfile.setGender("m");
        updateProfile();
    }

    /**
     * Any value other than "m", including null or an unknown code, lights the female box. A
     * profile with no gender therefore shows as female.
     */
    private void changeGenderIcon(String gender) {
        if ("m".equals(gender)) {
            mUiFemaleGender.setImageResource(R.drawable.gender_box_female_inactive);
            mUiMaleGender.setImageResource(R.drawable.gender_box_male_active);
        } else {
            mUiFemaleGender.setImageResource(R.drawable.gender_box_female_active);
            mUiMaleGender.setImageResource(R.drawable.gender_box_male_inactive);
        }
    }

    private void updateProfile() {
        // Copies all four text fields, not only the one that lost focus, so each save sends the
        // full form; mProfile must not be null here.
        mProfile.setFirst_name(mUiFirstName.getText().toString());
        mProfile.setLast_name(mUiLastName.getText().toString());
        mProfile.setCity(mUiLocation.getText().toString());
        mProfile.setEmail(mUiEmail.getText().toString());

        // The reply reaches onApiResponse, which redraws the form when the server returns a User
        // with 200.
        executeApiCall(new UpdateProfileTask(mFApplication.getAuthToken(), mProfile).build());
    }

    private void setFacebookStatus(boolean status) {
        // Sets the toggle, the status label and the stored preference together so the three stay
        // in step.
        mUiShareOnFacebook.setChecked(status);
        if (status) {
            mUiFacebookStatus.setText(mActivity.getString(R.string.connected));
        } else {
            mUiFacebookStatus.setText(mActivity.getString(R.string.disconnected));
        }
        mPrefs.shareOnFacebook().put(status);
    }

    @Override
    public void onApiResponse(ANRResponse response) {
        super.onApiResponse(response);

        // Null unless prepare started a fetch.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        // No HTTP response at all means the request never got an answer, so a connection error
        // dialog is shown instead of data.
        if (response.getHttpCode() == ANRResponse.HTTP_CODE_NO_RESPONSE) {
            mActivity.showErrorDialog(
                    getString(R.string.dialog_error), getString(R.string.connection_error));
        } else if (response.getObject() instanceof User) {
            // A User with any other status code is ignored, and the form and cached profile stay
            // as they were.
            if (response.getHttpCode() == HttpStatus.SC_OK) {
                User user = (User) response.getObject();
                // The profile is cached first so the rest of the app sees it, then the form is
                // redrawn from the same object.
                mFApplication.setProfile(user);

                updateView(user);
            }
        } else {
            // Any other payload is shown as its toString text.
            Toast.makeText(mActivity, response.getObject().toString(), Toast.LENGTH_SHORT).show();
        }
    }

    private void updateView(User user) {
        // Later edits change this same object; when called from onApiResponse it is the one just
        // passed to setProfile.
        mProfile = user;
        mUiFirstName.setText(mProfile.getFirst_name());
        mUiLastName.setText(mProfile.getLast_name());
        mUiEmail.setText(mProfile.getEmail());
        mUiLocation.setText(mProfile.getCity());
        // The label reads the sharing_as text, a space, the first name, a space and the last name,
        // e.g. "<sharing_as> <first> <last>".
        mUiShareAs.setText(mActivity.getString(R.string.sharing_as) + " " + mProfile.getFirst_name() + " " + mProfile.getLast_name());
        changeGenderIcon(mProfile.getGender());
        // AQuery arguments are memCache false, fileCache true, targetWidth 0 and fallback 0: the
        // medium picture at full size, cached on disk only.
        mAquery.id(mUiAvatar).image(mProfile.getProfile_pictures().getMedium(), false, true, 0, 0);
    }

    @Click(resName = "settings_picture_layout")
    public void changePicture() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Started from the activity, so the result comes to the activity's onActivityResult with
        // this request code.
        getActivity().startActivityForResult(galleryIntent,
                RESULT_GALLERY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_GALLERY:
                // A null intent means the pick was cancelled, so nothing changes.
                if (null != data) {
                    Uri selectedImageUri = data.getData();
                    String[] filePathColumn = {
                            MediaStore.Images.Media.DATA
                    };

                    Cursor cursor = getActivity().getContentResolver().query(selectedImageUri,
                            filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    // Index 0 is DATA because the projection asks for that single column.
                    int columnIndex = 0;
                    mPicturePath = cursor.getString(columnIndex);
                    cursor.close();

                    // Shows the local file at once, downsampled to 200 pixels wide, while the
                    // upload request is sent.
                    mAquery.id(mUiAvatar).image(mPicturePath, false, true, 200, 0);
                    executeApiCall(new UpdateProfilePictureTask(mFApplication.getAuthToken(),
                            mPicturePath).build());
                }
                break;
            default:
                // Any other request code belongs to a Facebook login or permission flow; the
                // session needs the result to finish it and fire mStatusCallback.
                Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode,
                        data);
                break;
        }
    }

    @Click(resName = "settings_share_on_facebook")
    public void shareOnFacebook() {
        // isChecked already holds the state after the tap. To turn sharing on, a session that is
        // neither opened nor closed is opened for read; otherwise openActiveSession starts a new
        // one with the login UI allowed.
        if (mUiShareOnFacebook.isChecked()) {
            Session session = Session.getActiveSession();

            if (!session.isOpened() && !session.isClosed()) {
                session.openForRead(new Session.OpenRequest(getActivity())
                        .setCallback(mStatusCallback));
            } else {
                Session.openActiveSession(getActivity(), true, mStatusCallback);
            }
        } else {
            setFacebookStatus(false);
        }
        // The toggle is cleared after either branch. setFacebookStatus(true), reached from the
        // callback once publish permission is held, is what checks it again.
        mUiShareOnFacebook.setChecked(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attached only while the fragment is started; onStop removes it, so later session changes
        // don't reach this fragment's views.
        Session.getActiveSession().addCallback(mStatusCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        Session.getActiveSession().removeCallback(mStatusCallback);
    }

    /**
     * Class for facebook login
     */
    private class SessionStatusCallback implements Session.StatusCallback {

        @Override
        public void call(Session session, SessionState state, Exception exception) {
            // Sharing is turned on only when the open session already holds publish_actions.
            if (session.isOpened()
                    && session.getPermissions().contains("publish_actions")) {
                setFacebookStatus(true);
                mActivity.getFacebookId();
            } else {
                // If the session is open without that permission, it is requested with the same
                // callback, so the grant returns here and takes the branch above. A closed or
                // opening session changes nothing.
                if (session.isOpened()) {
                    List<String> permissions = Arrays.asList("publish_actions");
                    session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
                            getActivity(), permissions).setCallback(mStatusCallback)
                            .setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK));
                }
            }
        }
    }

    @Override
    @Subscribe
    public void processApiResponse(ANRResponse response) {
        super.processApiResponse(response);

    }

    @Override
    public boolean onBackPressed() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        // Pops this screen's back-stack entry and reports the press as handled. With an empty
        // stack it returns false, so the press is not consumed here.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public String getFragmentTitle() {
        return mActivity.getString(R.string.settings);
    }
}
