/*
 * Reads /proc/<pid>/stat once and splits it on runs of whitespace into fields that the getters
 * index by position. The field array is parcelled after the ProcFile data and read back in the
 * same order.
 */
package com.altevo.android.process.model;

import android.os.Parcel;

import java.io.IOException;

public final class StatInfo extends ProcFile {
    public static final Creator<StatInfo> CREATOR = new Creator<StatInfo>() {
        public StatInfo createFromParcel(Parcel source) {
            return new StatInfo(source);
        }

        public StatInfo[] newArray(int size) {
            return new StatInfo[size];
        }
    };
    private final String[] fields;

    private StatInfo(String path) throws IOException {
        super(path);
        // Indices are zero-based: "123 (sh) S ..." gives fields[0]="123", fields[1]="(sh)",
        // fields[2]="S".
        this.fields = this.content.split("\\s+");
    }

    private StatInfo(Parcel source) {
        super(source);
        this.fields = source.createStringArray();
    }

    public static StatInfo forPid(int pid) throws IOException {
        return new StatInfo(String.format("/proc/%d/stat", pid));
    }

    public int getPid() {
        return Integer.parseInt(this.fields[0]);
    }

    public String getComm() {
        // Removes every parenthesis, so "(sh)" becomes "sh".
        return this.fields[1].replace("(", "").replace(")", "");
    }

    /**
     * Throws ArrayIndexOutOfBoundsException if the content split into fewer than 40 fields.
     */
    public int getRtPriority() {
        // rt_priority is field 40, so index 39.
        return Integer.parseInt(this.fields[39]);
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(this.fields);
    }
}
