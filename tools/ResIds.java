// Build tool, not part of the app: pins every resource of src/main/res to the id that R.java gives it.
//   gen R.java res out     writes out/values/public.xml and out/values/ids.xml for aapt
//   verify R.java dump     checks aapt's table ("aapt dump resources") against R.java
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the int fields of each nested class of a generated R.java into a map of type to name to
 * id, then either writes aapt files that pin each resource found under a res directory to that id,
 * or compares an aapt resource dump against the map. main always reads R.java first and then runs
 * the chosen mode. If that mode returns any error lines, main prints them and exits with status 1.
 * Resource names are matched to R field names by replacing dots with underscores.
 */
public class ResIds {
    /**
     * Values-file tags whose element name is itself the resource type; other tags go through the
     * if-chain in gen.
     */
    static final Set<String> VALUE_TYPES = Set.of("string", "color", "dimen", "style", "bool", "integer",
            "fraction", "drawable", "plurals", "attr");
    /**
     * All three tags fold into the single type "array".
     */
    static final Set<String> ARRAYS = Set.of("array", "string-array", "integer-array");

    public static void main(String[] args) throws Exception {
        Map<String, Map<String, Integer>> r = readR(new File(args[1]));
        // Any first argument other than "gen" selects verify, with args[2] read as the dump file.
        List<String> errors = "gen".equals(args[0]) ? gen(r, new File(args[2]), new File(args[3]))
                : verify(r, new File(args[2]));
        if (!errors.isEmpty()) {
            errors.forEach(System.err::println);
            System.exit(1);
        }
    }

    /**
     * Scans text line by line: a class header selects the current map, and fields go into it until
     * the next header. Fields under styleable are dropped because cur is null there.
     */
    static Map<String, Map<String, Integer>> readR(File f) throws Exception {
        Map<String, Map<String, Integer>> r = new LinkedHashMap<>();
        Pattern cls = Pattern.compile("static final class (\\w+)");
        Pattern field = Pattern.compile("static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
        Map<String, Integer> cur = null;
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            Matcher c = cls.matcher(line);
            if (c.find()) {
                cur = "styleable".equals(c.group(1)) ? null : r.computeIfAbsent(c.group(1), k -> new LinkedHashMap<>());
                continue;
            }
            Matcher m = field.matcher(line);
            if (cur != null && m.find()) {
                // Decoding through Long accepts the 0x prefix and values at or above 0x80000000,
                // which wrap to negative ints, e.g. 0x7f010000 becomes 2130771968.
                cur.put(m.group(1), (int) Long.decode(m.group(2)).longValue());
            }
        }
        return r;
    }

    static List<String> gen(Map<String, Map<String, Integer>> r, File res, File out) throws Exception {
        // TreeSet sorts keys for stable output and collapses the same resource seen in several
        // qualified folders.
        Set<String> found = new TreeSet<>();      // "type/name"
        Set<String> declaredIds = new TreeSet<>();
        File[] dirs = res.listFiles();
        for (File dir : dirs == null ? new File[0] : dirs) {
            if (!dir.isDirectory()) continue;
            // Qualifiers are cut off, so "drawable-hdpi" and "drawable" both give type "drawable".
            String type = dir.getName().split("-")[0];
            for (File f : dir.listFiles()) {
                if (!"values".equals(type)) {
                    // Only the text before the first dot is kept, so "icon.9.png" gives "icon".
                    found.add(type + "/" + f.getName().split("\\.")[0]);
                    continue;
                }
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
                NodeList kids = root.getChildNodes();
                for (int i = 0; i < kids.getLength(); i++) {
                    if (kids.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
                    Element e = (Element) kids.item(i);
                    String tag = e.getTagName(), name = e.getAttribute("name");
                    if (VALUE_TYPES.contains(tag)) found.add(tag + "/" + name);
                    else if (ARRAYS.contains(tag)) found.add("array/" + name);
                    else if ("item".equals(tag) && "id".equals(e.getAttribute("type"))) declaredIds.add(name);
                    else if ("item".equals(tag)) found.add(e.getAttribute("type") + "/" + name);
                    else if ("declare-styleable".equals(tag)) {
                        NodeList attrs = e.getElementsByTagName("attr");
                        for (int j = 0; j < attrs.getLength(); j++) {
                            String a = ((Element) attrs.item(j)).getAttribute("name");
                            // Attributes with the android: prefix are skipped because they are not
                            // defined in this package.
                            if (!a.startsWith("android:")) found.add("attr/" + a);
                        }
                    }
                }
            }
        }
        List<String> errors = new ArrayList<>();
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String tn : found) {
            String type = tn.substring(0, tn.indexOf('/')), name = tn.substring(tn.indexOf('/') + 1);
            // A style "Theme.App" is looked up as Theme_App. A type with no R class gives an empty
            // map, so the lookup yields null instead of throwing.
            Integer id = r.getOrDefault(type, Map.of()).get(name.replace('.', '_'));
            if (id == null) errors.add("res has " + tn + ", R.java has none");
            else if (!"id".equals(type)) pub.append(line("public", type, name, id));
        }
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Integer> e : r.getOrDefault("id", Map.of()).entrySet()) {
            pub.append(line("public", "id", e.getKey(), e.getValue()));
            // An id lacking an id item in the res values files is declared in ids.xml so that aapt
            // creates it.
            if (!declaredIds.contains(e.getKey())) ids.append("  <item type=\"id\" name=\"" + e.getKey() + "\"/>\n");
        }
        File values = new File(out, "values");
        values.mkdirs();
        // Both files are written even when errors were found; main still exits non-zero
        // afterwards.
        Files.writeString(new File(values, "public.xml").toPath(), pub + "</resources>\n");
        Files.writeString(new File(values, "ids.xml").toPath(), ids + "</resources>\n");
        return errors;
    }

    static String line(String tag, String type, String name, int id) {
        // Pads to eight hex digits, so id 5 is written as 0x00000005.
        return String.format("  <%s type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", tag, type, name, id);
    }

    static List<String> verify(Map<String, Map<String, Integer>> r, File dump) throws Exception {
        // Captures the id, type and name from a spec line; the package before the colon is
        // ignored.
        Pattern spec = Pattern.compile("spec resource (0x[0-9a-f]+) [\\w.]+:(\\w+)/([\\w.]+):");
        List<String> errors = new ArrayList<>();
        for (String line : Files.readAllLines(dump.toPath(), StandardCharsets.UTF_8)) {
            Matcher m = spec.matcher(line);
            if (!m.find()) continue;
            int got = (int) Long.decode(m.group(1)).longValue();
            Integer want = r.getOrDefault(m.group(2), Map.of()).get(m.group(3).replace('.', '_'));
            // Reports ids that R.java lacks as well as mismatches; got is an int, so want is
            // unboxed for the comparison.
            if (want == null || want != got) {
                errors.add(String.format("%s/%s got 0x%08x, R.java has %s", m.group(2), m.group(3), got,
                        want == null ? "none" : String.format("0x%08x", want)));
            }
        }
        return errors;
    }
}
