/*
 * Saves and restores an IIR equalizer as "EQ_IIR" presets under presets/Prodigy.MP/eq_iir/. Each
 * filter keeps only its enabled flag, type, gain, one frequency and one Q. The frequency and Q map
 * onto the facade's low frequency and low Q, so the high-side values are neither stored nor
 * changed.
 */
package pro.alvetro.directout.device.prodigyMP.preset;

import java.util.ArrayList;

import javafx.collections.ObservableList;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.preset.PluginPresetManager;
import pro.alvetro.directout.device.prodigyMP.facade.eq.iir.ProdigyMPIirEqualizerFacade;
import pro.alvetro.directout.facade.plugin.ASMIirEqualizerPreset;
import pro.alvetro.directout.facade.plugin.ASMIirFilterPreset;

public class ProdigyMPIirEqPluginPresetManager extends PluginPresetManager<ProdigyMPIirEqualizerFacade, ASMIirEqualizerPreset> {

    private static final String EQ_IIR_PRESET_TYPE = "EQ_IIR";
    public static final String EQ_IIR_DIR = "eq_iir/";

    public ProdigyMPIirEqPluginPresetManager() {
        super(ASMIirEqualizerPreset.class, EQ_IIR_PRESET_TYPE);
    }

    @Override
    public ASMIirEqualizerPreset createPreset(ProdigyMPIirEqualizerFacade facade) {
        ASMIirEqualizerPreset preset = new ASMIirEqualizerPreset();
        preset.setPresetType(EQ_IIR_PRESET_TYPE);
        preset.setEnabled(facade.isEnabled());

        preset.setIirFilterList(new ArrayList<>());
        final ObservableList<EqualizerFilterFacade> filtersUnmodifiable = facade.getFiltersUnmodifiable();
        for (EqualizerFilterFacade eqFacade : filtersUnmodifiable) {
            ASMIirFilterPreset ifp = new ASMIirFilterPreset();
            ifp.setEnabled(eqFacade.isEnabled());
            ifp.setType(eqFacade.getType());
            ifp.setGain(eqFacade.getGain());
            // An IIR band has one frequency, taken from the facade's low frequency; the high
            // frequency is ignored.
            ifp.setFrequency(eqFacade.getLowFrequency());
            // Likewise only the low Q is kept as the band's single Q.
            ifp.setQ(eqFacade.getLowQ());
            preset.getIirFilterList().add(ifp);
        }

        return preset;
    }

    @Override
    public void applyPreset(ASMIirEqualizerPreset preset, ProdigyMPIirEqualizerFacade facade) {
        facade.setEnabled(preset.isEnabled());
        // Filters are applied by position, so saved filter i goes to facade filter i. With 4 saved
        // filters and a facade of 6, the last 2 stay unchanged. The preset must not hold more
        // filters than the facade, because get(i) would then throw IndexOutOfBoundsException.
        int i = 0;
        for (ASMIirFilterPreset entry : preset.getIirFilterList()) {
            EqualizerFilterFacade eff = facade.getFiltersUnmodifiable().get(i);
            eff.setEnabled(entry.isEnabled());
            eff.setType(entry.getType());
            eff.setGain(entry.getGain());
            // Writes the single stored frequency and Q back into the low-side fields they were
            // read from.
            eff.setLowFrequency(entry.getFrequency());
            eff.setLowQ(entry.getQ());
            i++;
        }
    }

    public String getDirectory() {
        return "presets/Prodigy.MP/" + EQ_IIR_DIR;
    }
}
