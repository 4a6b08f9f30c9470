/*
 * Extracts a zip archive on disk into a folder, streaming each entry through one shared buffer and
 * letting any failure propagate to the caller.
 */
package com.jalrazo.starter.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Unpacks every folder and file of the zip under outPathString.
     */
    public static void unZipFolder(String zipFileString, String outPathString) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFileString))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                // Entry names are paths inside the archive, so an entry "maps/a.png" lands at
                // outPathString/maps/a.png.
                File file = new File(outPathString, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent folders are made here because an archive may list a file without, or
                    // before, its folder entry.
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        int n;
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // this loop copies one entry and getNextEntry moves on.
                        while ((n = zip.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
        }
    }
}
