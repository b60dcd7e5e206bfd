/*
 * Base for plugin loggers that build a Log with generateLog on a fixed schedule and post it on the
 * shared LoggerBus; start and stop manage one scheduled executor per instance.
 */
package pro.alvetro.api.logger;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.pf4j.ExtensionPoint;

import pro.alvetro.domain.data.misc.logger.LoggerBus;
import pro.alvetro.domain.replicator.Log;
import pro.alvetro.domain.utils.Executor;

public abstract class Logger implements ExtensionPoint {

  private ScheduledExecutorService executor;
  private static final long LOGGING_INTERVAL = 3; // seconds

  public abstract String getName();

  public void start() {
    // Calling start while already running does nothing, so at most one schedule exists per
    // instance.
    if (executor == null) {
      executor = Executor.newSingleThreadScheduledExecutor();
      // The first run is immediate, then one every LOGGING_INTERVAL seconds.
      executor.scheduleAtFixedRate(this::log, 0, LOGGING_INTERVAL, TimeUnit.SECONDS);
    }
  }

  public void stop() {
    if (executor != null) {
      Executor.shutdownAndAwaitTermination(executor);
      // Clearing the field lets a later start create a fresh executor.
      executor = null;
    }
  }

  private void log() {
    try {
      Log log = generateLog();
      LoggerBus.getInstance().getBus().post(log);
    } catch (Exception e) {
      // Catching here keeps the periodic task alive, because a scheduled task that throws is not
      // run again.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  protected abstract Log generateLog();
}
