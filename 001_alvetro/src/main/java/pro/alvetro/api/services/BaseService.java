/*
 * Lifecycle contract for named services, with init plus start and stop that return futures.
 */
package pro.alvetro.api.services;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.logging.log4j.LogManager;

public interface BaseService {

    String getName();
    void init();
    Future<Void> start();
    Future<Void> stop();

    default Future<Void> restart() {
        // Runs on the common ForkJoin pool; stop is awaited fully before start, a stop failure is
        // only logged and start is still tried, and the returned future completes after both.
        return CompletableFuture.runAsync(() -> {
            try {
                stop().get();
            } catch (InterruptedException | ExecutionException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
            try {
                start().get();
            } catch (InterruptedException | ExecutionException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        });
    }
}
