package tv.huan.plugin.loader.entity;

/**
 * Result of a sandbox install: code 0 installed, 1 already installed, 2 not installable.
 */
public class InstallApkResult {
    public final boolean isSuccess;
    public final int code;
    public final String packageName;

    public InstallApkResult(boolean isSuccess, int code, String packageName) {
        this.isSuccess = isSuccess;
        this.code = code;
        this.packageName = packageName;
    }
}
