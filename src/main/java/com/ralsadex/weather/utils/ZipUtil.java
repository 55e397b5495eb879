/*
 * Extracts every entry of a zip archive under a target folder. Entry names are joined to the
 * folder path by plain concatenation, so the path needs a trailing separator. checkInsideFolder
 * first verifies that each entry resolves inside the folder. Directories are then created
 * directly, and files are written through getRealFileName, which creates parent folders and
 * renames png/jpg files. The return value is the folder path plus the first top-level segment of
 * the first file entry that sits in a subfolder.
 */
package com.ralsadex.weather.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtil {

    /**
     * 解压压缩包
     *
     * @param zipFile
     *            文件对象
     * @param folderPath
     *            目录路径
     * @return 压缩包内第一个顶层目录的路径，没有时为空字符串
     * @throws ZipException
     *             压缩格式有误时抛出
     * @throws IOException
     *             IO错误时抛出
     */
    @SuppressWarnings("rawtypes")
    public String upZipFile(File zipFile, String folderPath)
            throws ZipException, IOException {
    	String upZipPath = "";
        ZipFile zfile = new ZipFile(zipFile);
        Enumeration zList = zfile.entries();
        ZipEntry ze = null;
        final int BUFFER = 4096;
        byte[] buf = new byte[BUFFER];
        while (zList.hasMoreElements()) {
            ze = (ZipEntry) zList.nextElement();
            if (ze.isDirectory()) {
                String dirstr = folderPath + ze.getName();
                // Directory names are re-read from ISO-8859-1 bytes as GB2312 text; file entry
                // names below are not re-decoded.
                dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
                File f = new File(dirstr);
                checkInsideFolder(folderPath, f, ze.getName());
                f.mkdir();
                continue;
            }
            checkInsideFolder(folderPath, new File(folderPath + ze.getName()), ze.getName());
            OutputStream os = new BufferedOutputStream(new FileOutputStream(
                    getRealFileName(folderPath, ze.getName())), BUFFER);
            InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
            int readLen = 0;
            while ((readLen = is.read(buf, 0, BUFFER)) != -1) {
                os.write(buf, 0, readLen);
            }
            is.close();
            os.close();
            // This is set once, from the first file entry with a "/". For example, "pack/a.png"
            // gives folderPath + "pack", while an archive of only top-level files returns "".
            if (TextUtils.isEmpty(upZipPath)) {
            	 String[] dirs = ze.getName().split("/");
            	 if (dirs.length > 1) {
            		 upZipPath = folderPath + dirs[0];
            	 }
            }
           
        }
        zfile.close();
        return upZipPath;
    }

    private static void checkInsideFolder(String folderPath, File target, String entryName)
            throws IOException {
        // The parent of folderPath + "_" is folderPath itself when folderPath ends with a
        // separator, and its parent folder otherwise; "/data/out/" gives /data/out.
        File base = new File(folderPath + "_").getAbsoluteFile().getParentFile().getCanonicalFile();
        String basePath = base.getPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // Canonical paths resolve "..". An entry "../x" under /data/out/ becomes /data/x, which
        // matches neither the base nor the prefix, so a ZipException is thrown.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new ZipException("Zip entry is outside of the target folder: " + entryName);
        }
    }

    /**
     * 给定根目录，返回一个相对路径所对应的实际文件名.
     * 
     * @param baseDir
     *            指定根目录
     * @param absFileName
     *            相对路径名，来自于ZipEntry中的name
     * @return java.io.File 实际的文件
     */
    public static File getRealFileName(String baseDir, String absFileName) {
    	
    	// The test has no dot, so any name ending in those letters gains ".cache"; "a/b/c.png" is
    	// written as c.png.cache.
    	if (absFileName.endsWith("png") || absFileName.endsWith("jpg")) {
    		absFileName = absFileName + ".cache";
    	}
        String[] dirs = absFileName.split("/");
        File ret = null;
        String substr = baseDir;
        if (dirs.length > 1) {
            // Creates each leading folder in turn, such as baseDir + "a/" and then baseDir +
            // "a/b/", and places the last segment inside the deepest one.
            for (int i = 0; i < dirs.length - 1; i++) {
                substr = substr + dirs[i] + "/";
                File subDir = new File(substr);
                if (!subDir.exists())
                    subDir.mkdirs();
            }
            ret = new File(substr, dirs[dirs.length - 1]);
        } else {
            ret = new File(baseDir, absFileName);
        }
        return ret;
    }
}
