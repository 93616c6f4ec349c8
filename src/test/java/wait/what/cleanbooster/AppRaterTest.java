package wait.what.cleanbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wait.what.cleanbooster.TestSupport.*;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rate dialog and AppRater's launch counting, reached through MainActivity's back button. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    @Test
    public void secondBackShowsTheRateDialogAndTheThirdLeaves() {
        MainActivity main = startMain();
        main.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertFalse(main.isFinishing());
        // Maybe later only dismisses the dialog, so the next back press takes the normal exit.
        rate.findViewById(R.id.maybe_later).performClick();
        assertFalse(rate.isShowing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateDialogButtonsOpenTheStore() {
        MainActivity main = startMain();
        main.onBackPressed();
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();

        rate.findViewById(R.id.another_cool_app_btn).performClick();
        assertEquals("market://search?q=pub:Example Apps", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(rate.isShowing());

        rate.findViewById(R.id.i_love_it).performClick();
        // This button opens this app's own store page, built from its package name.
        assertEquals("market://details?id=wait.what.cleanbooster", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());
        assertTrue(context().getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
        assertTrue(AppRater.shouldShowRateDialog(main));
    }
}
