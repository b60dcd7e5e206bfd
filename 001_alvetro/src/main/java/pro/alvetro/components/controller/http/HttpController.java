/*
 * Base for controllers reached at an address. Each has its own CommandInvoker, drained by a Writer
 * task on a private single-thread scheduler. start creates the writer at most once and then calls
 * the subclass's startPolling. disconnect stops polling, resets the invoker, cancels the writer,
 * shuts the scheduler down and unregisters the controller.
 */
package pro.alvetro.components.controller.http;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Command;
import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.CommandInvoker;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.domain.utils.Executor;

public abstract class HttpController extends Controller {

	private final CommandInvoker commandInvoker = new CommandInvoker();
	private final String address;
	private ScheduledFuture writerThread;
	protected Future pollingThread;

	private ScheduledExecutorService scheduledExecutorService;

	public ScheduledExecutorService getScheduledExecutorService() {
		return scheduledExecutorService;
	}

	protected HttpController(String address, Long virtualDeviceId) {
		super(virtualDeviceId);
		this.address = address;
		ControllerService.addController(virtualDeviceId, this);
	}

	public String getAddress() {
		return address;
	}

	public abstract void startPolling();

	public CommandInvoker getCommandInvoker() {
		return commandInvoker;
	}

	/**
	 * Method to insert marker command into command invoker
	 * 
	 * @param newCommand
	 *            inserted command
	 */
	public void insertMarkerCommand(Command newCommand) {
		// High-priority queuing lets a marker command be taken ahead of commands already queued on
		// this controller.
		commandInvoker.addHighPriorityCommand(this, newCommand);
	}

	@Override
	public void start() throws Exception {
		super.start();
		// The null check keeps repeated start calls from creating a second writer. The writer
		// first runs at once and then 5 ms after each run ends.
		if (writerThread == null) {
			Writer command = new Writer(this);
			scheduledExecutorService = Executor.newSingleThreadScheduledExecutor();
			writerThread = scheduledExecutorService.scheduleWithFixedDelay(command, 0, 5, TimeUnit.MILLISECONDS);
		}
		startPolling();
	}

	@Override
	public void disconnect() {
		// Each handle is cancelled with interruption and set to null, so a later start builds a
		// new scheduler and writer.
		if (pollingThread != null) {
			pollingThread.cancel(true);
			pollingThread = null;
		}
		getCommandInvoker().reset(this);
		if (writerThread != null) {
			writerThread.cancel(true);
			writerThread = null;
		}
		if (scheduledExecutorService != null) {
			Executor.shutdownAndAwaitTermination(scheduledExecutorService);
			scheduledExecutorService = null;
		}
		LogManager.getLogger(getClass()).info("DeviceEvent @ " + address + " disconnected. " + toString());
		ControllerService.removeController(getVirtualDeviceId());
		super.disconnect();
	}

}
