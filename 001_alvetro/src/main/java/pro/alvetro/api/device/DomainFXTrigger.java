package pro.alvetro.api.device;

import org.pf4j.ExtensionPoint;

/**
 * Interface for a DomainFXTriggers, which has to be registered as extension in the system.
 *
 * @param <T> the type of domain
 */
public interface DomainFXTrigger<T> extends ExtensionPoint {

    /**
     * Gets domain class.
     *
     * @return the clazz
     */
    Class getClazz();

    /**
     * Manage changes for the given domain type T.
     *
     * @param domain a modified domain object
     */
    void manage(T domain);

}
