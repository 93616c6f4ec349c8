/*
 * Exercises MainActivity end to end under Robolectric. It covers the memory header and its
 * periodic refresh across pause and recreate, and the boost button's kill, log line, notification
 * and result dialog. It also covers the auto and notices toggles with their service and alarm, the
 * store intents from the drawer, and the back button's drawer and double-click handling. Free
 * memory is set with setFreeMemory as a fraction of TOTAL, so expected percentages follow from
 * plain division. A real child process started under a package-shaped name gives the boost
 * something to kill, and endProcess destroys it after each test.
 */
package wait.what.cleanbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wait.what.cleanbooster.TestSupport.*;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen, its boost controls and its drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * readTotalMemory's value is multiplied by 1024 to match the byte sizes the header formats.
     * With TOTAL/4 free, the header shows 25% and TOTAL − TOTAL/4 used.
     */
    private static final long TOTAL = MainActivity.readTotalMemory() * 1024;
    private Process demo;

    @After
    public void endProcess() throws InterruptedException {
        if (demo != null) {
            // Waiting after the forced kill makes sure the child is gone before the next test
            // scans /proc.
            demo.destroyForcibly().waitFor();
        }
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void homeHeaderShowsMemoryAndThePollerRefreshesIt() {
        setFreeMemory(TOTAL / 4);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Running the main looper for 200 ms lets the header poller post at least one update
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Clean Booster", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("25%", text(main, R.id.percentageMemView));
        assertEquals(SizeFormatter.formatSize(TOTAL / 4, 0), text(main, R.id.fMemView));
        assertEquals(SizeFormatter.formatSize(TOTAL - TOTAL / 4, 0), text(main, R.id.usedMemView));

        setFreeMemory(TOTAL / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("50%", text(main, R.id.percentageMemView));
        assertEquals(SizeFormatter.formatSize(TOTAL / 2, 0), text(main, R.id.fMemView));

        // Paused, the screen polls no more.
        controller.pause();
        setFreeMemory(TOTAL / 8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Free memory dropped to TOTAL/8, but the activity is paused and no poll ran, so the
        // header still reads 50%.
        assertEquals("50%", text(main, R.id.percentageMemView));

        // Recreated, as on rotation, the restored home tab is polled again.
        main = controller.resume().recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // TOTAL/8 is 12.5% of TOTAL and the header shows 12%, so the percentage is truncated, not
        // rounded.
        assertEquals("12%", text(main, R.id.percentageMemView));
    }

    @Test
    public void boostKillsAppProcessesLogsAndShowsTheResult() throws Exception {
        demo = startAppProcess("com.example.demo", "Demo");
        setFreeMemory(TOTAL / 4);
        MainActivity main = startMain();
        // With a quarter of memory free and a package-shaped process running, the click starts a
        // boost. Later, the same click produces only the "good stage" toast.
        main.findViewById(R.id.boostBtn).performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Notification ongoing = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(710927);
        assertEquals("enabled", ongoing.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // The shadow ActivityManager records the last package passed to a background kill, here
        // the demo child's package.
        assertEquals("com.example.demo", shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        // One boost writes exactly one log line, and the Cache tab's adapter picks it up as one
        // item.
        assertEquals(1, readLog().split("\n").length);
        assertEquals(1, main.cacheFragment.getAdapter().getItemCount());
        assertTrue(main.processesFragment.getProcessAdapter().getItemCount() >= 1);

        // The result dialog replaces the progress dialog only later. waitFor polls until the
        // latest dialog has the killed-count view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.killedCntView) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("Cache Recovered", ((TextView) result.findViewById(R.id.fmView)).getText().toString());
        // The expected texts come from SizeFormatter's static boostedAmount and killedProcesses,
        // which the boost itself filled in.
        assertEquals(SizeFormatter.formatSize(SizeFormatter.boostedAmount, 0), ((TextView) result.findViewById(R.id.fMemView)).getText().toString());
        assertEquals(SizeFormatter.killedProcesses + "", ((TextView) result.findViewById(R.id.killedCntView)).getText().toString());
        result.findViewById(R.id.okButton).performClick();
        assertFalse(result.isShowing());

        main.findViewById(R.id.boostBtn).performClick();
        // A second click right after a boost is refused with a toast and writes no log line, as
        // the count check below confirms.
        assertEquals("Memory usage is at good stage, please boost later.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, readLog().split("\n").length);
    }

    @Test
    public void autoAndNoticesButtonsFlipTheirFlagsAndTheService() {
        // noticesChecked starts false so the notices click below turns it on. autoChecked keeps
        // its default, which the auto button shows in the third colour, the colour used for on.
        context().getSharedPreferences(MainActivity.prefsName, 0).edit().putBoolean("noticesChecked", false).commit();
        MainActivity main = startMain();
        Button auto = main.findViewById(R.id.autoBtn);
        Button notices = main.findViewById(R.id.noticesBtn);
        assertEquals(main.getResources().getColor(R.color.text), notices.getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.third), auto.getCurrentTextColor());
        ShadowApplication app = shadowOf(main.getApplication());
        // Clears the services started during launch, so the checks below see only what the clicks
        // start or stop.
        app.clearStartedServices();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);

        auto.performClick();
        SharedPreferences prefs = context().getSharedPreferences(MainActivity.prefsName, 0);
        assertFalse(prefs.getBoolean("autoChecked", true));
        assertEquals("Auto boost in the background is now disabled", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.small_circle_not_filled, shadowOf(auto.getBackground()).getCreatedFromResId());
        // Turning auto off stops CleanBoosterService and starts nothing.
        assertEquals(CleanBoosterService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertNull(app.getNextStartedService());

        notices.performClick();
        assertTrue(prefs.getBoolean("noticesChecked", false));
        assertEquals("Notifications are now enabled", ShadowToast.getTextOfLatestToast());
        assertEquals(main.getResources().getColor(R.color.third), notices.getCurrentTextColor());
        // Turning notices on starts the service again and schedules a repeating alarm every two
        // hours.
        Intent started = app.getNextStartedService();
        assertEquals(CleanBoosterService.class.getName(), started.getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR * 2, alarm.getIntervalMs());
    }

    @Test
    public void shareAndRateOpenTheStore() {
        MainActivity main = startMain();
        openDrawerItem(main, R.id.share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Share opens a chooser whose wrapped intent carries the store link as plain text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=wait.what.cleanbooster"));

        openDrawerItem(main, R.id.rate_us);
        assertEquals("market://details?id=wait.what.cleanbooster", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesTheDrawerThenReturnsToTheTabs() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        openDrawerItem(main, R.id.settings);
        assertNotNull(main.findViewById(R.id.doubleClickSwitch));
        // The drawer opens without animation, so it is fully open before back is pressed.
        drawer.openDrawer(Gravity.START, false);
        final List<Integer> drawerStates = new ArrayList<>();
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerStates.add(newState);
            }
        });

        main.onBackPressed();
        idle();
        // The closing slide starts; Robolectric draws no frames to finish it. Settings stays.
        assertTrue(drawerStates.contains(DrawerLayout.STATE_SETTLING));
        assertNotNull(main.findViewById(R.id.doubleClickSwitch));

        // Once the drawer is closed it no longer takes the back press, so this press leaves
        // Settings for the tabbed pager without finishing the activity.
        drawer.closeDrawer(Gravity.START, false);
        main.onBackPressed();
        idle();
        assertNull(main.findViewById(R.id.doubleClickSwitch));
        assertNotNull(main.findViewById(R.id.pager));
        assertFalse(main.isFinishing());
    }

    @Test
    public void onTheTabsDoubleClickNeedsASecondPressWithinFiveSeconds() {
        // Setting dontshowagain keeps the rate dialog out of the way, so only the double-click
        // rule decides the exit.
        context().getSharedPreferences("apprater", 0).edit().putBoolean("dontshowagain", true).commit();
        context().getSharedPreferences(MainActivity.prefsName, 0).edit().putBoolean("doubleClick", true).commit();
        MainActivity main = startMain();
        main.onBackPressed();
        assertEquals("Press back button twice to exit Clean Booster.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press comes at once, inside the five-second window, and finishes the
        // activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
