/*
 * Builds a "cmd" message whose obj names the custom points read for one index, and on
 * acknowledgement stores the digest given at construction into a cached Value. commitChanges finds
 * that Value through the controller's optimized value map, so the map must hold the expected list
 * under "customFilter" by then.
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

public class GetFirEqCustomPoints extends ProdigyCommand {
    public static final String READ_CUSTOM_POINTS_PREFIX = "r_custom_points_";

    protected final int eqIdx;
    private final String digest;

    public GetFirEqCustomPoints(ProdigyController controller, int eqIdx, String digest) {
        super(controller);
        this.eqIdx = eqIdx;
        this.digest = digest;
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        // The index is appended to the prefix, so eqIdx 3 gives the obj text "r_custom_points_3".
        JsonNode obj = JsonNodeFactory.instance.textNode(READ_CUSTOM_POINTS_PREFIX + eqIdx);
        jsonMessage.setObj(obj);
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        super.commitChanges(ack);
        // Set the new value
        final Long dataDigestId = ((Map<String, Long>)((List<?>)getController().getOptimizedValueMap().get("customFilter")).get(eqIdx)).get("pointsDigest");
        // The id is the "pointsDigest" entry of element eqIdx in the "customFilter" list, so the
        // list must have at least eqIdx + 1 entries.
        final Value dataDigestValue = EventTimeoutBuffer.getValue(dataDigestId);
        dataDigestValue.setValue(this.digest);
        EventTimeoutBuffer.setValueLowPriority(dataDigestValue);
    }
}
