/*
 * Sets up the app-wide database context and the download library once, when the process starts.
 */
package gov.talledor.zwyt;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;

import gov.talledor.zwyt.data.db.AppDatabase;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any repository calls AppDatabase.getInstance.
        AppDatabase.init(this);
        FileDownloader.setup(this);
    }
}
