package tv.huan.xapk;

/**
 * The final result of an xapk install, posted on EventBus: a PackageInstaller status, or -999
 * for a user cancel and -998 when the confirmation screen could not open.
 */
public class InstallResultEvent {
    private final int code;

    public InstallResultEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
