/*
 * Stand-in for the host: Android's dex files. Robolectric runs the app from the class path, so the
 * APK has no dex file for ARouter's route scan to read. This shadow of dalvik.system.DexFile lists,
 * as a device's dex file would, the classes found on the class path under ARouter's route package
 * (ARouter's own groups and the tables its RouteProcessor made for the app's @Route screens).
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import dalvik.system.DexFile;

@Implements(DexFile.class)
public class DexFileShadow {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    /**
     * Opens no file, unlike DexFile's constructor, which reads the named dex file.
     */
    @Implementation
    protected void __constructor__(String fileName) {
    }

    /**
     * Ignores its arguments and reads no file, unlike DexFile.loadDex, which opens the named dex
     * file or throws IOException.
     */
    @Implementation
    protected static DexFile loadDex(String sourcePathName, String outputPathName, int flags) {
        return Shadow.newInstanceOf(DexFile.class);
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        List<String> names = new ArrayList<>();
        Enumeration<URL> dirs = DexFileShadow.class.getClassLoader().getResources(ROUTES);
        while (dirs.hasMoreElements()) {
            URL url = dirs.nextElement();
            if ("jar".equals(url.getProtocol())) {
                Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    addClass(names, entries.nextElement().getName());
                }
            } else {
                File[] files = new File(url.getPath()).listFiles();
                for (File file : files == null ? new File[0] : files) {
                    addClass(names, ROUTES + "/" + file.getName());
                }
            }
        }
        return Collections.enumeration(names);
    }

    private static void addClass(List<String> names, String path) {
        if (path.startsWith(ROUTES + "/") && path.endsWith(".class")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }

    @Implementation
    protected void close() {
    }
}
