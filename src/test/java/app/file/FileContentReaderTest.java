/*
 * Checks that FileContentReader returns a file's whole content decoded as UTF-8, and throws
 * FileNotFoundException for a file that does not exist.
 */
package app.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileContentReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTheFileAsUtf8Text() throws Exception {
        File file = folder.newFile("note.txt");
        // ü and ß take two bytes each in UTF-8, so decoding with any other charset would change
        // the text. The newline shows lines are kept as they are.
        Files.write(file.toPath(), "Gr\u00fc\u00dfe\nline 2".getBytes(StandardCharsets.UTF_8));
        assertEquals("Gr\u00fc\u00dfe\nline 2", new FileContentReader().read(file));
    }

    @Test(expected = FileNotFoundException.class)
    public void missingFileThrows() throws Exception {
        // The file is never created, so read must throw rather than return empty text.
        new FileContentReader().read(new File(folder.getRoot(), "missing.txt"));
    }
}
