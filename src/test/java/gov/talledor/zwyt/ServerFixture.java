package gov.talledor.zwyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.jalrazo.starter.mvvm.AppExecutor;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import atlasserver.AtlasServer;
import gov.talledor.zwyt.data.db.AppDatabase;
import gov.talledor.zwyt.network.CookieCache;
import gov.talledor.zwyt.network.HttpClient;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: a fresh atlas server stand-in with its seed state for each test, the app
 * pointed at it (and the code's example hosts routed to it as through a proxy), the app's
 * singletons forgotten, FileDownloader's service ready to bind as Android would have it, and a
 * wait that keeps the main looper running.
 */
final class ServerFixture {

    private static HttpServer server;

    static void start() throws Exception {
        server = AtlasServer.start(0, "stubs/atlasserver/seed.json", "stubs/atlasserver/files");
        String port = String.valueOf(server.getAddress().getPort());
        System.setProperty("atlas.server", "http://127.0.0.1:" + port + "/");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        forget();
        Application app = RuntimeEnvironment.getApplication();
        Class<FileDownloadService.SeparateProcessService> service = FileDownloadService.SeparateProcessService.class;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                Robolectric.buildService(service).create().get().onBind(new Intent(app, service)));
    }

    /**
     * Forgets the app's singletons, the sign-in's cookies with them, as a restarted app would.
     */
    static void forget() throws Exception {
        for (String name : new String[]{HttpClient.class.getName(), CookieCache.class.getName(),
                AppDatabase.class.getName(), "gov.talledor.zwyt.viewmodel.LoginRepo",
                "gov.talledor.zwyt.viewmodel.MainRepo", "gov.talledor.zwyt.viewmodel.SearchRepo",
                "gov.talledor.zwyt.viewmodel.SettingRepo"}) {
            Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    static void stop() {
        server.stop(0);
    }

    /**
     * Signs in on the server as the app's sign-in does and saves the user as LoginActivity does.
     */
    static void signIn(String user, String password) {
        HttpClient.getInstance().atlasService().login(user, password).blockingFirst();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user", user).putString("password", password).apply();
    }

    /**
     * What a device reports as the task's base activity.
     */
    static void taskBase(Class<?> activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), activity);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setTasks(Collections.singletonList(task));
    }

    /**
     * Returns once the app's background work given so far has run.
     */
    static void drainIO() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AppExecutor.execIO(done::countDown);
        done.await();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
