/*
 * Models one FIR equalizer plugin of a ProdigyMP device on top of the shared equalizer facade and
 * keeps linked plugins in step with it. The constructor passes the FIR mode, a fixed overall gain
 * limit and the FIR filter facade class to the parent. After construction, initListeners wires the
 * group assignment and the raw input, output and difference values chosen by this equalizer's
 * number. Each overridden setter applies the value locally and then repeats it on the linked
 * plugin, using a per-setting flag so a call that comes back through the link does nothing.
 */
package pro.alvetro.directout.device.prodigyMP.facade.eq.fir;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerMode;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.ProdigyMPEqualizerCustomFilterFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.ProdigyMPEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.directout.device.prodigyMP.preset.ProdigyMPFirEqPluginPresetManager;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.utils.AlvetroTypes;

public class ProdigyMPFirEqualizerFacade extends ProdigyMPEqualizerFacade {

    /**
     * Sent to the parent constructor as this equalizer's overall gain limit, next to the FIR mode.
     */
    private static final double OVERALL_GAIN_LIMIT = 15.0;

    /**
     * One re-entry guard per layer. Its length is taken from the layers list, which the parent
     * constructor has already filled by the time field initializers run. Java starts every slot as
     * false, so the constructor has to fill them with true.
     */
    private final boolean[] layersFlag = new boolean[getLayersEnabledUnmodifiable().size()];
    private boolean overallGainFlag;
    private boolean customLayerFlag;
    private boolean groupLayerFlag;

    static {
        if (AlvetroTypes.getInstance().getType() != AlvetroTypes.AlvetroType.HEADLESS) {
            ProdigyMPFirEqPluginPresetManager prodigyMPFirEqPluginPresetManager = new ProdigyMPFirEqPluginPresetManager();
            PresetManager.getInstance().registerPluginManager(ProdigyMPFirEqualizerFacade.class, prodigyMPFirEqPluginPresetManager);
        }
    }

    public ProdigyMPFirEqualizerFacade(VirtualDeviceFX virtualDeviceFX, int number, List<Map<String, ValueFX>> filtersValuesMap, List<Map<String, ValueFX>> layersEnabledValuesList, Map<String, ValueFX> customFilterValuesMap, Map<String, ValueFX> valuesMap, boolean group) {
        super(virtualDeviceFX, number, OVERALL_GAIN_LIMIT, EqualizerMode.FIR, ProdigyMPFirEqualizerFilterFacade.class, filtersValuesMap, layersEnabledValuesList, customFilterValuesMap, valuesMap, group);
        // Arms every guard. Until this point the flags are false, so any call to these overridden
        // setters made during the parent constructor returns without acting.
        Arrays.fill(layersFlag, true);
        overallGainFlag = true;
        customLayerFlag = true;
        groupLayerFlag = true;
    }

    @Override
    protected EqualizerCustomFilterFacade createCustomFilterFacade(Map<String, ValueFX> valuesMap) {
        return new ProdigyMPEqualizerCustomFilterFacade(this, valuesMap);
    }

    @Override
    public void initListeners() {
        // The parent's listeners are set up first. The raw facade lists are then indexed by this
        // equalizer's number, so that number must be a valid index into each list.
        super.initListeners();
        setGroupAssignmentFacade(ProdigyMPGroupsAssignmentFacade.getInstance(getVirtualDeviceFX()));

        final ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(getVirtualDeviceFX());
        setInputChannelFX(rawFacade.getRawFirEqInputs().get(getNumber()));
        setOutputChannelFX(rawFacade.getRawFirEqOutputs().get(getNumber()));
        // The difference property follows the raw value from now on, so it cannot be set directly
        // while bound.
        getOutInDifferenceInternalProperty().bind(rawFacade.getRawFirEqDifferences().get(getNumber()));
    }

    @Override
    public void setLayerEnabled(final int layerIdx, final boolean enabled) {
        // Acts only when the guard is armed and the value really changes. For example, enabling
        // layer 2 while it is off clears layersFlag[2] and applies the change, then repeats it on
        // the linked plugin. If that plugin calls back here, the cleared flag stops the call. The
        // flag is re-armed afterwards.
        if (layersFlag[layerIdx] && getLayersEnabledUnmodifiable().get(layerIdx).get() != enabled) {
            layersFlag[layerIdx] = false;
            super.setLayerEnabled(layerIdx, enabled);
            final ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            linkHelper.applyToLinkedPlugin(this, prodigyMPEqualizerFacade -> prodigyMPEqualizerFacade.setLayerEnabled(layerIdx, enabled));
            layersFlag[layerIdx] = true;
        }
    }

    @Override
    public void setOverallGain(final double overallGain) {
        // Uses the same guard pattern as setLayerEnabled. The exact != comparison on doubles means
        // that even a tiny difference counts as a change and gets propagated.
        if (overallGainFlag && getOverallGain() != overallGain) {
            overallGainFlag = false;
            super.setOverallGain(overallGain);
            final ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            linkHelper.applyToLinkedPlugin(this, prodigyMPEqualizerFacade -> prodigyMPEqualizerFacade.setOverallGain(overallGain));
            overallGainFlag = true;
        }
    }

    @Override
    public void setCustomLayerEnabled(final boolean customLayerEnabled) {
        // The custom and group layer setters below follow the same guard, apply, propagate and
        // re-arm order.
        if (customLayerFlag && isCustomLayerEnabled() != customLayerEnabled) {
            customLayerFlag = false;
            super.setCustomLayerEnabled(customLayerEnabled);
            final ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            linkHelper.applyToLinkedPlugin(this, prodigyMPEqualizerFacade -> prodigyMPEqualizerFacade.setCustomLayerEnabled(customLayerEnabled));
            customLayerFlag = true;
        }
    }

    @Override
    public void setGroupLayerEnabled(final boolean groupLayerEnabled) {
        if (groupLayerFlag && isGroupLayerEnabled() != groupLayerEnabled) {
            groupLayerFlag = false;
            super.setGroupLayerEnabled(groupLayerEnabled);
            final ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            linkHelper.applyToLinkedPlugin(this, prodigyMPEqualizerFacade -> prodigyMPEqualizerFacade.setGroupLayerEnabled(groupLayerEnabled));
            groupLayerFlag = true;
        }
    }

    public StageType getStageType() {
        return StageType.FIR_EQUALIZER;
    }

    public int[] getBuildingElementOrdinals() {
        // The first ordinal is 1 for a group and 0 otherwise. For a group equalizer with number 3,
        // the result is {1, 3}.
        final int first = isGroup() ? 1 : 0;
        return new int[] {first, getNumber()};
    }
}
