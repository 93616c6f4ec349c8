/*
 * Helpers shared by the Robolectric tests. Most work through shadows of system services: faking
 * memory info, clearing alarms and installing packages for real processes; others read and write
 * boostlog.txt in app storage and launch MainActivity. idle drains the main looper once, and
 * waitFor repeats that until a condition set by background work holds.
 */
package wait.what.cleanbooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** What the tests share: app processes they start, memory info, the boost log and the main screen. */
final class TestSupport {
    private TestSupport() { }

    static Context context() {
        // Every helper uses the Robolectric application as context, so files, prefs and services
        // are shared within one test.
        return RuntimeEnvironment.getApplication();
    }

    /** Starts a process named like an app, installs its package and waits until /proc shows it. */
    static Process startAppProcess(String name, String label) throws Exception {
        // exec -a sets the argv[0] of cat to the given name so /proc shows it; cat with its input
        // open keeps running until the caller stops the process.
        Process process = new ProcessBuilder("bash", "-c", "exec -a " + name + " cat").start();
        String cmdline = "/proc/" + process.pid() + "/cmdline";
        waitFor(() -> {
            try {
                // cmdline fields are NUL-separated, so startsWith matches the name as the first
                // field; an unreadable file counts as not ready yet.
                return new String(Files.readAllBytes(Paths.get(cmdline)), StandardCharsets.UTF_8).startsWith(name);
            } catch (IOException e) {
                return false;
            }
        });
        PackageInfo info = new PackageInfo();
        // A name like "com.example.app:remote" gives the package "com.example.app".
        info.packageName = name.split(":")[0];
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context().getPackageManager()).installPackage(info);
        // Installs a green icon so code that loads the app's icon finds one.
        shadowOf(context().getPackageManager()).setApplicationIcon(info.packageName, new ColorDrawable(Color.GREEN));
        return process;
    }

    static void setFreeMemory(long availMem) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Only availMem is set; other fields keep their defaults, and tests store the total
        // separately.
        info.availMem = availMem;
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /** Cancels every alarm armed so far, so that a test sees only the ones it causes. */
    static void cancelAlarms() {
        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // Each alarm is cancelled through its own PendingIntent.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            alarms.cancel(alarm.operation);
        }
    }

    static void writeLog(String text) throws IOException {
        // MODE_PRIVATE replaces any earlier content, so the log holds exactly the given text.
        FileOutputStream out = context().openFileOutput("boostlog.txt", Context.MODE_PRIVATE);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    static String readLog() throws IOException {
        // Reads the same file through getFileStreamPath; Files.readAllBytes throws if it was never
        // written.
        return new String(Files.readAllBytes(context().getFileStreamPath("boostlog.txt").toPath()), StandardCharsets.UTF_8);
    }

    static MainActivity startMain() {
        // After setup, idle runs any work MainActivity posted to the main looper.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Picks a drawer item as a person would, through the navigation view's menu. */
    static void openDrawerItem(MainActivity main, int id) {
        android.support.design.widget.NavigationView nav = main.findViewById(R.id.nav_view);
        // Fires the item's selection with flags 0, as a tap would; idle then lets the resulting
        // screen change run.
        nav.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: background work posts its results there. */
    static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline; after that the test fails with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The main looper is idled only from its own thread; on another thread the loop just
            // sleeps and checks again.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                idle();
            }
            try {
                // A short pause lets background threads progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
