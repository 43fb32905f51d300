/*
 * Copies a file's bytes through a 40000-byte buffer, then gives the target the source's
 * modification time and returns the number of bytes written.
 */
package de.cyrelin.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileSystem {
    public static final int bufferSize = 40000;

    public static final long copyFile(File src, File target) throws IOException {

        InputStream input = new FileInputStream(src);
        OutputStream output = new FileOutputStream(target);
        byte[] buffer = new byte[bufferSize];
        int byteCount = 0;
        long totalCount = 0;
        while (byteCount != -1) {
            if ((byteCount = input.read(buffer)) != -1) {
                output.write(buffer, 0, byteCount);
                totalCount += byteCount;
            }
        }
        input.close();
        output.close();

        // Matching timestamps make the lastModified comparison in Up2date treat this copy as
        // current on later runs.
        target.setLastModified(src.lastModified());

        return (totalCount);
    }
}
