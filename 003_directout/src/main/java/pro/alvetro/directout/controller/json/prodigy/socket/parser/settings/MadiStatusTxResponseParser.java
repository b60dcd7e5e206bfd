/*
 * Applies per-port MADI transmit and sample-rate-converter settings from the device to
 * virtual-device properties. For each port counted by the constants' MADIs(), initObjects builds a
 * map from that port's property names to their ids, using the name builders at the bottom of the
 * file. parse receives an array of [port index, settings object] pairs. For each known field, it
 * converts the JSON value, writes it into the property found by the same name builder and queues
 * it at low priority. Both steps must use the same builders, because the per-port maps are keyed
 * by the generated names.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MadiStatusTxResponseParser extends ASMResponseParser<ASMDevData> {
    /**
     * Holds one map per MADI port, indexed from 0. Keys are generated names such as
     * madi1OutputBitTransparent for port 0, and values are ids that are null when the virtual
     * device lacks that property.
     */
    private Map<String, Long>[] properties;

    public MadiStatusTxResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // A raw array is created because Java cannot create arrays of a generic type; the length
        // comes from the device constants.
        properties = new Map[devData.getConstants().MADIs()];
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

        // Port i uses names numbered i + 1, so ports 0 and 1 map to madi1 and madi2 names.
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

            // Each port's map holds all ten names, even for missing properties, because HashMap
            // stores the null id that get returns.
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
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            // The port index is 0-based here, so idx 1 reads names built for madi2; it must be
            // below properties.length.
            int idx = payload.get(i).get(0).asInt();
            JsonNode node = payload.get(i).get(1);


            // Each entry's second element must itself be an object; otherwise this exception is
            // thrown after the earlier entries have already been applied.
            if (!node.isObject()) {
                throw new IllegalArgumentException("Node should be an object");
            }

            Iterator<String> fieldNames = node.fieldNames();
            while (fieldNames.hasNext()) {
                String field = fieldNames.next();
                JsonNode jsonNode = node.get(field);

                // Fields the switch does not list are ignored, so the device can send only the
                // settings that changed; for example, {"legacy":true} touches one property.
                switch (field) {
                    // bit_transparent, ch_mode and frame_96k are written without a null check, so
                    // their properties must exist for every port.
                    case "bit_transparent":
                        boolean bit_transparent = jsonNode.asBoolean();
                        Property property = EventTimeoutBuffer.getProperty(properties[idx].get(getBitTransparentProperty(idx)));
                        property.setValue(bit_transparent);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case "ch_mode":
                        int ch_mode = jsonNode.asInt();

                        // A channel mode of 0 is stored as 1, so 0 becomes 1 while 2 stays 2;
                        // every other value passes through unchanged.
                        if (ch_mode == 0) {
                            ch_mode = 1;
                        }

                        property = EventTimeoutBuffer.getProperty(properties[idx].get(getChannelModeProperty(idx)));
                        property.setValue(ch_mode);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case "frame_96k":
                        boolean frame_96k = jsonNode.asBoolean();
                        property = EventTimeoutBuffer.getProperty(properties[idx].get(getFrame96kProperty(idx)));
                        // The frame flag is stored as the integer 1 or 0 rather than as a boolean;
                        // for example, true becomes 1.
                        property.setValue(frame_96k ? 1 : 0);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case "src_in":
                        Long id = properties[idx].get(getSrcInProperty(idx));

                        // The converter fields are optional per port: when the virtual device has
                        // no such property, the field is skipped, here and in each case below.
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

                        // The sample-rate value is read as an int, and a value that cannot be read
                        // as a number becomes 0.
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
     * Builds the 1-based property name for a 0-based port, so i = 0 gives
     * madi1OutputBitTransparent; the builders below follow the same pattern with their own suffix.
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
