/*
 * Drives one FIR equalizer plugin of a virtual device and mirrors its changes onto a linked
 * plugin. The constructor hands the FIR mode, the gain limit and the filter class to the shared
 * equalizer base. initListeners must then run to attach the group-assignment facade and, for
 * non-group instances, bind the raw input, output and difference objects picked by plugin number.
 * Each overridden setter applies the change locally, then asks the device's link facade to repeat
 * it on the linked plugin. A per-setting flag turns a nested call on this instance into a no-op
 * until the first call finishes.
 */
package pro.alvetro.directout.facade.maven.eq.fir;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javafx.beans.property.DoubleProperty;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerMode;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.facade.maven.MavenGroupsAssignmentFacade;
import pro.alvetro.directout.facade.maven.MavenLinkFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.channel.MavenPluginChannelFX;
import pro.alvetro.directout.facade.maven.eq.MavenEqualizerCustomFilterFacade;
import pro.alvetro.directout.facade.maven.eq.MavenEqualizerFacade;
import pro.alvetro.directout.facade.maven.preset.MavenFirEqPluginPresetManager;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.utils.AlvetroTypes;

public class MavenFirEqualizerFacade extends MavenEqualizerFacade {

    /**
     * Passed to the base constructor as this equalizer's overall gain limit.
     */
    private static final double OVERALL_GAIN_LIMIT = 15.0;

    static {
        // rejestracja preset managera plugina w PresetManager
        if (AlvetroTypes.getInstance().getType() != AlvetroTypes.AlvetroType.HEADLESS) {
            MavenFirEqPluginPresetManager manager = new MavenFirEqPluginPresetManager();
            PresetManager.getInstance().registerPluginManager(MavenFirEqualizerFacade.class, manager);
        }
    }

    /**
     * One re-entry guard per layer. Field initialisers run after the super constructor returns, so
     * the length matches the layer list the base already built: four layers give four flags.
     */
    private final boolean[] layersFlag = new boolean[getLayersEnabledUnmodifiable().size()];
    /**
     * Re-entry guards for the overall gain, custom layer and group layer setters; true means a
     * call may proceed.
     */
    private boolean overallGainFlag;
    private boolean customLayerFlag;
    private boolean groupLayerFlag;

    public MavenFirEqualizerFacade(VirtualDeviceFX virtualDeviceFX, int number, List<Map<String, ValueFX>> filtersValuesMap,
                                   List<Map<String, ValueFX>> layersEnabledValuesList, Map<String, ValueFX> customFilterValuesMap,
                                   Map<String, ValueFX> valuesMap, boolean group) {
        super(virtualDeviceFX, number, OVERALL_GAIN_LIMIT, EqualizerMode.FIR, MavenFirEqualizerFilterFacade.class, filtersValuesMap,
                layersEnabledValuesList, customFilterValuesMap, valuesMap, group);

        // All guards start open; a new boolean array holds false, so without this fill every
        // setLayerEnabled call would be ignored.
        Arrays.fill(layersFlag, true);
        overallGainFlag = true;
        customLayerFlag = true;
        groupLayerFlag = true;
    }

    @Override
    protected EqualizerCustomFilterFacade createCustomFilterFacade(Map<String, ValueFX> valuesMap) {
        // Builds the custom filter over this facade and the given values;
        // MavenGroupEqualizerFacade overrides this to return null.
        return new MavenEqualizerCustomFilterFacade(this, valuesMap);
    }

    @Override
    public void initListeners() {
        super.initListeners();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        // Every instance, group or not, takes the DSP's group-assignment facade; the group
        // subclass clears it again afterwards.
        MavenGroupsAssignmentFacade groupsAssignmentFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade().getGroupsAssignmentFacade();
        setGroupAssignmentFacade(groupsAssignmentFacade);

        // Only non-group plugins bind raw FIR objects. getNumber() indexes the raw input, output
        // and difference lists, so it must be below each list's size.
        if(!isGroup()) {
            MavenRawFacade rawFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getRawFacade();

            // bindowanie obiektow raw odpowiednich dla pluginu
            List<MavenPluginChannelFX> rawEqInputs = rawFacade.getRawFirEqInputs();
            MavenPluginChannelFX eqIn = rawEqInputs.get(getNumber());
            setInputChannelFX(eqIn);

            List<MavenPluginChannelFX> rawEqOutputs = rawFacade.getRawFirEqOutputs();
            MavenPluginChannelFX eqOut = rawEqOutputs.get(getNumber());
            setOutputChannelFX(eqOut);

            List<DoubleProperty> rawEqDifferences = rawFacade.getRawFirEqDifferences();
            DoubleProperty difference = rawEqDifferences.get(getNumber());
            // A bound JavaFX property can't be set directly, so from here on the difference only
            // follows the raw value.
            getOutInDifferenceInternalProperty().bind(difference);
        }
    }

    @Override
    public void setLayerEnabled(int layerIdx, boolean enabled) {
        // Proceeds only when the guard is open and the state really changes, so repeating the
        // current state does nothing and reaches no linked plugin. layerIdx must be a valid layer
        // index or the array access throws.
        if (layersFlag[layerIdx] && getLayersEnabledUnmodifiable().get(layerIdx).get() != enabled) {
            layersFlag[layerIdx] = false;
            super.setLayerEnabled(layerIdx, enabled);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            // The linked plugin gets the same layer index and state; if that propagation calls
            // back into this instance, the closed guard or the equality check stops it.
            linkHelper.applyToLinkedPlugin(this, facade -> facade.setLayerEnabled(layerIdx, enabled));

            layersFlag[layerIdx] = true;
        }
    }

    @Override
    public void setOverallGain(double overallGain) {
        // Exact double comparison: setting 3.0 when the gain is 3.0 is skipped, while any other
        // value, however close, is applied and propagated.
        if (overallGainFlag && getOverallGain() != overallGain) {
            overallGainFlag = false;
            super.setOverallGain(overallGain);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            linkHelper.applyToLinkedPlugin(this, facade -> facade.setOverallGain(overallGain));

            overallGainFlag = true;
        }
    }

    @Override
    public void setCustomLayerEnabled(boolean customLayerEnabled) {
        // Same guard-and-compare pattern as setLayerEnabled, applied to the custom layer switch.
        if (customLayerFlag && isCustomLayerEnabled() != customLayerEnabled) {
            customLayerFlag = false;
            super.setCustomLayerEnabled(customLayerEnabled);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            linkHelper.applyToLinkedPlugin(this, facade -> facade.setCustomLayerEnabled(customLayerEnabled));

            customLayerFlag = true;
        }
    }

    @Override
    public void setGroupLayerEnabled(boolean groupLayerEnabled) {
        // Same pattern again for the group layer switch.
        if (groupLayerFlag && isGroupLayerEnabled() != groupLayerEnabled) {
            groupLayerFlag = false;
            super.setGroupLayerEnabled(groupLayerEnabled);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            linkHelper.applyToLinkedPlugin(this, facade -> facade.setGroupLayerEnabled(groupLayerEnabled));

            groupLayerFlag = true;
        }
    }

    /**
     * The group subclass inherits this, so it also reports FIR_EQUALIZER.
     */
    public StageType getStageType() {
        return StageType.FIR_EQUALIZER;
    }

    /**
     * @return pierwszy element: 1 dla EQ grupowego, 0 w przeciwnym razie; drugi: numer pluginu
     */
    public int[] getBuildingElementOrdinals() {
        // For example, group EQ number 2 yields {1, 2}, and non-group plugin number 5 yields {0,
        // 5}.
        int first = isGroup() ? 1 : 0;

        return new int[]{first, getNumber()};
    }
}
