/*
 * Logged event about the local side, stored in the local_log collection keyed by uniqueId; any
 * other data comes from AbstractEvent.
 */
package pro.alvetro.components.logger.event;

import io.jsondb.annotation.Document;
import io.jsondb.annotation.Id;

@Document(collection = "local_log", schemaVersion = "1.0")
public class LocalEvent extends AbstractEvent {
    @Id
    private String uniqueId;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
