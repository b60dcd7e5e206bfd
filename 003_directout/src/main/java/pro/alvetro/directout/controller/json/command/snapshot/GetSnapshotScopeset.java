/*
 * Requests one snapshot's scope set with a "cmd" message whose object is a text name made of a
 * prefix and the snapshot index. When the acknowledgement is committed, the digest given to the
 * constructor is written into that snapshot's scope digest value in the shared EventTimeoutBuffer.
 */
package pro.alvetro.directout.controller.json.command.snapshot;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class GetSnapshotScopeset extends JSONCommand {
    public static final String READ_SNAPSHOT_SCOPESET_PREFIX = "r_snap_scopeset_";
    private int snapshotOrdinal;
    private String digest;

    public GetSnapshotScopeset(JSONController controller, int snapshotIdx, String digest) {
        super(controller);
        this.snapshotOrdinal = snapshotIdx;
        this.digest = digest;

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");

        // Snapshot index 4 gives the command text "r_snap_scopeset_4".
        JsonNode obj = JsonNodeFactory.instance
                .textNode(READ_SNAPSHOT_SCOPESET_PREFIX + snapshotIdx);
        jsonMessage.setObj(obj);
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        // After the base handling, the id is found under "snapshot_digest", at this snapshot's
        // index, under the key "scope_digest". That needs a list of maps holding Long ids; a
        // missing key, a short list or another type throws.
        super.commitChanges(ack);

        // set scope digest
        Long scopeDigestId = (Long) ((Map) ((List) getController().getOptimizedValueMap().get("snapshot_digest")).get(snapshotOrdinal)).get("scope_digest");
        Value scopeDigestValue = EventTimeoutBuffer.getValue(scopeDigestId);
        scopeDigestValue.setValue(digest);
        // The Value object returned by getValue is changed in place and then queued at low
        // priority.
        EventTimeoutBuffer.setValueLowPriority(scopeDigestValue);
    }
}
