/*
 * Provides process-wide thread pools and factory methods for extra executors, each with named
 * threads built by Guava's ThreadFactoryBuilder. Four shared pools are created once in the static
 * initializer. Executors made through the newX methods are recorded in a concurrent set so that
 * shutdown can stop them too. shutdown stops the four shared pools, then every recorded executor,
 * and empties the set; the single-executor shutdown methods also drop their executor from the set.
 * runInNewThread bypasses the pools and starts a bare thread with a numbered name.
 */
package pro.alvetro.domain.utils;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.logging.log4j.LogManager;

public class Executor {
	private static ExecutorService discoveryExecutorService;
	private static ExecutorService executorService;
	private static ScheduledExecutorService scheduledExecutorService;
	private static ExecutorService controllerExecutorService;
	static {
		ThreadFactory discoveryThreadFactory = new ThreadFactoryBuilder()
				.setNameFormat("discovery-thread-%d").build();
		ThreadFactory othersFactory = new ThreadFactoryBuilder()
				.setNameFormat("alvetro-executor-%d").build();
		ThreadFactory othersScheduledFactory = new ThreadFactoryBuilder()
				.setNameFormat("alvetro-scheduled-%d").build();
		ThreadFactory controllerFactory = new ThreadFactoryBuilder()
				.setNameFormat("alvetro-controller-executor-%d").build();
		discoveryExecutorService = Executors.newCachedThreadPool(discoveryThreadFactory);
		executorService = Executors.newCachedThreadPool(othersFactory);
		// The scheduled pool keeps 3 core threads. The controller pool is built as a scheduled
		// pool with 2 core threads, but it is handed out only as an ExecutorService.
		scheduledExecutorService = Executors.newScheduledThreadPool(3, othersScheduledFactory);
		controllerExecutorService = Executors.newScheduledThreadPool(2, controllerFactory);
		shutdownable = Collections.newSetFromMap(new ConcurrentHashMap<>());
	}
	/**
	 * Executors created by the newX methods and not yet shut down through this class. It is backed
	 * by ConcurrentHashMap, so adds and removes may come from any thread.
	 */
	private static Set<ExecutorService> shutdownable;
	// Keeps the thread names created by runInNewThread unique
	private static final AtomicLong invocationCounter = new AtomicLong();

	public static ExecutorService getExecutor() {
		return executorService;
	}

	public static ExecutorService getDiscoveryExecutorService() {
		return discoveryExecutorService;
	}

	public static ScheduledExecutorService getScheduledExecutorService() {
		return scheduledExecutorService;
	}

	public static ExecutorService getControllerExecutorService() {
		return controllerExecutorService;
	}

	public static void shutdown() {
		shutdownAndAwaitTermination(discoveryExecutorService);
		shutdownAndAwaitTermination(executorService);
		shutdownAndAwaitTermination(scheduledExecutorService);
		shutdownAndAwaitTermination(controllerExecutorService);
		// shutdownAndAwaitTermination removes each element from this same set during the loop.
		// That is allowed because ConcurrentHashMap's key-set iterator is weakly consistent and
		// never throws ConcurrentModificationException.
		for (ExecutorService s : shutdownable) {
			shutdownAndAwaitTermination(s);
		}
		shutdownable.clear();
	}

	/**
	 * In the worst case this blocks about two seconds per executor: one second after shutdown,
	 * then one more after shutdownNow if tasks remain. Any other exception, e.g. from a null
	 * executor, is logged rather than thrown.
	 */
	public static void shutdownAndAwaitTermination(ExecutorService executor) {
		try {
			shutdownable.remove(executor);
			executor.shutdown(); // Disable new tasks from being submitted
			try {
				// Wait a while for existing tasks to terminate
				if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
					executor.shutdownNow(); // Cancel currently executing tasks
					// Wait a while for tasks to respond to being cancelled
					if (!executor.awaitTermination(1, TimeUnit.SECONDS))
						LogManager.getLogger().error("Pool did not terminate");
				}
			} catch (InterruptedException ie) {
				// (Re-)Cancel if current thread also interrupted
				executor.shutdownNow();
				// Preserve interrupt status
				Thread.currentThread().interrupt();
			}
		} catch (Exception e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}

	public static void shutdown(ExecutorService executor) {
		try {
			shutdownable.remove(executor);
			// Stops new submissions without waiting; tasks already submitted still run to
			// completion.
			executor.shutdown();
		} catch (Exception e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}

	public static void shutdownNow(ExecutorService executor) {
		try {
			shutdownable.remove(executor);
			// Interrupts running tasks and drops queued ones; the list of never-started tasks that
			// shutdownNow returns is discarded.
			executor.shutdownNow();
		} catch (Exception e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}

	public static ExecutorService newSingleThreadExecutor() {
		return newSingleThreadExecutor("alvetro-executor-%d");
	}
	
	/**
	 * In nameFormat, %d is replaced by a counter per built factory, e.g. alvetro-executor-0. The
	 * default format equals the shared pool's, so thread names can repeat between executors.
	 */
	public static ExecutorService newSingleThreadExecutor(String nameFormat) {
		ExecutorService executorService = Executors.newSingleThreadExecutor(
				new ThreadFactoryBuilder().setNameFormat(nameFormat).build());
		shutdownable.add(executorService);
		return executorService;

	}

	public static ExecutorService newCachedThreadPool() {
		return newCachedThreadPool("alvetro-cached-executor-%d");
	}
	
	public static ExecutorService newCachedThreadPool(String nameFormat) {
		ExecutorService executorService = Executors.newCachedThreadPool(
				new ThreadFactoryBuilder().setNameFormat(nameFormat).build());
		shutdownable.add(executorService);
		return executorService;

	}
	
	public static ScheduledExecutorService newSingleThreadScheduledExecutor() {
		return newSingleThreadScheduledExecutor(new ThreadFactoryBuilder()
				.setNameFormat("alvetro-scheduled-executor-%d").build());
	}

	public static ScheduledExecutorService newSingleThreadScheduledExecutor(
			ThreadFactory threadFactory) {
		ScheduledExecutorService scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor(threadFactory);
		shutdownable.add(scheduledExecutorService);
		return scheduledExecutorService;

	}
	
	public static Thread runInNewThread(Runnable runnable) {
		return runInNewThread(runnable, false);
	}

	public static Thread runInNewThread(Runnable runnable, boolean daemon) {
		return runInNewThread(runnable, "run-new-thread", daemon);
	}

	public static Thread runInNewThread(Runnable runnable, String threadName) {
		return runInNewThread(runnable, threadName, false);
	}

	public static Thread runInNewThread(Runnable runnable, String threadName,
			boolean daemon) {
		// Names get a suffix from a global counter, e.g. the first two default calls give
		// run-new-thread-0 and run-new-thread-1. These threads are not stopped by shutdown, and
		// non-daemon ones keep the JVM alive until they end.
		long andIncrement = invocationCounter.getAndIncrement();
		Thread thread = new Thread(runnable, threadName + "-" + andIncrement);
		thread.setDaemon(daemon);
		thread.start();
		return thread;
	}
}
