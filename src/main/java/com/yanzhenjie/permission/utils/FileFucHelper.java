/*
 * Copies inspection photos into an output folder and reports success only when the copied size
 * matches an expected size. The powerlinePart overload builds the target name from the part's
 * lineName and partName using the small string parsers below. When that name is taken it adds
 * "(1)", "(2)", and so on, so it never overwrites a file. The other overload copies to name.jpg
 * through the ContentResolver. Both return false, and do not throw, on a missing source or an IO
 * error.
 */
package com.yanzhenjie.permission.utils;

import android.content.Context;
import android.net.Uri;

import com.telrevo.powerline.bean.FileBean;
import com.yanzhenjie.permission.bean.powerlinePart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileFucHelper {
    public static void createNewFileOrFolder() {
    }

    /**
     * Returns the text after the first "kV", and checks "KV" only if there is no lowercase "kV",
     * e.g. "220kVX" gives "X". With neither mark it returns null.
     */
    private static String outof220kV(String linename) {
        if (linename.contains("kV")) {
            String[] temp = linename.split("kV");
            return temp[1];
        } else if (linename.contains("KV")) {
            String[] temp = linename.split("KV");
            return temp[1];
        }
        return null;
    }

    /**
     * Text before the first "#", or the whole string when there is no "#".
     */
    private static String outofcode(String linename) {

        String[] temp = linename.split("#");

        return temp[0];
    }

    /**
     * For autonomous-inspection or learning-mode names, it keeps only the text after the last "_"
     * and then cuts at "#", e.g. "A_220kVX#5" gives "220kVX". Other names are only cut at "#".
     */
    private static String getNeedlineName(String linename) {
        if (linename.contains("自主巡检")||linename.contains("学习模式")) {
            if (linename.contains("_")) {
                int location = linename.lastIndexOf("_");
                String substring = linename.substring(location + 1);
                String[] temp = substring.split("#");
                return temp[0];
            } else {
                String[] temp = linename.split("#");
                return temp[0];
            }
        }
        String[] temp = linename.split("#");
        return temp[0];
    }

    /**
     * Text between the first and second "#", e.g. "#12塔" gives "12塔".
     */
    private static String outofCode(String linename) {

        String[] temp = linename.split("#");

        return temp[1];
    }

    /**
     * The lookbehind matches the first number right after a "#", with an optional decimal part,
     * e.g. "#12.5塔" gives "12.5". It returns an empty string when no "#" is followed by a digit.
     */
    private static String getNum(String linename) {
        Pattern p = Pattern.compile("(?<=#)\\d+\\.?\\d*");
        Matcher m = p.matcher(linename);
        if (m.find()) {
            return m.group(0);
        } else {
            return "";
        }
    }

    /**
     * 获取去掉电压等级后的线路名称
     *
     * @param linename powerlinePart.getLineName();
     * @return "kV"/"KV" 之后、"#" 之前的部分，没有电压等级时为 null
     */
    private static String getName(String linename) {
        // Drops the "#" code and then the voltage, e.g. "220kVX#1" becomes "220kVX" and then "X".
        return outof220kV(outofcode(linename));
    }

    private static String getString(String str) {
        // Removes whitespace and then every character outside the class, which keeps CJK
        // ideographs and "(" ")", e.g. "12 号(A)" gives "号()".
        return str.replaceAll("\\s*", "").replaceAll("[^(\\u4e00-\\u9fa5)]", "");
    }

    //如果存在就一直添加括号
    public static boolean copyFileOrFolder(FileBean fileBean/*输入*/, File outputPath/*输出*/, powerlinePart part, Context context) {
        InputStream in = null;
        OutputStream out = null;
        boolean copied = false;
        try {
            // Example: lineName "220kVX#1" and partName "#12塔" give "220kVX_X#12_塔.jpg".
            File file = new File(outputPath, getNeedlineName(part.getLineName()) + "_" + getName(part.getLineName()) + "#" + getNum(part.getPartName()) + "_" + getString(outofCode(part.getPartName())) + ".jpg");
            // Numbering starts at 1 and rises until a free name is found, with no upper bound.
            if (file.exists()) {
                int number = 1;
                do {
                    file = new File(outputPath, getNeedlineName(part.getLineName()) + "_" + getName(part.getLineName()) + "#" + getNum(part.getPartName()) + "_" + getString(outofCode(part.getPartName())) + "(" + number + ").jpg");
                    number++;
                } while (file.exists());
            }

            // The uri's string form is used directly as a filesystem path, so a string that is not
            // an existing path yields false.
            File source = new File(fileBean.uri.toString());
            if (!source.exists()) {
                copied = false;
            } else {
                // An empty source counts as a failure, and no target file is created.
                if (source.length() == 0) {
                    copied = false;
                } else {
                    in = new FileInputStream(source);
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    int length = -1;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                    in.close();
                    out.close();
                    // Success means the target's byte count, written in decimal, equals
                    // fileBean.fileLength exactly, e.g. 4096 bytes must match "4096".
                    copied = fileBean.fileLength.equals(String.valueOf(file.length()));
                }
            }
        } catch (FileNotFoundException fnfe1) {
            copied = false;
        } catch (IOException e) {
            copied = false;
        } catch (ArrayIndexOutOfBoundsException e) {
            copied = false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return copied;
    }


    /**
     * Unlike the other overload, this one writes to name.jpg with no numbering, replacing any
     * existing file of that name.
     */
    public static boolean copyFileOrFolder(File sourceFile/*输入*/, File outputPath/*输出*/, String name, Context context) {

        boolean ret;
        long in_length = 0;
        long out_length = 0;
        InputStream in = null;
        OutputStream out = null;
        try {
            File file = new File(outputPath, name + ".jpg");
            in = context.getContentResolver().openInputStream(Uri.fromFile(sourceFile));
            out = context.getContentResolver().openOutputStream(Uri.fromFile(file));
            // If the resolver gives no stream for either side, the result is false without
            // copying.
            if (in != null && out != null) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();
                in_length = sourceFile.length();
                out_length = file.length();
                // The on-disk lengths are compared only after both streams are closed, so the
                // target size includes all written bytes.
                ret = in_length == out_length;
            } else {
                ret = false;
            }
        } catch (FileNotFoundException ffe) {
            ret = false;
        } catch (IOException e) {
            ret = false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
