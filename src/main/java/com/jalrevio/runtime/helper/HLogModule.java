package com.jalrevio.runtime.helper;

import android.content.Context;
import android.text.TextUtils;

import com.sunrain.toolkit.utils.ThreadUtils;
import com.sunrain.toolkit.utils.log.L;

import dradelor.sdk.core.internal.EsSdkSession;
import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.IEsInfo;
import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.core.EsProxy;
import dradelor.sdk.support.log.LogConfig;
import dradelor.sdk.support.log.LogManager;
import dradelor.sdk.support.log.LogUtils;
import dradelor.sdk.support.log.flattener.DefaultFlattener;
import dradelor.sdk.support.log.printer.AndroidPrinter;
import dradelor.sdk.support.log.printer.ConsolePrinter;
import dradelor.sdk.support.log.printer.file.FilePrinter;
import dradelor.sdk.support.log.printer.file.backup.FileSizeBackupStrategy;
import dradelor.sdk.support.log.printer.file.clean.FileAgeCleanStrategy;
import dradelor.sdk.support.log.printer.file.naming.DefaultFileNameGenerator;
import dradelor.sdk.support.module.IEsModule;

import java.io.File;
import java.io.IOException;

public class HLogModule implements IEsInfo, IEsModule {
    @Override
    public void init(Context context) {
        L.logD("HLogModule -- init()");
    }

    public void logD(String msg) {
        LogManager.debug(msg);
    }

    public void logI(String msg) {
        LogManager.info(msg);
    }

    public void logW(String msg) {
        LogManager.warn(msg);
    }

    public void logE(String msg) {
        LogManager.error(msg);
    }

    public void openDebug(String tag, String logPath) {
        try {
            LogManager.init(new LogConfig.Builder()
                            .logLevel(Integer.MIN_VALUE)
                            .tag(TextUtils.isEmpty(tag) ? "H-LOG" : tag)
                            .enableThreadInfo()
                            .enableStackTrace(2)
                            .build(),
                    new AndroidPrinter(),
                    new ConsolePrinter(),
                    new FilePrinter.Builder(TextUtils.isEmpty(logPath) ? EsSdkSession.getInstance().getContext().getFilesDir().getPath() + File.separator + "logs" : logPath).
                            fileNameGenerator(new DefaultFileNameGenerator()).
                            cleanStrategy(new FileAgeCleanStrategy(24 * 60 * 60 * 1000L)).
                            backupStrategy(new FileSizeBackupStrategy(100 * 1024L, 2)).
                            flattener(new DefaultFlattener()).
                            build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initHLog(Context context) {
        try {
            LogManager.init(new LogConfig.Builder()
                            .logLevel(Integer.MIN_VALUE)
                            .tag("H-LOG")
                            .enableThreadInfo()
                            .enableStackTrace(2)
                            .build(),
                    new ConsolePrinter(),
                    new FilePrinter.Builder(context.getFilesDir().getPath() + File.separator + "logs").
                            fileNameGenerator(new DefaultFileNameGenerator()).
                            cleanStrategy(new FileAgeCleanStrategy(24 * 60 * 60 * 1000L)).
                            backupStrategy(new FileSizeBackupStrategy(100 * 1024L, 2)).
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
        LogManager.debug(" start compress -- ");
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(compressPath)) {
            LogManager.debug("sourcePath = " + sourcePath);
            LogManager.debug("compressPath = " + compressPath);
            LogManager.error("sourcePath | compressPath isEmpty ! Please check logPath!");
            if (promise != null) {
                promise.resolve(false);
            }
            return;
        }
        ThreadUtils.executeByIo(new ThreadUtils.Task<Void>() {
            @Override
            public void onSuccess(Void result) {
                LogManager.error("-- compress onSuccess!");
                if (promise != null) {
                    promise.resolve(true);
                }
            }

            @Override
            public void onCancel() {
                LogManager.error("-- onCancel");
                if (promise != null) {
                    promise.resolve(false);
                }
            }

            @Override
            public void onFail(Throwable t) {
                LogManager.error("-- onFail : " + t.getMessage());
                if (promise != null) {
                    promise.resolve(false);
                }
            }

            @Override
            public Void doInBackground() {
                try {
                    LogUtils.compress(sourcePath, compressPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogManager.error("-- doInBackground : " + e.getMessage());
                    if (promise != null) {
                        promise.resolve(false);
                    }
                }
                return null;
            }
        });
    }

    @Override
    public void getEsInfo(EsPromise promise) {
        EsMap result = new EsMap();
        try {
            result.pushInt("version", EsProxy.get().getSdkVersionCode());
            result.pushDouble("dradelor_ver_code", EsProxy.get().getDradeLorVersionCode());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        promise.resolve(result);
    }

    @Override
    public void destroy() {

    }
}
