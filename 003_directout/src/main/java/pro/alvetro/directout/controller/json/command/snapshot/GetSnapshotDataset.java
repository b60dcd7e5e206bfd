/*
 * Requests one snapshot's dataset with a "cmd" message whose object is a text name made of a
 * prefix and the snapshot index. When the acknowledgement is committed, the digest given to the
 * constructor is written into that snapshot's data digest value in the shared EventTimeoutBuffer.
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

public class GetSnapshotDataset extends JSONCommand {
    public static final String READ_SNAPSHOT_DATASET_PREFIX = "r_snap_dataset_";
    private int snapshotOrdinal;
    private String digest;

    public GetSnapshotDataset(JSONController controller, int snapshotIdx, String digest) {
        super(controller);
        this.snapshotOrdinal = snapshotIdx;
        this.digest = digest;

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");

        // Snapshot index 4 gives the command text "r_snap_dataset_4".
        JsonNode obj = JsonNodeFactory.instance
                .textNode(READ_SNAPSHOT_DATASET_PREFIX + snapshotIdx);
        jsonMessage.setObj(obj);
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        // After the base handling, the digest id is looked up in the optimized value map.
        // "snapshot_digest" must hold a list indexed by snapshot, each entry a map with a Long
        // under "data_digest". A missing key, a list that is too short or another type throws
        // here.
        super.commitChanges(ack);

        // set data digest
        Long dataDigestId = (Long) ((Map) ((List) getController().getOptimizedValueMap().get("snapshot_digest")).get(snapshotOrdinal)).get("data_digest");
        Value dataDigestValue = EventTimeoutBuffer.getValue(dataDigestId);
        dataDigestValue.setValue(digest);
        // The Value object returned by getValue is changed in place and then queued at low
        // priority.
        EventTimeoutBuffer.setValueLowPriority(dataDigestValue);
    }
}
