/*
 * Works on its own thread. It first sums the bytes it will copy for all apps: the APK length, plus
 * the data and obb folder sizes where chosen. It then writes each app in list order and reports
 * start, byte progress, speed and the final list through the main-thread handler. The written,
 * total and started fields carry progress and speed across the whole batch. A failing app has its
 * partial file removed and the loop goes on. Only the last failure's message reaches
 * onExportTaskFinished, together with the files that succeeded.
 */
package com.github.raltalor.apkextractor.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.raltalor.apkextractor.items.AppItem;
import com.github.raltalor.apkextractor.items.FileItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Exports apps to the export folder, off the main thread: the APK alone as "<package>-<version>.apk",
 * or, with data or obb chosen, one ".xapk" zip holding the APK and those folders under Android/, its
 * entries dated as their files. A failed export leaves no file.
 * Progress and the result reach the listener on the main thread.
 */
public class ExportTask extends Thread {
    public interface ExportProgressListener {
        void onExportAppItemStarted(int order, AppItem item, int total, String writePath);

        void onExportProgressUpdated(long current, long total, String writePath);

        void onExportSpeedUpdated(long speed);

        void onExportTaskFinished(List<FileItem> writePaths, String errorMessage);
    }

    /**
     * Every listener call is posted here, so listeners run on the main thread although the work
     * runs on this one.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final File exportDir;
    private final List<AppItem> items;
    private final ExportProgressListener listener;
    /**
     * Bytes copied so far across all apps. copy adds each chunk to it.
     */
    private long written;
    /**
     * Planned byte count for the whole batch. It is summed before copying starts and sent with
     * each progress update.
     */
    private long total;
    /**
     * Start time in milliseconds, the base for the speed figure.
     */
    private long started;

    public ExportTask(Context context, List<AppItem> items, ExportProgressListener listener) {
        File external = context.getExternalFilesDir(null);
        // Exports go to <app external files>/export, or to <internal files>/export when
        // getExternalFilesDir returns null.
        this.exportDir = new File(external == null ? context.getFilesDir() : external, "export");
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void run() {
        List<FileItem> results = new ArrayList<>();
        String error = null;
        for (AppItem item : items) {
            // Folder sizes use the same recursive walk as DataObbSizeTask, so a missing or
            // unreadable folder counts 0. Zip headers are not counted, so progress covers file
            // bytes only.
            total += item.getApkFile().length() + (item.exportData ? DataObbSizeTask.sizeOf(item.getDataDir()) : 0)
                    + (item.exportObb ? DataObbSizeTask.sizeOf(item.getObbDir()) : 0);
        }
        started = System.currentTimeMillis();
        // If the folder cannot be created, opening the output below throws FileNotFoundException,
        // an IOException, and that app counts as failed.
        exportDir.mkdirs();
        for (int i = 0; i < items.size(); i++) {
            AppItem item = items.get(i);
            boolean zip = item.exportData || item.exportObb;
            // Package com.a at version 1.2 gives com.a-1.2.apk, or com.a-1.2.xapk when data or obb
            // is chosen. An existing file of that name is overwritten.
            File out = new File(exportDir, item.getPackageName() + "-" + item.getVersionName() + (zip ? ".xapk" : ".apk"));
            // Lambdas need effectively final locals, hence this copy of i (and the copy of error
            // below).
            int order = i;
            main.post(() -> listener.onExportAppItemStarted(order, item, items.size(), out.getPath()));
            try {
                if (zip) {
                    try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(out))) {
                        // Inside the zip the APK sits at the root as <package>.apk. The folders
                        // keep their layout under Android/data/<package> or Android/obb/<package>,
                        // for example Android/obb/com.a/main.obb.
                        addToZip(zos, item.getApkFile(), item.getPackageName() + ".apk", out);
                        if (item.exportData) {
                            addToZip(zos, item.getDataDir(), "Android/data/" + item.getPackageName(), out);
                        }
                        if (item.exportObb) {
                            addToZip(zos, item.getObbDir(), "Android/obb/" + item.getPackageName(), out);
                        }
                    }
                } else {
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(item.getApkFile(), os, out);
                    }
                }
                results.add(new FileItem(out));
            } catch (IOException e) {
                // Deleting the partial output means a failed export leaves no file. The message
                // falls back to toString when the exception carries none.
                out.delete();
                error = e.getLocalizedMessage() == null ? e.toString() : e.getLocalizedMessage();
            }
        }
        String errorMessage = error;
        main.post(() -> listener.onExportTaskFinished(results, errorMessage));
    }

    /**
     * Walks a folder depth-first and adds one entry per regular file, named by the given prefix
     * plus its relative path. Folders get no entries of their own, so an empty folder is absent
     * from the zip. A path that is neither a folder nor a file is skipped.
     */
    private void addToZip(ZipOutputStream zos, File file, String name, File out) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                addToZip(zos, child, name + "/" + child.getName(), out);
            }
        } else if (file.isFile()) {
            ZipEntry entry = new ZipEntry(name);
            entry.setTime(file.lastModified());
            zos.putNextEntry(entry);
            copy(file, zos, out);
            zos.closeEntry();
        }
    }

    private void copy(File file, OutputStream os, File out) throws IOException {
        // Copies in 64 KiB chunks and posts progress and speed after each chunk.
        byte[] buffer = new byte[65536];
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
                written += n;
                // Snapshot for the posted lambda, since the field keeps changing on this thread.
                long current = written;
                // Speed is the average bytes per whole second since start, with at least 1 second
                // so nothing is divided by zero. 50 MB after 2.5 s gives 2 s and 25 MB/s.
                long seconds = Math.max(1, (System.currentTimeMillis() - started) / 1000);
                main.post(() -> {
                    listener.onExportProgressUpdated(current, total, out.getPath());
                    listener.onExportSpeedUpdated(current / seconds);
                });
            }
        }
    }
}
