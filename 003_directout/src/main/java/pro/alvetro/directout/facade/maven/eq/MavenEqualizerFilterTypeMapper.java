/*
 * Builds two static bidirectional maps when the class loads. They link each FIR or IIR device
 * filter code to the EqualizerFilterType with the same constant name, so callers can turn codes
 * into types and types back into codes through inverse().
 */
package pro.alvetro.directout.facade.maven.eq;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.directout.controller.json.maven.MavenData;

public class MavenEqualizerFilterTypeMapper {

    private static final BiMap<Integer, EqualizerFilterType> firMapper = HashBiMap.create();
    private static final BiMap<Integer, EqualizerFilterType> iirMapper = HashBiMap.create();

    static {
        // for FIR
        for (final MavenData.FIRFilterType value : MavenData.FIRFilterType.values()) {
            // valueOf needs an EqualizerFilterType named like every MavenData filter constant, or
            // class initialisation fails. Putting a type that is already mapped to another code
            // throws IllegalArgumentException.
            firMapper.put(value.getCode(), EqualizerFilterType.valueOf(value.name()));
        }
        // for IIR
        for (final MavenData.IIRFilterType value : MavenData.IIRFilterType.values()) {
            iirMapper.put(value.getCode(), EqualizerFilterType.valueOf(value.name()));
        }
    }

    /**
     * The live map is returned, not a copy, so a caller's changes are seen everywhere;
     * getIirMapper does the same.
     */
    public static BiMap<Integer, EqualizerFilterType> getFirMapper() {
        return firMapper;
    }

    public static BiMap<Integer, EqualizerFilterType> getIirMapper() {
        return iirMapper;
    }

}
