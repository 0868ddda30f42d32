/*
 * Shows a non-cancelable dialog after a level is solved, with three buttons. Each button closes
 * the dialog and then reports a fixed negative option code to the listener, if one was given.
 */
package com.alpha.flowfree.dialogs;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alpha.flowfree.R;

public class LevelSolvedDialog {
    /**
     * Option codes: -1 from boton_siguiente, -2 from boton_menu, -3 from boton_cancelar.
     */
    public interface OnLevelSolvedListener {
        void onOptionSelected(int option);
    }

    public static void show(final Activity activity, final OnLevelSolvedListener listener) {
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialogo_nivel_resuelto, null);
        // Back and outside taps cannot close it, so every close goes through a button and reports
        // exactly one code to a non-null listener.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setView(dialogView)
                .create();
        dialogView.findViewById(R.id.boton_siguiente).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onOptionSelected(-1);
            }
        });
        dialogView.findViewById(R.id.boton_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onOptionSelected(-2);
            }
        });
        dialogView.findViewById(R.id.boton_cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onOptionSelected(-3);
            }
        });
        dialog.show();
    }
}
