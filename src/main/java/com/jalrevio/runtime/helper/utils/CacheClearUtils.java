/*
 * Measures or clears three kinds of local cache and returns their size in bytes: Glide's disk
 * image cache directory, the logs folder under the app files directory, and .apk/.xapk files in
 * that files directory. Both public entry points do the same pre-step first: they check a status
 * and wait 3 seconds once if it is not yet final. They then pass the application context to a
 * helper that runs the work on a pooled thread and blocks until it finishes. Sizes come from the
 * recursive getDirLength.
 */
package com.jalrevio.runtime.helper.utils;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.sunrain.toolkit.utils.FileUtils;
import com.sunrain.toolkit.utils.ThreadUtils;

import dradelor.sdk.core.e;
import dradelor.sdk.core.f;
import dradelor.sdk.support.core.EsProxy;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

public class CacheClearUtils {

    private static final String TAG = "CacheClearUtils";
    /**
     * Blocks the calling thread for the optional 3-second wait plus the whole deletion. Returns
     * the bytes counted before deleting, or 0 if the background task fails.
     */
    public static long clearNoWhiteApps(Context context, List<String> whiteAppNameList) {
        Log.e(TAG, "start clear Apps -- " );
        try {
            e sdkInitStatus = f.a().c();
            // Waits only once: a status other than STATUS_SUCCESS or STATUS_ERROR gives a single
            // 3000 ms sleep, and the work goes ahead whatever the status is after it.
            if (sdkInitStatus != e.STATUS_SUCCESS && sdkInitStatus != e.STATUS_ERROR) {
                Log.e(TAG, "Es sdkInitStatus is not available " );
                try {

                    Thread.sleep(3000);
                    Log.e(TAG, "Thread.sleep : " + 3000 + " ms -- to delay clearNoWhiteApps");

                } catch (InterruptedException ie) {
                    Log.e(TAG, "Thread.sleep : " + ie.getMessage() );
                }
            }
            EsProxy.get().getDiskCacheManager();

        }catch (Exception e) {
            Log.e(TAG, "error clear Apps -- e : [ " + e.getMessage() + " ]" );
        }

        // Exceptions in the pre-step are only logged, so the clean-up below always runs.
        long deleteSize = deleteLocalCacheFiles(context.getApplicationContext());

        Log.e(TAG, "总大小：" + deleteSize);
        Log.e(TAG, "执行结束");

        return deleteSize;
    }


    /**
     * 删除图片缓存、日志和残留安装包，返回删除的大小
     */
    private static long deleteLocalCacheFiles(Context context) {
        // Runs on the cached pool because Glide's clearDiskCache must not be called on the main
        // thread, then get() waits for the result. Each size is taken just before that location is
        // cleared, so the total is what was on disk.
        try {
            Future<Long> size = ThreadUtils.getCachedPool().submit(() -> {

                // A mutable holder is needed because locals captured by the lambda and the
                // anonymous filter must be effectively final, yet the filter adds to the total.
                AtomicLong total = new AtomicLong();

                // With no EsProxy context, nothing is measured or deleted and 0 is returned.
                if (EsProxy.get().getContext() == null) {
                    return total.get();
                }

                // delete pic cache size
                long picCacheSize = getDirLength(new File(Glide.get(context).getContext().getCacheDir() + File.separator + "image_manager_disk_cache"));
                Log.e(TAG, "picCacheSize = " + picCacheSize + "[byte]");
                total.addAndGet(picCacheSize);
                Glide.get(context).clearDiskCache();

                // delete log cache size
                long logSize = getDirLength(new File(context.getFilesDir(), "logs"));
                Log.e(TAG, "logCacheSize = " + logSize + "[byte]");
                total.addAndGet(logSize);
                FileUtils.deleteAllInDir(new File(context.getFilesDir(), "logs"));

                // delete remaining files
                FileUtils.deleteFilesInDirWithFilter(context.getFilesDir(), new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        if (file.getName().endsWith(".apk") ||
                                file.getName().endsWith(".xapk")) {
                            Log.e(TAG, "delete remaining files : [ " + file.getPath()
                                    + " ], size = " + file.length() + " [byte]");
                            // Adds the length of each accepted file, e.g. a 30 MB .apk and a 5 MB
                            // .xapk add 35 MB. Other names return false and add nothing.
                            total.addAndGet(file.length());
                            return true;
                        } else return false;
                    }
                });

                return total.get();
            });
            return size.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Reached only when the task threw or the wait was interrupted, so the caller sees 0.
        return 0L;
    }

    /**
     * 计算缓存大小
     */
    public static long getCacheSize(Context context, List<String> whiteAppNameList) {
        // Same wait and pre-step as clearNoWhiteApps, but it only measures.
        Log.e(TAG, "start calculate apps cache size -- " );
        try {
            e sdkInitStatus = f.a().c();
            if (sdkInitStatus != e.STATUS_SUCCESS && sdkInitStatus != e.STATUS_ERROR) {
                Log.e(TAG, "Es sdkInitStatus is not available " );
                try {
                    Thread.sleep(3000);
                    Log.e(TAG, "Thread.sleep : " + 3000 + " ms -- DradeLor to delay getCacheSize");

                } catch (InterruptedException ie) {
                    Log.e(TAG, "Thread.sleep : " + ie.getMessage() );
                }
            }
            EsProxy.get().getDiskCacheManager();
        }catch (Exception e) {
            Log.e(TAG, "error getCacheSize Apps -- e : [ " + e.getMessage() + " ]" );
        }
        long cacheSize = calculateLocalCacheFiles(context.getApplicationContext());


        Log.e(TAG, "总大小：" + cacheSize);
        Log.e(TAG, "执行结束");
        return cacheSize;
    }




    /**
     * Mirrors deleteLocalCacheFiles step for step without clearing anything, so both report the
     * same total while the files stay unchanged.
     */
    private static long calculateLocalCacheFiles(Context context) {
        try {
            Future<Long> size = ThreadUtils.getCachedPool().submit(() -> {

                AtomicLong total = new AtomicLong();

                if (EsProxy.get().getContext() == null) {
                    return total.get();
                }

                // calculate pic cache size
                long picCacheSize = getDirLength(new File(Glide.get(context).getContext().getCacheDir() + File.separator + "image_manager_disk_cache"));
                Log.e(TAG,"picCacheSize = " + picCacheSize+ "[byte]" );
                total.addAndGet(picCacheSize);

                // calculate log cache size
                long logSize = getDirLength(new File(context.getFilesDir(), "logs"));
                Log.e(TAG,"logCacheSize = " + logSize+ "[byte]" );
                total.addAndGet(logSize);

                // calculate remaining files
                FileUtils.listFilesInDirWithFilter(context.getFilesDir(), new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        if (file.getName().endsWith(".apk") ||
                                file.getName().endsWith(".xapk")) {
                            Log.e(TAG, "delete remaining files : [ " + file.getPath()
                                    + " ], size = " + file.length() + " [byte]" );
                            total.addAndGet(file.length());
                            return true;
                        } else return false;
                    }
                });

                return total.get();
            });
            return size.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0L;
    }


    /**
     * Sums file lengths recursively, e.g. a.jpg of 100 bytes plus sub/b.jpg of 50 bytes gives 150.
     * A null, missing or non-directory argument gives 0, and so does a listing that returns null.
     */
    private static long getDirLength(File dir) {
        long size = 0;
        try {
            if (dir != null && dir.exists() && dir.isDirectory()) {
                File[] children = dir.listFiles();
                if (children != null && children.length > 0) {
                    for (File child : children) {
                        size += child.isDirectory() ? getDirLength(child) : child.length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception drops this level's partial sum to 0. A failing nested call returns 0,
            // and its parent keeps counting the rest.
            return 0;
        }
        return size;
    }

}
