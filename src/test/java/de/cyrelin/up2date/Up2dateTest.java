/*
 * Tests the Up2date command-line tool end to end by calling its main method with a source and a
 * destination path, then checking the printed output, the copied bytes and the modification times.
 * One helper captures standard output around each call, one writes files with a chosen timestamp,
 * and one compares contents and timestamps. The argument-count test starts a child JVM to read its
 * exit status.
 */
package de.cyrelin.up2date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.cyrelin.utils.FileSystem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Up2dateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Swaps System.out for a buffer only while main runs and restores it in finally, so a throwing
     * run cannot leave later output captured.
     */
    private static String run(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            Up2date.main(args);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    /**
     * Parent folders are created first because Files.write does not create them, and the timestamp
     * is set after writing because the write would replace it.
     */
    private static File write(File file, byte[] data, long modified) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        file.setLastModified(modified);
        return file;
    }

    private static void assertMirrored(File src, File copy) throws Exception {
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(src.lastModified(), copy.lastModified());
    }

    @Test
    public void bringsFolderUpToDate() throws Exception {
        // Two buffers plus 123 bytes forces several full chunks and a partial last one.
        byte[] big = new byte[FileSystem.bufferSize * 2 + 123];
        new Random(1).nextBytes(big);
        File src = tmp.newFolder("src");
        File small = write(new File(src, "small.txt"), "hello".getBytes(), 1_600_000_000_000L);
        File large = write(new File(src, "sub/deep/big.bin"), big, 1_600_000_000_000L);
        File dst = new File(tmp.getRoot(), "dst");
        String[] args = {src.getPath(), dst.getPath()};

        String first = run(args);
        assertTrue(first, first.contains("Scanning: " + new File(src, "sub/deep") + " ..."));
        // Expects the total bytes copied: 5 for "hello" plus the big file.
        assertTrue(first, first.contains("\n" + (5 + big.length) + " written!"));
        assertMirrored(small, new File(dst, "small.txt"));
        assertMirrored(large, new File(dst, "sub/deep/big.bin"));
        // A second run over unchanged files writes nothing.
        assertTrue(run(args).contains("\n0 written!"));

        // A destination copy newer than its source must be kept. The source big file is given a
        // later time, so only big.length bytes are copied again.
        File newer = write(new File(dst, "small.txt"), "local".getBytes(), 1_700_000_000_000L);
        large.setLastModified(1_650_000_000_000L);
        assertTrue(run(args).contains("\n" + big.length + " written!"));
        assertArrayEquals("local".getBytes(), Files.readAllBytes(newer.toPath()));
        assertMirrored(large, new File(dst, "sub/deep/big.bin"));
    }

    @Test
    public void bringsOneFileUpToDate() throws Exception {
        File src = write(tmp.newFile("one.txt"), "one".getBytes(), 1_600_000_000_000L);
        // Neither parent folder exists yet, so the run has to create them.
        File target = new File(tmp.getRoot(), "missing/dir/copy.txt");

        assertTrue(run(src.getPath(), target.getPath()).contains("\n3 written!"));
        assertMirrored(src, target);
    }

    @Test
    public void refusesWrongArgumentCount() throws Exception {
        // A separate JVM with the same classpath lets the test read the exit status without ending
        // its own JVM, and merging stderr means the usage text is found on either stream.
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), Up2date.class.getName(), "only-one")
                .redirectErrorStream(true).start();
        String out = new String(child.getInputStream().readAllBytes());

        assertEquals(255, child.waitFor());
        assertTrue(out, out.contains(Up2date.title));
        assertTrue(out, out.contains("Usage: java -jar up2date.jar source-directory destination-directory"));
    }
}
