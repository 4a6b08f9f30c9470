/*
 * Room database holding only the Atlas table, built lazily as one process-wide instance from the
 * application context stored by init.
 */
package gov.talledor.zwyt.data.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {Atlas.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Volatile so the double-checked lock in getInstance never hands out a half-built database.
    private static volatile AppDatabase instance;

    // Application context, so holding it statically keeps no activity alive.
    private static Context context;

    /**
     * Called by the Application before any repository asks for the database.
     */
    public static void init(Context context) {
        AppDatabase.context = context.getApplicationContext();
    }

    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // Room creates or opens the file zwyt.db in the app's database folder; the
                    // builder needs the context that init stored.
                    instance = Room.databaseBuilder(context, AppDatabase.class, "zwyt.db").build();
                }
            }
        }
        return instance;
    }

    public abstract AppDao getAppDao();
}
