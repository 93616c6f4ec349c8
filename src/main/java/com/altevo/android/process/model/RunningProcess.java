package com.altevo.android.process.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * A process whose name has the shape of an Android package name, optionally followed by
 * ":suffix" for a service process, such as "com.example.app:remote".
 */
public class RunningProcess extends ProcessInfo {
    /**
     * The name needs at least two dot-separated segments, each starting with a letter. An optional
     * ":suffix" of word characters and dots may follow. "notapackage" fails for lack of a dot, and
     * "1com.example" fails on its leading digit.
     */
    private static final Pattern APP_PROCESS_NAME =
            Pattern.compile("[a-zA-Z]\\w*(\\.[a-zA-Z]\\w*)+(:[\\w.]+)?");

    public RunningProcess(int pid) throws IOException {
        super(pid);
        // matches() requires the whole cmdline to fit the pattern, not just a prefix.
        if (!APP_PROCESS_NAME.matcher(this.cmdline).matches()) {
            throw new IllegalArgumentException("Not an app process: " + this.cmdline);
        }
    }

    /**
     * The name before ':', so "com.example.app:remote" gives "com.example.app".
     */
    public String getPackageName() {
        // The pattern allows at most one ':', so index 0 is the whole package part.
        return this.cmdline.split(":")[0];
    }

    public PackageInfo getPackageInfo(Context context, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(getPackageName(), flags);
    }
}
