/*
 * Scans an archive behind an import item and sorts its entries into three groups: files under
 * android/data, files under android/obb (both matched case-insensitively) and .apk files at the
 * archive root. Each matching path is recorded and its size is added to that group's total.
 * getApkInfo picks random-access reading through ZipFile when the item is a plain file, or
 * sequential reading through ZipInputStream for document and shared-URI items. It stores the
 * result on the item and hands back a non-null ApkInfo. ApkInfo can only be created and filled
 * from here, and callers read the totals and derive package names from the recorded paths.
 */
package com.github.raltalor.apkextractor.utils;

import com.github.raltalor.apkextractor.items.FileItem;
import com.github.raltalor.apkextractor.items.ImportItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ApkInfoScanner {

    /**
     * Both scan methods catch their own errors, so an exception reaching the catch here comes from
     * opening the stream or the ZipFile. In that case setApkInfo is skipped and an empty ApkInfo
     * is returned. If no branch matches, setApkInfo receives null while the caller still gets an
     * empty ApkInfo.
     */
    public static ApkInfo getApkInfo(ImportItem item) {
        FileItem itemInfo = item.getFileItem();
        ApkInfo info = null;
        try {
            // Document and shared-URI items give only a stream, so entry sizes must be found by
            // reading. ZipFile takes sizes from the archive's directory without inflating any
            // data.
            if(itemInfo.isDocumentFile() || itemInfo.isShareUriInstance()) {
                 info = scanZipStream(itemInfo.getInputStream());
            } else if(itemInfo.isFileInstance()) {
                info = scanZipFile(new ZipFile(itemInfo.getPath()));
            }
            item.setApkInfo(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info == null ? new ApkInfo() : info;
    }

    private static ApkInfo scanZipFile(ZipFile zipFile) {
        ApkInfo info = new ApkInfo();
        // The alias makes this method own the ZipFile, so it is closed on every exit, including
        // the error return.
        try (ZipFile closing = zipFile) {
            Enumeration<? extends ZipEntry> paths = zipFile.entries();
            while(paths.hasMoreElements()){
                ZipEntry entry=paths.nextElement();
                // Backslashes are normalised before matching, so "Android\obb\x" becomes
                // "Android/obb/x" and then matches the obb prefix after lowercasing.
                String path=entry.getName().replace("\\","/");
                // Checks run in order, so "Android/obb/com.x/main.apk" counts toward the obb total
                // and not the apk total.
                if(path.toLowerCase().startsWith("android/data")&&!entry.isDirectory()){
                    info.addPath(path);
                    info.addDataSize(entry.getSize());
                }else if(path.toLowerCase().startsWith("android/obb")&&!entry.isDirectory()){
                    info.addPath(path);
                    info.addObbSize(entry.getSize());
                }else if(path.toLowerCase().endsWith(".apk")&&!path.contains("/")&&!entry.isDirectory()) {
                    info.addPath(path);
                    info.addApkSize(entry.getSize());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A damaged archive gives the empty fallback, not partial totals.
            return new ApkInfo();
        }
        return info;
    }

    // Entry sizes are not known from a stream, so each matching entry is read through to count its bytes
    private static ApkInfo scanZipStream(InputStream in) {
        ApkInfo info = new ApkInfo();
        try (ZipInputStream zipInputStream = new ZipInputStream(in)) {
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            while (zipEntry != null) {
                String entryName=zipEntry.getName().replace("\\","/");
                if(entryName.toLowerCase().startsWith("android/data")&&!zipEntry.isDirectory()){
                    info.addPath(entryName);
                    int b = 0;
                    long len = 0;
                    byte[] buffer = new byte[1024];
                    // read returns -1 at the end of the current entry, not the whole stream. len
                    // therefore holds that entry's uncompressed byte count, the same measure
                    // ZipEntry.getSize reports in scanZipFile.
                    while ((b = zipInputStream.read(buffer)) != -1) {
                        len += b;
                    }
                    info.addDataSize(len);
                }else if(entryName.toLowerCase().startsWith("android/obb")&&!zipEntry.isDirectory()){
                    info.addPath(entryName);
                    int b = 0;
                    long len = 0;
                    byte[] buffer = new byte[1024];
                    while ((b = zipInputStream.read(buffer)) != -1) {
                        len += b;
                    }
                    info.addObbSize(len);
                }else if(entryName.toLowerCase().endsWith(".apk")&&!zipEntry.isDirectory()&&!entryName.contains("/")){
                    info.addPath(entryName);
                    int b = 0;
                    long len = 0;
                    byte[] buffer = new byte[1024];
                    while ((b = zipInputStream.read(buffer)) != -1) {
                        len += b;
                    }
                    info.addApkSize(len);
                }
                // Entries that match no group are not read here; getNextEntry skips over their
                // remaining data.
                zipEntry = zipInputStream.getNextEntry();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A truncated or corrupt stream gives the empty fallback, not partial totals.
            return new ApkInfo();
        }
        return info;
    }

    /**
     * The constructor and adders are private, so totals change only through the scan methods of
     * the enclosing class.
     */
    public static class ApkInfo {
        private ApkInfo(){
            super();
        }
        /**
         * Paths are kept in archive entry order and may repeat if the archive repeats a name.
         * getPaths hands out this same list.
         */
        private final ArrayList<String> paths=new ArrayList<>();
        long dataSize=0;
        long obbSize=0;
        long apkSize=0;

        private void addApkSize(long size){
            apkSize+=size;
        }

        private void addDataSize(long size){
            dataSize+=size;
        }

        private void addPath(String path){
            paths.add(path);
        }

        private void addObbSize(long size){
            obbSize+=size;
        }

        public long getApkSize() {
            return apkSize;
        }

        public long getDataSize() {
            return dataSize;
        }

        public ArrayList<String> getPaths() {
            return paths;
        }

        public long getObbSize() {
            return obbSize;
        }

        /**
         * A HashSet removes duplicate package names, so the order of the returned list is not
         * defined. Paths for which PathUtil yields null add nothing, and an empty path list gives
         * an empty result.
         */
        public ArrayList<String> getPackageNames(){
            HashSet<String> set=new HashSet<>();
            for(String path:paths){
                String packageName=PathUtil.getPackageNameFromPath(path);
                if(packageName!=null) set.add(packageName);
            }
            ArrayList<String> packageList=new ArrayList<>(set);
            return packageList;
        }

    }
}
