package com.process.tools.lister;

import com.altevo.android.process.model.RunningProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProcessLister {

    /**
     * One RunningProcess for each numeric folder of /proc that reads as an app process. A process
     * that ends while it is read, or that can't be read, is skipped.
     */
    public static List<RunningProcess> getRunningProcesses() {
        List<RunningProcess> processes = new ArrayList<RunningProcess>();
        File[] files = new File("/proc").listFiles();
        for (File file : files) {
            int pid;
            try {
                // Non-numeric entries, such as "self", are not processes and are skipped here.
                pid = Integer.parseInt(file.getName());
            } catch (NumberFormatException e) {
                continue;
            }
            try {
                // This catches the name check's IllegalArgumentException as well as read failures.
                processes.add(new RunningProcess(pid));
            } catch (Exception e) {
                // not an app process, ended, or unreadable
            }
        }
        return processes;
    }
}
