/*
 * Sends a "cmd" message that uploads a snapshot's data set, then stores the acknowledged reply as
 * that snapshot's data digest. The obj is a text command name built from the index; for example,
 * index 2 gives w_snap_dataset_2. The payload is the string produced by
 * SnapshotParserUtils.fromSnapshotDataToBase64. commitChanges uses the stored ordinal to find the
 * digest value and hands the update to EventTimeoutBuffer.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.snapshot.SnapshotParserUtils;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SetSnapshotDataset extends ProdigyCommand {

    private static final String WRITE_SNAPSHOT_DATASET_PREFIX = "w_snap_dataset_";

    private int snapshotOrdinal;

    public SetSnapshotDataset(ProdigyController controller, int snapshotIdx, Object dataObj) {
        super(controller);

        snapshotOrdinal = snapshotIdx;

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");

        try {
            TextNode obj = JsonNodeFactory.instance.textNode(WRITE_SNAPSHOT_DATASET_PREFIX + snapshotIdx);
            jsonMessage.setObj(obj);

            // Any dataObj other than a SnapshotData, including null, leaves the payload as an
            // empty string.
            String data = "";
            if (dataObj instanceof SnapshotData originData) {
                data = SnapshotParserUtils.fromSnapshotDataToBase64(controller, originData);
            }

            TextNode payload = JsonNodeFactory.instance.textNode(data);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        super.commitChanges(ack);

        // Looks up the snapshot_digest list, takes the entry at snapshotOrdinal and reads its
        // data_digest id. The casts throw if the value map does not have this list-of-maps shape
        // or the ordinal is out of range.
        Long dataDigestId = (Long) ((Map) ((List) getController().getOptimizedValueMap().get("snapshot_digest")).get(snapshotOrdinal)).get("data_digest");

        Value dataDigestValue = EventTimeoutBuffer.getValue(dataDigestId);
        dataDigestValue.setValue(ack.getPayload().asText());

        EventTimeoutBuffer.setValueLowPriority(dataDigestValue);
    }
}
