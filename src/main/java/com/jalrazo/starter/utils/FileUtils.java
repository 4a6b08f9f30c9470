/*
 * Reads and writes whole text files as UTF-8, reporting failure by a false or null result instead
 * of an exception, after printing the stack trace.
 */
package com.jalrazo.starter.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    public static boolean writeFileFromString(File file, String content) {
        // Creates the file or truncates it, and try-with-resources closes the stream on both
        // success and failure.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String txt2String(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads 8192 bytes at a time into memory and decodes only once at the end, so a
            // multi-byte character split across two reads still decodes whole.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // Null means the file could not be opened or read; callers must check before use.
            return null;
        }
    }
}
