package pro.alvetro.components.logger;

import com.google.common.eventbus.EventBus;

/**
 * Singleton wrapping a default EventBus, with the Logger
 * registered as its subscriber.
 */
public class LoggerBusSingleton {

    /**
     * Created eagerly. Building it also forces creation of the Logger singleton.
     */
    private static LoggerBusSingleton ourInstance = new LoggerBusSingleton();
    private EventBus eventBus;

    private LoggerBusSingleton() {
        this.eventBus = new EventBus();
        Logger instance = Logger.getInstance();
        // AbstractEvent instances posted to this bus are delivered to Logger.log. A plain EventBus
        // calls subscribers on the posting thread and logs their exceptions instead of rethrowing
        // them.
        this.eventBus.register(instance);
    }

    public static LoggerBusSingleton getInstance() {
        return ourInstance;
    }

    public EventBus getEventBus() {
        return eventBus;
    }
}
