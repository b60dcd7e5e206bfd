/*
 * Maps a FIR equalizer facade to and from an ASMFirEqualizerPreset for the generic plugin preset
 * manager, under the preset type "EQ_FIR". createPreset takes a snapshot of the enabled flag,
 * overall gain, each layer's enabled flag and every filter's settings into new lists, in facade
 * order. applyPreset writes them back in that same order, matching layers and filters purely by
 * position. getDirectory gives the folder where these presets live.
 */
package pro.alvetro.directout.facade.maven.preset;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.collections.ObservableList;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.preset.PluginPresetManager;
import pro.alvetro.directout.facade.maven.eq.fir.MavenFirEqualizerFacade;
import pro.alvetro.directout.facade.plugin.ASMFirEqualizerPreset;
import pro.alvetro.directout.facade.plugin.ASMFirFilterPreset;

public abstract class MavenEqPluginPresetManager extends PluginPresetManager<MavenFirEqualizerFacade, ASMFirEqualizerPreset> {
    public static final String EQ_FIR_PRESET_TYPE = "EQ_FIR";
    public static final String EQ_FIR_DIR = "eq_fir/";



    public MavenEqPluginPresetManager() {
        // Passes the preset class and type string to the base manager.
        super(ASMFirEqualizerPreset.class, EQ_FIR_PRESET_TYPE);
    }

    @Override
    public ASMFirEqualizerPreset createPreset(MavenFirEqualizerFacade facade) {
        ASMFirEqualizerPreset preset = new ASMFirEqualizerPreset();
        preset.setPresetType(EQ_FIR_PRESET_TYPE);
        preset.setEnabled(facade.isEnabled());
        preset.setOverallGain(facade.getOverallGain());
        // Layer flags are stored by value in facade order, so entry i is the flag for layer i when
        // applyPreset calls setLayerEnabled(i, ...).
        preset.setLayersEnabled(new ArrayList<>());
        ObservableList<ReadOnlyBooleanProperty> layersEnabledUnmodifiable = facade.getLayersEnabledUnmodifiable();
        for (ReadOnlyBooleanProperty booleanProp : layersEnabledUnmodifiable) {
            preset.getLayersEnabled().add(booleanProp.get());
        }

        // One filter preset per facade filter, in list order; position is the only link back to a
        // filter on apply.
        preset.setFirFilterPresetList(new ArrayList<>());
        ObservableList<EqualizerFilterFacade> filtersUnmodifiable = facade.getFiltersUnmodifiable();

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
    public void applyPreset(ASMFirEqualizerPreset preset, MavenFirEqualizerFacade facade) {
        facade.setEnabled(preset.isEnabled());
        facade.setOverallGain(preset.getOverallGain());
        List<Boolean> layersEnabled = preset.getLayersEnabled();
        // Layers are restored by index; an empty list leaves every layer as it is.
        for (int i = 0; i < layersEnabled.size(); i++) {
            facade.setLayerEnabled(i,layersEnabled.get(i));
        }
        List<ASMFirFilterPreset> presetFiltersList = preset.getFirFilterPresetList();
        // i pairs each stored filter with the facade filter at the same position. A preset with
        // more filters than the facade makes get(i) throw IndexOutOfBoundsException; a preset with
        // fewer leaves the remaining filters unchanged.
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
        // Example: with device folder "Ace" this returns "presets/Ace/eq_fir/".
        return "presets/" + MavenPresetConstants.NAME_DEVICE_DIR + "/" + EQ_FIR_DIR;
    }
}
