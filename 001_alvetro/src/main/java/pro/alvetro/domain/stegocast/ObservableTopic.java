/*
 * Publish-subscribe channel that delivers values to registered TopicListeners.
 */
package pro.alvetro.domain.stegocast;

public interface ObservableTopic<V> {

    void publish(V val);

    void addListener(TopicListener<V> listener);

    void removeListener(TopicListener<V> listener);
}
