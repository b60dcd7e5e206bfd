/*
 * Wraps one IIR equalizer of a device, handing its filter and layer value maps to the shared
 * equalizer base in IIR mode, with MavenIirEqualizerFilterFacade as the filter class. A static
 * block registers a preset manager for this class unless the application runs headless. After the
 * base listeners are set up, initListeners fetches the device's raw facade and binds this
 * equalizer's input and output channels by its number.
 */
package pro.alvetro.directout.facade.maven.eq.iir;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerMode;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.eq.MavenEqualizerFacade;
import pro.alvetro.directout.facade.maven.preset.MavenIirEqPluginPresetManager;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.utils.AlvetroTypes;

public class MavenIirEqualizerFacade extends MavenEqualizerFacade
{
    static
    {
        // The preset manager is registered only for non-headless application types, so a headless
        // run has no preset manager mapped to this class.
        if (AlvetroTypes.getInstance().getType() != AlvetroTypes.AlvetroType.HEADLESS)
        {
            MavenIirEqPluginPresetManager manager = new MavenIirEqPluginPresetManager();
            PresetManager.getInstance().registerPluginManager(MavenIirEqualizerFacade.class, manager);
        }
    }

    public MavenIirEqualizerFacade(VirtualDeviceFX virtualDeviceFX, int number, List<Map<String, ValueFX>> filtersValuesMap,
                                   List<Map<String, ValueFX>> layersEnabledValuesList, Map<String, ValueFX> valuesMap)
    {
        super(virtualDeviceFX, number, 0, EqualizerMode.IIR, MavenIirEqualizerFilterFacade.class,
                filtersValuesMap, layersEnabledValuesList,
                new HashMap<>(), valuesMap, false);
    }

    /**
     * No custom filter facade is built for this equalizer, so this always returns null whatever
     * map is passed.
     */
    protected EqualizerCustomFilterFacade createCustomFilterFacade(Map<String, ValueFX> valuesMap)
    {
        return null;
    }

    public void initListeners()
    {
        super.initListeners();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenRawFacade rawFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getRawFacade();

        // Both raw lists are indexed by this equalizer's number, so equalizer 3 takes the fourth
        // raw IIR input and output; super.initListeners runs first.
        setInputChannelFX((ChannelFX)rawFacade.getRawIirEqInputs().get(getNumber()));
        setOutputChannelFX((ChannelFX)rawFacade.getRawIirEqOutputs().get(getNumber()));
    }

    public StageType getStageType()
    {
        return StageType.IIR_EQUALIZER;
    }
}
