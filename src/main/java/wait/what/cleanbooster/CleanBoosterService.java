/*
 * Runs a memory check on a background AsyncTask when the service is started, passing it two flags
 * and a stored total memory read from MainActivity's preferences. If available memory is under 20
 * percent of that total, the task can call SizeFormatter.boost and can post a notification showing
 * the percent and a message, depending on the flags. onStartCommand returns START_STICKY, and
 * onDestroy sends a broadcast with a fixed action.
 */
package wait.what.cleanbooster;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Checks free memory on each start; the flags MainActivity stores in its preferences decide whether
 * it boosts and notifies.
 */
public class CleanBoosterService extends Service {
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
    }

    @Override
    public void onStart(Intent intent, int startId) {
        SharedPreferences settings = getSharedPreferences(MainActivity.prefsName, MODE_PRIVATE);
        Boolean autoChecked = settings.getBoolean("autoChecked", true);
        Boolean noticesChecked = settings.getBoolean("noticesChecked", true);
        Long totalMemory = settings.getLong("totalMemory", 0);

        new MemoryCleanTask(this).execute(autoChecked, noticesChecked, totalMemory);
        return;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // The defaults true, true and 0 apply until MainActivity has stored these keys; with a
        // total of 0 the check below never fires.
        SharedPreferences settings = getSharedPreferences(MainActivity.prefsName, MODE_PRIVATE);
        Boolean autoChecked = settings.getBoolean("autoChecked", true);
        Boolean noticesChecked = settings.getBoolean("noticesChecked", true);
        Long totalMemory = settings.getLong("totalMemory", 0);

        new MemoryCleanTask(this).execute(autoChecked, noticesChecked, totalMemory);
        // START_STICKY lets the system recreate the service after killing it and call this again
        // with a null intent, which is fine because the intent is never read here.
        return START_STICKY;
    }

    public void onDestroy() {
        Intent intent = new Intent();
        intent.setAction("wait.what.startme");
        sendBroadcast(intent);
    }

    /**
     * Takes its inputs as untyped varargs and publishes no progress; the context is the enclosing
     * service.
     */
    private class MemoryCleanTask extends AsyncTask<Object, String, Void> {
        private Context context;

        MemoryCleanTask(Context ctxt) {
            context = ctxt;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Object... arg0) {
            return checkAndNotify(arg0);
        }

        protected Void checkAndNotify(Object... arg0) {
            Boolean autoChecked = (Boolean) arg0[0];
            Boolean noticesChecked = (Boolean) arg0[1];
            // Order must match execute(autoChecked, noticesChecked, totalMemory) in the start
            // methods.
            Long totalMemory = (Long) arg0[2];

            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            // getSystemService resolves on the enclosing CleanBoosterService.
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);

            // Truncated percent free: 300 MB of 2000 MB gives 15. totalMemory must be in bytes
            // like availMem; a totalMemory of 0 makes percent Integer.MAX_VALUE, so nothing
            // happens.
            int percent = (int) (mi.availMem / (float) totalMemory * 100.0f);
            String message = "Your memory level is low!";

            // Strictly below 20: a percent of 19 takes this branch, 20 does not.
            if (20 > percent) {
                if (autoChecked) {
                    /**
                     * Try to boost
                     */
                    try {
                        // A false return, or a freedBytes that is not positive, ends the task
                        // before the notification, so nothing is posted even with notices on; only
                        // a thrown exception keeps the low-memory message and falls through to
                        // notify.
                        boolean isBoosted = SizeFormatter.boost(CleanBoosterService.this, false);
                        if (!isBoosted) {
                            return null;
                        }
                        // freedBytes is read as a static field on SizeFormatter after boost
                        // returns.
                        if (SizeFormatter.freedBytes > 0) {
                            message = SizeFormatter.formatSize(SizeFormatter.freedBytes, 0) + " of RAM released!";
                        } else {
                            return null;
                        }
                    } catch (Exception e) {
                        // keep the low-memory message
                    }
                }

                if (noticesChecked) {
                    /**
                     * Show the notification if notices are enabled
                     */
                    Intent notificationIntent = new Intent(context, TOSActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing TOSActivity instance instead of
                    // stacking a new one on top of it.
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                    NotificationCompat.Builder ncompat = new NotificationCompat.Builder(context)
                            .setAutoCancel(true)
                            .setContentTitle("Clean Booster - " + percent + "%")
                            .setContentText(message)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setOngoing(false)
                            .setWhen(System.currentTimeMillis())
                            .setContentIntent(intent);
                    // Lollipop and newer get the status bar icon tinted with the primary colour;
                    // older versions fall back to the launcher icon.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ncompat = ncompat
                                .setSmallIcon(R.drawable.status_bar_icon)
                                .setColor(getResources().getColor(R.color.primary));
                    } else {
                        ncompat = ncompat
                                .setSmallIcon(R.drawable.ic_launcher);
                    }
                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // A fixed id means each new notification replaces the previous one rather than
                    // adding another.
                    nm.notify(710928, ncompat.build());
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateProgress(values);
        }

        protected void updateProgress(String... progress) {

        }
    }
}
