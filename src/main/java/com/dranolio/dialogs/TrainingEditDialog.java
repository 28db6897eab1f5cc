/*
 * Confirms saving a training and lets the user toggle a star on it first. The toggle lives in the
 * static sIsStarEnabled field. onCreateView draws the star and its message from that field, each
 * star tap flips it through setStar, and accept passes its current value to the screen picked by
 * the static sSource. Accept calls editTraining on WorkoutSummaryActivity or
 * TrainingDetailsFragment, but calls sendTraining on WorkoutActivity. The star does not close the
 * dialog; both buttons do.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranolio.R;
import com.dranolio.activities.WorkoutActivity;
import com.dranolio.activities.WorkoutSummaryActivity;
import com.dranolio.fragments.TrainingDetailsFragment;
import com.dranolio.models.SourceEnum;

public class TrainingEditDialog extends DialogFragment implements View.OnClickListener{

    /**
     * The current star state, which starts from newInstance and changes with each star tap. It is
     * the value sent on accept.
     */
    private static boolean sIsStarEnabled;
    /**
     * Selects which of the three receivers accept calls; a value matching none of them only
     * dismisses.
     */
    private static SourceEnum sSource;

    private ImageView mUiStar;
    private TextView mUiMsg;

    private RelativeLayout mUiAccept;
    private TextView mUiAcceptText;
    private RelativeLayout mUiCancel;
    private TextView mUiCancelText;

    public static TrainingEditDialog newInstance(SourceEnum source, boolean isStarEnabled) {
        sSource = source;
        sIsStarEnabled = isStarEnabled;
        return new TrainingEditDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            int dialogWidth = dpToPx(320);
            getDialog().getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_training_edit, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mUiStar = (ImageView) view.findViewById(R.id.training_edit_star);
        mUiMsg = (TextView) view.findViewById(R.id.training_edit_msg);

        String msg;
        // The false state uses the plain star icon with the msg_tab text, and the true state uses
        // the enabled icon with msg_untab. setStar keeps the same pairing when it flips the state.
        if (sIsStarEnabled == false){
            mUiStar.setImageResource(R.drawable.dialog_icon_star);
            sIsStarEnabled = false;
            msg = getActivity().getString(R.string.training_edit_dialog_msg_tab);
        } else {
            mUiStar.setImageResource(R.drawable.dialog_icon_star_enabled);
            sIsStarEnabled = true;
            msg = getActivity().getString(R.string.training_edit_dialog_msg_untab);
        }
        setMsg(msg);

        mUiAccept = (RelativeLayout) view.findViewById(R.id.training_edit_accept);
        mUiAcceptText = (TextView) view.findViewById(R.id.training_edit_accept_text);
        mUiCancel = (RelativeLayout) view.findViewById(R.id.training_edit_cancel);
        mUiCancelText = (TextView) view.findViewById(R.id.training_edit_cancel_text);

        // The star is clickable so it can toggle the state before the user confirms.
        mUiStar.setOnClickListener(this);
        mUiAccept.setOnClickListener(this);
        mUiCancel.setOnClickListener(this);

        mUiAcceptText.setText(getActivity().getString(R.string.training_edit_dialog_yes).toUpperCase());
        mUiCancelText.setText(getActivity().getString(R.string.training_edit_dialog_no).toUpperCase());

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.training_edit_accept) {
            // Whichever receiver is called gets the star state as it stands after any toggling,
            // not the one passed to newInstance.
            if (sSource == SourceEnum.FROM_ACTIVITY){
                WorkoutSummaryActivity.getTypedInstance().editTraining(sIsStarEnabled);
            } else if (sSource == SourceEnum.FROM_WORKOUT_ACTIVITY){
                // Coming from the workout screen, the training is sent rather than edited.
                WorkoutActivity.getTypedInstance().sendTraining(sIsStarEnabled);
            } else if (sSource == SourceEnum.FROM_FRAGMENT){
                TrainingDetailsFragment.getInstance().editTraining(sIsStarEnabled);
            }
            dismiss();
        } else if (v.getId() == R.id.training_edit_cancel) {
            dismiss();
        } else if (v.getId() == R.id.training_edit_star){
            // Tapping the star only flips the state and rewrites the message; the dialog stays
            // open.
            setStar();
        }
    }

    public int dpToPx(int dp) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }

    /**
     * Inverts the flag, then sets the icon and message to match the new value, e.g. true becomes
     * false with the plain star and the msg_tab text.
     */
    private void setStar(){
        String msg;
        if (sIsStarEnabled == true){
            mUiStar.setImageResource(R.drawable.dialog_icon_star);
            sIsStarEnabled = false;
            msg = getActivity().getString(R.string.training_edit_dialog_msg_tab);
        } else {
            mUiStar.setImageResource(R.drawable.dialog_icon_star_enabled);
            sIsStarEnabled = true;
            msg = getActivity().getString(R.string.training_edit_dialog_msg_untab);
        }
        setMsg(msg);
    }

    /**
     * Builds the text as the given message, a space, the blue end text and a full stop, replacing
     * the whole text each time, so repeated toggles do not stack.
     */
    private void setMsg(String msg){
        SpannableStringBuilder str = new SpannableStringBuilder();

        str.append(msg + " ");

        String blue = getActivity().getString(R.string.training_edit_dialog_msg_end);
        SpannableString blueSpan = new SpannableString(blue);
        // The colour span covers only the end text, from 0 to blue.length(), and leaves the
        // leading message and the full stop in the default colour.
        blueSpan.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.blue)), 0, blue.length(), 0);
        str.append(blueSpan);

        str.append(".");

        mUiMsg.setText(str, TextView.BufferType.SPANNABLE);
    }
}
