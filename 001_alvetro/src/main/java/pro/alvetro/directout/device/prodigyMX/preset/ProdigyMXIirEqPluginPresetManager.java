/*
 * Saves and restores a parametric IIR equalizer as an EQ_IIR preset. createPreset stores the
 * global enabled flag plus one filter entry per facade filter, in list order. applyPreset writes
 * entry i back into filter i of the facade's list. Only the low frequency and low Q of each filter
 * are kept.
 */
package pro.alvetro.directout.device.prodigyMX.preset;

import java.util.ArrayList;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.preset.PluginPresetManager;
import pro.alvetro.directout.device.prodigyMX.facade.eq.iir.ProdigyMXIirEqualizerFacade;
import pro.alvetro.directout.facade.plugin.ASMIirEqualizerPreset;
import pro.alvetro.directout.facade.plugin.ASMIirFilterPreset;

public class ProdigyMXIirEqPluginPresetManager extends PluginPresetManager<ProdigyMXIirEqualizerFacade, ASMIirEqualizerPreset> {

    private static final String EQ_IIR_PRESET_TYPE = "EQ_IIR";

    public static final String EQ_IIR_DIR = "eq_iir/";

    public ProdigyMXIirEqPluginPresetManager() {
        super(ASMIirEqualizerPreset.class, EQ_IIR_PRESET_TYPE);
    }

    @Override
    public ASMIirEqualizerPreset createPreset(final ProdigyMXIirEqualizerFacade facade) {

        final ASMIirEqualizerPreset preset = new ASMIirEqualizerPreset();

        preset.setPresetType(EQ_IIR_PRESET_TYPE);

        preset.setEnabled(facade.isEnabled());

        // The list is set before the loop because each filter entry is then added through
        // getIirFilterList.
        preset.setIirFilterList(new ArrayList<>());

        for (final EqualizerFilterFacade eqFacade : facade.getFiltersUnmodifiable()) {

            final ASMIirFilterPreset ifp = new ASMIirFilterPreset();
            ifp.setEnabled(eqFacade.isEnabled());
            ifp.setType(eqFacade.getType());
            ifp.setGain(eqFacade.getGain());
            ifp.setFrequency(eqFacade.getLowFrequency());
            ifp.setQ(eqFacade.getLowQ());

            preset.getIirFilterList().add(ifp);

        }

        return preset;

    }

    @Override
    public void applyPreset(final ASMIirEqualizerPreset preset, final ProdigyMXIirEqualizerFacade facade) {

        facade.setEnabled(preset.isEnabled());

        // Entries are matched to filters by position, so the preset's order must follow the
        // facade's. A preset with fewer entries leaves the trailing filters unchanged. One with
        // more entries than there are filters makes get fail with an index error.
        int i = 0;
        for (final ASMIirFilterPreset entry : preset.getIirFilterList()) {

            final EqualizerFilterFacade eff = facade.getFiltersUnmodifiable().get(i);

            eff.setEnabled(entry.isEnabled());
            eff.setType(entry.getType());
            eff.setGain(entry.getGain());
            eff.setLowFrequency(entry.getFrequency());
            eff.setLowQ(entry.getQ());

            i++;

        }

    }

    public String getDirectory() {
        return "presets/Prodigy.MX/" + EQ_IIR_DIR;
    }

}
