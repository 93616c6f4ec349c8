/*
 * Identifies a process by pid and a command line that is read once at construction, and opens
 * fresh cgroup, stat and status snapshots on request. Only cmdline and pid cross a Parcel. Each
 * getter rereads /proc on every call, so it can throw IOException once the process has gone.
 */
package com.altevo.android.process.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

public class ProcessInfo implements Parcelable {
    public final String cmdline;
    public final int pid;

    /**
     * trim strips leading and trailing characters up to space, which include the NUL bytes that
     * separate arguments in /proc cmdline, but separators between arguments stay in the result.
     */
    static String readCmdline(int pid) throws IOException {
        String cmdline = null;
        try {
            cmdline = ProcFile.readFile(String.format("/proc/%d/cmdline", pid)).trim();
        } catch (IOException e) {
            // fall back to the name from /proc/<pid>/stat below
        }
        // isEmpty covers both a failed read (null) and an empty file; the stat fallback's own
        // IOException propagates to the caller.
        if (TextUtils.isEmpty(cmdline)) {
            return StatInfo.forPid(pid).getComm();
        }
        return cmdline;
    }

    public ProcessInfo(int pid) throws IOException {
        this.pid = pid;
        this.cmdline = readCmdline(pid);
    }

    public CgroupInfo getCgroup() throws IOException {
        return CgroupInfo.forPid(this.pid);
    }

    public StatInfo getStat() throws IOException {
        return StatInfo.forPid(this.pid);
    }

    public ProcStatus getStatus() throws IOException {
        return ProcStatus.forPid(this.pid);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor below, which reads cmdline and then
     * pid.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cmdline);
        dest.writeInt(this.pid);
    }

    protected ProcessInfo(Parcel in) {
        this.cmdline = in.readString();
        this.pid = in.readInt();
    }

    public static final Creator<ProcessInfo> CREATOR = new Creator<ProcessInfo>() {
        public ProcessInfo createFromParcel(Parcel source) {
            return new ProcessInfo(source);
        }

        public ProcessInfo[] newArray(int size) {
            return new ProcessInfo[size];
        }
    };
}
