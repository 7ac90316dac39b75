/*
 * Helpers for copying a stream and deleting a file tree.
 */
package tr.gov.elbedor.namazvakti.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Reads 2048-byte chunks until read returns -1, then closes both streams, so callers hand over
     * ownership of them.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        int read = 0;
        byte[] bytes = new byte[2048];

        while ((read = in.read(bytes)) != -1) {
            out.write(bytes, 0, read);
        }

        in.close();

        out.flush();
        out.close();
    }

    public static void recursiveDelete(File file) {
        if (!file.exists()) return;
        try {
            if (file.isDirectory()) {
                // Children are deleted first because File.delete fails on a non-empty directory;
                // any exception stops the walk silently.
                for (File f : file.listFiles()) {
                    recursiveDelete(f);
                }
            }
            file.delete();
        } catch (Exception ignore) {
        }
    }
}
