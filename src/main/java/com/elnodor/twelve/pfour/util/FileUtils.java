/*
 * Static helpers for files on disk: a readable size string, copying, recreating, deleting, making
 * directories, and time-stamped names with a random suffix. Each method works only on its own
 * arguments and shares no state. copyFile and createFile print caught exceptions instead of
 * throwing them.
 */
package com.elnodor.twelve.pfour.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class FileUtils {
    /**
     * 转换需要的格式
     */
    public static String formatFileSize(long fileSize) {
        // Two decimals are always shown: 512 gives "512.00B", and 1536 gives 1536 / 1024 = 1.5,
        // printed as "1.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileSize == 0) {
            fileSizeString = "0B";
        } else if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 拷贝文件
     */
    public static boolean copyFile(String oldPath, String newPath) {
        try {
            //文件存在时
            File file = new File(oldPath);
            // A missing, non-regular or unreadable source returns false without creating the
            // destination.
            if (file.exists() && file.isFile() && file.canRead()) {
                try (FileInputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, length);
                    }
                    fs.flush();
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static File createFile(String path) {
        File file = new File(path);
        // Deleting first makes the returned file a fresh empty one rather than one that keeps old
        // content.
        if (file.exists()) {
            boolean isD = file.delete();
            System.out.println("createFile: exists-delete=" + isD);
        }
        try {
            boolean isC = file.createNewFile();
            System.out.println("createFile: create=" + isC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The File is returned whether or not creation succeeded; only the console output shows
        // which.
        return file;
    }

    /**
     * 创建文件夹
     *
     * @param folderName 文件夹名
     * @return 是否创建成功
     */
    public static boolean makeDirs(String folderName) {
        File folderPath = new File(folderName);
        if (!folderPath.exists()) {  //folderPath不存在，那么调用mkdirs()，返回结果
            return folderPath.mkdirs();
        } else {   //folderPath是存在的，但是不是一个文件夹
            if (folderPath.isFile()) {
                return folderPath.mkdirs();
            }
        }
        return false;
    }

    /**
     * 根据路径删除文件
     *
     * @param path 路径
     */
    public static boolean deleteFile(String path) {
        // An empty path or an absent file counts as success; false comes only from a failed
        // delete.
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        if (file.exists()) {  //文件路径存在此文件
            return file.delete();
        }
        return true;
    }

    /**
     * Behaves exactly like deleteFile.
     */
    public static boolean removeFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return true;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    /**
     * Gives a timestamp in the pattern yyyyMMdd_HHmmss, followed by _ and five random digits.
     */
    public static String getDefaultTimeName() {
        return getTimeName("yyyyMMdd_HHmmss");
    }

    public static String getTimeName(String formatString) {
        if (TextUtils.isEmpty(formatString)) {
            formatString = "yyyyMMdd";
        }
        // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
        String str = new SimpleDateFormat(formatString, Locale.CHINA)
                .format(Calendar.getInstance().getTime());
        // nextDouble lies in [0,1), so this is 0..89999 plus 10000: always a five-digit number
        // from 10000 to 99999.
        int last = (int) (new Random().nextDouble() * 90000) + 10000;
        return str + "_" + last;
    }
}
