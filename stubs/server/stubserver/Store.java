/* The replacement server's data (see StubServer): tables of rows in memory, seeded from stubs/server/seed.json. */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
    private final Map<String, List<Map<String, Object>>> tables;
    private int nextId = 1000;

    private Store(Map<String, List<Map<String, Object>>> tables) {
        this.tables = tables;
    }

    static Store seeded() throws IOException {
        String json = Files.readString(Path.of("stubs/server/seed.json"), StandardCharsets.UTF_8);
        return new Store(StubServer.GSON.fromJson(json,
                new TypeToken<LinkedHashMap<String, List<Map<String, Object>>>>() { }.getType()));
    }

    /** The rows of a table, made empty on first use. */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row of a table whose column equals the value (compared as text), or null. */
    public synchronized Map<String, Object> find(String name, String column, Object value) {
        return first(name, row -> String.valueOf(value).equals(text(row, column)));
    }

    public synchronized Map<String, Object> first(String name, Predicate<Map<String, Object>> test) {
        for (Map<String, Object> row : table(name)) {
            if (test.test(row)) {
                return row;
            }
        }
        return null;
    }

    public synchronized List<Map<String, Object>> where(String name, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(name)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Adds a row, giving it a fresh "id" when it has none. */
    public synchronized Map<String, Object> insert(String name, Map<String, Object> row) {
        row.putIfAbsent("id", String.valueOf(nextId++));
        table(name).add(row);
        return row;
    }

    /** A column as text: Gson reads seeded numbers as doubles, so whole numbers lose their ".0". */
    public static String text(Map<String, Object> row, String column) {
        Object v = row.get(column);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return v == null ? null : String.valueOf(v);
    }

    public static int number(Map<String, Object> row, String column) {
        String t = text(row, column);
        return t == null || t.isEmpty() ? 0 : (int) Double.parseDouble(t);
    }
}
