/*
 * Connects the SDK module system to XLog logging. logD to logE forward to XLog. openDebug and
 * initHLog configure XLog to pass every level and to add thread info and two stack frames, and
 * each writes to a dated log file that rotates by size and is removed after a day. compress zips
 * log files on an IO thread and resolves its promise with true or false. getEsInfo resolves a map
 * holding the SDK and dradelor version codes.
 */
package com.jalrevio.runtime.helper;

import android.content.Context;
import android.text.TextUtils;

import com.sunrain.toolkit.utils.ThreadUtils;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogUtils;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.DefaultFlattener;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.ConsolePrinter;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy2;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.sunrain.toolkit.utils.log.L;

import dradelor.sdk.core.internal.EsSdkSession;
import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.IEsInfo;
import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.core.EsProxy;
import dradelor.sdk.support.module.IEsModule;

import java.io.File;
import java.io.IOException;

public class HLogModule implements IEsInfo, IEsModule {
    @Override
    public void init(Context context) {
        // init only logs; XLog itself is configured by initHLog or openDebug.
        L.logD("HLogModule -- init()");
    }

    public void logD(String msg) {
        XLog.d(msg);
    }

    public void logI(String msg) {
        XLog.i(msg);
    }

    public void logW(String msg) {
        XLog.w(msg);
    }

    public void logE(String msg) {
        XLog.e(msg);
    }

    public void openDebug(String tag, String logPath) {
        try {
            // Integer.MIN_VALUE lets every level through. Unlike initHLog, this adds
            // AndroidPrinter for logcat. An empty tag falls back to H-LOG and an empty logPath to
            // the session context's filesDir/logs. The clean strategy deletes files untouched for
            // 86,400,000 ms (one day). Backups start at 102,400 bytes, with at most two kept.
            XLog.init(new LogConfiguration.Builder()
                            .logLevel(Integer.MIN_VALUE)
                            .tag(TextUtils.isEmpty(tag) ? "H-LOG" : tag)
                            .enableThreadInfo()
                            .enableStackTrace(2)
                            .build(),
                    new AndroidPrinter(),
                    new ConsolePrinter(),
                    new FilePrinter.Builder(TextUtils.isEmpty(logPath) ? EsSdkSession.getInstance().getContext().getFilesDir().getPath() + File.separator + "logs" : logPath).
                            fileNameGenerator(new DateFileNameGenerator()).
                            cleanStrategy(new FileLastModifiedCleanStrategy(24 * 60 * 60 * 1000L)).
                            backupStrategy(new FileSizeBackupStrategy2(100 * 1024L, 2)).
                            flattener(new DefaultFlattener()).
                            build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initHLog(Context context) {
        try {
            // This uses the same level, thread, stack, clean and backup settings as openDebug. The
            // tag is fixed, the path is the given context's filesDir/logs, and there is no
            // AndroidPrinter, so output goes only to the console and the file.
            XLog.init(new LogConfiguration.Builder()
                            .logLevel(Integer.MIN_VALUE)
                            .tag("H-LOG")
                            .enableThreadInfo()
                            .enableStackTrace(2)
                            .build(),
                    new ConsolePrinter(),
                    new FilePrinter.Builder(context.getFilesDir().getPath() + File.separator + "logs").
                            fileNameGenerator(new DateFileNameGenerator()).
                            cleanStrategy(new FileLastModifiedCleanStrategy(24 * 60 * 60 * 1000L)).
                            backupStrategy(new FileSizeBackupStrategy2(100 * 1024L, 2)).
                            flattener(new DefaultFlattener()).
                            build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩日志文件
     *
     * @param sourcePath  待压缩的文件路径
     * @param compressPath 压缩后存放路径
     * @param promise js返回 result：true 压缩成功，false 压缩失败
     */
    public void compress(final String sourcePath, final String compressPath, final EsPromise promise) {
        XLog.d(" start compress -- ");
        // With either path empty, the promise resolves false at once and no background task
        // starts.
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(compressPath)) {
            XLog.d("sourcePath = " + sourcePath);
            XLog.d("compressPath = " + compressPath);
            XLog.e("sourcePath | compressPath isEmpty ! Please check logPath!");
            if (promise != null) {
                promise.resolve(false);
            }
            return;
        }
        // Each callback resolves the promise if one is given. Only onSuccess resolves true; cancel
        // and failure resolve false.
        ThreadUtils.executeByIo(new ThreadUtils.Task<Void>() {
            @Override
            public void onSuccess(Void result) {
                XLog.e("-- compress onSuccess!");
                if (promise != null) {
                    promise.resolve(true);
                }
            }

            @Override
            public void onCancel() {
                XLog.e("-- onCancel");
                if (promise != null) {
                    promise.resolve(false);
                }
            }

            @Override
            public void onFail(Throwable t) {
                XLog.e("-- onFail : " + t.getMessage());
                if (promise != null) {
                    promise.resolve(false);
                }
            }

            @Override
            public Void doInBackground() {
                try {
                    // LogUtils.compress zips the files at sourcePath into the archive at
                    // compressPath.
                    LogUtils.compress(sourcePath, compressPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    XLog.e("-- doInBackground : " + e.getMessage());
                    // onFail resolves the promise, once.
                    throw new java.io.UncheckedIOException(e);
                }
                // The task returns null because it has no result, so onSuccess fires only when
                // compress did not throw.
                return null;
            }
        });
    }

    @Override
    public void getEsInfo(EsPromise promise) {
        EsMap result = new EsMap();
        try {
            // If either version call throws, the error is printed and the promise still resolves
            // with the entries pushed so far; for example, the map holds only version if
            // getDradeLorVersionCode fails.
            result.pushInt("version", EsProxy.get().getSdkVersionCode());
            result.pushDouble("dradelor_ver_code", EsProxy.get().getDradeLorVersionCode());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // promise is dereferenced without a null check here, unlike in compress.
        promise.resolve(result);
    }

    @Override
    public void destroy() {

    }
}
