/*
 * Callback that receives a replicator Message.
 */
package pro.alvetro.api.util;

import pro.alvetro.domain.replicator.Message;

public interface MessageHandler {
    void handle(Message message);
}
