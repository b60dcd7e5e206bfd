/*
 * Network message of type CONTROLLER_MESSAGE that always carries the target virtual device id
 * under NETWORK_VDEV_ID. Instances come only from createFor, extra payload is chained through
 * withPayload, and send hands the message to the shared manager.
 */
package pro.alvetro.domain.data.message;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ControllerMessage extends NetworkMessage {

    private ControllerMessage(Long virtualDeviceId) {
        super();
        this.setType(Type.CONTROLLER_MESSAGE);
        this.addPayload(NETWORK_VDEV_ID, virtualDeviceId);
    }

    /**
     * Returns this for chaining; a repeated key replaces the earlier value, including the device
     * id set at construction.
     */
    public ControllerMessage withPayload(String key, Object value) {
        this.addPayload(key, value);
        return this;
    }

    public void send() {
        // The manager must first be set through AlvetroMessageListener.setiAlveTroMessageManager.
        AlvetroMessageListener.getiAlveTroMessageManager().send(this);
    }

    public static ControllerMessage createFor(VirtualDeviceFX virtualDevice) {
        // The FX overload only reads the identifier and delegates to the Long overload.
        Long identifier = virtualDevice.getIdentifier();
        return createFor(identifier);
    }

    public static ControllerMessage createFor(Long virtualDeviceId) {
        return new ControllerMessage(virtualDeviceId);
    }
}
