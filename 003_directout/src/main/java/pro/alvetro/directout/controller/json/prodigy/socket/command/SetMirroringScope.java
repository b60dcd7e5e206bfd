/*
 * Builds a "cmd" message named w_mirroring_scope whose text payload encodes a snapshot scope set.
 * Through commitChanges, it then copies the text payload of a later message into the virtual
 * device's mirroring scope digest property. The constructor does the encoding. commitChanges runs
 * the base class handling first and then updates that property through EventTimeoutBuffer.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.ASMController;
import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.socket.parser.snapshot.SnapshotParserUtils;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SetMirroringScope extends JSONCommand {

    private static final String WRITE_MIRRORING_SCOPESET = "w_mirroring_scope";

    public SetMirroringScope(ASMController<?> controller, final Object scopeObj) {
        super(controller);
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("cmd");
        try {
            TextNode obj = JsonNodeFactory.instance.textNode(WRITE_MIRRORING_SCOPESET);
            jsonMessage.setObj(obj);
            // Stays empty unless scopeObj is a SnapshotScopeSet. Any other type, and also null
            // (which fails instanceof), sends an empty string as the payload.
            String scope = "";

            if (scopeObj instanceof SnapshotScopeSet originScopeSet) {
                scope = SnapshotParserUtils.fromSnapshotScopeSetToBase64(controller, originScopeSet);
            }

            TextNode payload = JsonNodeFactory.instance.textNode(scope);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public void commitChanges(final JSONMessage ack) {
        super.commitChanges(ack);
        // Looks up the device by the controller's id and reads the property identifier stored
        // under "mirroringScopeDigest", which must be a Long or the cast fails. It then sets that
        // property's value from the message payload as text and queues it at low priority.
        final long virtualDeviceId = getController().getVirtualDeviceId();

        VirtualDevice rawVirtualDevice = EventTimeoutBuffer.getRawVirtualDevice(virtualDeviceId);
        Long identifier = (Long) rawVirtualDevice.getStatusPropertyMap().get("mirroringScopeDigest");

        Property dataDigestProperty = EventTimeoutBuffer.getProperty(identifier);
        dataDigestProperty.setValue(ack.getPayload().asText());

        EventTimeoutBuffer.setPropertyLowPriority(dataDigestProperty);
    }
}
