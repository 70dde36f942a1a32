// Build step (run by the pom in generate-sources): what the Android Gradle plugin would do for this library.
// - unpacks each AAR of target/aar: classes.jar and libs/*.jar into target/classes (androidx.test ones into
//   target/test-classes), res/ into target/aar-res with the rewrites aapt v1 needs;
// - runs Debian's aapt once over src/main/res, example/res and the libraries' res into target/resources.ap_;
// - writes R for com.brabevel.core (every merged symbol) and for each library package (its own symbols, merged
//   values) into target/generated-sources/r;
// - writes Robolectric's com/android/tools/test_config.properties.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidResources {
    /**
     * Package of the full R class, passed to aapt as --custom-package and written to Robolectric's
     * config. A library whose manifest names this package gets no separate R.
     */
    static final String PACKAGE = "com.brabevel.core";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * main sets these first: target comes from args[0] and root is its parent. Every helper
     * resolves paths against them, so none can run before main sets them.
     */
    static Path target, root;

    /**
     * Works in three phases. It unpacks each AAR and gathers its symbols, runs aapt once, which
     * also writes target/R.txt, and then writes the R classes from that file. Any IO error or
     * non-zero aapt exit stops the build.
     */
    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]).toAbsolutePath();
        root = target.getParent();
        Path aarRes = target.resolve("aar-res");
        // Cleared first so that resources of an AAR no longer in target/aar don't reach aapt.
        deleteTree(aarRes);
        Map<String, Set<String>> libSymbols = new TreeMap<>(); // package -> "type name" lines of its R.txt
        Map<String, List<String>> libStyleables = new HashMap<>(); // "pkg:styleable" -> child names
        List<Path> resDirs = new ArrayList<>();
        List<Path> aars;
        // Sorted so runs repeat. A later AAR overwrites classes of the same path, and this order
        // also becomes the order of the libraries' -S directories.
        try (Stream<Path> s = Files.list(target.resolve("aar"))) { aars = s.sorted().collect(Collectors.toList()); }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            boolean test = name.startsWith("monitor-") || name.startsWith("espresso-");
            Path classes = target.resolve(test ? "test-classes" : "classes");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                String pkg = null;
                // Built in a pass of its own over all values files before any XML is written,
                // because a file may use a macro that is declared in a values file later in the
                // archive.
                Map<String, String> macros = new HashMap<>();
                for (ZipEntry e : Collections.list(zip.entries()))
                    if (e.getName().startsWith("res/values") && e.getName().endsWith(".xml")) {
                        // Maps each macro name to its trimmed text. A later declaration with the
                        // same name replaces the value.
                        Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                        while (m.find()) macros.put(m.group(1), m.group(2).trim());
                        // rewrite turns percentage dimens into fractions, so references to them
                        // map from @dimen/name to @fraction/name. The entry is read again because
                        // the first stream was used up.
                        m = Pattern.compile("<dimen name=\"([^\"]+)\">[-0-9.]+%</dimen>").matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                        while (m.find()) macros.put("@dimen/" + m.group(1), "@fraction/" + m.group(1));
                    }
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/") && !tooNew(n)) {
                        Path out = aarRes.resolve(name).resolve(n);
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        // Only XML is rewritten, using this AAR's macros. Other resources are
                        // copied byte for byte.
                        if (n.endsWith(".xml")) data = rewrite(n, new String(data, StandardCharsets.UTF_8), macros).getBytes(StandardCharsets.UTF_8);
                        Files.write(out, data);
                    } else if (n.equals("AndroidManifest.xml")) {
                        // With no match, pkg stays null and this library's R.txt is skipped.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                        if (m.find()) pkg = m.group(1);
                    }
                }
                ZipEntry rtxt = zip.getEntry("R.txt");
                if (pkg != null && rtxt != null) {
                    // AARs that declare the same package add to one shared symbol set.
                    Set<String> syms = libSymbols.computeIfAbsent(pkg, k -> new TreeSet<>());
                    for (String line : new String(zip.getInputStream(rtxt).readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                        // A line reads "int type name value" or "int[] styleable Name { ids }".
                        // The limit of 4 keeps the braced list whole, and lines with fewer than
                        // three fields are skipped.
                        String[] p = line.trim().split(" ", 4);
                        if (p.length < 3) continue;
                        if (p[0].equals("int[]")) {
                            syms.add("styleable " + p[2]);
                            // Starts an empty child list for the index lines that follow. An index
                            // line met before its int[] line finds no owner and is dropped.
                            libStyleables.put(pkg + ":" + p[2], new ArrayList<>());
                        } else if (p[1].equals("styleable")) {
                            // The owner is the longest styleable of this package whose name plus
                            // '_' starts the field. With pkg a.b, field Foo_Bar_baz gets owner
                            // a.b:Foo_Bar (11 chars), and substring(11 - 3 = 8) leaves baz.
                            String owner = null;
                            for (String k : libStyleables.keySet())
                                if (k.startsWith(pkg + ":") && p[2].startsWith(k.substring(pkg.length() + 1) + "_")
                                        && (owner == null || k.length() > owner.length())) owner = k;
                            if (owner != null) libStyleables.get(owner).add(p[2].substring(owner.length() - pkg.length()));
                        } else syms.add(p[1] + " " + p[2]);
                    }
                }
            }
            Path res = aarRes.resolve(name).resolve("res");
            if (Files.isDirectory(res)) resDirs.add(res);
        }

        // aapt over our resources first (they win), then the example host's, then the libraries'
        Path manifest = mergedManifest();
        // aapt writes resources.ap_, and through --output-text-symbols it writes target/R.txt,
        // which is read below. --auto-add-overlay lets later -S directories add resources, not
        // only override them.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", target.toString(), "--custom-package", PACKAGE, "-m", "-J", target.resolve("aapt-r").toString()));
        for (String r : List.of("src/main/res", "example/res"))
            if (Files.isDirectory(root.resolve(r))) { cmd.add("-S"); cmd.add(ownRes(root.resolve(r), target.resolve(r.replace('/', '-'))).toString()); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        cmd.add("-A");
        cmd.add(exampleAssets().toString());
        Files.createDirectories(target.resolve("aapt-r"));
        // inheritIO puts aapt's messages in the build log. A failure stops the build here, before
        // any R class or config is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // merged symbols: type -> name -> value
        Map<String, Map<String, String>> merged = new TreeMap<>();
        // The limit of 4 keeps an array value together with its spaces. A later line with the same
        // type and name replaces the earlier value.
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            merged.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], f[3]);
        }
        Path rDir = target.resolve("generated-sources/r");
        // Cleared so that R classes of removed libraries aren't compiled.
        deleteTree(rDir);
        writeR(rDir, PACKAGE, merged, null, libStyleables);
        // Each library R lists only its own symbols, but it takes their values from the merged
        // R.txt so the ids match resources.ap_. PACKAGE is skipped so the full R isn't
        // overwritten.
        for (Map.Entry<String, Set<String>> lib : libSymbols.entrySet())
            if (!lib.getKey().equals(PACKAGE)) writeR(rDir, lib.getKey(), merged, lib.getValue(), libStyleables);

        // Placed in test-classes so that it sits on the test classpath.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk="
                + target.resolve("resources.ap_") + "\nandroid_custom_package=" + PACKAGE + "\n");
    }

    /** The SDK's manifest with the example host's application entries (its activity, theme) merged in. */
    static Path mergedManifest() throws IOException {
        // Without example/AndroidManifest.xml, the SDK manifest is written out unchanged.
        String sdk = Files.readString(root.resolve("src/main/AndroidManifest.xml"));
        Path example = root.resolve("example/AndroidManifest.xml");
        if (Files.exists(example)) {
            String app = Files.readString(example);
            // This is a greedy DOTALL match. Group 1 holds the opening tag's attributes, and group
            // 2 everything up to the last closing tag.
            Matcher open = Pattern.compile("<application([^>]*)>(.*)</application>", Pattern.DOTALL).matcher(app);
            // The attributes go into the SDK's first application tag with newlines flattened. The
            // body goes before the closing tag, and quoteReplacement keeps any $ or backslash
            // literal.
            if (open.find())
                sdk = sdk.replaceFirst("<application", Matcher.quoteReplacement("<application" + open.group(1).replace("\n", " ")))
                        .replace("</application>", open.group(2) + "</application>");
        }
        Path out = target.resolve("AndroidManifest.xml");
        Files.writeString(out, sdk);
        return out;
    }

    /** The example host's assets: example/assets, plus its content (example/content/*.json) zipped as PointrContent.zip. */
    static Path exampleAssets() throws IOException {
        Path out = target.resolve("assets"), assets = root.resolve("example/assets"), content = root.resolve("example/content");
        // Rebuilt on every run so that deleted assets don't linger.
        deleteTree(out);
        Files.createDirectories(out);
        if (Files.isDirectory(assets))
            try (Stream<Path> s = Files.list(assets)) { for (Path f : s.collect(Collectors.toList())) Files.copy(f, out.resolve(f.getFileName())); }
        if (Files.isDirectory(content))
            try (Stream<Path> s = Files.list(content); ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(out.resolve("PointrContent.zip")))) {
                // Sorted for a stable entry order. Each file becomes a top-level entry under its
                // own name.
                for (Path f : s.sorted().collect(Collectors.toList())) {
                    zip.putNextEntry(new ZipEntry(f.getFileName().toString()));
                    zip.write(Files.readAllBytes(f));
                    zip.closeEntry();
                }
            }
        return out;
    }

    /** A copy of our own res/ with forward id references made declarations, as aapt v1 needs (aapt2 doesn't). */
    static Path ownRes(Path res, Path out) throws IOException {
        deleteTree(out);
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path o = out.resolve(res.relativize(f).toString());
                Files.createDirectories(o.getParent());
                // The res/ prefix lets rewrite tell values files from the rest. No macros are
                // passed, so only the fixed rewrites apply.
                if (f.toString().endsWith(".xml")) Files.writeString(o, rewrite("res/" + res.relativize(f), Files.readString(f), Map.of()));
                else Files.copy(f, o);
            }
        }
        return out;
    }

    /** Resource directories for API levels past the framework that aapt compiles against (29). */
    static boolean tooNew(String entry) {
        // res/values-v31/x.xml and res/values-night-v31/x.xml count as too new.
        // res/layout-v21/x.xml and res/drawable/x.xml are kept.
        Matcher m = Pattern.compile("^res/[^/]*-v(\\d+)(-[^/]*)?/").matcher(entry);
        return m.find() && Integer.parseInt(m.group(1)) > 29;
    }

    /** aapt2-era XML that aapt v1 rejects, rewritten into what it takes. */
    static String rewrite(String entry, String xml, Map<String, String> macros) {
        xml = xml.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
        // Three rounds expand a macro whose value is itself a macro reference, up to three levels
        // deep.
        for (int i = 0; i < 3; i++)
            for (Map.Entry<String, String> e : macros.entrySet()) {
                // Macro names are looked up as @macro/name. The percentage-dimen keys already hold
                // their full @dimen/ reference.
                String ref = e.getKey().startsWith("@") ? e.getKey() : "@macro/" + e.getKey();
                // A reference is replaced only where it ends element text or an attribute value,
                // so @macro/foo never matches inside @macro/foobar.
                xml = xml.replace(ref + "<", e.getValue() + "<").replace(ref + "\"", e.getValue() + "\"");
            }
        if (entry.startsWith("res/values")) {
            xml = xml.replaceAll("\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // A percentage such as 50% becomes a fraction item, which matches the @fraction/
            // references taken from the macros map.
            xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%)</dimen>", "<item type=\"fraction\" name=\"$1\">$2</item>");
            xml = xml.replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
            // inside styleables: android: attrs take no format, and each stands once
            StringBuffer sb = new StringBuffer();
            // The match is non-greedy, so each declare-styleable block is handled on its own.
            Matcher st = Pattern.compile("<declare-styleable[^>]*>.*?</declare-styleable>", Pattern.DOTALL).matcher(xml);
            while (st.find()) {
                // Drops format from android: attrs, whether it stands before or after the name.
                String block = st.group().replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                Set<String> seen = new HashSet<>();
                StringBuffer b2 = new StringBuffer();
                // Only self-closing attrs are checked. The first attr of a name is kept, and later
                // ones are removed.
                Matcher a = Pattern.compile("<attr name=\"([^\"]+)\"\\s*/>").matcher(block);
                while (a.find()) a.appendReplacement(b2, seen.add(a.group(1)) ? Matcher.quoteReplacement(a.group()) : "");
                a.appendTail(b2);
                st.appendReplacement(sb, Matcher.quoteReplacement(b2.toString()));
            }
            st.appendTail(sb);
            xml = sb.toString();
        } else {
            // Every quoted @id/ reference becomes @+id/, so an id used before its declaration is
            // declared where it first appears.
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml;
    }

    /** One R class; with symbols null, every merged symbol, else only those (the library's own). */
    static void writeR(Path dir, String pkg, Map<String, Map<String, String>> merged, Set<String> symbols,
                       Map<String, List<String>> libStyleables) throws IOException {
        // Types and names come out in sorted order, so the file is stable from run to run.
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Map<String, String>> type : merged.entrySet()) {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> sym : type.getValue().entrySet()) {
                // Styleable entries aren't copied as they stand. styleables() rebuilds the arrays
                // and the index fields.
                if (type.getKey().equals("styleable")) continue;
                // In a library R, a symbol is kept only when its "type name" came from that
                // library's R.txt.
                if (symbols != null && !symbols.contains(type.getKey() + " " + sym.getKey())) continue;
                body.append("    public static final int ").append(sym.getKey()).append(" = ").append(sym.getValue()).append(";\n");
            }
            if (type.getKey().equals("styleable")) styleables(body, pkg, merged, symbols, libStyleables);
            if (body.length() > 0) sb.append("  public static final class ").append(type.getKey()).append(" {\n").append(body).append("  }\n");
        }
        sb.append("}\n");
        Path out = dir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb);
    }

    static void styleables(StringBuilder body, String pkg, Map<String, Map<String, String>> merged, Set<String> symbols,
                           Map<String, List<String>> libStyleables) {
        Map<String, String> attrs = merged.getOrDefault("attr", Map.of());
        Map<String, String> st = merged.get("styleable");
        for (Map.Entry<String, String> sym : st.entrySet()) {
            String name = sym.getKey();
            if (!isArray(st, name)) continue;
            if (symbols != null && !symbols.contains("styleable " + name)) continue;
            List<String> children = new ArrayList<>();
            // children from the merged index fields that belong to this styleable
            Map<Integer, String> byIndex = new TreeMap<>();
            // A field belongs to name only when name is its longest styleable prefix. With Foo and
            // Foo_Bar both arrays, Foo_Bar_baz is not child Bar_baz of Foo. Children keep their
            // R.txt index order.
            for (Map.Entry<String, String> c : st.entrySet())
                if (c.getKey().startsWith(name + "_") && !isArray(st, c.getKey()) && ownerOf(st, c.getKey()).equals(name))
                    byIndex.put(Integer.parseInt(c.getValue().trim()), c.getKey().substring(name.length() + 1));
            children.addAll(byIndex.values());
            // A library R also gets the children from its own R.txt that the merged fields lack.
            // The full R uses the merged fields alone.
            List<String> lib = symbols == null ? null : libStyleables.get(pkg + ":" + name);
            if (lib != null) for (String c : lib) if (!children.contains(c)) children.add(c);
            List<long[]> ids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (String c : children) {
                Long id = attrId(c, attrs);
                // A child with no known attribute id is left out of both the array and the index
                // fields.
                if (id == null) continue;
                ids.add(new long[]{id, names.size()});
                names.add(c);
            }
            // Sorted by attribute id, and each index is the position after sorting. Children a
            // (0x7f010002) and b (0x7f010001) give { 0x7f010001, 0x7f010002 }, with Name_b = 0 and
            // Name_a = 1.
            ids.sort(Comparator.comparingLong(a -> a[0]));
            body.append("    public static final int[] ").append(name).append(" = { ");
            body.append(ids.stream().map(a -> String.format("0x%08x", a[0])).collect(Collectors.joining(", "))).append(" };\n");
            for (int i = 0; i < ids.size(); i++)
                body.append("    public static final int ").append(name).append("_").append(names.get((int) ids.get(i)[1])).append(" = ").append(i).append(";\n");
        }
    }

    static boolean isArray(Map<String, String> st, String name) { return st.containsKey(name) && st.get(name).trim().startsWith("{"); }

    /** The longest styleable name that prefixes an index field. */
    static String ownerOf(Map<String, String> st, String field) {
        // Stays empty when no prefix is an array, and an empty name matches no styleable.
        String best = "";
        // Tries each prefix before an underscore, shortest first, so the last array found is the
        // longest. A field that starts with '_' gets no candidates.
        for (int i = field.indexOf('_'); i > 0; i = field.indexOf('_', i + 1)) {
            String cand = field.substring(0, i);
            if (isArray(st, cand)) best = cand;
        }
        return best;
    }

    /**
     * Maps framework attr names to ids. androidAttr fills it on first use and keeps it for the
     * whole run.
     */
    static Map<String, Integer> androidAttrs;

    static Long attrId(String child, Map<String, String> attrs) {
        // Framework attributes appear as android_name. Cutting the 8-character prefix gives the
        // android.R.attr field name.
        if (child.startsWith("android_")) {
            Integer id = androidAttr(child.substring(8));
            return id == null ? null : (long) id;
        }
        String v = attrs.get(child);
        // Values such as 0x7f010001 are parsed by Long.decode.
        return v == null ? null : Long.decode(v.trim());
    }

    /** android.R.attr ids, from the android-all jar that the tests run on (the framework aapt knows stops at 29). */
    static Integer androidAttr(String name) {
        if (androidAttrs == null) {
            androidAttrs = new HashMap<>();
            try {
                // The jar comes from the local Maven repository under the user's home. If the jar
                // or the class is missing, the build stops with IllegalStateException.
                Path jar = Paths.get(System.getProperty("user.home"), ".m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar");
                // Because the parent is null, only the jar's classes are visible. The class is
                // loaded without being initialized.
                try (java.net.URLClassLoader cl = new java.net.URLClassLoader(new java.net.URL[]{jar.toUri().toURL()}, null)) {
                    Class<?> c = Class.forName("android.R$attr", false, cl);
                    for (java.lang.reflect.Field f : c.getFields()) androidAttrs.put(f.getName(), f.getInt(null));
                }
            } catch (Exception e) { throw new IllegalStateException(e); }
        }
        return androidAttrs.get(name);
    }

    static void unjar(InputStream in, Path out) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            // The jar manifest and signature files are skipped. Entries already written by an
            // earlier jar are overwritten.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith(".SF") || n.endsWith(".RSA")) continue;
            Path f = out.resolve(n);
            Files.createDirectories(f.getParent());
            Files.write(f, zin.readAllBytes());
        }
    }

    /**
     * Walks deepest paths first, because Files.delete refuses a non-empty directory. A missing
     * path is left alone.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) { for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f); }
    }
}
