package tv.huan.cloud.utils;

import java.io.IOException;

/**
 * Sets a file's mode with the system chmod, so other apps (the installer) can read it.
 */
public final class ChmodUtil {
    private static final ChmodUtil INSTANCE = new ChmodUtil();

    public static ChmodUtil getInstance() {
        return INSTANCE;
    }

    public void chmodPath(String mode, String path) throws IOException, InterruptedException {
        Runtime.getRuntime().exec(new String[]{"chmod", mode, path}).waitFor();
    }
}
