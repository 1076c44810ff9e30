/*
 * Catches uncaught exceptions for the whole process, writes a crash report and ends the process.
 * init records the previous default handler and installs the singleton. On a crash, the Build
 * fields are gathered into paramsMap, and a background task writes them to a log file under the
 * files directory together with fixed package and version values and the stack trace. A toast is
 * shown from a separate looper thread, and after a three-second pause the process is killed.
 */
package com.jalrevio.runtime.helper.install;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.jalrevio.runtime.helper.download.utils.Logger;
import com.sunrain.toolkit.utils.ThreadUtils;

import dradelor.sdk.core.internal.EsSdkSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Holds the handler that was installed before init, so a crash this class declines can still
     * be passed on.
     */
    private Thread.UncaughtExceptionHandler mDefaultException;
    private Context context;
    /**
     * Maps Build field names to their string values; it is refilled on each crash and read later
     * by the background writer.
     */
    private HashMap<String, String> paramsMap = new HashMap<>();
    private static CrashHandler myCrashHandler;

    private CrashHandler() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls get the same instance.
     */
    public static synchronized CrashHandler getInstance() {
        if (myCrashHandler == null) {
            myCrashHandler = new CrashHandler();
        }
        return myCrashHandler;
    }

    /**
     * Installs this handler as the default uncaught exception handler.
     */
    public void init(Context c) {
        context = c.getApplicationContext();
        // Must be read before the handler is replaced, or the previous handler would be lost.
        mDefaultException = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns false only for a null throwable, and only then does the previous
        // handler run, if one exists; every other case ends the process here.
        if (!handleException(e) && mDefaultException != null) {
            mDefaultException.uncaughtException(t, e);
        } else {
            try {
                // The pause gives the asynchronous file write and the toast thread time to run
                // before the process is killed.
                Thread.sleep(3000);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            return false;
        }

        collectDeviceInfo();
        saveCrashInfoToFile(ex);

        // A separate thread prepares its own Looper so the Toast can be posted while the crashing
        // thread is stuck; Looper.loop then keeps that thread alive until the process dies.
        new Thread(() -> {
            Looper.prepare();
            if (context != null) {
                Toast.makeText(context, "很抱歉，程序出现异常，即将退出", Toast.LENGTH_SHORT)
                        .show();
            }
            Looper.loop();
        }).start();

        // Reports the crash as handled even if the write later fails, because the save runs
        // asynchronously.
        return true;
    }

    private String throwableToString(final Throwable e) {
        try {
            StringBuilder result = new StringBuilder();
            StringWriter stringWriter = new StringWriter();
            PrintWriter writer = new PrintWriter(stringWriter);
            e.printStackTrace(writer);
            Throwable cause = e.getCause();
            // Walks the cause chain and prints each cause's own trace after the top-level one; the
            // loop stops at the first null cause.
            while (cause != null) {
                cause.printStackTrace(writer);
                cause = cause.getCause();
            }
            writer.close();
            String error = stringWriter.toString();
            result.append(error);
            return result.toString();
        } catch (Exception exception) {
            Logger.e(exception.getMessage());
        }
        // If this returns null, StringBuilder appends it as the text "null".
        return null;
    }

    /**
     * collect device info
     */
    private void collectDeviceInfo() {
        paramsMap.clear();
        Field[] sFields = Build.class.getDeclaredFields();
        for (Field field : sFields) {
            try {
                field.setAccessible(true);
                // Fields whose names contain _ABIS are skipped before their values are read.
                if (field.getName().contains("_ABIS")) {
                    continue;
                }
                // Only static fields can be read with a null target; instance fields and null
                // values throw, are logged and are left out of the map.
                Object value = field.get(null);
                paramsMap.put(field.getName(), value.toString());
            } catch (Exception e) {
                Logger.e("an error occured when collect crash info : " + e.getMessage());
            }
        }
    }

    private void saveCrashInfoToFile(final Throwable ex) {
        Logger.d("start saveCrashInfoToFile --");
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                StringBuilder mStringBuild = new StringBuilder();
                // Writes one key=value line per collected field in HashMap order, so the order can
                // differ between runs.
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    mStringBuild.append(key);
                    mStringBuild.append("=");
                    mStringBuild.append(value);
                    mStringBuild.append("\n");
                }

                mStringBuild.append("packageName=");
                mStringBuild.append("fun.yecao.helper");
                mStringBuild.append("\n");
                mStringBuild.append("versionName=");
                mStringBuild.append("2.0.15");
                mStringBuild.append("\n");
                mStringBuild.append("versionCode=");
                mStringBuild.append(22);
                mStringBuild.append("\n");

                mStringBuild.append(throwableToString(ex));
                Logger.e(mStringBuild.toString());

                long timestamp = System.currentTimeMillis();
                String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA).format(new Date());
                // Joins the formatted local time and the millisecond timestamp into a name of the
                // form crash-yyyy-MM-dd_HH-mm-ss-<millis>.log, so two crashes in the same second
                // still get different names.
                String fileName = "crash-" + time + "-" + timestamp + ".log";
                String path = EsSdkSession.getInstance().getContext().getFilesDir() + "/logs/";
                File dir = new File(path);
                if (!dir.exists()) {
                    // Creates the logs directory and any missing parents; the result is not
                    // checked, so a failure shows up as the FileNotFoundException below.
                    dir.mkdirs();
                }

                try (FileOutputStream fos = new FileOutputStream(path + fileName)) {
                    // The bytes use the platform default charset; write errors are printed and the
                    // task still returns null.
                    fos.write(mStringBuild.toString().getBytes());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                Logger.d("saveCrashInfoToFile onSuccess()");
            }
        });

    }
}
