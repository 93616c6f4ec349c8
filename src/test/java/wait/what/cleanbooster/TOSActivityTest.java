/*
 * Checks the terms gate: on first launch TOSActivity shows a dialog; accepting stores
 * tosAcceptedKey in the gate's own preferences and forwards to MainActivity, while declining or
 * pressing back finishes without storing anything. Once acceptance is stored, the gate forwards
 * straight away. The accept test also builds MainActivity from the forwarded intent to check its
 * three tabs.
 */
package wait.what.cleanbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The terms gate. Accepting it reaches MainActivity with its three tabs; this test is the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class TOSActivityTest {

    private TOSActivity launch() {
        // setup runs the whole launch lifecycle, so the dialog is already showing when this
        // returns.
        return Robolectric.buildActivity(TOSActivity.class).setup().get();
    }

    @Test
    public void acceptingTheTermsOpensTheMainScreen() {
        TOSActivity tos = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Press the dialog's own accept button.
        dialog.findViewById(R.id.acceptButton).performClick();

        assertTrue(prefs().getBoolean(TOSActivity.tosAcceptedKey, false));
        // Accepting both finishes the gate and starts MainActivity.
        assertTrue(tos.isFinishing());
        Intent started = shadowOf(tos).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        // Build MainActivity from the very intent the gate started, then idle so the tabs are
        // filled in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("HOME", tabs.getTabAt(0).getText().toString());
        assertEquals("PROCESSES", tabs.getTabAt(1).getText().toString());
        assertEquals("CACHE", tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void decliningOrBackStoresNothing() {
        TOSActivity tos = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.declineButton).performClick();
        assertTrue(tos.isFinishing());
        // The key stays absent rather than false, so the gate asks again on the next launch.
        assertFalse(prefs().contains(TOSActivity.tosAcceptedKey));

        // A second launch covers dismissing with back; idle runs the resulting main-looper work
        // before the check.
        TOSActivity again = launch();
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertFalse(prefs().contains(TOSActivity.tosAcceptedKey));
    }

    @Test
    public void onceAcceptedTheGateForwardsAtOnce() {
        // Storing acceptance first means launch should skip the dialog.
        prefs().edit().putBoolean(TOSActivity.tosAcceptedKey, true).commit();
        TOSActivity tos = launch();
        assertTrue(tos.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(tos).getNextStartedActivity().getComponent().getClassName());
    }

    private static android.content.SharedPreferences prefs() {
        // Same file as the gate's own, named by TOSActivity.prefsName.
        return RuntimeEnvironment.getApplication().getSharedPreferences(TOSActivity.prefsName, Context.MODE_PRIVATE);
    }
}
