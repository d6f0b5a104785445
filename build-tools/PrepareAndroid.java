/*
 * Build step (run by maven-antrun in generate-sources): puts the Android libraries (AARs) on the class
 * path and links the resources, as Gradle's Android plugin would.
 *  1. each AAR: jetified if it is still built on android.support.*, its classes.jar and libs/*.jar
 *     unpacked into the class output, its res/ copied with the fixes Debian's aapt (v1) needs;
 *     of dji-sdk only its two RxJava jars are taken (dji.thirdparty.rx);
 *  2. aapt links the app's res and assets with the libraries' res into R classes (the app's package
 *     and the extra packages) and into the resource package Robolectric reads;
 *  3. each library's R is written from its R.txt with the app's ids.
 * Arguments: aar dir, class output dir, generated-sources dir, work dir.
 */

import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Turns the Android library AARs into plain class folders and generated R sources for a
 * non-Android Java build. main lists the AARs, unpacks each one's jars into the class output and
 * its res/, R.txt and manifest into work/aar-res/<name>, and then always calls link. link inlines
 * resource macros, runs aapt over the app and library resources, and writes an R class for each
 * library package using the app's final ids. The static MACROS map is shared state: fixXml fills
 * it while unpacking, link's first pass adds to it, and link's second pass reads it. When the work
 * dir's "unpacked" marker and classes/androidx both exist, the unpack pass is skipped, so a rerun
 * only relinks.
 */
public class PrepareAndroid {
    /**
     * aapt generates this package's R directly, so a library whose manifest declares it gets no
     * separate R.
     */
    static final String APP_PACKAGE = "com.telrevo.powerline";
    /**
     * Colon-separated list passed to aapt --extra-packages. link also tests it with a substring
     * contains to skip libraries whose R aapt already wrote.
     */
    static final String EXTRA_PACKAGES = "com.ralsatro.xiaocai:com.jalleto.android.lib.base";
    /**
     * Framework resource APK passed to aapt with -I, so android: resources and attributes resolve.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * File-name prefixes of AARs rewritten by Jetifier before unpacking. They are matched with
     * startsWith on the name without ".aar".
     */
    static final List<String> JETIFY = List.of("refresh-", "arouter-api");
    /**
     * The only entries taken from the AAR whose name starts with "dji-sdk". Every other entry of
     * that AAR, including its res and classes.jar, is ignored.
     */
    static final List<String> DJI_JARS = List.of("libs/dji-rxjava-1.1.3.jar", "libs/rxandroid-1.1.0.jar");

    public static void main(String[] args) throws Exception {
        // Arguments are positional and their count is not checked, so fewer than four throws
        // ArrayIndexOutOfBoundsException.
        Path aars = Paths.get(args[0]), classes = Paths.get(args[1]), gen = Paths.get(args[2]), work = Paths.get(args[3]);
        // resRoot holds one unpacked folder per AAR, jetified holds rewritten copies, and marker
        // records a finished unpack pass.
        Path resRoot = work.resolve("aar-res"), jetified = work.resolve("jetified"), marker = work.resolve("unpacked");
        Files.createDirectories(classes);
        Files.createDirectories(gen);
        Files.createDirectories(jetified);
        List<Path> aarFiles;
        try (Stream<Path> s = Files.list(aars)) {
            // Sorted so the AARs unpack in a fixed order. A class path present in two AARs ends up
            // with the copy from the later one, because unzipJar replaces existing files.
            aarFiles = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        // Deleting either the marker or classes/androidx forces the full unpack pass again.
        if (!Files.exists(marker) || !Files.exists(classes.resolve("androidx"))) {
            for (Path aar : aarFiles) {
                // Every ".aar" in the file name is removed, not only the suffix. For example,
                // "lib-x.aar" gives "lib-x", which also names its folder under resRoot.
                String name = aar.getFileName().toString().replace(".aar", "");
                if (name.startsWith("dji-sdk")) {
                    try (ZipFile zip = new ZipFile(aar.toFile())) {
                        for (String jar : DJI_JARS) {
                            // Both listed entries must exist inside this AAR.
                            unzipJar(zip.getInputStream(zip.getEntry(jar)), classes);
                        }
                    }
                    continue;
                }
                if (JETIFY.stream().anyMatch(name::startsWith)) {
                    // The rewritten copy keeps the original file name under work/jetified. From
                    // here on aar points to it, while name stays the original.
                    Path out = jetified.resolve(aar.getFileName());
                    Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                            false, false, true, false, false, null);
                    p.transform2(Set.of(new FileMapping(aar.toFile(), out.toFile())), true, false);
                    aar = out;
                }
                // unpackAar first wipes resRoot/name, so each AAR's resources are rebuilt from
                // scratch.
                unpackAar(aar, name, classes, resRoot.resolve(name));
            }
            // Written only after every AAR has unpacked, so an exception midway leaves no marker
            // and the next run repeats the whole pass.
            Files.writeString(marker, "done");
        }
        link(resRoot, gen, work);
    }

    /**
     * Keeps each entry's path from inside the AAR under resOut, e.g. res/layout/x.xml goes to
     * resOut/res/layout/x.xml. Entries other than jars, res/, R.txt and the manifest are dropped.
     */
    static void unpackAar(Path aar, String name, Path classes, Path resOut) throws IOException {
        // Clears an earlier run's output, so resources that are now skipped or were removed do not
        // linger.
        deleteTree(resOut);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) {
                    continue;
                }
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unzipJar(zip.getInputStream(e), classes);
                } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    // folder is the res subfolder, e.g. "res/values-v31/values.xml" gives
                    // "values-v31". It is empty for R.txt and the manifest, which skipFolder then
                    // keeps.
                    String folder = n.startsWith("res/") ? n.split("/")[1] : "";
                    if (skipFolder(folder)) {
                        continue;
                    }
                    Path out = resOut.resolve(n);
                    Files.createDirectories(out.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    // Only res XML is rewritten: values* folders take fixXml's values branch, and
                    // layouts, drawables and other folders take the other branch.
                    if (n.startsWith("res/") && n.endsWith(".xml")) {
                        data = fixXml(new String(data, StandardCharsets.UTF_8), folder.startsWith("values"))
                                .getBytes(StandardCharsets.UTF_8);
                    }
                    Files.write(out, data);
                }
            }
        }
    }

    /** aapt v1 knows the platform up to API 29. */
    static boolean skipFolder(String folder) {
        // Uses the first "-vN" qualifier. For example, "values-v31" gives 31 and is skipped,
        // "drawable-v21" is kept, and "values", with no qualifier, is kept.
        Matcher m = Pattern.compile("-v(\\d+)").matcher(folder);
        return m.find() && Integer.parseInt(m.group(1)) >= 30;
    }

    /**
     * Group 1 is the macro name and group 2 its text body. A body that contains '<' does not match
     * and is left in place.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    /**
     * Shared across every AAR in one run. A later definition of the same name overwrites an
     * earlier one.
     */
    static final Map<String, String> MACROS = new HashMap<>();

    static String fixXml(String xml, boolean values) {
        if (values) {
            // Definitions are collected before being stripped, so link can still inline references
            // to them in any library.
            Matcher m = MACRO.matcher(xml);
            while (m.find()) {
                MACROS.put(m.group(1), m.group(2).trim());
            }
            xml = MACRO.matcher(xml).replaceAll("");
            // For example, <id name="foo"/> becomes <item type="id" name="foo"/>.
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // Redeclared android: attributes lose their format. The two attribute orders are
            // handled by this line and the next.
            xml = xml.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
            xml = xml.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
            // For example, <dimen name="w">50%</dimen> becomes <item type="dimen"
            // format="fraction" name="w">50%</item>.
            xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                    "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            // The new name pairs with link's lookup, which maps "android_lStar" to "lStarAndroid".
            xml = xml.replace("<attr name=\"android:lStar\"/>", "<attr name=\"lStarAndroid\" format=\"float\"/>");
        } else {
            // Each @id/ reference in an attribute value becomes @+id/, so an id used but never
            // declared is created by aapt.
            xml = xml.replace("\"@id/", "\"@+id/");
            // Uses of android:lStar outside values folders are deleted outright.
            xml = xml.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
        }
        return xml;
    }

    static void link(Path resRoot, Path gen, Path work) throws Exception {
        List<Path> libs = new ArrayList<>();
        if (Files.exists(resRoot)) {
            try (Stream<Path> s = Files.list(resRoot)) {
                // This sorted order is also the order of the library -S arguments given to aapt.
                libs = s.sorted().collect(Collectors.toList());
            }
        }
        // material's macros are used in other libraries' files too: inline them everywhere
        for (Path lib : libs) {
            // The first pass only collects and strips definitions, so every macro is known before
            // any file is rewritten in the second pass.
            try (Stream<Path> s = Files.walk(lib)) {
                for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    String xml = Files.readString(f);
                    if (xml.contains("<macro ")) {
                        Matcher m = MACRO.matcher(xml);
                        while (m.find()) {
                            MACROS.put(m.group(1), m.group(2).trim());
                        }
                        xml = MACRO.matcher(xml).replaceAll("");
                        Files.writeString(f, xml);
                    }
                }
            }
        }
        // Replaces "@macro/name" where it ends element text (followed by '<') or fills a whole
        // quoted attribute value. A name that was never collected stays as written.
        for (Path lib : libs) {
            try (Stream<Path> s = Files.walk(lib)) {
                for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    String xml = Files.readString(f);
                    if (xml.contains("@macro/")) {
                        for (Map.Entry<String, String> e : MACROS.entrySet()) {
                            xml = xml.replace("@macro/" + e.getKey() + "<", e.getValue() + "<")
                                    .replace("\"@macro/" + e.getKey() + "\"", "\"" + e.getValue() + "\"");
                        }
                        Files.writeString(f, xml);
                    }
                }
            }
        }
        // Paths are relative to the working directory, so the step must run from the project root.
        // aapt v1 gives the first -S directory precedence, so the app's res wins over library
        // resources with the same name.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-S", "src/main/res"));
        for (Path lib : libs) {
            if (Files.isDirectory(lib.resolve("res"))) {
                cmd.add("-S");
                cmd.add(lib.resolve("res").toString());
            }
        }
        if (Files.isDirectory(Paths.get("src/main/assets"))) {
            cmd.add("-A");
            cmd.add("src/main/assets");
        }
        // -J writes R.java for the app and each extra package into gen. --output-text-symbols
        // writes work/R.txt, which readSymbols reads next.
        cmd.addAll(List.of("-J", gen.toString(), "-F", work.resolve("resources.ap_").toString(),
                "--output-text-symbols", work.toString(), "--extra-packages", EXTRA_PACKAGES));
        // inheritIO sends aapt's output to the build log. A non-zero exit stops the step before
        // any library R is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        Map<String, String> ids = readSymbols(work.resolve("R.txt"));
        // TreeMaps keep packages and resource types sorted, so each run generates the same text.
        Map<String, Map<String, List<String[]>>> byPackage = new TreeMap<>();
        for (Path lib : libs) {
            Path rtxt = lib.resolve("R.txt"), manifest = lib.resolve("AndroidManifest.xml");
            // A library without R.txt or a manifest gets no generated R.
            if (!Files.exists(rtxt) || !Files.exists(manifest)) {
                continue;
            }
            // Takes the first package="..." found in the manifest text.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            if (!m.find() || m.group(1).equals(APP_PACKAGE) || EXTRA_PACKAGES.contains(m.group(1))) {
                continue;
            }
            // Libraries that declare the same package merge into one R class.
            Map<String, List<String[]>> types = byPackage.computeIfAbsent(m.group(1), k -> new TreeMap<>());
            for (String line : Files.readAllLines(rtxt)) {
                // The limit of 4 keeps a styleable array's whole value in parts[3]. For example,
                // "int[] styleable X { 0x1, 0x2 }" splits into int[], styleable, X and "{ 0x1, 0x2
                // }". Lines with fewer than four tokens are skipped.
                String[] parts = line.split(" ", 4);
                if (parts.length == 4) {
                    types.computeIfAbsent(parts[1], k -> new ArrayList<>()).add(parts);
                }
            }
        }
        for (Map.Entry<String, Map<String, List<String[]>>> e : byPackage.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, List<String[]>> t : e.getValue().entrySet()) {
                sb.append("    public static final class ").append(t.getKey()).append(" {\n");
                // A name repeated within a type, e.g. from merged libraries, is written once, and
                // the first occurrence fixes its Java type.
                Set<String> seen = new HashSet<>();
                for (String[] s : t.getValue()) {
                    if (!seen.add(s[2])) {
                        continue;
                    }
                    // Takes the app's final value from aapt, not the library's own R.txt value.
                    // The lStar rename from fixXml is undone for the lookup.
                    String value = ids.get(t.getKey() + " " + s[2].replace("android_lStar", "lStarAndroid"));
                    if (value == null) {
                        // A name missing from the app's R.txt gets 0 or an empty array, so the
                        // class still compiles.
                        value = s[0].equals("int[]") ? "{ }" : "0";
                    }
                    sb.append("        public static ").append(s[0]).append(' ').append(s[2]).append(" = ")
                            .append(value).append(";\n");
                }
                sb.append("    }\n");
            }
            sb.append("}\n");
            // For example, package a.b.c is written to gen/a/b/c/R.java, overwriting any earlier
            // file.
            Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString());
        }
    }

    /**
     * Maps "type name" to the value text, e.g. "id title" to its hex id. Styleable values keep
     * their braces, which is a valid Java array initializer. A repeated key keeps the last line's
     * value.
     */
    static Map<String, String> readSymbols(Path rtxt) throws IOException {
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) {
                ids.put(parts[1] + " " + parts[2], parts[3]);
            }
        }
        return ids;
    }

    /**
     * Reads the jar as a stream, so a jar nested inside an AAR needs no temporary file. META-INF
     * entries and module-info.class are never written to the class output.
     */
    static void unzipJar(InputStream in, Path classes) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || n.startsWith("META-INF/") || n.equals("module-info.class")) {
                    continue;
                }
                Path out = classes.resolve(n);
                Files.createDirectories(out.getParent());
                // Files.copy reads only the current entry from zin and replaces any file already
                // at that path.
                Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> s = Files.walk(dir)) {
                // Reverse order puts children before their parents, so each directory is already
                // empty when it is deleted.
                for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(p);
                }
            }
        }
    }
}
