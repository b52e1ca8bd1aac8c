/*
 * A dialog holding only a spinner that the back key cannot cancel, so code must dismiss it.
 */
package com.bravetra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
