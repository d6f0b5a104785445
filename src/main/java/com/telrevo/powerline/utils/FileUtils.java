/*
 * Makes a bundled asset available as a regular file in the app's private files directory and
 * returns its absolute path. The asset is copied only when the stored file's length differs from
 * what the asset stream reports.
 */
package com.telrevo.powerline.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static String getModelFilePath(Context context,String fileName) {
        // The copy runs before the path is built, and a copy failure throws an unchecked
        // exception, so no path is returned for a missing or partial file.
        copyFileIfNeed(context, fileName);
        return context.getFilesDir().getAbsolutePath() + File.separator + fileName;
    }

    // Copies the asset into the files dir unless a file of the same length is already there.
    private static void copyFileIfNeed(Context context,String fileName) {
        File localFile = new File(context.getFilesDir(), fileName);
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getAssets().open(fileName);
            // A missing local file has length 0, so it is copied unless the asset also reports 0
            // bytes.
            if (!(localFile.length() == is.available())) {
                os = new FileOutputStream(localFile);
                byte[] buffer = new byte[1024];
                int byteCount = is.read(buffer);
                while (byteCount > 0) {
                    os.write(buffer, 0, byteCount);
                    byteCount = is.read(buffer);
                }
                os.flush();
            }

        } catch (IOException e) {
            throw new IllegalStateException("Cannot copy asset " + fileName, e);
        } finally {
            // Each stream is closed in its own try block, so a failure closing the output still
            // lets the input be closed.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
