/*
 * Turns a module-type report for one slot into a slot-type code and writes it to the matching
 * status property of the virtual device. initObjects runs first and looks up the property id for
 * this slot from the device's status property map. parse then maps the reported type id to a slot
 * code and stores it through EventTimeoutBuffer as a low-priority property update. Slots 1 to 6
 * are network slots and slots 7 and 8 are MADI slots.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.mx;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMXModuleTypeResponseParser extends ProdigyResponseParser {
    private static final String ID = "id";
    /**
     * Device type codes 24 and 28, used as named labels in the network-slot switch.
     */
    private static final int MODULE_TYPE_MADI4_IO = 24;
    private static final int MODULE_TYPE_MADI4_SRC_IO = 28;
    /**
     * Property id resolved in initObjects. It stays 0 when the slot is past 8, or when it is a
     * MADI slot the device's constants do not count.
     */
    private long moduleType;

    public ProdigyMXModuleTypeResponseParser(ProdigyDevData devData, long virtualDeviceId, int idx) {
        super(devData, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
        // The stored index is zero-based and the property names are one-based, so idx[0] = 0 gives
        // "network1Module".
        int moduleIdx = idx[0] + 1;
        if (moduleIdx <= 6) {
            moduleType = (long) propertyMap.get("network" + moduleIdx + "Module");
        } else if (moduleIdx <= 8) {
            // MADI slots follow the six network slots. For example, idx[0] = 6 gives moduleIdx 7,
            // relativeIdx 1 and the key "madi1Module".
            int relativeIdx = moduleIdx - 6;
            // A MADI slot beyond the device's MADI count has no property, so the lookup is skipped
            // and moduleType keeps its default.
            if (relativeIdx > devData.getConstants().MADIs()) {
                return;
            }
            moduleType = (long) propertyMap.get("madi" + relativeIdx + "Module");
        }
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        // A payload without "id" carries no type, so the stored slot value is left unchanged
        // instead of being reset.
        if (!payload.has(ID)) {
            return;
        }
        int type = payload.get(ID).asInt();
        int moduleIdx = idx[0] + 1;
        // Slots past 8 match neither branch, so they are written as the network EMPTY code.
        int slotType = ProdigyData.NetworkSlot.EMPTY.getCode();
        if (moduleIdx <= 6) {
            slotType = switch (type) {
                // More than one device code can map to the same slot code: 10 and 14 both give
                // RAV_IO. Any code not listed gives EMPTY.
                case 10 -> ProdigyData.NetworkSlot.RAV_IO.getCode();
                case 11 -> ProdigyData.NetworkSlot.DANTE_IO.getCode();
                case 12 -> ProdigyData.NetworkSlot.SG_IO.getCode();
                case 13 -> ProdigyData.NetworkSlot.MILAN_IO.getCode();
                case 14 -> ProdigyData.NetworkSlot.RAV_IO.getCode();
                case 18 -> ProdigyData.NetworkSlot.RAV_SRC_IO.getCode();
                case 19 -> ProdigyData.NetworkSlot.DANTE_SRC_IO.getCode();
                case 20 -> ProdigyData.NetworkSlot.SG_SRC_IO.getCode();
                case 21 -> ProdigyData.NetworkSlot.MILAN_SRC_IO.getCode();
                case 23 -> ProdigyData.NetworkSlot.MADI2_SRC_IO.getCode();
                case MODULE_TYPE_MADI4_IO -> ProdigyData.NetworkSlot.MADI4_IO.getCode();
                case 25 -> ProdigyData.NetworkSlot.MADI2_BNC_SRC_IO.getCode();
                case MODULE_TYPE_MADI4_SRC_IO -> ProdigyData.NetworkSlot.MADI4_SRC_IO.getCode();
                case 29 -> ProdigyData.NetworkSlot.USB_IO.getCode();
                case 30 -> ProdigyData.NetworkSlot.NETBASE_DUO.getCode();
                default -> ProdigyData.NetworkSlot.EMPTY.getCode();
            };
        } else if (moduleIdx <= 8) {
            slotType = switch (type) {
                // Codes 0 and 1 both give SC_IO. Any code not listed gives the MADI EMPTY code.
                case 0, 1 -> ProdigyData.MADISlot.SC_IO.getCode();
                case 2 -> ProdigyData.MADISlot.BNC_IO.getCode();
                case 3 -> ProdigyData.MADISlot.SFP_IO.getCode();
                case 47 -> ProdigyData.MADISlot.USB_MADI.getCode();
                default -> ProdigyData.MADISlot.EMPTY.getCode();
            };
        }
        // The property is fetched by the id from initObjects, its value is replaced, and it is
        // queued back at low priority.
        Property property = EventTimeoutBuffer.getProperty(moduleType);
        property.setValue(slotType);
        EventTimeoutBuffer.setPropertyLowPriority(property);
    }
}
