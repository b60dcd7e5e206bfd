/*
 * Handler registered through Replicator.addListener to process incoming Message objects.
 */
package pro.alvetro.domain.replicator;

public interface MessageListener {

    void handle(Message message);
}
