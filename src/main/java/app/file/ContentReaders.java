/*
 * Holds Reader, which reads a File's content as a String; the class itself cannot be instantiated.
 */
package app.file;

import java.io.File;
import java.io.FileNotFoundException;

public final class ContentReaders
{
  private ContentReaders()
  {
  }

  public interface Reader
  {
    String read(File file)
      throws FileNotFoundException;
  }
}
