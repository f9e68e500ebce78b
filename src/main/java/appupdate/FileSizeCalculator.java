/*
 * Holds a Context and computes disk usage by walking a file tree.
 */
package appupdate;

import android.content.Context;

import java.io.File;

public final class FileSizeCalculator {

    public final Context context;

    public FileSizeCalculator(Context context) {
        this.context = context;
    }

    // Size of a file, or the total size of everything below a directory
    public static long calculateSize(File directory) {
        long size = 0;
        if (directory.isDirectory()) {
            File[] children = directory.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += calculateSize(child);
                }
            }
        } else {
            size = directory.length();
        }
        return size;
    }
}
