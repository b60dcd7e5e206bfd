/*
 * Declares the device type contract and one shared table from type string to type, which AceType
 * fills from its static initializer.
 */
package pro.alvetro.directout.gui;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;

public interface IDeviceType {

    Map<String, IDeviceType> allTypesMap = new HashMap<>();

    String getType();

    ASMConstants getConstants();

    static IDeviceType getFromTypeString(String type) {

        // Returns null for a string nobody has registered, including a type whose enum class has
        // not been initialized yet.
        return allTypesMap.get(type);

    }

}
