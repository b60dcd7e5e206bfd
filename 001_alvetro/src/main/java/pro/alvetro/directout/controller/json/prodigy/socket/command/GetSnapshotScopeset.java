/*
 * Builds a "cmd" message whose obj names the scope set read for one snapshot, and on
 * acknowledgement stores the digest given at construction into a cached Value. The lookup goes
 * through the controller's optimized value map, which must already hold the "snapshot_digest" list
 * when the ack arrives.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class GetSnapshotScopeset extends ProdigyCommand {
    public static final String READ_SNAPSHOT_SCOPESET_PREFIX = "r_snap_scopeset_";

    private int snapshotOrdinal;
    private String digest;

    public GetSnapshotScopeset(ProdigyController controller, int snapshotIdx, String digest) {
        super(controller);
        this.snapshotOrdinal = snapshotIdx;
        this.digest = digest;
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        // The snapshot index is appended to the prefix, so snapshotIdx 2 gives the obj text
        // "r_snap_scopeset_2".
        JsonNode obj = JsonNodeFactory.instance.textNode(READ_SNAPSHOT_SCOPESET_PREFIX + snapshotIdx);
        jsonMessage.setObj(obj);
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        super.commitChanges(ack);
        // Set the new value
        final Long scopeDigestId = ((Map<String, Long>)((List<?>)getController().getOptimizedValueMap().get("snapshot_digest")).get(snapshotOrdinal)).get("scope_digest");
        // The id comes from the "scope_digest" entry of element snapshotOrdinal in
        // "snapshot_digest", the same list GetSnapshotDataset reads under "data_digest".
        final Value scopeDigestValue = EventTimeoutBuffer.getValue(scopeDigestId);
        scopeDigestValue.setValue(this.digest);
        EventTimeoutBuffer.setValueLowPriority(scopeDigestValue);
    }
}
