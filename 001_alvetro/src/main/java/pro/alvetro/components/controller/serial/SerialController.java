/*
 * Base for controllers that talk to a device through a CommunicationStrategy; each one registers
 * with ControllerService under its virtual device id when constructed. setCommunicationStrategy
 * must be called before start, because start opens the strategy's port and the command invoker is
 * chosen by that port's name. startCommunication creates a single-thread scheduler and runs a
 * Writer on it that repeatedly executes queued commands. stopCommunication cancels the polling and
 * writer tasks, resets this controller in the invoker and shuts the scheduler down. kill switches
 * the state guard to a StopState and runs it.
 */
package pro.alvetro.components.controller.serial;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Command;
import pro.alvetro.components.controller.AbstractDeviceLoggerController;
import pro.alvetro.components.controller.CommandInvoker;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.SerialCommandInvokerService;
import pro.alvetro.components.controller.state.StopState;
import pro.alvetro.domain.utils.Executor;

public abstract class SerialController extends AbstractDeviceLoggerController {

    /**
     * Subclasses may assign this task; stopPolling cancels it, and stopCommunication also clears
     * it.
     */
    protected ScheduledFuture pollingThread;

    private CommandInvoker commandInvoker;

    private ScheduledFuture writerThread;

    private ControllerStateGuard controllerStateGuard;

    private CommunicationStrategy communicationStrategy;

    private ScheduledExecutorService scheduledExecutorService;

    public ScheduledExecutorService getScheduledExecutorService() {
        return scheduledExecutorService;
    }

    public CommunicationStrategy getCommunicationStrategy() {
        return communicationStrategy;
    }

    public void setCommunicationStrategy(CommunicationStrategy communicationStrategy) {
        this.communicationStrategy = communicationStrategy;
        // The invoker is looked up by the strategy's port name, so getCommandInvoker returns null
        // until this setter has run.
        this.commandInvoker = SerialCommandInvokerService.getCommandInvoker(communicationStrategy.getPortName());
    }

    public SerialController(Long virtualDeviceId) {
        super(virtualDeviceId);
        // Registering here makes the controller visible to ControllerService before any subclass
        // constructor has finished.
        ControllerService.addController(virtualDeviceId, this);
    }

    @Override
    public void start() throws Exception {
        super.start();
        communicationStrategy.openPort();
    }

    /**
     * Any exception is swallowed, including the one thrown when no polling task exists, so callers
     * such as SerialService can stop polling unconditionally.
     */
    void stopPolling() {
        try {
            pollingThread.cancel(true);
        } catch(Exception ignore) {}
    }

    /**
     * The base version only waits for queued commands to drain; subclasses can override it to
     * schedule their own polling.
     */
    protected void startPolling() {
        waitPendingCommands();
    }

    protected void startCommunication() {
        // A new executor is created for each session, because stopCommunication shuts the previous
        // one down and clears the reference.
        scheduledExecutorService = Executor.newSingleThreadScheduledExecutor();
        startPolling();

        Runnable writer = new Writer(this);
        // Sets the gap between writer runs in milliseconds: 5 normally, and 100 when the strategy
        // disables the stop state, as MIDI does.
        int delay = 5;
        if (!getCommunicationStrategy().isStopStateEnabled()) {
            delay = 100;
        }
        // If a run throws, scheduleWithFixedDelay suppresses all later runs, so Writer catches
        // every exception to keep the task alive.
        this.writerThread = scheduledExecutorService.scheduleWithFixedDelay(writer, 0, delay, TimeUnit.MILLISECONDS);
    }

    private void stopCommunication() {
        stopPolling();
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
            // Shuts down through the project's Executor helper before the reference is cleared;
            // disconnect closes the port only after this returns.
            Executor.shutdownAndAwaitTermination(scheduledExecutorService);
            scheduledExecutorService = null;
        }
    }

    public abstract void receiveData() throws Exception;

    public CommandInvoker getCommandInvoker() {
        return commandInvoker;
    }

    public void insertMarkerCommand(Command newCommand) {
        commandInvoker.addLowPriorityCommand(this, newCommand);
    }

    public void setControllerStateGuard(ControllerStateGuard controllerStateGuard) {
        this.controllerStateGuard = controllerStateGuard;
    }

    @Override
    public void disconnect() {
        stopCommunication();
        getCommunicationStrategy().closePort();
        LogManager.getLogger(getClass()).info("Port: " + communicationStrategy.getPortName() + " disconnected.");
        // Without a state guard, only the port is closed: the controller stays registered and
        // super.disconnect is skipped.
        if (controllerStateGuard == null) {
            return;
        }
        ControllerService.removeController(controllerStateGuard.getVirtualDeviceId());
        super.disconnect();
    }

    @Override
    public void kill() {
        super.kill();

        // This local variable shadows the field of the same name.
        final ControllerStateGuard controllerStateGuard = getControllerStateGuard();
        if (controllerStateGuard == null) {
            return;
        }
        controllerStateGuard.setState(new StopState(controllerStateGuard));
        controllerStateGuard.getState().doAction();
    }

    public ControllerStateGuard getControllerStateGuard() {
        return controllerStateGuard;
    }

    /**
     * Checks the invoker at most five times, one second apart, so this can block for about five
     * seconds. An interrupt is logged and still counts as one attempt.
     */
    protected void waitPendingCommands() {
        int count = 0;
        while (!getCommandInvoker().isEmpty(this) && count < 5) {
            try {
                LogManager.getLogger().info("Waiting for pending commands...");
                count++;
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LogManager.getLogger().warn(e.getMessage(), e);
            }
        }
    }
}
