package com.jalrevio.runtime.helper.usb;

/**
 * A mounted storage volume: its root path and whether it is removable (a USB drive).
 */
public class StorageDevice {
    private final String path;
    private final boolean removable;

    public StorageDevice(String path, boolean removable) {
        this.path = path;
        this.removable = removable;
    }

    public String getPath() {
        return path;
    }

    public boolean isRemovable() {
        return removable;
    }

    @Override
    public String toString() {
        return "StorageDevice{" + path + (removable ? ", removable}" : "}");
    }
}
