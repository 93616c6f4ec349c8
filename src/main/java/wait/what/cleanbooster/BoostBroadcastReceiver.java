/*
 * On every broadcast it receives, replaces any earlier schedule with a repeating alarm that starts
 * CleanBoosterService every two hours of elapsed time, the first run two hours from now, waking
 * the device if it sleeps.
 */
package wait.what.cleanbooster;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class BoostBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        /**
         * Set autoRun
         */
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, CleanBoosterService.class);
        // The same explicit intent, request code 0 and flags 0 give an equal PendingIntent each
        // time, which lets the cancel below match an alarm set on an earlier broadcast.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, i, 0);

        /**
         * Replace any pending alarm with one repeating every two hours
         */
        alarmManager.cancel(pendingIntent);
        // elapsedRealtime keeps counting during sleep, matching the ELAPSED_REALTIME_WAKEUP base;
        // two hours is 7,200,000 ms.
        long firstRunTime = SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR * 2;
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstRunTime, AlarmManager.INTERVAL_HOUR * 2, pendingIntent);
    }
}
