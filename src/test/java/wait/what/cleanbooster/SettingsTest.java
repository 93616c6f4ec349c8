/*
 * Drives the settings page opened from MainActivity's drawer, clicking each row and checking the
 * box, the stored preference and its side effect: the ReminderService alarm or the status
 * notification 710927. Leaving the page and reopening it checks that the boxes are rebuilt from
 * the stored values.
 */
package wait.what.cleanbooster;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wait.what.cleanbooster.TestSupport.*;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The settings screen from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void rowsToggleTheirBoxesAndTheValuesPersist() {
        MainActivity main = startMain();
        // Post the status notification first so that turning the icon off can be seen to remove
        // it.
        main.updateNotification();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(710927));
        openDrawerItem(main, R.id.settings);
        SharedPreferences prefs = context().getSharedPreferences(MainActivity.prefsName, 0);

        // Clicking the row, not the box, must toggle the box and store the value.
        main.findViewById(R.id.doubleClickLayout).performClick();
        assertTrue(((CheckBox) main.findViewById(R.id.doubleClickSwitch)).isChecked());
        assertTrue(prefs.getBoolean("doubleClick", false));

        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // Clear earlier alarms so the next scheduled one comes from this toggle.
        cancelAlarms();
        main.findViewById(R.id.appReminderLayout).performClick();
        assertFalse(prefs.getBoolean("appReminder", true));
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarms).getNextScheduledAlarm();
        // Turning the reminder off schedules an alarm for ReminderService that is already due, so
        // the service runs at once.
        assertTrue(reminder.triggerAtTime <= System.currentTimeMillis());
        assertTrue(shadowOf(reminder.operation).getSavedIntent().getComponent().getClassName().endsWith("ReminderService"));

        main.findViewById(R.id.notificationLayout).performClick();
        assertFalse(prefs.getBoolean("notificationIcon", true));
        assertNull(shadowOf(notifications).getNotification(710927));

        // Back plus idle leaves the page; reopening it must restore all three boxes from
        // preferences.
        main.onBackPressed();
        idle();
        openDrawerItem(main, R.id.settings);
        assertTrue(((CheckBox) main.findViewById(R.id.doubleClickSwitch)).isChecked());
        assertFalse(((CheckBox) main.findViewById(R.id.appReminderSwitch)).isChecked());
        assertFalse(((CheckBox) main.findViewById(R.id.notificationIconSwitch)).isChecked());
    }
}
