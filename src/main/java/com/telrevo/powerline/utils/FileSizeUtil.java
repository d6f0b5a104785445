/*
 * Measures a file or a whole directory tree in bytes and formats the total, either as a number in
 * a chosen unit or as a string with an automatically chosen unit; it also pulls the first integer
 * out of a text. Both public size methods take the same path: the byte total comes from the
 * single-file or recursive walk, and any exception during it is logged and leaves the total at 0
 * before formatting. Measuring a path that does not exist creates an empty file there.
 */
package com.telrevo.powerline.utils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自动转换为KB,MB,GB...
 */
public class FileSizeUtil {

    /**
     * Unit selectors for getFileOrFilesSize; any other value makes the conversion return 0.
     */
    public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
    public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
    public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
    public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值

    /**
     * 获取文件指定文件的指定单位的大小
     * @param filePath 文件路径
     * @param sizeType 获取大小的类型1为B、2为KB、3为MB、4为GB
     * @return double值的大小
     */
    public static double getFileOrFilesSize(String filePath,int sizeType){
        File file=new File(filePath);
        long blockSize = 0;
        try {
            if(file.isDirectory()){
                blockSize = getFileSizes(file);
            }else{
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("获取文件大小","获取失败!");
        }
        // If the walk threw, blockSize is still 0 and the result is 0.0 in every unit, because the
        // total is assigned only after the walk returns and partial sums are dropped.
        return FormetFileSize(blockSize, sizeType);
    }
    /**
     * 自动换算类型的大小
     * @param filePath 文件路径
     * @return 字符串的大小
     */
    public static String getAutoFileOrFilesSize(String filePath){
        long blockSize = 0;
        try {
            File file=new File(filePath);
            if(file.isDirectory()){
                blockSize = getFileSizes(file);
            }else{
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("获取文件大小","获取失败!");
        }
        return FormetFileSize(blockSize);
    }
    /**
     * 取得单个文件大小，文件不存在时创建空文件
     */
    private static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            // The byte count is the size of the freshly opened stream's channel, and that
            // is taken as the file's length.
            size = fis.getChannel().size();
            fis.close();
        } else {
            // Creating the missing file means a later call finds an empty file and reports 0
            // without this log line.
            f.createNewFile();
            LogUtils.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * 取得文件夹大小
     */
    private static long getFileSizes(File f) throws Exception {
        long size = 0;
        File[] flist = f.listFiles();
        // Sizes are summed depth-first, so a folder holding a 100-byte file and a subfolder with a
        // 50-byte file totals 150.
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * 转换文件大小
     */
    public static String FormetFileSize(long fileS) {
        String fileSizeString = "";
        DecimalFormat df = new DecimalFormat("#.0");
        // Zero is handled separately so it prints as "0B" instead of going through the "#.0"
        // pattern.
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            // Thresholds are powers of 1024; for example 1536 bytes is below 1048576, so it
            // becomes 1536 / 1024 = 1.5 and prints "1.5KB".
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 转换文件大小，指定转换的类型
     */
    private static double FormetFileSize(long fileSize,int sizeType) {
        // The value is rounded to two decimals by the formatter and parsed back, so 1536 bytes in
        // KB gives "1.50" and then 1.5.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double sizeInUnit = 0;
        switch (sizeType) {
            case SIZETYPE_B:
                sizeInUnit = Double.valueOf(df.format((double) fileSize));
                break;
            case SIZETYPE_KB:
                sizeInUnit = Double.valueOf(df.format((double) fileSize / 1024));
                break;
            case SIZETYPE_MB:
                sizeInUnit = Double.valueOf(df.format((double) fileSize / 1048576));
                break;
            case SIZETYPE_GB:
                sizeInUnit = Double.valueOf(df.format((double) fileSize / 1073741824));
                break;
            default:
                break;
        }
        return sizeInUnit;
    }

    /**
     * 截取字符串中的第一段数字，没有或出错时返回0
     */
    public static long replaceKB(String value) {
        long result = 0;
        try {
            Pattern p = Pattern.compile("\\d+");// 正则表达式
            Matcher m = p.matcher(value);
            // Only the first run of digits counts: "2048KB" gives 2048 and "v1.25" gives 1.
            if (m.find()) {
                result = Long.valueOf(m.group(0));
            }
        } catch (Exception e) {
            // A digit run too long for a long makes Long.valueOf throw, and that ends up here and
            // returns 0.
            e.printStackTrace();
            return 0;
        }
        return result;
    }

}
