/*
 * Shared FIR-style equalizer preset logic: captures the enabled flag, overall gain, per-layer
 * enabled flags and each filter's band settings, then writes them back by position. Both
 * subclasses inherit the "EQ_FIR" preset type and the eq_fir/ directory from
 * ProdigyMPFirEqPluginPresetManager's constants.
 */
package pro.alvetro.directout.device.prodigyMP.preset;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.collections.ObservableList;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.preset.PluginPresetManager;
import pro.alvetro.directout.device.prodigyMP.facade.eq.fir.ProdigyMPFirEqualizerFacade;
import pro.alvetro.directout.facade.plugin.ASMFirEqualizerPreset;
import pro.alvetro.directout.facade.plugin.ASMFirFilterPreset;

public abstract class ProdigyMPEqPluginPresetManager extends PluginPresetManager<ProdigyMPFirEqualizerFacade, ASMFirEqualizerPreset> {

    public ProdigyMPEqPluginPresetManager() {
        super(ASMFirEqualizerPreset.class, ProdigyMPFirEqPluginPresetManager.EQ_FIR_PRESET_TYPE);
    }

    @Override
    public ASMFirEqualizerPreset createPreset(ProdigyMPFirEqualizerFacade facade) {
        ASMFirEqualizerPreset preset = new ASMFirEqualizerPreset();
        preset.setPresetType(ProdigyMPFirEqPluginPresetManager.EQ_FIR_PRESET_TYPE);
        preset.setEnabled(facade.isEnabled());
        preset.setOverallGain(facade.getOverallGain());

        // Layer flags are copied as plain booleans in list order, so index i in the preset means
        // layer i on the facade.
        preset.setLayersEnabled(new ArrayList<>());
        final ObservableList<ReadOnlyBooleanProperty> layersEnabledUnmodifiable = facade.getLayersEnabledUnmodifiable();
        for (ReadOnlyBooleanProperty booleanProp : layersEnabledUnmodifiable) {
            preset.getLayersEnabled().add(booleanProp.get());
        }

        // Each filter is copied into its own ASMFirFilterPreset, keeping the facade's filter
        // order.
        preset.setFirFilterPresetList(new ArrayList<>());
        final ObservableList<EqualizerFilterFacade> filtersUnmodifiable = facade.getFiltersUnmodifiable();
        for (EqualizerFilterFacade eqFacade : filtersUnmodifiable) {
            ASMFirFilterPreset ffp = new ASMFirFilterPreset();
            ffp.setEnabled(eqFacade.isEnabled());
            ffp.setType(eqFacade.getType());
            ffp.setGain(eqFacade.getGain());
            ffp.setLowFrequency(eqFacade.getLowFrequency());
            ffp.setHighFrequency(eqFacade.getHighFrequency());
            ffp.setLowQ(eqFacade.getLowQ());
            ffp.setHighQ(eqFacade.getHighQ());
            ffp.setLayer(eqFacade.getLayer());
            preset.getFirFilterPresetList().add(ffp);
        }

        return preset;
    }

    @Override
    public void applyPreset(ASMFirEqualizerPreset preset, ProdigyMPFirEqualizerFacade facade) {
        facade.setEnabled(preset.isEnabled());
        facade.setOverallGain(preset.getOverallGain());

        final List<Boolean> layersEnabled = preset.getLayersEnabled();
        // Only as many layers as the preset holds are set; any further facade layers keep their
        // current state.
        for (int i = 0; i < layersEnabled.size(); i++) {
            facade.setLayerEnabled(i, layersEnabled.get(i));
        }

        final List<ASMFirFilterPreset> presetFiltersList = preset.getFirFilterPresetList();
        // Filters are matched by position, not by any identifier. With 3 saved filters and a
        // facade of 5, filters 0 to 2 are overwritten and 3 and 4 keep their values. The preset
        // must not hold more filters than the facade, because get(i) would then throw
        // IndexOutOfBoundsException.
        int i = 0;
        for (ASMFirFilterPreset entry : presetFiltersList) {
            EqualizerFilterFacade eff = facade.getFiltersUnmodifiable().get(i);
            eff.setEnabled(entry.isEnabled());
            eff.setType(entry.getType());
            eff.setGain(entry.getGain());
            eff.setLowFrequency(entry.getLowFrequency());
            eff.setHighFrequency(entry.getHighFrequency());
            eff.setLowQ(entry.getLowQ());
            eff.setHighQ(entry.getHighQ());
            eff.setLayer(entry.getLayer());
            i++;
        }

    }

    public String getDirectory() {
        return "presets/Prodigy.MP/" + ProdigyMPFirEqPluginPresetManager.EQ_FIR_DIR;
    }
}
