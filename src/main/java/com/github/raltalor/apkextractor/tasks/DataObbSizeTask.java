/*
 * Runs on its own thread once started. For each non-null app it measures the data and obb folders
 * with a recursive walk, and keeps the per-app sizes, the apps whose folders hold any bytes, and
 * running totals. It then posts all four results to the callback on the main looper. The lists and
 * map are built inside run and handed over only after the walk ends, so the callback gets finished
 * collections.
 */
package com.github.raltalor.apkextractor.tasks;

import android.os.Handler;
import android.os.Looper;

import com.github.raltalor.apkextractor.items.AppItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sizes the data and obb folders of the chosen apps off the main thread and answers on it.
 */
public class DataObbSizeTask extends Thread {
    public interface DataObbSizeCallback {
        void onDataObbSizeGet(List<AppItem> containsData, List<AppItem> containsObb,
                              Map<AppItem, DataObbSizeInfo> sizes, DataObbSizeInfo total);
    }

    public static class DataObbSizeInfo {
        public final long dataSize;
        public final long obbSize;

        public DataObbSizeInfo(long dataSize, long obbSize) {
            this.dataSize = dataSize;
            this.obbSize = obbSize;
        }
    }

    private final List<AppItem> items;
    private final DataObbSizeCallback callback;

    public DataObbSizeTask(List<AppItem> items, DataObbSizeCallback callback) {
        this.items = items;
        this.callback = callback;
    }

    public static long sizeOf(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, a missing path or an unreadable folder. A file
        // then counts its length and anything else counts 0. A folder holding files of 4 and 6
        // bytes plus an empty subfolder sums to 10.
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    @Override
    public void run() {
        List<AppItem> withData = new ArrayList<>();
        List<AppItem> withObb = new ArrayList<>();
        Map<AppItem, DataObbSizeInfo> sizes = new HashMap<>();
        long data = 0;
        long obb = 0;
        for (AppItem item : items) {
            if (item == null) {
                continue;
            }
            DataObbSizeInfo info = new DataObbSizeInfo(sizeOf(item.getDataDir()), sizeOf(item.getObbDir()));
            sizes.put(item, info);
            // Only apps with at least one byte in a folder are listed. For example, data 3 MB and
            // obb 0 puts the app in withData only, yet every measured app still gets a map entry.
            if (info.dataSize > 0) {
                withData.add(item);
            }
            if (info.obbSize > 0) {
                withObb.add(item);
            }
            data += info.dataSize;
            obb += info.obbSize;
        }
        DataObbSizeInfo total = new DataObbSizeInfo(data, obb);
        // Posting hands the results to the main thread, where callbacks may touch views.
        new Handler(Looper.getMainLooper()).post(() -> callback.onDataObbSizeGet(withData, withObb, sizes, total));
    }
}
