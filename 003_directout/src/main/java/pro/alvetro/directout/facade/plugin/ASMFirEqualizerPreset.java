/*
 * Preset that combines equalizer-wide values (a group layer flag, overall gain, a custom filter
 * hash and a custom layer flag) with a list of per-layer enabled flags, a list of
 * ASMFirFilterPreset entries and one ASMFirCustomFilterPreset. It performs no validation, and
 * nested objects and lists are held by reference.
 */
package pro.alvetro.directout.facade.plugin;

import java.util.List;

import pro.alvetro.components.preset.Preset;

public class ASMFirEqualizerPreset extends Preset {
    private boolean groupLayerEnabled;
    private double overallGain;
    private String customFilterHash;
    private boolean customLayerEnabled;
    /**
     * layersEnabled and the layer numbers inside the filter list are not cross-checked here.
     * Callers that rely on matching sizes or indices must ensure that themselves.
     */
    private List<Boolean> layersEnabled;
    private List<ASMFirFilterPreset> firFilterPresetList;
    private ASMFirCustomFilterPreset firCustomFilterPreset;

    public boolean isGroupLayerEnabled() {
        return groupLayerEnabled;
    }

    public void setGroupLayerEnabled(boolean groupLayerEnabled) {
        this.groupLayerEnabled = groupLayerEnabled;
    }

    public double getOverallGain() {
        return overallGain;
    }

    public void setOverallGain(double overallGain) {
        this.overallGain = overallGain;
    }

    public String getCustomFilterHash() {
        return customFilterHash;
    }

    public void setCustomFilterHash(String customFilterHash) {
        this.customFilterHash = customFilterHash;
    }

    public boolean isCustomLayerEnabled() {
        return customLayerEnabled;
    }

    public void setCustomLayerEnabled(boolean customLayerEnabled) {
        this.customLayerEnabled = customLayerEnabled;
    }

    public List<Boolean> getLayersEnabled() {
        return layersEnabled;
    }

    public void setLayersEnabled(List<Boolean> layersEnabled) {
        this.layersEnabled = layersEnabled;
    }

    /**
     * Returns the stored list, so adding or removing filters through it alters this preset
     * directly.
     */
    public List<ASMFirFilterPreset> getFirFilterPresetList() {
        return firFilterPresetList;
    }

    public void setFirFilterPresetList(List<ASMFirFilterPreset> firFilterPresetList) {
        this.firFilterPresetList = firFilterPresetList;
    }

    public ASMFirCustomFilterPreset getFirCustomFilterPreset() {
        return firCustomFilterPreset;
    }

    public void setFirCustomFilterPreset(ASMFirCustomFilterPreset firCustomFilterPreset) {
        this.firCustomFilterPreset = firCustomFilterPreset;
    }
}
