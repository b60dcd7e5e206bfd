/*
 * A bus event keyed by a virtual device id that carries an ordered, open-ended list of payload
 * objects. A caller builds it with anEventFor, chains addPayload calls, then calls post to send it
 * through the shared event bus. Receivers read the payload by position, so sender and receiver
 * must agree on what sits at each index.
 */
package pro.alvetro.components.eventbus.event.virtualdevice;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.AlvetroEvent;

public class VirtualDeviceEvent extends AlvetroEvent {

    private final Long virtualDeviceId;
    private final List<Object> payload;

    /**
     * Private, so anEventFor is the only way to create one; each event starts with its own empty
     * payload list.
     */
    private VirtualDeviceEvent(Long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        this.payload = new ArrayList<>();
    }

    public Long getVirtualDeviceId() {
        return virtualDeviceId;
    }

    public List<Object> getPayload() {
        return payload;
    }

    public Object getPayload(int idx) {
        return payload.get(idx);
    }

    /**
     * Throws IndexOutOfBoundsException for a missing index and ClassCastException if the element
     * is not a clazz; a null element is returned as null.
     */
    public <T> T getPayload(int idx, Class<T> clazz) {
        Object obj = payload.get(idx);

        return clazz.cast(obj);
    }

    /**
     * Returns this so calls can be chained, for example
     * anEventFor(5L).addPayload(a).addPayload(b).post().
     */
    public VirtualDeviceEvent addPayload(Object obj) {
        payload.add(obj);

        return this;
    }

    public void post() {
        AlvetroEventBus.getInstance().post(this);
    }

    public static VirtualDeviceEvent anEventFor(Long id) {
        return new VirtualDeviceEvent(id);
    }
}
