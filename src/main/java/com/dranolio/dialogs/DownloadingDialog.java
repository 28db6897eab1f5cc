/*
 * Progress dialog whose message and bar state are kept in fields as well as in the widgets. Each
 * setter writes its field first and touches the widget only once it exists. onCreateView calls
 * both setters with the stored fields to push them into the new widgets, and onStart fixes the
 * width at 320 dp.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranolio.R;

/**
 * Shows a download message and a progress bar; values set before the view exists are kept and
 * shown when it is made. A max of -1 makes the bar indeterminate.
 */
public class DownloadingDialog extends DialogFragment {

    private TextView mUiMsg;
    private ProgressBar mUiProgress;

    private String mMsg = "";
    private int mProgress;
    /**
     * Starts at -1, so a dialog shown before any progress call is indeterminate.
     */
    private int mMax = -1;

    public static DownloadingDialog newInstance() {
        return new DownloadingDialog();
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
        View view = inflater.inflate(R.layout.dialog_downloading, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mUiMsg = (TextView) view.findViewById(R.id.dialog_downloading_msg);
        mUiProgress = (ProgressBar) view.findViewById(R.id.dialog_downloading_progress);
        // The setters are reused here, so the stored values are written back unchanged and then
        // shown.
        setMsg(mMsg);
        setLoadingProgressBar(mProgress, mMax);

        return view;
    }

    public void setMsg(String msg) {
        mMsg = msg;
        if (mUiMsg != null) {
            mUiMsg.setText(msg);
        }
    }

    public void setLoadingProgressBar(int current, int max) {
        mProgress = current;
        mMax = max;
        if (mUiProgress != null) {
            // Only exactly -1 is indeterminate. Any other max, including 0, gives a determinate
            // bar; for example, (30, 120) shows a quarter filled.
            mUiProgress.setIndeterminate(max == -1);
            mUiProgress.setMax(max);
            mUiProgress.setProgress(current);
        }
    }

    /**
     * Same rounding as elsewhere: at density 3.0, 320 dp gives 960.
     */
    public int dpToPx(int dp) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }

}
