/*
 * Checks the unit steps and decimal places of SizeFormatter.formatSize, and the minimum gap that
 * SizeFormatter.boost keeps from the date_lastBoosted time in the "apprater" preferences, which
 * differs for manual and other boosts.
 */
package wait.what.cleanbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static wait.what.cleanbooster.TestSupport.context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SizeFormatter's size steps, and the spacing rule of boost. */
@RunWith(RobolectricTestRunner.class)
public class SizeFormatterTest {
    private static final long MINUTE = 60 * 1000;

    @Test
    public void formatSizeStepsByUnit() {
        // Under 1024 bytes stays in bytes with a space and no decimals; 1536 is 1.5 KiB, shown
        // with the two requested decimals.
        assertEquals("1023 B", SizeFormatter.formatSize(1023, 2));
        assertEquals("1.50kb", SizeFormatter.formatSize(1536, 2));
        assertEquals("5.0mb", SizeFormatter.formatSize(5L * 1024 * 1024, 1));
        // Zero digits drop the decimal point entirely.
        assertEquals("3gb", SizeFormatter.formatSize(3L * 1024 * 1024 * 1024, 0));
    }

    /**
     * Backdates the last boost by the given minutes, then returns whether boost agrees to run.
     */
    private static boolean boostAfter(long minutes, boolean manual) {
        context().getSharedPreferences("apprater", 0).edit()
                .putLong("date_lastBoosted", System.currentTimeMillis() - minutes * MINUTE).commit();
        return SizeFormatter.boost(context(), manual);
    }

    @Test
    public void manualBoostNeedsTenMinutesAndOtherBoostsTwoHours() {
        // Manual: 5 minutes is refused and 11 allowed, bounding it at ten minutes; other boosts:
        // 60 refused and 121 allowed, the two-hour bound.
        assertFalse(boostAfter(5, true));
        assertTrue(boostAfter(11, true));
        assertFalse(boostAfter(60, false));
        assertTrue(boostAfter(121, false));
    }
}
