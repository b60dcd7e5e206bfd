/*
 * Receives each value published on an ObservableTopic it is registered with.
 */
package pro.alvetro.domain.stegocast;

public interface TopicListener<V> {

    void update(V val);
}
