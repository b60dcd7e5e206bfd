/*
 * Holds one Guava EventBus shared across the application. PopupManager registers on it to receive
 * the Popup objects posted there.
 */
package pro.alvetro.components.feedback.popup;

import com.google.common.eventbus.EventBus;

public class FeedBackBusSingleton {

    private EventBus feedBackBus;

    /**
     * Created eagerly when the class loads.
     */
    private static FeedBackBusSingleton instance = new FeedBackBusSingleton();

    private FeedBackBusSingleton() {
        this.feedBackBus = new EventBus();
    }

    public static FeedBackBusSingleton getInstance() {
        return instance;
    }

    public EventBus getFeedBackBus() {
        return feedBackBus;
    }
}
