package gov.talledor.zwyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.jalrazo.starter.mvvm.AppExecutor;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import atlasserver.AtlasServer;
import gov.talledor.zwyt.data.db.AppDatabase;
import gov.talledor.zwyt.network.CookieCache;
import gov.talledor.zwyt.network.HttpClient;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: a fresh atlas server stand-in with its seed state for each test, the app
 * pointed at it (and the code's example hosts routed to it as through a proxy), the app's
 * singletons forgotten, FileDownloader's service ready to bind as Android would have it, and a
 * wait that keeps the main looper running.
 */
public final class ServerFixture {

    private static HttpServer server;

    private static AtomicInteger rxWork;

    public static void start() throws Exception {
        server = AtlasServer.start(0, "stubs/atlasserver/seed.json", "stubs/atlasserver/files");
        String port = String.valueOf(server.getAddress().getPort());
        System.setProperty("atlas.server", "http://127.0.0.1:" + port + "/");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        forget();
        // counts the RxJava work scheduled and not yet run (requests and their hand-over to the
        // main thread), a fresh count each test, for settle()
        AtomicInteger count = rxWork = new AtomicInteger();
        RxJavaPlugins.setScheduleHandler(run -> {
            count.incrementAndGet();
            return () -> {
                try {
                    run.run();
                } finally {
                    count.decrementAndGet();
                }
            };
        });
        // the app's storage root is fixed for the whole run: each test starts with it empty
        if (new File(Constants.ROOT_DIRECTORY).exists()) {
            try (Stream<Path> files = Files.walk(Paths.get(Constants.ROOT_DIRECTORY))) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Class<FileDownloadService.SeparateProcessService> service = FileDownloadService.SeparateProcessService.class;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                Robolectric.buildService(service).create().get().onBind(new Intent(app, service)));
        // On a device the service's process has a message flow of its own; here the app and the
        // service share one, and the service has just taken it, so the app's side takes it back.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /**
     * Forgets the app's singletons, the sign-in's cookies with them, as a restarted app would.
     */
    public static void forget() throws Exception {
        for (String name : new String[]{HttpClient.class.getName(), CookieCache.class.getName(),
                AppDatabase.class.getName(), "gov.talledor.zwyt.viewmodel.LoginRepo",
                "gov.talledor.zwyt.viewmodel.MainRepo", "gov.talledor.zwyt.viewmodel.SearchRepo",
                "gov.talledor.zwyt.viewmodel.SettingRepo"}) {
            Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Stops the stand-in and lets FileDownloader's service go, as the app's end would.
     */
    public static void stop() {
        server.stop(0);
        FileDownloader.getImpl().unBindService();
    }

    /**
     * Signs in on the server as the app's sign-in does and saves the user as LoginActivity does.
     */
    public static void signIn(String user, String password) {
        HttpClient.getInstance().atlasService().login(user, password).blockingFirst();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user", user).putString("password", password).apply();
    }

    /**
     * What a device reports as the task's base activity.
     */
    public static void taskBase(Class<?> activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), activity);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setTasks(Collections.singletonList(task));
    }

    /**
     * Returns once the app's background work given so far has run.
     */
    public static void drainIO() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AppExecutor.execIO(done::countDown);
        done.await();
    }

    /**
     * Returns once the app's RxJava work and what it handed to the main looper have all run.
     */
    public static void settle() throws InterruptedException {
        waitFor(() -> rxWork.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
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
