/*
 * Publishes each value to every registered listener, synchronously on the caller's thread.
 */
package pro.alvetro.domain.stegocast;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StegoTopic<V> implements ObservableTopic<V> {

    private final Set<TopicListener<V>> listeners = Collections.newSetFromMap(new ConcurrentHashMap<>());

    @Override
    public void publish(V val) {
        // The concurrent set's iterator tolerates listeners being added or removed during publish.
        // An exception from one listener ends the loop and reaches the publisher.
        for (TopicListener<V> listener : listeners) {
            listener.update(val);
        }
    }

    @Override
    public synchronized void addListener(TopicListener<V> listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void removeListener(TopicListener<V> listener) {
        listeners.remove(listener);
    }

}
