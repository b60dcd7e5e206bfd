/*
 * Applies one AoIP's transmit status object to the network properties of a virtual device.
 * initObjects builds each property key from the 1-based network number and records the ids,
 * marking which of the four optional SRC properties the device has. parse walks the object's
 * fields, writes each recognised boolean into its property, and hands the property to
 * EventTimeoutBuffer.setPropertyLowPriority. Fields with no matching case, and optional fields
 * whose property is absent, are ignored.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class NetStatusTxResponseParser extends ASMResponseParser<ASMDevData> {
    /**
     * JSON field names matched in parse. SRC maps to the FastSrc property, AUTO_SRC to
     * AutoFastSrc, NETBASE_SRC to Src and SRC_BYPASS to SrcBypass.
     */
    private static final String BIT_TRANSPARENT = "bit_transparent";
    public static final String SRC = "src";
    public static final String AUTO_SRC = "auto_src";
    public static final String NETBASE_SRC = "netbase_src";
    public static final String SRC_BYPASS = "src_bypass";

    /**
     * Property ids resolved in initObjects. An optional id stays 0 when its has flag is false and
     * must not be used then.
     */
    private long networkOutputBitTransparent;
    private long networkFastSrc;
    private long networkAutoFastSrc;
    private long networkSrc;
    private long networkSrcBypass;

    // The SRC-related properties are optional and only parsed when the device defines them
    private boolean hasNetworkFastSrc;
    private boolean hasNetworkAutoFastSrc;
    private boolean hasNetworkSrc;
    private boolean hasNetworkSrcBypass;
    
    public NetStatusTxResponseParser(ASMDevData devData, long virtualDeviceId, int aoipIdx) {
        super(devData, virtualDeviceId, aoipIdx);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        // idx[0] + 1 gives the network number in the key, so idx[0] = 0 reads
        // network1OutputBitTransparent. This key is read without containsKey, so the map must hold
        // it: a null from get throws NullPointerException when unboxed into the long field.
        networkOutputBitTransparent = propertyMap.get("network" + (idx[0] + 1) + "OutputBitTransparent");
        String fastSrcKey = "network" + (idx[0] + 1) + "FastSrc";
        // containsKey runs before get, so a missing optional key leaves networkFastSrc unset
        // instead of unboxing null.
        hasNetworkFastSrc = propertyMap.containsKey(fastSrcKey);
        if(hasNetworkFastSrc) {
            networkFastSrc = propertyMap.get(fastSrcKey);
        }
        String autoFastSrcKey = "network" + (idx[0] + 1) + "AutoFastSrc";
        hasNetworkAutoFastSrc = propertyMap.containsKey(autoFastSrcKey);
        if(hasNetworkAutoFastSrc) {
            networkAutoFastSrc = propertyMap.get(autoFastSrcKey);
        }
        String srcKey = "network" + (idx[0] + 1) + "Src";
        hasNetworkSrc = propertyMap.containsKey(srcKey);
        if(hasNetworkSrc) {
            networkSrc = propertyMap.get(srcKey);
        }
        String srcBypassKey = "network" + (idx[0] + 1) + "SrcBypass";
        hasNetworkSrcBypass = propertyMap.containsKey(srcBypassKey);
        if(hasNetworkSrcBypass) {
            networkSrcBypass = propertyMap.get(srcBypassKey);
        }
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
        // Fields are handled one by one in payload order, so one object may update any subset of
        // the five properties.
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // Example with idx[0] = 1: {"bit_transparent":true,"src":false} sets
            // network2OutputBitTransparent to true. It sets network2FastSrc to false only if the
            // device defines that property.
            switch (field) {
                case BIT_TRANSPARENT: {
                    // Jackson's asBoolean gives true for a boolean true, a non-zero number or the
                    // text "true", and false otherwise.
                    boolean bit_transparent = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(networkOutputBitTransparent);
                    property.setValue(bit_transparent);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
                case SRC: {
                    // Without this guard, getProperty would be called with 0, the default of the
                    // unset id field.
                    if(!hasNetworkFastSrc) {
                        break;
                    }
                    boolean src = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(networkFastSrc);
                    property.setValue(src);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
                case AUTO_SRC: {
                    if(!hasNetworkAutoFastSrc) {
                        break;
                    }
                    boolean auto_src = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(networkAutoFastSrc);
                    property.setValue(auto_src);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
                case NETBASE_SRC: {
                    if(!hasNetworkSrc) {
                        break;
                    }
                    boolean value = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(networkSrc);
                    property.setValue(value);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
                case SRC_BYPASS: {
                    if(!hasNetworkSrcBypass) {
                        break;
                    }
                    boolean src_bypass = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(networkSrcBypass);
                    property.setValue(src_bypass);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
            }
        }
    }
}
