package net.bravidor.geocoder.loader;

import java.io.InputStream;

/**
 * Opens the data file at a path for reading, or gives null when it cannot.
 */
public interface StreamLoader {
    InputStream openStream(String filePath);
}
