/*
 * Persists a launch count and a never-ask flag in the private "apprater" preferences; each call to
 * app_launched adds one and shows the rate dialog once the count reaches the threshold. The
 * dialog's buttons either set the flag for good or zero the count.
 */
package com.bramerel.collage.cas.maker.appsoul;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.bramerel.collage.cas.maker.MitUtils.PlayStoreGo;
import com.bramerel.collage.cas.maker.R;

/**
 * Counts launches and, from LAUNCHES_UNTIL_PROMPT on, asks the user to rate the app.
 */
public class AppRater {
    private static final int LAUNCHES_UNTIL_PROMPT = 3;
    private static final String PREFS = "apprater", KEY_COUNT = "launch_count",
            KEY_NEVER = "dontshowagain";

    public static void app_launched(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Once the flag is set, launches are no longer counted either.
        if (prefs.getBoolean(KEY_NEVER, false)) {
            return;
        }
        int count = prefs.getInt(KEY_COUNT, 0) + 1;
        prefs.edit().putInt(KEY_COUNT, count).apply();
        // With a count starting at 0, the third launch shows the dialog; if it is dismissed
        // without a button, the count stays at 3 or more, so every later launch asks again.
        if (count >= LAUNCHES_UNTIL_PROMPT) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rating also sets the flag, so the question never returns whether or not
                        // a rating is actually left on the store page.
                        prefs.edit().putBoolean(KEY_NEVER, true).apply();
                        PlayStoreGo.onClickRateUs(context);
                    }
                })
                .setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the count again, so the question comes back after as many launches.
                        prefs.edit().putInt(KEY_COUNT, 0).apply();
                    }
                })
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_NEVER, true).apply();
                    }
                })
                .show();
    }
}
