/*
 * Extends the base FIR equalizer preset mapping with the group and custom layer flags and a custom
 * filter sub-preset. createPreset builds the base snapshot first and then attaches a sub-preset
 * built from the facade's custom filter. applyPreset restores the base state first, then the two
 * layer flags, and then the custom filter only when the preset carries one.
 */
package pro.alvetro.directout.facade.maven.preset;

import java.util.List;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.directout.facade.maven.eq.fir.MavenFirEqualizerFacade;
import pro.alvetro.directout.facade.plugin.ASMFirCustomFilterPreset;
import pro.alvetro.directout.facade.plugin.ASMFirEqualizerPreset;

public class MavenFirEqPluginPresetManager extends MavenEqPluginPresetManager {

    /**
     * Holds the same text that createPreset writes as the custom filter's preset type.
     */
    public static final String CUSTOM_FILTER_TYPE = "CUSTOM_FILTER";

    @Override
    public ASMFirEqualizerPreset createPreset(MavenFirEqualizerFacade facade) {
        ASMFirEqualizerPreset preset = super.createPreset(facade);

        preset.setGroupLayerEnabled(facade.isGroupLayerEnabled());
        preset.setCustomLayerEnabled(facade.isCustomLayerEnabled());

        EqualizerCustomFilterFacade cfFacade = facade.getCustomFilterFacade();
        ASMFirCustomFilterPreset cfPreset = new ASMFirCustomFilterPreset();
        cfPreset.setPresetType("CUSTOM_FILTER");
        cfPreset.setMaxBoost(cfFacade.getMaxBoost());
        cfPreset.setSmoothing(cfFacade.getSmoothing());
        cfPreset.setContribution(cfFacade.getContribution());
        cfPreset.setInverted(cfFacade.isInverted());
        cfPreset.setGain(cfFacade.getGain());
        cfPreset.setLowFrequency(cfFacade.getLowFrequency());
        cfPreset.setHighFrequency(cfFacade.getHighFrequency());
        cfPreset.setLowEdgeCorrectionFactor(cfFacade.getLowEdgeCorrectionFactor());
        cfPreset.setHighEdgeCorrectionFactor(cfFacade.getHighEdgeCorrectionFactor());
        // Points are held as two lists: applyPreset reads index 0 as frequencies and index 1 as
        // magnitudes.
        cfPreset.setPoints(cfFacade.getPoints());

        preset.setFirCustomFilterPreset(cfPreset);
        return preset;
    }

    @Override
    public void applyPreset(ASMFirEqualizerPreset preset, MavenFirEqualizerFacade facade) {
        super.applyPreset(preset, facade);

        facade.setGroupLayerEnabled(preset.isGroupLayerEnabled());
        facade.setCustomLayerEnabled(preset.isCustomLayerEnabled());

        ASMFirCustomFilterPreset cfPreset = preset.getFirCustomFilterPreset();
        // A preset saved without a custom filter leaves the facade's custom filter untouched.
        if (cfPreset != null) {
            EqualizerCustomFilterFacade cfFacade = facade.getCustomFilterFacade();

            // Needs at least two lists in points; fewer makes get throw IndexOutOfBoundsException
            // before any custom filter value is set.
            List<Double> frequencies = cfPreset.getPoints().get(0);
            List<Double> magnitudes = cfPreset.getPoints().get(1);
            cfFacade.setPoints(frequencies, magnitudes);
            cfFacade.setMaxBoost(cfPreset.getMaxBoost());
            cfFacade.setSmoothing(cfPreset.getSmoothing());
            cfFacade.setContribution(cfPreset.getContribution());
            cfFacade.setInverted(cfPreset.isInverted());
            cfFacade.setGain(cfPreset.getGain());
            cfFacade.setLowFrequency(cfPreset.getLowFrequency());
            cfFacade.setHighFrequency(cfPreset.getHighFrequency());
            cfFacade.setLowEdgeCorrectionFactor(cfPreset.getLowEdgeCorrectionFactor());
            cfFacade.setHighEdgeCorrectionFactor(cfPreset.getHighEdgeCorrectionFactor());
        }
    }
}
