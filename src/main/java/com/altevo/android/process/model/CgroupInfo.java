/*
 * Reads a process's /proc/<pid>/cgroup text through ProcFile, splits it into lines and keeps every
 * line the CgroupEntry constructor accepts, so findSubsystem can look an entry up by one of its
 * comma-separated subsystem names. Parcelling keeps a fixed order: the ProcFile path and content
 * first, then the typed entry list.
 */
package com.altevo.android.process.model;

import android.os.Parcel;

import java.io.IOException;
import java.util.ArrayList;

public final class CgroupInfo extends ProcFile {
    public static final Creator<CgroupInfo> CREATOR = new Creator<CgroupInfo>() {
        public CgroupInfo createFromParcel(Parcel source) {
            return new CgroupInfo(source);
        }

        public CgroupInfo[] newArray(int size) {
            return new CgroupInfo[size];
        }
    };
    public final ArrayList<CgroupEntry> entries;

    private CgroupInfo(String path) throws IOException {
        super(path);
        // Any line whose CgroupEntry constructor throws is dropped silently, so entries can be
        // shorter than lines; empty content still yields one empty line to try.
        String[] lines = this.content.split("\n");
        this.entries = new ArrayList<CgroupEntry>();
        for (String line : lines) {
            try {
                this.entries.add(new CgroupEntry(line));
            } catch (Exception e) {
                // skip lines that cannot be parsed
            }
        }
    }

    private CgroupInfo(Parcel source) {
        super(source);
        // Read after super(source) because writeToParcel writes the list after the superclass
        // data.
        this.entries = source.createTypedArrayList(CgroupEntry.CREATOR);
    }

    public static CgroupInfo forPid(int pid) throws IOException {
        return new CgroupInfo(String.format("/proc/%d/cgroup", pid));
    }

    /**
     * Returns the first entry whose subsystem list holds an exact match, e.g. "cpu,cpuacct"
     * matches "cpu" but not "cpuacc"; null when no entry matches.
     */
    public CgroupEntry findSubsystem(String name) {
        for (CgroupEntry entry : this.entries) {
            for (String subsystem : entry.subsystems.split(",")) {
                if (subsystem.equals(name)) {
                    return entry;
                }
            }
        }
        return null;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.entries);
    }
}
