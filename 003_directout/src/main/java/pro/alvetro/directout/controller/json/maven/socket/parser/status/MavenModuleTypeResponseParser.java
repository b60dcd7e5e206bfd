/*
 * Turns a module-type status message for one module position into a slot code and stores it as a
 * device property. initObjects fixes which property this position owns: positions 0–1 are audio
 * slots, 2–3 MADI ports and 4–5 network ports, each used only if the device constants report that
 * many, giving a name such as "slot1Module". That name is then looked up in the virtual device's
 * status property map to get a property id. parse relies on the moduleIdx and moduleType that
 * initObjects set. It reads the payload's numeric "id", maps it through the switch for the
 * position's group to a MavenData slot code, and writes that code to the property at low priority.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.maven.domain.MavenDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MavenModuleTypeResponseParser extends ASMResponseParser<MavenDevData> {

    /**
     * JSON key that holds the numeric module type in the payload.
     */
    private static final String ID = "id";
    /**
     * Starting value of slotType, kept only when moduleIdx is outside all three ranges handled in
     * parse.
     */
    private static final int CODE_EMPTY = 0;
    private static final int MODULE_TYPE_AN8_I = 4;
    private static final int MODULE_TYPE_AN8_O = 5;
    private static final int MODULE_TYPE_AN8_IO = 15;
    private static final int MODULE_TYPE_MIC8_LINE_I = 6;
    private static final int MODULE_TYPE_MIC8_HD_I = 7;
    private static final int MODULE_TYPE_AES4_IO = 8;
    private static final int MODULE_TYPE_AES4_SRC_IO = 9;
    private static final int MODULE_TYPE_AES4_SRC_IO_2 = 42;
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

    private static final int MODULE_TYPE_AN8_O_CIRRUS = 43;
    private static final int MODULE_TYPE_AN8_IO_CIRRUS = 44;
    private static final int MODULE_TYPE_MIC8_LINE_IO_CIRRUS = 45;
    private static final int MODULE_TYPE_MIC8_HD_IO_CIRRUS = 46;
    private static final int MODULE_TYPE_SFP_IO = 3;
    private static final int MODULE_TYPE_USB_MADI = 47;
    private static final int MODULE_TYPE_RAV_IO = 10;
    private static final int MODULE_TYPE_DANTE_IO = 11;
    private static final int MODULE_TYPE_SG_IO = 12;
    private static final int MODULE_TYPE_MILAN_IO = 13;
    private static final int MODULE_TYPE_OPTOCORE_IO = 14;
    /**
     * These two are public, unlike the other type codes, so they are visible outside this class.
     */
    public static final int MODULE_TYPE_USB_IO = 29;
    public static final int MODULE_TYPE_NETBASE_DUO = 30;
    private static final int MODULE_TYPE_RAV_SRC = 18;
    private static final int MODULE_TYPE_DANTE_SRC = 19;
    private static final int MODULE_TYPE_SG_SRC = 20;
    private static final int MODULE_TYPE_MILAN_SRC_IO = 21;
    private static final int MODULE_TYPE_MADI2_SRC_IO = 23;
    private static final int MODULE_TYPE_MADI2_BNC_SRC_IO = 25;
    private static final int MODULE_TYPE_MADI4_IO = 24;
    private static final int MODULE_TYPE_MADI4_SRC_IO = 28;

    /**
     * Copied from idx[0] in initObjects; it picks the group: 0–1 audio slot, 2–3 MADI, 4–5
     * network.
     */
    private int moduleIdx;
    /**
     * Property id taken from the status property map, or -1 when this position has no property on
     * the device.
     */
    private long moduleType;

    public MavenModuleTypeResponseParser(
            MavenDevData devData, long virtualDeviceId, int slotIdx
    ) {
        super(devData, virtualDeviceId, slotIdx);
    }

    @Override
    protected void initObjects() {
        // Later range checks assume this index is already set, so it is assigned first.
        this.moduleIdx = idx[0];
        ASMConstants constants = devData.getConstants();
        int NUM_SLOTS = constants.SLOTs();
        int NUM_MADI = constants.MADIs();
        int NUM_NET = constants.AOIPs();
        String propertyString = null;
        // Each branch subtracts its group's start and checks the result against the device count.
        // For example, moduleIdx 3 gives madiIdx 1, which becomes "madi2Module" only if MADIs() is
        // at least 2. moduleIdx 5 with AOIPs() equal to 1 gives netIdx 1, which is not below 1, so
        // no name is set.
        if (moduleIdx < 2) { //slots
            if (moduleIdx < NUM_SLOTS)
                propertyString = "slot" + (moduleIdx + 1) + "Module";
        }
        else if (moduleIdx < 4) { //madis
            int madiIdx = moduleIdx - 2;
            if (madiIdx < NUM_MADI)
                propertyString = "madi" + (madiIdx + 1) + "Module";
        }
        else if (moduleIdx < 6) { //network
            int netIdx = moduleIdx - 4;
            if (netIdx < NUM_NET)
                propertyString = "network" + (netIdx + 1) + "Module";
        }
        // With no property name there is nothing to update, so -1 is stored as the marker that
        // parse checks before it does any work.
        if (propertyString == null) {
            this.moduleType = -1;
            return;
        }

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
        // The long stored under the name is later used as the key for
        // EventTimeoutBuffer.getProperty.
        this.moduleType = propertyMap.get(propertyString);
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        // A non-object payload throws. A payload without "id", or a position with no property,
        // returns quietly and changes nothing.
        if (!payload.isObject())
            throw new IllegalArgumentException("Payload should be an object");

        if (!payload.has(ID))
            return;

        if (moduleType == -1)
            return;

        int type = payload.get(ID).asInt();

        int slotType = CODE_EMPTY;
        // Any audio type code not listed here falls through to IOSlot.EMPTY.
        if (moduleIdx < 2) { //audio slots
            int code;
            switch (type) {
                case MODULE_TYPE_AN8_I: code = MavenData.IOSlot.AN8_I_AKM.getCode(); break;
                case MODULE_TYPE_AN8_O: code = MavenData.IOSlot.AN8_O_AKM.getCode(); break;
                case MODULE_TYPE_AN8_IO: code = MavenData.IOSlot.AN8_IO_AKM.getCode(); break;
                case MODULE_TYPE_MIC8_LINE_I: code = MavenData.IOSlot.MIC8_LINE_I_AKM.getCode(); break;
                case MODULE_TYPE_MIC8_HD_I: code = MavenData.IOSlot.MIC_HD_I_AKM.getCode(); break;
                case MODULE_TYPE_MIC8_LINE_IO: code = MavenData.IOSlot.MIC8_LINE_IO_AKM.getCode(); break;
                case MODULE_TYPE_MIC8_HD_IO: code = MavenData.IOSlot.MIC_HD_IO_AKM.getCode(); break;
                case MODULE_TYPE_AES4_IO: code = MavenData.IOSlot.AES4_IO.getCode(); break;
                case MODULE_TYPE_AES4_SRC_IO: code = MavenData.IOSlot.AES4_SRC_IO.getCode(); break;
                case MODULE_TYPE_AN8_I_ESS: code = MavenData.IOSlot.AN8_I_ESS.getCode(); break;
                case MODULE_TYPE_AN8_O_ESS: code = MavenData.IOSlot.AN8_O_ESS.getCode(); break;
                case MODULE_TYPE_MIC8_LINE_I_ESS: code = MavenData.IOSlot.MIC8_LINE_I_ESS.getCode(); break;
                case MODULE_TYPE_MIC8_HD_I_ESS: code = MavenData.IOSlot.MIC_HD_I_ESS.getCode(); break;
                case MODULE_TYPE_AN8_IO_ESS: code = MavenData.IOSlot.AN8_IO_ESS.getCode(); break;
                case MODULE_TYPE_MIC8_LINE_IO_ESS: code = MavenData.IOSlot.MIC8_LINE_IO_ESS.getCode(); break;
                case MODULE_TYPE_MIC8_HD_IO_ESS: code = MavenData.IOSlot.MIC_HD_IO_ESS.getCode(); break;
                case MODULE_TYPE_AN8_IO_HYBRID: code = MavenData.IOSlot.AN8_IO_HYBRID.getCode(); break;
                case MODULE_TYPE_MIC8_LINE_IO_HYBRID: code = MavenData.IOSlot.MIC8_LINE_IO_HYBRID.getCode(); break;
                case MODULE_TYPE_MIC8_HD_IO_HYBRID: code = MavenData.IOSlot.MIC_HD_IO_HYBRID.getCode(); break;
                case MODULE_TYPE_AES4_SRC_IO_2: code = MavenData.IOSlot.AES4_SRC_IO_2.getCode(); break;
                case MODULE_TYPE_AN8_IO_CIRRUS: code = MavenData.IOSlot.AN8_IO_CIRRUS.getCode(); break;
                case MODULE_TYPE_AN8_O_CIRRUS: code = MavenData.IOSlot.AN8_O_CIRRUS.getCode(); break;
                case MODULE_TYPE_MIC8_LINE_IO_CIRRUS: code = MavenData.IOSlot.MIC8_LINE_IO_CIRRUS.getCode(); break;
                case MODULE_TYPE_MIC8_HD_IO_CIRRUS: code = MavenData.IOSlot.MIC_HD_IO_CIRRUS.getCode(); break;
                default: code = MavenData.IOSlot.EMPTY.getCode();
            }
            slotType = code;
        }
        else if (moduleIdx < 4) { //madis
            int code;
            // Only USB_MADI (47) gets its own code. Every other value, including SFP_IO (3) and
            // unknown values, maps to MADISlot.SFP_IO.
            switch (type) {
                case MODULE_TYPE_USB_MADI: code = MavenData.MADISlot.USB_MADI.getCode(); break;
                default: code = MavenData.MADISlot.SFP_IO.getCode();
            }
            slotType = code;
        }
        else if (moduleIdx < 6) { //network
            int code;
            switch (type) {
                // RAV_IO (10) and OPTOCORE_IO (14) both map to NetworkSlot.RAV_IO. Type codes not
                // listed map to NetworkSlot.EMPTY.
                case MODULE_TYPE_RAV_IO:
                case MODULE_TYPE_OPTOCORE_IO: code = MavenData.NetworkSlot.RAV_IO.getCode(); break;
                case MODULE_TYPE_DANTE_IO: code = MavenData.NetworkSlot.DANTE_IO.getCode(); break;
                case MODULE_TYPE_SG_IO: code = MavenData.NetworkSlot.SG_IO.getCode(); break;
                case MODULE_TYPE_MILAN_IO: code = MavenData.NetworkSlot.MILAN_IO.getCode(); break;
                case MODULE_TYPE_USB_IO: code = MavenData.NetworkSlot.USB_IO.getCode(); break;
                case MODULE_TYPE_NETBASE_DUO: code = MavenData.NetworkSlot.NETBASE_DUO.getCode(); break;
                case MODULE_TYPE_RAV_SRC: code = MavenData.NetworkSlot.RAV_SRC_IO.getCode(); break;
                case MODULE_TYPE_DANTE_SRC: code = MavenData.NetworkSlot.DANTE_SRC_IO.getCode(); break;
                case MODULE_TYPE_SG_SRC: code = MavenData.NetworkSlot.SG_SRC_IO.getCode(); break;
                case MODULE_TYPE_MILAN_SRC_IO: code = MavenData.NetworkSlot.MILAN_SRC_IO.getCode(); break;
                case MODULE_TYPE_MADI2_SRC_IO: code = MavenData.NetworkSlot.MADI2_SRC_IO.getCode(); break;
                case MODULE_TYPE_MADI4_IO: code = MavenData.NetworkSlot.MADI4_IO.getCode(); break;
                case MODULE_TYPE_MADI2_BNC_SRC_IO: code = MavenData.NetworkSlot.MADI2_BNC_SRC_IO.getCode(); break;
                case MODULE_TYPE_MADI4_SRC_IO: code = MavenData.NetworkSlot.MADI4_SRC_IO.getCode(); break;
                default: code = MavenData.NetworkSlot.EMPTY.getCode();
            }
            slotType = code;
        }

        // The shared property object is fetched by id, given the new slot code, and then queued as
        // a low-priority update.
        Property property = EventTimeoutBuffer.getProperty(moduleType);
        property.setValue(slotType);
        EventTimeoutBuffer.setPropertyLowPriority(property);
    }
}
