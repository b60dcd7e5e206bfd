/*
 * Turns the module id a device reports for one slot position into the application's slot code and
 * writes it to that slot's status property. parse depends on initObjects having run: initObjects
 * maps the position to a property name such as "slot1Module", looks that name up in the virtual
 * device's status property map and keeps the resulting property id. parse reads the payload's
 * "id", converts it through a switch chosen by slot category (IO positions 0–1, network position
 * 2, MADI positions 3–6) into an AceData code, and stores it on the property through
 * EventTimeoutBuffer at low priority.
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

    //---------------------------------------------- Payload key -----------------------------------------------------

    private static final String ID = "id";

    //--------------------------------------------- ID values ---------------------------------------------------------

    // Empty code: when the module type is not found, this value is used
    private static final int CODE_EMPTY = 0;

    /**
     * Module ids as they arrive in the payload's "id" field; the IO group is honored only at
     * positions 0 and 1, and an id seen at another category's position falls to that category's
     * default.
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

    /**
     * SFP_IO and USB_MADI are checked only at positions 3 to 6, and the five ids after them only
     * at position 2.
     */
    private static final int MODULE_TYPE_SFP_IO = 3;
    private static final int MODULE_TYPE_USB_MADI = 47;

    private static final int MODULE_TYPE_RAV_IO = 10;
    private static final int MODULE_TYPE_DANTE_IO = 11;
    private static final int MODULE_TYPE_SG_IO = 12;
    private static final int MODULE_TYPE_MILAN_IO = 13;
    private static final int MODULE_TYPE_OPTOCORE_IO = 14;

    //----------------------------------- Relevant data that has to be parsed --------------------------------------

    private int moduleIdx;
    /**
     * Holds the id of the status property this slot writes to, as read from the status property
     * map, not a module type; -1 marks a slot with no property.
     */
    private long moduleType;

    /**
     * slotIdx is read back in initObjects as idx[0], which selects both the property name and, in
     * parse, the switch used.
     */
    public AceModuleTypeResponseParser(AceDevData devData, long virtualDeviceId, int slotIdx) {
        super(devData, virtualDeviceId, slotIdx);
    }

    @Override
    protected void initObjects() {

        // Retrieve device index
        // 0, 1 -> IO CARDS slots
        moduleIdx = idx[0];

        // Retrieve how many slots are present for each type
        ASMConstants constants = devData.getConstants();
        int NUM_SLOTS = constants.SLOTs();
        int NUM_NET = constants.AOIPs();

        // Setup property
        // Access the right property based on which slot is being parsed
        String propertyString = null;
        // Positions 0 and 1 name "slot1Module" and "slot2Module"; the next AOIPs() positions name
        // "network1Module" onward; anything later becomes "madi" plus position minus 2. With
        // AOIPs() of 1, position 3 gives "madi1Module" and position 6 gives "madi4Module".
        if (moduleIdx < 2) { // IO CARDS
            // If SLOTs() is 1, position 1 gets no name and ends up with moduleType -1.
            if (moduleIdx < NUM_SLOTS) {
                propertyString = "slot" + (moduleIdx + 1) + "Module";
            }
        } else if (moduleIdx < 2 + NUM_NET) { // Network/DANTE CARDS
            // Position 2 is the first network module, so netIdx 0 names "network1Module".
            int netIdx = moduleIdx - 2;
            if (netIdx < NUM_NET) {
                propertyString = "network" + (netIdx + 1) + "Module";
            }
        } else { // MADI CARDS
            int madiIdx = moduleIdx - 2;
            propertyString = "madi" + madiIdx + "Module";
        }

        // No property for this slot: mark the module as not handled
        if (propertyString == null) {
            // parse tests this sentinel before any lookup, so such a slot never writes a property.
            moduleType = -1;
            return;
        }

        // Retrieve relevant properties
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
        // The map must hold propertyString, since the returned Long is unboxed into moduleType.
        moduleType = propertyMap.get(propertyString);
    }

    /**
     * Example of expected payload:
     * [
     * {"field":"modules","data":[[1,{"id":2,"status":0}],[0,{"id":8,"status":0}]]},
     * {"field":"networkModules","data":[[1,{"id":40,"status":0}]]},
     * {"field":"madiModules","data":[[0,{"id":34,"sampleRate":48000,"status":0}]]},
     * {"field":"networkDevName","data":[[1,"MachineName"]]}
     * ]
     * "modules" corresponds to payload node (of invokeParser).
     * MODULE_IDX -> defined in the constructor (1 in this example)
     */
    @Override
    protected void parse(JsonNode payload) throws Exception {
        // Payload should be an object
        // E.g.: {"id":8, "status":0}
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        // Early Return:
        // id is not present in the payload, nothing to update.
        if (!payload.has(ID)) {
            // A payload like {"status":0} leaves the property's current value untouched.
            return;
        }

        // Early Return:
        // No property is associated with this module
        if (moduleType == -1) {
            return;
        }

        // Retrieve the module type id
        int type = payload.get(ID).asInt();

        // If the type is not recognized the empty one is used.
        // Parsed value is converted into the correct enum and also into the right device type
        int slotType = CODE_EMPTY;
        // Example: {"id":8} at position 0 yields IOSlot.AES4_IO's code, at position 2
        // NetworkSlot.EMPTY's code, and at position 3 MADISlot.SFP_IO's code; at position 7 or
        // above no branch runs and CODE_EMPTY (0) is written.
        if (moduleIdx < 2) { // IO CARDS
            switch (type) {
                case MODULE_TYPE_AN8_I:
                    slotType = AceData.IOSlot.AN8_I_AKM.getCode();
                    break;
                case MODULE_TYPE_AN8_O:
                    slotType = AceData.IOSlot.AN8_O_AKM.getCode();
                    break;
                case MODULE_TYPE_AN8_IO:
                    slotType = AceData.IOSlot.AN8_IO_AKM.getCode();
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
                // Any id not listed, such as 2, reports an empty IO slot rather than failing.
                default:
                    slotType = AceData.IOSlot.EMPTY.getCode();
                    break;
            }

        } else if (moduleIdx < 3) { // NETWORK/DANTE CARDS
            switch (type) {
                case MODULE_TYPE_RAV_IO:
                // OPTOCORE_IO is reported with the same code as RAV_IO.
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
                default:
                    slotType = AceData.NetworkSlot.EMPTY.getCode();
                    break;
            }
        } else if (moduleIdx < 7) { // MADI CARDS
            switch (type) {
                case MODULE_TYPE_USB_MADI:
                    slotType = AceData.MADISlot.USB_MADI.getCode();
                    break;
                // Every id other than USB_MADI, unknown ones included, reports SFP_IO, so a MADI
                // position never reports empty.
                case MODULE_TYPE_SFP_IO:
                default:
                    slotType = AceData.MADISlot.SFP_IO.getCode();
                    break;
            }
        }

        // The property is fetched by the id resolved in initObjects, so each parse call overwrites
        // only this slot's property.
        Property property = EventTimeoutBuffer.getProperty(moduleType);
        property.setValue(slotType);
        EventTimeoutBuffer.setPropertyLowPriority(property);
    }
}
