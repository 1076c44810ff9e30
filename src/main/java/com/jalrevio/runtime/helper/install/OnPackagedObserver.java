package com.jalrevio.runtime.helper.install;

/**
 * Result of an install or uninstall through ApplicationManager; returnCode 1 is success.
 */
public interface OnPackagedObserver {
    void packageInstalled(String packageName, int returnCode);

    void packageDeleted(String packageName, int returnCode);
}
