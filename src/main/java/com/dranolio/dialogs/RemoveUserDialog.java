/*
 * Asks the user to confirm unfollowing another user. newInstance keeps the user in a static field,
 * so the dialog always acts on the user passed to the latest newInstance call. onCreateView writes
 * a message in which that user's full name is coloured blue between two string resources. Accept
 * passes the user to SocialFragment.getInstance().unfollowUser and then dismisses. Cancel only
 * dismisses. onStart gives the window a fixed 320 by 180 dp size.
 */
package com.dranolio.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranolio.R;
import com.dranolio.fragments.SocialFragment;
import com.dranolio.models.User;

public class RemoveUserDialog extends DialogFragment implements View.OnClickListener{

    private TextView mUiMsg;

    private RelativeLayout mUiAccept;
    private TextView mUiAcceptText;
    private RelativeLayout mUiCancel;
    private TextView mUiCancelText;

    /**
     * Static despite the m prefix, so it is shared by every instance and overwritten by each
     * newInstance call.
     */
    private static User mUser;

    public static RemoveUserDialog newInstance(User user) {
        mUser = user;
        return new RemoveUserDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            int dialogWidth = dpToPx(320);
            // The height is fixed as well as the width, e.g. 360 px at density 2.0, so a long name
            // or message is clipped instead of growing the window.
            int dialogHeight = dpToPx(180);
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_two_buttons, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mUiMsg = (TextView) view.findViewById(R.id.dialog_msg);

        String msg = getActivity().getString(R.string.dialog_remove_user_msg);
        // The trailing space separates the name from the closing text that setMsg appends right
        // after it.
        String blue = mUser.getFirst_name() + " " + mUser.getLast_name() + " ";
        String msgEnd = getActivity().getString(R.string.dialog_remove_user_msg_end);

        setMsg(msg, blue, msgEnd);

        mUiAccept = (RelativeLayout) view.findViewById(R.id.dialog_accept);
        mUiAcceptText = (TextView) view.findViewById(R.id.dialog_accept_text);
        mUiCancel = (RelativeLayout) view.findViewById(R.id.dialog_cancel);
        mUiCancelText = (TextView) view.findViewById(R.id.dialog_cancel_text);

        mUiAccept.setOnClickListener(this);
        mUiCancel.setOnClickListener(this);

        mUiAcceptText.setText(getActivity().getString(R.string.dialog_unfollow).toUpperCase());
        mUiCancelText.setText(getActivity().getString(R.string.dialog_cancel).toUpperCase());

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_accept) {
            // Unfollowing is delegated to the fragment instance returned by the static accessor,
            // and then the dialog closes.
            SocialFragment.getInstance().unfollowUser(mUser);
            dismiss();
        } else if (v.getId() == R.id.dialog_cancel) {
            dismiss();
        }
    }

    public int dpToPx(int dp) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }

    private void setMsg(String msg, String blue, String msgEnd) {
        SpannableStringBuilder str = new SpannableStringBuilder();

        // A space is added after the leading text so that it does not run into the coloured name.
        str.append(msg + " ");

        SpannableString blueSpan = new SpannableString(blue);
        // The span runs from 0 to blue.length(), so it colours the whole name, including its
        // trailing space.
        blueSpan.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.blue)), 0, blue.length(), 0);
        str.append(blueSpan);

        str.append(msgEnd + " ");

        // SPANNABLE keeps the colour span when the builder is stored as the view's text.
        mUiMsg.setText(str, TextView.BufferType.SPANNABLE);
    }

}
