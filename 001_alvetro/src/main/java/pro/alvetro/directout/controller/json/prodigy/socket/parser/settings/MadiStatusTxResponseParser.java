/*
 * Applies per-port MADI transmit and sample-rate-conversion settings from the device to the
 * virtual device's properties. initObjects builds one map per MADI port, counted by the device
 * constants, from generated property names to property ids. parse receives an array of [portIndex,
 * settingsObject] pairs. For each known key in an object it looks up the id through the same name
 * builders, writes the converted value and passes the property to EventTimeoutBuffer at low
 * priority. Because both methods derive names from the same helpers, a name change must be made in
 * the helper only.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MadiStatusTxResponseParser extends ProdigyResponseParser {
    /**
     * One map per MADI port, indexed by zero-based port number; keys are the generated property
     * names and values the ids from the virtual device, which are null when the device lacks that
     * property.
     */
    private Map<String, Long>[] properties;

    public MadiStatusTxResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // Sized by the device's MADI count, so a port index in the payload must be below this
        // count.
        properties = new Map[devData.getConstants().MADIs()];
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        for (int i = 0; i < properties.length; i++) {
            String bit = getBitTransparentProperty(i);
            String cha = getChannelModeProperty(i);
            String fra = getFrame96kProperty(i);
            String srcIn = getSrcInProperty(i);
            String srcOut = getSrcOutProperty(i);
            String srcFS = getSrcFSProperty(i);
            String autoSrc = getAutoFastSrcProperty(i);
            String srcBypass = getSrcBypassProperty(i);
            String legacy = getLegacyProperty(i);
            String outDark = getOutDarkProperty(i);
            // Ten entries per port; a name absent from the property map is stored with a null id
            // rather than left out.
            HashMap<String, Long> map = new HashMap<>();
            map.put(bit, propertyMap.get(bit));
            map.put(cha, propertyMap.get(cha));
            map.put(fra, propertyMap.get(fra));
            map.put(srcIn, propertyMap.get(srcIn));
            map.put(srcOut, propertyMap.get(srcOut));
            map.put(srcFS, propertyMap.get(srcFS));
            map.put(autoSrc, propertyMap.get(autoSrc));
            map.put(srcBypass, propertyMap.get(srcBypass));
            map.put(legacy, propertyMap.get(legacy));
            map.put(outDark, propertyMap.get(outDark));
            properties[i] = map;
        }
    }

    @Override
    protected void parse(JsonNode payload) {
        // Validation happens per level: the outer value must be an array, and each settings
        // element is checked separately below.
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            // Each array element is a two-item array: element 0 is the zero-based port index, used
            // both for the properties array and for the name helpers, and element 1 is the
            // settings object.
            int idx = payload.get(i).get(0).asInt();
            JsonNode node = payload.get(i).get(1);
            // A settings element that is not an object aborts the whole parse with an exception,
            // after any earlier entries have already been applied.
            if (!node.isObject()) {
                throw new IllegalArgumentException("Node should be an object");
            }
            // Keys not listed in the switch are ignored, so the device may send any subset of the
            // ten settings per port.
            Iterator<String> fieldNames = node.fieldNames();
            while (fieldNames.hasNext()) {
                String field = fieldNames.next();
                JsonNode jsonNode = node.get(field);
                Property property;
                Long id;
                switch (field) {
                    case "bit_transparent":
                        boolean bit_transparent = jsonNode.asBoolean();
                        // The first three keys read the id with longValue and no null check, so
                        // their property names must exist for every port that reports them.
                        property = EventTimeoutBuffer.getProperty(properties[idx].get(getBitTransparentProperty(idx)).longValue());
                        property.setValue(bit_transparent);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case "ch_mode":
                        int ch_mode = jsonNode.asInt();
                        // A reported channel mode of 0 is stored as 1; for example ch_mode 0
                        // becomes 1, while any other value such as 2 is stored unchanged.
                        if (ch_mode == 0) {
                            ch_mode = 1;
                        }
                        property = EventTimeoutBuffer.getProperty(properties[idx].get(getChannelModeProperty(idx)).longValue());
                        property.setValue(ch_mode);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case "frame_96k":
                        boolean frame_96k = jsonNode.asBoolean();
                        property = EventTimeoutBuffer.getProperty(properties[idx].get(getFrame96kProperty(idx)).longValue());
                        // Unlike the other flags, the frame type is stored as an integer: true
                        // becomes 1 and false becomes 0.
                        property.setValue(frame_96k ? 1 : 0);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case "src_in":
                        // From here on each key checks the id first, so a port whose virtual
                        // device has no property of that name silently skips the field.
                        id = properties[idx].get(getSrcInProperty(idx));
                        if (id == null) {
                            break;
                        }
                        boolean src_in = jsonNode.asBoolean();
                        property = EventTimeoutBuffer.getProperty(id);
                        property.setValue(src_in);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case "src_out":
                        id = properties[idx].get(getSrcOutProperty(idx));
                        if (id == null) {
                            break;
                        }
                        boolean src_out = jsonNode.asBoolean();
                        property = EventTimeoutBuffer.getProperty(id);
                        property.setValue(src_out);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case "src_fs":
                        id = properties[idx].get(getSrcFSProperty(idx));
                        if (id == null) {
                            break;
                        }
                        // The sample rate value is stored as the integer sent, with no range
                        // check.
                        int src_fs = jsonNode.asInt();
                        property = EventTimeoutBuffer.getProperty(id);
                        property.setValue(src_fs);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case "auto_src":
                        id = properties[idx].get(getAutoFastSrcProperty(idx));
                        if (id == null) {
                            break;
                        }
                        boolean auto_src = jsonNode.asBoolean();
                        property = EventTimeoutBuffer.getProperty(id);
                        property.setValue(auto_src);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case "src_bypass":
                        id = properties[idx].get(getSrcBypassProperty(idx));
                        if (id == null) {
                            break;
                        }
                        boolean src_bypass = jsonNode.asBoolean();
                        property = EventTimeoutBuffer.getProperty(id);
                        property.setValue(src_bypass);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case "legacy":
                        id = properties[idx].get(getLegacyProperty(idx));
                        if (id == null) {
                            break;
                        }
                        boolean legacy = jsonNode.asBoolean();
                        property = EventTimeoutBuffer.getProperty(id);
                        property.setValue(legacy);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case "out_dark":
                        id = properties[idx].get(getOutDarkProperty(idx));
                        if (id == null) {
                            break;
                        }
                        boolean out_dark = jsonNode.asBoolean();
                        property = EventTimeoutBuffer.getProperty(id);
                        property.setValue(out_dark);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                }
            }
        }
    }

    /**
     * Each helper maps a zero-based port index to a one-based property name; for example, index 0
     * gives madi1OutputBitTransparent and index 1 gives madi2OutputBitTransparent. initObjects and
     * parse must agree on these names.
     */
    private String getBitTransparentProperty(int i) {
        return "madi" + (i + 1) + "OutputBitTransparent";
    }
    private String getChannelModeProperty(int i) {
        return "madi" + (i + 1) + "OutputChannelCount";
    }
    private String getFrame96kProperty(int i) {
        return "madi" + (i + 1) + "OutputFrameType";
    }

    private String getSrcInProperty(int i) {
        return "madi" + (i + 1) + "InFastSrc";
    }

    private String getSrcOutProperty(int i) {
        return "madi" + (i + 1) + "OutFastSrc";
    }

    private String getSrcFSProperty(int i) {
        return "madi" + (i + 1) + "FastSrcFS";
    }

    private String getAutoFastSrcProperty(int i) {
        return "madi" + (i + 1) + "AutoFastSrc";
    }

    private String getSrcBypassProperty(int i) {
        return "madi" + (i + 1) + "SrcBypass";
    }

    private String getLegacyProperty(int i) {
        return "madi" + (i + 1) + "Legacy";
    }

    private String getOutDarkProperty(int i) {
        return "madi" + (i + 1) + "OutDark";
    }
}
