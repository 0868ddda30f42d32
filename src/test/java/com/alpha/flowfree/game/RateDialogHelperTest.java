/*
 * Drives RateDialogHelper.showRatePrompt on a fully set-up MainActivity and clicks the shown
 * dialog's buttons. Each chosen RateChoice is collected through the callback. With 2 passed, two
 * calls return false and the third shows the prompt. Neutral restarts that count and negative
 * stops the prompt for good. Positive stops it only when the store link opens; when only the web
 * page can open, the prompt keeps coming.
 */
package com.alpha.flowfree.game;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.alpha.flowfree.R;
import com.alpha.flowfree.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateDialogHelperTest {

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Each RateChoice passed to the callback is added here in click order, and the list is
     * compared by its toString.
     */
    private final List<RateDialogHelper.RateChoice> choices = new ArrayList<>();

    /**
     * The resource ids are the store link, the web link and a language string.
     */
    private boolean prompt() {
        return RateDialogHelper.showRatePrompt(activity, 2, R.string.market, R.string.market_web,
                R.string.english, choices::add);
    }

    private void choose(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs the work posted by the click before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePromptComesAfterTheCountUntilDontShowAgain() {
        assertFalse(prompt());
        assertFalse(prompt());
        assertTrue(prompt());
        choose(AlertDialog.BUTTON_NEUTRAL);
        // The first call returns false, so both calls run and both must be false.
        assertFalse("the count starts again", prompt() || prompt());
        assertTrue(prompt());
        choose(AlertDialog.BUTTON_NEGATIVE);
        // Six calls span more than two full counts, so a silent restart would show up.
        for (int i = 0; i < 6; i++) {
            assertFalse(prompt());
        }
        assertEquals("[NEUTRAL, NEGATIVO]", choices.toString());
    }

    @Test
    public void onlyTheStoreOpeningStopsThePrompt() {
        // No store app: the web page opens instead, and the prompt keeps coming.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL gets a resolving app, so the store intent fails and the web intent is
        // started.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.market_web))), browser);
        prompt();
        prompt();
        assertTrue(prompt());
        choose(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.market_web),
                shadowOf(activity).getNextStartedActivity().getDataString());
        prompt();
        prompt();
        assertTrue(prompt());

        // Turning the check off lets the store intent start with no resolver; the click hits the
        // dialog shown just above.
        shadowOf(activity.getApplication()).checkActivities(false);
        choose(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.market),
                shadowOf(activity).getNextStartedActivity().getDataString());
        for (int i = 0; i < 6; i++) {
            assertFalse(prompt());
        }
        // The first positive is reported even though the prompt came back afterwards.
        assertEquals("[POSITIVO, POSITIVO]", choices.toString());
    }
}
