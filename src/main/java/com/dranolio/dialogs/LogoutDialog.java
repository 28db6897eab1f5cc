/*
 * Confirmation dialog on the shared two-button layout. Accepting calls logout on the
 * MainFragmentActivity typed instance and then closes the dialog. onCreateView removes the window
 * title and background and fills the message and upper-cased labels; onStart sets the window 320
 * dp wide with wrapping height.
 */
package com.dranolio.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranolio.R;
import com.dranolio.activities.MainFragmentActivity;

/**
 * Asks before logging out while unsent trainings exist; cancel only dismisses.
 */
public class LogoutDialog extends DialogFragment implements View.OnClickListener{

    private TextView mUiMsg;

    private RelativeLayout mUiAccept;
    private TextView mUiAcceptText;
    private RelativeLayout mUiCancel;
    private TextView mUiCancelText;

    public static LogoutDialog newInstance() {
        return new LogoutDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment runs embedded instead of as a dialog, and sizing is
        // then skipped.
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
        mUiMsg.setText(getActivity().getString(R.string.logout_dialog_msg));

        mUiAccept = (RelativeLayout) view.findViewById(R.id.dialog_accept);
        mUiAcceptText = (TextView) view.findViewById(R.id.dialog_accept_text);
        mUiCancel = (RelativeLayout) view.findViewById(R.id.dialog_cancel);
        mUiCancelText = (TextView) view.findViewById(R.id.dialog_cancel_text);

        mUiAccept.setOnClickListener(this);
        mUiCancel.setOnClickListener(this);

        // Labels are upper-cased using the default locale.
        mUiAcceptText.setText(getActivity().getString(R.string.log_out).toUpperCase());
        mUiCancelText.setText(getActivity().getString(R.string.dialog_cancel).toUpperCase());
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the two buttons are ignored.
        if (v.getId() == R.id.dialog_accept) {
            // Reaches the activity through its static typed accessor rather than through
            // getActivity(); logout runs before the dialog is dismissed.
            MainFragmentActivity.getTypedInstance().logout();
            dismiss();
        } else if (v.getId() == R.id.dialog_cancel) {
            dismiss();
        }
    }

    /**
     * At density 2.0, 320 dp gives 640.5, truncated to 640.
     */
    public int dpToPx(int dp) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }
}
