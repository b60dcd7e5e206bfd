/*
 * Holds one Guava EventBus, created when the class loads and shared through getInstance, so every
 * poster and subscriber in the process uses the same bus.
 */
package pro.alvetro.domain.data.misc.logger;

import com.google.common.eventbus.EventBus;

/**
 * Singleton EventBus
 */
public class LoggerBus {

    private final static LoggerBus instance = new LoggerBus();

    private final EventBus eventBus;

    private LoggerBus(){
        eventBus = new EventBus();
    }

    public static LoggerBus getInstance(){
        return instance;
    }

    public EventBus getBus(){
        return eventBus;
    }
}
