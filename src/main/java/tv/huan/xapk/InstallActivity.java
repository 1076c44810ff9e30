/*
 * Installs the APK files unpacked from an xapk through the platform PackageInstaller session API
 * and reports a result code over EventBus. onCreate takes the paths from the "apk_path" extra,
 * shows the icon, registers a package-added receiver and starts the install. A single background
 * thread creates a session, streams every APK into it and commits it with a PendingIntent that
 * sends the installer's status back to this activity through onNewIntent; the receiver can report
 * success as well, and Back or Enter cancels with -999. The session field is shared between the
 * install thread and onDestroy under the activity's lock, and onDestroy stops the thread, abandons
 * any open session and unregisters the receiver.
 */
package tv.huan.xapk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fendavo.lib.ResDrawables;
import com.fendavo.lib.ResIds;
import com.fendavo.lib.ResLayouts;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InstallActivity extends Activity {

    // xapk解压的apk文件列表
    private List<String> apkPaths;
    /**
     * Set on the install thread but abandoned from the main thread in onDestroy; both hold the
     * activity's lock, and an abandoned session is cleared.
     */
    private PackageInstaller.Session installSession;
    /**
     * Created in startInstall only after every check passes, so it stays null when the activity
     * finishes early; onDestroy checks for that.
     */
    private ExecutorService installExecutor;
    /**
     * Set in registerInstallReceiver and nulled after unregistering in onDestroy, so it is
     * unregistered at most once.
     */
    private BroadcastReceiver installReceiver;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private synchronized void abandonSession() {
        // Abandoning and then closing discards the staged APKs; nulling the field makes a second
        // call, from the failure path and then onDestroy, do nothing.
        if (installSession != null) {
            installSession.abandon();
            installSession.close();
            installSession = null;
        }
    }

    /**
     * 写入apk文件到session
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void writeApkToSession(String apkPath, PackageInstaller.Session session) throws IOException {
        long sizeBytes = new File(apkPath).length();
        // The file length is declared as the stream size at offset 0, and the entry name comes
        // from ApkNameUtil.getFileName.
        try (OutputStream out = session.openWrite(ApkNameUtil.getFileName(apkPath), 0, sizeBytes);
             InputStream in = new BufferedInputStream(new FileInputStream(apkPath))) {
            byte[] buffer = new byte[16384];
            int n;
            // Copies in 16 KB chunks until read returns -1; try-with-resources closes both streams
            // on success or error, and an IOException propagates to installXapk.
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void commitSession(PackageInstaller.Session session) {
        // The installer's result comes back as an activity intent with this custom action, which
        // onNewIntent matches.
        Intent intent = new Intent(this, InstallActivity.class);
        intent.setAction("com.fendavo.common.SESSION_API_PACKAGE_INSTALLED");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        session.commit(pendingIntent.getIntentSender());
    }

    private void registerInstallReceiver() {
        installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String pkgName = "";
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    // Package broadcasts carry the name as the scheme-specific part of a package:
                    // URI, so package:com.example.app yields com.example.app.
                    pkgName = intent.getData().getSchemeSpecificPart();
                } else {
                    pkgName = intent.getStringExtra("packageName");
                }
                Log.e("InstallActivity", "onReceive: pkgName = "+pkgName);
                Log.e("InstallActivity", "onReceive: action = "+action);
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                // Only the package being installed counts as success, and only while no result has
                // closed the screen.
                if (action.equals(Intent.ACTION_PACKAGE_ADDED) && !isFinishing()
                        && isPackageBeingInstalled(pkgName)) {
                    Log.e("InstallActivity", "onReceive: 安装成功 : " + pkgName);
                    postInstallResult(PackageInstaller.STATUS_SUCCESS);
                    finish();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        registerReceiver(installReceiver, intentFilter);
    }

    private boolean isPackageBeingInstalled(String pkgName) {
        // The expected name is read from the first APK's archive without installing it; an
        // unreadable archive gives null and counts as no match.
        PackageInfo info = getPackageManager().getPackageArchiveInfo(apkPaths.get(0), 0);
        return info != null && info.packageName.equals(pkgName);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private PackageInstaller.Session createSession() throws IOException {
        PackageInstaller packageInstaller = getPackageManager().getPackageInstaller();
        // A full-install session; createSession returns only an id, which openSession turns into a
        // writable session.
        int sessionId = packageInstaller.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        return packageInstaller.openSession(sessionId);
    }

    /**
     * 开始安装
     */
    private void startInstall() {
        // The session API needs API 21; this exit and the two below finish without posting any
        // result.
        if (Build.VERSION.SDK_INT < 21) {
            finish();
            return;
        }
        if (apkPaths == null || apkPaths.isEmpty()) {
            finish();
            return;
        }
        if (InstallChecks.isInstallDisabled() || InstallChecks.isInstallRestricted()) {
            finish();
            return;
        }
        installExecutor = Executors.newSingleThreadExecutor();
        installExecutor.execute(this::installXapk);
    }

    /**
     * 安装xapk的apk文件
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void installXapk() {
        try {
            // The check and the assignment share the lock with abandonSession, so onDestroy either
            // runs first and no session is created, or runs after and abandons the session it
            // finds.
            synchronized (this) {
                // A screen that is already destroyed opens no session.
                if (isDestroyed()) {
                    return;
                }
                installSession = createSession();
            }
            // The writes run outside the lock, so onDestroy is not held up by file copying.
            for (String apkPath : apkPaths) {
                writeApkToSession(apkPath, installSession);
            }
            commitSession(installSession);
        } catch (IOException e) {
            e.printStackTrace();
            // On any failure the session is abandoned, and unless the screen is already closing
            // the failure is posted and the screen closes.
            abandonSession();
            Log.e("InstallActivity", "installXapk: error : " + e.getLocalizedMessage());
            postFailureAndFinish();
        } catch (Throwable e) {
            e.printStackTrace();
            abandonSession();
            Log.e("InstallActivity", "installXapk: error : " + e.getLocalizedMessage());
            postFailureAndFinish();
        }
    }

    private void postFailureAndFinish() {
        // Runs on the install thread; the isFinishing guard stops a failure from following a
        // cancel already posted by Back or Enter, and finish is moved to the UI thread.
        if (!isFinishing()) {
            postInstallResult(PackageInstaller.STATUS_FAILURE);
            runOnUiThread(this::finish);
        }
    }

    /**
     * 加载本地icon
     */
    private void loadIcon() {
        ImageView imageView = findViewById(ResIds.iv_icon);
        // Glide shows the placeholder both while loading and on error.
        Glide.with(this).load(InstallInfo.current.getIcon()).placeholder(ResDrawables.ic_place_holder).error(ResDrawables.ic_place_holder).into(imageView);
    }

    public static void postInstallResult(int code) {
        // Posts first and then resets the shared InstallInfo.current; the codes are installer
        // statuses plus -999 for a user cancel, -998 when no activity handles the confirmation,
        // and -100 for a status intent without extras.
        EventBus.getDefault().post(new InstallResultEvent(code));
        InstallInfo.current.reset();
    }

    /**
     * 按返回键取消安装
     */
    @Override
    public void onBackPressed() {
        // A cancel is reported only when there was something to install.
        if (apkPaths != null && !apkPaths.isEmpty()) {
            Log.d("InstallActivity", "onBackPressed ：");
            postInstallResult(-999);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayouts.activity_install);
        apkPaths = getIntent().getStringArrayListExtra("apk_path");
        loadIcon();
        // The receiver is registered before the install starts, so an early package-added
        // broadcast is not missed.
        registerInstallReceiver();
        startInstall();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (installExecutor != null && !installExecutor.isShutdown()) {
            // shutdown accepts no new tasks but does not interrupt one already running.
            installExecutor.shutdown();
        }
        abandonSession();
        if (installReceiver != null) {
            unregisterReceiver(installReceiver);
            installReceiver = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events act: DPAD center and Enter post -999, close the screen and consume
        // the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER: {
                    postInstallResult(-999);
                    finish();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();

        String action = intent.getAction();
        if ("com.fendavo.common.SESSION_API_PACKAGE_INSTALLED".equals(action)) {
            int status = -100;
            String message = "";
            if (extras != null) {
                // 通过 extras 获取 status 和 message
                status = extras.getInt(PackageInstaller.EXTRA_STATUS);
                message = extras.getString(PackageInstaller.EXTRA_STATUS_MESSAGE);
            }
            Log.d("InstallActivity", "错误信息：" + status + ", " + message);
            // Pending user action is not a final result, so nothing is posted yet; every other
            // status, including -100, is posted once before the switch.
            if (status != PackageInstaller.STATUS_PENDING_USER_ACTION) {
                postInstallResult(status);
            }
            switch (status) {
                case PackageInstaller.STATUS_PENDING_USER_ACTION:
                    // 这种状态，系统会弹出确认安装的签名的确认框 或者 未知应用提示框
                    try {
                        // The platform puts the confirmation screen's intent in EXTRA_INTENT;
                        // after the user answers, the installer sends a new status back through
                        // this method.
                        Intent userAction = (Intent) extras.get(Intent.EXTRA_INTENT);
                        startActivity(userAction);
                    } catch (ActivityNotFoundException e) {
                        postInstallResult(-998);
                        finish();
                    }
                    return;
                // Every final status closes the screen; the result was already posted above, so
                // these cases differ only in logging.
                case PackageInstaller.STATUS_SUCCESS:
                    finish();
                    break;
                case PackageInstaller.STATUS_FAILURE:
                case PackageInstaller.STATUS_FAILURE_BLOCKED:
                case PackageInstaller.STATUS_FAILURE_ABORTED:
                    finish();
                    break;
                case PackageInstaller.STATUS_FAILURE_INVALID:
                    finish();
                    break;
                case PackageInstaller.STATUS_FAILURE_CONFLICT:
                    finish();
                    break;
                case PackageInstaller.STATUS_FAILURE_STORAGE:
                    finish();
                    Log.d("InstallActivity", "Install failed! " + status + ", " + message);
                    break;
                case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                    finish();
                    break;
                default:
                    finish();
                    Log.d("InstallActivity", "Unrecognized status received from installer: " + status);
                    break;

            }
        }
    }
}
