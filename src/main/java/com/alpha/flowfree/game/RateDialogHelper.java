/*
 * Decides whether to show a rate-the-game dialog, counting calls in the activity's preferences,
 * and opens a store link if the user agrees. The dialog appears only on a call that finds the
 * count at or above preguntas; that call resets the count to zero, and earlier calls just
 * increment it. Two actions turn the prompt off for good: choosing OK when the store opens, or
 * "Don't show again". Each button reports a RateChoice to the listener when one is given.
 */
package com.alpha.flowfree.game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

public class RateDialogHelper {
	private static AlertDialog.Builder buildRateDialog(final Activity activity, final SharedPreferences preferences, int preguntas, final String storeUrl, final String fallbackUrl, String message, final RateListener listener) {

		// Once this flag is false, nothing is counted or shown again.
		boolean puedePreguntar = preferences.getBoolean("com.alcamasoft.utiles.pedirPuntuacion.sePuedePregunar", true);
		if (!puedePreguntar)
			return null;

		int vecesPreguntado = preferences.getInt("com.alcamasoft.utiles.pedirPuntuacion.vecesPreguntado", 0);
		// Example with preguntas 3: calls that find 0, 1 and 2 store 1, 2 and 3. The fourth call
		// finds 3, resets the count to 0 and builds the dialog.
		if (vecesPreguntado >= preguntas) {

			preferences.edit().putInt("com.alcamasoft.utiles.pedirPuntuacion.vecesPreguntado", 0).apply();
			AlertDialog.Builder rateDialog = new AlertDialog.Builder(activity);
			// With cancel disabled, the dialog closes only through one of its three buttons, so
			// each dismissal reaches a listener.
			rateDialog.setCancelable(false);
			configureDialog(rateDialog, message,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openStore(activity, preferences, storeUrl, fallbackUrl);
							if (listener != null) {
								listener.onRateChoice(RateChoice.POSITIVO);
							}
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							preferences.edit().putBoolean("com.alcamasoft.utiles.pedirPuntuacion.sePuedePregunar", false).apply();
							if (listener != null) {
								listener.onRateChoice(RateChoice.NEGATIVO);
							}
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (listener != null) {
								listener.onRateChoice(RateChoice.NEUTRAL);
							}
						}
					}
			);
			return rateDialog;
		} else {
			preferences.edit().putInt("com.alcamasoft.utiles.pedirPuntuacion.vecesPreguntado", vecesPreguntado + 1).apply();
		}
		return null;
	}

	public static void openStore(Context context, SharedPreferences prefs,
	                             String storeUrl,String fallbackUrl){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try{
			intent.setData(Uri.parse(storeUrl));
			context.startActivity(intent);
			prefs.edit()
					.putBoolean("com.alcamasoft.utiles.pedirPuntuacion.sePuedePregunar", false)
					.apply();
		}catch(ActivityNotFoundException  e) {
			intent.setData(Uri.parse(fallbackUrl));
			context.startActivity(intent);
		}
	}

	private static void configureDialog(AlertDialog.Builder rateDialog, String message,
	                                    DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener, DialogInterface.OnClickListener neuListener) {
		rateDialog.setTitle("Rate the game");
		rateDialog.setMessage(message);
		rateDialog.setPositiveButton("OK", posListener);
		rateDialog.setNegativeButton("Don't show again", negListener);
		rateDialog.setNeutralButton("Remind me later", neuListener);
	}

	public static boolean showRatePrompt(final Activity activity,int preguntas,int storeUrlRes, int fallbackUrlRes,
	                                     int messageRes, final RateListener listener) {
		// getPreferences is scoped to the activity's class, so the count and the flag are kept
		// separately for each activity.
		AlertDialog.Builder builder = buildRateDialog(
				activity,
				activity.getPreferences(Activity.MODE_PRIVATE),
				preguntas,
				activity.getString(storeUrlRes),
				activity.getString(fallbackUrlRes),
				activity.getString(messageRes),
				listener);
		// Returns true only when a dialog was actually shown.
		if (builder != null) {
			builder.show();
			return true;
		}
		return false;
	}

	public enum RateChoice {
		POSITIVO,
		NEGATIVO,
		NEUTRAL
	}

	public interface RateListener {
		void onRateChoice(RateChoice choice);
	}
}
