package net.bravidor.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names with the given extension, e.g. "xml" accepts "Settings.xml".
 */
public class XmlFileFilter implements FilenameFilter {
    private final String suffix;

    public XmlFileFilter(String extension) {
        suffix = "." + extension;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(suffix);
    }
}
