/*
 * Lists the Ace device types, here only ACE with the type string "Ace", and maps each one to a
 * constants object. The static block registers ACE both in a private lookup and in the shared
 * IDeviceType table, so lookups through IDeviceType find it only after this enum has been
 * initialized.
 */
package pro.alvetro.directout.gui.ace;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ace.domain.constants.AceConstants;
import pro.alvetro.directout.gui.IDeviceType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public enum AceType implements IDeviceType {

    ACE("Ace");


    private static final Map<String, AceType> types = new HashMap<>();

    static {

        types.put(ACE.getType(), ACE);
        allTypesMap.put(AceType.ACE.getType(), AceType.ACE);

    }

    private String type;

    AceType(String type) {

        this.type = type;

    }

    public String getType() {

        return type;

    }

    public static AceConstants getConstants(AceType type) {

        switch (type) {

            case ACE:

                // Builds a new AceConstants on every call; nothing is cached.
                return new AceConstants();


        }

        // Reached only for a constant with no case above; a null type throws from the switch
        // before reaching this line.
        throw new IncompatibleClassChangeError();

    }

    public static AceType from(String deviceType) {

        // Returns null for any string other than "Ace".
        return types.get(deviceType);

    }

    public static AceType from(VirtualDeviceFX virtualDeviceFX) {

        String deviceType = virtualDeviceFX.getDeviceType();

        return from(deviceType);

    }

    public static AceConstants getConstants(VirtualDeviceFX virtualDeviceFX) {

        AceType theType = from(virtualDeviceFX);

        return getConstants(theType);

    }

    @Override
    public ASMConstants getConstants() {

        return getConstants(this);

    }

}
