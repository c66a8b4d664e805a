package com.qualerex.tool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small INI file: "[group]" lines open a section, "key=value" lines fill it, lines starting with
 * ';' or '#' are comments. Keys before any section go to the "" group. Order is kept on save.
 */
public class IniFile {
    /** One [group] of the file. */
    public static class Section {
        private final String name;
        private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

        Section(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public Map<String, Object> getValues() {
            return values;
        }

        public Object get(String key) {
            return values.get(key);
        }

        public void set(String key, Object value) {
            values.put(key, value);
        }
    }

    private final File file;
    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<String, Section>();

    /** Reads the file; a missing file gives an empty IniFile that save() creates. */
    public IniFile(File file) throws IOException {
        this.file = file;
        if (file.exists()) {
            load();
        }
    }

    private void load() throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        try {
            Section current = null;
            String line;
            while ((line = reader.readLine()) != null) {
                String t = line.trim();
                if (t.isEmpty() || t.startsWith(";") || t.startsWith("#")) {
                    continue;
                }
                if (t.startsWith("[") && t.endsWith("]")) {
                    current = section(t.substring(1, t.length() - 1).trim(), true);
                    continue;
                }
                int eq = t.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                if (current == null) {
                    current = section("", true);
                }
                current.set(t.substring(0, eq).trim(), t.substring(eq + 1).trim());
            }
        } finally {
            reader.close();
        }
    }

    private Section section(String name, boolean create) {
        Section s = sections.get(name);
        if (s == null && create) {
            s = new Section(name);
            sections.put(name, s);
        }
        return s;
    }

    /** The group, or null when the file has none of that name. */
    public Section get(String group) {
        return sections.get(group);
    }

    /** The value, or null when the group or key is missing. */
    public Object get(String group, String key) {
        Section s = sections.get(group);
        return s == null ? null : s.get(key);
    }

    public void set(String group, String key, Object value) {
        section(group, true).set(key, value);
    }

    public void remove(String group) {
        sections.remove(group);
    }

    public void remove(String group, String key) {
        Section s = sections.get(group);
        if (s != null) {
            s.values.remove(key);
        }
    }

    /** Writes all groups back to the file, creating its folder when needed. */
    public void save() throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
        try {
            for (Section s : sections.values()) {
                if (!s.name.isEmpty()) {
                    writer.write("[" + s.name + "]\n");
                }
                for (Map.Entry<String, Object> e : s.values.entrySet()) {
                    writer.write(e.getKey() + "=" + (e.getValue() == null ? "" : e.getValue()) + "\n");
                }
                writer.write("\n");
            }
        } finally {
            writer.close();
        }
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
