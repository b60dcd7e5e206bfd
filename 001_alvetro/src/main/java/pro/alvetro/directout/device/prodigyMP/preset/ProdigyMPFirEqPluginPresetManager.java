/*
 * Adds the FIR-only settings to the shared equalizer preset logic: the group and custom layer
 * switches, plus a snapshot of the custom filter curve and its shaping parameters. createPreset
 * and applyPreset each call the superclass first and then handle these extra fields. Its public
 * constants also fix the type and directory that the base class uses.
 */
package pro.alvetro.directout.device.prodigyMP.preset;

import java.util.List;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.fir.ProdigyMPFirEqualizerFacade;
import pro.alvetro.directout.facade.plugin.ASMFirCustomFilterPreset;
import pro.alvetro.directout.facade.plugin.ASMFirEqualizerPreset;

public class ProdigyMPFirEqPluginPresetManager extends ProdigyMPEqPluginPresetManager {

    public static final String EQ_FIR_PRESET_TYPE = "EQ_FIR";
    public static final String EQ_FIR_DIR = "eq_fir/";

    public static final String CUSTOM_FILTER_TYPE = "CUSTOM_FILTER";

    @Override
    public ASMFirEqualizerPreset createPreset(ProdigyMPFirEqualizerFacade facade) {
        // Extends the base snapshot instead of replacing it, so layer and filter data are still
        // captured.
        ASMFirEqualizerPreset preset = super.createPreset(facade);
        preset.setGroupLayerEnabled(facade.isGroupLayerEnabled());
        preset.setCustomLayerEnabled(facade.isCustomLayerEnabled());

        EqualizerCustomFilterFacade cfFacade = facade.getCustomFilterFacade();
        ASMFirCustomFilterPreset cfPreset = new ASMFirCustomFilterPreset();
        // The nested custom filter preset gets its own type string, separate from the EQ_FIR
        // equalizer type.
        cfPreset.setPresetType(CUSTOM_FILTER_TYPE);
        cfPreset.setMaxBoost(cfFacade.getMaxBoost());
        cfPreset.setSmoothing(cfFacade.getSmoothing());
        cfPreset.setContribution(cfFacade.getContribution());
        cfPreset.setInverted(cfFacade.isInverted());
        cfPreset.setGain(cfFacade.getGain());
        cfPreset.setLowFrequency(cfFacade.getLowFrequency());
        cfPreset.setHighFrequency(cfFacade.getHighFrequency());
        cfPreset.setLowEdgeCorrectionFactor(cfFacade.getLowEdgeCorrectionFactor());
        cfPreset.setHighEdgeCorrectionFactor(cfFacade.getHighEdgeCorrectionFactor());
        // The points structure is stored as returned; applyPreset reads list 0 as frequencies and
        // list 1 as magnitudes.
        cfPreset.setPoints(cfFacade.getPoints());

        preset.setFirCustomFilterPreset(cfPreset);
        return preset;
    }

    @Override
    public void applyPreset(ASMFirEqualizerPreset preset, ProdigyMPFirEqualizerFacade facade) {
        // Base fields are applied first, and the layer switches are applied after them.
        super.applyPreset(preset, facade);
        facade.setGroupLayerEnabled(preset.isGroupLayerEnabled());
        facade.setCustomLayerEnabled(preset.isCustomLayerEnabled());

        ASMFirCustomFilterPreset cfPreset = preset.getFirCustomFilterPreset();
        // Presets without a custom filter section leave the facade's custom filter untouched.
        if (cfPreset != null) {

            EqualizerCustomFilterFacade cfFacade = facade.getCustomFilterFacade();
            // getPoints must hold at least two lists, frequencies then magnitudes, each aligned by
            // index.
            List<Double> frequencies = cfPreset.getPoints().get(0);
            List<Double> magnitudes = cfPreset.getPoints().get(1);

            // The curve points are set before the shaping parameters that follow.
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
