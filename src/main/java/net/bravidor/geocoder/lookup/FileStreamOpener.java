/*
 * Opens a file path as an input stream for StreamLoader callers; a missing file prints a stack
 * trace and yields null, which callers must handle.
 */
package net.bravidor.geocoder.lookup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import net.bravidor.geocoder.loader.StreamLoader;

final class FileStreamOpener implements StreamLoader {

  @Override
  public InputStream openStream(String filePath) {
    InputStream inStream = null;
    try {
        inStream = new FileInputStream(new File(filePath));
    } catch (FileNotFoundException e) {
        e.printStackTrace();
    }
    return inStream;
  }
}
