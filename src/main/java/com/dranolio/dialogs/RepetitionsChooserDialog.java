/*
 * Lets the user pick a repetition count between 0 and 500 and sends it to whichever screen opened
 * the dialog. newInstance stores the source and the starting count in static fields, and
 * onCreateView and onClick later read them. Accept passes the picker's current value to
 * editMaxTraining on WorkoutSummaryActivity, WorkoutActivity or TrainingDetailsFragment, depending
 * on the source, and then dismisses. Cancel dismisses without sending anything. onStart fixes the
 * width and lets the height wrap the content.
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
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranolio.R;
import com.dranolio.activities.WorkoutActivity;
import com.dranolio.activities.WorkoutSummaryActivity;
import com.dranolio.fragments.TrainingDetailsFragment;
import com.dranolio.models.SourceEnum;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Dialog in which the user can choose the number of repetitions that has
 * done in certain training
 */
public class RepetitionsChooserDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Starting value for the picker; it is static, so the latest newInstance call sets it for
     * every instance.
     */
    private static int sRepetitions = 0;
    /**
     * Selects which screen receives the chosen value when accept is tapped.
     */
    private static SourceEnum sSource;

    private TextView mUiMsg;

    private RelativeLayout mUiAccept;
    private TextView mUiAcceptText;
    private RelativeLayout mUiCancel;
    private TextView mUiCancelText;

    private NumberPicker mUiNumberPicker;

    public static RepetitionsChooserDialog newInstance(SourceEnum source, int repetitions) {
        sSource = source;
        sRepetitions = repetitions;
        return new RepetitionsChooserDialog();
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
        setStyle(STYLE_NORMAL, R.style.AppBaseTheme);
        View view = inflater.inflate(R.layout.dialog_repetitions_chooser, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mUiMsg = (TextView) view.findViewById(R.id.dialog_msg);
        mUiMsg.setText(getActivity().getString(R.string.repetitions_chooser_title).toUpperCase());

        mUiNumberPicker = (NumberPicker) view.findViewById(R.id.dialog_number_picker);
        // The bounds are set before setValue, so the starting count is placed within the 0 to 500
        // range.
        mUiNumberPicker.setMaxValue(500);
        mUiNumberPicker.setMinValue(0);

        mUiNumberPicker.setValue(sRepetitions);
        // Focus is enabled in both touch and non-touch modes so the picker can take input
        // directly.
        mUiNumberPicker.setFocusable(true);
        mUiNumberPicker.setFocusableInTouchMode(true);

        mUiAccept = (RelativeLayout) view.findViewById(R.id.dialog_accept);
        mUiAcceptText = (TextView) view.findViewById(R.id.dialog_accept_text);
        mUiCancel = (RelativeLayout) view.findViewById(R.id.dialog_cancel);
        mUiCancelText = (TextView) view.findViewById(R.id.dialog_cancel_text);

        mUiAccept.setOnClickListener(this);
        mUiCancel.setOnClickListener(this);

        mUiAcceptText.setText(getActivity().getString(R.string.dialog_next).toUpperCase());
        mUiCancelText.setText(getActivity().getString(R.string.dialog_cancel).toUpperCase());

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_accept) {
            // Each source maps to exactly one receiver, and each receiver is reached through its
            // own static accessor. A source that matches none of the three, such as null, sends
            // nothing, but the dialog is still dismissed.
            if (sSource == SourceEnum.FROM_ACTIVITY){
                // Only the value on accept counts; scrolling the picker has no effect until then.
                WorkoutSummaryActivity.getTypedInstance().editMaxTraining(mUiNumberPicker.getValue());
            } else if (sSource == SourceEnum.FROM_WORKOUT_ACTIVITY){
                WorkoutActivity.getTypedInstance().editMaxTraining(mUiNumberPicker.getValue());
            } else if (sSource == SourceEnum.FROM_FRAGMENT){
                TrainingDetailsFragment.getInstance().editMaxTraining(mUiNumberPicker.getValue());
            }
            // The dialog closes whether or not a receiver was found.
            dismiss();
        } else if (v.getId() == R.id.dialog_cancel) {
            dismiss();
        }
    }

    public int dpToPx(int dp) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 320 dp at density 1.5 gives 480.5, which becomes 480.
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }

}
