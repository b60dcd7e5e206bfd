/*
 * Translates a module-type report for one numbered position on the device into the code stored in
 * that position's status property. initObjects turns the zero-based index in idx[0] into a
 * one-based position: 1 to 8 for I/O slots, 9 and 10 for MADI ports, 11 to 16 for network ports.
 * It then looks up the property id for that position. parse reads the numeric "id" from the
 * payload, maps it through the switch for the same range, and writes the result to that property.
 * Both methods apply the same capacity checks, so parse writes only where initObjects resolved an
 * id.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ModuleTypeResponseParser extends ProdigyResponseParser {

    /**
     * Payload key whose integer value is the module type reported by the device.
     */
    private static final String ID = "id";

    /**
     * Type numbers for cards in positions 1 to 8; only the first switch in parse reads them.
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
     * Type numbers for the MADI positions (0 to 3) and the network positions (the rest). Each
     * range has its own switch, so the same number can stand for a different card in another
     * range.
     */
    public static final int MODULE_TYPE_SC_IO_MM = 0;
    public static final int MODULE_TYPE_SC_IO_SM = 1;
    public static final int MODULE_TYPE_BNC_IO = 2;
    public static final int MODULE_TYPE_SFP_IO = 3;
    public static final int MODULE_TYPE_RAV_IO = 10;
    public static final int MODULE_TYPE_DANTE_IO = 11;
    public static final int MODULE_TYPE_SG_IO = 12;
    public static final int MODULE_TYPE_MILAN_IO = 13;
    public static final int MODULE_TYPE_OPTOCORE_IO = 14;
    public static final int MODULE_TYPE_RAV_SRC = 18;
    public static final int MODULE_TYPE_DANTE_SRC = 19;
    public static final int MODULE_TYPE_SG_SRC = 20;
    public static final int MODULE_TYPE_MILAN_SRC_IO = 21;
    public static final int MODULE_TYPE_MADI2_SRC_IO = 23;
    public static final int MODULE_TYPE_MADI2_BNC_SRC_IO = 25;

    /**
     * Id of the status property to write, not the module type itself. It keeps its default of 0
     * when initObjects returns early or the position is above 16.
     */
    private long moduleType;

    public ModuleTypeResponseParser(ProdigyDevData devData, long virtualDeviceId, int idx) {
        super(devData, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
        // Converts to a one-based position: idx[0] = 0 gives slot 1, idx[0] = 8 gives MADI port 1,
        // and idx[0] = 10 gives network port 1.
        int moduleIdx = idx[0] + 1;
        // Positions above SLOTs() have no property, so the field is left unset. Each get below
        // must find its key, because unboxing a missing entry into long throws
        // NullPointerException.
        if (moduleIdx <= 8) {
            if (moduleIdx > devData.getConstants().SLOTs())
                return;
            moduleType = propertyMap.get("slot" + moduleIdx + "Module");
        } else if (moduleIdx <= 10) {
            // Position 9 gives "madi1Module" and position 10 gives "madi2Module".
            int relativeIdx = moduleIdx - 8;
            moduleType = propertyMap.get("madi" + relativeIdx + "Module");
        } else if (moduleIdx <= 16) {
            // Skips the eight slots and two MADI ports: position 11 gives relativeIdx 1 and the
            // key "network1Module". Positions past AOIPs() are left unset.
            int relativeIdx = moduleIdx - 8 - 2;
            if (relativeIdx > devData.getConstants().AOIPs())
                return;
            moduleType = propertyMap.get("network" + relativeIdx + "Module");
        }
    }

    @Override
    protected void parse(JsonNode payload) {
        // Anything other than a JSON object is rejected with an exception. An object without "id"
        // is ignored and leaves the property unchanged.
        if (!payload.isObject())
            throw new IllegalArgumentException("Payload should be an object");
        if (!payload.has(ID))
            return;
        // asInt yields 0 for a non-numeric id, which maps to SC_IO in the MADI range and to EMPTY
        // in the other ranges.
        int type = payload.get(ID).asInt();
        int moduleIdx = idx[0] + 1;
        // Repeats the capacity checks of initObjects, so nothing is written for a position whose
        // property id was never resolved.
        if (moduleIdx <= 8) {
            if (moduleIdx > devData.getConstants().SLOTs())
                return;
        } else if (moduleIdx <= 16) {
            int relativeIdx = moduleIdx - 8 - 2;
            if (relativeIdx > devData.getConstants().AOIPs())
                return;
        }

        // Default for positions above 16, where none of the switches below runs.
        int slotType = ProdigyData.NetworkSlot.EMPTY.getCode();
        if (moduleIdx <= 8) {
            // Example: {"id": 8} at idx[0] = 2 (slot 3) gives IOSlot.AES4_IO; any number not
            // listed becomes IOSlot.EMPTY.
            switch (type) {
                case MODULE_TYPE_AN8_I:
                    slotType = ProdigyData.IOSlot.AN8_I_AKM.getCode();
                    break;
                case MODULE_TYPE_AN8_O:
                    slotType = ProdigyData.IOSlot.AN8_O_AKM.getCode();
                    break;
                case MODULE_TYPE_AN8_IO:
                    slotType = ProdigyData.IOSlot.AN8_IO_AKM.getCode();
                    break;
                case MODULE_TYPE_MIC8_LINE_I:
                    slotType = ProdigyData.IOSlot.MIC8_LINE_I_AKM.getCode();
                    break;
                case MODULE_TYPE_MIC8_HD_I:
                    slotType = ProdigyData.IOSlot.MIC_HD_I_AKM.getCode();
                    break;
                case MODULE_TYPE_AES4_IO:
                    slotType = ProdigyData.IOSlot.AES4_IO.getCode();
                    break;
                case MODULE_TYPE_AES4_SRC_IO:
                    slotType = ProdigyData.IOSlot.AES4_SRC_IO.getCode();
                    break;
                case MODULE_TYPE_MIC8_LINE_IO:
                    slotType = ProdigyData.IOSlot.MIC8_LINE_IO_AKM.getCode();
                    break;
                case MODULE_TYPE_MIC8_HD_IO:
                    slotType = ProdigyData.IOSlot.MIC_HD_IO_AKM.getCode();
                    break;
                case MODULE_TYPE_AN8_I_ESS:
                    slotType = ProdigyData.IOSlot.AN8_I_ESS.getCode();
                    break;
                case MODULE_TYPE_AN8_O_ESS:
                    slotType = ProdigyData.IOSlot.AN8_O_ESS.getCode();
                    break;
                case MODULE_TYPE_MIC8_LINE_I_ESS:
                    slotType = ProdigyData.IOSlot.MIC8_LINE_I_ESS.getCode();
                    break;
                case MODULE_TYPE_MIC8_HD_I_ESS:
                    slotType = ProdigyData.IOSlot.MIC_HD_I_ESS.getCode();
                    break;
                case MODULE_TYPE_AN8_IO_ESS:
                    slotType = ProdigyData.IOSlot.AN8_IO_ESS.getCode();
                    break;
                case MODULE_TYPE_MIC8_LINE_IO_ESS:
                    slotType = ProdigyData.IOSlot.MIC8_LINE_IO_ESS.getCode();
                    break;
                case MODULE_TYPE_MIC8_HD_IO_ESS:
                    slotType = ProdigyData.IOSlot.MIC_HD_IO_ESS.getCode();
                    break;
                case MODULE_TYPE_AN8_IO_HYBRID:
                    slotType = ProdigyData.IOSlot.AN8_IO_HYBRID.getCode();
                    break;
                case MODULE_TYPE_MIC8_LINE_IO_HYBRID:
                    slotType = ProdigyData.IOSlot.MIC8_LINE_IO_HYBRID.getCode();
                    break;
                case MODULE_TYPE_MIC8_HD_IO_HYBRID:
                    slotType = ProdigyData.IOSlot.MIC_HD_IO_HYBRID.getCode();
                    break;
                default:
                    slotType = ProdigyData.IOSlot.EMPTY.getCode();
                    break;
            }
        } else if (moduleIdx <= 10) {
            // Single-mode and multi-mode SC cards both report as the same SC_IO code. For example,
            // {"id": 2} at position 9 gives BNC_IO.
            switch (type) {
                case MODULE_TYPE_SC_IO_MM:
                case MODULE_TYPE_SC_IO_SM:
                    slotType = ProdigyData.MADISlot.SC_IO.getCode();
                    break;
                case MODULE_TYPE_BNC_IO:
                    slotType = ProdigyData.MADISlot.BNC_IO.getCode();
                    break;
                case MODULE_TYPE_SFP_IO:
                    slotType = ProdigyData.MADISlot.SFP_IO.getCode();
                    break;
                default:
                    slotType = ProdigyData.MADISlot.EMPTY.getCode();
                    break;
            }
        } else if (moduleIdx <= 16) {
            // Network cards with and without SRC map to separate codes, while RAV_IO and
            // OPTOCORE_IO share NetworkSlot.RAV_IO. Slot-card numbers such as 4 fall through to
            // EMPTY here.
            switch (type) {
                case MODULE_TYPE_RAV_SRC:
                    slotType = ProdigyData.NetworkSlot.RAV_SRC_IO.getCode();
                    break;
                case MODULE_TYPE_DANTE_SRC:
                    slotType = ProdigyData.NetworkSlot.DANTE_SRC_IO.getCode();
                    break;
                case MODULE_TYPE_SG_SRC:
                    slotType = ProdigyData.NetworkSlot.SG_SRC_IO.getCode();
                    break;
                case MODULE_TYPE_MILAN_SRC_IO:
                    slotType = ProdigyData.NetworkSlot.MILAN_SRC_IO.getCode();
                    break;
                case MODULE_TYPE_MADI2_SRC_IO:
                    slotType = ProdigyData.NetworkSlot.MADI2_SRC_IO.getCode();
                    break;
                case MODULE_TYPE_MADI2_BNC_SRC_IO:
                    slotType = ProdigyData.NetworkSlot.MADI2_BNC_SRC_IO.getCode();
                    break;
                case MODULE_TYPE_RAV_IO:
                case MODULE_TYPE_OPTOCORE_IO:
                    slotType = ProdigyData.NetworkSlot.RAV_IO.getCode();
                    break;
                case MODULE_TYPE_DANTE_IO:
                    slotType = ProdigyData.NetworkSlot.DANTE_IO.getCode();
                    break;
                case MODULE_TYPE_SG_IO:
                    slotType = ProdigyData.NetworkSlot.SG_IO.getCode();
                    break;
                case MODULE_TYPE_MILAN_IO:
                    slotType = ProdigyData.NetworkSlot.MILAN_IO.getCode();
                    break;
                default:
                    slotType = ProdigyData.NetworkSlot.EMPTY.getCode();
                    break;
            }
        }

        // Fetches the property by the id from initObjects, stores the code and passes the property
        // to EventTimeoutBuffer's low-priority setter. This happens on every message that carries
        // an id, even if the type has not changed.
        Property property = EventTimeoutBuffer.getProperty(moduleType);
        property.setValue(slotType);
        EventTimeoutBuffer.setPropertyLowPriority(property);
    }
}
