/*
 * Handles the rate dialog: confirming opens the store page through the activity, while cancelling
 * stores the current time under the remind interval key in the rate preferences file.
 */
package app.obtario;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class RateDialogListener extends ConfirmDialog.ConfirmListener {
	public final Analytics activity;
	
	public RateDialogListener ( Analytics activity ) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.openPlayStore();
	}

	@Override
	public void onCancel() {
		SharedPreferences ratePrefs = activity.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = ratePrefs.edit();
		editor.remove("android_rate_remind_interval");
		// Stores epoch milliseconds, replacing any earlier value.
		editor.putLong("android_rate_remind_interval", new Date().getTime());
		editor.apply();
	}
}
