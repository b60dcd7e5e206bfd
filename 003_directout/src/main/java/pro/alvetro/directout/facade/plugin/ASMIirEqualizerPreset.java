/*
 * Preset that only holds a list of ASMIirFilterPreset entries, stored and returned by reference
 * and null until setIirFilterList is called.
 */
package pro.alvetro.directout.facade.plugin;

import java.util.List;

import pro.alvetro.components.preset.Preset;

public class ASMIirEqualizerPreset extends Preset {

    private List<ASMIirFilterPreset> iirFilterList;

    public List<ASMIirFilterPreset> getIirFilterList() {
        return iirFilterList;
    }

    public void setIirFilterList(List<ASMIirFilterPreset> iirFilterList) {
        this.iirFilterList = iirFilterList;
    }
}
