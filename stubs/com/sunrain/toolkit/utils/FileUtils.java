/* Stand-in for the vendor toolkit's FileUtils, on java.io. */
package com.sunrain.toolkit.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {
    /** Deletes a file or a folder with all it holds; true when nothing is left. */
    public static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /** Deletes everything inside a folder, keeping the folder. */
    public static boolean deleteAllInDir(File dir) {
        return deleteFilesInDirWithFilter(dir, file -> true);
    }

    /** Deletes the entries of a folder that the filter accepts. */
    public static boolean deleteFilesInDirWithFilter(File dir, FileFilter filter) {
        File[] files = dir == null ? null : dir.listFiles(filter);
        boolean all = true;
        if (files != null) {
            for (File file : files) {
                all &= delete(file);
            }
        }
        return all;
    }

    /** The entries of a folder that the filter accepts. */
    public static List<File> listFilesInDirWithFilter(File dir, FileFilter filter) {
        List<File> list = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles(filter);
        if (files != null) {
            for (File file : files) {
                list.add(file);
            }
        }
        return list;
    }
}
