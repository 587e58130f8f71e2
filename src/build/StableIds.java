import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/**
 * Build step: turns the constants of the given R$id, R$mipmap, R$string, R$style, R$xml and
 * R$navigation classes into aapt2 --stable-ids lines, so each number in the code keeps naming the
 * resource that its R$ file gives it. Theme style names take dots where the constants have underscores.
 * Usage: java StableIds.java PACKAGE SOURCE_DIR OUT_FILE
 */
public class StableIds {
    public static void main(String[] args) throws Exception {
        String pkg = args[0];
        Path dir = Paths.get(args[1]);
        Pattern constant = Pattern.compile("public static final int (\\w+) = (0x[0-9a-fA-F]+|\\d+);");
        StringBuilder out = new StringBuilder();
        for (String type : new String[] {"id", "mipmap", "string", "style", "xml", "navigation"}) {
            Matcher m = constant.matcher(Files.readString(dir.resolve("R$" + type + ".java")));
            while (m.find()) {
                String name = type.equals("style") && m.group(1).startsWith("Theme_") ? m.group(1).replace('_', '.') : m.group(1);
                int value = Integer.decode(m.group(2));
                out.append(String.format("%s:%s/%s = 0x%08x%n", pkg, type, name, value));
            }
        }
        Files.writeString(Paths.get(args[2]), out);
    }
}
