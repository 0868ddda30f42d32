package com.alpha.flowfree.dialogs;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.d;

import com.alpha.flowfree.R;

public class ExitDialog {

    /**
     * OK dismisses the dialog first and then runs onConfirm, which may be null. Cancel only
     * dismisses it.
     */
    public static void show(final Activity activity, final Runnable onConfirm) {
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_confirm_exit, null);
        final d dialog = new d.a(activity)
                .a(true)
                .b(dialogView)
                .b();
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
