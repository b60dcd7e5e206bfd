/*
 * Lists the three Prodigy models, each tied to the device-type string a VirtualDeviceFX reports. A
 * static table, filled once at class load, maps that string back to the constant. The is* checks
 * and getConstants all begin with that lookup, and getConstants returns a new model-specific
 * constants object on every call.
 */
package pro.alvetro.directout.gui.prodigy;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.BasicProdigyConstants;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMCConstants;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMPConstants;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMXConstants;
import pro.alvetro.directout.gui.IDeviceType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public enum ProdigyType implements IDeviceType {

    MP("Prodigy.MP"),
    MC("Prodigy.MC"),
    MX("Prodigy.MX");

    private final String type;
    private static Map<String, ProdigyType> typesMap;

    static {
        typesMap = new HashMap<>();
        for (ProdigyType type : values()) {
            typesMap.put(type.getType(), type);
            // Each model is also registered in allTypesMap under the same string.
            allTypesMap.put(type.getType(), type);
        }
    }

    ProdigyType(String deviceType) {
        this.type = deviceType;
    }

    @Override
    public String getType() {
        return type;
    }

    public static boolean isMC(VirtualDeviceFX virtualDeviceFX) {
        ProdigyType myDevice = from(virtualDeviceFX);
        return Objects.equals(myDevice, MC);
    }

    public static boolean isMP(VirtualDeviceFX virtualDeviceFX) {
        ProdigyType myDevice = from(virtualDeviceFX);
        return Objects.equals(myDevice, MP);
    }

    public static boolean isMX(VirtualDeviceFX virtualDeviceFX) {
        ProdigyType myDevice = from(virtualDeviceFX);
        return Objects.equals(myDevice, MX);
    }

    public static ProdigyType from(String deviceType) {
        // An unknown or null string yields null. The is* checks then return false, while
        // getConstants(VirtualDeviceFX) throws NullPointerException when it switches on null.
        return typesMap.get(deviceType);
    }

    public static ProdigyType from(VirtualDeviceFX virtualDeviceFX) {
        String deviceType = virtualDeviceFX.getDeviceType();
        return from(deviceType);
    }

    public static ASMConstants getConstants(VirtualDeviceFX virtualDeviceFX) {
        ProdigyType theType = from(virtualDeviceFX);
        return getConstants(theType);
    }

    public static BasicProdigyConstants getConstants(ProdigyType type) {
        BasicProdigyConstants constants;
        switch (type) {
            case MP:
                constants = new ProdigyMPConstants();
                break;
            case MC:
                constants = new ProdigyMCConstants();
                break;
            case MX:
                constants = new ProdigyMXConstants();
                break;
            default:
                // Reached only by a constant with no case above, so a model added without a case
                // fails here at run time.
                throw new IncompatibleClassChangeError();
        }
        return constants;
    }

    @Override
    public BasicProdigyConstants getConstants() {
        return getConstants(this);
    }
}
