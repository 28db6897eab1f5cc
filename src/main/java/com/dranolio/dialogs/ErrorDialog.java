/*
 * Shows a one-button message dialog. newInstance writes the title, the message and the close flag
 * into static fields, and onCreateView and onClick read them, so each newInstance call replaces
 * the values for every ErrorDialog built after it. onStart fixes the window width. onCreateView
 * fills the layout. Tapping accept can finish the running WorkoutActivity before the dialog
 * dismisses itself.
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
import com.dranolio.activities.WorkoutActivity;

public class ErrorDialog extends DialogFragment implements View.OnClickListener{

    private TextView mUiTitle;
    private TextView mUiMsg;

    private RelativeLayout mUiAccept;
    private TextView mUiAcceptText;

    /**
     * Static rather than per instance, so these values are whatever the latest newInstance call
     * stored when the view is built.
     */
    private static String sTitle;
    private static String sMsg;
    private static boolean sCloseActivity;

    public static ErrorDialog newInstance(String title, String msg) {
        sTitle = title;
        sMsg = msg;
        sCloseActivity = false;
        return new ErrorDialog();
    }

    /**
     * Sets sCloseActivity, which the two-argument overload clears, so a true value holds only for
     * this dialog.
     */
    public static ErrorDialog newInstance(String title, String msg, boolean closeActivity) {
        sTitle = title;
        sMsg = msg;
        sCloseActivity = closeActivity;
        return new ErrorDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Fixed 320 dp width converted to pixels, e.g. 640 px at density 2.0; the height still
            // wraps the content.
            int dialogWidth = dpToPx(320);
            getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_one_button, container);
        // The window feature is requested before the fragment's view becomes the dialog content,
        // because Android rejects feature requests made after content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mUiTitle = (TextView) view.findViewById(R.id.dialog_title);
        mUiMsg = (TextView) view.findViewById(R.id.dialog_msg);

        // An empty title hides the title view entirely instead of leaving a blank row; a null
        // title would throw here.
        if (sTitle.equals("")) {
            mUiTitle.setVisibility(View.GONE);
        } else {
            mUiTitle.setText(sTitle.toUpperCase());
        }
        mUiMsg.setText(sMsg);

        mUiAccept = (RelativeLayout) view.findViewById(R.id.dialog_accept);
        mUiAcceptText = (TextView) view.findViewById(R.id.dialog_accept_text);

        mUiAccept.setOnClickListener(this);
        mUiAcceptText.setText(getActivity().getString(R.string.dialog_ok));

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_accept) {
            // WorkoutActivity is finished first, and the dialog is still dismissed afterwards
            // either way.
            if (sCloseActivity){
                WorkoutActivity.getTypedInstance().finishWorkoutActivity();
            }
            dismiss();
        }
    }

    public int dpToPx(int dp) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 320 dp at density 0.75
        // gives 240.5, which becomes 240.
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }

}
