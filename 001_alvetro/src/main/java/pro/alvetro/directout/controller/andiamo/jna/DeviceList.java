/*
 * Node of a singly linked list of devices in native memory: each node embeds its DevData inline,
 * and next points to the following node.
 */
package pro.alvetro.directout.controller.andiamo.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DeviceList extends Structure {

    // Data for one device
    public DevData devData;
    // Pointer to next device, or NULL if no more
    public ByReference next;

    public DeviceList() {
    }


    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("devData", "next");
    }

    public DeviceList(DevData devData, ByReference next) {
        this.devData = devData;
        this.next = next;
    }

    public DeviceList(Pointer pointer) {
        super(pointer);
    }

    public static class ByReference extends DeviceList implements Structure.ByReference {}
    public static class ByValue extends DeviceList implements Structure.ByValue {}
}
