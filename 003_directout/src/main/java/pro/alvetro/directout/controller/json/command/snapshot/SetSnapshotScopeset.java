/*
 * Sends a snapshot's scope set as a "cmd" message named by a write prefix plus the snapshot index.
 * SnapshotParserUtils converts the scope set into the text payload. After the acknowledgement is
 * committed, the text of the acknowledgement's payload is stored as the snapshot's scope digest in
 * the shared EventTimeoutBuffer.
 */
package pro.alvetro.directout.controller.json.command.snapshot;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.ASMController;
import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.socket.parser.snapshot.SnapshotParserUtils;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SetSnapshotScopeset extends JSONCommand {
    private static final String WRITE_SNAPSHOT_SCOPESET_PREFIX = "w_snap_scopeset_";
    private int snapshotOrdinal;


    /**
     * The scope set is taken as Object and checked for its type here, not by the caller.
     */
    public SetSnapshotScopeset(ASMController<?> controller, int snapshotIdx, Object scopeObj) {
        super(controller);
        this.snapshotOrdinal = snapshotIdx;

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");

        try {
            TextNode obj = JsonNodeFactory.instance
                    .textNode(WRITE_SNAPSHOT_SCOPESET_PREFIX + snapshotIdx);
            jsonMessage.setObj(obj);
            // Any scopeObj that is not a SnapshotScopeSet, null included, leaves the payload as
            // the empty string.
            String scope = "";
            if (scopeObj instanceof SnapshotScopeSet) {
                SnapshotScopeSet originScopeSet = (SnapshotScopeSet) scopeObj;
                // If the conversion throws IOException, the error is logged and no payload is set,
                // although the object name has already been set.
                scope = SnapshotParserUtils.fromSnapshotScopeSetToBase64(controller, originScopeSet);
            }
            TextNode payload = JsonNodeFactory.instance.textNode(scope);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @Override
    public void commitChanges(JSONMessage ack) {
        // The digest id comes from the entry at this snapshot's index in the "snapshot_digest"
        // list, under the key "scope_digest". Unlike GetSnapshotScopeset, the stored value is the
        // payload text of the acknowledgement, not a digest passed in by the caller.
        super.commitChanges(ack);
        // set scope digest
        Long scopeDigestId = (Long) ((Map) ((List) getController().getOptimizedValueMap().get("snapshot_digest")).get(snapshotOrdinal)).get("scope_digest");
        Value dataDigestValue = EventTimeoutBuffer.getValue(scopeDigestId);
        dataDigestValue.setValue(ack.getPayload().asText());
        EventTimeoutBuffer.setValueLowPriority(dataDigestValue);
    }


}
