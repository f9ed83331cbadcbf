/*
 * Wraps a filename filter and accepts exactly the names it rejects, rejecting the ones it accepts.
 */
package net.bravidor.util;

import java.io.File;
import java.io.FilenameFilter;

public class NegatingFilenameFilter implements FilenameFilter {
    private final FilenameFilter filter;

    public NegatingFilenameFilter(FilenameFilter fileFilter) {
        filter = fileFilter;
    }

    @Override
    public boolean accept(File file, String s) {
        return !filter.accept(file, s);
    }
}
