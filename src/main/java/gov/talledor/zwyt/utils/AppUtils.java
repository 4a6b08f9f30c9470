package gov.talledor.zwyt.utils;

import com.jalrazo.starter.utils.ZipUtils;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import gov.talledor.zwyt.Constants;
import gov.talledor.zwyt.data.db.Atlas;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AppUtils {

    /**
     * Encodes bundleUrl as UTF-8, then turns encoded backslashes (%5C) and slashes (%2F) into "/",
     * so "a\b.zip" becomes "a/b.zip", and spaces into %20. Returns null if UTF-8 encoding is
     * unavailable.
     */
    public static String getBundleUrl(Atlas atlas) {
        try {
            return "http://bundles.example/"
                    + URLEncoder.encode(atlas.bundleUrl, "UTF-8").replace("%5C", "/")
                    .replace("%2F", "/").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getZipFilePath(Atlas atlas) {
        return FileDownloadUtils.generateFilePath(Constants.ROOT_DIRECTORY + File.separator + "bundle", atlas.mapName + ".zip");
    }

    public static boolean unMapZip(String filePath) {
        try {
            // Unpacks next to the archive into a folder named after the path minus its extension,
            // e.g. "/r/bundle/m.zip" to "/r/bundle/m". A path with no "." throws inside the try,
            // so the method returns false.
            ZipUtils.unZipFolder(filePath, filePath.substring(0, filePath.lastIndexOf(".")));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
