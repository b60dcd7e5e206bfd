/*
 * Holds an equalizer preset as a list of IIR filter presets, with a getter and setter. The setter
 * stores the caller's list reference and the getter returns that same reference, without copying
 * it.
 */
package pro.alvetro.directout.device.prodigyMP.preset;

import java.util.List;

import pro.alvetro.components.preset.Preset;
import pro.alvetro.directout.facade.plugin.ASMIirFilterPreset;

public class ProdigyMPIirEqualizerPreset extends Preset {
    private List<ASMIirFilterPreset> iirFilterList;

    /**
     * @return the iirFilterList
     */
    public List<ASMIirFilterPreset> getIirFilterList() {
        return this.iirFilterList;
    }

    /**
     * @param iirFilterList
     *            the iirFilterList to set
     */
    public void setIirFilterList(List<ASMIirFilterPreset> iirFilterList) {
        this.iirFilterList = iirFilterList;
    }
}
