package tv.huan.xapk;

/**
 * What the running xapk install shows: the icon the script passed. Reset once a result is posted.
 */
public class InstallInfo {
    public static final InstallInfo current = new InstallInfo();
    private volatile String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void reset() {
        icon = null;
    }
}
