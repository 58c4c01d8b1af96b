/*
 * Unpacks the dependency AARs, compiles all resources with one aapt run, and emits R sources plus
 * Robolectric's properties. unpack runs first for the main and the test AAR sets and fills two
 * maps: resource folders become extra -S arguments to aapt, and each library's R.txt is paired
 * with its package. After aapt writes resources.ap_, R.txt and the app's R.java, main indexes
 * R.txt by type and name. writeLibraryR then uses that index to give every library symbol the
 * merged value. The properties file is written only after aapt has succeeded.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin) before compiling: unpacks the AARs that
 * maven-dependency-plugin copied, puts their classes on the class path, runs Debian's aapt once over
 * the app's res and every AAR's res, writes R for the app and for each AAR package, and writes the
 * test_config.properties that Robolectric reads in binary resource mode.
 *
 * Arguments: basedir framework-res.apk
 */
public class AndroidResources {
    /**
     * Used both to find the R.java that aapt writes under -J (through -m package directories) and
     * to keep writeLibraryR from overwriting that file when an AAR declares the same package.
     */
    static final String APP_PACKAGE = "com.briteren.curatoshare";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        String framework = args[1];
        Path target = base.resolve("target");
        Path work = target.resolve("android");
        Path genSrc = target.resolve("generated-sources/r");
        Path genTestRes = target.resolve("generated-test-resources/android");
        Files.createDirectories(genSrc);
        Files.createDirectories(genTestRes);

        // Filled by unpack for the main AARs only: libRes maps an AAR's file name to its res
        // folder, libSymbols maps its manifest package to its R.txt; both keep the sorted AAR
        // order.
        Map<String, Path> libRes = new LinkedHashMap<>();
        Map<String, Path> libSymbols = new LinkedHashMap<>();
        unpack(target.resolve("aars"), work.resolve("aars"), target.resolve("classes"), libRes, libSymbols);
        // Test AARs only add classes to test-classes; the null maps make unpack skip their
        // manifests, res and R.txt, so they get no resources and no R.
        unpack(target.resolve("test-aars"), work.resolve("test-aars"), target.resolve("test-classes"), null, null);

        // -f overwrites earlier output, -m puts generated R.java files under package directories,
        // and --auto-add-overlay lets later -S folders add resources the app's res lacks. aapt
        // gives the first -S folder holding a resource precedence, so the app's res, listed first,
        // overrides same-named library resources.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-S", base.resolve("src/main/res").toString()));
        for (Path res : libRes.values()) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        Path apk = work.resolve("resources.ap_");
        Path aaptJava = work.resolve("aapt-java");
        Files.createDirectories(aaptJava);
        // --output-text-symbols writes R.txt into work, which main reads below; -J receives the
        // app's R.java.
        cmd.addAll(List.of("-F", apk.toString(), "-J", aaptJava.toString(), "--output-text-symbols", work.toString()));
        // inheritIO shows aapt's messages in the build output; a nonzero exit stops the build
        // before any R file or properties are written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // The app's R comes from aapt as it is (final constants); each library package gets an R
        // with its own symbols and the merged values.
        Path appR = genSrc.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        Files.createDirectories(appR.getParent());
        Files.copy(aaptJava.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java"), appR,
                StandardCopyOption.REPLACE_EXISTING);
        // Keyed by "type name": the line "int layout main 0x7f030001" gives key "layout main". The
        // split limit of 4 keeps a styleable's "{ ... }" array whole as the fourth field, and a
        // later line with the same key replaces an earlier one.
        Map<String, String> merged = new LinkedHashMap<>();
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            merged.put(f[1] + " " + f[2], line);
        }
        // Each library R reuses the merged values, so library code compiled against its own R uses
        // the same ids as the resources package.
        for (Map.Entry<String, Path> lib : libSymbols.entrySet()) {
            writeLibraryR(lib.getKey(), Files.readAllLines(lib.getValue()), merged, genSrc);
        }

        // The paths are absolute because base was made absolute, so they hold whatever directory
        // the tests run from.
        String props = "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n";
        Path config = genTestRes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, props.getBytes(StandardCharsets.UTF_8));
    }

    static void unpack(Path aars, Path out, Path classes, Map<String, Path> libRes, Map<String, Path> libSymbols)
            throws IOException {
        // A missing AAR folder is not an error; the maps simply stay empty.
        if (!Files.isDirectory(aars)) {
            return;
        }
        List<Path> files;
        try (Stream<Path> s = Files.list(aars)) {
            // Sorting fixes the unpacking order, and with it the order of the -S arguments and
            // which library's class files are written last into classes.
            files = s.filter(f -> f.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path aar : files) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = out.resolve(name);
            unzip(Files.newInputStream(aar), dir);
            Path jar = dir.resolve("classes.jar");
            if (Files.exists(jar)) {
                unzip(Files.newInputStream(jar), classes);
            }
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    for (Path lib : s.filter(f -> f.toString().endsWith(".jar")).toList()) {
                        unzip(Files.newInputStream(lib), classes);
                    }
                }
            }
            if (libRes == null) {
                continue;
            }
            // Main AARs must contain AndroidManifest.xml, since Files.readString throws if it is
            // absent. Only the first package attribute is taken; without one the AAR still
            // supplies resources but gets no R.
            String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            String pkg = m.find() ? m.group(1) : null;
            Path res = dir.resolve("res");
            // A res tree holding only empty folders is left out of aapt's -S list; fixRes rewrites
            // the files in place before aapt reads them.
            if (Files.isDirectory(res) && hasFiles(res)) {
                fixRes(res);
                libRes.put(name, res);
            }
            Path symbols = dir.resolve("R.txt");
            // An empty R.txt means no symbols. Because the map is keyed by package, two AARs of
            // one package leave only the later one's R.txt.
            if (pkg != null && Files.exists(symbols) && Files.size(symbols) > 0) {
                libSymbols.put(pkg, symbols);
            }
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    /**
     * Rewrites what Debian's aapt (v1) rejects in the AARs' resources; every id referenced as @id/
     * is declared in a values file, since aapt v1 rejects a use before its @+id.
     */
    static void fixRes(Path res) throws IOException {
        Set<String> declared = new LinkedHashSet<>();
        Set<String> used = new LinkedHashSet<>();
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(f -> f.toString().endsWith(".xml")).toList();
        }
        // Matches references such as @id/title; "@+id/" and "@android:id/" do not contain "@id/",
        // so new-id declarations and framework ids are not collected.
        Pattern id = Pattern.compile("@id/([\\w.]+)");
        for (Path xml : xmls) {
            String text = Files.readString(xml);
            // Three rewrites: <id name="x"/> becomes <item type="id" name="x"/>, and a format
            // attribute is dropped from an <attr> naming an android: attribute, whether format
            // comes after or before name.
            String fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
            if (!fixed.equals(text)) {
                Files.writeString(xml, fixed);
            }
            // Declarations are read from the rewritten text, so ids that were <id> tags count as
            // declared too.
            addAll(Pattern.compile("<item type=\"id\" name=\"([^\"]+)\"").matcher(fixed), declared);
            addAll(id.matcher(fixed), used);
        }
        // Example: a layout uses @id/title and no values file has <item type="id" name="title">,
        // so title goes into values/aapt_declared_ids.xml. On a later run unzip leaves that file
        // in place, the walk reads it as a declaration, nothing is left over, and the file is not
        // rewritten.
        used.removeAll(declared);
        if (!used.isEmpty()) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String name : used) {
                sb.append("    <item type=\"id\" name=\"").append(name).append("\"/>\n");
            }
            sb.append("</resources>\n");
            Files.createDirectories(res.resolve("values"));
            Files.writeString(res.resolve("values/aapt_declared_ids.xml"), sb.toString());
        }
    }

    static void addAll(Matcher m, Set<String> into) {
        while (m.find()) {
            into.add(m.group(1));
        }
    }

    static void writeLibraryR(String pkg, List<String> symbols, Map<String, String> merged, Path genSrc)
            throws IOException {
        // The app's R was already copied from aapt's output at this package path; writing here
        // would replace it.
        if (pkg.equals(APP_PACKAGE)) {
            return;
        }
        Map<String, StringBuilder> types = new LinkedHashMap<>();
        for (String line : symbols) {
            String[] f = line.split(" ", 4);
            // Lines with fewer than four fields carry no value and are skipped, as are symbols
            // missing from the merged R.txt.
            if (f.length < 4) {
                continue;
            }
            String mergedLine = merged.get(f[1] + " " + f[2]);
            if (mergedLine == null) {
                continue;
            }
            String[] v = mergedLine.split(" ", 4);
            // Only the type and value come from the merged line. For int[] the outer braces and
            // their spacing are stripped and rebuilt: "{0x7f010001, 0x7f010002 }" becomes "{
            // 0x7f010001, 0x7f010002 }", a valid Java array initializer.
            String value = v[0].equals("int[]") ? "{ " + v[3].replaceAll("^\\{\\s*|\\s*\\}$", "") + " }" : v[3];
            // Nested classes follow the order in which each type first appears in the library's
            // R.txt.
            types.computeIfAbsent(f[1], k -> new StringBuilder())
                    .append("        public static final ").append(v[0]).append(' ').append(f[2])
                    .append(" = ").append(value).append(";\n");
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            sb.append("    public static final class ").append(t.getKey()).append(" {\n")
                    .append(t.getValue()).append("    }\n");
        }
        sb.append("}\n");
        Path file = genSrc.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, sb.toString());
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                // Entries whose normalized path would fall outside dir, such as names containing
                // "..", are skipped.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // Files.copy reads the zip stream only to the end of the current entry;
                    // closing the ZipInputStream also closes in.
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
