/*
 * Static file helpers for plugin packages: copying single files and directory trees, recursive
 * deletion and emptiness checks, zip packing and unpacking through zip4j, data-partition size
 * queries, reading package metadata from an archive, and hashing a file with MD5. Most failures
 * are logged through LogUtils and returned as false or null rather than thrown, so callers must
 * check the result.
 */
package tv.huan.cloud.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;

public class PackageUtils {

    /**
     * Any exception from ChmodUtil is only logged, so a failed permission change does not stop the
     * caller.
     */
    public static void chmodPath(String chmod, String absolutePath) {
        try {
            ChmodUtil.getInstance().chmodPath(chmod, absolutePath);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("chmodPath fault1 msg=" + e.toString());
        }
    }

    public static boolean copyFile(File file, String newFilePath) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        // Returns false for a null file, an empty target path or a missing source. Otherwise any
        // existing target is removed and recreated before copying.
        if (file != null) {
            if (!TextUtils.isEmpty(newFilePath)) {
                if (!file.exists()) {
                    return false;
                }
                // 判断新文件是否存在，如果不存在则创建
                File newFile = new File(newFilePath);
                if (!newFile.getParentFile().exists()) {
                    newFile.getParentFile().mkdirs();
                }
                if (newFile.exists()) {
                    newFile.delete();
                }
                // A failure to create the empty target is only logged; opening the output stream
                // below then decides whether the copy fails.
                try {
                    newFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.e(e.getLocalizedMessage());
                }

                try (FileInputStream in = new FileInputStream(file); FileOutputStream out = new FileOutputStream(newFile)) {
                    inChannel = in.getChannel();
                    outChannel = out.getChannel();
                    // Copies from position 0 for the source channel's full size in a single
                    // transferTo call.
                    inChannel.transferTo(0, inChannel.size(), outChannel);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    LogUtils.e(e.getLocalizedMessage());
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.e(e.getLocalizedMessage());
                    return false;
                }

                try {
                    inChannel.close();
                    outChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.e(e.getLocalizedMessage());
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Replaces newPath with a copy of the directory oldPath. Regular files are copied through a 64
     * KiB buffer and subdirectories are copied by recursion. Returns false if the target cannot be
     * created, oldPath is not a directory, the listing is null, or a subdirectory copy fails; an
     * existing but empty directory yields true.
     */
    public static boolean copyFolder(String oldPath, String newPath) {
        LogUtils.d("oldPath = " + oldPath + "\n newPath = " + newPath);
        if (oldPath != null) {
            if (!TextUtils.isEmpty(newPath)) {
                try {
                    // 删除已存在的目标，再建立新文件夹
                    File newPathFile = new File(newPath);
                    if (newPathFile.exists()) {
                        deleteFolder(newPathFile);
                    }
                    boolean mkdirs = newPathFile.mkdirs();
                    if (!mkdirs) {
                        LogUtils.d("newPath 创建失败！");
                        return false;
                    }
                    File file = new File(oldPath);
                    // Checked only after the target has been deleted and recreated, so an invalid
                    // oldPath still leaves an empty directory at newPath.
                    if (!file.isFile() && file.isDirectory()) {
                        String[] oldChildFilePaths = file.list();// 取得文件夹下的所有文件名称
                        if (oldChildFilePaths != null) {
                            for (int i = 0; i < oldChildFilePaths.length; i++) {
                                File child;
                                // Child paths are built correctly with or without a trailing
                                // separator on oldPath; the recursive call below always joins with
                                // "/".
                                if (oldPath.endsWith(File.separator)) {
                                    child = new File(oldPath + oldChildFilePaths[i]);
                                } else {
                                    child = new File(oldPath + File.separator + oldChildFilePaths[i]);
                                }
                                // 如果是文件
                                if (child.isFile()) {
                                    try (FileInputStream fileInputStream = new FileInputStream(child);
                                         FileOutputStream fileOutputStream = new FileOutputStream(newPath + File.separator + child.getName())) {
                                        byte[] buffer = new byte[1024 * 64];
                                        int len;
                                        while ((len = fileInputStream.read(buffer)) != -1) {
                                            fileOutputStream.write(buffer, 0, len);
                                        }
                                        fileOutputStream.flush();
                                    }
                                }
                                // 如果是文件夹,递归查询；子目录复制失败则整体失败
                                if (child.isDirectory()) {
                                    if (!copyFolder(oldPath + "/" + oldChildFilePaths[i], newPath + "/" + oldChildFilePaths[i])) {
                                        return false;
                                    }
                                }
                            }
                            return true;
                        }
                        LogUtils.e("文件夹为空");
                        return false;
                    }
                    LogUtils.e("路径不是文件夹目录，请检查路径！");
                    return false;
                } catch (Exception e) {
                    LogUtils.e("复制整个文件夹内容操作出错 : " + e.getLocalizedMessage());
                    return false;
                }
            }
        }
        return false;

    }

    /**
     * 递归删除文件或文件夹。
     *
     * @param file
     * @return
     */
    public static boolean deleteFolder(File file) {
        // Deletes children depth-first so that each directory is empty by the time it is deleted.
        // It stops at the first child that fails, leaving the rest in place. A caught exception,
        // for example from an unreadable listing, also yields false.
        try {
            if (file.isDirectory()) {
                String[] children = file.list();
                // 递归删除目录中的子目录下
                for (String child : children) {
                    boolean success = deleteFolder(new File(file, child));
                    if (!success) {
                        return false;
                    }
                }
            }
            // 目录此时为空，可以删除
            return file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获得内置SD卡剩余容量
     *
     * @return
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes equal available blocks times block size, e.g. 1000 blocks of 4096 bytes give
        // 4,096,000. Both values are widened to long before multiplying, so the product cannot
        // overflow int.
        return availableBlocks * blockSize;
    }

    /**
     * 获得内置SD卡总容量
     *
     * @return
     */
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Total bytes are computed the same way, from the block count of the data directory's
        // filesystem.
        return totalBlocks * blockSize;
    }


    /**
     * 获取安装包的包名 versionCode versionName
     *
     * @param packageManager
     * @param filePath
     * @return
     */
    public static PackageInfo getPackageInfoByPath(PackageManager packageManager, String filePath) {
        LogUtils.d("getPackageInfoByPath -- filePath = " + filePath);
        if (TextUtils.isEmpty(filePath) || packageManager == null) {
            return null;
        }
        try {
            // Sets the archive to mode 755 before PackageManager parses it; a chmod failure is
            // swallowed inside chmodPath.
            chmodPath("755", filePath);
            // Requests activity info too; PackageManager returns null when the file cannot be
            // parsed as a package.
            PackageInfo packInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            return packInfo;
        } catch (Exception exception) {
            LogUtils.e("getPackageInfoByPath -- onError : " + exception.getMessage());
        }
        return null;
    }


    /**
     * 判断文件夹是否空。
     *
     * @param parent 父目录。
     * @return
     */
    public static boolean isDirectoryEmpty(File parent) {
        // A directory counts as empty when it holds only subdirectories that are themselves empty;
        // e.g. a/b/c with no files gives true, and any regular file anywhere gives false. A
        // non-directory gives false, and a null listing counts as empty.
        if (!parent.isDirectory()) {
            return false;
        }
        File[] listFiles = parent.listFiles();
        if (listFiles == null || listFiles.length <= 0) {
            return true;
        }
        for (File child : listFiles) {
            if (!child.isDirectory()) {
                return false;
            }
            if (!isDirectoryEmpty(child)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 解压缩zip4j.
     *
     * @param zipPath 压缩包路径
     * @param unZipPath 解压到的目录
     * @return
     */
    public static boolean unZip4J(String zipPath, String unZipPath) {

        // Extracts every entry into unZipPath; only ZipException is caught, and it yields false.
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            zipFile.extractAll(unZipPath);
            return true;
        } catch (ZipException e) {
            LogUtils.e("unZip4J error : " + e.getLocalizedMessage());
        }
        return false;
    }


    /**
     * Adds each top-level entry of sourceFiles to the archive at zipPath, skipping any whose
     * absolute path ends in "lib", which also matches names such as "mylib". Directories go in
     * with their contents through addFolder. Returns false when the listing is null or empty.
     */
    public static boolean zip4J(File sourceFiles, String zipPath) {
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setCompressionMethod(CompressionMethod.DEFLATE);
        zipParameters.setCompressionLevel(CompressionLevel.NORMAL);

        ZipFile zipFile = new ZipFile(zipPath);

        try {
            File[] files = sourceFiles.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    LogUtils.e("zipFile - add : name = " + file.getName());
                    if (!file.getAbsolutePath().endsWith("lib")) {
                        if (file.isDirectory()) {
                            zipFile.addFolder(file, zipParameters);
                        } else {
                            zipFile.addFile(file, zipParameters);
                        }
                    }
                }
                // Reports true whenever there were entries, even if every one was skipped.
                return true;
            }
        } catch (ZipException e) {
            LogUtils.e("zip4J error : " + e.getLocalizedMessage());
        }
        return false;
    }


    /**
     * 得到文件的md5
     *
     * @param filePath 文件路径
     * @return
     */
    public static String getFileMd5(String filePath) {

        // Existence is checked first so that a missing path gives a logged null instead of a
        // FileNotFoundException; a read error also gives null.
        File file = new File(filePath);
        if (!file.exists()) {
            LogUtils.d("getFileMd5: 文件没找到 path : " + filePath);
            return null;
        }
        try {
            String md5 = MD5Utils.getMD5(new FileInputStream(file));
            LogUtils.d("getFileMd5: " + md5);
            return md5;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
