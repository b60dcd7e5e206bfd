package pro.alvetro.components.controller;

import java.lang.reflect.InvocationTargetException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Command;
import pro.alvetro.api.device.Controller;

/**
 * IdleCommandFactory is responsible for generating idle commands for a Controller.
 * It uses the class type of the default command provided to dynamically instantiate
 * and return the corresponding Command object when needed.
 *
 * The Idle command is executed when there are no other commands in the main two lists.
 *
 */
public class IdleCommandFactory {
    private final Controller controller;
    private final Class<? extends Command> defaultCommand;

    public IdleCommandFactory(Controller controller, Class<? extends Command> defaultCommand) {
        this.controller = controller;
        this.defaultCommand = defaultCommand;
    }

    /**
     * Creates and returns an idle command by instantiating the default command
     * class. If the command instantiation fails, null is returned.
     *
     * @return The idle command, or null in case of an instantiation error.
     */
    Command getIdleCommand() {
        try {
            // getDeclaredConstructor matches exact parameter types. The command needs a
            // constructor taking the controller's runtime class; one declared with a supertype is
            // not found.
            return defaultCommand.getDeclaredConstructor(controller.getClass()).newInstance(controller);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }
        // A null return reaches CommandInvoker, which calls execute on it without checking.
        return null;
    }
}
