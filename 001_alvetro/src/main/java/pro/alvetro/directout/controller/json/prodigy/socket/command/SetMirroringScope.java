/*
 * Sends a "cmd" message named w_mirroring_scope whose payload is a snapshot scope set encoded as
 * Base64 text, then stores the acknowledged payload as a device property. The constructor fills
 * the message, and commitChanges runs when an ack arrives. There it runs the base commit first,
 * then finds the mirroringScopeDigest property id in the raw virtual device's status map, writes
 * the ack payload text into that property and queues it at low priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.snapshot.SnapshotParserUtils;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SetMirroringScope extends ProdigyCommand {

    /**
     * Sent as a plain text object instead of a parsed path array, because "cmd" messages name an
     * action.
     */
    private static final String WRITE_MIRRORING_SCOPESET = "w_mirroring_scope";

    public SetMirroringScope(ProdigyController controller, Object scopeObj) {
        super(controller);

        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("cmd");

        try {
            TextNode obj = JsonNodeFactory.instance.textNode(WRITE_MIRRORING_SCOPESET);
            jsonMessage.setObj(obj);

            // If scopeObj is null or not a SnapshotScopeSet, the instanceof check fails and an
            // empty string is sent as the payload.
            String scope = "";
            if (scopeObj instanceof SnapshotScopeSet originScopeSet) {
                // Of the calls in this try block, only this conversion can throw the caught
                // IOException, so a failure leaves the object set but no payload.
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
        super.commitChanges(ack);
        
        // The controller's virtual device id selects the device whose status properties receive
        // the digest.
        long virtualDeviceId = this.getController().getVirtualDeviceId();

        VirtualDevice rawVirtualDevice = EventTimeoutBuffer.getRawVirtualDevice(virtualDeviceId);

        // The status map holds property ids, not values, so the id is cast to Long and then
        // resolved to the Property itself.
        Long identifier = (Long) rawVirtualDevice.getStatusPropertyMap().get("mirroringScopeDigest");
        Property dataDigestProperty = EventTimeoutBuffer.getProperty(identifier);

        // The ack payload text, not the Base64 sent out, becomes the stored digest value.
        dataDigestProperty.setValue(ack.getPayload().asText());

        EventTimeoutBuffer.setPropertyLowPriority(dataDigestProperty);
    }
}
