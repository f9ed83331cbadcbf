package net.bravidor.geocoder.data;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Area descriptions by number prefix, read from the data folder. The file "<country code>_<language>"
 * holds lines "prefix|description", where a prefix starts with the country code, e.g.
 * "4930|Berlin" in "49_de".
 */
public class GeoDatabase {
    private final String dataDir;
    private final Map<String, TreeMap<String, String>> files = new HashMap<>();

    public GeoDatabase(String dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * @return the description of the longest prefix that the number starts with, or "" when the
     *      data holds none
     */
    public synchronized String lookup(PhoneNumber number, String language, String script, String region) {
        String name = number.getCountryCode() + "_" + language;
        TreeMap<String, String> prefixes = files.get(name);
        if (prefixes == null) {
            prefixes = read(new File(dataDir, name));
            files.put(name, prefixes);
        }
        String digits = number.getCountryCode() + String.valueOf(number.getNationalNumber());
        for (int len = digits.length(); len > 0; --len) {
            String description = prefixes.get(digits.substring(0, len));
            if (description != null)
                return description;
        }
        return "";
    }

    private static TreeMap<String, String> read(File file) {
        TreeMap<String, String> prefixes = new TreeMap<>();
        if (!file.isFile())
            return prefixes;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                int bar = line.indexOf('|');
                if (bar > 0 && !line.startsWith("#"))
                    prefixes.put(line.substring(0, bar).trim(), line.substring(bar + 1).trim());
            }
        } catch (IOException e) {
            prefixes.clear();
        }
        return prefixes;
    }
}
