/*
 * Snapshots an IIR equalizer facade into a preset and writes a preset back onto a facade.
 * createPreset copies the overall enabled flag and, for each facade filter in list order, its
 * enabled flag, type, gain, frequency and Q. applyPreset restores those same fields, pairing
 * preset entries with facade filters by position.
 */
package pro.alvetro.directout.facade.maven.preset;

import java.util.ArrayList;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.preset.PluginPresetManager;
import pro.alvetro.directout.facade.maven.eq.iir.MavenIirEqualizerFacade;
import pro.alvetro.directout.facade.plugin.ASMIirEqualizerPreset;
import pro.alvetro.directout.facade.plugin.ASMIirFilterPreset;

/**
 * Saves and restores IIR equalizer filters under presets/Ace/eq_iir/.
 */
public class MavenIirEqPluginPresetManager extends PluginPresetManager<MavenIirEqualizerFacade, ASMIirEqualizerPreset> {
    /**
     * Passed to the superclass and stamped on every preset created here.
     */
    private static final String EQ_IIR_PRESET_TYPE = "EQ_IIR";
    public static final String EQ_IIR_DIR = "eq_iir/";


    public MavenIirEqPluginPresetManager() {
        super(ASMIirEqualizerPreset.class, EQ_IIR_PRESET_TYPE);
    }

    @Override
    public ASMIirEqualizerPreset createPreset(MavenIirEqualizerFacade facade) {
        ASMIirEqualizerPreset preset = new ASMIirEqualizerPreset();
        preset.setPresetType(EQ_IIR_PRESET_TYPE);
        preset.setEnabled(facade.isEnabled());
        // A fresh list, so the preset holds filter snapshots rather than the facade's observable
        // list.
        preset.setIirFilterList(new ArrayList<>());
        for (EqualizerFilterFacade eqFacade : facade.getFiltersUnmodifiable()) {
            ASMIirFilterPreset ifp = new ASMIirFilterPreset();
            ifp.setEnabled(eqFacade.isEnabled());
            ifp.setType(eqFacade.getType());
            ifp.setGain(eqFacade.getGain());
            // An IIR filter keeps one frequency and one Q in the facade's low slots. applyPreset
            // writes them back to the same slots.
            ifp.setFrequency(eqFacade.getLowFrequency());
            ifp.setQ(eqFacade.getLowQ());
            preset.getIirFilterList().add(ifp);
        }
        return preset;
    }

    @Override
    public void applyPreset(ASMIirEqualizerPreset preset, MavenIirEqualizerFacade facade) {
        facade.setEnabled(preset.isEnabled());
        // i counts preset entries, so entry n is written to facade filter n. A preset with fewer
        // entries leaves the later facade filters as they are.
        int i = 0;
        for (ASMIirFilterPreset entry : preset.getIirFilterList()) {
            // Matching is positional, as in the FIR manager: more preset entries than facade
            // filters makes get(i) throw.
            EqualizerFilterFacade eff = facade.getFiltersUnmodifiable().get(i);
            eff.setEnabled(entry.isEnabled());
            eff.setType(entry.getType());
            eff.setGain(entry.getGain());
            // Only the low slots are written, so the facade's high frequency and high Q keep their
            // current values.
            eff.setLowFrequency(entry.getFrequency());
            eff.setLowQ(entry.getQ());
            i++;
        }
    }

    /**
     * Built the same way as the FIR manager's folder, with eq_iir/ as the last segment.
     */
    public String getDirectory() {
        return "presets/" + MavenPresetConstants.NAME_DEVICE_DIR + "/" + EQ_IIR_DIR;
    }
}
