/*
 * Wraps a written file. Name, path and size are read from the file on each call, so the size is
 * its current length.
 */
package com.github.raltalor.apkextractor.items;

import java.io.File;

/**
 * A file an export wrote.
 */
public class FileItem {
    private final File file;

    public FileItem(File file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getPath();
    }

    public long getSize() {
        return file.length();
    }
}
