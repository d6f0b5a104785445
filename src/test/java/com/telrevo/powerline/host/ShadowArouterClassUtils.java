/*
 * Host configuration for Robolectric: ARouter finds its generated route classes by scanning the app's
 * dex files, which Robolectric has not; here they are listed from the class path instead.
 */
package com.telrevo.powerline.host;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;

/**
 * Robolectric swaps this static method in for ARouter's own ClassUtils method; isInAndroidSdk is
 * false because the target is a library class, not an Android SDK class.
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
public class ShadowArouterClassUtils {
    @Implementation
    protected static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        // Collects binary class names lying directly in packageName; subpackages are excluded. A
        // package found on no class path root gives an empty set.
        Set<String> names = new HashSet<>();
        String path = packageName.replace('.', '/');
        // getResources yields every class path root holding the package directory, so classes
        // split over several jars or output folders are all gathered.
        for (URL url : Collections.list(ShadowArouterClassUtils.class.getClassLoader().getResources(path))) {
            if (url.getProtocol().equals("jar")) {
                for (JarEntry e : Collections.list(((JarURLConnection) url.openConnection()).getJarFile().entries())) {
                    add(names, e.getName(), path);
                }
            } else {
                try {
                    File[] files = new File(url.toURI()).listFiles();
                    // listFiles returns null when the URL is not a readable directory; that case
                    // counts as an empty folder.
                    for (File f : files == null ? new File[0] : files) {
                        add(names, path + "/" + f.getName(), path);
                    }
                } catch (URISyntaxException e) {
                    // Rewrapped because the overridden method may only throw IOException.
                    throw new IOException(e);
                }
            }
        }
        return names;
    }

    private static void add(Set<String> names, String entry, String path) {
        // With path "a/b", "a/b/C.class" becomes "a.b.C", while "a/b/c/D.class" is dropped because
        // a further '/' follows the package prefix. The 6 removes ".class". Inner classes such as
        // "a/b/C$1.class" pass as "a.b.C$1".
        if (entry.startsWith(path + "/") && entry.endsWith(".class") && entry.indexOf('/', path.length() + 1) < 0) {
            names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
        }
    }
}
