/*
 * Reads the whole file at a path into a String through IoUtils, closing the stream afterwards.
 */
package app.file;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import app.io.IoUtils;

class FileContentReader
  implements ContentReaders.Reader
{
  private static String readFile(String path)
    throws FileNotFoundException
  {
    // The stream stays null if opening the file throws, so closeQuietly may be passed null.
    BufferedInputStream stream = null;
    try
    {
      stream = new BufferedInputStream(new FileInputStream(path));
      return IoUtils.readString(stream);
    }
    finally
    {
      // This also runs after the return value is computed, so the stream is closed on success and
      // on failure.
      IoUtils.closeQuietly(stream);
    }
  }
  
  @Override
  public String read(File file)
    throws FileNotFoundException
  {
    return readFile(file.getPath());
  }
}
