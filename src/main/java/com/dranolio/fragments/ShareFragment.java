/*
 * Builds a post about the selected training, lets the user attach a photo, and uploads it to
 * Facebook. prepare fills the message from the training and the header from the cached profile. A
 * camera shot or gallery pick ends in onActivityResult, which sets mUri and mFromUri. share then
 * uploads that file, or a bundled icon when none was chosen, with the message text. When the share
 * preference is off, share opens a Facebook session instead; once the status callback sees publish
 * permission, it stores the preference and calls share again.
 */
package com.dranolio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.torlenex.util.Log;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.dranolio.R;
import com.dranolio.activities.DranolioBaseActivity;
import com.dranolio.dialogs.ChangePictureDialog;
import com.dranolio.models.Training;
import com.dranolio.models.User;
import com.dranolio.tools.DateUtil;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@EFragment(resName = "fragment_share")
public class ShareFragment extends DranolioBaseFragment {

    /**
     * Holds the last instance whose onCreate ran; getInstance returns null before that.
     */
    private static ShareFragment sOurInstance;

    /**
     * Request codes for the camera and gallery results. onActivityResult checks both, and any
     * other code goes to the Facebook session.
     */
    private static final int TAKE_PICTURE = 1238;

    public static final short RESULT_GALLERY = 3731;

    @ViewById(resName = "share_avatar")
    ImageView mUiAvatar;

    @ViewById(resName = "share_user")
    TextView mUiUser;

    @ViewById(resName = "share_message")
    TextView mUiMessage;

    @ViewById(resName = "share_facebook_status")
    ImageView mUiFacebookStatus;

    @ViewById(resName = "share_picture")
    ImageView mUiPicture;

    private Training mTraining;

    private AQuery mAquery;

    private Session.StatusCallback mStatusCallback = new SessionStatusCallback();

    /**
     * The image to upload. takePhoto sets it before the camera starts, and a gallery pick replaces
     * it with the picked file's path.
     */
    private Uri mUri;

    /**
     * Becomes true once a camera or gallery image is received, and share then uploads mUri instead
     * of the bundled icon. It is only ever set to true, so later shares reuse the last image.
     */
    private boolean mFromUri = false;

    public static ShareFragment newInstance() {
        // Returns the generated subclass that injects the annotated views and click handlers.
        return new ShareFragment_();
    }

    public static ShareFragment getInstance() {
        return sOurInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sOurInstance = this;
    }

    @AfterViews
    public void prepare() {
        mAquery = new AQuery(getActivity());
        // The selected training and cached profile must exist before this screen opens, because
        // the message and header are built from them.
        mTraining = mFApplication.getSelectedTraining();
        setDefaultMessage();
        User user = mFApplication.getProfile();
        mUiUser.setText(user.getFirst_name() + " " + user.getLast_name());
        // Loads the medium picture at full size, cached on disk only, with no fallback image.
        mAquery.id(mUiAvatar).image(user.getProfile_pictures().getMedium(), false, true, 0, 0);

        // Only the icon is set here; setFacebookStatus would also start a share.
        setFacebookStatusIcon(mPrefs.shareOnFacebook().get());
    }

    private void setDefaultMessage() {
        // Max trainings report repetitions; other trainings report getSeconds formatted by
        // DateUtil. Both place the workout URI in upper case between text resources, e.g. a URI of
        // abc appears as ABC.
        if (mTraining.isMaxTraining()) {
            mUiMessage.setText(
                    getActivity().getString(R.string.share_fb_text_3) + " "
                    + mTraining.getWorkout_uri().toUpperCase() + " "
                    + getActivity().getString(R.string.share_fb_text_with) + " "
                    + mTraining.getRepetitions() + " "
                    + getActivity().getString(R.string.share_fb_text_4));
        } else {
            String time = DateUtil.getTimeString(mTraining.getSeconds());
            mUiMessage.setText(
                    getActivity().getString(R.string.share_fb_text_1)
                    + " " + mTraining.getWorkout_uri().toUpperCase() + " "
                    + getActivity().getString(R.string.share_fb_text_in)
                    + " " + time + ". "
                    + getActivity().getString(R.string.share_fb_text_2));
        }
    }

    @Override
    public boolean onBackPressed() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Pops this screen's back-stack entry and reports the press handled; an empty stack
        // returns false.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public String getFragmentTitle() {
        return getActivity().getString(R.string.share_activity);
    }

    @Click(resName = "share_next_action")
    public void share() {

        // The stored preference picks the path. When it is on, the photo is posted now; when it is
        // off, a login or permission request comes first.
        if (mPrefs.shareOnFacebook().get()) {
            Session session = Session.getActiveSession();
            // With no active session nothing is posted and no message is shown.
            if (session != null) {
                Request.Callback callback = new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        // Errors are logged and shown in a toast; a response with a graph object
                        // is reported as a success.
                        FacebookRequestError error = response.getError();
                        if (error != null) {
                            Log.getInstance().e("TrainingDetailsFragment",
                                    "Facebook error " + error.getErrorMessage());
                            Toast.makeText(getActivity(),
                                    "Facebook error " + error.getErrorMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        }

                        if (response.getGraphObject() != null) {
                            Toast.makeText(getActivity(), "Facebook share success",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                try {
                    Request photoRequest;
                    // A chosen picture is uploaded from its file; without one, the bundled share
                    // icon is decoded and posted instead.
                    if (mFromUri) {
                        photoRequest = Request.newUploadPhotoRequest(session,
                                new File(mUri.getPath()), callback);
                    } else {
                        Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(),
                                R.drawable.dranolio_share_icon);
                        photoRequest = Request.newUploadPhotoRequest(session, icon, callback);
                    }
                    // The message must go into the request's parameters before executeAsync, or
                    // the photo is posted without text.
                    Bundle params = photoRequest.getParameters();
                    params.putString("message", mUiMessage.getText().toString());
                    photoRequest.executeAsync();
                } catch (FileNotFoundException e) {
                    Log.getInstance().e("Share Fragment",
                            e.getMessage());
                    Toast.makeText(getActivity(), "Facebook error " + e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // After login and the publish grant, the callback sets the preference and calls share
            // again, which then takes the upload branch.
            Session session = Session.getActiveSession();

            if (!session.isOpened() && !session.isClosed()) {
                session.openForRead(new Session.OpenRequest(getActivity())
                        .setCallback(mStatusCallback));
            } else {
                Session.openActiveSession(getActivity(), true, mStatusCallback);
            }
        }
    }

    @Click(resName = "share_picture")
    public void choosePicture() {
        ChangePictureDialog newFragment = ChangePictureDialog.newInstance();
        newFragment.show(getFragmentManager(), "dialog");
    }

    public void takePhoto() {
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Always the same file in external storage, so each new shot overwrites the previous one.
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        // "output" is the camera intent extra that names where the full-size image is written.
        cameraIntent.putExtra("output", Uri.fromFile(photo));
        // Saved before the camera starts because the result intent need not carry the URI;
        // onActivityResult reads the photo from here.
        mUri = Uri.fromFile(photo);
        getActivity().startActivityForResult(cameraIntent, TAKE_PICTURE);
    }

    public void getPictureFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The result comes to the activity with RESULT_GALLERY as its request code.
        getActivity().startActivityForResult(galleryIntent,
                RESULT_GALLERY);
    }

    private void photoRotate(Uri imgUri) {
        try {
            // EXIF is read from a file path, so imgUri must be a file URI like the one takePhoto
            // makes; a missing tag counts as normal orientation.
            ExifInterface ei = new ExifInterface(imgUri.getPath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            Bitmap bmp = MediaStore.Images.Media.getBitmap(getActivity()
                    .getContentResolver(), imgUri);
            // Scales so the height is at most 350 pixels while keeping the aspect ratio: 1000x1400
            // gives coeff 4 and 250x350. Shorter images keep coeff 1 and are copied at the same
            // size.
            double coeff = 1;
            if (bmp.getHeight() > 350) {
                coeff = (bmp.getHeight() / (double) 350);
            }
            bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() / coeff),
                    (int) (bmp.getHeight() / coeff), false);
            int rotate = 0;

            // Only the three plain rotations are handled; mirrored and other EXIF values leave
            // rotate at 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            }

            Matrix mtx = new Matrix();
            mtx.postRotate(rotate);

            // Applies the rotation with filtering, so a 250x350 bitmap rotated by 90 becomes
            // 350x250.
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mtx, true);

            // Only the preview is scaled and rotated; share uploads the original file at mUri.
            mAquery.id(mUiPicture).image(bmp);
        } catch (OutOfMemoryError oome) {
            Log.getInstance().e("Share Fragment", oome.getMessage());
        } catch (IOException ioe) {
            Log.getInstance().e("Share Fragment", ioe.getMessage());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                // There is no break, so a camera result also runs the gallery branch below; that
                // branch acts only when the intent carries a URI the media store can resolve.
                if (resultCode == Activity.RESULT_OK) {
                    // mUri still points at the file chosen in takePhoto.
                    photoRotate(mUri);
                    mFromUri = true;
                }
            case RESULT_GALLERY:
                Log.getInstance().e("share", "result gallery");
                // Needs both an intent and a URI: a camera result without data skips this block,
                // and a cancelled pick brings no data.
                if (null != data && data.getData() != null) {
                    Uri selectedImageUri = data.getData();
                    String[] filePathColumn = {
                        MediaStore.Images.Media.DATA
                    };

                    Cursor cursor = getActivity().getContentResolver().query(selectedImageUri,
                            filePathColumn, null, null, null);
                    // A file URI, as some cameras return, has no provider and so no cursor.
                    if (cursor == null) {
                        break;
                    }
                    cursor.moveToFirst();

                    // Index 0 is DATA, the only column the projection asks for.
                    int columnIndex = 0;
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    // Turns the media path into a file URI so that share can open the file from
                    // its path.
                    mUri = Uri.fromFile(new File(picturePath));
                    // The preview loads from the local path, downsampled to 200 pixels wide and
                    // not rotated.
                    mAquery.id(mUiPicture).image(mUri.getPath(), false, true, 200, 0);
                    mFromUri = true;
                }
                break;
            default:
                // Other codes come from Facebook login or permission screens; the session needs
                // them to finish and invoke mStatusCallback.
                Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode,
                        data);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attached only between onStart and onStop, so session changes reach this fragment only
        // while it is started.
        Session.getActiveSession().addCallback(mStatusCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        Session.getActiveSession().removeCallback(mStatusCallback);
    }

    private class SessionStatusCallback implements Session.StatusCallback {

        @Override
        public void call(Session session, SessionState state, Exception exception) {
            // With publish permission, the preference is set, which also posts, and the activity
            // is asked for the Facebook id when it is a DranolioBaseActivity.
            if (session.isOpened()
                    && session.getPermissions().contains("publish_actions")) {
                setFacebookStatus(true);
                if (getActivity() instanceof DranolioBaseActivity) {
                    DranolioBaseActivity activity = (DranolioBaseActivity) getActivity();
                    activity.getFacebookId();
                }
            } else if (session.isOpened()
                    && session.getPermissions().contains("user_friends")) {
                List<String> permissions = Arrays.asList("publish_actions");
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
                        getActivity(), permissions).setCallback(mStatusCallback)
                        .setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK));
            }
        }
    }

    private void setFacebookStatus(boolean status) {
        // Stored before share runs, because share reads this preference to decide whether to
        // upload.
        mPrefs.shareOnFacebook().put(status);
        if (status) {
            // Each time the callback sees publish permission, the post is sent again.
            share();
        }
        setFacebookStatusIcon(status);
    }

    private void setFacebookStatusIcon(boolean status) {
        if (status) {
            mUiFacebookStatus.setImageResource(R.drawable.facebook_on);
        } else {
            mUiFacebookStatus.setImageResource(R.drawable.facebook_off);
        }
    }
}
