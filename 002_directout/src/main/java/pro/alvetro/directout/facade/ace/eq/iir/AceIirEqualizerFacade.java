/*
 * Builds an IIR-mode equalizer on an Ace device and attaches it to the device's raw IIR input and
 * output channels. The superclass builds the filter bands from the given value maps, using
 * AceIirEqualizerFilterFacade as the band class. Outside headless mode, loading the class
 * registers a preset manager for it once. The channels are bound in initListeners, so they are
 * unset until that method has run.
 */
package pro.alvetro.directout.facade.ace.eq.iir;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerMode;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.facade.ace.eq.AceEqualizerFacade;
import pro.alvetro.directout.facade.ace.preset.AceIirEqPluginPresetManager;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.utils.AlvetroTypes;

public class AceIirEqualizerFacade extends AceEqualizerFacade {

    static {
        // The static block runs once, when the class loads, so registration happens at most once
        // however many instances are built.
        if (AlvetroTypes.getInstance().getType() != AlvetroTypes.AlvetroType.HEADLESS) {
            AceIirEqPluginPresetManager manager = new AceIirEqPluginPresetManager();

            PresetManager.getInstance().registerPluginManager(AceIirEqualizerFacade.class, manager);
        }
    }

    public AceIirEqualizerFacade(VirtualDeviceFX virtualDeviceFX,
                                 int number,
                                 List<Map<String, ValueFX>> filtersValuesMap,
                                 List<Map<String, ValueFX>> layersEnabledValuesList, Map<String, ValueFX> valuesMap) {
        // Fixes the mode to IIR and names the band class; a fresh empty map fills the slot after
        // the layer list, so nothing is shared with other instances.
        super(virtualDeviceFX, number, 0.0, EqualizerMode.IIR, AceIirEqualizerFilterFacade.class,
                filtersValuesMap,
                layersEnabledValuesList,
                new HashMap<>(),
                valuesMap, false
        );
    }

    @Override
    protected EqualizerCustomFilterFacade createCustomFilterFacade(Map<String, ValueFX> valuesMap) {
        return null;
    }

    @Override
    public void initListeners() {
        super.initListeners();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceFacade theFacacde = AceFacade.getInstance(virtualDeviceFX);
        AceRawFacade rawFacade = theFacacde.getRawFacade();

        // The equalizer number is used as an index into both raw lists, so it must be valid for
        // each; the lookup follows super.initListeners.
        setInputChannelFX((ChannelFX) rawFacade.getRawIirEqInputs().get(getNumber()));
        setOutputChannelFX((ChannelFX) rawFacade.getRawIirEqOutputs().get(getNumber()));
    }

    public StageType getStageType() {
        return StageType.IIR_EQUALIZER;
    }

}
