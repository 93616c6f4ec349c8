/*
 * Exercises the memory-watch service, the alarm it leaves after being destroyed, and the reminder
 * service under Robolectric. Each test seeds shared preferences first, then reads results from the
 * shadow notification and alarm managers. Free memory is faked with setFreeMemory against TOTAL,
 * which is stored as "totalMemory", so the percentage the service reports follows from those two
 * values. Boost work finishes off the main thread, so tests poll with waitFor or sleep before they
 * check.
 */
package wait.what.cleanbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wait.what.cleanbooster.TestSupport.*;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** The auto-boost service with its restart receiver, and the reminder service. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * 1000 MiB, stored as "totalMemory"; free memory is set as fractions of it so the percentages
     * are exact, e.g. TOTAL / 10 gives the "10%" title.
     */
    private static final long TOTAL = 1000L * 1024 * 1024;
    /**
     * Milliseconds in a day, used to backdate the last launch.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Writes both flags and the total in one commit, so the service reads them on its first
     * command.
     */
    private static SharedPreferences storeFlags(boolean auto, boolean notices) {
        SharedPreferences prefs = context().getSharedPreferences(MainActivity.prefsName, 0);
        prefs.edit().putBoolean("autoChecked", auto).putBoolean("noticesChecked", notices)
                .putLong("totalMemory", TOTAL).commit();
        return prefs;
    }

    private static void runBoostService() {
        // startCommand(0, 1) delivers onStartCommand with no flags and start id 1 right after
        // onCreate.
        Robolectric.buildService(CleanBoosterService.class).create().startCommand(0, 1);
    }

    @Test
    public void lowMemoryPostsTheNotice() {
        storeFlags(false, true);
        // With auto-boost off, 10% free should still post the low-memory notice.
        setFreeMemory(TOTAL / 10);
        runBoostService();
        // The notice is posted from background work, so poll the main looper until notification
        // 710928 appears.
        waitFor(() -> notifications().getNotification(710928) != null);
        Notification notice = notifications().getNotification(710928);
        assertEquals("Clean Booster - 10%", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your memory level is low!", notice.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void autoBoostRunsBelowTwentyPercentOnlyAndIsSpaced() throws Exception {
        storeFlags(true, true);
        // 25% free is above the 20% bound, so no boost should run and no date_lastBoosted be
        // written; the sleep gives background work time to finish.
        setFreeMemory(TOTAL / 4);
        runBoostService();
        Thread.sleep(500);
        assertFalse(context().getSharedPreferences("apprater", 0).contains("date_lastBoosted"));

        setFreeMemory(TOTAL / 10);
        runBoostService();
        // A boost at 10% records date_lastBoosted in the "apprater" prefs and writes boostlog.txt;
        // both are awaited because they may land at different moments.
        waitFor(() -> context().getSharedPreferences("apprater", 0).contains("date_lastBoosted"));
        waitFor(() -> context().getFileStreamPath("boostlog.txt").exists());
        // Nothing was freed, so no notice; a second start within two hours does not boost again.
        runBoostService();
        Thread.sleep(500);
        // A single log line shows the third start was held back by the two-hour spacing.
        assertEquals(1, readLog().split("\n").length);
        assertNull(notifications().getNotification(710928));
    }

    @Test
    public void destroyedServiceIsRearmedEveryTwoHoursByTheReceiver() {
        // Only create and destroy run here, so any alarm found was armed by the destroy path; idle
        // runs its main-looper work first.
        Robolectric.buildService(CleanBoosterService.class).create().destroy();
        idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_HOUR * 2, alarm.interval);
        // The alarm's PendingIntent must restart CleanBoosterService itself.
        assertEquals(CleanBoosterService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void reminderNotifiesAfterFiveDaysAndRearmsWhileOn() {
        // A last launch six days ago is past the five-day limit, so a reminder is due.
        context().getSharedPreferences(MainActivity.prefsName, 0).edit()
                .putLong("date_lastLaunch", System.currentTimeMillis() - 6 * DAY).commit();
        Robolectric.buildService(ReminderService.class).create().startCommand(0, 1);
        assertEquals("Clean Booster", notifications().getNotification(3445).extras.getString(Notification.EXTRA_TITLE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The reminder rearms itself for a point more than 50 and at most 60 seconds ahead.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 50000);
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
    }

    @Test
    public void reminderStaysQuietAfterALaunchAndStopsWhenOff() {
        // A fresh launch through startMain keeps the last launch recent; the reminder is then
        // switched off and alarms from the launch are cleared, so any alarm seen later would come
        // from the service.
        startMain();
        context().getSharedPreferences(MainActivity.prefsName, 0).edit().putBoolean("appReminder", false).commit();
        cancelAlarms();
        Robolectric.buildService(ReminderService.class).create().startCommand(0, 1);
        assertNull(notifications().getNotification(3445));
        // With the reminder off the service must neither notify nor rearm.
        assertNull(alarms().getNextScheduledAlarm());
    }
}
