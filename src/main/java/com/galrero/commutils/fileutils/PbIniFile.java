package com.galrero.commutils.fileutils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads an .ini file: "[section]" lines open a section, "key=value" lines give its keys; blank lines
 * and lines starting with ';' or '#' are skipped; keys and values are trimmed. The file is read once
 * when it is opened: from the app's assets (constructor with a name), or from the app's files
 * directory (setFilePath, setFilePathAndName with a path relative to it). A missing file reads as
 * empty, so every key gives the caller's default.
 */
public class PbIniFile {
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

    public PbIniFile() {
    }

    public PbIniFile(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            parse(in);
        } catch (IOException e) {
            sections.clear();
        }
    }

    public void setFilePath(Context context, String fileName) {
        setFilePathAndName(context, fileName);
    }

    public void setFilePathAndName(Context context, String filePathAndName) {
        sections.clear();
        File file = new File(context.getFilesDir(), filePathAndName);
        try (InputStream in = new FileInputStream(file)) {
            parse(in);
        } catch (IOException e) {
            sections.clear();
        }
    }

    private void parse(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        Map<String, String> current = section("");
        for (String rawLine : text.split("\r\n|\r|\n")) {
            String line = rawLine.trim();
            if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                current = section(line.substring(1, line.length() - 1).trim());
                continue;
            }
            int eq = line.indexOf('=');
            if (eq > 0) {
                current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    private Map<String, String> section(String name) {
        Map<String, String> keys = sections.get(name);
        if (keys == null) {
            keys = new LinkedHashMap<>();
            sections.put(name, keys);
        }
        return keys;
    }

    public String ReadString(String section, String key, String defValue) {
        Map<String, String> keys = sections.get(section);
        String value = keys == null ? null : keys.get(key);
        return value == null ? defValue : value;
    }

    /**
     * A key looked up without a section: the first one of that name in the file.
     */
    public String ReadString(String key, String defValue) {
        for (Map<String, String> keys : sections.values()) {
            String value = keys.get(key);
            if (value != null) {
                return value;
            }
        }
        return defValue;
    }

    public int ReadInt(String section, String key, int defValue) {
        String value = ReadString(section, key, null);
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
