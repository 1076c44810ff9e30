/*
 * Asks the StorageManager for every volume and keeps only those in the mounted state that expose a
 * directory. Each one becomes a StorageDevice with its root path and removable flag. The list is
 * built anew on each call, so it follows drives being plugged in or removed.
 */
package com.jalrevio.runtime.helper.usb;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.sunrain.toolkit.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage volumes that are mounted now, as the storage service lists them.
 */
public class FileStorageUtil {
    public static class Holder {
        public static final FileStorageUtil Instance = new FileStorageUtil();
    }

    public List<StorageDevice> getDevices() {
        StorageManager sm = (StorageManager) Utils.getApp().getSystemService(Context.STORAGE_SERVICE);
        List<StorageDevice> devices = new ArrayList<>();
        for (StorageVolume volume : sm.getStorageVolumes()) {
            File dir = volume.getDirectory();
            if (dir != null && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                devices.add(new StorageDevice(dir.getPath(), volume.isRemovable()));
            }
        }
        return devices;
    }
}
