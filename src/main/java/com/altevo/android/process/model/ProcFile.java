/*
 * Holds a file path as a File together with the text read from it at construction, and sends that
 * pair through a Parcel. readFile joins lines with "\n", which subclasses split back into lines or
 * fields. length reports the character count of the cached text instead of asking the file system,
 * so it stays consistent with content even after the object is rebuilt from a Parcel.
 */
package com.altevo.android.process.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcFile extends File implements Parcelable {
    public static final Creator<ProcFile> CREATOR = new Creator<ProcFile>() {
        public ProcFile createFromParcel(Parcel source) {
            return new ProcFile(source);
        }

        public ProcFile[] newArray(int size) {
            return new ProcFile[size];
        }
    };
    public final String content;

    /**
     * The separator is appended before every line except the first, so the result has no trailing
     * newline: a file "a\nb\n" gives "a\nb", and an empty file gives "". A read failure
     * propagates, but a failure while closing is ignored so the text already read is still
     * returned.
     */
    protected static String readFile(String path) throws IOException {
        BufferedReader reader = null;
        try {
            StringBuilder builder = new StringBuilder();
            reader = new BufferedReader(new FileReader(path));
            String separator = "";
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                builder.append(separator);
                separator = "\n";
                builder.append(line);
            }
            return builder.toString();
        } finally {
            // reader stays null when the FileReader constructor threw, and then there is nothing
            // to close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The file is read at once, so a missing or unreadable path throws here and no object is
     * created.
     */
    protected ProcFile(String path) throws IOException {
        super(path);
        this.content = readFile(path);
    }

    /**
     * Reads the path, then the content, in the same order writeToParcel writes them.
     */
    protected ProcFile(Parcel source) {
        super(source.readString());
        this.content = source.readString();
    }

    public long length() {
        return this.content.length();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getAbsolutePath());
        dest.writeString(this.content);
    }
}
