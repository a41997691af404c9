/*
 * Extracts zip archives read through a ZipInputStream opened on a file path, either writing the
 * first file entry to one target file or writing every entry under a target folder. Both methods
 * create the needed parent folders through FilePathUtil.makeFile and stream entry bytes through
 * the shared copy helper. Each closes the zip stream in a finally block, on success and on error
 * alike.
 */
package com.support.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip files.
 */
public class ZipUtils {

    /**
     * Writes the (first) file of a zip to destFile.
     */
    public static void unpack(String zipFile, String destFile) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            // Directory entries are skipped, and the method returns after the first file entry, so
            // later entries are never read; a zip with no file entry ends in the IOException
            // below.
            while ((entry = in.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    FilePathUtil.makeFile(new File(destFile));
                    copy(in, new FileOutputStream(destFile));
                    return;
                }
            }
            throw new IOException("empty zip: " + zipFile);
        } finally {
            in.close();
        }
    }

    /**
     * Unpacks every entry of a zip into the folder destDir.
     */
    public static void unzip(String zipFile, String destDir) throws IOException {
        File root = new File(destDir);
        // The trailing separator keeps the prefix test below from matching a sibling folder: for
        // destDir "/a/out", the path "/a/outx/f" starts with "/a/out" but not with "/a/out/".
        String rootPath = root.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                // Canonical paths resolve ".." parts, so an entry named "../f" falls outside
                // rootPath and stops the whole unzip, while entries already written stay on disk.
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("zip entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    FilePathUtil.makeFile(out);
                    copy(in, new FileOutputStream(out));
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Copies until read returns -1 and always closes out but never in; on a ZipInputStream, -1
     * marks the end of the current entry, so the caller can go on to the next one.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }
}
