/*
 * Turns a module id reported for one MX module position into the slot type code stored in a status
 * property. Positions 1 to 6 are network modules and 7 to 8 are MADI interfaces. initObjects picks
 * the status property for this position by name. parse maps the numeric id to a NetworkSlot or
 * MADISlot code and writes it there.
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

/**
 * Parser responsible for converting a Prodigy MX module type (e.g. network, madi) to the internal slot type code.
 */
public class ProdigyMXModuleTypeResponseParser extends ProdigyResponseParser {
    private static final String ID = "id";

    private static final int MODULE_TYPE_MADI4_IO = 24;
    private static final int MODULE_TYPE_MADI4_SRC_IO = 28;

    /**
     * Holds the status property id, not a type; parse updates the property with this id.
     */
    private long moduleType;

    public ProdigyMXModuleTypeResponseParser(ProdigyDevData devData, long virtualDeviceId, int idx) {
        super(devData, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
        // Positions are 1-based: index 0 gives network1Module and index 5 gives network6Module.
        int moduleIdx = (idx[0] + 1);
        if (moduleIdx <= 6) {
            moduleType = propertyMap.get("network" + moduleIdx + "Module");
        } else if (moduleIdx <= 8) {
            // Index 6 gives position 7 and relativeIdx 1, so madi1Module. Index 7 gives
            // madi2Module.
            int relativeIdx = moduleIdx - 6;
            // configure the parser only for the available number of MADI interfaces
            if (relativeIdx > devData.getConstants().MADIs()) {
                // With one MADI interface, index 7 (relativeIdx 2) returns here and looks up no
                // property.
                return;
            }
            moduleType = propertyMap.get("madi" + relativeIdx + "Module");
        }
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        // A payload without "id" leaves the stored slot type as it was.
        if (!payload.has(ID)) {
            return; // no id in the payload, nothing to update
        }
        int type = payload.get(ID).asInt();
        int moduleIdx = (idx[0] + 1);
        // Starts as EMPTY, so a position above 8 writes the EMPTY code.
        int slotType = ProdigyData.NetworkSlot.EMPTY.getCode();
        if (moduleIdx <= 6) {
            // Network ids with no case map to EMPTY. Ids 10 and 14 both give RAV_IO.
            switch (type) {
                case 10:
                    slotType = ProdigyData.NetworkSlot.RAV_IO.getCode();
                    break;
                case 14:
                    slotType = ProdigyData.NetworkSlot.RAV_IO.getCode();
                    break;
                case 11:
                    slotType = ProdigyData.NetworkSlot.DANTE_IO.getCode();
                    break;
                case 12:
                    slotType = ProdigyData.NetworkSlot.SG_IO.getCode();
                    break;
                case 13:
                    slotType = ProdigyData.NetworkSlot.MILAN_IO.getCode();
                    break;
                case 18:
                    slotType = ProdigyData.NetworkSlot.RAV_SRC_IO.getCode();
                    break;
                case 19:
                    slotType = ProdigyData.NetworkSlot.DANTE_SRC_IO.getCode();
                    break;
                case 20:
                    slotType = ProdigyData.NetworkSlot.SG_SRC_IO.getCode();
                    break;
                case 21:
                    slotType = ProdigyData.NetworkSlot.MILAN_SRC_IO.getCode();
                    break;
                case 25:
                    slotType = ProdigyData.NetworkSlot.MADI2_BNC_SRC_IO.getCode();
                    break;
                case 23:
                    slotType = ProdigyData.NetworkSlot.MADI2_SRC_IO.getCode();
                    break;
                case MODULE_TYPE_MADI4_IO:
                    slotType = ProdigyData.NetworkSlot.MADI4_IO.getCode();
                    break;
                case MODULE_TYPE_MADI4_SRC_IO:
                    slotType = ProdigyData.NetworkSlot.MADI4_SFP_IO.ordinal();
                    break;
                default:
                    slotType = ProdigyData.NetworkSlot.EMPTY.getCode();
                    break;
            }
        } else if (moduleIdx <= 8) {
            // MADI ids 0 and 1 both give SC_IO, 2 gives BNC_IO, 3 gives SFP_IO, and anything else
            // gives EMPTY.
            switch (type) {
                case 0:
                case 1:
                    slotType = ProdigyData.MADISlot.SC_IO.getCode();
                    break;
                case 2:
                    slotType = ProdigyData.MADISlot.BNC_IO.getCode();
                    break;
                case 3:
                    slotType = ProdigyData.MADISlot.SFP_IO.getCode();
                    break;
                default:
                    slotType = ProdigyData.MADISlot.EMPTY.getCode();
                    break;
            }
        }

        // The result is written even when it is EMPTY, so an unknown id clears the slot shown for
        // this position.
        Property property = EventTimeoutBuffer.getProperty(moduleType);
        property.setValue(slotType);
        EventTimeoutBuffer.setPropertyLowPriority(property);
    }
}
