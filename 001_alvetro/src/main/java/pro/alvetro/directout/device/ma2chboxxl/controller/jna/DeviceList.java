/*
 * Maps a native singly linked list of devices: each node embeds a DevData by value and points to
 * the next node, which reads as null at the end.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DeviceList extends Structure {
    public DevData devData;
    public ByReference next;

    public DeviceList() {
    }

    protected List<String> getFieldOrder() {
        return Arrays.asList("devData", "next");
    }

    /**
     * Sets only the Java fields; JNA copies them to native memory when the structure is written.
     */
    public DeviceList(DevData devData, ByReference next) {
        this.devData = devData;
        this.next = next;
    }

    public DeviceList(Pointer peer) {
        super(peer);
    }

    public static class ByReference extends DeviceList implements Structure.ByReference {
    }

    public static class ByValue extends DeviceList implements Structure.ByValue {
    }
}
