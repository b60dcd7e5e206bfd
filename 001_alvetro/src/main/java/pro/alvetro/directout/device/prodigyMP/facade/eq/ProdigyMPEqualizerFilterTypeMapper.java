/*
 * Builds two bidirectional maps from device integer codes to EqualizerFilterType, one for FIR
 * types and one for IIR types, once when the class loads. Callers can look up either way, from
 * code to type or from type to code.
 */
package pro.alvetro.directout.device.prodigyMP.facade.eq;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;

public class ProdigyMPEqualizerFilterTypeMapper {

    private static final BiMap<Integer, EqualizerFilterType> firMapper;
    private static final BiMap<Integer, EqualizerFilterType> iirMapper;

    static {
        firMapper = HashBiMap.create();
        iirMapper = HashBiMap.create();
        for (ProdigyMPData.FIRFilterType value : ProdigyMPData.FIRFilterType.values()) {
            // valueOf matches by constant name, so each device FIR constant needs a same-named
            // EqualizerFilterType, or class initialization fails with IllegalArgumentException.
            // HashBiMap.put also throws if a type is already bound to a different code.
            firMapper.put(value.getCode(), EqualizerFilterType.valueOf(value.name()));
        }
        for (ProdigyMPData.IIRFilterType value : ProdigyMPData.IIRFilterType.values()) {
            iirMapper.put(value.getCode(), EqualizerFilterType.valueOf(value.name()));
        }
    }

    /**
     * The stored map is returned itself, so changes made by a caller are seen by all later
     * lookups.
     */
    public static BiMap<Integer, EqualizerFilterType> getFirMapper() {
        return firMapper;
    }

    public static BiMap<Integer, EqualizerFilterType> getIirMapper() {
        return iirMapper;
    }
}
