/*
 * Checks the /proc model classes against real processes. It covers a live child's cmdline, stat,
 * cgroup and status reads and their Parcel round trips, a zombie's name falling back to the stat
 * name, and CgroupInfo's subsystem lookup over comma lists. Each test's child is force-killed and
 * awaited in endProcess.
 */
package wait.what.cleanbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static wait.what.cleanbooster.TestSupport.waitFor;

import android.os.Parcel;
import android.os.Parcelable;

import com.altevo.android.process.model.CgroupEntry;
import com.altevo.android.process.model.CgroupInfo;
import com.altevo.android.process.model.ProcStatus;
import com.altevo.android.process.model.ProcessInfo;
import com.altevo.android.process.model.StatInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;

/** The /proc model of com.altevo.android.process.model. */
@RunWith(RobolectricTestRunner.class)
public class ProcessModelTest {
    private Process process;

    @After
    public void endProcess() throws InterruptedException {
        if (process != null) {
            process.destroyForcibly().waitFor();
        }
    }

    /**
     * Writes the value, rewinds the parcel to its start, and reads it back through the creator.
     * Without setDataPosition(0), the read would begin past the written data.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void liveProcessReadsAndSurvivesParcels() throws Exception {
        process = TestSupport.startAppProcess("com.example.demo", "Demo");
        int pid = (int) process.pid();
        // SCHED_BATCH puts 3 in the policy field that follows rt_priority.
        new ProcessBuilder("chrt", "-b", "-p", "0", String.valueOf(pid)).start().waitFor();
        ProcessInfo info = new ProcessInfo(pid);
        assertEquals("com.example.demo", info.cmdline);
        StatInfo stat = info.getStat();
        assertEquals(pid, stat.getPid());
        // stat's comm reads cat while cmdline holds the package name, so the two come from
        // different files.
        assertEquals("cat", stat.getComm());
        // rt_priority stays 0 under the batch policy. Reading 0 shows the parser took rt_priority
        // and not the policy field next to it, which is now 3.
        assertEquals(0, stat.getRtPriority());
        CgroupInfo cgroup = info.getCgroup();
        assertTrue(cgroup.entries.size() >= 1);
        ProcStatus status = info.getStatus();
        assertTrue(status.content.startsWith("Name:\tcat"));

        ProcessInfo parcelled = roundTrip(info, ProcessInfo.CREATOR);
        assertEquals("com.example.demo", parcelled.cmdline);
        assertEquals(pid, parcelled.pid);
        assertEquals("cat", roundTrip(stat, StatInfo.CREATOR).getComm());
        assertEquals(cgroup.entries.size(), roundTrip(cgroup, CgroupInfo.CREATOR).entries.size());
        assertEquals(status.content, roundTrip(status, ProcStatus.CREATOR).content);
        // A parcelled ProcStatus keeps its path as well as its content.
        assertEquals(status.getAbsolutePath(), roundTrip(status, ProcStatus.CREATOR).getAbsolutePath());
    }

    @Test
    public void emptyCmdlineFallsBackToTheStatName() throws Exception {
        // The background child exits once its parent is sleep, which never reaps it: a zombie has no cmdline.
        // Were it to exit sooner, the shell could reap it before the exec.
        process = new ProcessBuilder("sh", "-c", "(sleep 1; exec /bin/true) & echo $!; exec sleep 30").start();
        // The shell prints the background child's pid and then becomes sleep, which is now the
        // child's parent and never waits on it.
        int zombie = Integer.parseInt(new BufferedReader(new InputStreamReader(process.getInputStream())).readLine());
        // Wait for state Z: cmdline also reads empty for a moment while the child execs.
        File stat = new File("/proc/" + zombie + "/stat");
        waitFor(() -> {
            try {
                return new String(Files.readAllBytes(stat.toPath())).contains(") Z ");
            } catch (Exception e) {
                return false;
            }
        });
        // The zombie's cmdline is empty, so ProcessInfo takes the name from stat, which is the
        // last program the child ran, true.
        assertEquals("true", new ProcessInfo(zombie).cmdline);
    }

    @Test
    public void cgroupSubsystemsAreCommaListsAndBadLinesAreRefused() {
        CgroupEntry cpu = new CgroupEntry("4:cpu,cpuacct:/apps");
        CgroupEntry unified = new CgroupEntry("0::/");
        Parcel parcel = Parcel.obtain();
        // The parcel is built by hand in the order CgroupInfo's creator reads it: path, raw
        // content, then the typed list of entries.
        parcel.writeString("/proc/1/cgroup");
        parcel.writeString("4:cpu,cpuacct:/apps\n0::/");
        parcel.writeTypedList(Arrays.asList(cpu, unified));
        parcel.setDataPosition(0);
        CgroupInfo info = CgroupInfo.CREATOR.createFromParcel(parcel);
        // findSubsystem matches a name inside the comma list, so cpuacct and cpu both find the
        // same entry, and a name that is in no entry gives null.
        assertEquals("cpu,cpuacct", info.findSubsystem("cpuacct").subsystems);
        assertEquals("cpu,cpuacct", info.findSubsystem("cpu").subsystems);
        assertNull(info.findSubsystem("memory"));
        // A line with no ':' splits into one field and is refused.
        assertThrows(IllegalArgumentException.class, () -> new CgroupEntry("not a cgroup line"));
    }
}
