package pro.alvetro.directout.device.prodigyMP.preset;

import java.util.List;

import pro.alvetro.components.preset.Preset;

/**
 * Holds only the IIR filter list, which stays null until set.
 */
public class ProdigyMPIirEqualizerPreset extends Preset {
    private List<ProdigyMPIirFilterPreset> iirFilterList;

    /**
     * @return the iirFilterList
     */
    public List<ProdigyMPIirFilterPreset> getIirFilterList() {
        return this.iirFilterList;
    }

    /**
     * @param iirFilterList
     *            the iirFilterList to set
     */
    public void setIirFilterList(List<ProdigyMPIirFilterPreset> iirFilterList) {
        this.iirFilterList = iirFilterList;
    }
}
