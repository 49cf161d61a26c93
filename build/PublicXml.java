/*
 * Reads the int fields of each R.java into a type-to-name-to-value map, walks res/ to collect
 * every resource it defines under the same type and R-style name, then joins the two. All maps are
 * TreeMaps, so both outputs come out sorted by type and name. R.id names that res/values lacks go
 * into ids.xml and are also added to the defined set, so they get public entries too.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Build step: pins every resource that res/ defines to its value in the hand-kept R.java files.
 * Writes ids.xml (every R.id name that res/values does not define itself) and public.xml into the
 * given values folder; fails when res/ defines a resource that no R.java holds.
 * Usage: java build/PublicXml.java RES_DIR OUT_VALUES_DIR R.java...
 */
public class PublicXml {
    public static void main(String[] args) throws Exception {
        // Keyed by nested class name, e.g. id or string, then by field name; fields of the
        // styleable class are left out.
        Map<String, Map<String, Integer>> ids = new TreeMap<>();
        Pattern cls = Pattern.compile("public static final class (\\w+)");
        // Matches hex and decimal literals, with or without spaces around the equals sign;
        // Integer.decode turns 0x1f into 31 and 31 into 31.
        Pattern field = Pattern.compile("public static final int (\\w+) ?= ?(0x[0-9a-fA-F]+|[0-9]+);");
        for (int i = 2; i < args.length; i++) {
            // Each field is filed under the most recent class header seen in the same file; the
            // header line itself is skipped by the continue.
            String type = null;
            for (String line : Files.readAllLines(new File(args[i]).toPath())) {
                Matcher m = cls.matcher(line);
                if (m.find()) {
                    type = m.group(1);
                    continue;
                }
                m = field.matcher(line);
                if (m.find() && !"styleable".equals(type)) {
                    ids.computeIfAbsent(type, k -> new TreeMap<>()).put(m.group(1), Integer.decode(m.group(2)));
                }
            }
        }

        Map<String, Map<String, String>> defined = new TreeMap<>(); // type -> R name -> resource name
        File[] dirs = new File(args[0]).listFiles();
        for (File dir : dirs == null ? new File[0] : dirs) {
            // The folder name up to its first hyphen is the type, so drawable-xhdpi and drawable
            // both count as drawable, and values-zh is parsed as values.
            String type = dir.getName().split("-")[0];
            File[] files = dir.listFiles();
            for (File f : files == null ? new File[0] : files) {
                if (f.getName().startsWith(".")) {
                    continue;
                }
                if (type.equals("values")) {
                    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
                    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                        if (n instanceof Element) {
                            valuesEntry(defined, (Element) n);
                        }
                    }
                } else {
                    // Only the part before the first dot names the resource, so ic_launcher.9.png
                    // in a drawable folder defines drawable/ic_launcher.
                    define(defined, type, f.getName().split("\\.")[0]);
                }
            }
        }

        StringBuilder idXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Created here so that the names put below land in defined and reach public.xml, which is
        // why this loop must run before the next one.
        Map<String, String> definedIds = defined.computeIfAbsent("id", k -> new TreeMap<>());
        for (String name : ids.getOrDefault("id", Map.of()).keySet()) {
            if (!definedIds.containsKey(name)) {
                idXml.append("    <item type=\"id\" name=\"").append(name).append("\"/>\n");
                definedIds.put(name, name);
            }
        }
        idXml.append("</resources>\n");

        List<String> missing = new ArrayList<>();
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Map<String, String>> t : defined.entrySet()) {
            for (Map.Entry<String, String> e : t.getValue().entrySet()) {
                // Looked up by the R name, with dots already turned to underscores, while the
                // output keeps the resource name: style Theme.App is found as Theme_App.
                Integer value = ids.getOrDefault(t.getKey(), Map.of()).get(e.getKey());
                if (value == null) {
                    missing.add(t.getKey() + "/" + e.getValue());
                } else {
                    // %08x pads to eight hex digits, so a value of 31 is written as 0x0000001f.
                    pub.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t.getKey(), e.getValue(), value));
                }
            }
        }
        pub.append("</resources>\n");
        // Exits before either file is written, so a failed run writes neither.
        if (!missing.isEmpty()) {
            System.err.println("res/ defines resources that no R.java holds: " + missing);
            System.exit(1);
        }
        Files.writeString(new File(args[1], "ids.xml").toPath(), idXml);
        Files.writeString(new File(args[1], "public.xml").toPath(), pub);
    }

    private static void valuesEntry(Map<String, Map<String, String>> defined, Element e) {
        String tag = e.getTagName();
        String name = e.getAttribute("name");
        switch (tag) {
            case "item":
                // An item names its own type: <item type="id" name="x"/> defines id/x.
                define(defined, e.getAttribute("type"), name);
                break;
            case "string-array":
            case "integer-array":
                define(defined, "array", name);
                break;
            // Only the attrs a styleable declares are defined, not the styleable itself, which
            // matches the styleable class that main skips; attrs named android:… are left out.
            case "declare-styleable":
                for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element && !((Element) n).getAttribute("name").startsWith("android:")) {
                        define(defined, "attr", ((Element) n).getAttribute("name"));
                    }
                }
                break;
            case "eat-comment":
            case "public":
                break;
            default:
                // Any other tag is its own type: <string name="a"> gives string/a.
                define(defined, tag, name);
        }
    }

    private static void define(Map<String, Map<String, String>> defined, String type, String name) {
        // Replacing dots gives the field name R uses, so the R.java lookup can match; a second
        // definition of the same name overwrites the first.
        defined.computeIfAbsent(type, k -> new TreeMap<>()).put(name.replace('.', '_'), name);
    }
}
