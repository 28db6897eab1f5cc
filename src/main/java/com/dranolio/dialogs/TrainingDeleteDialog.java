/*
 * newInstance records in a static field which screen opened the dialog. Answering yes uses that
 * source to send deleteTraining either to the WorkoutSummaryActivity typed instance or to the
 * TrainingDetailsFragment instance, and then closes the dialog; no just closes it. Layout, title
 * removal, labels and the 320 dp width follow the other two-button dialogs.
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
import com.dranolio.activities.WorkoutSummaryActivity;
import com.dranolio.fragments.TrainingDetailsFragment;
import com.dranolio.models.SourceEnum;

/**
 * Asks before deleting the training shown by the screen named by the source.
 */
public class TrainingDeleteDialog extends DialogFragment implements View.OnClickListener{

    private TextView mUiMsg;

    private RelativeLayout mUiAccept;
    private TextView mUiAcceptText;
    private RelativeLayout mUiCancel;
    private TextView mUiCancelText;

    /**
     * Static, so every instance shares it; the value from the most recent newInstance call decides
     * the target.
     */
    private static SourceEnum sSource;

    public static TrainingDeleteDialog newInstance(SourceEnum source) {
        sSource = source;
        return new TrainingDeleteDialog();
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
        mUiMsg.setText(getActivity().getString(R.string.training_delete_dialog_msg));

        mUiAccept = (RelativeLayout) view.findViewById(R.id.dialog_accept);
        mUiAcceptText = (TextView) view.findViewById(R.id.dialog_accept_text);
        mUiCancel = (RelativeLayout) view.findViewById(R.id.dialog_cancel);
        mUiCancelText = (TextView) view.findViewById(R.id.dialog_cancel_text);

        mUiAccept.setOnClickListener(this);
        mUiCancel.setOnClickListener(this);

        // The yes and no labels are upper-cased using the default locale.
        mUiAcceptText.setText(getActivity().getString(R.string.yes).toUpperCase());
        mUiCancelText.setText(getActivity().getString(R.string.no).toUpperCase());
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_accept) {
            // A source that is neither constant, or is null, deletes nothing but still dismisses
            // the dialog.
            if (sSource == SourceEnum.FROM_ACTIVITY){
                WorkoutSummaryActivity.getTypedInstance().deleteTraining();
            } else if (sSource == SourceEnum.FROM_FRAGMENT){
                TrainingDetailsFragment.getInstance().deleteTraining();
            }
            // Dismissed only after the delete call has returned.
            dismiss();
        } else if (v.getId() == R.id.dialog_cancel) {
            dismiss();
        }
    }

    /**
     * At density 0.75, 320 dp gives 240.5, truncated to 240.
     */
    public int dpToPx(int dp) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }
}
