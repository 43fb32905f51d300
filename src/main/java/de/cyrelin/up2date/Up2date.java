/*
 * Mirrors a source file or directory tree into a destination, copying a file only when its target
 * is missing or older than the source. updateFileOrDir and updateDir recurse into each other,
 * while updateFile decides whether to copy. copyFile creates missing parent folders and adds each
 * file's size to byteCounter, which main prints at the end.
 */
package de.cyrelin.up2date;

import de.cyrelin.utils.FileSystem;

import java.io.File;
import java.io.IOException;

public class Up2date {
    public static final String title = "Up2date(DH) V 0.1";
    long byteCounter = 0;

    public long getByteCounter() {
        return byteCounter;
    }

    public void setByteCounter(long byteCounter) {
        this.byteCounter = byteCounter;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("\n" + title + " - copyright by filetools.example\n");
        if (args.length != 2) {
            System.out.println("Usage: java -jar up2date.jar source-directory destination-directory");
            System.exit(-1);
        }
        Up2date up2date=new Up2date();
        File src = new File(args[0]);
        File target = new File(args[1]);
        up2date.updateFileOrDir(src, target);
        System.out.println("\n"+up2date.getByteCounter()+" written!");
    }

    public void updateFileOrDir(File src,File target) throws IOException {
        if (src.isDirectory())
            updateDir(src, target);
        else
            updateFile(src, target);
    }

    public void updateDir(File srcDir,File target) throws IOException {
        System.out.println("Scanning: " + srcDir + " ...");
        File[] lst = srcDir.listFiles();
        // listFiles() returns null if the directory cannot be read
        if (lst == null)
            return;
        // Each entry maps to the same name under target. Directories are never created here, only
        // as parents of a copied file, so empty source folders are not mirrored.
        for (int i = 0; i < lst.length; i++)
            updateFileOrDir(lst[i], new File(target, lst[i].getName()));
    }

    public void updateFile(File src,File target) throws IOException {
        // Equal timestamps skip the copy. Because the copy receives the source's modification
        // time, a second run leaves unchanged files alone.
        if (!target.exists() || target.lastModified() < src.lastModified())
            copyFile(src, target);
    }

    public void copyFile(File src,File target) throws IOException {

        File targetDir = target.getParentFile();
        if (targetDir != null)
            if (!targetDir.exists()) {
                System.out.println("  Creating directory/folder: " + targetDir);
                targetDir.mkdirs();
            }
        System.out.print("  Copying " + src + " to " + target + " ... ");
        long byteCount = FileSystem.copyFile(src, target);
        // The counter is shared by every copy made through this instance, so it holds the total
        // for the whole tree.
        byteCounter += byteCount;
        System.out.println(Long.toString(byteCount) + " bytes.");
    }
}
