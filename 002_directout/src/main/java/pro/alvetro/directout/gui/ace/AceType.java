/*
 * Maps device-type strings to the two ACE variants and returns an AceConstants for either. A
 * string becomes an AceType through from, and an AceType becomes a new AceConstants through
 * getConstants.
 */
package pro.alvetro.directout.gui.ace;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ace.domain.constants.AceConstants;
import pro.alvetro.directout.gui.IDeviceType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public enum AceType implements IDeviceType {
    ACE("Ace", "ACE"),
    RCF_ACE("Nexcore One", "NEXCORE ONE");

    private final static Map<String, AceType> types;

    static {
        types = new HashMap<>();
        types.put(ACE.getType(), ACE);
        types.put(RCF_ACE.getType(), RCF_ACE);

        allTypesMap.put(ACE.getType(), ACE);
        allTypesMap.put(RCF_ACE.getType(), RCF_ACE);
    }

    @Override
    public String getType() {
        return type;
    }

    private final String type;

    public String getName() {
        return name;
    }

    private final String name;

    AceType(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public static AceConstants getConstants(AceType type) {
        // With no default branch, adding a constant breaks compilation until it is listed; a null
        // type throws NullPointerException.
        return switch (type) {
            case ACE, RCF_ACE -> new AceConstants();
        };
    }

    public static AceType from(String deviceType) {
        return types.get(deviceType);
    }

    public static AceType from(VirtualDeviceFX virtualDeviceFX) {
        var deviceType = virtualDeviceFX.getDeviceType();
        return AceType.from(deviceType);
    }

    /**
     * An unregistered device type makes from return null, so this call then throws
     * NullPointerException.
     */
    public static AceConstants getConstants(VirtualDeviceFX virtualDeviceFX) {
        AceType theType = AceType.from(virtualDeviceFX);
        return getConstants(theType);
    }

    @Override
    public ASMConstants getConstants() {
        return getConstants(this);
    }
}
