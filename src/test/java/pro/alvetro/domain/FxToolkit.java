package pro.alvetro.domain;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/**
 * Starts the JavaFX toolkit once for the whole test run and lets a test wait until the tasks
 * queued with Platform.runLater before it have run.
 */
public final class FxToolkit {

    private static boolean started;

    private FxToolkit() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // started by another test class
        }
        Platform.setImplicitExit(false);
        started = true;
    }

    /** Waits until every task queued on the FX thread before this call has run. */
    public static void drain() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        Platform.runLater(latch::countDown);
        if (!latch.await(30, TimeUnit.SECONDS)) {
            throw new IllegalStateException("FX thread did not run the queued tasks");
        }
    }
}
