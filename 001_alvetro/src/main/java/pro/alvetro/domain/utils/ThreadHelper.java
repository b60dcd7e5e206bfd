/*
 * Runs code on the JavaFX application thread and blocks until it finishes, or logs an error when
 * code runs on the wrong thread.
 */
package pro.alvetro.domain.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;

import org.apache.logging.log4j.LogManager;

public class ThreadHelper {


    /**
     * On the FX thread the callable runs directly. Otherwise it is posted with runLater and the
     * caller blocks on the FutureTask. Any exception, including interruption, is logged and turned
     * into null, so a null result cannot be told apart from a failure.
     */
    public static <T> T moveToFXThread(Callable<T> callable) {
        if (Platform.isFxApplicationThread()) {
            try {
                return callable.call();
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
                return null;
            }
        } else {
            FutureTask<T> operation = new FutureTask<T>(callable);
            Platform.runLater(operation);
            try {
                T result = operation.get();
                return result;
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
                return null;
            }
        }
    }

    public static void moveToFXThread(Runnable runnable) {
        if (Platform.isFxApplicationThread()) {
            runnable.run();
        } else {
            // Exceptions from the runnable are caught and logged inside the task, so get below
            // sees only interruption or cancellation.
            FutureTask<Void> operation = new FutureTask<>(() -> {
                try {
                    runnable.run();
                } catch (Exception e) {
                    LogManager.getLogger().error(e.getMessage(), e);
                }
            }, null);
            Platform.runLater(operation);
            try {
                // Blocks the calling thread until the FX thread has run the task.
                operation.get();
            } catch (InterruptedException interrupted) {
                LogManager.getLogger().info("The thread waiting for the FX Thread was interrupted");
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);

            }
        }
    }


    /**
     * Check if the current thread is the JavaFX running thread;
     */
    public static void checkThread() {
        // Only logs an error with a stack trace when off the FX thread; the caller continues
        // normally.
        try {
            if (!Platform.isFxApplicationThread()) {
                throw new Exception("Not on JavaFX Application thread");
            }
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
}
