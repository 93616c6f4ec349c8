/*
 * Parses one cgroup line down to its middle subsystems field and carries that single string
 * through a Parcel. The Parcel constructor reads exactly the one string that writeToParcel writes,
 * so the two must change together.
 */
package com.altevo.android.process.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of /proc/<pid>/cgroup: "id:subsystems:group".
 */
public final class CgroupEntry implements Parcelable {
    public static final Creator<CgroupEntry> CREATOR = new Creator<CgroupEntry>() {
        public CgroupEntry createFromParcel(Parcel source) {
            return new CgroupEntry(source);
        }

        public CgroupEntry[] newArray(int size) {
            return new CgroupEntry[size];
        }
    };
    public final String subsystems;

    /**
     * A line without three ':'-separated fields throws, so CgroupInfo skips it.
     */
    public CgroupEntry(String line) {
        // The limit of 3 keeps any further ':' inside the group path in the last field.
        // "4:cpu,cpuacct:/apps" gives subsystems "cpu,cpuacct", and "0::/" gives an empty string.
        String[] fields = line.split(":", 3);
        if (fields.length < 3) {
            throw new IllegalArgumentException("Not a cgroup line: " + line);
        }
        this.subsystems = fields[1];
    }

    private CgroupEntry(Parcel source) {
        this.subsystems = source.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subsystems);
    }
}
