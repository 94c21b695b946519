/*
 * Part of the stub backend: a stand-in for the app's backend, for local runs and tests.
 * Names of provinces, cities and areas by id, so a profile saved with an area code reads back
 * as "province,city,area". The table is read from a JSON file (system property
 * stubbackend.regions): any nesting of objects that carry an id ("id", "code" or "value") and a
 * "name", with the parent given by nesting or by "parentId"/"pid"/"parentCode". Without a table,
 * or for an id it does not hold, the name is the id itself.
 */
package stubbackend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Regions {
    private final Map<Long, String> names = new HashMap<>();
    private final Map<Long, Long> parents = new HashMap<>();

    public static Regions load(String path) {
        Regions regions = new Regions();
        if (path == null || path.trim().isEmpty()) return regions;
        File file = new File(path.trim());
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            if (text.startsWith("\uFEFF")) text = text.substring(1);
            regions.walk(Json.parse(text.trim()), null);
            System.out.println("stub backend: " + regions.names.size() + " regions from " + file);
        } catch (IOException | IllegalArgumentException e) {
            System.err.println("stub backend: cannot read regions from " + file + ": " + e.getMessage());
        }
        return regions;
    }

    private void walk(Object node, Long parent) {
        if (node instanceof List) {
            for (Object item : (List<?>) node) walk(item, parent);
        } else if (node instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) node;
            Long id = number(first(m, "id", "code", "value", "areaId"));
            Object name = m.get("name");
            Long here = parent;
            if (id != null && name instanceof String) {
                names.put(id, (String) name);
                Long explicit = number(first(m, "parentId", "pid", "parentCode", "parent_id"));
                Long p = explicit != null ? explicit : parent;
                if (p != null && p != 0 && !p.equals(id)) parents.put(id, p);
                here = id;
            }
            for (Object value : m.values()) {
                if (value instanceof Map || value instanceof List) walk(value, here);
            }
        }
    }

    private static Object first(Map<?, ?> m, String... keys) {
        for (String k : keys) {
            if (m.get(k) != null) return m.get(k);
        }
        return null;
    }

    private static Long number(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof String) {
            try {
                return Long.parseLong(((String) v).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** "province,city,area" for an area id; "" for 0. */
    public String names(long id) {
        if (id <= 0) return "";
        if (!names.containsKey(id)) return String.valueOf(id);
        List<String> chain = new ArrayList<>();
        Long at = id;
        while (at != null && names.containsKey(at) && chain.size() < 8) {
            chain.add(names.get(at));
            at = parents.get(at);
        }
        Collections.reverse(chain);
        return String.join(",", chain);
    }
}
