/*
 * Builds texts from a literal or from a translation key with arguments, looking up the key in a
 * lazily loaded map of every English language file on the classpath, and then appends each
 * sibling's string after it.
 */
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Stand-in for Minecraft's MutableText: a literal or a translation key with arguments, followed by appended texts.
 * Keys resolve from every assets/&lt;namespace&gt;/lang/en_us.json on the classpath and the game's names of its fluids;
 * an unknown key reads as the key.
 */
public class class_5250 implements class_2561 {
    private static Map<String, String> language;
    private final String key;
    private final Object[] args;
    private final String literal;
    private final List<class_2561> siblings = new ArrayList<>();
    private final List<class_124> formatting = new ArrayList<>();

    class_5250(String key, Object[] args, String literal) {
        this.key = key;
        this.args = args;
        this.literal = literal;
    }

    public class_5250 method_10852(class_2561 sibling) { // append
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27692(class_124 format) { // formatted
        formatting.add(format);
        return this;
    }

    /** The formats applied to this text, for a run to read. */
    public List<class_124> getFormatting() {
        return Collections.unmodifiableList(formatting);
    }

    @Override
    public class_5250 method_27661() { // copy
        class_5250 copy = new class_5250(key, args, literal);
        copy.siblings.addAll(siblings);
        copy.formatting.addAll(formatting);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(literal != null ? literal : translate());
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    /**
     * Uses Java's String.format, unlike the game, which parses only plain and positional %s
     * placeholders itself.
     */
    private String translate() {
        String pattern = language().get(key);
        if (pattern == null) {
            return key;
        }
        Object[] shown = Arrays.stream(args).map(arg -> arg instanceof class_2561 text ? text.getString() : arg).toArray();
        try {
            return String.format(pattern, shown);
        } catch (IllegalFormatException e) {
            return key;
        }
    }

    @Override
    public String toString() {
        return getString();
    }

    /**
     * Only en_us files are read, unlike the game, which uses its selected language.
     */
    private static synchronized Map<String, String> language() {
        if (language == null) {
            // The game's own language file, for the vanilla names the mod shows.
            Map<String, String> loaded = new HashMap<>(Map.of("block.minecraft.water", "Water", "block.minecraft.lava", "Lava"));
            try {
                for (URL root : Collections.list(class_5250.class.getClassLoader().getResources("assets"))) {
                    for (String namespace : namespaces(root)) {
                        URL file = class_5250.class.getClassLoader().getResource("assets/" + namespace + "/lang/en_us.json");
                        if (file != null) {
                            try (InputStreamReader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                                json.entrySet().forEach(e -> loaded.put(e.getKey(), e.getValue().getAsString()));
                            }
                        }
                    }
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("Cannot read the language files", e);
            }
            language = loaded;
        }
        return language;
    }

    private static List<String> namespaces(URL assets) throws IOException, URISyntaxException {
        if (assets.getProtocol().equals("jar")) {
            return ((JarURLConnection) assets.openConnection()).getJarFile().stream()
                    .map(entry -> entry.getName().split("/"))
                    .filter(parts -> parts.length > 1 && parts[0].equals("assets"))
                    .map(parts -> parts[1]).distinct().toList();
        }
        try (Stream<Path> dirs = Files.list(Path.of(assets.toURI()))) {
            return dirs.filter(Files::isDirectory).map(dir -> dir.getFileName().toString()).toList();
        }
    }
}
