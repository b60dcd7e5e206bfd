/*
 * Holds one process-wide Guava EventBus; FeedbackManager posts each feedback it finishes adding,
 * so subscribers learn about new feedbacks.
 */
package pro.alvetro.components.feedback.core;

import com.google.common.eventbus.EventBus;

public class FeedBackBus {

    private static final FeedBackBus instance = new FeedBackBus();
    private final EventBus bus;

    private FeedBackBus() {
        bus = new EventBus();
    }

    public static FeedBackBus getInstance() {
        return instance;
    }

    public EventBus getFeedBackBus() {
        return bus;
    }
}
