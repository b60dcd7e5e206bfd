/*
 * Specializes the ACE equalizer facade for FIR mode. It passes a 15 overall gain limit and the FIR
 * filter facade class to the base, wires a non-group instance to its raw input, output and
 * level-difference values, and mirrors layer, overall gain, custom-layer and group-layer changes
 * to linked plugins. Each mirrored setter checks a per-setting flag and whether the value actually
 * changes, clears the flag, applies the change locally, and passes the same call to
 * AceLinkFacade.applyToLinkedPlugin before setting the flag again. A call that returns to this
 * instance while its flag is clear, or that carries the current value, does nothing, which stops
 * the echo between linked plugins.
 */
package pro.alvetro.directout.facade.ace.eq.fir;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javafx.beans.property.DoubleProperty;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerMode;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLinkFacade;
import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.facade.ace.channel.AcePluginChannelFX;
import pro.alvetro.directout.facade.ace.eq.AceEqualizerCustomFilterFacade;
import pro.alvetro.directout.facade.ace.eq.AceEqualizerFacade;
import pro.alvetro.directout.facade.ace.group.AceGroupsAssignmentFacade;
import pro.alvetro.directout.facade.ace.preset.AceFirEqPluginPresetManager;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.utils.AlvetroTypes;

public class AceFirEqualizerFacade extends AceEqualizerFacade {

    private static final double OVERALL_GAIN_LIMIT = 15d;

    /**
     * Sized from the base's layer list when field initializers run, which is right after the super
     * constructor returns, so that list must already be filled by then. There is one guard per
     * layer index.
     */
    private final boolean[] layersFlag = new boolean[getLayersEnabledUnmodifiable().size()];

    /**
     * Guards for the mirrored setters below. True means no mirrored call of that kind is in
     * progress on this instance.
     */
    private boolean overallGainFlag;
    private boolean customLayerFlag;
    private boolean groupLayerFlag;

    static {
        // register preset manager
        if (AlvetroTypes.getInstance().getType() != AlvetroTypes.AlvetroType.HEADLESS) {
            // Registered when the class is loaded. In headless mode no manager is created or
            // registered.
            AceFirEqPluginPresetManager manager = new AceFirEqPluginPresetManager();
            PresetManager.getInstance().registerPluginManager(AceFirEqualizerFacade.class, manager);
        }
    }

    public AceFirEqualizerFacade(final VirtualDeviceFX virtualDeviceFX, final int number,
                                 final List<Map<String, ValueFX>> filtersValuesMap,
                                 final List<Map<String, ValueFX>> layersEnabledValuesList,
                                 final Map<String, ValueFX> customFilterValuesMap,
                                 final Map<String, ValueFX> valuesMap, final boolean group) {
        super(virtualDeviceFX, number, OVERALL_GAIN_LIMIT, EqualizerMode.FIR, AceFirEqualizerFilterFacade.class, filtersValuesMap,
                layersEnabledValuesList, customFilterValuesMap, valuesMap, group);

        // The boolean guards stay false until these lines run, so setOverallGain,
        // setCustomLayerEnabled and setGroupLayerEnabled ignore any call made before then.
        Arrays.fill(this.layersFlag, true);

        this.overallGainFlag = true;
        this.customLayerFlag = true;
        this.groupLayerFlag = true;
    }

    @Override
    protected EqualizerCustomFilterFacade createCustomFilterFacade(Map<String, ValueFX> valuesMap) {
        return new AceEqualizerCustomFilterFacade(this, valuesMap);
    }

    @Override
    public void initListeners() {
        super.initListeners();

        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        AceDspFacade dspFacade = theFacade.getDspFacade();

        AceGroupsAssignmentFacade groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();

        // Set for group and non-group instances alike. AceGroupEqualizerFacade clears it again
        // after this call.
        setGroupAssignmentFacade(groupsAssignmentFacade);

        // Only a non-group equalizer is tied to raw FIR channels. getNumber() indexes the raw
        // input, output and difference lists, so it must be below the size of each list.
        if(!isGroup()){
            AceRawFacade rawFacade = theFacade.getRawFacade();

            List<AcePluginChannelFX> rawEqInputs = rawFacade.getRawFirEqInputs();
            AcePluginChannelFX eqIn = rawEqInputs.get(getNumber());
            this.setInputChannelFX(eqIn);

            List<AcePluginChannelFX> rawEqOutputs = rawFacade.getRawFirEqOutputs();
            AcePluginChannelFX eqOut = rawEqOutputs.get(getNumber());
            this.setOutputChannelFX(eqOut);

            List<DoubleProperty> rawEqDifferences = rawFacade.getRawFirEqDifferences();
            DoubleProperty difference = rawEqDifferences.get(getNumber());
            // Binding makes the internal difference property follow the raw value. While bound, it
            // cannot be set directly.
            this.getOutInDifferenceInternalProperty().bind(difference);

        }
    }

    @Override
    public void setLayerEnabled(int layerIdx, boolean enabled) {
        // layerIdx indexes both layersFlag and the layer list, which matched in size when this
        // object was built. Example: with layer 2 enabled, setLayerEnabled(2, true) does nothing.
        // setLayerEnabled(2, false) clears flag 2, disables the layer locally and asks linked
        // plugins to do the same; any call that comes back for layer 2 meanwhile is skipped.
        if (this.layersFlag[layerIdx]
                && this.getLayersEnabledUnmodifiable().get(layerIdx).get() != enabled) {
            this.layersFlag[layerIdx] = false;
            super.setLayerEnabled(layerIdx, enabled);
            final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
            linkHelper.applyToLinkedPlugin(this, facade -> facade.setLayerEnabled(layerIdx, enabled));
            this.layersFlag[layerIdx] = true;
        }
    }

    @Override
    public void setOverallGain(final double overallGain) {
        // The != test on doubles is exact, so a value that differs only by rounding is still
        // applied and mirrored.
        if (this.overallGainFlag
                && getOverallGain() != overallGain) {
            this.overallGainFlag = false;
            super.setOverallGain(overallGain);
            final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
            linkHelper.applyToLinkedPlugin(this, facade -> facade.setOverallGain(overallGain));
            this.overallGainFlag = true;
        }
    }

    @Override
    public void setCustomLayerEnabled(final boolean customLayerEnabled) {
        if (this.customLayerFlag
                && isCustomLayerEnabled() != customLayerEnabled) {
            this.customLayerFlag = false;
            super.setCustomLayerEnabled(customLayerEnabled);
            final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
            linkHelper.applyToLinkedPlugin(this, facade -> facade.setCustomLayerEnabled(customLayerEnabled));
            this.customLayerFlag = true;
        }
    }

    @Override
    public void setGroupLayerEnabled(final boolean groupLayerEnabled) {
        if (this.groupLayerFlag
                && isGroupLayerEnabled() != groupLayerEnabled) {
            this.groupLayerFlag = false;
            super.setGroupLayerEnabled(groupLayerEnabled);
            final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
            linkHelper.applyToLinkedPlugin(this, facade -> facade.setGroupLayerEnabled(groupLayerEnabled));
            this.groupLayerFlag = true;
        }
    }

    public StageType getStageType() {
        return StageType.FIR_EQUALIZER;
    }

    public int[] getBuildingElementOrdinals() {
        // The first element is 1 for a group facade and 0 otherwise, and the second is this
        // equalizer's number; for example, group number 3 gives {1, 3}.
        int first = isGroup() ? 1 : 0;
        return new int[]{first, getNumber()};
    }
}
