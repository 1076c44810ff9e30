/*
 * Exercises three helper pieces under Robolectric against the test application's real cache and
 * files directories. The first is the log module, which writes debug lines into a folder and zips
 * that folder. The second is the crash handler, which records an exception to a crash file. The
 * third is the cache-clearing utility, which sizes and removes logs and leftover apk files. Log
 * and crash writes can land after the call returns, so each check polls with TestSupport.await
 * before it reads the file.
 */
package com.jalrevio.runtime.helper;

import static com.jalrevio.runtime.TestSupport.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalrevio.runtime.TestSupport;
import com.jalrevio.runtime.helper.install.CrashHandler;
import com.jalrevio.runtime.helper.utils.CacheClearUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipFile;

import dradelor.sdk.core.internal.ModuleRegistry;
import dradelor.sdk.support.EsPromise;

@RunWith(RobolectricTestRunner.class)
public class LogCrashCacheTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void logModuleWritesAndCompressesLogs() throws Exception {
        HLogModule module = (HLogModule) ModuleRegistry.getInstance().getModule(HLogModule.class.getName());
        File logs = new File(app.getCacheDir(), "hlog");
        module.openDebug("T", logs.getPath());
        module.logD("hello log");
        // The log file appears asynchronously, so wait until the folder holds at least one entry
        // before taking the first one.
        TestSupport.await(() -> logs.list() != null && logs.list().length > 0);
        File log = logs.listFiles()[0];
        TestSupport.await(() -> new String(read(log)).contains("hello log"));

        File zip = new File(app.getCacheDir(), "logs.zip");
        EsPromise promise = new EsPromise();
        module.compress(logs.getPath(), zip.getPath(), promise);
        assertEquals(true, result(promise));
        try (ZipFile z = new ZipFile(zip)) {
            assertTrue(z.size() > 0);
        }
        EsPromise missing = new EsPromise();
        // Compressing a folder that does not exist resolves the promise to false.
        module.compress(new File(app.getCacheDir(), "none").getPath(), zip.getPath() + "2", missing);
        assertEquals(false, result(missing));
    }

    /**
     * Returns an empty array when the file can't be read, so the polling predicates see no content
     * instead of throwing while the file is still being written.
     */
    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Test
    public void crashHandlerWritesACrashLog() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        CrashHandler.getInstance().init(app);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // The previous default handler is put back right after registration is checked, so the
        // crash handler does not stay installed; handleException is then reached through
        // reflection with access forced.
        Thread.setDefaultUncaughtExceptionHandler(before);
        Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        handle.setAccessible(true);
        assertEquals(true, handle.invoke(CrashHandler.getInstance(), new IllegalStateException("boom")));
        File logs = new File(app.getFilesDir(), "logs");
        TestSupport.await(() -> logs.list((d, n) -> n.startsWith("crash-")) != null
                && logs.list((d, n) -> n.startsWith("crash-")).length == 1);
        File crash = logs.listFiles((d, n) -> n.startsWith("crash-"))[0];
        TestSupport.await(() -> new String(read(crash)).contains("IllegalStateException: boom"));
        // Besides the exception text, the crash record carries the application's package name.
        assertTrue(new String(read(crash)).contains("packageName=fun.yecao.helper"));
    }

    @Test
    public void cacheClearSizesAndClearsLogsAndLeftoverPackages() throws Exception {
        File logs = new File(app.getFilesDir(), "logs");
        logs.mkdirs();
        Files.write(new File(logs, "a.log").toPath(), new byte[100]);
        Files.write(new File(app.getFilesDir(), "old.apk").toPath(), new byte[50]);
        Files.write(new File(app.getFilesDir(), "keep.txt").toPath(), new byte[10]);
        // The expected 150 is the 100-byte log plus the 50-byte apk; the 10-byte text file is not
        // counted, and the empty list passed in exempts nothing.
        assertEquals(150, CacheClearUtils.getCacheSize(app, Collections.emptyList()));
        assertEquals(150, CacheClearUtils.clearNoWhiteApps(app, Collections.emptyList()));
        // Clearing empties the logs folder but keeps the folder itself.
        assertTrue(logs.isDirectory());
        assertEquals(0, logs.list().length);
        assertFalse(new File(app.getFilesDir(), "old.apk").exists());
        assertTrue(new File(app.getFilesDir(), "keep.txt").exists());
    }
}
