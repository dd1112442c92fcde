/*
 * Reads a whole file's bytes into memory and decodes them with the given charset; the private
 * constructor leaves only this static helper.
 */
package support.io.file.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/** File helpers of the filter store. */
public final class FileRemover {
    private FileRemover() {
    }

    public static String readText(File file, Charset charset) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), charset);
    }
}
