/*
 * Holds the text of a process's status file by way of ProcFile and makes it parcelable. forPid is
 * the only public way to build one, and it fills in the path from the pid.
 */
package com.altevo.android.process.model;

import android.os.Parcel;

import java.io.IOException;

public final class ProcStatus extends ProcFile {
    public static final Creator<ProcStatus> CREATOR = new Creator<ProcStatus>() {
        public ProcStatus createFromParcel(Parcel source) {
            return new ProcStatus(source);
        }

        public ProcStatus[] newArray(int size) {
            return new ProcStatus[size];
        }
    };

    private ProcStatus(String path) throws IOException {
        super(path);
    }

    /**
     * This constructor is reached only through CREATOR and restores what ProcFile wrote to the
     * parcel.
     */
    private ProcStatus(Parcel source) {
        super(source);
    }

    public static ProcStatus forPid(int pid) throws IOException {
        // An IOException from the ProcFile read is passed on to the caller unchanged.
        return new ProcStatus(String.format("/proc/%d/status", pid));
    }
}
