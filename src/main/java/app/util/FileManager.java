/*
 * Writes a byte array to a file, first creating any missing parent directories and the file
 * itself, and reports the outcome as a boolean instead of throwing. Each failing step is logged
 * with the file name and turns into a false result.
 */
package app.util;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Deque;
import java.util.LinkedList;

public class FileManager {
    public static boolean write(File file, byte[] content) {
        if (file == null) {
            return false;
        }

        // Only a missing file goes through directory and file creation; an existing file goes
        // straight to the write below.
        if (!file.exists()) {
            boolean success = createParentDirs(file);
            if (!success) {
                Log.e("error_tag_ExampleStudio", "FileManager.write (createPath false): " + file.getName());
                return false;
            }
            try {
                success = file.createNewFile();
            } catch (IOException e) {
                Log.e("error_tag_ExampleStudio", "FileManager.write (createNewFile): " + file.getName());
                e.printStackTrace();
                return false;
            }
            if (!success) {
                Log.e("error_tag_ExampleStudio", "FileManager.write (createNewFile false): " + file.getName());
                return false;
            }
        }

        if (file.exists()) {
            FileOutputStream fos = null;
            boolean written = false;
            try {
                // This constructor truncates existing content, so on success the file holds
                // exactly the given bytes.
                fos = new FileOutputStream(file);
                fos.write(content);
                written = true;
            } catch (FileNotFoundException exc) {
                Log.e("error_tag_ExampleStudio", "FileManager.write FileNotFound: " + file.getName());
                exc.printStackTrace();
            } catch (IOException exc) {
                Log.e("error_tag_ExampleStudio", "FileManager.write IOException: " + file.getName());
                exc.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException exc) {
                        Log.e("error_tag_ExampleStudio", "FileManager.write stream.close " + file.getName());
                        exc.printStackTrace();
                        // A failed close counts as a failed write
                        written = false;
                    }
                }
            }
            return written;
        } else {
            return false;
        }

    }

    private static boolean createParentDirs(File file) {
        Deque<File> toCreate = new LinkedList<>();
        // Walks up from the parent and pushes each missing directory onto the front, stopping at
        // the first existing ancestor or at the root; for a/b/c/f.txt where only a exists, the
        // deque ends up as a/b, then a/b/c.
        for (File currentPath = file.getParentFile(); currentPath != null && !currentPath.exists(); currentPath = currentPath.getParentFile()) {
            toCreate.push(currentPath);
        }

        // Popping creates directories from the outermost missing one inward, since mkdir needs its
        // parent to exist; if a mkdir fails, the directories made before it stay on disk.
        while (!toCreate.isEmpty()) {
            if (!toCreate.pop().mkdir()) {
                return false;
            }
        }

        return true;
    }

}
