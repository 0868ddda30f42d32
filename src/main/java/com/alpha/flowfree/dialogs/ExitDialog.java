/*
 * Asks the user to confirm leaving with a cancelable dialog: the cancel button only closes it, and
 * OK closes it and then runs the caller's callback.
 */
package com.alpha.flowfree.dialogs;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alpha.flowfree.R;

public class ExitDialog {

    /**
     * onConfirm may be null, and then OK only dismisses. Back or an outside tap closes the
     * cancelable dialog without running onConfirm.
     */
    public static void show(final Activity activity, final Runnable onConfirm) {
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_confirm_exit, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setView(dialogView)
                .create();
        dialogView.findViewById(R.id.boton_cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.boton_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }
        });
        dialog.show();
    }

}
