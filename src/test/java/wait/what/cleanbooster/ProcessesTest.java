/*
 * Starts real child processes under package-shaped names and checks the screens built on them. It
 * covers the Processes tab's rows, memory figures and checkbox state, the task killer's kill,
 * count and empty-selection dialog, the select-all box, and ProcessLister's name filter. Every
 * child is collected in processes and force-killed after each test, so later /proc scans do not
 * see it.
 */
package wait.what.cleanbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wait.what.cleanbooster.TestSupport.*;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.system.OsConstants;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.altevo.android.process.model.RunningProcess;
import com.process.tools.lister.ProcessLister;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowOs;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The Processes tab and the task killer, over app processes the test starts. */
@RunWith(RobolectricTestRunner.class)
public class ProcessesTest {
    private final List<Process> processes = new ArrayList<>();

    @After
    public void endProcesses() throws InterruptedException {
        for (Process process : processes) {
            process.destroyForcibly().waitFor();
        }
    }

    @Test
    public void processesTabShowsAppProcessesAndTogglesTheirRows() throws Exception {
        processes.add(startAppProcess("com.example.demo", "Demo"));
        // The device's page size, which Robolectric leaves unset, is this machine's.
        Process getconf = new ProcessBuilder("getconf", "PAGESIZE").start();
        // The page size is set before startMain, so both the tab's memory figures and
        // getResidentMemory below use the host's value.
        ShadowOs.setSysconfValue(OsConstants._SC_PAGESIZE, Long.parseLong(new String(getconf.getInputStream().readAllBytes()).trim()));
        MainActivity main = startMain();
        RecyclerView list = (RecyclerView) main.processesFragment.getView();
        ProcessListAdapter adapter = main.processesFragment.getProcessAdapter();
        // The test expects exactly one row, for the demo child.
        assertEquals(1, adapter.getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Demo", ((TextView) row.findViewById(R.id.appNameTextView)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.cpuPercentageTextView)).getText().toString().endsWith("%"));
        assertTrue(((TextView) row.findViewById(R.id.memTextView)).getText().toString().matches("[\\d.,]+ ?(B|kb|mb|gb)"));
        int pid = (int) processes.get(0).pid();
        long rss = 0;
        for (String line : Files.readAllLines(Paths.get("/proc/" + pid + "/status"))) {
            if (line.startsWith("VmRSS:")) {
                // VmRSS is given in kB. Stripping the non-digits from "VmRSS:   2048 kB" leaves
                // 2048, and times 1024 that is 2097152 bytes.
                rss = Long.parseLong(line.replaceAll("\\D", "")) * 1024;
            }
        }
        assertEquals(rss, ProcessListAdapter.getResidentMemory(pid));

        CheckBox box = row.findViewById(R.id.checkBox);
        // Clicking the box unchecks the row's item, which started checked.
        box.performClick();
        assertFalse(adapter.getItem(0).isChecked());
        // A rebind, as after scrolling or a boost's refresh, keeps the choice.
        adapter.notifyDataSetChanged();
        idle();
        row = list.getChildAt(0);
        box = row.findViewById(R.id.checkBox);
        assertFalse(box.isChecked());
        assertFalse(adapter.getItem(0).isChecked());
        // A click anywhere on the row also toggles it, here back to checked.
        row.performClick();
        assertTrue(box.isChecked());
        assertTrue(adapter.getItem(0).isChecked());
    }

    @Test
    public void taskKillerKillsTheCheckedPackagesOrSaysNothingIsChecked() throws Exception {
        processes.add(startAppProcess("com.example.demo", "Demo"));
        // The ':remote' suffix is stripped, so this row's package is com.example.other.
        processes.add(startAppProcess("com.example.other:remote", "Other"));
        MainActivity main = startMain();
        openDrawerItem(main, R.id.task_killer);
        ListView list = main.findViewById(R.id.taskListView);
        ProcessListAdapter2 adapter = (ProcessListAdapter2) list.getAdapter();
        TextView count = main.findViewById(R.id.taskCountView);
        assertEquals("2", count.getText().toString());
        // Row order follows the /proc listing, so either process may come first.
        View row = adapter.getView(0, null, list);
        String label = ((TextView) row.findViewById(R.id.taskLabelView)).getText().toString();
        assertTrue(label.equals("Demo") || label.equals("Other"));

        ((CheckBox) row.findViewById(R.id.taskCheckBox)).performClick();
        // After row 0 is unchecked only row 1 stays checked, so row 1's package is the one killed
        // and row 0's moves up to stay at index 0.
        String kept = adapter.getTaskItem(0).getPackageName();
        String killed = adapter.getTaskItem(1).getPackageName();
        main.findViewById(R.id.killTasksButton).performClick();
        assertEquals(killed, shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        // The count falls from 2 to 1, and the result dialog below reports one kill.
        assertEquals("1", count.getText().toString());
        assertEquals(kept, adapter.getTaskItem(0).getPackageName());
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) result.findViewById(R.id.killedCntView)).getText().toString());
        result.findViewById(R.id.okButton).performClick();

        // The kill unchecked the select-all box and with it every row.
        main.findViewById(R.id.killTasksButton).performClick();
        // With nothing checked, no kill happens: an alert showing R.string.message appears and the
        // count stays at 1.
        AlertDialog nothing = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.message), shadowOf(nothing).getMessage().toString());
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void selectAllBoxChecksEveryRow() throws Exception {
        processes.add(startAppProcess("com.example.demo", "Demo"));
        MainActivity main = startMain();
        openDrawerItem(main, R.id.task_killer);
        ProcessListAdapter2 adapter = (ProcessListAdapter2) ((ListView) main.findViewById(R.id.taskListView)).getAdapter();
        CheckBox all = main.findViewById(R.id.allCheckBox);
        // The select-all box starts checked, as every item does, so the first click unchecks the
        // row and the second checks it again.
        all.performClick();
        assertFalse(adapter.getTaskItem(0).isChecked());
        all.performClick();
        assertTrue(adapter.getTaskItem(0).isChecked());
    }

    @Test
    public void listerKeepsOnlyPackageShapedNamesAndStripsTheSuffix() throws Exception {
        processes.add(startAppProcess("com.example.demo:remote", "Demo"));
        // exec -a sets argv[0], so this cat runs with the cmdline "notapackage". It has no dot,
        // which the name pattern requires.
        processes.add(new ProcessBuilder("bash", "-c", "exec -a notapackage cat").start());
        // "1com.example" starts with a digit, which the name pattern forbids at the start.
        processes.add(new ProcessBuilder("bash", "-c", "exec -a 1com.example cat").start());
        List<RunningProcess> found = ProcessLister.getRunningProcesses();
        assertEquals(1, found.size());
        assertEquals("com.example.demo:remote", found.get(0).cmdline);
        assertEquals("com.example.demo", found.get(0).getPackageName());
        // The label is resolved through the package manager using the name without its suffix.
        assertEquals("Demo", found.get(0).getPackageInfo(context(), 0).applicationInfo.loadLabel(context().getPackageManager()).toString());
    }
}
