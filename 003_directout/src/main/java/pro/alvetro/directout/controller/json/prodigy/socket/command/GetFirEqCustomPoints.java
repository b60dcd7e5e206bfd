/*
 * Builds a "cmd" message whose obj is r_custom_points_ followed by the EQ index. When the
 * acknowledgement is committed, it stores the given digest in the EventTimeoutBuffer value linked
 * to that EQ. The digest is held from construction until commitChanges uses it.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class GetFirEqCustomPoints extends JSONCommand {

    public static final String READ_CUSTOM_POINTS_PREFIX = "r_custom_points_";

    protected final int eqIdx;

    private final String digest;

    public GetFirEqCustomPoints(final JSONController controller, final int eqIdx, final String digest) {
        super(controller);

        this.eqIdx = eqIdx;
        this.digest = digest;

        final JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("cmd");

        // Index 3 gives obj "r_custom_points_3".
        final JsonNode obj = JsonNodeFactory.instance.textNode(READ_CUSTOM_POINTS_PREFIX + eqIdx);
        jsonMessage.setObj(obj);
    }

    @Override
    public void commitChanges(final JSONMessage ack) {
        // The superclass commit runs before the digest is written.
        super.commitChanges(ack);

        // The controller's optimized value map must hold a List under customFilter, with a Map at
        // position eqIdx whose pointsDigest is a Long value id. A missing key or a list that is
        // too short throws here.
        final Object dataDigestIdObj = ((Map) ((List) getController().getOptimizedValueMap().get("customFilter")).get(eqIdx)).get("pointsDigest");
        final Long dataDigestId = (Long) dataDigestIdObj;
        final Value dataDigestValue = EventTimeoutBuffer.getValue(dataDigestId);
        dataDigestValue.setValue(digest);
        EventTimeoutBuffer.setValueLowPriority(dataDigestValue);
    }

}
