package gov.talledor.zwyt;

import android.os.Environment;

import java.io.File;

public class Constants {

    /**
     * The app's folder on external storage: downloaded bundles and saved drawings live under it.
     */
    public static final String ROOT_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "zwyt";

    /**
     * Banner images of the home screen, in src/main/assets.
     */
    public static final String[] wuyi = {"wuyi_1.png", "wuyi_2.png", "wuyi_3.png"};
}
