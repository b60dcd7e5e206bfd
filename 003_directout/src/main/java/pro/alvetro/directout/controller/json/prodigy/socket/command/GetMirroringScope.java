/*
 * Builds a "cmd" message with obj r_mirroring_scope. Once the acknowledgement is committed, it
 * writes the given digest into the mirroringScopeDigest status property of the controller's
 * virtual device in EventTimeoutBuffer.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class GetMirroringScope extends JSONCommand {

    public static final String READ_MIRRORING_SCOPE = "r_mirroring_scope";

    /**
     * Held from construction until commitChanges copies it into the property.
     */
    private String digest;

    public GetMirroringScope(final JSONController controller, final String digest) {
        super(controller);

        this.digest = digest;

        final JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("cmd");

        final JsonNode obj = JsonNodeFactory.instance.textNode(READ_MIRRORING_SCOPE);
        jsonMessage.setObj(obj);
    }

    @Override
    public void commitChanges(final JSONMessage ack) {
        // The superclass commit runs first, and only then is the digest recorded.
        super.commitChanges(ack);

        final long virtualDeviceId = getController().getVirtualDeviceId();

        final VirtualDevice rawVirtualDevice = EventTimeoutBuffer.getRawVirtualDevice(virtualDeviceId);

        // Each lookup assumes its entry exists. The status map must hold a Long property id under
        // mirroringScopeDigest, and the buffer must return both the device and that property.
        final Long identifier = (Long) rawVirtualDevice.getStatusPropertyMap().get("mirroringScopeDigest");
        final Property scopeDigestProperty = EventTimeoutBuffer.getProperty(identifier);
        scopeDigestProperty.setValue(digest);
        EventTimeoutBuffer.setPropertyLowPriority(scopeDigestProperty);
    }

}
