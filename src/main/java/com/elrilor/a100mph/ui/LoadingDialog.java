/*
 * Shows a non-cancelable dialog that holds only a large indeterminate ProgressBar on a
 * transparent, wrap-content window. create also records the dialog in its own self field, which
 * dismiss clears.
 */
package com.elrilor.a100mph.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Simple Loading dialog.
 */
public class LoadingDialog extends Dialog {

    LoadingDialog self = null;

    public LoadingDialog(Context context) {
        super(context);
        // setup runs in the constructor, so every instance, whether built directly or through
        // create, is configured before it can be shown.
        setup(context);
    }

    public static LoadingDialog create(final Context context) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.self = loadingDialog;
        return loadingDialog;
    }

    /**
     * requestWindowFeature must come before setContentView, since Android rejects window feature
     * requests once content has been set.
     */
    private void setup(Context context) {
        // No Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set content
        setContentView(createProgressBar(context));
        // Set layout
        getWindow().setLayout(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Transparent background
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable by the user
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    private View createProgressBar(Context context) {
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return progressBar;
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from super.dismiss are printed and swallowed; self is cleared only if
            // dismiss succeeds.
            super.dismiss();
            self = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
