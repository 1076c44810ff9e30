package tv.huan.cloud.utils;

public final class StringUtils {
    /** A user (device) id is letters, digits, '_' and '-' only, since it names a store folder. */
    public static boolean isValidUserId(String id) {
        return id != null && id.matches("[A-Za-z0-9_-]+");
    }
}
