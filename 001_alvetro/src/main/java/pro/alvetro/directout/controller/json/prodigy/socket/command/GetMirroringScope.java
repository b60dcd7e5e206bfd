/*
 * Builds a "cmd" message whose obj is "r_mirroring_scope", and on acknowledgement stores the
 * digest given at construction into a status Property of the controller's virtual device. The
 * lookup runs only in commitChanges, after the superclass has handled the ack, through the raw
 * virtual device held in EventTimeoutBuffer.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class GetMirroringScope extends ProdigyCommand {
    public static final String READ_MIRRORING_SCOPE = "r_mirroring_scope";

    private String digest;

    public GetMirroringScope(ProdigyController controller, String digest) {
        super(controller);
        this.digest = digest;
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        JsonNode obj = JsonNodeFactory.instance.textNode(READ_MIRRORING_SCOPE);
        jsonMessage.setObj(obj);
    }


    @Override
    public void commitChanges(JSONMessage ack) {
        super.commitChanges(ack);
        long virtualDeviceId = getController().getVirtualDeviceId();
        VirtualDevice rawVirtualDevice = EventTimeoutBuffer.getRawVirtualDevice(virtualDeviceId);
        // The property id comes from the device's status property map under
        // "mirroringScopeDigest"; the key must be present for the following lookup to get an id.
        Long identifier = rawVirtualDevice.getStatusPropertyMap().get("mirroringScopeDigest");
        Property scopeDigestProperty = EventTimeoutBuffer.getProperty(identifier);
        scopeDigestProperty.setValue(digest);
        EventTimeoutBuffer.setPropertyLowPriority(scopeDigestProperty);
    }
}
