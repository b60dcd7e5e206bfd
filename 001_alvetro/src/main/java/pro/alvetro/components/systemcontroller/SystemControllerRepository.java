/*
 * Holds one process-wide set of SystemController instances that controllers add and remove
 * themselves from. Backed by a HashSet, so registering an equal controller twice keeps one entry,
 * and getAll hands out that same live set rather than a copy.
 */
package pro.alvetro.components.systemcontroller;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.SystemController;

/**
 * Keeps SystemController instances.
 */
public class SystemControllerRepository {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SystemControllerRepository instance = new SystemControllerRepository();
    private final Set<SystemController> systemControllers;

    public static SystemControllerRepository getInstance() {
        return instance;
    }

    private SystemControllerRepository() {
        systemControllers = new HashSet<>();
    }

    public void register(final SystemController item) {
        LogManager.getLogger().debug("Registering system controller [" + item + "]");
        systemControllers.add(item);
    }

    public void unregister(final SystemController item) {
        LogManager.getLogger().debug("Unregistering system controller [" + item + "]");
        systemControllers.remove(item);
    }

    /**
     * Changes made through the returned set alter the repository itself.
     */
    public Set<SystemController> getAll() {
        return systemControllers;
    }
}
