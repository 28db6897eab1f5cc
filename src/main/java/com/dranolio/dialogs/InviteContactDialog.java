/*
 * Invitation dialog on the shared two-button layout. newInstance stores the e-mail address and
 * phone number in static fields that the dialog reads when it builds its view and handles clicks.
 * Accept opens an e-mail composer addressed to the contact, with a subject and body; cancel opens
 * an SMS composer with the body prefilled. Either choice then dismisses.
 */
package com.dranolio.dialogs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranolio.R;

/**
 * Invites a contact by e-mail (accept) or SMS (cancel); a way without a value is hidden.
 */
public class InviteContactDialog extends DialogFragment implements View.OnClickListener{

    private TextView mUiMsg;

    private RelativeLayout mUiAccept;
    private TextView mUiAcceptText;
    private RelativeLayout mUiCancel;
    private TextView mUiCancelText;

    /**
     * Static, so every instance shares it, and a later newInstance call changes the address seen
     * by any dialog already open.
     */
    private static String sEmail;
    private static String sPhoneNumber;

    public static InviteContactDialog newInstance(String email, String phoneNumber) {
        sEmail = email;
        sPhoneNumber = phoneNumber;
        return new InviteContactDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            int dialogWidth = dpToPx(320);
            getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_two_buttons, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mUiMsg = (TextView) view.findViewById(R.id.dialog_msg);
        mUiMsg.setText(getActivity().getString(R.string.invite_to_dranolio));

        mUiAccept = (RelativeLayout) view.findViewById(R.id.dialog_accept);
        mUiAcceptText = (TextView) view.findViewById(R.id.dialog_accept_text);
        mUiCancel = (RelativeLayout) view.findViewById(R.id.dialog_cancel);
        mUiCancelText = (TextView) view.findViewById(R.id.dialog_cancel_text);

        mUiAccept.setOnClickListener(this);
        mUiCancel.setOnClickListener(this);

        mUiAcceptText.setText(getActivity().getString(R.string.email).toUpperCase());
        mUiCancelText.setText(getActivity().getString(R.string.invite_sms).toUpperCase());

        // equals is called on the stored values, so both must be non-null. GONE also removes the
        // button's space from the layout.
        if (sEmail.equals("")) {
            mUiAccept.setVisibility(View.GONE);
        }
        if (sPhoneNumber.equals("")) {
            mUiCancel.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_accept) {
            // ACTION_SENDTO with a mailto URI asks for an e-mail app; the address travels inside
            // the URI rather than as an extra.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", sEmail, null));
            intent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.invite_subject));
            intent.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.invite_text));
            startActivity(intent);
            dismiss();
        } else if (v.getId() == R.id.dialog_cancel) {
            // The smsto URI carries the recipient, and the message text goes in the sms_body extra
            // that SMS apps read.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", sPhoneNumber, null));
            intent.putExtra("sms_body", getActivity().getString(R.string.invite_text));
            startActivity(intent);
            dismiss();
        }
    }

    /**
     * For example, at density 1.5, 320 dp gives 480.5, truncated to 480.
     */
    public int dpToPx(int dp) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }
}
