package com.jalrazo.starter.mvvm;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * execIO runs work on one background thread, in the order it is given. execMain runs a task's work
 * there too and hands its result, or its failure, back on the main thread.
 */
public class AppExecutor {

    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    public static void execIO(Runnable runnable) {
        IO.execute(runnable);
    }

    public static <T> void execMain(Task<T> task) {
        IO.execute(() -> {
            Handler main = new Handler(Looper.getMainLooper());
            try {
                T result = task.run();
                main.post(() -> task.handle(result));
            } catch (Exception e) {
                main.post(() -> task.onError(e));
            }
        });
    }

    public interface Task<T> {
        T run() throws Exception;

        void handle(T result);

        void onError(Throwable throwable);
    }

    public interface Resolver<T> {
        void resolve(T result);
    }
}
