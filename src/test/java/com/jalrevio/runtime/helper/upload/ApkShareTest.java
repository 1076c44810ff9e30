/*
 * Checks apk sharing through ApkCodeUploadManager against a VendorServer whose per-test quota caps
 * what it accepts. A large file is uploaded in parts and joined under a share code, and a repeat
 * upload of the same file gets its code without a new pre request. A refused part yields a null
 * result on the main thread. ApkExtractorActivity exports an installed app together with its data
 * as an xapk and shares it. Each test calls start first, and tearDown stops the server that start
 * created.
 */
package com.jalrevio.runtime.helper.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevio.runtime.TestSupport;
import com.jalrevio.runtime.debug.ApiHostConfig;
import com.jalrevio.runtime.helper.apk_extract.ApkExtractorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipFile;

import fun.yecao.helper.R;
import vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class ApkShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VendorServer server;
    /**
     * Set by the upload callback to whether it ran on the main looper's thread.
     */
    private boolean calledOnMain;

    /**
     * Starts the server with the given byte quota and points the API host at it; every test must
     * call this, because tearDown stops this server.
     */
    private void start(long quota) throws Exception {
        server = new VendorServer(0, quota);
        ApiHostConfig.getInstance().setHost(server.getHost());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls until the callback fires, then returns the ShareInfo it received, which may be null;
     * the callback returns Unit because the upload API takes a Kotlin function.
     */
    private ShareInfo upload(File file) {
        AtomicReference<ShareInfo> result = new AtomicReference<>();
        AtomicReference<Boolean> called = new AtomicReference<>(false);
        ApkCodeUploadManager.INSTANCE.upload(file.getName(), file.getPath(), file.getName(), "id1", "", "", "", info -> {
            result.set(info);
            calledOnMain = Looper.getMainLooper().isCurrentThread();
            called.set(true);
            return kotlin.Unit.INSTANCE;
        });
        TestSupport.await(called::get);
        return result.get();
    }

    @Test
    public void largeFileIsJoinedAndSharedThenQuickChecked() throws Exception {
        start(Long.MAX_VALUE);
        // 11 << 20 gives 11 MiB of seeded random bytes, large enough for the upload to be joined
        // from parts; the server's copy must match byte for byte.
        byte[] bytes = new byte[11 << 20];
        new Random(7).nextBytes(bytes);
        File file = new File(app.getCacheDir(), "big.apk");
        Files.write(file.toPath(), bytes);

        ShareInfo first = upload(file);
        assertEquals("000001", first.getShareCode());
        assertArrayEquals(bytes, server.files.get("share/000001/big.apk"));

        // The count of pre requests must be the same before and after the second upload, so the
        // repeat reuses the first share code without a new pre request.
        long pre = server.requests.stream().filter(p -> p.endsWith("h5Part/pre")).count();
        ShareInfo second = upload(file);
        assertEquals("000001", second.getShareCode());
        assertEquals(pre, server.requests.stream().filter(p -> p.endsWith("h5Part/pre")).count());
    }

    @Test
    public void refusedPartCallsBackWithNull() throws Exception {
        // A 1024-byte quota against a 4096-byte file makes the server refuse a part.
        start(1024);
        File file = new File(app.getCacheDir(), "mid.apk");
        Files.write(file.toPath(), new byte[4096]);
        assertNull(upload(file));
        assertTrue(calledOnMain);
    }

    @Test
    public void extractorExportsWithDataAndShowsTheShareCode() throws Exception {
        start(Long.MAX_VALUE);
        File apk = TestSupport.buildApk(new File(app.getCacheDir(), "apks"), "com.example.share", 4, "Share");
        TestSupport.installLaunchable(app, "com.example.share", "Share", apk);
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.share/save.dat");
        data.getParentFile().mkdirs();
        Files.write(data.toPath(), new byte[100]);
        // The data file gets a fixed modification time, so the exported zip entry can be checked
        // to keep it.
        data.setLastModified(1577836800000L);

        ApkExtractorActivity activity = Robolectric.buildActivity(ApkExtractorActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        TestSupport.await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cb_data) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox withData = dialog.findViewById(R.id.cb_data);
        assertTrue(withData.isEnabled());
        withData.setChecked(true);
        dialog.findViewById(R.id.btn_export).performClick();

        TestSupport.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("成功生成口令"));
        assertEquals("成功生成口令: 000001", ShadowToast.getTextOfLatestToast().toString());
        // The exported xapk must not be writable by other users.
        File exported = new File(app.getExternalFilesDir(null), "export").listFiles((d, n) -> n.endsWith(".xapk"))[0];
        assertFalse(Files.getPosixFilePermissions(exported.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        // The server holds only the shared xapk, which carries the apk under the package name and
        // the data file at its Android/data path.
        byte[] shared = server.files.values().iterator().next();
        File got = new File(app.getCacheDir(), "got.xapk");
        Files.write(got.toPath(), shared);
        try (ZipFile zip = new ZipFile(got)) {
            assertNotNull(zip.getEntry("com.example.share.apk"));
            assertEquals(1577836800000L, zip.getEntry("Android/data/com.example.share/save.dat").getTime());
        }

        // With its apk gone, the export fails and leaves no file.
        apk.delete();
        list.getChildAt(0).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().findViewById(R.id.btn_export) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_export).performClick();
        TestSupport.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("导出异常"));
        assertEquals(0, new File(app.getExternalFilesDir(null), "export").list((d, n) -> n.endsWith(".apk")).length);
    }
}
