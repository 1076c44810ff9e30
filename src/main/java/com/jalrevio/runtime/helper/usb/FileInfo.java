package com.jalrevio.runtime.helper.usb;

/**
 * A file found on a storage device.
 */
public class FileInfo {
    public String fileName;
    public String filePath;
}
