/*
 * Maps device type strings from a VirtualDeviceFX to one of three Prodigy variants and hands out
 * the matching ProdigyConstants subclass. Lookups go through a static map filled once from the
 * enum values, so from(String) is a plain hash lookup. The device overloads of from, the
 * isMC/isMP/isMX checks and getConstants(VirtualDeviceFX) all go through it.
 */
package pro.alvetro.directout.gui.prodigy;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyConstants;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMCConstants;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMPConstants;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMXConstants;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public enum ProdigyType {

    MP("Prodigy.MP"),
    MC("Prodigy.MC"),
    MX("Prodigy.MX");

    private final String type;
    /**
     * Keyed by each constant's type string, so "Prodigy.MC" maps to MC. It is filled by the static
     * block below, which can see every constant because enum constants are initialised before the
     * other statics.
     */
    private static Map<String, ProdigyType> typesMap = new HashMap<>();

    static {
        for (ProdigyType type : ProdigyType.values()) {
            typesMap.put(type.getType(), type);
        }
    }

    ProdigyType(String deviceType) {
        this.type = deviceType;
    }

    public String getType() {
        return type;
    }

    /**
     * Objects.equals accepts a null result from from(), so an unknown device type yields false
     * rather than an exception.
     */
    public static boolean isMC(final VirtualDeviceFX virtualDeviceFX) {
        final ProdigyType myDevice = from(virtualDeviceFX);
        return Objects.equals(myDevice, MC);
    }

    public static boolean isMP(final VirtualDeviceFX virtualDeviceFX) {
        final ProdigyType myDevice = from(virtualDeviceFX);
        return Objects.equals(myDevice, MP);
    }

    public static boolean isMX(final VirtualDeviceFX virtualDeviceFX) {
        final ProdigyType myDevice = from(virtualDeviceFX);
        return Objects.equals(myDevice, MX);
    }

    /**
     * Returns null for any string that is not registered, including null itself.
     */
    public static ProdigyType from(final String deviceType) {
        return typesMap.get(deviceType);
    }

    public static ProdigyType from(final VirtualDeviceFX virtualDeviceFX) {
        final String deviceType = virtualDeviceFX.getDeviceType();
        return from(deviceType);
    }

    public static ProdigyConstants getConstants(final VirtualDeviceFX virtualDeviceFX) {

        final ProdigyType theType = from(virtualDeviceFX);
        return getConstants(theType);
    }

    /**
     * Builds a new constants object on every call; nothing is cached.
     */
    public static ProdigyConstants getConstants(final ProdigyType type) {

        ProdigyConstants constants = null;

        switch (type) {
            case MP : constants = new ProdigyMPConstants();
                break;
            case MC : constants = new ProdigyMCConstants();
                break;
            case MX : constants = new ProdigyMXConstants();
                break;
        }

        return constants;
    }

}
