/*
 * Asks the user to confirm leaving the running workout. It keeps no state of its own; newInstance
 * just creates the fragment. Accept finishes WorkoutActivity through its static accessor and then
 * dismisses, while cancel only dismisses. onStart gives the window a fixed 320 by 180 dp size, and
 * setMsg colours the closing part of the message blue.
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
import com.dranolio.activities.WorkoutActivity;

public class WorkoutExitDialog extends DialogFragment implements View.OnClickListener{

    private TextView mUiMsg;

    private RelativeLayout mUiAccept;
    private TextView mUiAcceptText;
    private RelativeLayout mUiCancel;
    private TextView mUiCancelText;

    public static WorkoutExitDialog newInstance() {
        return new WorkoutExitDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            int dialogWidth = dpToPx(320);
            // Height is fixed, not wrapped, e.g. 270 px at density 1.5, so the message must fit in
            // that space.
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

        String msg = getActivity().getString(R.string.workout_exit_dialog_msg);
        setMsg(msg);

        mUiAccept = (RelativeLayout) view.findViewById(R.id.dialog_accept);
        mUiAcceptText = (TextView) view.findViewById(R.id.dialog_accept_text);
        mUiCancel = (RelativeLayout) view.findViewById(R.id.dialog_cancel);
        mUiCancelText = (TextView) view.findViewById(R.id.dialog_cancel_text);

        mUiAccept.setOnClickListener(this);
        mUiCancel.setOnClickListener(this);

        mUiAcceptText.setText(getActivity().getString(R.string.workout_exit_dialog_yes).toUpperCase());
        mUiCancelText.setText(getActivity().getString(R.string.workout_exit_dialog_no).toUpperCase());

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_accept) {
            // The workout screen is finished before the dialog is dismissed.
            WorkoutActivity.getTypedInstance().finishWorkoutActivity();
            dismiss();
        } else if (v.getId() == R.id.dialog_cancel) {
            dismiss();
        }
    }

    public int dpToPx(int dp) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 180 dp at density 2.0 gives 360.5, which becomes 360.
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }

    /**
     * The text is the given message, a space, then the end text in blue. Unlike the other dialogs'
     * builders, nothing follows the coloured part.
     */
    private void setMsg(String msg) {
        SpannableStringBuilder str = new SpannableStringBuilder();

        str.append(msg + " ");

        String blue = getActivity().getString(R.string.workout_exit_dialog_msg_end);
        SpannableString blueSpan = new SpannableString(blue);
        // The span covers the end text from 0 to blue.length(), so only that part is coloured.
        blueSpan.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.blue)), 0, blue.length(), 0);
        str.append(blueSpan);

        mUiMsg.setText(str, TextView.BufferType.SPANNABLE);
    }

}
