package pro.alvetro.components.controller;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeoutException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Command;
import pro.alvetro.api.device.Controller;

/**
 * <code>CommandInvoker</code> is responsible for executing commands associated
 * with device controllers. It manages prioritized command queues for devices,
 * ensuring that high-priority commands are executed before low-priority ones.
 * Every device can launch an idle task when there are no commands available.
 */
public class CommandInvoker {

    /**
     * A list to store low-priority commands for different devices.
     * Each device is represented by its controller, and each list of commands
     * is stored in a thread-safe manner using {@link ConcurrentHashMap}.
     */
    private ConcurrentHashMap<Controller, ConcurrentLinkedQueue<Command>> lowPriorityCommandsList;

    /**
     * A list to store high-priority commands for different devices.
     * Like {@link #lowPriorityCommandsList}, this map holds command lists
     * in a thread-safe manner keyed by the device's controller.
     */
    private ConcurrentHashMap<Controller, ConcurrentLinkedQueue<Command>> highPriorityCommandsList;

    /**
     * A thread-safe store for idle command factories associated with each device.
     * The {@link IdleCommandFactory} creates commands that should be executed when
     * the device has no other commands to process.
     */
    private ConcurrentHashMap<Controller, IdleCommandFactory> idleCommandFactoryList;

    /**
     * Constructor for <code>CommandInvoker</code>. Initializes the maps for
     * low-priority and high-priority commands, as well as for idle
     * {@link IdleCommandFactory} objects.
     */
    public CommandInvoker() {
        // One queue per controller in each map, created on first add. Queues are never removed,
        // only cleared by reset.
        this.lowPriorityCommandsList = new ConcurrentHashMap<>();
        this.highPriorityCommandsList = new ConcurrentHashMap<>();
        this.idleCommandFactoryList = new ConcurrentHashMap<>();
    }

    /**
     * Sets the {@link IdleCommandFactory} for a specific device.
     * This factory will generate idle commands when no high or
     * low-priority commands are available.
     *
     * @param controller       the controller associated with the device
     * @param idleCommandFactory the factory that creates idle commands
     */
    public void setIdleCommandFactory(Controller controller, IdleCommandFactory idleCommandFactory) {
        this.idleCommandFactoryList.put(controller, idleCommandFactory);
    }

    /**
     * Adds a low-priority command to the queue for the specified device.
     * If the device already has the command in the queue, it will be removed
     * before re-adding it to ensure no duplicates.
     *
     * @param command the command to be added
     * @param controller   the controller associated with the device
     */
    public void addLowPriorityCommand(Controller controller, Command command) {
        // computeIfAbsent creates the queue atomically, so two threads adding the first command
        // for a controller share one queue. The loop below removes every equal command, so a
        // repeated command moves to the tail instead of being queued twice.
        lowPriorityCommandsList.computeIfAbsent(controller, newController -> new ConcurrentLinkedQueue<>());
        while (lowPriorityCommandsList.get(controller).remove(command)) ;
        lowPriorityCommandsList.get(controller).add(command);
        // This size counts controllers that have a low-priority queue, not queued commands. The
        // warning fires once more than 10 devices have one.
        if (lowPriorityCommandsList.size() > 10)
            LogManager.getLogger().warn("lowPriorityCommandsList.size() = " + lowPriorityCommandsList.size());
    }

    /**
     * Adds a high-priority command to the queue for the specified device.
     * Similar to the low-priority method, it removes any duplicates before
     * adding the new command.
     *
     * @param command the command to be added
     * @param controller   the controller associated with the device
     */
    public void addHighPriorityCommand(Controller controller, Command command) {
        highPriorityCommandsList.computeIfAbsent(controller, newController -> new ConcurrentLinkedQueue<>());
        // The reference stays valid because queues are only cleared and never replaced or removed
        // from the map.
        ConcurrentLinkedQueue<Command> commandList = highPriorityCommandsList.get(controller);
        while (commandList.remove(command)) ;
        commandList.add(command);
        // Unlike the low-priority check, this counts the commands queued for this controller.
        // Above 200 it only warns; nothing is dropped.
        if (commandList.size() > 200) {
            LogManager.getLogger().warn("highPriorityCommandsList size [" + commandList.size() + "] for controller VDev [" + controller.getVirtualDeviceId() + "]");
        }
    }

    /**
     * Executes a command immediately. This method is synchronized to prevent
     * concurrent execution issues.
     *
     * @param command the command to execute
     * @throws Exception if the command execution fails
     */
    public synchronized void executeNow(Command command) throws Exception {
        // This method is synchronized on the same invoker as execute, so it waits for any batch in
        // progress to finish first.
        command.execute();
    }

    /**
     * Executes the next command based on priority (high-priority commands
     * first, followed by low-priority commands). If no commands are available,
     * an idle command is executed, or the thread sleeps for a short duration.
     *
     * @param controller the controller associated with the device
     * @throws Exception if any command execution fails
     */
    public synchronized void execute(Controller controller) throws Exception {
        // The order is high priority, then low priority, then idle, then sleep. The 100 ms sleep
        // keeps run() from spinning when a device has nothing to do and no idle factory.
        if (highPriorityCommandAvailable(controller)) {
            execHighPriorityCommands(controller);
        } else if (lowPriorityCommandAvailable(controller)) {
            execLowPriorityCommands(controller);
        } else if (idleCommandFactoryList.get(controller) != null) {
            executeIdleCommand(controller);
        } else {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ignore) {
                // Restoring the interrupt flag is what lets the run() loop see it and exit.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Executes low-priority commands for the specified device. After each
     * low-priority command execution, the high-priority queue is checked
     * before continuing.
     *
     * @param controller the controller associated with the device
     * @throws Exception if any command execution fails
     */
    private void execLowPriorityCommands(Controller controller) throws Exception {
        Command removed;
        // poll runs before the interrupt check. On interrupt, the command just taken out is
        // dropped without running.
        while ((removed = lowPriorityCommandsList.get(controller).poll()) != null && !Thread.currentThread().isInterrupted()) {
            removed.execute();
            // High-priority commands preempt a low-priority batch between two commands, never
            // during one.
            if (highPriorityCommandAvailable(controller))
                execHighPriorityCommands(controller);
        }
    }

    /**
     * Checks if there are any low-priority commands available for the specified device.
     *
     * @param controller the controller associated with the device
     * @return {@code true} if low-priority commands are available, {@code false} otherwise
     */
    private boolean lowPriorityCommandAvailable(Controller controller) {
        return lowPriorityCommandsList.get(controller) != null && lowPriorityCommandsList.get(controller).size() > 0;
    }

    /**
     * Executes high-priority commands for the specified device.
     *
     * @param controller the controller associated with the device
     * @throws Exception if any command execution fails
     */
    private void execHighPriorityCommands(Controller controller) throws Exception {
        Command removed;
        // The whole high-priority queue is drained in one call, including commands added while it
        // runs.
        while ((removed = highPriorityCommandsList.get(controller).poll()) != null && !Thread.currentThread().isInterrupted())
            removed.execute();
    }

    /**
     * Checks if there are any high-priority commands available for the specified device.
     *
     * @param controller the controller associated with the device
     * @return {@code true} if high-priority commands are available, {@code false} otherwise
     */
    private boolean highPriorityCommandAvailable(Controller controller) {
        return highPriorityCommandsList.get(controller) != null && highPriorityCommandsList.get(controller).size() > 0;
    }

    /**
     * Executes an idle command when there are no other commands to process.
     *
     * @param controller the controller associated with the device
     * @throws Exception if the idle command execution fails
     */
    private synchronized void executeIdleCommand(Controller controller) throws Exception {
        try {
            // getIdleCommand returns null when reflection fails. The execute call then throws
            // NullPointerException, which run() logs before looping again.
            Command idleCommand = idleCommandFactoryList.get(controller).getIdleCommand();
            idleCommand.execute();
        } catch (TimeoutException ignored) {
            LogManager.getLogger().debug("ExecuteIdleCommand exception msg: '" + ignored.getMessage() + "'");
        }
    }

    /**
     * Resets the command lists and idle command factory for a specific device.
     * This is useful when resetting the state of a device or clearing pending commands.
     *
     * @param controller the controller associated with the device
     */
    public void reset(Controller controller) {
        // Removing the factory makes execute fall back to sleeping once the cleared queues stay
        // empty.
        idleCommandFactoryList.remove(controller);
        ConcurrentLinkedQueue<Command> queue1 = lowPriorityCommandsList.get(controller);
        if (queue1 != null)
            queue1.clear();

        ConcurrentLinkedQueue<Command> queue2 = highPriorityCommandsList.get(controller);
        if (queue2 != null)
            queue2.clear();
    }

    /**
     * Checks if both low and high-priority command queues are empty for the specified device.
     *
     * @param controller the controller associated with the device
     * @return {@code true} if both command queues are empty, {@code false} otherwise
     */
    public boolean isEmpty(Controller controller) {
        ConcurrentLinkedQueue<Command> queue1 = lowPriorityCommandsList.get(controller);
        ConcurrentLinkedQueue<Command> queue2 = highPriorityCommandsList.get(controller);

        // A controller that never had commands added counts as empty.
        if (queue1 == null && queue2 == null) {
            return true;
        }
        if (queue1 == null) {
            return queue2.isEmpty();
        }
        if (queue2 == null) {
            return queue1.isEmpty();
        }
        return queue1.isEmpty() && queue2.isEmpty();
    }

    /**
     * Executes commands for the specified device in a loop until the thread is interrupted.
     * Commands are executed based on priority, and if no commands are available,
     * an idle command may be executed.
     *
     * @param controller the controller associated with the device
     */
    public void run(Controller controller) {
        // The loop exits only on interrupt. Any exception from a command is logged and the loop
        // continues, so one failure does not stop the device thread.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                execute(controller);
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
