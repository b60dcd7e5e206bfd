/*
 * Builds, once at class load, two bidirectional lookups between the device's numeric filter codes
 * and the shared EqualizerFilterType, one for the FIR family and one for IIR, matched by constant
 * name; inverse() gives the type-to-code direction.
 */
package pro.alvetro.directout.device.prodigyMX.facade.eq;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;

public class ProdigyMXEqualizerFilterTypeMapper {

    private static final BiMap<Integer, EqualizerFilterType> firMapper;
    private static final BiMap<Integer, EqualizerFilterType> iirMapper;

    static {
        firMapper = HashBiMap.create();
        iirMapper = HashBiMap.create();
        for (ProdigyMXData.FIRFilterType value : ProdigyMXData.FIRFilterType.values()) {
            // valueOf throws if a device constant has no EqualizerFilterType of the same name,
            // which fails class initialization. If two constants share one code, only the later
            // one stays mapped.
            firMapper.put(value.getCode(), EqualizerFilterType.valueOf(value.name()));
        }
        for (ProdigyMXData.IIRFilterType value : ProdigyMXData.IIRFilterType.values()) {
            iirMapper.put(value.getCode(), EqualizerFilterType.valueOf(value.name()));
        }
    }

    public static BiMap<Integer, EqualizerFilterType> getFirMapper() {
        return firMapper;
    }

    public static BiMap<Integer, EqualizerFilterType> getIirMapper() {
        return iirMapper;
    }
}
