/*
 * Builds a "cmd" message whose obj names the dataset read for one snapshot, and on acknowledgement
 * stores the digest given at construction into a cached Value. commitChanges locates that Value
 * through the controller's optimized value map, so the map must already hold the "snapshot_digest"
 * list.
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

public class GetSnapshotDataset extends ProdigyCommand {
    public static final String READ_SNAPSHOT_DATASET_PREFIX = "r_snap_dataset_";

    private int snapshotOrdinal;
    private String digest;

    public GetSnapshotDataset(ProdigyController controller, int snapshotIdx, String digest) {
        super(controller);
        this.snapshotOrdinal = snapshotIdx;
        this.digest = digest;
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        // The snapshot index is appended to the prefix, so snapshotIdx 2 gives the obj text
        // "r_snap_dataset_2".
        JsonNode obj = JsonNodeFactory.instance.textNode(READ_SNAPSHOT_DATASET_PREFIX + snapshotIdx);
        jsonMessage.setObj(obj);
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        super.commitChanges(ack);
        // Set the new value
        final Long dataDigestId = ((Map<String, Long>)((List<?>)getController().getOptimizedValueMap().get("snapshot_digest")).get(snapshotOrdinal)).get("data_digest");
        // The id used here is the "data_digest" entry of element snapshotOrdinal in the
        // "snapshot_digest" list, so that list needs at least snapshotOrdinal + 1 entries.
        final Value dataDigestValue = EventTimeoutBuffer.getValue(dataDigestId);
        dataDigestValue.setValue(this.digest);
        EventTimeoutBuffer.setValueLowPriority(dataDigestValue);
    }
}
