package pro.alvetro.directout.controller.json.maven.snapshot;
import pro.alvetro.directout.controller.json.command.dsp.SetFirCustomLayer;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomContribution;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomGain;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomHighEcf;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomHighFrequency;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomHighLimitBypass;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomInverted;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomLowEcf;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomLowFrequency;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomLowLimitBypass;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomMaxBoost;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomPlot;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomPoints;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomSmoothing;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqEnable;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterEnable;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterFrequency1;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterFrequency2;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterGain;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterLayer;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterQ1;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterQ2;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterType;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqLayerEnable;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqOverallGain;
import pro.alvetro.directout.controller.json.command.dsp.SetFirGroupLayer;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqEnable;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterEnable;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterFrequency1;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterFrequency2;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterGain;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterLayer;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterQ1;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterQ2;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterType;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqLayerEnable;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqOverallGain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Gain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterGain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterLabel;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterMute;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterPluginBypass;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterPolarity;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Mute;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64PanLaw;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64SourceEnable;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64SourceLabel;
import pro.alvetro.directout.controller.json.maven.MavenRoutingHelper;
import pro.alvetro.directout.controller.json.maven.socket.command.MavenSetInputManagerPriorities;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenOutputSlotName;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutomixGroupBias;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutomixGroupLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutomixGroupSpeed;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDelayEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDelaySamples;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDelayUnit;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicAttack;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicCompOut;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicDryOut;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicEnabled;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderAttack;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderEnabled;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderHold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderMaxGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderRatio;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderRelease;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderThreshold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicHold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicKey;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicRatio;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicRelease;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicSideChain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicStereo;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicThreshold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSDR;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSForce;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSPort;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSPriority;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelAutomixContribution;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelAutomixGroup;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelAutomixMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelAutomixPriority;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelPluginBypass;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelPolarity;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelTimeAdjust;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGateOutput;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGateSoftness;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDelayEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDelaySamples;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterFrequency;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterQ;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterType;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerCoherencyDetection;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerCoherencyTh;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerEnableTime;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerEntryAutoResume;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerEntrySource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerFailureTime;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerManual;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerStereo;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerThreshold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputSlotName;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInsertName;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoChannelMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoForceSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoFrame96k;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoLegacy;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoOutDark;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoRedundancyMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoSrcFs;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoSrcIn;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoSrcOut;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMixer64SourceRouting;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSingleEasyModeFlexChannelRouting;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusAssignDSP;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterPluginBypass;
import pro.alvetro.directout.controller.json.snapshot.ASMValueSnapshotBuilder;
import pro.alvetro.domain.data.Value;

// Maps a value's target class and property to the matching command builders.
public class MavenValueSnapshotBuilder extends ASMValueSnapshotBuilder {
    /**
     * Resolves the command objects that set the device parameter named by a value's target class,
     * ordinal and property. Returns null when neither the base mapping nor this one knows the
     * class and property pair, so callers must treat null as "no command for this value". Most
     * branches return one object; only input manager priorities return several.
     */
    @Override
    protected String[] getObjFromValue(Value value) {
        // The base class mapping is checked first and wins. A pair handled there never reaches the
        // switch below, so adding the same pair here has no effect.
        String[] objsFromValue = super.getObjFromValue(value);
        if (objsFromValue != null) {
            return objsFromValue;
        }
        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();
        // A String switch throws NullPointerException on a null target class, so every value
        // reaching this point must carry one. The same holds for the target property in the inner
        // switches.
        switch (targetClass) {
            case "routing":
                return getExternalRoutingObjFromValue(value);
            case "ears":
                switch (targetProperty) {
                    case "port":
                        return new String[]{SetEARSPort.buildObj(targetOrdinal)};
                    case "portDR":
                        return new String[]{SetEARSDR.buildObj(targetOrdinal)};
                    case "priority":
                        return new String[]{SetEARSPriority.buildObj(targetOrdinal)};
                    case "force":
                        return new String[]{SetEARSForce.buildObj(targetOrdinal)};
                }
                break;
            case "madi4_module":
                switch (targetProperty) {
                    case "redundancyMode":
                        return new String[]{SetMadi4SrcIoRedundancyMode.buildObj(targetOrdinal)};
                    case "forceSource":
                        return new String[]{SetMadi4SrcIoForceSource.buildObj(targetOrdinal)};
                }
                break;
            case "madi4_slot":
                // Each madi4 module has two slots, so the absolute slot ordinal splits into module
                // and slot. For example, ordinal 5 gives module 2, slot 1.
                int absoluteSlotIdx = value.getTargetOrdinal();
                int moduleIdx = absoluteSlotIdx / 2;
                int slotIdx = absoluteSlotIdx % 2;
                switch (targetProperty) {
                    case "chMode":
                        // The slot index goes before the module index here. This is the reverse of
                        // the outer-then-inner order used by the other two-index builders below.
                        return new String[]{SetMadi4SrcIoChannelMode.buildObj(slotIdx, moduleIdx)};
                    case "frame96k":
                        return new String[]{SetMadi4SrcIoFrame96k.buildObj(slotIdx, moduleIdx)};
                    case "legacy":
                        return new String[]{SetMadi4SrcIoLegacy.buildObj(slotIdx, moduleIdx)};
                    case "outDark":
                        return new String[]{SetMadi4SrcIoOutDark.buildObj(slotIdx, moduleIdx)};
                    case "srcFs":
                        return new String[]{SetMadi4SrcIoSrcFs.buildObj(slotIdx, moduleIdx)};
                    case "srcIn":
                        return new String[]{SetMadi4SrcIoSrcIn.buildObj(slotIdx, moduleIdx)};
                    case "srcOut":
                        return new String[]{SetMadi4SrcIoSrcOut.buildObj(slotIdx, moduleIdx)};
                }
                break;
            case "dsp_channel":
                switch (targetProperty) {
                    case "level":
                        return new String[]{SetFlexChannelLevel.buildObj(targetOrdinal)};
                    case "mute":
                        return new String[]{SetFlexChannelMute.buildObj(targetOrdinal)};
                    case "label":
                        return new String[]{SetFlexChannelLabel.buildObj(targetOrdinal)};
                    case "phase":
                        return new String[]{SetFlexChannelPolarity.buildObj(targetOrdinal)};
                    case "timeAdjust":
                        return new String[]{SetFlexChannelTimeAdjust.buildObj(targetOrdinal)};
                    case "automixGroup":
                        return new String[]{SetFlexChannelAutomixGroup.buildObj(targetOrdinal)};
                    case "automixContribution":
                        return new String[]{SetFlexChannelAutomixContribution.buildObj(targetOrdinal)};
                    case "automixPriority":
                        return new String[]{SetFlexChannelAutomixPriority.buildObj(targetOrdinal)};
                    case "automixMode":
                        return new String[]{SetFlexChannelAutomixMode.buildObj(targetOrdinal)};
                }
                break;
            case "insert":
                switch (targetProperty) {
                    case "name":
                        return new String[]{SetInsertName.buildObj(targetOrdinal)};
                }
                break;
            case "eq":
                switch (targetProperty) {
                    case "enabled":
                        // The plain channel EQ uses the single path segment "eq". The group
                        // variant further down passes a two-segment path instead.
                        return new String[]{SetFirEqEnable.buildObj("eq", targetOrdinal)};
                    case "groupLayer":
                        return new String[]{SetFirGroupLayer.buildObj(targetOrdinal)};
                    case "overallGain":
                        return new String[]{SetFirEqOverallGain.buildObj("eq", targetOrdinal)};
                    case "customLayer":
                        return new String[]{SetFirCustomLayer.buildObj(targetOrdinal)};
                }
                break;
            case "layer":
                // Each EQ has three layers. For example, ordinal 7 gives EQ 2, layer 1. Like every
                // decode here, Java's truncating division and remainder give in-range indices only
                // for non-negative ordinals.
                int eqOrdinal = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;
                switch (targetProperty) {
                    case "enabled":
                        return new String[]{SetFirEqLayerEnable.buildObj("eq", eqOrdinal, layerOrdinal)};
                }
                break;
            case "filter":
                // Each FIR EQ holds 32 filters. For example, ordinal 70 gives EQ 2, filter 6.
                int eq_ = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                switch (targetProperty) {
                    case "type":
                        return new String[]{SetFirEqFilterType.buildObj("eq", eq_, filterOrdinal)};
                    case "gain":
                        return new String[]{SetFirEqFilterGain.buildObj("eq", eq_, filterOrdinal)};
                    case "lowFrequency":
                        return new String[]{SetFirEqFilterFrequency1.buildObj("eq", eq_, filterOrdinal)};
                    case "highFrequency":
                        return new String[]{SetFirEqFilterFrequency2.buildObj("eq", eq_, filterOrdinal)};
                    case "lowQ":
                        return new String[]{SetFirEqFilterQ1.buildObj("eq", eq_, filterOrdinal)};
                    case "highQ":
                        return new String[]{SetFirEqFilterQ2.buildObj("eq", eq_, filterOrdinal)};
                    case "layer":
                        return new String[]{SetFirEqFilterLayer.buildObj("eq", eq_, filterOrdinal)};
                    case "enabled":
                        return new String[]{SetFirEqFilterEnable.buildObj("eq", eq_, filterOrdinal)};
                }
                break;
            case "customFilter":
                switch (targetProperty) {
                    case "points":
                        return new String[]{SetFirEqCustomPoints.buildObj(targetOrdinal)};
                    case "smoothing":
                        return new String[]{SetFirEqCustomSmoothing.buildObj(targetOrdinal)};
                    case "contribution":
                        return new String[]{SetFirEqCustomContribution.buildObj(targetOrdinal)};
                    case "inverted":
                        return new String[]{SetFirEqCustomInverted.buildObj(targetOrdinal)};
                    case "gain":
                        return new String[]{SetFirEqCustomGain.buildObj(targetOrdinal)};
                    case "maxBoost":
                        return new String[]{SetFirEqCustomMaxBoost.buildObj(targetOrdinal)};
                    case "lowFrequency":
                        return new String[]{SetFirEqCustomLowFrequency.buildObj(targetOrdinal)};
                    case "highFrequency":
                        return new String[]{SetFirEqCustomHighFrequency.buildObj(targetOrdinal)};
                    case "lowEdgeCorrection":
                        return new String[]{SetFirEqCustomLowEcf.buildObj(targetOrdinal)};
                    case "highEdgeCorrection":
                        return new String[]{SetFirEqCustomHighEcf.buildObj(targetOrdinal)};
                    case "plot":
                        return new String[]{SetFirEqCustomPlot.buildObj(targetOrdinal)};
                    case "bypassLowLimit":
                        return new String[]{SetFirEqCustomLowLimitBypass.buildObj(targetOrdinal)};
                    case "bypassHighLimit":
                        return new String[]{SetFirEqCustomHighLimitBypass.buildObj(targetOrdinal)};
                }
                break;
            case "iirEq":
                switch (targetProperty) {
                    case "enabled":
                        return new String[]{SetIirEqEnable.buildObj(targetOrdinal)};
                }
                break;
            case "iirFilter":
                // eqOrdinal and filterOrdinal were declared in earlier cases. The whole switch
                // shares one scope, so they are only reassigned here, and their declaring cases
                // must stay above this one. Each IIR EQ holds six filters: ordinal 13 gives EQ 2,
                // filter 1.
                eqOrdinal = targetOrdinal / 6;
                filterOrdinal = targetOrdinal % 6;
                switch (targetProperty) {
                    case "type":
                        return new String[]{SetIirEqFilterType.buildObj(eqOrdinal, filterOrdinal)};
                    case "gain":
                        return new String[]{SetIirEqFilterGain.buildObj(eqOrdinal, filterOrdinal)};
                    case "frequency":
                        return new String[]{SetIirEqFilterFrequency.buildObj(eqOrdinal, filterOrdinal)};
                    case "Q":
                        return new String[]{SetIirEqFilterQ.buildObj(eqOrdinal, filterOrdinal)};
                    case "enabled":
                        return new String[]{SetIirEqFilterEnable.buildObj(eqOrdinal, filterOrdinal)};
                }
                break;
            case "delay":
                switch (targetProperty) {
                    case "enabled":
                        return new String[]{SetDelayEnable.buildObj("delay", targetOrdinal)};
                    case "samples":
                        return new String[]{SetDelaySamples.buildObj("delay", targetOrdinal)};
                    case "unit":
                        return new String[]{SetDelayUnit.buildObj("delay", targetOrdinal)};
                }
                break;
            case "group_delay":
                switch (targetProperty) {
                    case "enabled":
                        // The escaped quote, comma, quote inside the path lets one string argument
                        // carry the two quoted segments group and delay once it is placed inside a
                        // quoted list.
                        return new String[]{SetGroupDelayEnable.buildObj("group\",\"delay", targetOrdinal)};
                    case "samples":
                        return new String[]{SetGroupDelaySamples.buildObj("group\",\"delay", targetOrdinal)};
                    case "unit":
                        // Unit reuses the plain delay builder. Only the path argument marks this
                        // as the group delay rather than the channel delay.
                        return new String[]{SetDelayUnit.buildObj("group\",\"delay", targetOrdinal)};
                }
                break;
            case "group_eq":
                switch (targetProperty) {
                    case "enabled":
                        // Group FIR EQ commands use the two-segment path group, eq_fir, not the
                        // plain "eq" used for channel EQs.
                        return new String[]{SetGroupFirEqEnable.buildObj("group\",\"eq_fir", targetOrdinal)};
                    case "overallGain":
                        return new String[]{SetGroupFirEqOverallGain.buildObj("group\",\"eq_fir", targetOrdinal)};
                }
                break;
            case "group_layer":
                // This uses the same three-layers-per-EQ split as the channel "layer" case. For
                // example, ordinal 4 gives EQ 1, layer 1.
                eqOrdinal = targetOrdinal / 3;
                layerOrdinal = targetOrdinal % 3;
                switch (targetProperty) {
                    case "enabled":
                        return new String[]{SetGroupFirEqLayerEnable.buildObj("group\",\"eq_fir", eqOrdinal, layerOrdinal)};
                }
                break;
            case "group_filter":
                // This uses the same 32-filters-per-EQ split as the channel "filter" case, with
                // the group path passed to every builder below.
                eq_ = targetOrdinal / 32;
                filterOrdinal = targetOrdinal % 32;
                String path = "group\",\"eq_fir";
                switch (targetProperty) {
                    case "type":
                        return new String[]{SetGroupFirEqFilterType.buildObj(path, eq_, filterOrdinal)};
                    case "gain":
                        return new String[]{SetGroupFirEqFilterGain.buildObj(path, eq_, filterOrdinal)};
                    case "lowFrequency":
                        return new String[]{SetGroupFirEqFilterFrequency1.buildObj(path, eq_, filterOrdinal)};
                    case "highFrequency":
                        return new String[]{SetGroupFirEqFilterFrequency2.buildObj(path, eq_, filterOrdinal)};
                    case "lowQ":
                        return new String[]{SetGroupFirEqFilterQ1.buildObj(path, eq_, filterOrdinal)};
                    case "highQ":
                        return new String[]{SetGroupFirEqFilterQ2.buildObj(path, eq_, filterOrdinal)};
                    case "layer":
                        return new String[]{SetGroupFirEqFilterLayer.buildObj(path, eq_, filterOrdinal)};
                    case "enabled":
                        return new String[]{SetGroupFirEqFilterEnable.buildObj(path, eq_, filterOrdinal)};
                }
                break;
            case "dynamic":
                switch (targetProperty) {
                    case "enabled":
                        return new String[]{SetDynamicEnabled.buildObj(targetOrdinal)};
                    case "ratio":
                        return new String[]{SetDynamicRatio.buildObj(targetOrdinal)};
                    case "attack":
                        return new String[]{SetDynamicAttack.buildObj(targetOrdinal)};
                    case "hold":
                        return new String[]{SetDynamicHold.buildObj(targetOrdinal)};
                    case "release":
                        return new String[]{SetDynamicRelease.buildObj(targetOrdinal)};
                    case "threshold":
                        return new String[]{SetDynamicThreshold.buildObj(targetOrdinal)};
                    case "compressedOutput":
                        return new String[]{SetDynamicCompOut.buildObj(targetOrdinal)};
                    case "dryOutput":
                        return new String[]{SetDynamicDryOut.buildObj(targetOrdinal)};
                    case "sideChain":
                        return new String[]{SetDynamicSideChain.buildObj(targetOrdinal)};
                    case "key":
                        return new String[]{SetDynamicKey.buildObj(targetOrdinal)};
                    case "stereo":
                        return new String[]{SetDynamicStereo.buildObj(targetOrdinal)};
                    case "gateOutput":
                        return new String[]{SetGateOutput.buildObj(targetOrdinal)};
                    case "mode":
                        return new String[]{SetDynamicMode.buildObj(targetOrdinal)};
                    case "softness":
                        return new String[]{SetGateSoftness.buildObj(targetOrdinal)};
                    case "expEnabled":
                        return new String[]{SetDynamicExpanderEnabled.buildObj(targetOrdinal)};
                    case "expRatio":
                        return new String[]{SetDynamicExpanderRatio.buildObj(targetOrdinal)};
                    case "expAttack":
                        return new String[]{SetDynamicExpanderAttack.buildObj(targetOrdinal)};
                    case "expHold":
                        return new String[]{SetDynamicExpanderHold.buildObj(targetOrdinal)};
                    case "expRelease":
                        return new String[]{SetDynamicExpanderRelease.buildObj(targetOrdinal)};
                    case "expThreshold":
                        return new String[]{SetDynamicExpanderThreshold.buildObj(targetOrdinal)};
                    case "expMaxGain":
                        return new String[]{SetDynamicExpanderMaxGain.buildObj(targetOrdinal)};
                }
                break;
            case "channel_plugin":
                // Each channel has four plugin slots. For example, ordinal 9 gives channel 2,
                // plugin 1.
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "bypass":
                        return new String[]{SetFlexChannelPluginBypass.buildObj(channel, plugin)};
                }
                break;
            case "matrix_stereo_config":
                switch (targetProperty) {
                    case "panLaw":
                        return new String[]{SetMixer64PanLaw.buildObj(targetOrdinal)};
                }
                break;
            case "matrix_source":
                switch (targetProperty) {
                    case "level":
                        return new String[]{SetMixer64Gain.buildObj(targetOrdinal)};
                    case "mute":
                        return new String[]{SetMixer64Mute.buildObj(targetOrdinal)};
                    case "assigned":
                        return new String[]{SetMixer64SourceEnable.buildObj(targetOrdinal)};
                }
                break;
            case "matrix_shared_values":
                switch (targetProperty) {
                    case "label":
                        return new String[]{SetMixer64SourceLabel.buildObj(targetOrdinal)};
                }
                break;
            case "matrix_master":
                switch (targetProperty) {
                    case "level":
                        return new String[]{SetMixer64MasterGain.buildObj(targetOrdinal)};
                    case "mute":
                        return new String[]{SetMixer64MasterMute.buildObj(targetOrdinal)};
                    case "phase":
                        return new String[]{SetMixer64MasterPolarity.buildObj(targetOrdinal)};
                    case "label":
                        return new String[]{SetMixer64MasterLabel.buildObj(targetOrdinal)};
                }
                break;
            case "matrix_master_plugin":
                // Each matrix master has four plugin slots. For example, ordinal 6 gives master 1,
                // plugin 2.
                int master = targetOrdinal / 4;
                plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "bypass":
                        return new String[]{SetMixer64MasterPluginBypass.buildObj(master, plugin)};
                }
                break;
            case "summing_bus_plugin":
                // Each summing bus has four plugin slots and reuses the channel and plugin locals
                // declared above. For example, ordinal 11 gives bus 2, plugin 3.
                channel = targetOrdinal / 4;
                plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "bypass":
                        return new String[]{SetSumBusMasterPluginBypass.buildObj(channel, plugin)};
                }
                break;
            case "sum_bus_assign_dsp":
                // Each summing bus spans 31 segments. For example, ordinal 65 gives bus 2, segment
                // 3.
                int summingBus = targetOrdinal / 31;
                int segment = targetOrdinal % 31;
                switch (targetProperty) {
                    case "assign":
                        return new String[]{SetSumBusAssignDSP.buildObj(summingBus, segment)};
                }
                break;
            case "dsp_routing":
                // Routing is looked up by the value's identifier, not by its ordinal or property.
                // Any property of this class therefore produces a routing command.
                Long identifier = value.getIdentifier();
                // The routing helper is obtained per virtual device, so the mapping from
                // identifier to output ordinal depends on which device this builder serves.
                MavenRoutingHelper routingHelper = MavenRoutingHelper.getInstance(virtualDeviceId);
                int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(identifier);
                // Output ordinals from 2048 upward are addressed relative to 2048. The first 64 go
                // to flex channels and the rest to Mixer 64 sources. For example, 2050 gives flex
                // channel 2, and 2120 gives coredOut 72, which is Mixer 64 source 8. An ordinal
                // below 2048 gives a negative coredOut and takes the flex channel branch.
                int coredOut = alvetroDestinationOrdinal - 2048;
                if (coredOut < 64) {
                    // Flex channel routing
                    return new String[]{SetSingleEasyModeFlexChannelRouting.buildObj(coredOut)};
                } else {
                    // Mixer 64 Bus Source
                    channel = coredOut - 64;
                    // Both branches return, so this case never falls through to the next label.
                    return new String[]{SetMixer64SourceRouting.buildObj(channel)};
                }
            case "automix_groups":
                switch (targetProperty) {
                    case "label":
                        return new String[]{SetAutomixGroupLabel.buildObj(targetOrdinal)};
                    case "speed":
                        return new String[]{SetAutomixGroupSpeed.buildObj(targetOrdinal)};
                    case "bias":
                        return new String[]{SetAutomixGroupBias.buildObj(targetOrdinal)};
                }
                break;
            case "in_mng_facade":
                switch (targetProperty) {
                    case "label":
                        return new String[]{SetInputManagerLabel.buildObj(targetOrdinal)};
                    case "manual":
                        return new String[]{SetInputManagerManual.buildObj(targetOrdinal)};
                    case "coherencyDetection":
                        return new String[]{SetInputManagerCoherencyDetection.buildObj(targetOrdinal)};
                    case "priorities":
                        // Priorities produce one command object per entry, always six. That count
                        // matches the six entries per input manager decoded in the in_mng_entries
                        // case.
                        String[] priorityObjs = new String[6];
                        for (int i = 0; i < 6; i++) {
                            priorityObjs[i] = MavenSetInputManagerPriorities.buildPrioritiesObj(targetOrdinal, i);
                        }
                        return priorityObjs;
                    case "stereo":
                        return new String[]{SetInputManagerStereo.buildObj(targetOrdinal)};
                    case "enableTime":
                        return new String[]{SetInputManagerEnableTime.buildObj(targetOrdinal)};
                    case "failureTime":
                        return new String[]{SetInputManagerFailureTime.buildObj(targetOrdinal)};
                    case "mode":
                        return new String[]{SetInputManagerMode.buildObj(targetOrdinal)};
                    case "threshold":
                        return new String[]{SetInputManagerThreshold.buildObj(targetOrdinal)};
                    case "coherencyTh":
                        return new String[]{SetInputManagerCoherencyTh.buildObj(targetOrdinal)};
                }
                break;
            case "in_mng_entries":
                // Each input manager holds six entries. For example, ordinal 14 gives manager 2,
                // entry 2. Unlike the madi4 slot builders, the manager index is passed before the
                // entry index.
                int entryOrdinal = targetOrdinal % 6;
                int inputManagerOrdinal = targetOrdinal / 6;
                switch (targetProperty) {
                    case "autoResume":
                        return new String[]{SetInputManagerEntryAutoResume.buildObj(inputManagerOrdinal, entryOrdinal)};
                    case "source":
                        return new String[]{SetInputManagerEntrySource.buildObj(inputManagerOrdinal, entryOrdinal)};
                }
                break;
            case "output_slot_name":
                switch (targetProperty) {
                    case "value":
                        // Output slot names use the Maven-specific builder, while input slot names
                        // below use the shared one.
                        return new String[]{SetMavenOutputSlotName.buildObj(targetOrdinal)};
                }
                break;
            case "input_slot_name":
                switch (targetProperty) {
                    case "value":
                        return new String[]{SetInputSlotName.buildObj(targetOrdinal)};
                }
                break;
        }
        // Reached for an unknown target class, or for a known class whose property has no case,
        // because each inner switch breaks out to here.
        return null;
    }
}
