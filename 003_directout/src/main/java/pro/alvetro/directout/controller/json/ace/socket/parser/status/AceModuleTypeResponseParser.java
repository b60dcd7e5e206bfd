/*
 * Turns the module-type id that the device reports for one module position into a slot code, and
 * stores that code in the matching status property. initObjects reads the position from idx[0] and
 * resolves the id of the property to update. Positions from 2 up to 2 plus the AOIP count map to a
 * "networkNModule" property, and every other position gets the marker -1. parse relies on the
 * moduleIdx and moduleType that initObjects sets: it reads the "id" field, maps it through a
 * switch to an AceData slot code, and queues the property update at low priority through
 * EventTimeoutBuffer.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.controller.json.ace.domain.AceDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AceModuleTypeResponseParser extends ASMResponseParser<AceDevData> {

    /**
     * JSON field that carries the numeric module-type code.
     */
    private static final String ID = "id";

    /**
     * Slot code left in place for positions 4 and above, which neither switch in parse covers.
     */
    private static final int CODE_EMPTY = 0;
    /**
     * Numeric module-type codes as the device sends them in the "id" field, not listed in numeric
     * order. Codes 10 to 14 are the ones matched for network positions, and the rest are matched
     * for IO positions.
     */
    private static final int MODULE_TYPE_AN8_I = 4;
    private static final int MODULE_TYPE_AN8_O = 5;
    private static final int MODULE_TYPE_AN8_IO = 15;
    private static final int MODULE_TYPE_MIC8_LINE_I = 6;
    private static final int MODULE_TYPE_MIC8_HD_I = 7;
    private static final int MODULE_TYPE_AES4_IO = 8;
    private static final int MODULE_TYPE_AES4_SRC_IO = 9;
    private static final int MODULE_TYPE_MIC8_LINE_IO = 16;
    private static final int MODULE_TYPE_MIC8_HD_IO = 17;
    private static final int MODULE_TYPE_AN8_I_ESS = 32;
    private static final int MODULE_TYPE_AN8_O_ESS = 33;
    private static final int MODULE_TYPE_MIC8_LINE_I_ESS = 34;
    private static final int MODULE_TYPE_MIC8_HD_I_ESS = 35;
    private static final int MODULE_TYPE_AN8_IO_ESS = 36;
    private static final int MODULE_TYPE_MIC8_LINE_IO_ESS = 37;
    private static final int MODULE_TYPE_MIC8_HD_IO_ESS = 38;
    private static final int MODULE_TYPE_AN8_IO_HYBRID = 39;
    private static final int MODULE_TYPE_MIC8_LINE_IO_HYBRID = 40;
    private static final int MODULE_TYPE_MIC8_HD_IO_HYBRID = 41;
    private static final int MODULE_TYPE_RAV_IO = 10;
    private static final int MODULE_TYPE_DANTE_IO = 11;
    private static final int MODULE_TYPE_SG_IO = 12;
    private static final int MODULE_TYPE_MILAN_IO = 13;
    private static final int MODULE_TYPE_OPTOCORE_IO = 14;

    /**
     * Module position copied from the first entry of idx. Below 2 selects the IO switch in parse,
     * 2 and 3 select the network switch.
     */
    private int moduleIdx;
    /**
     * Id of the status property that receives the slot code, or -1 when the position has no
     * property, which makes parse skip every message.
     */
    private long moduleType;

    public AceModuleTypeResponseParser(AceDevData devData, long virtualDeviceId, int slotIdx) {
        super(devData, virtualDeviceId, slotIdx);
    }

    @Override
    protected void initObjects() {
        moduleIdx = idx[0];
        ASMConstants constants = devData.getConstants();
        int NUM_SLOTS = constants.SLOTs();
        int NUM_NET = constants.AOIPs();

        String propertyString = null;

        if (moduleIdx < 2) {
            if (moduleIdx < NUM_SLOTS) {}
        } else if (moduleIdx < 2 + NUM_NET) {
            // Network positions start at 2. With two AOIPs, index 3 gives netIdx 1 and the name
            // "network2Module", while an index of 2 plus the AOIP count or more gets no name.
            int netIdx = moduleIdx - 2;
            if (netIdx < NUM_NET) {
                propertyString = "network" + (netIdx+1) + "Module";
            }
        }

        // Without a property name there is nothing to update, so -1 marks the position as ignored
        // for later parse calls.
        if (propertyString == null) {
            moduleType = -1;
            return;
        }

        // The property name becomes a numeric property id through the virtual device's status
        // property map, and that id is what EventTimeoutBuffer.getProperty takes in parse.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
        moduleType = propertyMap.get(propertyString);
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {

        // A payload that is not an object is rejected with an exception rather than skipped
        // silently.
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        // A message without an id leaves the stored slot code as it was.
        if (!payload.has(ID)) {
            return;
        }

        if (moduleType == -1) {
            return;
        }

        // asInt yields 0 when the id cannot be read as a number, and 0 matches no case, so it
        // falls to the EMPTY default of the switch.
        int type = payload.get(ID).asInt();

        // Stays CODE_EMPTY for positions 4 and above, because neither branch below assigns it
        // there.
        int slotType = CODE_EMPTY;

        if (moduleIdx < 2) {
            // IO Slots
            switch (type) {
                case MODULE_TYPE_AN8_I:
                    slotType = AceData.IOSlot.AN8_I_AKM.getCode();
                    break;
                case MODULE_TYPE_AN8_O:
                    slotType = AceData.IOSlot.AN8_O_AKM.getCode();
                    break;
                case MODULE_TYPE_MIC8_LINE_I:
                    slotType = AceData.IOSlot.MIC8_LINE_I_AKM.getCode();
                    break;
                case MODULE_TYPE_MIC8_HD_I:
                    slotType = AceData.IOSlot.MIC_HD_I_AKM.getCode();
                    break;
                case MODULE_TYPE_AES4_IO:
                    slotType = AceData.IOSlot.AES4_IO.getCode();
                    break;
                case MODULE_TYPE_AES4_SRC_IO:
                    slotType = AceData.IOSlot.AES4_SRC_IO.getCode();
                    break;
                case MODULE_TYPE_AN8_IO:
                    slotType = AceData.IOSlot.AN8_IO_AKM.getCode();
                    break;
                case MODULE_TYPE_MIC8_LINE_IO:
                    slotType = AceData.IOSlot.MIC8_LINE_IO_AKM.getCode();
                    break;
                case MODULE_TYPE_MIC8_HD_IO:
                    slotType = AceData.IOSlot.MIC_HD_IO_AKM.getCode();
                    break;
                case MODULE_TYPE_AN8_I_ESS:
                    slotType = AceData.IOSlot.AN8_I_ESS.getCode();
                    break;
                case MODULE_TYPE_AN8_O_ESS:
                    slotType = AceData.IOSlot.AN8_O_ESS.getCode();
                    break;
                case MODULE_TYPE_MIC8_LINE_I_ESS:
                    slotType = AceData.IOSlot.MIC8_LINE_I_ESS.getCode();
                    break;
                case MODULE_TYPE_MIC8_HD_I_ESS:
                    slotType = AceData.IOSlot.MIC_HD_I_ESS.getCode();
                    break;
                case MODULE_TYPE_AN8_IO_ESS:
                    slotType = AceData.IOSlot.AN8_IO_ESS.getCode();
                    break;
                case MODULE_TYPE_MIC8_LINE_IO_ESS:
                    slotType = AceData.IOSlot.MIC8_LINE_IO_ESS.getCode();
                    break;
                case MODULE_TYPE_MIC8_HD_IO_ESS:
                    slotType = AceData.IOSlot.MIC_HD_IO_ESS.getCode();
                    break;
                case MODULE_TYPE_AN8_IO_HYBRID:
                    slotType = AceData.IOSlot.AN8_IO_HYBRID.getCode();
                    break;
                case MODULE_TYPE_MIC8_LINE_IO_HYBRID:
                    slotType = AceData.IOSlot.MIC8_LINE_IO_HYBRID.getCode();
                    break;
                case MODULE_TYPE_MIC8_HD_IO_HYBRID:
                    slotType = AceData.IOSlot.MIC_HD_IO_HYBRID.getCode();
                    break;
                default:
                    slotType = AceData.IOSlot.EMPTY.getCode();
                    break;
            }
        } else if (moduleIdx < 4) {
            // Network Slots
            switch (type) {
                // Optocore modules are reported with the same network slot code as RAV modules.
                case MODULE_TYPE_RAV_IO:
                case MODULE_TYPE_OPTOCORE_IO:
                    slotType = AceData.NetworkSlot.RAV_IO.getCode();
                    break;
                case MODULE_TYPE_DANTE_IO:
                    slotType = AceData.NetworkSlot.DANTE_IO.getCode();
                    break;
                case MODULE_TYPE_SG_IO:
                    slotType = AceData.NetworkSlot.SG_IO.getCode();
                    break;
                case MODULE_TYPE_MILAN_IO:
                    slotType = AceData.NetworkSlot.MILAN_IO.getCode();
                    break;
                // Any code not listed, including the IO module codes, maps to the network EMPTY
                // slot code.
                default:
                    slotType = AceData.NetworkSlot.EMPTY.getCode();
                    break;
            }
        }

        // The property is fetched by the id resolved in initObjects, given the new slot code, and
        // handed back to the buffer as a low-priority update.
        Property property = EventTimeoutBuffer.getProperty(moduleType);
        property.setValue(slotType);

        EventTimeoutBuffer.setPropertyLowPriority(property);
    }
}
