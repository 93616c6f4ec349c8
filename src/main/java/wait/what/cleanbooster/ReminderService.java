/*
 * Posts or clears a reminder notification depending on when the last launch was recorded. While
 * the appReminder preference is on, it then arms a one-shot alarm that starts this service again a
 * minute later. onCreate fetches the alarm manager, the preferences named by
 * MainActivity.prefsName and a Calendar, and both start paths run the same check with them.
 */
package wait.what.cleanbooster;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

public class ReminderService extends Service {

    private Calendar calendar = null;
    private AlarmManager alarmManager = null;
    private SharedPreferences preferences = null;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        preferences = getSharedPreferences(MainActivity.prefsName, MODE_PRIVATE);
        calendar = Calendar.getInstance();
    }


    @Override
    public void onStart(Intent intent, int startId) {
        notifyIfStale();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notifyIfStale();
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }


    private void notifyIfStale() {
        // The deadline is the stored last-launch time plus five days (24*60*60*1000*5 =
        // 432,000,000 ms, within int range). With no stored value the base is 0, so the
        // notification is posted.
        long max = preferences.getLong("date_lastLaunch", 0) + 24 * 60 * 60 * 1000 * 5;
        long curr = System.currentTimeMillis();

        Intent emptyIntent = new Intent(this, TOSActivity.class);
        emptyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ACTIVITY_SINGLE_TOP and CLEAR_TOP reuse an existing TOSActivity in the task instead
        // of stacking a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, emptyIntent, 0);

        if(curr > max) {
            NotificationCompat.Builder b = new NotificationCompat.Builder(this).setContentTitle("Clean Booster").setContentText("You haven't boosted your device in a while. Please, make sure to do a manual boost.").setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_MAX).setContentIntent(contentIntent);


            // From Lollipop on, the small icon is the status-bar drawable tinted with the primary
            // colour, and older versions use the launcher icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                b.setSmallIcon(R.drawable.status_bar_icon).setColor(getResources().getColor(R.color.primary));
            } else {
                b.setSmallIcon(R.drawable.ic_launcher);
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Posting and cancelling use the same id, so each check replaces or removes this one
            // notification.
            notificationManager.notify(3445, b.build());
        }else{
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(3445);
        }

        // Turning appReminder off ends the chain, because an alarm already set still fires once
        // but sets no further one.
        if (preferences.getBoolean("appReminder", true))
            scheduleReminder();
    }

    private void scheduleReminder() {
        Intent resultIntent = new Intent(getApplicationContext(), ReminderService.class);
        // Request code 0 with no flags yields the same PendingIntent each time, so each set
        // replaces the previous alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, resultIntent, 0);
        calendar.setTimeInMillis(System.currentTimeMillis());

        calendar.add(Calendar.MINUTE, 1);

        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    @Override
    public void onDestroy() { }

}
