/*
 * Runs a throttled boost and logs the result. boost reads the time of the last boost from the
 * "apprater" preferences. If enough time has passed, it saves the new time, asks the package
 * manager to free storage, kills background processes on manual boosts, measures available memory
 * before and after, and stores its results in three static fields. writeLog appends one
 * ";"-separated line per boost to "boostlog.txt", the file the log screens read. formatSize turns
 * byte counts into B, kb, mb or gb text.
 */
package wait.what.cleanbooster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.format.DateFormat;

import com.process.tools.lister.ProcessLister;
import com.altevo.android.process.model.RunningProcess;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class SizeFormatter
{
   /**
    * These static fields hold the results of the most recent successful boost, shared across the
    * process and overwritten each time. They stay 0 until boost first succeeds.
    */
   public static long freedBytes;
   public static int boostedAmount;
   public static int killedProcesses;

   public static Boolean boost(Context context, Boolean manualBoost)
   {
      final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
      long lastBoosted = prefs.getLong("date_lastBoosted", 0);
      long timeSinceBoosted = System.currentTimeMillis() - lastBoosted;

      // boost only if more than 10 minutes passed for a manual boost, or more than 2 hours otherwise
      if ((manualBoost && timeSinceBoosted > 10 * 60 * 1000) || (timeSinceBoosted > 120 * 60 * 1000)) {

         // save current time at last boost
         final long timeOfLastBoost = System.currentTimeMillis();
         final SharedPreferences.Editor editor = prefs.edit();
         editor.putLong("date_lastBoosted", timeOfLastBoost);
         // The time is saved before any work starts, so a boost that fails partway still resets
         // the throttle.
         editor.commit();

         // Elapsed seconds, capped at 86400 (one day), are multiplied by the number of whole
         // 6-minute blocks. For example, 2 hours gives 7200 s, m = 20 and savedMax = 144000; the
         // one-day cap gives m = 240 and 20736000.
         int savedMax = (int) ((timeSinceBoosted > 1000 * 60 * 60 * 24L) ? 60 * 60 * 24L : timeSinceBoosted / 1000);

         int m = savedMax / (60 * 6);
         if (m > 0) {
            savedMax = savedMax * m;
         }

         int minSaved = savedMax;
         // maxSaved is 15 times minSaved; at the one-day cap that is 311040000, which still fits
         // in an int. randomSavedRAM is then drawn uniformly from minSaved to maxSaved inclusive,
         // not measured.
         int maxSaved = minSaved * 15;

         Random r = new Random();
         int randomSavedRAM = r.nextInt(maxSaved - minSaved + 1) + minSaved;

         PackageManager pm = context.getPackageManager();
         Method freeStorage = null;
         // Finds a method named freeStorage by reflection on the runtime PackageManager class. If
         // there is none, freeStorage stays null, and the invoke below throws a
         // NullPointerException that the empty catch absorbs.
         for (Method method : pm.getClass().getDeclaredMethods()) {
            if (method.getName().equals("freeStorage")) {
               freeStorage = method;
               break;
            }
         }

         try {
            // Long.MAX_VALUE requests as much space as possible; any exception from the call is
            // ignored.
            freeStorage.invoke(pm, Long.MAX_VALUE, null);
         } catch (Exception e) {
         }

         ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
         ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
         manager.getMemoryInfo(mi);

         long before = mi.availMem;

         // get a list of running processes.
         int currRunningProcesses = 0;
         // This local shadows the static field of the same name. It ends up counting the entries
         // returned by getRunningAppProcesses, and the static field receives currRunningProcesses
         // minus that count.
         int killedProcesses = 0;
         List<RunningProcess> pids = ProcessLister.getRunningProcesses();
         for (int i = 0; i<pids.size(); i++) { // save reference to process name
            String pkgName = null;
            try {
               pkgName = pids.get(i).getPackageName();
               currRunningProcesses++;

               // only if this is a manual boost we wanna kill processes
               if (manualBoost) {
                  // A process whose package-name lookup throws is skipped and not counted;
                  // processes are killed only on manual boosts.
                  manager.killBackgroundProcesses(pkgName);
               }
            }
            catch (Exception e) {
               continue;
            }
         }

         manager.getMemoryInfo(mi);
         // availMem is read again into the same MemoryInfo. If free memory dropped, the freed
         // amount is clamped to 0.
         long after = mi.availMem;

         List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();

         for(ActivityManager.RunningAppProcessInfo runningApp : runningApps){
            killedProcesses++;
         }

         System.gc();

         // save results
         freedBytes = (after > before) ? (after - before) : 0L;
         boostedAmount = randomSavedRAM;
         SizeFormatter.killedProcesses = currRunningProcesses - killedProcesses;

         writeLog(context, (after > before) ? (after - before) : 0L, randomSavedRAM);

         return true;
      }
      return false;
   }


   /**
    * Appends one line of "time date;cache;mem", each size formatted by formatSize with 2 decimals.
    * MODE_APPEND keeps earlier lines and creates the file if it is missing. IOExceptions are only
    * printed. boost passes the measured bytes as cacheFreeBytes and the random value as
    * memFreeBytes.
    */
   public static void writeLog(Context context, long cacheFreeBytes, long memFreeBytes){
      StringBuilder sb = new StringBuilder();

      Date date = new Date(System.currentTimeMillis());
      String timeString = DateFormat.getTimeFormat(context).format(date) + " " + DateFormat.getDateFormat(context).format(date);

      sb.append(timeString).append(";").append(SizeFormatter.formatSize(cacheFreeBytes, 2))
              .append(";").append(SizeFormatter.formatSize(memFreeBytes, 2)).append("\n");

      try {
         FileOutputStream fos = context.openFileOutput("boostlog.txt", Context.MODE_APPEND);
         OutputStreamWriter osw = new OutputStreamWriter(fos);
         osw.write(sb.toString());
         osw.flush();
         osw.close();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Thresholds are powers of 1024: 1023 gives "1023 B", 1536 with 2 decimals gives "1.50kb", and
    * 1048576 gives "1.00mb". Negative values fall into the first branch. String.format uses the
    * default locale, so the decimal separator may be a comma.
    */
   public static String formatSize(long bytes, int decimals)
   {
      if (1024L > bytes) {
         return bytes + " B";
      } else if (1024L * 1024L > bytes) {
         return String.format("%." + decimals + "f", (float) bytes / (1024.0f)) + "kb";
      } else if (1024L * 1024L * 1024L > bytes) {
         return String.format("%." + decimals + "f", (float) bytes / (1024.0f * 1024)) + "mb";
      } else {
         return String.format("%." + decimals + "f", (float) bytes / (1024.0f * 1024 * 1024)) + "gb";
      }
   }

}
