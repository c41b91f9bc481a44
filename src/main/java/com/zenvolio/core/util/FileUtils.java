/*
 * Copies one file to a given path, creating missing parent directories, and reports success as a
 * boolean instead of throwing.
 */
package com.zenvolio.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * @return true 复制成功
     */
    public static boolean copyFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        // Fails for a path that does not exist or that is a directory.
        if (!src.isFile()) return false;
        File dest = new File(destPath);
        // Fails only when the parent directory is absent and cannot be created.
        if (dest.getParentFile() != null && !dest.getParentFile().exists() && !dest.getParentFile().mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // An existing destination file is overwritten.
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Data streams through in 8 KB chunks until read returns -1, so a large file is never
            // held in memory at once.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
